package velrato.android.qr_code_check_in.model

/**
 * A check-in code and, when it expires, the second it stops being valid.
 */
data class QrCodeResponse(
    val qr_code: String?,
    val valid_until_timestamp: Long?
)
