package velrato.android.virtuagym.presentation.screen.club.finder.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import velrato.android.virtuagym.presentation.screen.club.finder.view.fab.ClubFinderFabContainer
import velrato.android.virtuagym.presentation.screen.club.finder.view.footer.ClubFinderFooterContainer
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.ClubFinderListCoordinatorLayout

/**
 * Holds the club finder's animated frames (fab, header, footer and list layout) and plays the
 * animations between its states. One instance, repointed by each ClubFinderActivity.
 */
class ClubFinderAnimatorHandler private constructor() {

    var pushNotificationFrame: ClubFinderFabContainer? = null
    var headerFrame: ClubFinderFooterContainer? = null
    var footerFrame: ClubFinderFooterContainer? = null
    var coordinatorLayout: ClubFinderListCoordinatorLayout? = null
    var activity: ClubFinderActivity? = null

    val listLayout: ClubFinderListCoordinatorLayout?
        get() = coordinatorLayout

    /** Slides the club list down out of sight; the finder goes back to its map state. */
    fun collapse() {
        val layout = coordinatorLayout ?: return
        val animatorSet = AnimatorSet()
        animatorSet.duration = 400L
        animatorSet.play(layout.getToBottomAnimator())
        animatorSet.addListener(StateChangeListener(0))
        animatorSet.start()
    }

    /** Sets the finder's state once the animation it listens to has ended. */
    class StateChangeListener(val state: Int) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            ClubFinderStateHandler.getInstance().changeState(state)
        }
    }

    /** Ends the opening animation: the list is shown over the map. */
    class PlayOpeningAnimationListener(val handler: ClubFinderAnimatorHandler) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            ClubFinderStateHandler.getInstance().changeState(1)
        }
    }

    companion object {
        private val instance = ClubFinderAnimatorHandler()

        @JvmStatic
        fun getInstance(): ClubFinderAnimatorHandler = instance
    }
}
