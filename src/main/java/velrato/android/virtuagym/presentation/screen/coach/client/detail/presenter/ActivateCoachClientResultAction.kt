/*
 * Maps the outcome of a client activation request onto the presenter's view, with the branch fixed
 * by the type given at construction. Both error types clear every loading indicator before showing
 * their message, and success is handed to the presenter.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter

import rx.functions.Action1

internal class ActivateCoachClientResultAction(private val presenter: ActivateCoachClientPresenter,
                                               private val type: Int) : Action1<Any> {

    override fun call(throwable: Any?) {
        when (type) {
            ActivateCoachClientResultAction.TYPE_CONNECTION_ERROR -> {
                presenter.view.dismissAllLoading()
                // Only this branch reads the argument, and it must be a Throwable or the cast
                // fails.
                presenter.view.showConnectionError(throwable as Throwable)
            }
            ActivateCoachClientResultAction.TYPE_REQUEST_FAIL -> {
                presenter.view.dismissAllLoading()
                presenter.view.showGeneralError()
            }
            ActivateCoachClientResultAction.TYPE_REQUEST_SUCCESS -> presenter.onSuccess()
            else -> presenter.view.showDeactivatePrompt()
        }
    }

    companion object {
        const val TYPE_CONNECTION_ERROR = 0
        const val TYPE_REQUEST_FAIL = 1
        const val TYPE_REQUEST_SUCCESS = 2
    }

}
