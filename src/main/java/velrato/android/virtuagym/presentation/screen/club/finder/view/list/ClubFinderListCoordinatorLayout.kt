/*
 * A CoordinatorLayout that moves itself by its own top edge so the whole list can slide over the
 * screen. On its first layout it starts at the display height and installs
 * ClubFinderListLayoutBehaviour on the app bar. Every layout after that reapplies savedTop. The
 * two animators slide top to 0 or to the display height and store where they end.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.list

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.animation.SimpleAnimatorListener

class ClubFinderListCoordinatorLayout(
        context: Context?,
        attrs: AttributeSet?) : CoordinatorLayout(context!!, attrs) {

    companion object

    private var initialized = false
    private var displayHeight: Int = 0
    private var savedTop: Int? = null

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

        // Runs only on the first layout. For example, on a display 1920 pixels high the list
        // starts with top 1920, just below the visible area.
        if (!initialized) {
            displayHeight = resources.displayMetrics.heightPixels
            savedTop = displayHeight
            val appBarLayout = findViewById<View>(R.id.club_finder_list_app_bar)!!
            val params = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
            params.behavior = ClubFinderListLayoutBehaviour()
            appBarLayout.layoutParams = params
            initialized = true
        }

        // The parent has just set this view's frame, so the saved offset is reapplied after it.
        // savedTop changes only when one of the animators below ends.
        setTop(savedTop!!)
        super.onLayout(changed, l, t, r, b)
    }

    fun getToTopAnimator(): ValueAnimator {
        val animator = ValueAnimator.ofInt(top, 0)
        animator.addUpdateListener { top = it.animatedValue as Int }
        animator.addListener(object : SimpleAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                savedTop = top
            }
        })
        return animator
    }

    fun getToBottomAnimator(): ValueAnimator {
        val animator = ValueAnimator.ofInt(top, displayHeight)
        animator.addUpdateListener { top = it.animatedValue as Int }
        animator.addListener(object : SimpleAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                savedTop = top
            }
        })
        return animator
    }
}
