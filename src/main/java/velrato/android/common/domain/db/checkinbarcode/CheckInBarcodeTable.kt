/*
 * Defines the SQLite schema for stored check-in barcodes: the companion names the table and its
 * columns for the insert and delete operations, and onCreate builds the table with the
 * DatabaseUtils builder.
 */
package velrato.android.common.domain.db.checkinbarcode

import android.database.sqlite.SQLiteDatabase
import android.provider.BaseColumns

import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.CONSTRAINT
import velrato.android.common.domain.db.DatabaseUtils.TYPE

class CheckInBarcodeTable : DatabaseTable {
    companion object {
        val tableName = "check_in_barcode"

        /**
         * Uses the Android BaseColumns _ID name, so DeleteCheckInBarcodesByLocalId matches each
         * item's localId against this column.
         */
        val idColumn = BaseColumns._ID
        val valueColumn = "value"
        val typeColumn = "type"
        val nameColumn = "name"
        val timestampColumn = "timestamp"
    }

    /**
     * The body is empty, so an upgrade leaves this table as it was created.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int) {
    }

    override fun onCreate(db: SQLiteDatabase) {
        DatabaseUtils.createTableBuilder(db, tableName)
            .let { ddl ->
                ddl.addIdColumn()
                ddl.addConstrainedColumn(valueColumn, TYPE.TEXT, CONSTRAINT.NOTNULL)
                ddl.addConstrainedColumn(typeColumn, TYPE.TEXT, CONSTRAINT.NOTNULL)
                // name is the only nullable column; SQLite rejects a row missing value, type or
                // timestamp.
                ddl.addColumn(nameColumn, TYPE.TEXT)
                ddl.addConstrainedColumn(timestampColumn, TYPE.INTEGER, CONSTRAINT.NOTNULL)
                ddl.create()
            }

    }
}
