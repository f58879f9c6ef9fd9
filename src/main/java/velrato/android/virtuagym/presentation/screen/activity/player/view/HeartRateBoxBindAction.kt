/*
 * Binds a heart-rate zone to the box view, enabling its info click only for positive zones, and
 * highlights the same zone in the activity's zone sheet.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.view

import velrato.android.features.heartrate.presentation.widget.heartratebox.HeartRateBoxView

internal class HeartRateBoxBindAction(private val zone: Int, private val activity: ActivityPlayerActivity) : (HeartRateBoxView) -> Unit {
    override fun invoke(heartRateBox: HeartRateBoxView) {
        heartRateBox.infoClickListener = if (zone > 0) HeartRateBoxInfoClickAction(activity) else null
        heartRateBox.setZone(zone)
        activity.heartRateZoneSheet.highlightZone(zone)
    }
}
