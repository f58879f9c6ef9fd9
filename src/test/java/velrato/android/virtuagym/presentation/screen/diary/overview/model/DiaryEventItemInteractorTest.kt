/*
 * Sets up an in-memory SQLite database with the club event, activity and activity definition
 * tables and makes it AsyncDatabaseOperation's database. It stores one definition, id 40 named
 * "Spinning", that every event and activity points at. Each test inserts events and activities
 * relative to the current time in seconds. The first test reads the diary event items for a range
 * and checks order, filtering, title, club and done state. The second checks that
 * markUndoneEventActivitiesDone changes only the activities of ended events. DiaryEventTestApp is
 * declared here and used as the Robolectric application.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.domain.db.clubevent.ClubEventTable

class DiaryEventTestApp : VelratoAppBase()

/** The joined classes that the diary, the calendar and the class reminder read, and their done state. */
@RunWith(RobolectricTestRunner::class)
@Config(application = DiaryEventTestApp::class)
class DiaryEventItemInteractorTest {

    private lateinit var db: SQLiteDatabase
    /**
     * The interactor is wired by hand with a mapper, user details and an activity mapper set to
     * kilometres, km/h and kilograms.
     */
    private val interactor = DiaryEventItemInteractor().apply {
        diaryEventItemMapper = DiaryEventItemMapper()
        userDetails = UserDetails()
        activityMapper = ActivityMapper().apply {
            distanceUnit = DistanceUnit.KM
            speedUnit = SpeedUnit.KPH
            weightUnit = WeightUnit.KG
        }
    }
    /**
     * Seconds since the epoch, taken once per test instance. Events are stored in seconds, while
     * activity timestamps and modified times are these seconds times 1000.
     */
    private val nowSeconds = System.currentTimeMillis() / 1000

    @Before
    fun setUp() {
        VelratoAppBase.prefs.setInt(5, UserDetails.KEY_USER_ID)
        db = SQLiteDatabase.create(null)
        ClubEventTable().onCreate(db)
        ActivityTable().onCreate(db)
        ActivityDefinitionTable().onCreate(db)
        AsyncDatabaseOperation.appDatabase = db
        db.insertOrThrow(ActivityDefinitionTable.tableName, null, ContentValues().apply {
            put(ActivityDefinitionTable.idColumn, 40L)
            put(ActivityDefinitionTable.nameColumn, "Spinning")
        })
    }

    @After
    fun tearDown() {
        AsyncDatabaseOperation.appDatabase = null
        db.close()
    }

    /**
     * Every event belongs to club 3 and definition 40, and ends exactly one hour after its start.
     */
    private fun event(id: String, userId: Int, startSeconds: Long, deleted: Int = 0) {
        db.insertOrThrow(ClubEventTable.tableName, null, ContentValues().apply {
            put(ClubEventTable.eventId, id)
            put(ClubEventTable.userId, userId)
            put(ClubEventTable.clubId, 3L)
            put(ClubEventTable.activityDefinitionId, 40L)
            put(ClubEventTable.start, startSeconds)
            put(ClubEventTable.end, startSeconds + 3600)
            put(ClubEventTable.deleted, deleted)
            put(ClubEventTable.modified, startSeconds)
        })
    }

    /**
     * Links a logged activity of user 5 to an event by its event id, with the given done state.
     */
    private fun activity(eventId: String, done: Int) {
        db.insertOrThrow(ActivityTable.tableName, null, ContentValues().apply {
            put(ActivityTable.userIdColumn, 5)
            put(ActivityTable.eventIdColumn, eventId)
            put(ActivityTable.doneColumn, done)
            put(ActivityTable.timestampColumn, nowSeconds * 1000)
            put(ActivityTable.deletedColumn, 0)
            put(ActivityTable.activityDefinitionIdColumn, 40L)
            put(ActivityTable.modifiedColumn, nowSeconds * 1000)
            put(ActivityTable.setTypeColumn, 0)
            put(ActivityTable.linkedToNextInOrderColumn, 0)
        })
    }

    @Test
    fun listsOnlyTheMembersJoinedEventsInTheRangeWithTheirDefinitionAndDoneState() = runBlocking {
        // e2 is inserted first but starts an hour after e1, so the result order must come from the
        // start time, not from insertion.
        event("e2", 5, nowSeconds + 7200)
        event("e1", 5, nowSeconds + 3600)
        // Same time as e1 but for user 6, so it must be left out.
        event("other-user", 6, nowSeconds + 3600)
        // Deleted, so it must be left out.
        event("cancelled", 5, nowSeconds + 3600, deleted = 1)
        // Starts ten days out, beyond the one-day range read below.
        event("too-late", 5, nowSeconds + 86_400 * 10)
        activity("e1", done = 1)
        // e1 gets one done and one open activity, and the test expects it not to count as done.
        activity("e1", done = 0)

        // The range runs from now to one day ahead.
        val items = interactor.getDiaryEventItems(Timestamp.fromSeconds(nowSeconds), Timestamp.fromSeconds(nowSeconds + 86_400))

        assertEquals(listOf("e1", "e2"), items.map { it.eventId })
        assertEquals("Spinning", items[0].title)
        // The club id comes from the event row, which always stores 3.
        assertEquals(3L, items[0].clubId)
        assertFalse(items[0].isDone())
        // Without logged activities a class is done only once it has ended.
        assertFalse(items[1].isDone())
    }

    @Test
    fun marksTheOpenActivitiesOfEndedEventsDoneAndLeavesUpcomingOnesOpen() = runBlocking {
        // Started two hours ago and so ended one hour ago, given the one-hour length.
        event("ended", 5, nowSeconds - 7200)
        // Starts in one hour, so it has not ended.
        event("upcoming", 5, nowSeconds + 3600)
        activity("ended", done = 0)
        activity("upcoming", done = 0)

        // Runs before the read, so the read below shows its changes.
        interactor.markUndoneEventActivitiesDone()

        // The range spans a day on each side of now, so both events are read.
        val items = interactor.getDiaryEventItems(Timestamp.fromSeconds(nowSeconds - 86_400), Timestamp.fromSeconds(nowSeconds + 86_400))
        assertTrue(items.single { it.eventId == "ended" }.isDone())
        assertFalse(items.single { it.eventId == "upcoming" }.isDone())
    }
}
