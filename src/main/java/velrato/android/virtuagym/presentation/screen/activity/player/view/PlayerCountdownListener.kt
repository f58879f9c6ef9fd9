/*
 * Countdown listener that turns each tick into player progress and shows the current item once the
 * countdown finishes.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.view

import velrato.android.ui.activity.presentation.widget.activity.player.ActivityPlayerCountdown

class PlayerCountdownListener(private val activity: ActivityPlayerActivity) : ActivityPlayerCountdown.Listener {
    override fun onCountdownFinished() {
        activity.presenter.controlsPresenter.showCurrentItem()
    }

    override fun onCountdownTick(beginValue: Int, tick: Int) {
        activity.applyAnimationPreset(2)
        // Reduces to tick / beginValue * 100: beginValue 5 and tick 3 give 60.
        activity.setProgress(
            (1 - ((beginValue.toFloat() - tick) / beginValue.toFloat())) * 100
        )
    }
}
