/*
 * Stateless singleton action that puts the reconnecting heart-rate box into its reconnecting
 * state; one instance serves every call.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.view

import velrato.android.features.heartrate.presentation.widget.heartratebox.HeartRateBoxView

internal object HeartRateBoxReconnectingAction : (HeartRateBoxView) -> Unit {
    override fun invoke(heartRateBoxReconnecting: HeartRateBoxView) {
        heartRateBoxReconnecting.showReconnectingState()
    }
}
