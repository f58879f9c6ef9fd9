package runnable

import androidx.recyclerview.widget.RecyclerView
import velrato.android.ui.activity.presentation.screen.activity.history.view.ParallelLinearLayoutManager
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.bank.CoachClientBankForm

/**
 * A delayed step that a screen posts to a view's queue: kind picks the screen's step, target is
 * the screen and value what the step applies. Kind 10 starts the history list's smooth scroll,
 * kind 17 fills in the bank form's BIC code.
 */
class ClubFinderPostedRunnable(private val kind: Int, private val target: Any, private val value: Any?) : Runnable {

    override fun run() {
        when (kind) {
            10 -> (target as ParallelLinearLayoutManager).startSmoothScroll(value as RecyclerView.SmoothScroller)
            17 -> CoachClientBankForm.setBicCodeText(target as CoachClientBankForm, value as String)
        }
    }
}
