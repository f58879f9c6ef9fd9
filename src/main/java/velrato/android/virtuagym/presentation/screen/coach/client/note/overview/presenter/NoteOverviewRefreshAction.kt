package velrato.android.virtuagym.presentation.screen.coach.client.note.overview.presenter

import rx.functions.Action1

// Shows the loading state for any event, used both for refresh events and for HTTP errors
class NoteOverviewRefreshAction<T>(val presenter: NoteOverviewPresenter) : Action1<T> {
    /**
     * The event value is ignored, so any type of event gives the same result.
     */
    override fun call(value: T) {
        presenter.view.showLoading()
    }
}
