/*
 * Creates and upgrades the SQLite schema through SQLiteOpenHelper, tracking the platform's
 * database version and a separate tables version kept in VelratoAppBase.prefs. Subclasses list all
 * tables and the tables added at each database version; onUpgrade creates those new tables first,
 * then steps every other table through each pending tables version.
 */
package velrato.android.common.domain.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import velrato.android.common.VelratoAppBase
import velrato.android.logging.Logger

/**
 * Handles creating and upgrading of the database tables.
 */
abstract class DatabaseHelper(context: Context?, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int) : SQLiteOpenHelper(context, name, factory, version) {

    companion object {

        private const val CURRENT_TABLES_VERSION_KEY = "database_tables_version"

        /**
         * Target tables version; onUpgrade calls each existing table's onUpgrade once per step up
         * to this value, reading the stored value with a default of 0.
         */
        private const val CURRENT_TABLES_VERSION = 157
    }

    abstract fun getTables(): ArrayList<DatabaseTable>

    abstract fun getTablesForVersion(db: SQLiteDatabase, version: Int): ArrayList<DatabaseTable>

    final override fun onCreate(db: SQLiteDatabase) {
        db.beginTransaction()
        for (table in getTables()) {
            Logger.log("creating table " + table.javaClass.simpleName)
            table.onCreate(db)
        }
        db.setTransactionSuccessful()
        db.endTransaction()
        // A new database already has the latest layout, so recording the current tables version
        // stops onUpgrade from replaying table steps.
        VelratoAppBase.prefs.putInt(CURRENT_TABLES_VERSION, CURRENT_TABLES_VERSION_KEY)
    }

    override fun onUpgrade(db: SQLiteDatabase, currentVersion: Int, newVersion: Int) {
        Logger.log("onUpgrade: currentVersion : $currentVersion | newVersion : $newVersion")
        Logger.log("onUpgrade: currentTablesVersion : " + VelratoAppBase.prefs.getInt(CURRENT_TABLES_VERSION_KEY, 0) + " | newTablesVersion : " + CURRENT_TABLES_VERSION)
        if (newVersion <= currentVersion) {
            return
        }

        val affectedTables = ArrayList<DatabaseTable>()

        // Create all new tables to match newVersion.
        for (i in currentVersion until newVersion) {
            Logger.log("onUpgrade: creating tables for version " + (i+1))
            affectedTables.addAll(getTablesForVersion(db, i+1))
        }

        var tablesVersion = VelratoAppBase.prefs.getInt(CURRENT_TABLES_VERSION_KEY, 0)
        if (CURRENT_TABLES_VERSION > tablesVersion) {
            Logger.log("onUpgrade: start upgrading to tablesVersion : " + CURRENT_TABLES_VERSION)
            // Upgrade all tables to match newTablesVersion.
            while (tablesVersion < CURRENT_TABLES_VERSION) {
                tablesVersion++
                Logger.log("onUpgrade: upgrade to tableVersion : $tablesVersion")
                for (table in getTables()) {
                    // Tables created above already have the latest layout and are not upgraded.
                    if (affectedTables.contains(table)) {
                        continue
                    }
                    Logger.log("onUpgrade: upgrading table " + table.javaClass.simpleName + " to version " + tablesVersion)
                    table.onUpgrade(db, tablesVersion)
                }
                VelratoAppBase.prefs.putInt(tablesVersion, CURRENT_TABLES_VERSION_KEY)
            }
            Logger.log("onUpgrade: finished upgrading tablesVersion to : " + VelratoAppBase.prefs.getInt(CURRENT_TABLES_VERSION_KEY, 0))
        }
    }
}
