/*
 * Empties the check-in barcode table as an asynchronous database transaction and returns the
 * number of rows removed.
 */
package velrato.android.common.domain.db.checkinbarcode.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeTable

class DeleteAllCheckInBarcodes : AsyncDatabaseTransaction() {
    override fun execute(): Int {
        // A null where clause makes SQLite delete every row.
        return db.delete(CheckInBarcodeTable.tableName, null, null)
    }

}
