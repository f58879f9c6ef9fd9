/*
 * Checks the rules of Habit, HabitDay and HabitWeek against habits built around one fixed week. A
 * daily habit has every day preferred and a weekly one has only some. The habit helper fills every
 * constructor field, so each test varies only the type, the end and the preferred days. Every
 * habit is created at noon on the Monday one week before monday, so activity is measured against
 * that creation day.
 */
package velrato.android.features.habits.domain

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitDay
import velrato.android.features.habits.domain.model.habit.HabitWeek

/** The rules habit weeks and streaks rest on: when a habit is active and when a week is kept. */
class HabitRulesTest {

    private val monday = Timestamp.fromMillis(1_700_438_400_000L).startOfWeek() // a Monday
    /**
     * Noon rather than midnight, so the check at the next test shows that activity counts from the
     * creation day, not from the creation instant.
     */
    private val createdMonday = monday.plusDays(-7).withTime(12, 0, 0)

    private fun habit(type: String, end: Timestamp?, days: Set<Habit.Day> = Habit.Day.ALL) = Habit(
        localId = 1L, remoteId = null, userId = 5L, typeTechnicalValue = type, enabled = true, dailyGoal = 2f,
        preferredDays = days, timestampLatestDayCompleted = null, timestampLatestWeekCompleted = null,
        created = createdMonday, timestampEnd = end, modified = createdMonday, dirty = false
    )

    @Test
    fun dailyHabitIsActiveFromItsCreationDayUntilBeforeItsEndDay() {
        val endless = habit("water", null)
        // Midnight of the creation day is earlier than the noon creation time but still counts as
        // active, so the rule works by day.
        assertTrue(endless.isActiveOn(createdMonday.withTime(0, 0, 0)))
        assertFalse(endless.isActiveOn(createdMonday.plusDays(-1)))

        val ended = habit("water", monday.plusDays(2).withTime(9, 0, 0))
        assertTrue(ended.isActiveOn(monday.plusDays(1)))
        // The end falls at 9:00 two days after monday. The day before it is active, but the end
        // day itself is already inactive, even before 9:00.
        assertFalse(ended.isActiveOn(monday.plusDays(2)))
        // An end of 0 counts as no end.
        assertTrue(habit("water", Timestamp.fromMillis(0L)).hasNoEnd())
    }

    @Test
    fun weeklyHabitIsActiveForTheWholeWeekOfItsCreation() {
        val cardio = habit("cardio", null, setOf(Habit.Day.MONDAY, Habit.Day.FRIDAY))
        assertFalse(cardio.isDaily)
        // The week start of the creation Monday is active and the day before it is not, so a
        // weekly habit's activity starts with its creation week.
        assertTrue(cardio.isActiveOn(createdMonday.startOfWeek()))
        assertFalse(cardio.isActiveOn(createdMonday.startOfWeek().plusDays(-1)))
        assertEquals("mo,fr", cardio.getPreferredDaysTechnicalString())
    }

    @Test
    fun weekIsCompletedWhenAsManyDaysReachTheGoalAsThereArePreferredDays() {
        val cardio = habit("cardio", null, setOf(Habit.Day.MONDAY, Habit.Day.FRIDAY))
        // Every day has goal 2. Only indices 1 and 4 reach it with value 2, and index 1 is
        // Tuesday, not a preferred day. Two days meet the goal and there are two preferred days,
        // so the count decides, not which days they are.
        val days = (0 until 7).map { HabitDay(monday.plusDays(it), 2f, if (it == 1 || it == 4) 2f else 1f, true) }
        val week = HabitWeek(cardio, days)
        assertTrue(week.isWeekCompleted)
        assertEquals(100f, week.weekPercentage, 0.01f)

        // Zeroing index 4 leaves one day of the two needed, so the week is not completed and
        // scores 50.
        val oneDay = HabitWeek(cardio, days.mapIndexed { i, d -> if (i == 4) d.copy(value = 0f) else d })
        assertFalse(oneDay.isWeekCompleted)
        assertEquals(50f, oneDay.weekPercentage, 0.01f)
    }

    @Test
    fun dayPercentagesCountCommittedValueOnTopOfTheValue() {
        // Read as goal 4 with value 2 and 1 committed on top: 2 of 4 gives 50, 2 plus 1 of 4 gives
        // 75, the committed 1 alone gives 25, and 2 stays under 4, so the goal is not reached.
        val day = HabitDay(monday, 4f, 2f, 1f, true)
        assertEquals(50f, day.valuePercentage, 0.01f)
        assertEquals(75f, day.committedPercentage, 0.01f)
        assertEquals(25f, day.extraCommittedPercentage, 0.01f)
        assertFalse(day.isGoalReached)
    }
}
