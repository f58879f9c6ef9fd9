/*
 * Exception type that is logged for token and QR service errors.
 */
package velrato.android.qr_code_check_in.presentation.screen.model

class ResamaniaException(message: String) : Exception(message)
