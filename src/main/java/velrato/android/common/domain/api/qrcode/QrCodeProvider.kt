package velrato.android.common.domain.api.qrcode

/**
 * Who makes a club's check-in QR code: the platform itself, Resamania, or another external
 * system that the platform asks for the code.
 */
enum class QrCodeProvider(val technicalName: String) {
    VIRTUAGYM("virtuagym"),
    RESAMANIA("resamania"),
    EXTERNAL("external");

    companion object {
        @JvmStatic
        val default: QrCodeProvider = VIRTUAGYM

        /**
         * Unknown or empty names fall back to [default].
         */
        @JvmStatic
        fun fromName(technicalName: String?): QrCodeProvider =
            values().firstOrNull { it.technicalName == technicalName } ?: default
    }
}
