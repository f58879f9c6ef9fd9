/*
 * Drives the activity workers through a SyncRun with two mock servers. Only paths containing
 * /activity/instance? get a one-activity answer (remote id 501, 120 kcal, user 7), and every other
 * request gets {}. ACTIVITY_SYNC stores that activity. The tests then change it locally and mark
 * it dirty, and check the sending workers for a PUT carrying user_id=7 and for the activity's
 * isSynced flag afterwards. Reads go through an ActivityMapper fixed to km, km/h and kg.
 */
package velrato.android.virtuagym.domain.sync.worker

import androidx.work.WorkInfo
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.data.unit.WeightUnit

/**
 * The workout sync stores the activities that the server sends; the workers that send local
 * changes (to background, dirty activities, challenge updates) put a changed one to the server.
 */
@RunWith(RobolectricTestRunner::class)
class FitnessActivitySyncWorkerTest {

    /**
     * Seconds since the epoch, so the served activity's timestamp and modified are the present
     * time.
     */
    private val now = System.currentTimeMillis() / 1000
    private val sync = SyncRun(mapOf("/activity/instance?" to """{"result":[{"act_inst_id":501,"act_id":12,"user_id":7,
        "timestamp":$now,"modified":$now,"done":1,"kcal":120,"duration":1800,"personal_note":"Felt strong"}],"result_count":1}"""), micro = true)
    private val mapper = ActivityMapper().apply { distanceUnit = DistanceUnit.KM; speedUnit = SpeedUnit.KPH; weightUnit = WeightUnit.KG }
    private val activities = ActivityRepository().apply { activityMapper = mapper }

    @After
    fun tearDown() = sync.shutdown()

    @Test
    fun theActivitiesTheServerSendsAreStored() {
        assertEquals(WorkInfo.State.SUCCEEDED, sync.run(FitnessSyncWorkerType.ACTIVITY_SYNC.type).state)
        val stored = runBlocking { activities.findByRemoteIdAsync(501) }!!
        assertEquals(120, stored.kcal)
    }

    @Test
    fun aChangedActivityIsSentByEachWorkerThatSendsLocalChanges() {
        for (type in listOf(FitnessSyncWorkerType.ACTIVITY_DIRTY_SYNC, FitnessSyncWorkerType.TO_BACKGROUND_SYNC, FitnessSyncWorkerType.CHALLENGE_UPDATE_SYNC)) {
            // Each round downloads the activity again first, so every worker type starts from the
            // server's copy before the local change.
            sync.run(FitnessSyncWorkerType.ACTIVITY_SYNC.type)
            changeTheStoredActivity()
            // Cleared so that only the requests of the worker under test are checked.
            sync.requests.clear()
            assertEquals(WorkInfo.State.SUCCEEDED, sync.run(type.type).state)
            assertTrue("$type sent ${sync.requests}", sync.requests.any { it.startsWith("PUT /api/v1/activity/instance/") && "user_id=7" in it })
            assertEquals(false, runBlocking { activities.findByRemoteIdAsync(501) }!!.isSynced)
        }
    }

    @Test
    fun aChangedActivityThatTheServerFailsToTakeStaysToBeSent() {
        sync.run(FitnessSyncWorkerType.ACTIVITY_SYNC.type)
        changeTheStoredActivity()
        // Every server now answers 500, so the PUT of the dirty activity fails.
        sync.servers.forEach { it.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(500)
        } }
        sync.run(FitnessSyncWorkerType.ACTIVITY_DIRTY_SYNC.type)
        assertEquals(true, runBlocking { activities.findByRemoteIdAsync(501) }!!.isSynced)
    }

    private fun changeTheStoredActivity() = runBlocking {
        val activity = activities.findByRemoteIdAsync(501)!!
        // 250 replaces the served 120 kcal. markAsDirty flags it for the sending workers, and
        // updateByLocalIdAsync writes it back under its local id.
        activity.updateCalories(250)
        activity.markAsDirty()
        ActivityDataMapper().apply { activityMapper = mapper }.updateByLocalIdAsync(activity)
    }
}
