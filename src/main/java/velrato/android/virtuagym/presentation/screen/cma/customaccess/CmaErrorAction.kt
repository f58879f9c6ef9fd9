/*
 * Rx error callback for the presenter's subscriptions; the ErrorType given at construction picks
 * how a thrown error is shown. CREDENTIALS hides the loading dialog and shows the throwable's
 * message, while API_ERRORS sends HttpError through the presenter's JSON parsing.
 */
package velrato.android.virtuagym.presentation.screen.cma.customaccess

import velrato.android.common.data.api.errorhandling.HttpError
import rx.functions.Action1

class CmaErrorAction(private val presenter: CmaCustomAccessPresenter, private val errorType: ErrorType) :
    Action1<Throwable> {
    /**
     * CREDENTIALS is used for the basic-auth check, and API_ERRORS for the connect request.
     */
    enum class ErrorType {
        CREDENTIALS, API_ERRORS
    }

    override fun call(throwable: Throwable) {
        when (errorType) {
            CmaErrorAction.ErrorType.CREDENTIALS -> {
                presenter.accessView.hideLoadingDialog()
                val errorMessage = throwable.message
                presenter.accessView.showErrorMessage(errorMessage)
            }
            // HttpError goes through showApiErrors; any other throwable shows its raw message.
            CmaErrorAction.ErrorType.API_ERRORS -> if (throwable is HttpError) {
                presenter.showApiErrors(throwable)
            } else {
                presenter.accessView.hideLoadingDialog()
                presenter.accessView.showErrorMessage(throwable.message)
            }
        }
    }
}
