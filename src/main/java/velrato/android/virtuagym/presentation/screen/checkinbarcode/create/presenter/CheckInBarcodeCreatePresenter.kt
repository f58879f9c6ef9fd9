/*
 * Drives the add-barcode form. onSaveClicked validates the id synchronously and only then starts
 * the insert on the io scheduler, with the result sent to the view on the main thread. The view is
 * a lateinit field, so it must be set before the first save. The activity controls how long the
 * insert's subscription lives through subscriptions.
 */
package velrato.android.virtuagym.presentation.screen.checkinbarcode.create.presenter

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.model.CheckInBarcodeCreateInteractor
import javax.inject.Inject

/**
 * Adds a check-in barcode: an id that can't be a barcode is refused with a message; a valid one
 * is stored and the screen closes with RESULT_OK, so the list reloads.
 */
class CheckInBarcodeCreatePresenter @Inject constructor() : ScreenPresenter() {

    interface View {
        fun showInvalidId(message: String)
        fun close(created: Boolean)
    }

    lateinit var view: View

    @Inject
    lateinit var interactor: CheckInBarcodeCreateInteractor

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    val subscriptions = CompositeSubscription()

    fun onSaveClicked(id: String, name: String?) {
        // The trimmed id is used both to check and to store, so " 123 " is validated and saved as
        // "123".
        val trimmedId = id.trim()
        try {
            interactor.validate(trimmedId)
        } catch (e: IllegalArgumentException) {
            // A validation error with no message falls back to "Invalid ID".
            view.showInvalidId(e.message ?: "Invalid ID")
            return
        }
        // Success closes with created = true; a failed insert shows its message in the same place
        // as an invalid id.
        subscriptions.add(
            interactor.create(trimmedId, name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view.close(true) }, { view.showInvalidId(it.message ?: "Invalid ID") })
        )
    }
}
