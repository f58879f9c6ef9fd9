package velrato.android.virtuagym.presentation.screen.coach.register.main.presenter

import rx.functions.Action1
import velrato.android.common.domain.api.access.AccessResponse

/**
 * The answer to creating the new coach's account: a created account is confirmed with the coach
 * before it is filled in ([RegisterNewCoachPresenter.registerAccount]); a refusal shows the
 * server's message.
 */
class RegisterNewUserSubscription(private val presenter: RegisterNewCoachPresenter) : Action1<AccessResponse> {

    override fun call(response: AccessResponse) {
        if (response.isSuccessful()) {
            presenter.dismissLoadingDialog()
            presenter.view.showCreateAccountPrompt()
        } else {
            presenter.showError(response.statusMessage)
        }
    }
}
