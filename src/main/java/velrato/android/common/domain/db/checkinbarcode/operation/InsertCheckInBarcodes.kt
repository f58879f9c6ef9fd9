/*
 * Inserts check-in barcodes as a list transaction, turning each item into ContentValues through
 * the injected mapper before writing it.
 */
package velrato.android.common.domain.db.checkinbarcode.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeTable
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcodeMapper

import javax.inject.Inject

class InsertCheckInBarcodes : AsyncDatabaseListTransaction<CheckInBarcode> {

    /**
     * Must be injected before execute runs, or reading the lateinit property throws.
     */
    @Inject lateinit var mapper: CheckInBarcodeMapper

    constructor(checkInBarcodes: List<CheckInBarcode>): super(checkInBarcodes)
    constructor(): super()

    override fun execute(item: CheckInBarcode): Int {
        val cv = mapper.toContentValues(item)
        val newRowId = db.insert(CheckInBarcodeTable.tableName, null, cv)
        // SQLiteDatabase.insert returns -1 when the row is rejected, for example by a NOT NULL
        // column, so an item counts as 1 only when a positive row id comes back.
        return if (newRowId > 0) 1 else 0
    }
}
