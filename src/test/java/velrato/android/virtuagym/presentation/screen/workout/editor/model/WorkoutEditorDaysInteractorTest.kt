package velrato.android.virtuagym.presentation.screen.workout.editor.model

import org.junit.Assert.assertEquals
import org.junit.Test
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorDayListItem

/** The days of the workout editor, numbered from 0 as the plan stores them: empty days of the plan stay, a day is added after the last and edited. */
class WorkoutEditorDaysInteractorTest {

    private val interactor = WorkoutEditorDaysInteractor()

    @Test
    fun aPlanKeepsItsEmptyDaysAndAnAddedDayComesLastAndIsEdited() {
        interactor.setWeeks(mapOf(1 to mutableListOf<ListItem>()), listOf("Mon", "Wed", "Fri"))
        assertEquals(listOf(0, 1, 2), interactor.dayListItems.map { (it as WorkoutEditorDayListItem).dayNumber })

        interactor.selectDay(WorkoutEditorDayListItem(2))
        assertEquals(2, interactor.selectedDay())

        interactor.addDay()
        assertEquals(3, interactor.selectedDay())
        assertEquals(listOf(false, false, false, true), interactor.dayListItems.map { (it as WorkoutEditorDayListItem).isSelected })
    }

    @Test
    fun aPlanWithoutDaysGetsOneAndAnUnknownDayLeavesTheSelection() {
        interactor.setWeeks(emptyMap(), emptyList<String>())
        interactor.selectDay(WorkoutEditorDayListItem(9))

        assertEquals(1, interactor.dayListItems.size)
        assertEquals(0, interactor.selectedDay())
    }
}
