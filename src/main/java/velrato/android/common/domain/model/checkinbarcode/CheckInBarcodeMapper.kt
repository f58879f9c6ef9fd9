/*
 * Maps check-in barcodes between table rows and CheckInBarcode objects. fromCursor reads a row
 * into a barcode that carries its row id. toContentValues gives the values for a write without
 * that id.
 */
package velrato.android.common.domain.model.checkinbarcode

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeTable
import javax.inject.Inject

/** Check-in barcodes from and to their table; the row id is left to the database on insert. */
class CheckInBarcodeMapper @Inject constructor() : Mapper(),
    Mapper.CursorMapper<CheckInBarcode>,
    Mapper.ContentValuesMapper<CheckInBarcode> {

    /**
     * A NULL value or type is read as an empty string, while a NULL name stays null. The stored
     * milliseconds are turned back into a Timestamp.
     */
    override fun fromCursor(cursor: Cursor): CheckInBarcode = CheckInBarcode(
        value = CursorHelper.getString(cursor, CheckInBarcodeTable.valueColumn).orEmpty(),
        type = CursorHelper.getString(cursor, CheckInBarcodeTable.typeColumn).orEmpty(),
        name = CursorHelper.getString(cursor, CheckInBarcodeTable.nameColumn),
        timestamp = Timestamp.fromMillis(CursorHelper.getLong(cursor, CheckInBarcodeTable.timestampColumn)),
        localId = CursorHelper.getLong(cursor, CheckInBarcodeTable.idColumn),
    )

    /**
     * The timestamp is stored as milliseconds, the form that fromCursor reads back. localId is
     * left out, so the row id stays under the database's control.
     */
    override fun toContentValues(entity: CheckInBarcode): ContentValues = ContentValues().apply {
        put(CheckInBarcodeTable.valueColumn, entity.value)
        put(CheckInBarcodeTable.typeColumn, entity.type)
        put(CheckInBarcodeTable.nameColumn, entity.name)
        put(CheckInBarcodeTable.timestampColumn, entity.timestamp.toMillis())
    }
}
