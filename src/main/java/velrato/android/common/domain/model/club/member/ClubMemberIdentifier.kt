package velrato.android.common.domain.model.club.member

/**
 * A detail by which a club finds the member among its own records, such as the member number or
 * the birthday ("yyyy-MM-dd"), with the [value] the member gave.
 */
data class ClubMemberIdentifier(val type: Type, val value: String) {

    /**
     * [technicalName] is the name the platform uses. The email is the account's own email field,
     * so it has no field of its own; a birthday's field opens a date picker.
     */
    enum class Type(val technicalName: String, val hasIdentifierInputField: Boolean, val onlyDigits: Boolean) {
        MEMBER_ID("member_id", true, false),
        EMAIL("email", false, false),
        BIRTHDAY("birthday", true, false),
        PHONE("phone", true, true),
        ZIPCODE("zipcode", true, false);

        companion object {
            fun fromTechnicalName(name: String?): Type? = entries.firstOrNull { it.technicalName == name }
        }
    }
}
