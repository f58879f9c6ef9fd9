/*
 * Runnable that performs one deferred step of the player screen, chosen by type. Type 0 re-enables
 * the done button, and 1 scrolls the current page to its top and then queues a follow-up view
 * action. Type 2 fades in an overlay, and 3 sets up the bottom sheet and sizes the content around
 * it. Any other value reloads the current page and rescales it. Case 3 reads measured heights, so
 * its sizes only make sense after layout has run. It stores the sheet behavior on the activity,
 * and the rest of that case reads it back from there.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.view

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import velrato.android.common.extensions.getNavigationBarHeight
import velrato.android.common.extensions.setSelectableBackground
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.DeferredViewAction
import velrato.android.ui.activity.presentation.widget.bottomsheet.ThreePhaseBottomSheetBehavior

class PlayerUpdateTask(
    val type: Int,
    val activity: ActivityPlayerActivity
) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                activity.bindingControls.playerDoneButton.isClickable = true

                activity.bindingControls.playerDoneButton.setSelectableBackground()
            }
            1 -> {
                activity.getCurrentPageFragment()?.apply {
                    binding.scrollView.smoothScrollTo(0, 0)
                    // The follow-up action is posted rather than run directly, so it runs on a
                    // later pass of the UI thread, after this scroll request.
                    binding.scrollView.post(
                        DeferredViewAction(this, 8)
                    )
                }
            }

            2 -> {
                activity.binding.fadeInView.animate().alpha(1f).setDuration(200L).setStartDelay(0L).start()
            }

            3 -> {
                val coordinatorLayout = activity.bindingControls.bottomSheet

                val layoutParams = coordinatorLayout.layoutParams
                // Each require throws IllegalArgumentException unless the sheet sits in a
                // CoordinatorLayout with a ThreePhaseBottomSheetBehavior, so the cast below only
                // runs on a matching behavior.
                require(layoutParams is CoordinatorLayout.LayoutParams) {
                    "The view is not a child of CoordinatorLayout"
                }

                val behavior = layoutParams.behavior
                require(behavior is ThreePhaseBottomSheetBehavior<*>) {
                    "The view is not associated with BottomSheetBehaviorGoogleMapsLike"
                }

                activity.sheetBehavior = behavior as ThreePhaseBottomSheetBehavior<View>

                val navBarHeight = getNavigationBarHeight(activity)

                // The peek height is the header and content measured heights plus the navigation
                // bar, for example 120 + 200 + 48 = 368 px.
                activity.sheetBehavior.setPeekHeight(
                    activity.bindingControls.peekHeader.measuredHeight +
                        activity.bindingControls.peekContent.measuredHeight + navBarHeight
                )
                activity.sheetBehavior.hideable = true
                activity.sheetBehavior.skipMiddleState = true
                activity.sheetBehavior.anchorOffset = 0
                activity.sheetBehavior.setState(4)

                // Lower the page scale when the space above the sheet is smaller than the target height
                var sheetPeekHeight = activity.computeSheetPeekHeight(activity.pageScale)
                val halfClosedStateBottomBarY = activity.binding.playerSheetContainer.measuredHeight - sheetPeekHeight

                val viewPagerTargetHeight = activity.displayMetrics.widthPixels * 0.85f
                // Example: a width of 1000 px gives a target of 850. If the container height of
                // 1600 minus a peek of 900 leaves 700, the shortfall of 150 is divided by 760,
                // giving about 0.197. The page scale then drops to about 0.803, and the peek
                // height is recomputed with that scale.
                if (halfClosedStateBottomBarY < viewPagerTargetHeight) {
                    val percentage = (viewPagerTargetHeight - halfClosedStateBottomBarY) /
                        (activity.displayMetrics.widthPixels * 0.76f)
                    activity.pageScale = 1f - percentage
                    sheetPeekHeight = activity.computeSheetPeekHeight(activity.pageScale)
                }

                // Offset the sheet container by the computed peek height
                activity.binding.playerSheetContainer.layoutParams =
                    (activity.binding.playerSheetContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                        // The container's top margin is set to the peek height from the possibly
                        // lowered scale.
                        topMargin = sheetPeekHeight
                    }

                // Reserve space for the navigation bar
                with(activity.bindingControls.sheetContent) {
                    // The navigation bar height is added to the existing bottom padding rather
                    // than replacing it.
                    setPadding(
                        paddingLeft,
                        paddingTop,
                        paddingRight,
                        paddingBottom + navBarHeight
                    )
                }

                // Bottom padding follows the sheet's peek height
                activity.binding.playerContent.setPadding(
                    activity.binding.playerContent.paddingLeft,
                    activity.binding.playerContent.paddingTop,
                    activity.binding.playerContent.paddingRight,
                    if (activity.sheetBehavior.autoPeekHeight) {
                        // When autoPeekHeight is set, the MATCH_PARENT constant is passed in place
                        // of a pixel height.
                        CoordinatorLayout.LayoutParams.MATCH_PARENT
                    } else {
                        activity.sheetBehavior.peekHeight
                    }
                )

                activity.sheetBehavior.sheetCallback = SheetBottomCallback(
                    activity
                )
            }

            else -> activity.getCurrentPageFragment()?.let {
                it.presenter.loadData()

                // In done state the page is scaled to pageScale, which case 3 may have lowered.
                // Otherwise the null turns into 1f through the elvis operator.
                it.animateScale((if (activity.isDoneState) activity.pageScale else null) ?: 1f, false)
            }
        }
    }
}
