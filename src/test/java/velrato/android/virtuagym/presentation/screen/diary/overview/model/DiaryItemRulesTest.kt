/*
 * Checks item rules on diary items built by hand, with no mapper and no Android runner. The
 * activities helper fixes every constructor argument except the session guid, the total, the done
 * count and the session-completed flag. Each assertion therefore varies only those four inputs.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import velrato.android.common.data.activity.DiaryViewType
import velrato.android.common.data.unit.Timestamp

/**
 * The rules the diary sorts and animates its day items by: done state, unique ids and the
 * newly-added flag.
 */
class DiaryItemRulesTest {

    private val day = Timestamp.create(1_700_000_000_000L)

    private fun activities(guid: String?, total: Int, done: Int, sessionCompleted: Boolean = false) =
        DiaryActivitiesItem(false, day, total, done, 0, emptyList(), null, guid, sessionCompleted, false, false, true, true)

    @Test
    fun activitiesAreDoneWhenAllAreDoneOrTheSessionIsCompleted() {
        assertTrue(activities(null, 3, 3).isDone())
        assertFalse(activities(null, 3, 2).isDone())
        assertTrue(activities(null, 3, 0, sessionCompleted = true).isDone())
    }

    @Test
    fun activitiesIdComesFromTheSessionGuidDigitsOrFallsBackToTheViewType() {
        // The three-part guid yields its last part, 1234. The two-part "12-34" and a null guid
        // both fall back to the ACTIVITIES view type as a Long.
        assertEquals(1234L, activities("ab-1111111111-1234", 1, 0).uniqueId)
        assertEquals(DiaryViewType.ACTIVITIES.toLong(), activities("12-34", 1, 0).uniqueId)
        assertEquals(DiaryViewType.ACTIVITIES.toLong(), activities(null, 1, 0).uniqueId)
    }

    @Test
    fun stepsAreDoneWhenTheGoalIsReached() {
        // Reaching the goal exactly counts as done: 8000 of 8000 is done, while 7999 of 8000 is
        // not.
        assertTrue(DiaryStepsItem(day, 8000, null, 8000).isDone())
        assertFalse(DiaryStepsItem(day, 7999, null, 8000).isDone())
    }

    @Test
    fun newlyAddedFlagIsClearedOnce() {
        // Typed as DiaryDayItem, so the flag calls go through that type. A freshly built item
        // starts out newly added.
        val item: DiaryDayItem = activities(null, 1, 0)
        assertTrue(item.isNewlyAdded())
        item.clearNewlyAdded()
        assertFalse(item.isNewlyAdded())
    }

    @Test
    fun fullGridFlagTakesPartInHeaderEquality() {
        val a = DiaryHeaderItem(day)
        val b = DiaryHeaderItem(day)
        assertEquals(a, b)
        // isFullGrid is mutable and starts equal on both headers. Changing it on one header makes
        // the two unequal, so the flag is part of equality.
        b.isFullGrid = false
        assertFalse(a == b)
    }
}
