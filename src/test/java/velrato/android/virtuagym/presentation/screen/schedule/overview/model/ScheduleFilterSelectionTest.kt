/*
 * Exercises category filtering through ScheduleInteractor and ScheduleFilterInteractor, with
 * ScheduleFilterTestApp supplying the prefs. Two options are put under SCHEDULE_CATEGORY, one is
 * marked selected and passed to setSelectedOptions, and applyFilters must then keep only the event
 * whose scheduleId matches that option's id. A fresh filter interactor then loads its options and
 * must find the stored selection in filterModel.eventTypes.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.model

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleFilterInteractor.FilterType

/** A category chosen in the filter sheet narrows the week's classes and is read back on the next start. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ScheduleFilterTestApp::class)
class ScheduleFilterSelectionTest {

    /**
     * Builds an upcoming event that starts an hour from now and lasts an hour; events differ only
     * in their ids, eventId being the scheduleId with an e in front.
     */
    private fun event(scheduleId: String): ScheduleEvent {
        val start = Timestamp.currentSeconds() + 3600L
        return ScheduleEvent(
            activityDefinition = null, eventId = "e$scheduleId", attendees = 0,
            bookableFromTimestamp = null, bookableBeforeStartInSeconds = null,
            classLocation = null, classLocationId = null, classDescription = null,
            enoughCredits = true, eventStart = Timestamp.fromSeconds(start),
            eventEnd = Timestamp.fromSeconds(start + 3600L),
            hideParticipantsAmount = false, isFull = false, hasInstructorImage = false,
            maxAttendees = 10, costs = emptyList(), tooLateToBook = false, joined = false,
            canJoinWaitingList = true, joinable = true, deleted = false,
            hideFromClientView = false, cancelBeforeDurationInSeconds = 0, refundable = true,
            scheduleId = scheduleId, instructors = emptyList(), externalLink = null,
            covid19BookingWarningEnabled = false, hasHeartRateData = false,
            waitingListCapacity = 0, membersOnWaitingList = emptyList()
        )
    }

    /**
     * Sets userDetails by hand before use; the live interactor and the restarted one are both
     * built this way.
     */
    private fun filterInteractor() = ScheduleFilterInteractor().apply { userDetails = UserDetails() }

    @Test
    fun chosenCategoryFiltersTheWeekAndSurvivesARestart() {
        // The user id 7 is stored before anything is saved, so the save and the later load run
        // under the same user.
        VelratoAppBase.prefs.putInt(7, UserDetails.KEY_USER_ID)
        val interactor = ScheduleInteractor().apply { filterInteractor = filterInteractor() }
        val yoga = BottomSheetFilterOptionItem(1L, "Yoga", null)
        val spin = BottomSheetFilterOptionItem(2L, "Spin", null)
        interactor.filterInteractor.filterOptions[FilterType.SCHEDULE_CATEGORY] = listOf(yoga, spin)

        // No filter yet: every class stays.
        assertEquals(2, interactor.applyFilters(listOf(event("1"), event("2"))).size)

        // Spin, id 2, is marked selected while Yoga stays unselected, and the whole option list is
        // passed in. The check below then expects event "2" kept and "1" dropped, matching the
        // selected id to scheduleId.
        spin.isSelected = true
        interactor.setSelectedOptions(FilterType.SCHEDULE_CATEGORY, listOf(yoga, spin))
        assertEquals(listOf("2"), interactor.applyFilters(listOf(event("1"), event("2"))).map { it.scheduleId })

        // A new start reads the stored selection (the option requests fail without a server and are swallowed).
        val restarted = filterInteractor()
        // runBlocking waits for the suspending load to finish before filterModel is read.
        runBlocking { restarted.loadFilterOptions(0L, null) }
        assertEquals(listOf("2"), restarted.filterModel.eventTypes)
    }
}
