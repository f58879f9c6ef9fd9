/*
 * Describes one scheduled class and derives the booking state a member sees from its fields.
 * getBookingState checks, in a fixed order, blocks and joinability, the booking deadline, the
 * member's own booking, the bookable-from time and time-frame limits, and finally capacity and
 * credits. The first match wins. isTooLateToBook combines the stored tooLateToBook flag with a
 * window before start in which booking stays open. Plain derived vals are computed once at
 * construction, while duration and the time-dependent checks read the clock on each call.
 */
package velrato.android.virtuagym.domain.model.schedule

import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventState.*
import java.io.Serializable
import java.util.concurrent.TimeUnit

data class ScheduleEvent(
    val activityDefinition: ActivityDefinition?,
    val eventId: String,
    val attendees: Int,
    val bookableFromTimestamp: Timestamp?,
    val bookableBeforeStartInSeconds: Int?,
    val classLocation: String?,
    val classLocationId: String?,
    val classDescription: String?,
    val enoughCredits: Boolean,
    val eventStart: Timestamp,
    val eventEnd: Timestamp,
    val hideParticipantsAmount: Boolean,
    val isFull: Boolean,
    val hasInstructorImage: Boolean,
    val maxAttendees: Int?,
    val costs: List<Cost>,
    val tooLateToBook: Boolean?,
    val joined: Boolean,
    val canJoinWaitingList: Boolean,
    val joinable: Boolean,
    val deleted: Boolean,
    val hideFromClientView: Boolean,
    val cancelBeforeDurationInSeconds: Int,
    val refundable: Boolean,
    val scheduleId: String,
    val instructors: List<Instructor>,
    val externalLink: ExternalLink?,
    val covid19BookingWarningEnabled: Boolean,
    var hasHeartRateData: Boolean = false,
    val isBookableInTimeFrame: Boolean = true,
    val minimumHoursSinceLastBooking: Int = 0,
    val waitingListCapacity: Int = 0,
    val membersOnWaitingList: List<WaitingListMember> = emptyList()
) : Serializable {

    /**
     * True only for ids of exactly 24 characters. getBookingState uses it to decide whether a full
     * event may report FULL_NO_WAITING_LIST.
     */
    val hasValidEventId: Boolean = eventId.length == 24

    /**
     * Counts as full only when joining is allowed and a positive capacity is set. The default
     * capacity of 0 never reports full. For example, a capacity of 5 with 5 members listed is
     * full.
     */
    val isWaitingListFull: Boolean =
        (canJoinWaitingList &&
            waitingListCapacity > 0 &&
            membersOnWaitingList.size >= waitingListCapacity)

    val activityName: String? = activityDefinition?.name

    val activityDifficulty: Difficulty? = activityDefinition?.difficulty

    val activityDescription: String? = activityDefinition?.stillId

    val activityLabel: String? = activityDefinition?.youtubeId

    /**
     * Recomputed on every access from the millisecond span between start and end.
     */
    val duration: Duration
        get() = Duration(eventEnd.getMillis() - eventStart.getMillis(), TimeUnit.MILLISECONDS)

    fun getBookingState(isBlocked: Boolean, isWaitingListAvailable: Boolean): ScheduleEventState {
        if (isBlocked) return NOT_BOOKABLE

        if (!joinable) return NOT_BOOKABLE

        // A member who has already joined is not stopped here, so their booking can still report
        // progress or cancellation states.
        val tooLateToBook = isTooLateToBook()
        if (tooLateToBook && !joined) return TOO_LATE_TO_BOOK

        if (joined) {
            if (hasHeartRateData) {
                return COMPLETED_WITH_HEART_RATE
            } else {
                // Without heart rate data the clock decides: between start and end gives
                // IN_PROGRESS and after the end gives COMPLETED. Before the start, the code falls
                // through to the cancellation checks.
                val nowInSeconds = Timestamp.currentSeconds()
                when {
                    nowInSeconds >= eventStart.getSeconds() && nowInSeconds < eventEnd.getSeconds() ->
                        return IN_PROGRESS
                    Timestamp.currentSeconds() > eventEnd.getSeconds() ->
                        return COMPLETED
                }
            }
            // A non-refundable booking with any paid cost cannot be cancelled.
            if (!refundable && costs.any { cost -> cost.amount > 0 }) return NOT_CANCELABLE

            // For a joined event the stored tooLateToBook flag must be non-null, or the !! throws.
            // When the flag is true, the result is NOT_CANCELABLE.
            if (!this.tooLateToBook!!)
                return if (isTooLateToBook()) TOO_LATE_TO_CANCEL else BOOKED
            else
                return NOT_CANCELABLE
        }

        // A future bookableFromTimestamp blocks booking until it passes. When it is null, no
        // opening time applies.
        bookableFromTimestamp?.let {
            if (it.isAfter(Timestamp.Factory.now())) return TOO_EARLY_TO_BOOK
        }

        // The time-frame restriction only applies when a positive minimum gap between bookings is
        // set.
        if (!isBookableInTimeFrame && minimumHoursSinceLastBooking > 0) return NOT_BOOKABLE_IN_TIME_FRAME

        // Because the checks run in order, a full waiting list wins over every other full state.
        // ON_WAITING_LIST_FULL is returned whenever joining the waiting list is not allowed.
        return if (isFull) {
            when {
                isWaitingListFull -> WAITING_LIST_FULL
                !canJoinWaitingList -> ON_WAITING_LIST_FULL
                hasValidEventId && !isWaitingListAvailable -> FULL_NO_WAITING_LIST
                else -> FULL
            }
        } else {
            when {
                // A credit shortage is checked first, and the ON_WAITING_LIST variants are chosen
                // when canJoinWaitingList is false. For example, no credits and no waiting list
                // gives ON_WAITING_LIST_NOT_ENOUGH_CREDITS.
                !enoughCredits && !canJoinWaitingList -> ON_WAITING_LIST_NOT_ENOUGH_CREDITS
                !enoughCredits -> NOT_ENOUGH_CREDITS
                !canJoinWaitingList -> ON_WAITING_LIST_BOOKABLE
                else -> BOOKABLE
            }
        }
    }

    /**
     * Applies the same paid-cost test that getBookingState uses for NOT_CANCELABLE.
     */
    fun hasPaidCost(): Boolean {
        return costs.any { it.amount > 0 }
    }

    /**
     * Returns false while the window is open: a positive bookableBeforeStartInSeconds, at least
     * one attendee, and now after start minus that offset but not past the end. For example, with
     * a start of 36000s, an offset of 3600 and now at 34200, 32400 < 34200, so the result is
     * false.
     */
    fun isTooLateToBook(): Boolean {
        val bookableBeforeStartInSeconds = bookableBeforeStartInSeconds
        if (bookableBeforeStartInSeconds != null) {
            val bookableBeforeStartIsPassed = eventStart.getSeconds() - bookableBeforeStartInSeconds < Timestamp.currentSeconds()
            if (bookableBeforeStartInSeconds > 0 && attendees > 0 && bookableBeforeStartIsPassed && Timestamp.currentSeconds() <= eventEnd.getSeconds()) {
                return false
            }
        }
        // Outside that window the stored flag decides, and a missing flag counts as too late.
        return tooLateToBook ?: true
    }

    class Cost(
        val costName: String,
        val amount: Int
    ) : Serializable

    class Instructor(
        val instructorId: Long,
        val name: String,
        val picture: String
    ) : Serializable

    class ExternalLink(
        val title: String,
        val url: String,
        val openInApp: Boolean
    ) : Serializable

    class WaitingListMember(
        val memberId: Long?,
        val name: String?,
        val photo: String?,
        val photoId: String?
    ) : Serializable

    companion object
}
