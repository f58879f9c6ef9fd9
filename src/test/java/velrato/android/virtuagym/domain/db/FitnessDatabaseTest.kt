/*
 * Runs FitnessDatabase in Robolectric under an Application that runs only VelratoAppBase's
 * start-up, so the shared prefs exist. One test opens the database fresh and compares its tables
 * and version with the schema. The other calls onUpgrade directly for single version steps and
 * checks the prefs those steps rewrite. Each test gets a new helper, which is closed after it.
 */
package velrato.android.virtuagym.domain.db

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker

/** The app under test: VelratoAppBase's own onCreate sets up the prefs. */
class FitnessDatabaseTestApp : VelratoAppBase()

/** The app's database: a fresh install gets the whole schema; upgrade steps rewrite stored settings. */
@RunWith(RobolectricTestRunner::class)
@Config(application = FitnessDatabaseTestApp::class)
class FitnessDatabaseTest {

    /**
     * A new instance is made for each test; the first writableDatabase call runs onCreate, because
     * no database file exists yet.
     */
    private val database = FitnessDatabase(RuntimeEnvironment.getApplication())

    @After
    fun close() = database.close()

    @Test
    fun freshInstallCreatesEveryTableAtTheCurrentVersion() {
        val db = database.writableDatabase

        // generateSequence stops at the first null, which comes once the cursor has no more rows;
        // use closes the cursor afterwards.
        val tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null).use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor.getString(0) else null }.toSet()
        }
        // Android and SQLite create android_metadata and sqlite_sequence themselves, so those two
        // are removed before counting.
        val ownTables = tables - setOf("android_metadata", "sqlite_sequence")
        assertEquals(157, db.version)
        // Only the counts are compared: the number of tables created must equal the number the
        // helper lists.
        assertEquals(database.getTables().size, ownTables.size)
        // The fresh install also stores the table version in the prefs, and it matches db.version.
        assertEquals(157, VelratoAppBase.prefs.getInt("database_tables_version", 0))
    }

    @Test
    fun upgradeStepsRewriteTheStoredSettings() {
        val db = database.writableDatabase
        val prefs = VelratoAppBase.prefs
        prefs.setInt(3, "usersettings.workout_filter_level")
        prefs.setInt(9, "usersettings.reminder.workout.hourofday")
        prefs.setInt(0, "usersettings.reminder.workout.minute")
        prefs.setInt(2, "usersettings.selected_period")

        // Each call asks for a single step from the old version to the new one, and the prefs see
        // the steps in the order of these calls.
        database.onUpgrade(db, 91, 92)
        database.onUpgrade(db, 94, 95)
        database.onUpgrade(db, 129, 130)
        database.onUpgrade(db, 117, 118)

        // The stored level 3 comes out as 2.
        assertEquals(2, prefs.getInt("usersettings.workout_filter_level", 0))
        // The activity sync starts again from 90 days ago.
        assertEquals(Timestamp.fromDaysAgo(90), CommonSyncTimestampTracker.getTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY))
        // The 9:00 reminder moves to a five-minute slot from 16:00 to 17:00.
        val hour = prefs.getInt("usersettings.reminder.workout.hourofday", 0)
        val minute = prefs.getInt("usersettings.reminder.workout.minute", 0)
        // Accepts 16:00 through 16:55 in five-minute steps, or exactly 17:00, which makes 13
        // possible slots.
        assertTrue(hour == 16 && minute in 0..55 && minute % 5 == 0 || hour == 17 && minute == 0)
        // The stored period 2 comes out as 3.
        assertEquals(3, prefs.getInt("usersettings.selected_period", -1))

        // A reminder the user set to another time stays, and an unset period stays unset.
        prefs.setInt(7, "usersettings.reminder.workout.hourofday")
        prefs.setInt(30, "usersettings.reminder.workout.minute")
        prefs.removeSetting("usersettings.selected_period")
        // Only the reminder and period steps run again, and the 7:30 reminder and the missing
        // period must come through unchanged.
        database.onUpgrade(db, 94, 95)
        database.onUpgrade(db, 129, 130)
        assertEquals(7, prefs.getInt("usersettings.reminder.workout.hourofday", 0))
        assertEquals(30, prefs.getInt("usersettings.reminder.workout.minute", 0))
        assertEquals(-1, prefs.getInt("usersettings.selected_period", -1))
    }
}
