/*
 * Builds diary query rows for one fixed day, runs them through DiaryItemMapper.mapToDiaryDayItems
 * and checks which items come out. Each row differs only in its step total, its number of external
 * activities and its origin string. Every other field is zero, null or empty, so only those inputs
 * shape the result. The map helper passes the same day twice: once as the day to map and once as
 * the only key of the rows map. Every other map and list it passes is empty.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.common.data.unit.Timestamp

/** How a diary day's query rows become the diary's items (the diary screen's list). */
@RunWith(RobolectricTestRunner::class)
class DiaryItemMapperTest {

    /**
     * Serves both as each row's timestamp and as the key of the rows map, so the rows sit on the
     * very day being mapped.
     */
    private val day = 1_600_000_000_000L

    /**
     * The origin becomes a one-element origin list, or an empty list when null, through
     * listOfNotNull. Each row carries at most one origin.
     */
    private fun row(steps: Int = 0, externalActivities: Int = 0, origin: String? = null) = DiaryDayActivityGroup(
        DiaryDayInfo(
            day = null, timestamp = Timestamp.create(day), duration = 0, diaryInfo = null, heartRate = null,
            timestampCompleted = 0, gpsStartPoint = null, gpsRelativePath = null, pauses = null,
            amountOfSingleActivities = 0, amountOfDoneActivities = 0, amountOfExternalActivities = externalActivities,
            singleActivityThumbs = emptyList(), activityName = null, externalActivityThumbs = emptyList(),
            externalActivityName = null, externalActivityOrigins = listOfNotNull(origin),
            vodVideoWorkoutInstanceIds = emptyList(), clubVideoWorkoutInstanceIds = emptyList(),
            amountOfDoneVideoWorkouts = 0, amountOfCardioActivities = 0, amountOfActivitiesInPlan = 0,
            totalSteps = steps, localPlanInstanceId = null, remotePlanInstanceId = null, planName = null,
            planThumb = null, dayNames = null, planDescription = null, dayId = 0, trainingSessionGuid = null
        )
    )

    /**
     * Runs the mapping inside runBlocking and returns its list of items. The final argument stays
     * false in both tests.
     */
    private fun map(rows: List<DiaryDayActivityGroup>, showHeaders: Boolean) = runBlocking {
        DiaryItemMapper().mapToDiaryDayItems(day, emptyMap(), mapOf(day to rows), emptyMap(), emptyList(), showHeaders, false)
    }

    @Test
    fun stepsOfAllRowsMakeOneItemWithTheFirstOriginAndTheHeaderComesFirst() {
        // The two rows give 3000 + 2500 = 5500 steps, expected in a single steps item. That item
        // is expected to carry the first row's origin, google_fit, not the second's.
        val items = map(listOf(row(steps = 3000, origin = "google_fit"), row(steps = 2500, origin = "health_connect")), true)

        assertTrue(items.first() is DiaryHeaderItem)
        val steps = items.filterIsInstance<DiaryStepsItem>().single()
        assertEquals(5500, steps.steps)
        assertEquals(ExternalOrigin.GOOGLE_FIT, steps.externalOrigin)
        // With the inputs given here the steps goal comes out as 0.
        assertEquals(0, steps.stepsGoal)
    }

    @Test
    fun externalActivitiesGiveTheirOwnItemAndNoHeaderWithoutHeaders() {
        // One row has two external activities and no steps, and headers are off, so the list is
        // expected to hold only the external item.
        val items = map(listOf(row(externalActivities = 2, origin = "health_connect")), false)

        assertEquals(1, items.size)
        val external = items.single() as DiaryExternalActivitiesItem
        assertEquals(ExternalOrigin.HEALTH_CONNECT, external.externalOrigin)
        assertTrue(items.none { it is DiaryStepsItem })
    }
}
