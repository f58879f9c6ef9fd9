package velrato.android.common.domain.api.clubmember.requestbody

import velrato.android.common.data.unit.Timestamp

/**
 * The body of a club member update, in the order its callers pass the values. A null field is left
 * out, so only what changes is sent; the pro (program) fields are always sent, with dates in
 * seconds as the member record gives them back.
 */
data class ClubMemberJsonRequestBody(
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val birthday: String?,
    val gender: String?,
    val phone: String?,
    val mobile: String?,
    val streetName: String?,
    val streetExtra: String?,
    val zipcode: String?,
    val city: String?,
    val countryCode: String?,
    val ownMemberId: String?,
    val accountNumber: String?,
    val accountHolderName: String?,
    val accountLocation: String?,
    val bicCode: String?,
    val preferredLocale: String?,
    val maxHeartRate: Int?,
    val isProgramEnabled: Boolean?,
    val programEnabledFrom: Timestamp?,
    val programEnabledUntil: Timestamp?,
) {
    fun toMap(): Map<String, Any?> {
        val fields = linkedMapOf<String, Any?>(
            "firstname" to firstName,
            "lastname" to lastName,
            "email" to email,
            "birthday" to birthday,
            "gender" to gender,
            "phone" to phone,
            "mobile" to mobile,
            "street_name" to streetName,
            "street_extra" to streetExtra,
            "zipcode" to zipcode,
            "city" to city,
            "country_code" to countryCode,
            "own_member_id" to ownMemberId,
            "bank_account_number" to accountNumber,
            "bank_account_holder" to accountHolderName,
            "bank_account_location" to accountLocation,
            "bic" to bicCode,
            "preferred_locale" to preferredLocale,
            "max_heart_rate" to maxHeartRate,
        ).filterValues { it != null }.toMutableMap()
        fields["pro_enabled"] = isProgramEnabled
        fields["pro_enabled_from"] = programEnabledFrom?.seconds
        fields["pro_enabled_until"] = programEnabledUntil?.seconds
        return fields
    }
}
