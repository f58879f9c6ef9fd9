package velrato.android.qr_code_check_in.injection.component

import velrato.android.qr_code_check_in.presentation.screen.view.QrCodeGeneratorActivity

/**
 * The QR check-in screen that the Fitness activity component fills.
 */
interface QrCodeCheckInActivityComponent {
    fun injectQrCodeGeneratorActivity(activity: QrCodeGeneratorActivity)
}
