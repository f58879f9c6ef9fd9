package velrato.android.common.domain.db

import android.database.sqlite.SQLiteDatabase

/**
 * One table of a [DatabaseHelper]: creates its schema and upgrades it one tables version at a time.
 */
interface DatabaseTable {

    fun onCreate(db: SQLiteDatabase)

    /**
     * Called once for every tables version step, with the version being upgraded to.
     */
    fun onUpgrade(db: SQLiteDatabase, version: Int)
}
