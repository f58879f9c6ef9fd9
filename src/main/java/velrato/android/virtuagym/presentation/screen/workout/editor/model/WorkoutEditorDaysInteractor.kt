package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.extensions.await
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorDayListItem
import javax.inject.Inject

/**
 * The days of the workout being edited: the list items of each day (by day number, from 0 as the
 * plan's activities store it), which day is being edited, and the order of its activities.
 * [persistChanges] writes each activity's day and position back.
 */
class WorkoutEditorDaysInteractor @Inject constructor() {

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    var listItemsByDay = LinkedHashMap<Int, MutableList<ListItem>>()
        private set

    /** The index of the day being edited among the days. */
    var currentDay = 0
        private set

    private val dayNumbers: List<Int>
        get() = listItemsByDay.keys.sorted()

    val currentDayNumber: Int
        get() = dayNumbers.getOrElse(currentDay) { 0 }

    /** The items of the day being edited; the editor reorders them in place. */
    val listItems: MutableList<ListItem>
        get() = listItemsByDay.getOrPut(currentDayNumber) { mutableListOf() }

    val currentDayItems: List<ListItem>
        get() = listItems

    val activitiesByDay: Map<Int, List<Activity>>
        get() = listItemsByDay.mapValues { (_, items) -> activitiesOf(items) }

    val currentDayActivities: List<Activity>
        get() = activitiesOf(listItems)

    /** The day buttons, the edited one selected. */
    val dayListItems: List<ListItem>
        get() = dayNumbers.mapIndexed { index, day -> WorkoutEditorDayListItem(day, index == currentDay) }

    /**
     * Takes the items of each day as retrieved; a plan of [days] days keeps its empty days too, and
     * a plan without any gets one.
     */
    fun setWeeks(itemsPerDay: Map<Int, MutableList<ListItem>>, days: List<*>) {
        val byDay = LinkedHashMap<Int, MutableList<ListItem>>()
        for (day in 0 until maxOf(days.size, 1)) byDay[day] = mutableListOf()
        itemsPerDay.forEach { (day, items) -> byDay[day] = items.toMutableList() }
        listItemsByDay = byDay
        currentDay = currentDay.coerceIn(0, byDay.size - 1)
    }

    fun selectDay(item: WorkoutEditorDayListItem) {
        val index = dayNumbers.indexOf(item.dayNumber)
        if (index >= 0) currentDay = index
    }

    fun selectedDay(): Int = currentDayNumber

    /** Adds an empty day after the last one and edits it. */
    fun addDay() {
        val day = (dayNumbers.maxOrNull() ?: -1) + 1
        listItemsByDay[day] = mutableListOf()
        currentDay = dayNumbers.indexOf(day)
    }

    fun getAllActivitiesFrom(selectedActivities: List<Any>): List<Activity> =
        selectedActivities.mapNotNull { (it as? WorkoutEditorActivityItem)?.activity }

    /** Numbers the activities of the edited day in the order the list shows them. */
    fun updateOrderOfDayActivities() {
        currentDayActivities.forEachIndexed { index, activity ->
            activity.order = index
            activity.isSynced = false
        }
    }

    suspend fun persistChanges() {
        listItemsByDay.forEach { (day, items) ->
            activitiesOf(items).forEachIndexed { index, activity ->
                if (activity.workoutDay != day || activity.order != index || !activity.isSynced) {
                    activity.workoutDay = day
                    activity.order = index
                    activityDataMapper.updateActivity(activity).await()
                }
            }
        }
    }

    /** Marks the workout's activities as up to date with the server. */
    suspend fun markSynced() {
        activitiesByDay.values.flatten().forEach { ActivityDataMapper.markClean(it) }
    }

    private fun activitiesOf(items: List<ListItem>): List<Activity> = items.flatMap { item ->
        when (item) {
            is WorkoutEditorActivityItem -> listOfNotNull(item.activity)
            is DorteNorWorkoutEditorListItem -> item.linkedActivityItems.mapNotNull { it.activity }
            else -> emptyList()
        }
    }
}
