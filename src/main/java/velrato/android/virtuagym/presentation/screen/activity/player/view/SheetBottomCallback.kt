/*
 * Player bottom-sheet callback. While the sheet slides, it cross-fades the list logo against the
 * title container and fades the cast sheet shadow. On reaching state 6 it marks the presenter as
 * playing and either shows the current item or shows the view paused.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.view

import android.view.View
import velrato.android.common.extensions.clamp
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityRestPlaylistItem
import velrato.android.ui.activity.presentation.widget.bottomsheet.ThreePhaseBottomSheetBehavior

internal class SheetBottomCallback(private val activity: ActivityPlayerActivity) :
    ThreePhaseBottomSheetBehavior.BottomSheetCallback() {
    override fun onSlide(percentage: Float, v: View) {
        Logger.debug("Percentage : $percentage")

        with(activity.bindingControls) {
            codeActivityPlayerListLogo.alpha = 1 - percentage
            codeActivityPlayerItemListTitleContainer.alpha = percentage
            // Below 0.9 the result exceeds MAXIMUM_TRACK_ALPHA and is capped at 0.5; above it, the
            // shadow fades linearly, so 0.95 gives 0.25 and 1.0 gives 0.
            val polishedPercentage = 1 - ((percentage - MINIMUM_TRACK_ALPHA_PERCENTAGE)
                / 0.2f)
            val adaptedPercentage = polishedPercentage.clamp(0f, MAXIMUM_TRACK_ALPHA)
            Logger.debug("Shadow alpha : $adaptedPercentage")
            codeCastSheetShadow.alpha = adaptedPercentage
        }
    }

    override fun onStateChanged(newState: Int, view: View) {
        // Other states are ignored; isPlaying is set before the item is shown or paused.
        if (newState == 6) {
            with(activity.presenter.controlsPresenter) {
                isPlaying = true
                when (val item = playlist!!.getCurrentItem()) {
                    is ActivityRestPlaylistItem -> showCurrentItem()
                    else -> {
                        // Non-rest items start only when their definition is auto-playable;
                        // otherwise the view shows paused even though isPlaying is already true.
                        if (item.activityInfo.definition.isAutoPlayable()) {
                            showCurrentItem()
                        } else {
                            this.view.showPaused()
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val MINIMUM_TRACK_ALPHA_PERCENTAGE: Float = 0.8f
        private const val MAXIMUM_TRACK_ALPHA: Float = 0.5f
    }
}
