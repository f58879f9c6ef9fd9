package velrato.android.virtuagym.presentation.screen.coach.client.account.presenter

import rx.functions.Action1

class PresenterCallback(val presenter: CoachClientAccountPresenter, private val mode: Int) : Action1<Any?> {

    // Mode 0 receives a Void (always null); any other mode receives an HttpError.
    override fun call(param: Any?) {
        // Both modes lead to the same refresh. The mode only tells which kind of value the
        // callback receives.
        when (mode) {
            0 -> {
                presenter.view.refresh()
            }
            else -> {
                presenter.view.refresh()
            }
        }
    }
}
