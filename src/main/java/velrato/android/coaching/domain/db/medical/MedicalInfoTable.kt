/*
 * Defines the medical_info table. onCreate builds the current schema: guid, local and remote
 * member ids, club id, type, value, three timestamps, and the deleted and dirty flags, with
 * indexes on guid, both member ids and the two flags. onUpgrade adds the local_member_id column
 * and its index to tables created at version 1.
 */
package velrato.android.coaching.domain.db.medical

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

class MedicalInfoTable : DatabaseTable {

    /**
     * Adds the indexed local member id column when upgrading from version 1.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int) {
        // Only an upgrade from version 1 changes anything. onCreate already adds local_member_id
        // with its index, and any other old version is left as it is.
        if (oldVersion == 1) {
            DatabaseUtils.execSqlSafely(db, "alter table medical_info add column local_member_id INTEGER")
            DatabaseUtils.addIndex(db, "medical_info", "local_member_id")
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        val table = DatabaseUtils.createTableBuilder(db, "medical_info")

        table.addIdColumn()
        table.addColumn("guid", DatabaseUtils.TYPE.TEXT)
        table.indexLastColumn()
        table.addColumn("local_member_id", DatabaseUtils.TYPE.INTEGER)
        table.indexLastColumn()
        table.addColumn("member_id", DatabaseUtils.TYPE.INTEGER)
        table.indexLastColumn()
        table.addColumn("club_id", DatabaseUtils.TYPE.INTEGER)
        table.addColumn("type", DatabaseUtils.TYPE.TEXT)
        table.addColumn("value", DatabaseUtils.TYPE.TEXT)
        table.addColumn("timestamp_end_date", DatabaseUtils.TYPE.INTEGER)
        table.addColumn("timestamp_created", DatabaseUtils.TYPE.INTEGER)
        table.addColumn("timestamp_edit", DatabaseUtils.TYPE.INTEGER)
        // deleted and dirty are stored as integers. The repository's queries compare them with 0
        // and 1.
        table.addColumn("deleted", DatabaseUtils.TYPE.INTEGER)
        table.indexLastColumn()
        table.addColumn("dirty", DatabaseUtils.TYPE.INTEGER)
        table.indexLastColumn()
        table.create()
    }

    companion object

}
