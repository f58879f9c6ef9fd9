package velrato.android.qr_code_check_in.model

/**
 * The member's Resamania identifier and badge number, and how wide the code is drawn.
 */
data class ResamaniaQrCodeResponse(
    val identificator_id: String,
    val badge_number: String,
    val size_requirements: SizeRequirements
) {
    data class SizeRequirements(val width_percentage: Int?)
}
