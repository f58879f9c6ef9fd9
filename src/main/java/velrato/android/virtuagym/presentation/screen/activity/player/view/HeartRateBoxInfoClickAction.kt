/*
 * When the box's info is clicked, opens the activity's heart-rate zone sheet as a bottom sheet
 * over the screen container.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.view

import android.view.View
import velrato.android.common.extensions.showInBottomSheet

internal class HeartRateBoxInfoClickAction(private val activity: ActivityPlayerActivity) : (View) -> Unit {
    override fun invoke(it: View) {
        showInBottomSheet(activity.heartRateZoneSheet, activity.binding.screenContainer)
    }
}
