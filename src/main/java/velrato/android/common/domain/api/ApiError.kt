/*
 * Maps error names returned by the API to enum entries, each carrying a string resource id for the
 * message shown to the user. Lookups from a response, a raw name, an exception message or a
 * separated list all compare exactly against technicalName and fall back to UNEXPECTED, so every
 * lookup yields a value. Several entries share the generic take-key message resource, so different
 * API errors can show the same text.
 */
package velrato.android.common.domain.api

import velrato.android.common.R
import velrato.android.common.data.api.response.ApiResponse

/**
 * technicalName is matched case-sensitively in declaration order by firstOrNull, so if two entries
 * ever shared a name, the earlier one would win.
 */
enum class ApiError(val technicalName: String, val messageId: Int) {
    EMAIL_REQUIRED("email_required", R.string.error_email_empty),
    PASSWORD_REQUIRED("password_required", R.string.error_password_empty),
    MEMBERS_IDENTIFIER_REQUIRED("member_identifier_required", R.string.connect_take_key_error_generic),
    EMAIL_TOO_SHORT("too_short_email", R.string.connect_error_account_email_too_short),
    EMAIL_TOO_LONG("too_long_email", R.string.connect_error_account_email_too_long),
    REQUEST_INVALID("request_invalid", R.string.connect_take_key_error_generic),
    EMAIL_INVALID("email_invalid_email", R.string.email_invalid),
    PASSWORD_TOO_SHORT("too_short_password", R.string.connect_error_account_password_too_short),
    PASSWORD_TOO_LONG("too_long_password", R.string.connect_error_account_password_too_long),
    PASSWORD_INVALID_CHARS("invalid_chars_password", R.string.connect_error_account_invalid_password_non_ascii_chars),
    MEMBER_IDENTIFIER_INVALID("invalid_member_identifiers", R.string.connect_take_key_error_generic),
    MEMBER_ID_INT_REQUIRED("member_id_must_be_int", R.string.connect_take_key_error_generic),
    MEMBER_ID_STRING_REQUIRED("club_member_id_must_be_string", R.string.connect_take_key_error_generic),
    EXTERNAL_ID_STRING_REQUIRED("external_id_must_be_string", R.string.connect_take_key_error_generic),
    MEMBER_IDENTIFIER_NOT_SUPPORTED("member_identifier_not_supported", R.string.connect_take_key_error_generic),
    TIMEZONE_INVALID("invalid_timezone", R.string.connect_error_invalid_timezone),
    ORIGIN_INVALID("invalid_origin", R.string.connect_take_key_error_generic),
    MEMBER_NOT_FOUND("member_not_found", R.string.connect_take_key_error_key_not_found),
    MULTIPLE_MEMBERS_FOUND("multiple_members_found", R.string.connect_take_key_error_multiple_keys_found),
    MEMBER_HAS_USER("member_already_has_user", R.string.connect_take_key_error_account_exists),
    EMAIL_IN_USE_CONNECT("email_in_use_connect_allowed", R.string.connect_take_key_error_generic),
    EMAIL_IN_USE("email_in_use", R.string.connect_error_account_already_exists),

    /***
     * Unexpected error is a special case that is used as fallback when a technical name
     * matches no other [ApiError].
     * */
    UNEXPECTED("unexpected_error", R.string.connect_take_key_error_generic);

    companion object {
        /**
         * Resolves the response through getApiError, so an unknown error name yields the generic
         * message of UNEXPECTED.
         */
        fun getMessageIdForResponse(response: ApiResponse): Int = getApiError(response).messageId

        /**
         * Compares the API error message of the response exactly, case included. A name that matches no
         * entry maps to UNEXPECTED, so callers always get a non-null value.
         */
        fun getApiError(response: ApiResponse) = values().firstOrNull { response.getErrorMessage() == it.technicalName } ?: UNEXPECTED

        /**
         * Same exact match as the response overload, for a name already taken out of the response.
         */
        fun getApiError(technicalName: String) = values().firstOrNull { technicalName == it.technicalName } ?: UNEXPECTED

        /**
         * Matches on the exception message; a null message equals no technicalName and so gives
         * UNEXPECTED.
         */
        fun getApiError(throwable: Throwable) = values().firstOrNull { throwable.message == it.technicalName } ?: UNEXPECTED

        /**
         * Keeps order and duplicates; each unknown name becomes its own UNEXPECTED entry.
         */
        fun getListOfApiErrors(technicalNames: List<String>): List<ApiError> = technicalNames.map { getApiError(it) }

        // Splits a ";"-separated list of technical names, ignoring spaces
        fun getListOfApiErrors(message: String): List<ApiError> {
            // Removes every space, so "email_required; too_short_password" becomes
            // "email_required;too_short_password" and maps to [EMAIL_REQUIRED,
            // PASSWORD_TOO_SHORT].
            val strippedMessage = message.replace(" ", "")
            // An empty message splits into one empty name, which maps to UNEXPECTED; a trailing
            // ";" likewise adds an extra UNEXPECTED.
            val technicalNames = strippedMessage.split(";").ifEmpty { listOf(strippedMessage) }
            return technicalNames.map { getApiError(it) }
        }
    }
}
