/*
 * Drives TrainingSessionInteractor on an in-memory database holding the activity, training session
 * and session-activity tables, shared through AsyncDatabaseOperation. Each test creates one
 * session, then gets its guid from TrainingSessionSyncInteractor.findUpdated().single(). That call
 * throws unless exactly one session is returned, which holds because each test starts empty.
 * Results are read back through TrainingSessionRepository.getByGuid, where allowDeleted decides
 * whether soft-deleted sessions are seen. Every test body runs inside runBlocking because the
 * interactor calls are suspend functions.
 */
package velrato.android.activity_core.trainingsessions.domain

import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.trainingsessions.db.TrainingSessionActivityTable
import velrato.android.activity_core.trainingsessions.db.TrainingSessionRepository
import velrato.android.activity_core.trainingsessions.db.TrainingSessionSyncInteractor
import velrato.android.activity_core.trainingsessions.db.TrainingSessionTable
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import java.util.Date
import java.util.concurrent.TimeUnit

/** A training session is stored with its activities, deleted when they are all removed and restored when one is added. */
@RunWith(RobolectricTestRunner::class)
class TrainingSessionInteractorTest {

    private lateinit var db: SQLiteDatabase

    @Before
    fun setUp() {
        db = SQLiteDatabase.create(null)
        ActivityTable().onCreate(db)
        TrainingSessionTable().onCreate(db)
        TrainingSessionActivityTable().onCreate(db)
        AsyncDatabaseOperation.appDatabase = db
    }

    @After
    fun tearDown() {
        AsyncDatabaseOperation.appDatabase = null
        db.close()
    }

    @Test
    fun sessionWithoutActivitiesIsDeletedAndAddingOneRestoresIt() = runBlocking {
        val yesterday = Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1))
        // The session is dated yesterday and linked to activities 5 and 6.
        TrainingSessionInteractor.createTrainingSession(7, yesterday, listOf(5L, 6L))

        val created = TrainingSessionSyncInteractor.findUpdated().single()
        // A session on another day than today is not started.
        assertNull(created.timestampStarted)
        assertEquals(listOf(5L, 6L), created.trainingSessionActivities!!.map { it.activityId })

        // Replacing the activities with an empty list soft-deletes the session. It becomes
        // invisible without allowDeleted, and its row keeps a deletion time and no activities.
        TrainingSessionInteractor.updateTrainingSessionActivitiesByGuid(emptyList(), created.guid)
        assertNull(TrainingSessionRepository.getByGuid(created.guid, allowDeleted = false))
        val deleted = TrainingSessionRepository.getByGuid(created.guid, allowDeleted = true)!!
        assertNotNull(deleted.timestampDeleted)
        assertEquals(0, deleted.trainingSessionActivities!!.size)

        // Adding activity 9 brings the deleted session back, holding only that activity.
        TrainingSessionInteractor.addActivitiesToTrainingSession(listOf(9L), created.guid)
        val restored = TrainingSessionRepository.getByGuid(created.guid, allowDeleted = false)!!
        assertEquals(listOf(9L), restored.trainingSessionActivities!!.map { it.activityId })
    }

    @Test
    fun sessionsAreLoadedUpToTheUpperBoundWhenNoLowerBoundIsGiven() = runBlocking {
        val tomorrow = Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1))
        TrainingSessionInteractor.createTrainingSession(7, tomorrow, listOf(5L))

        val guid = TrainingSessionSyncInteractor.findUpdated().single().guid

        // The session one day ahead falls within the two-day span from now, even with no lower
        // bound given. loaded can be null, and !! fails the test in that case.
        val loaded = TrainingSessionInteractor.loadTrainingSessionsInRange(Timestamp.now(), null, TimeUnit.DAYS.toMillis(2))
        assertEquals(listOf(guid), loaded!!.map { it.guid })
    }

    @Test
    fun movingSessionToThePastCompletesIt() = runBlocking {
        val tomorrow = Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1))
        TrainingSessionInteractor.createTrainingSession(7, tomorrow, listOf(5L))
        val guid = TrainingSessionSyncInteractor.findUpdated().single().guid

        // Moving the session two days into the past sets its completion time.
        TrainingSessionInteractor.moveTrainingSessionByGuid(guid, Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2)))
        assertNotNull(TrainingSessionRepository.getByGuid(guid, allowDeleted = false)!!.timestampCompleted)

        // Moving it two days ahead clears the completion time again.
        TrainingSessionInteractor.moveTrainingSessionByGuid(guid, Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(2)))
        assertNull(TrainingSessionRepository.getByGuid(guid, allowDeleted = false)!!.timestampCompleted)
    }
}
