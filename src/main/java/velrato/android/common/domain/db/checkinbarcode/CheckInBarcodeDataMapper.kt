package velrato.android.common.domain.db.checkinbarcode

import velrato.android.common.data.db.DataMapper
import velrato.android.common.domain.db.checkinbarcode.operation.DeleteCheckInBarcodesByLocalId
import velrato.android.common.domain.db.checkinbarcode.operation.InsertCheckInBarcodes
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcodeMapper
import rx.Single
import javax.inject.Inject

/**
 * Writes check-in barcodes to their table.
 */
class CheckInBarcodeDataMapper @Inject constructor() : DataMapper() {

    /** Removes one stored barcode by its local row id; gives the number of rows removed. */
    /** Stores a new barcode; gives the number of rows written. */
    fun insert(checkInBarcode: CheckInBarcode): Single<Int> =
        InsertCheckInBarcodes(listOf(checkInBarcode)).apply { mapper = CheckInBarcodeMapper() }.toSingle()

    fun delete(checkInBarcode: CheckInBarcode): Single<Int> = DeleteCheckInBarcodesByLocalId(listOf(checkInBarcode)).toSingle()
}
