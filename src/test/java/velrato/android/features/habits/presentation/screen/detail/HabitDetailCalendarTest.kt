/*
 * Builds a HabitDetailViewModel by hand and checks the calendar pages that loadCalendarWeeks puts
 * into state, then the day that selectCenterDay picks. Each page must start on a week start, run
 * day by day in whole weeks and cover one month from its first to its last day. Page i belongs to
 * the month i months after the start's month. The selection must land on the middle day of the
 * middle page.
 */
package velrato.android.features.habits.presentation.screen.detail

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.navigation.IHabitsNavigator
import velrato.android.features.connections.domain.model.googlefit.GoogleFit
import velrato.android.features.connections.domain.model.healthconnect.HealthConnect
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGo
import velrato.android.features.habits.domain.HabitCompletedBottomSheetInteractor
import velrato.android.features.habits.domain.HabitInteractor
import velrato.android.features.habits.domain.HabitWeekInteractor
import velrato.android.features.habits.domain.db.habitstreak.HabitStreakInteractor
import velrato.android.features.habits.presentation.navigation.NavigatorHabits
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import velrato.android.features.progress.presentation.screen.log.model.ProgressLoggingInteractor
import java.lang.reflect.Proxy

/** The habit detail calendar: three months of whole weeks, the middle one centred on selection. */
@RunWith(RobolectricTestRunner::class)
class HabitDetailCalendarTest {

    /**
     * Every collaborator is a fresh instance. IHabitsNavigator is a dynamic proxy that answers
     * every call with null, so nothing in this test goes through navigation.
     */
    private fun viewModel() = HabitDetailViewModel(
        HabitDetailState.initialState, NavigatorHabits(), HabitWeekInteractor(), HabitStreakInteractor(),
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IHabitsNavigator::class.java)) { _, _, _ -> null } as IHabitsNavigator,
        NeoHealthGo(), GoogleFit(), HealthConnect(), AnalyticsInteractor(null), ProgressLoggingInteractor(),
        BodyMetricRepository(), BodyMetricDataMapper(), UserDetails(), HabitInteractor(),
        HabitCompletedBottomSheetInteractor(), HabitDetailActivity(),
    )

    @Test
    fun calendarPagesAreWholeWeeksHoldingEachOfThreeMonths() {
        val model = viewModel()
        val start = Timestamp.fromMillis(1_706_745_600_000L) // 1 February 2024, a 29-day February
        model.loadCalendarWeeks(start)

        val pages = model.state.value.calendarDays
        assertEquals(3, pages.size)
        pages.forEachIndexed { index, days ->
            val month = start.withFirstDayOfMonth().plusMonths(index)
            assertEquals(0, days.size % 7)
            // Every month these pages hold is longer than 28 days, so each spans at least five
            // week rows: 35 days or more.
            assertTrue(days.size >= 35)
            // The first day equals its own week start, so no page begins midweek.
            assertTrue(days.first().isSameDay(days.first().startOfWeek()))
            // Consecutive days, with every day of the month on the page.
            days.zipWithNext().forEach { (a, b) -> assertTrue(a.plusDays(1).isSameDay(b)) }
            // With the days consecutive, holding both the first and the last day of the month
            // means the whole month is on the page.
            assertTrue(days.any { it.isSameDay(month) } && days.any { it.isSameDay(month.withLastDayOfMonth()) })
        }

        model.selectCenterDay()
        val middle = pages[1]
        // The selected day is the middle element of page 1: for example index 17 of 35 days, or 21
        // of 42.
        assertTrue(model.state.value.selectedDayTimestamp!!.isSameDay(middle[middle.size / 2]))
    }
}
