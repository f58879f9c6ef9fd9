package coach.client.bankform

import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.bank.CoachClientBankForm

/**
 * The bank form's posted IBAN result, under the name the form holds: kind 0 (a valid IBAN) clears
 * the account number's error, any other kind shows it.
 */
class VideoLifecycleObserver(val bankForm: CoachClientBankForm, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> CoachClientBankForm.clearAccountNumberErrorOnField(bankForm)
            else -> CoachClientBankForm.showAccountNumberErrorOnField(bankForm)
        }
    }
}
