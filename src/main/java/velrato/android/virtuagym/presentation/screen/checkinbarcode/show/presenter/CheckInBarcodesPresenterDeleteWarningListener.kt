/*
 * Deletes the barcode on the page being shown once the user confirms, then reloads the list
 * through the presenter; cancelling only closes the dialog.
 */
package velrato.android.virtuagym.presentation.screen.checkinbarcode.show.presenter

import android.app.Dialog
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CheckInBarcodesPresenterDeleteWarningListener(
    private val presenter: CheckInBarcodesPresenter
) : OkCancelDialog.Listener {

    override fun onOkClicked(dialog: Dialog?) {
        // The pager's current page index is turned into a barcode by the get interactor, and the
        // delete runs on the io scheduler.
        presenter.subscriptions.add(presenter.checkInBarcodeDeleteInteractor
            .deleteCheckInBarcode(
                presenter.checkInBarcodeGetInteractor.getBarcodeAtPosition(
                    presenter.view.currentPosition
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Runs only on success, so a failed delete leaves the dialog open and just logs.
                dialog!!.dismiss()
                presenter.loadBarcodes()
            }, OnErrorLogException()))
    }

    override fun onCancelClicked(dialog: Dialog?) {
        dialog?.cancel()
    }
}
