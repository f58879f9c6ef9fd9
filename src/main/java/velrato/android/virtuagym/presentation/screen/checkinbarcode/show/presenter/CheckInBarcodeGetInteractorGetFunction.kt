package velrato.android.virtuagym.presentation.screen.checkinbarcode.show.presenter

import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode

/**
 * Keeps the loaded barcodes on the interactor and passes them on unchanged.
 */
internal class CheckInBarcodeGetInteractorGetFunction(
    private val interactor: CheckInBarcodeGetInteractor
) : (List<CheckInBarcode>) -> List<CheckInBarcode> {
    /**
     * The stored list is what later lookups by pager position and the empty check after a
     * cancelled create read from.
     */
    override fun invoke(barcodes: List<CheckInBarcode>): List<CheckInBarcode> {
        interactor.barcodes = barcodes
        return barcodes
    }
}
