package velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.view

import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.FragmentActivity

/**
 * Resumes the coach detail screen's postponed enter transition on the first pre-draw, once the
 * content is laid out, and then stops listening.
 */
class CoachDetailEnterTransitionListener(
    private val decor: View,
    private val activity: FragmentActivity,
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        decor.viewTreeObserver.removeOnPreDrawListener(this)
        activity.supportStartPostponedEnterTransition()
        return true
    }
}
