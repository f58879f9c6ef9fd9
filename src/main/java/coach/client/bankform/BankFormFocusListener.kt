/*
 * Focus listener for the bank form that notifies the form's optional focus callback when a field
 * gains focus; kind 0 also asks the presenter to validate the IBAN when focus leaves.
 */
package coach.client.bankform

import android.view.View
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.bank.CoachClientBankForm

class BankFormFocusListener(
    val bankForm: CoachClientBankForm,
    val kind: Int
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        when (kind) {
            0 -> {
                when {
                    // The call is skipped when bankDetailFocusListener is null.
                    hasFocus -> bankForm.bankDetailFocusListener?.invoke()
                    else -> bankForm.presenter.validateIban()
                }
            }
            else -> {
                when {
                    hasFocus -> bankForm.bankDetailFocusListener?.invoke()
                }
            }
        }
    }

}
