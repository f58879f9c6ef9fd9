/*
 * Maps flexible schedule JSON models through ScheduleEventMapper, backed by an in-memory SQLite
 * database that holds an empty activity-definition table for the mapper's definition lookup. setUp
 * installs that database as AsyncDatabaseOperation.appDatabase before each test, and tearDown
 * clears and closes it, so no test sees another test's database. The event helper builds one class
 * that starts at a given millisecond time and lasts an hour. The tests read the booking fields
 * that the mapper derives from the activity's range settings.
 */
package velrato.android.virtuagym.domain.model.schedule

import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.domain.api.scheduleflexible.jsonmodel.FlexibleScheduleEventActivityJsonModel
import velrato.android.common.domain.api.scheduleflexible.jsonmodel.FlexibleScheduleEventCategoryJsonModel
import velrato.android.common.domain.api.scheduleflexible.jsonmodel.FlexibleScheduleEventJoinEventJsonModel
import velrato.android.common.domain.api.scheduleflexible.jsonmodel.FlexibleScheduleEventJsonModel
import velrato.android.common.domain.api.scheduleflexible.jsonmodel.FlexibleScheduleEventWaitingListJsonModel

/** Flexible schedule events (times in milliseconds) mapped into ScheduleEvent, and booking answers into joins. */
@RunWith(RobolectricTestRunner::class)
class ScheduleEventMapperFlexibleTest {

    /**
     * Replaced before each test; SQLiteDatabase.create(null) makes an in-memory database that is
     * gone once it is closed.
     */
    private lateinit var db: SQLiteDatabase
    private val hourMs = 3_600_000L

    /**
     * The repository and its mapper are set by hand on the ScheduleEventMapper.
     */
    private val mapper = ScheduleEventMapper().apply {
        activityDefinitionRepository = ActivityDefinitionRepository().apply { mapper = ActivityDefinitionMapper() }
    }

    @Before
    fun setUp() {
        db = SQLiteDatabase.create(null)
        ActivityDefinitionTable().onCreate(db)
        // The static database must be set before mapping, and tearDown resets it to null so a
        // closed database isn't left behind.
        AsyncDatabaseOperation.appDatabase = db
    }

    @After
    fun tearDown() {
        AsyncDatabaseOperation.appDatabase = null
        db.close()
    }

    /**
     * All times are in milliseconds. participants and capacity set how many have joined and how
     * many fit, and waiting builds that many waiting-list members with ids 0, 1 and so on.
     */
    private fun event(start: Long, participants: Int, capacity: Int, settings: FlexibleScheduleEventActivityJsonModel.Settings,
                      withinMinimumTime: Boolean = false, waiting: Int = 0) =
        FlexibleScheduleEventJsonModel(
            event_id = "e1", datetime_start = start, datetime_end = start + hourMs, event_type = "class", staff = null,
            created_timestamp = 0, updated_timestamp = 0, member_sync_timestamp = 0, total_participants = participants,
            event_is_within_minimum_time_between_bookings = withinMinimumTime,
            activity = FlexibleScheduleEventActivityJsonModel(
                activity_id = 7, capacity = capacity, waiting_list_capacity = 3, description = "Spin",
                category = FlexibleScheduleEventCategoryJsonModel("g", "cat-1", "Cycling", 0), settings = settings
            ),
            waiting_list = List(waiting) { FlexibleScheduleEventWaitingListJsonModel(it.toLong(), "m$it", null, null) }
        )

    @Test
    fun rangesInMillisBecomeTheEventsBookingRules() = runBlocking {
        val start = System.currentTimeMillis() + 3 * hourMs
        val settings = FlexibleScheduleEventActivityJsonModel.Settings(
            bookable_till_range = 2 * hourMs, booking_closes_range = 4 * hourMs,
            free_cancellation_range = hourMs, min_time_between_bookings_range = 5_400_000L
        )
        // 10 participants with a capacity of 10 make the event full, and 2 waiting members give
        // ids 0 and 1.
        val mapped = mapper.fromFlexibleEventListJsonModels(listOf(event(start, 10, 10, settings, withinMinimumTime = true, waiting = 2))).single()

        assertNull(mapped.activityDefinition)
        // The 2-hour bookable_till_range is subtracted from the start, so a start 3 hours away
        // opens for booking 1 hour from now.
        assertEquals(start - 2 * hourMs, mapped.bookableFromTimestamp!!.getMillis())
        // Booking closed four hours before a start three hours away.
        assertEquals(true, mapped.tooLateToBook)
        assertTrue(mapped.isFull)
        // A free_cancellation_range of 3,600,000 ms becomes 3600 seconds.
        assertEquals(3600, mapped.cancelBeforeDurationInSeconds)
        // 5,400,000 ms is 1.5 hours, and the expected value is 1, so only whole hours are kept.
        assertEquals(1, mapped.minimumHoursSinceLastBooking)
        // Here the event is also flagged as falling within the minimum time between bookings.
        assertFalse(mapped.isBookableInTimeFrame)
        assertEquals(listOf(0L, 1L), mapped.membersOnWaitingList.map { it.memberId })
        // The schedule id is taken from the category's second field, cat-1.
        assertEquals("cat-1", mapped.scheduleId)
        assertEquals("Spin", mapped.classDescription)
    }

    @Test
    fun noOpeningRangeLeavesTheEventBookableAtOnce() = runBlocking {
        val start = System.currentTimeMillis() + 3 * hourMs
        val mapped = mapper.fromFlexibleEventListJsonModels(
            listOf(event(start, 2, 10, FlexibleScheduleEventActivityJsonModel.Settings()))
        ).single()

        // The default Settings() give no opening range, so bookableFromTimestamp stays null.
        assertNull(mapped.bookableFromTimestamp)
        // The value is false rather than null, because with no closing range the event isn't too
        // late to book.
        assertEquals(false, mapped.tooLateToBook)
        assertFalse(mapped.isFull)
        // Two participants out of ten with default settings leave the event both not full and
        // bookable in its time frame.
        assertTrue(mapped.isBookableInTimeFrame)
    }

    @Test
    fun bookingAnswersKeepTheirOrderAndFields() {
        // The assertions show that the third argument becomes startTimestamp and the second
        // becomes endTimestamp.
        val joins = ScheduleEventMapper.mapJoinModels(listOf(
            FlexibleScheduleEventJoinEventJsonModel("2026-12-14", "11:00", "10:00", true, 0, "staff-1"),
            FlexibleScheduleEventJoinEventJsonModel("2026-12-15", "12:00", "11:00", false, 3, null)
        ))

        assertEquals(listOf(true, false), joins.map { it.booked })
        assertEquals("10:00", joins[0].startTimestamp)
        assertEquals("11:00", joins[0].endTimestamp)
        // The second answer, which is not booked, keeps its reason 3 and its null staff guid.
        assertEquals(3, joins[1].reason)
        assertNull(joins[1].staffGuid)
    }
}
