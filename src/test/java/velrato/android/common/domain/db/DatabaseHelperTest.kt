/*
 * Drives DatabaseHelper with a Helper whose table list grows from one table to two at database
 * version 3. RecordingTable instances log each onCreate and onUpgrade call into a shared list.
 * Each test opens the helper at one version, then again at a higher one, and checks the log and
 * the "database_tables_version" pref. That pref tracks table upgrades apart from the SQLite
 * version: a higher SQLite version creates the tables it adds, and a stored tables version that
 * lags calls each table's onUpgrade once per missing step.
 */
package velrato.android.common.domain.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import velrato.android.common.VelratoAppBase

class TestVelratoApp : VelratoAppBase()

@RunWith(RobolectricTestRunner::class)
@Config(application = TestVelratoApp::class)
class DatabaseHelperTest {

    /**
     * Every instance shares the caller's log, so one list shows the order of calls across tables.
     */
    class RecordingTable(private val name: String, private val log: MutableList<String>) : DatabaseTable {
        override fun onCreate(db: SQLiteDatabase) {
            // "if not exists" lets the same table be created again without an error.
            db.execSQL("create table if not exists $name (_id integer primary key)")
            log.add("create $name")
        }

        override fun onUpgrade(db: SQLiteDatabase, version: Int) {
            // Only logs and changes no schema, so the log alone shows which versions each table
            // was stepped through.
            log.add("upgrade $name $version")
        }
    }

    class Helper(context: Context, private val dbVersion: Int, val log: MutableList<String>) : DatabaseHelper(context, "helper_test.db", null, dbVersion) {
        val existing = RecordingTable("existing", log)
        val added = RecordingTable("added", log)

        /**
         * Below version 3 only "existing" is listed, so "added" first appears with version 3.
         */
        override fun getTables(): ArrayList<DatabaseTable> = if (dbVersion < 3) arrayListOf(existing) else arrayListOf(existing, added)

        /**
         * Creates "added" itself while listing it for version 3, which is why "create added" comes
         * first in the log.
         */
        override fun getTablesForVersion(db: SQLiteDatabase, version: Int): ArrayList<DatabaseTable> =
            if (version == 3) arrayListOf<DatabaseTable>(added.also { it.onCreate(db) }) else arrayListOf()
    }

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun upgradeCreatesNewTablesAndStepsOtherTablesThroughEachMissingTablesVersion() {
        val log = mutableListOf<String>()
        // The first open creates the database, so only onCreate runs.
        Helper(context, 1, log).writableDatabase.close()
        assertEquals(listOf("create existing"), log)
        // A fresh install is stored at the current tables version.
        assertEquals(157, VelratoAppBase.prefs.getInt("database_tables_version", 0))

        // The stored tables version is set two steps behind, to 155, so the next open must step
        // through 156 and 157.
        VelratoAppBase.prefs.putInt(155, "database_tables_version")
        log.clear()
        // Version 3 is above the stored 1, so the upgrade path runs.
        Helper(context, 3, log).writableDatabase.close()

        // The table created for version 3 already has its latest shape and is not upgraded.
        assertEquals(listOf("create added", "upgrade existing 156", "upgrade existing 157"), log)
        assertEquals(157, VelratoAppBase.prefs.getInt("database_tables_version", 0))
    }

    @Test
    fun upgradeAtTheCurrentTablesVersionOnlyCreatesNewTables() {
        val log = mutableListOf<String>()
        Helper(context, 2, log).writableDatabase.close()
        log.clear()
        // The open at version 2 already stored the current tables version, so no table steps run
        // and only the new table is created.
        Helper(context, 3, log).writableDatabase.close()

        assertEquals(listOf("create added"), log)
    }
}
