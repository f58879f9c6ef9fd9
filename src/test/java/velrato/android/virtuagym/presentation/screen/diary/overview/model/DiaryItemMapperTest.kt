package velrato.android.virtuagym.presentation.screen.diary.overview.model

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import velrato.android.common.data.unit.Timestamp

/** How the diary mapper turns a day's query rows into its items: plan-day numbering and order. */
class DiaryItemMapperTest {

    private val day = 1_700_006_400_000L

    private fun row(
        at: Long,
        planId: Long? = null,
        dayId: Int = 0,
        inPlan: Int = 0,
        done: Int = 0,
        single: Int = 0,
        external: Int = 0
    ) = DiaryDayActivityGroup(
        DiaryDayInfo(
            null, Timestamp.create(at), 0L, null, null, 0L, null, null, null, single, done, external,
            emptyList(), null, emptyList(), "Run", emptyList(), emptyList(), emptyList(), 0, 0, inPlan, 0,
            planId, planId?.plus(100), "Plan", "thumb", "Legs, Arms, Core", "descr", dayId, null
        )
    )

    private fun map(vararg rows: DiaryDayActivityGroup, planDays: Map<Long, Set<Long>> = emptyMap()) = runBlocking {
        DiaryItemMapper().mapToDiaryDayItems(day, emptyMap(), mapOf(day to rows.toList()), planDays, emptyList(), false, false)
    }

    @Test
    fun planDayIsNumberedByItsPlaceAmongThePlansDays() {
        val items = map(row(day + 10, planId = 5, dayId = 2, inPlan = 3, done = 1), planDays = mapOf(5L to setOf(day - 99, day + 10, day + 99)))
        val workout = items.single() as DiaryWorkoutItem
        assertEquals(2, workout.planCurrentDay)
        assertEquals(3, workout.planTotalDays)
        assertEquals("Arms", workout.dayName)
        assertEquals(105L, workout.planInstanceRemoteId)
        assertFalse(workout.isFullGrid)
    }

    @Test
    fun itemsOtherAppsLoggedComeFirstAndDoneItemsAfterOpenOnes() {
        val items = map(
            row(day + 1, planId = 5, dayId = 1, inPlan = 2, done = 2),
            row(day + 2, single = 2, external = 1)
        )
        assertEquals(
            listOf(DiaryExternalActivitiesItem::class, DiaryActivitiesItem::class, DiaryWorkoutItem::class),
            items.map { it::class }
        )
        assertEquals(1, (items[0] as DiaryExternalActivitiesItem).activityCount)
        assertEquals(2, (items[1] as DiaryActivitiesItem).amountOfActivities)
    }
}
