/*
 * Deletes stored check-in barcodes by matching each item's localId against the table's _ID column,
 * as a list transaction over the items.
 */
package velrato.android.common.domain.db.checkinbarcode.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeTable
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode

class DeleteCheckInBarcodesByLocalId : AsyncDatabaseListTransaction<CheckInBarcode> {

    constructor(): super()
    constructor(checkInBarcodes: List<CheckInBarcode>): super(checkInBarcodes)

    /**
     * Handles a single item and returns how many rows it removed.
     */
    override fun execute(item: CheckInBarcode): Int {
        val localId = item.localId
        val selection = AsyncDatabaseOperation.createSelection(CheckInBarcodeTable.idColumn, localId)
        val selectionArgs = AsyncDatabaseOperation.createSelectionArgs(localId)
        // Returns 0 when no row has that id, so a barcode that is no longer stored is skipped
        // without error.
        return db.delete(CheckInBarcodeTable.tableName, selection, selectionArgs)
    }
}
