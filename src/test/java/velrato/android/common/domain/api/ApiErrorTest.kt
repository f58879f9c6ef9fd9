/*
 * Checks how ApiError turns error names into enum values and message ids. The names come from
 * three places: a semicolon-separated list, the statusMessage field of an ApiResponse's JSON body,
 * and a Throwable's message. UNEXPECTED is the result wherever nothing matches.
 */
package velrato.android.common.domain.api

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.common.R
import velrato.android.common.data.api.response.ApiResponse

/**
 * Turning the API's error names into the messages that the access screens show.
 */
@RunWith(RobolectricTestRunner::class)
class ApiErrorTest {

    @Test
    fun semicolonSeparatedNamesMapInOrderWithSpacesIgnoredAndUnknownsUnexpected() {
        val errors = ApiError.getListOfApiErrors("email_required; too_short_password ;no_such_error")

        // The order follows the input and the padded name still matches. too_short_password maps
        // to PASSWORD_TOO_SHORT, so matching is not by constant name. The unknown name becomes
        // UNEXPECTED and is not dropped.
        assertEquals(listOf(ApiError.EMAIL_REQUIRED, ApiError.PASSWORD_TOO_SHORT, ApiError.UNEXPECTED), errors)
        // An empty string still gives one entry, UNEXPECTED, not an empty list.
        assertEquals(listOf(ApiError.UNEXPECTED), ApiError.getListOfApiErrors(""))
    }

    @Test
    fun responseErrorNameGivesItsMessageAndAnyOtherGivesTheGenericOne() {
        val emailInUse = ApiResponse(406, "Not Acceptable", """{"statusMessage":"email_in_use"}""", "application/json", "")
        // The same name in upper case, to show that the match is case-sensitive.
        val caseDiffers = ApiResponse(406, "Not Acceptable", """{"statusMessage":"EMAIL_IN_USE"}""", "application/json", "")

        assertEquals(R.string.connect_error_account_already_exists, ApiError.getMessageIdForResponse(emailInUse))
        assertEquals(ApiError.UNEXPECTED, ApiError.getApiError(caseDiffers))
        // A name that maps to UNEXPECTED gets the generic message id.
        assertEquals(R.string.connect_take_key_error_generic, ApiError.getMessageIdForResponse(caseDiffers))
    }

    @Test
    fun throwableWithoutMessageIsUnexpected() {
        assertEquals(ApiError.MEMBER_NOT_FOUND, ApiError.getApiError(Exception("member_not_found")))
        // An exception without a message has nothing to match, so it maps to UNEXPECTED.
        assertEquals(ApiError.UNEXPECTED, ApiError.getApiError(Exception()))
    }
}
