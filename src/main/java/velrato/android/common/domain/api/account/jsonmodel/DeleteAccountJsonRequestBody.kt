package velrato.android.common.domain.api.account.jsonmodel

/**
 * The code from the verification mail.
 */
data class DeleteAccountJsonRequestBody(val verification_code: Int)
