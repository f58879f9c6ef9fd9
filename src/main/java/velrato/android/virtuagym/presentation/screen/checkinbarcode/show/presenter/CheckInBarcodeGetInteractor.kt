package velrato.android.virtuagym.presentation.screen.checkinbarcode.show.presenter

import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeRepository
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode
import rx.Single
import javax.inject.Inject

/**
 * Loads the stored check-in barcodes and keeps the last loaded list, in the order the pager shows
 * them.
 */
class CheckInBarcodeGetInteractor @Inject constructor() {

    @Inject
    lateinit var repository: CheckInBarcodeRepository

    var barcodes: List<CheckInBarcode> = emptyList()

    fun get(): Single<List<CheckInBarcode>> {
        val keepBarcodes = CheckInBarcodeGetInteractorGetFunction(this)
        return repository.findAll().map { keepBarcodes(it) }
    }

    fun getBarcodeAtPosition(position: Int): CheckInBarcode = barcodes[position]
}
