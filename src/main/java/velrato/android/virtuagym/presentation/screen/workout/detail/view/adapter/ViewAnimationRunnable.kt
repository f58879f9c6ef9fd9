/*
 * Hides the given view when run, whatever its state, as the end action of an emoji option's
 * animation.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail.view.adapter

import android.view.View
import velrato.android.common.extensions.hide

class ViewAnimationRunnable(private val view: View, private val state: Int) : Runnable {

    override fun run() {
        when (state) {
            0 -> view.hide()
            else -> view.hide()
        }
    }
}
