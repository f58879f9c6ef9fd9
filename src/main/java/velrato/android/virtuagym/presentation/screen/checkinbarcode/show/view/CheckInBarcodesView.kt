package velrato.android.virtuagym.presentation.screen.checkinbarcode.show.view

import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode

/**
 * Defines required interface actions.
 */
interface CheckInBarcodesView {

    /**
     * Shows barcodes in a pagers view.
     */
    fun showBarcodes(barcodes: List<CheckInBarcode>)

    /**
     * Position of the barcode page that is currently shown.
     */
    val currentPosition: Int
}
