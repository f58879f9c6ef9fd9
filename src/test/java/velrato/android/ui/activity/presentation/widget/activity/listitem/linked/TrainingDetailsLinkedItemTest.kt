/*
 * Builds ActivityDiaryDayItems around a minimal Activity with a cardio definition and puts two of
 * them into each DorteNorDiaryDayListItem. These items drive TrainingDetailsAdapter directly. One
 * Recorder object fills all six listener slots, and its events are not asserted here. The first
 * test changes the mode over a range of rows; the second binds one view holder to two groups in
 * turn, as recycling would.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem.ActionMode
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DisplayDensity
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.ActivityDiaryDayDorteNorListeners
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolderBuilder
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsAdapter
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityActionModeViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.button.add.TrainingDetailsButtonListItem
import java.util.concurrent.TimeUnit

/** A training day's list with linked activities: how it changes mode, and what a rebound linked row shows. */
@RunWith(RobolectricTestRunner::class)
class TrainingDetailsLinkedItemTest {

    /**
     * Each item takes its local id and guid from id. Everything else is shared: definition 5, a
     * 60-second duration and no sets.
     */
    private fun item(id: Long): ActivityDiaryDayItem {
        val activity = Activity(
            serverId = null, localId = id, definitionId = 5L, userId = 1L, restPeriod = null, intensity = 0,
            duration = Duration(60, TimeUnit.SECONDS), isToday = true, calories = 0, speed = Speed(0f),
            distance = Distance(0f), incline = null, gradient = null, workoutId = null, name = null, workoutDay = null,
            order = 0, exportedTimestamp = null, timestamp = Timestamp.now(), sets = mutableListOf(),
            setType = SetType.REPS, description = null, coachMessage = null, rpe = null, exerciseGroupId = null,
            isDone = false, guid = "g$id", pairId = null, externalId = null, isSynced = false, deleted = false,
            fieldTypes = null, activityCategory = null
        )
        // A CARDIO definition named Run; its type id is passed on to the list item below.
        val definition = ActivityEditableData.DefinitionInfo(
            5L, "Run", Type.CARDIO, Difficulty.BEGINNER, false, true, true, null, false, 5f, 0L
        )
        // Editable data is built from the activity with the default flow config, as the list item
        // constructor takes it.
        val data = ActivityEditableData.fromActivity(ActivityFlowConfig.Builder().build(), activity, definition)
        return ActivityDiaryDayItem(
            id, 5L, null, "Run", null, false, null, false, false, false, definition.type.id, activity,
            1L, 0L, 0L, data, DisplayDensity.DEFAULT, false
        )
    }

    /**
     * One class implements every listener interface the adapter takes, so a single instance can
     * fill every slot.
     */
    private class Recorder : DorteNorItemViewHolder.OnItemClickedListener<ActivityDiaryDayItem, DorteNorDiaryDayListItem>,
        CanSelectDorteNorItemViewHolder.OnCheckBoxChangedListener<ActivityDiaryDayItem, DorteNorDiaryDayListItem>,
        ActivityDiaryDayDorteNorListeners.OnThumbnailClickedListener<ActivityDiaryDayItem, DorteNorDiaryDayListItem>,
        ActivityDiaryDayDorteNorListeners.OnLongClickedListener<ActivityDiaryDayItem, DorteNorDiaryDayListItem>,
        ActivityActionModeViewHolder.OnDragListener,
        TrainingDetailsActivityItemViewHolderBuilder.OnPartialSwipeListener {
        /**
         * A flat log: each callback appends a tag followed by its arguments, so one click adds
         * three entries.
         */
        val events = mutableListOf<Any?>()
        override fun onItemClicked(item: DorteNorDiaryDayListItem, position: Int) { events.addAll(listOf("click", item, position)) }
        override fun onCheckBoxChanged(item: DorteNorDiaryDayListItem, checked: Boolean) { events.addAll(listOf("check", item, checked)) }
        override fun onThumbnailClicked(item: DorteNorDiaryDayListItem, thumbnailSource: String?) { events.addAll(listOf("thumb", item, thumbnailSource)) }
        override fun onLongClicked(item: DorteNorDiaryDayListItem) { events.addAll(listOf("long", item)) }
        override fun onStartDrag(viewHolder: RecyclerView.ViewHolder?) { events.addAll(listOf("drag", viewHolder)) }
        override fun onPartialSwipe(holder: CanMoveActivityItemViewHolder?, isGoingToBeFullySwiped: Boolean) {
            events.addAll(listOf("swipe", holder, isGoingToBeFullySwiped))
        }
    }

    private val recorder = Recorder()
    private val listeners = ActivityDiaryDayDorteNorListeners(recorder, recorder, recorder, recorder, recorder, recorder)
    /**
     * Rows are created and bound through this builder, with its optional parts null and its flag
     * false.
     */
    private val builder = TrainingDetailsActivityItemViewHolderBuilder(null, null, null, null, null, false)

    @Test
    fun updateModePutsEveryRowAndEveryLinkedActivityInTheMode() {
        val single = item(1L)
        val linked = listOf(item(2L), item(3L))
        val group = DorteNorDiaryDayListItem(linked)
        val button = TrainingDetailsButtonListItem()
        val adapter = TrainingDetailsAdapter(builder, listeners, null)
        // Rows in order: a single activity at 0, a linked group at 1 and the add button at 2.
        adapter.items = mutableListOf(single, group, button)

        // The range 0 to 2 covers all three rows.
        adapter.updateMode(ActionMode.REORDER, 0, 2)
        // distinct() collapses to one entry only if every row holds REORDER, including the button
        // and both linked activities inside the group.
        assertEquals(listOf(ActionMode.REORDER), (listOf(single.actionMode, group.actionMode, button.actionMode) + linked.map { it.actionMode }).distinct())
        // In reorder mode the view types are 1 for the single row, 2 for the group and 3 for the
        // button.
        assertEquals(listOf(1, 2, 3), (0..2).map { adapter.getItemViewType(it) })

        adapter.updateMode(ActionMode.DEFAULT, 0, 2)
        // Switching back to the default mode also reaches the group's second linked activity.
        assertSame(ActionMode.DEFAULT, linked[1].actionMode)
    }

    @Test
    fun aRecycledLinkedRowShowsTheSelectionOfTheSelectedGroupItIsBoundTo() {
        // Only create() is run; the activity supplies a context to inflate the row in.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).create().get()
        // The second group is in SELECT mode and selected, while the first keeps the default mode.
        val selected = DorteNorDiaryDayListItem(listOf(item(4L), item(5L))).apply { actionMode = ActionMode.SELECT; select() }
        val adapter = TrainingDetailsAdapter(builder, listeners, null)
        adapter.items = mutableListOf(DorteNorDiaryDayListItem(listOf(item(2L), item(3L))), selected)
        // View type 2 is the linked-group type seen in the first test.
        val holder = adapter.onCreateViewHolder(FrameLayout(host), 2) as TrainingDetailsDorteNorItemViewHolder

        adapter.onBindViewHolder(holder, 0)
        // The same holder is bound first to the unselected group and then to the selected one, as
        // when a recycled row is reused.
        adapter.onBindViewHolder(holder, 1)
        // Both views are visible after the second bind, so they follow the group bound last rather
        // than what the first bind left.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(holder.binding.frame.visibility, holder.binding.checkBox.visibility))
    }
}
