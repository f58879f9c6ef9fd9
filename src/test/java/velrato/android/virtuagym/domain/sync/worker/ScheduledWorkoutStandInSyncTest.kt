/*
 * Schedules a stored plan through ScheduleWorkoutActivity with a real button click, then runs
 * ACTIVITY_DIRTY_SYNC against the StandInServer. SyncRun is given no mock servers, so that server
 * answers. The checks read the app database: exactly one plan instance has a server id, at least
 * one activity row links to a local plan instance, and there are as many rows with both an
 * activity instance id and a plan instance id as there are planned rows.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Intent
import android.database.DatabaseUtils
import androidx.work.WorkInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.StandInServer
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.presentation.screen.workout.schedule.view.ScheduleWorkoutActivity
import velrato.android.virtuagym.testdata.TrainingData

/**
 * A workout scheduled on the device and sent by the dirty-activities sync to the stand-in (stubs/server): the new
 * plan instance and each planned exercise get the id that the stand-in gives them (its id assignment, and the list
 * in which the plan instance's create is answered).
 */
@RunWith(RobolectricTestRunner::class)
class ScheduledWorkoutStandInSyncTest {

    /**
     * Started at construction, before the SyncRun, and stopped last in tearDown after the windows
     * and the sync are closed.
     */
    private val server = StandInServer.fromFile().start()
    /**
     * With no mock servers, the sync's requests are answered by the server started above.
     */
    private val sync = SyncRun(servers = emptyList())

    @After
    fun tearDown() {
        closeWindows()
        sync.shutdown()
        server.stop()
    }

    @Test
    fun theScheduledWorkoutGetsTheStandInsIds() {
        TrainingData.storeDefinition(41, "Goblet squat")
        // One plan with a single day holding definition 41, trained one day a week.
        val plan = TrainingData.storePlan(5L, "Strength basics", listOf(listOf(41L)), daysPerWeek = 1)
        val intent = Intent(RuntimeEnvironment.getApplication(), ScheduleWorkoutActivity::class.java)
            .putExtra("extra_plan_definition_local_id", plan.localId!!)
            .putExtra("extra_workout_start_date", System.currentTimeMillis())
            .putExtra("extra_workout_user_weights", arrayListOf(UserWeight(TrainingData.USER.toLong(), 80f, WeightUnit.KG)))
        // setup() brings the activity up to resumed so the button exists, and the click schedules
        // the workout from the intent's extras.
        Robolectric.buildActivity(ScheduleWorkoutActivity::class.java, intent).setup().get().binding.planWorkoutButton.performClick()
        // Lets the scheduling work finish storing the plan instance and its activities before the
        // sync reads them.
        TrainingData.settle(40)

        assertEquals(WorkInfo.State.SUCCEEDED, sync.run(FitnessSyncWorkerType.ACTIVITY_DIRTY_SYNC.type).state)
        val db = AsyncDatabaseOperation.appDatabase
        // The server's request log is the failure message, to show what was sent.
        assertEquals(server.requests.toString(), 1L, DatabaseUtils.queryNumEntries(db, "plan_instance", "plan_inst_id IS NOT NULL"))
        val planned = DatabaseUtils.queryNumEntries(db, ActivityTable.tableName, "${ActivityTable.planinstLocalIdColumn} IS NOT NULL")
        // Keeps the last check from passing with zero planned rows on both sides.
        assertTrue(planned > 0)
        assertEquals(server.requests.toString(), planned, DatabaseUtils.queryNumEntries(db, ActivityTable.tableName,
            "${ActivityTable.actinstIdColumn} IS NOT NULL AND ${ActivityTable.planinstIdColumn} IS NOT NULL"))
    }
}
