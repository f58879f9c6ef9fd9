/*
 * Defines the coach_client schema, built column by column through a table builder and created in
 * one step at the end. CoachClientMapper reads and writes these same column names, so renaming or
 * adding a column has to be done in both places. Flags are kept as 0 or 1, and times as
 * milliseconds.
 */
package velrato.android.coaching.domain.db.client

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

/**
 * The coach's clients; _id is the local member id that notes and medical information refer to.
 */
class CoachClientTable : DatabaseTable {

    override fun onCreate(db: SQLiteDatabase) {
        val table = DatabaseUtils.createTableBuilder(db, "coach_client")
        // _id is the local row id that the delete, replace and update operations match on.
        table.addIdColumn()
        // member_id holds the client's server member id (remoteId), and is indexed by the call
        // that follows.
        table.addColumn("member_id", DatabaseUtils.TYPE.INTEGER)
        table.indexLastColumn()
        table.addColumn("club_id", DatabaseUtils.TYPE.INTEGER)
        table.indexLastColumn()
        table.addColumn("user_id", DatabaseUtils.TYPE.INTEGER)
        table.addColumn("firstname", DatabaseUtils.TYPE.TEXT)
        table.addColumn("lastname", DatabaseUtils.TYPE.TEXT)
        table.addColumn("email", DatabaseUtils.TYPE.TEXT)
        table.addColumn("picture", DatabaseUtils.TYPE.TEXT)
        table.addColumn("birthday", DatabaseUtils.TYPE.TEXT)
        table.addColumn("gender", DatabaseUtils.TYPE.TEXT)
        table.addColumn("length", DatabaseUtils.TYPE.REAL)
        table.addColumn("weight", DatabaseUtils.TYPE.REAL)
        table.addColumn("max_heart_rate", DatabaseUtils.TYPE.INTEGER)
        // is_pending, is_pro and pro_enabled are written as 1 or 0, and the mapper reads only 1 as
        // true.
        table.addColumn("is_pending", DatabaseUtils.TYPE.INTEGER)
        table.addColumn("is_pro", DatabaseUtils.TYPE.INTEGER)
        table.addColumn("pro_enabled", DatabaseUtils.TYPE.INTEGER)
        // The mapper stores these bounds in milliseconds, after converting them from the seconds
        // the server sends.
        table.addColumn("pro_enabled_from", DatabaseUtils.TYPE.INTEGER)
        table.addColumn("pro_enabled_until", DatabaseUtils.TYPE.INTEGER)
        table.addColumn("street_name", DatabaseUtils.TYPE.TEXT)
        table.addColumn("street_extra", DatabaseUtils.TYPE.TEXT)
        table.addColumn("zipcode", DatabaseUtils.TYPE.TEXT)
        table.addColumn("city", DatabaseUtils.TYPE.TEXT)
        table.addColumn("country_code", DatabaseUtils.TYPE.TEXT)
        table.addColumn("own_member_id", DatabaseUtils.TYPE.TEXT)
        table.addColumn("last_online", DatabaseUtils.TYPE.INTEGER)
        table.addColumn("modified", DatabaseUtils.TYPE.INTEGER)
        table.addColumn("dirty", DatabaseUtils.TYPE.INTEGER)
        table.addColumn("account_number", DatabaseUtils.TYPE.TEXT)
        table.addColumn("account_holder_name", DatabaseUtils.TYPE.TEXT)
        table.addColumn("account_location", DatabaseUtils.TYPE.TEXT)
        table.addColumn("bic_code", DatabaseUtils.TYPE.TEXT)
        // create() runs only after every column is added, so any new column goes above this line.
        table.create()
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int) {
    }
}
