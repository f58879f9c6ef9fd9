package runnable

import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.bank.CoachClientBankForm

/**
 * A delayed step that a screen posts to a view's queue: kind picks the screen's step, target is
 * the screen and value what the step applies. Kind 17 fills in the bank form's BIC code.
 */
class ClubFinderPostedRunnable(private val kind: Int, private val target: Any, private val value: Any?) : Runnable {

    override fun run() {
        when (kind) {
            17 -> CoachClientBankForm.setBicCodeText(target as CoachClientBankForm, value as String)
        }
    }
}
