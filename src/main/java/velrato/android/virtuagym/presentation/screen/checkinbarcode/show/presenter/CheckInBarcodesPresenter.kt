/*
 * Loads check-in barcodes off the main thread and hands them to the view, and opens a confirmation
 * dialog whose listener deletes the barcode on the page being shown. The load here and the
 * listener's delete both go into the shared subscriptions container, which the activity clears on
 * pause.
 */
package velrato.android.virtuagym.presentation.screen.checkinbarcode.show.presenter

import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.model.CheckInBarcodeDeleteInteractor
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.view.CheckInBarcodesView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * Presents the list of check-in barcodes.
 */
class CheckInBarcodesPresenter @Inject constructor() : ScreenPresenter() {

    /**
     * Not injected: the activity assigns itself here before calling loadBarcodes, and reading it
     * earlier throws.
     */
    lateinit var view: CheckInBarcodesView
    @Inject
    lateinit var navigator: Navigator
    @Inject
    lateinit var checkInBarcodeGetInteractor: CheckInBarcodeGetInteractor
    @Inject
    lateinit var checkInBarcodeDeleteInteractor: CheckInBarcodeDeleteInteractor
    @Inject
    lateinit var dialogFactory: DialogFactory
    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    /**
     * Public so the delete listener and the activity can share it; clear unsubscribes everything
     * pending but leaves the container usable for later adds.
     */
    val subscriptions = CompositeSubscription()

    /**
     * Loads the check-in barcodes.
     */
    fun loadBarcodes() {
        // Fetches on the io scheduler and delivers on the main thread because showBarcodes touches
        // views; errors are only logged, so the pager keeps its old pages.
        subscriptions.add(checkInBarcodeGetInteractor
            .get()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view.showBarcodes(it) }, OnErrorLogException()))
    }

    /**
     * Asks for confirmation before the barcode that is currently shown gets deleted.
     */
    fun showDeleteCheckinBarcodeWarningDialog() {
        dialogFactory.createOkCancelDialog(CheckInBarcodesPresenterDeleteWarningListener(this)).show()
    }
}
