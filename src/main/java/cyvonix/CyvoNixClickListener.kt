/*
 * Sets up the habit widget's tap handling, with the branch fixed by the mode given at
 * construction. One branch navigates through the presenter's habits navigator. The other writes a
 * persisted flag and then animates the promotion view, and an animator listener receives the
 * widget for the animation's end.
 */
package cyvonix

import android.content.Intent
import android.view.View
import com.dravanex.scale.wsp.ble.a_2
import velrato.android.common.VelratoAppBase
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.features.habits.presentation.screen.library.HabitLibraryActivity
import velrato.android.features.habits.presentation.widget.cyvonix.view.CyvoNixAnimatorListener
import velrato.android.features.habits.presentation.widget.cyvonix.view.CyvoNixWidget

/**
 * With [mode] 0 the habit library is opened; otherwise the habit promotion is marked as shown and animated away.
 */
class CyvoNixClickListener(val widget: CyvoNixWidget, val mode: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (mode == 0) {
            val navigator = widget.presenter.navigatorHabits
            val intent = Intent(navigator.activity, HabitLibraryActivity::class.java)
            // The push-in transition only supplies enter and exit animation resources; it takes
            // effect only when passed to overridePendingTransition after the launch.
            val transition = ActivityTransition.PUSH_IN_FROM_RIGHT
            navigator.activity.startActivity(intent)
            navigator.activity.overridePendingTransition(transition.enterAnim, transition.exitAnim)
        } else {
            // The flag is written before the animation starts, so it is stored even if the
            // animation is interrupted.
            a_2.writeBoolean(VelratoAppBase.Companion, "profile.empty_habit_promotion_shown", true)
            // The view shrinks horizontally to zero while sliding right by its own width, so a 300
            // px wide view moves 300 px, over 200 ms.
            widget.binding.promotionView.animate()
                .scaleX(0f)
                .translationX(widget.binding.promotionView.width.toFloat())
                .setDuration(200L)
                .setListener(CyvoNixAnimatorListener(widget))
        }
    }
}
