/*
 * Runs one step of new-coach registration for RegisterNewCoachPresenter, chosen by kind. Kind 0
 * moves to the next page, kind 1 collects both form pages and sends the account request, kinds 2
 * and 3 show an error and step back, and any other kind only shows an error. Kind 1 routes its own
 * request errors back into this class as kind 4, so a failed request leaves the user on the
 * current page.
 */
package velrato.android.virtuagym.presentation.screen.coach.register.main.presenter

import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.FreemiumCoachSignUp
import rx.functions.Action1

class RegisterNewCoachAction(private val presenter: RegisterNewCoachPresenter, private val kind : Int) : Action1<Any> {
    override fun call(t: Any?) {
        when (kind) {
            0 -> {
                presenter.view.goToNextPage()
            }
            1 -> {
                presenter.view.dismissLoadingDialog()
                // Any loading dialog already shown is dismissed before a new one opens.
                presenter.view.showLoadingDialog()

                val firstPage = presenter.view.basicInfoFragment
                val secondPage = presenter.view.businessInfoFragment

                val coachGoals = secondPage.presenter.selectedGoals.map {
                    it.technicalValue
                }

                val firstName = firstPage.getFirstName()
                val lastName = firstPage.getLastName()
                val gender = firstPage.getSelectedGender()
                val clubName = firstPage.getBusinessName()
                val phoneNumber = firstPage.getPhone()
                val email = presenter.view.coachEmail
                val password = presenter.view.coachPassword
                // Both answers must be chosen on the business page before submitting; a null
                // selection throws NullPointerException here.
                val amountOfClients = secondPage.presenter.selectedClientAmount!!.technicalValue
                val hasPhysicalLocation = secondPage.presenter.hasPhysicalLocation!!

                // The full sign-up is kept on the presenter, while only the email and password go
                // into the account request below.
                presenter.freemiumCoachSignUp = FreemiumCoachSignUp(
                        firstName,
                        lastName,
                        gender,
                        clubName,
                        phoneNumber,
                        email,
                        password,
                        amountOfClients,
                        hasPhysicalLocation,
                        coachGoals
                )

                presenter.subscriptions.add(
                        presenter.interactor.emailAccessRequester.putUser(
                                email,
                                password,
                                false)
                                .subscribe(RegisterNewUserSubscription(presenter)) { RegisterNewCoachAction(presenter, 4).call(it) })
            }
            2 -> {
                // A null error, or one without a status message, gives an empty dialog text; a
                // non-null value that is not an HttpError fails the cast.
                presenter.view.showErrorDialog((t as HttpError?)?.response?.statusMessage ?: "")
                presenter.goBack()
            }
            3 -> {
                presenter.showError((t as Throwable).message)
                presenter.goBack()
            }
            else -> {
                presenter.showError((t as Throwable).message)
            }
        }
    }
}
