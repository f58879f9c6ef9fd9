/*
 * Validates the IBAN typed in the bank-info step through IbanValidationRequester and shows the
 * answer in the view. The view exposes the four bank fields as mutable properties, which
 * AddClientPresenter reads and trims when it builds the client, so a BIC written by validateIban
 * is what gets stored.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo

import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.common.domain.ibanvalidation.IbanValidationRequester
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.subscribeWith
import velrato.android.common.presentation.base.Presenter
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class ClientBankInfoPresenter
    @Inject
    constructor() : Presenter() {
        @Inject
        lateinit var ibanValidationRequester: IbanValidationRequester

        lateinit var view: View

        val subscriptions = CompositeSubscription()

        interface View {
            var accountNumber: String

            var accountHolder: String

            var holderPlace: String

            var bicCode: String

            fun showValidIban()

            fun showInvalidIban()
        }

        /**
         * Validates the entered account number and shows the result, including the returned BIC code.
         */
        fun validateIban() {
            // Clearing unsubscribes any validation still pending, so when the number is checked
            // twice in quick succession only the later answer reaches the view.
            subscriptions.clear()
            subscriptions.add(
                ibanValidationRequester.validateIban(view.accountNumber)
                    .applySchedulers()
                    .subscribeWith { ibanResponse ->
                        if (ibanResponse.isSuccessful) {
                            if (ibanResponse.isValid) {
                                view.showValidIban()
                            } else {
                                view.showInvalidIban()
                            }
                            view.bicCode = ibanResponse.bicCode
                        }
                    },
            )
        }
    }
