/*
 * Checks ScheduleEvent.getBookingState for timing, cancellation, blocking and capacity cases.
 * Every event comes from one helper whose defaults describe a bookable class that starts two hours
 * from now and lasts an hour, and each test changes only the fields its case needs. A true first
 * argument to getBookingState gives NOT_BOOKABLE. A false second argument lets a full event with a
 * 24-character id come out as FULL_NO_WAITING_LIST.
 */
package velrato.android.virtuagym.domain.model.schedule

import org.junit.Assert.assertEquals
import org.junit.Test
import velrato.android.common.data.unit.Timestamp

class ScheduleEventBookingStateTest {

    /**
     * The number of seconds in an hour; all offsets here are in seconds from now.
     */
    private val hour = 3600L

    private fun event(
        startInSeconds: Long = 2 * hour,
        joined: Boolean = false,
        isFull: Boolean = false,
        enoughCredits: Boolean = true,
        canJoinWaitingList: Boolean = true,
        tooLateToBook: Boolean? = false,
        bookableFrom: Timestamp? = null,
        eventId: String = "e1",
        waitingListCapacity: Int = 0,
        membersOnWaitingList: Int = 0,
        hasHeartRateData: Boolean = false
    ): ScheduleEvent {
        // The start and end are offsets from the clock at build time, so each case is relative to
        // when the test runs, and the end is always the start plus one hour.
        val now = Timestamp.currentSeconds()
        return ScheduleEvent(
            activityDefinition = null, eventId = eventId, attendees = 3,
            bookableFromTimestamp = bookableFrom, bookableBeforeStartInSeconds = null,
            classLocation = null, classLocationId = null, classDescription = null,
            enoughCredits = enoughCredits,
            eventStart = Timestamp.fromSeconds(now + startInSeconds),
            eventEnd = Timestamp.fromSeconds(now + startInSeconds + hour),
            hideParticipantsAmount = false, isFull = isFull, hasInstructorImage = false,
            maxAttendees = 10, costs = emptyList(), tooLateToBook = tooLateToBook, joined = joined,
            canJoinWaitingList = canJoinWaitingList, joinable = true, deleted = false,
            hideFromClientView = false, cancelBeforeDurationInSeconds = 0, refundable = true,
            scheduleId = "s1", instructors = emptyList(), externalLink = null,
            covid19BookingWarningEnabled = false, hasHeartRateData = hasHeartRateData,
            waitingListCapacity = waitingListCapacity,
            membersOnWaitingList = List(membersOnWaitingList) { ScheduleEvent.WaitingListMember(it.toLong(), null, null, null) }
        )
    }

    @Test
    fun joinedMemberSeesBookedThenInProgressThenCompleted() {
        // A start two hours ahead gives BOOKED. At -60 the class started a minute ago and is still
        // inside its hour, so it is IN_PROGRESS. At -2 hours it ended an hour ago, so it is
        // COMPLETED, or COMPLETED_WITH_HEART_RATE when heart-rate data exists.
        assertEquals(ScheduleEventState.BOOKED, event(joined = true).getBookingState(false, true))
        assertEquals(ScheduleEventState.IN_PROGRESS, event(startInSeconds = -60, joined = true).getBookingState(false, true))
        assertEquals(ScheduleEventState.COMPLETED, event(startInSeconds = -2 * hour, joined = true).getBookingState(false, true))
        assertEquals(
            ScheduleEventState.COMPLETED_WITH_HEART_RATE,
            event(startInSeconds = -2 * hour, joined = true, hasHeartRateData = true).getBookingState(false, true)
        )
    }

    @Test
    fun aPaidNonRefundableBookingCannotBeCancelledButAFreeOneCan() {
        // copy keeps the joined event's other fields; a non-refundable cost of 10 gives
        // NOT_CANCELABLE, while a non-refundable cost of 0 leaves the event BOOKED.
        val paid = event(joined = true).copy(refundable = false, costs = listOf(ScheduleEvent.Cost("Drop-in", 10)))
        assertEquals(ScheduleEventState.NOT_CANCELABLE, paid.getBookingState(false, true))
        val free = event(joined = true).copy(refundable = false, costs = listOf(ScheduleEvent.Cost("Free", 0)))
        assertEquals(ScheduleEventState.BOOKED, free.getBookingState(false, true))
    }

    @Test
    fun blockedOrTimingRulesComeBeforeCapacity() {
        // With the first argument true, the event is NOT_BOOKABLE even though it is also full, so
        // that check comes before capacity.
        assertEquals(ScheduleEventState.NOT_BOOKABLE, event(isFull = true).getBookingState(true, true))
        // An unknown server flag counts as too late.
        assertEquals(ScheduleEventState.TOO_LATE_TO_BOOK, event(tooLateToBook = null, isFull = true).getBookingState(false, true))
        val tomorrow = Timestamp.fromSeconds(Timestamp.currentSeconds() + 24 * hour)
        // An opening time 24 hours ahead gives TOO_EARLY_TO_BOOK, and this check also comes before
        // the full check.
        assertEquals(ScheduleEventState.TOO_EARLY_TO_BOOK, event(bookableFrom = tomorrow, isFull = true).getBookingState(false, true))
    }

    @Test
    fun fullEventsAndCreditsGiveTheirOwnStates() {
        assertEquals(ScheduleEventState.BOOKABLE, event().getBookingState(false, true))
        assertEquals(ScheduleEventState.NOT_ENOUGH_CREDITS, event(enoughCredits = false).getBookingState(false, true))
        assertEquals(ScheduleEventState.FULL, event(isFull = true).getBookingState(false, true))
        // A full event whose waiting list holds 2 members out of a capacity of 2 gives
        // WAITING_LIST_FULL, while a full event with the default capacity of 0 is plain FULL.
        assertEquals(
            ScheduleEventState.WAITING_LIST_FULL,
            event(isFull = true, waitingListCapacity = 2, membersOnWaitingList = 2).getBookingState(false, true)
        )
        // Only a 24-character (flexible schedule) id can lack a waiting list.
        val flexibleId = "a".repeat(24)
        // With the second argument false, the 24-character id gives FULL_NO_WAITING_LIST, while
        // the default id e1 stays FULL in the next line.
        assertEquals(ScheduleEventState.FULL_NO_WAITING_LIST, event(isFull = true, eventId = flexibleId).getBookingState(false, false))
        assertEquals(ScheduleEventState.FULL, event(isFull = true).getBookingState(false, false))
    }
}
