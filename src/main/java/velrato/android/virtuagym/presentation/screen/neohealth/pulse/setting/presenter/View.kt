/*
 * The display and navigation callbacks of the device settings screen, which the activity itself
 * implements.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.pulse.setting.presenter

interface View {
    fun setName(deviceName: String)
    fun setSubtitle(subtitle: Int)
    fun setDeviceImage(drawableRes: Int)
    fun setMaxHeartRate(maxHeartRate: Int)
    fun showMaxHeartRateDialog()
    fun showUnlinkDialog()
    fun finish()
}
