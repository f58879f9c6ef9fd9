package velrato.android.coaching.injection.component

import velrato.android.coaching.presentation.widget.bottombar.CoachSelectedClientBottomBar
import velrato.android.coaching.presentation.widget.bottombar.CoachSelectedClientImage

/**
 * The coaching views that the Fitness view component fills.
 */
interface CoachingViewComponent {
    fun inject(bar: CoachSelectedClientBottomBar)

    fun inject(image: CoachSelectedClientImage)
}
