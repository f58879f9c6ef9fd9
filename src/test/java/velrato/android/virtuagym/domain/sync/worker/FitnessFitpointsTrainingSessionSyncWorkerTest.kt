/*
 * Creates a training session for user 7, attaches heart-rate samples and uploads it as a cardio
 * session, all before any sync runs. It then runs the fitpoints sync against a SyncRun with a
 * second server. Paths containing fitpoints get 37 points, and other requests get {}. The test
 * checks that the POST was made, and that the stored session, read back by its guid, holds 37 with
 * dirtyFitpoints false.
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
import velrato.android.activity_core.domain.model.activityheartratesession.HeartRateJsonParser
import velrato.android.activity_core.trainingsessions.db.TrainingSessionRepository
import velrato.android.activity_core.trainingsessions.db.TrainingSessionSyncInteractor
import velrato.android.activity_core.trainingsessions.domain.HeartRateCardioSessionInteractor
import velrato.android.activity_core.trainingsessions.domain.TrainingSessionInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.heartrate.domain.model.HeartRate
import java.util.Date

/** A training session recorded with heart rate gets its fitpoints from the server. */
@RunWith(RobolectricTestRunner::class)
class FitnessFitpointsTrainingSessionSyncWorkerTest {

    /**
     * The answer carries the 37 points together with five zone parameters.
     */
    private val sync = SyncRun(mapOf("fitpoints" to """{"data":{"fitpoints":37,"formula_parameters":{"parameters":{"z1":1,"z2":2,"z3":3,"z4":4,"z5":5}}}}"""), micro = true)

    @After
    fun tearDown() = sync.shutdown()

    @Test
    fun theSessionsFitpointsAreSentAndTheServersPointsStored() {
        val guid = runBlocking {
            TrainingSessionInteractor.createTrainingSession(7, Date(), listOf(5L))
            // single() requires the new session to be the only updated one, and throws on none or
            // on several.
            val session = TrainingSessionSyncInteractor.findUpdated().single()
            val start = Timestamp.now()
            // Two samples ten minutes apart (600 000 ms), at 120 and then 150, encoded relative to
            // the session's start.
            session.heartRateSession = HeartRateJsonParser().toJson(listOf(HeartRate(120, start), HeartRate(150, Timestamp.fromMillis(start.getMillis() + 600_000))), session.timestampStarted)
            HeartRateCardioSessionInteractor().uploadCardioSession(7, null, "event-3", session, 190)
            session.guid
        }

        assertEquals(WorkInfo.State.SUCCEEDED, sync.run(FitnessSyncWorkerType.TRAINING_SESSION_FITPOINTS_SYNC.type).state)

        assertTrue(sync.requests.toString(), sync.requests.contains("POST /fitpoints/api/fitpoints"))
        // With allowDeleted false, a deleted session reads as null, so the !! fails the test.
        val stored = runBlocking { TrainingSessionRepository.getByGuid(guid, allowDeleted = false) }!!
        assertEquals(37, stored.fitpoints)
        assertEquals(false, stored.dirtyFitpoints)
    }
}
