package velrato.android.common.domain.db.checkinbarcode

import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcodeMapper
import javax.inject.Inject
import rx.Single

/**
 * Reads the check-in barcodes that the user stored on this device.
 */
class CheckInBarcodeRepository @Inject constructor() : Repository<CheckInBarcode>() {

    @Inject
    lateinit var mapper: CheckInBarcodeMapper

    /** Every stored barcode, oldest first; an empty table gives an empty list. */
    fun findAll(): Single<List<CheckInBarcode>> {
        val query = SqlQueryBuilder()
            .selectAllFrom(CheckInBarcodeTable.tableName)
            .orderBy(CheckInBarcodeTable.timestampColumn)
            .build()
        return SelectDatabaseOperation(query).executeSingle().map(MapCursorToEntitiesFunction(mapper))
    }
}
