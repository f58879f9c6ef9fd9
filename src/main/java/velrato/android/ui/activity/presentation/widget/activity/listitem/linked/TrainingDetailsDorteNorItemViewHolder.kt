/*
 * Binds one linked diary-day entry that groups several activities and drives how it looks in
 * action mode. Clicks on the top layout, touches on the drag icon and the listener classes built
 * by createViewHolderBuilder all feed the day list's shared listeners with the linked item, so the
 * item property must be set before any of them fire. enterActionMode turns on CHANGING layout
 * animation, updates nested ADVANCED rows and the selection views, then animates selectionLayout
 * in; a transition listener turns the animation off when it finishes. exitActionMode mirrors these
 * steps, and the swipe rules depend on the action mode and the first activity's date.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import android.animation.LayoutTransition
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.presentation.widget.recyclerview.selectable.SelectableViewHolder
import velrato.android.features.ui.activity.R
import velrato.android.features.ui.activity.databinding.ViewHolderTrainingDetailsLinkedListItemBinding
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem.ActionMode.DEFAULT
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem.ActionMode.REORDER
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem.ActionMode.SELECT
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DisplayDensity
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.ActivityDiaryDayDorteNorListeners
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolder
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolderBuilder
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsAdapter
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityActionModeViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.SwipeableViewHolder

/**
 * ViewHolder for a linked activities item in training details diary day details.
 * The activities of the item are drawn in a nested list inside this view holder's view.
 */
class TrainingDetailsDorteNorItemViewHolder(
    val binding: ViewHolderTrainingDetailsLinkedListItemBinding,
    val viewHolderBuilder: TrainingDetailsActivityItemViewHolderBuilder,
    val listeners: ActivityDiaryDayDorteNorListeners<ActivityDiaryDayItem, DorteNorDiaryDayListItem>,
    val selectionHandler: CanSelectDorteNorItemViewHolder<ActivityDiaryDayItem, DorteNorDiaryDayListItem>
) : CanMoveActivityItemViewHolder(binding.root), ActivityActionModeViewHolder, SwipeableViewHolder,
    SelectableViewHolder {

    var adapter: TrainingDetailsAdapter? = null
    /**
     * Must be assigned before the click, swipe and action-mode methods run; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var item: DorteNorDiaryDayListItem

    init {
        // Tapping anywhere in the bottom layout replays a click on the checkbox, so the checkbox's
        // own click handling serves the whole strip.
        binding.bottomLayout.setOnClickListener {
            binding.checkBox.performClick()
        }
        // Dragging starts as soon as a finger touches the icon; returning false leaves the event
        // unconsumed, so the view's normal touch handling still runs.
        binding.icon.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                listeners.dragListener.onStartDrag(this)
            }
            false
        }
        binding.topLayout.apply {
            // A tap on the header reports the linked item with position 0, the same index a click
            // on its first nested row would give.
            setOnClickListener { listeners.itemClickListener.onItemClicked(item, 0) }
            setOnLongClickListener {
                listeners.longClickListener.onLongClicked(item)
                true
            }
        }
    }

    /**
     * A builder for the nested rows: their clicks, long clicks, thumbnail clicks and partial swipes
     * are reported as ones of this linked item; drags and the advanced-state controls go to the
     * listeners of the day's list.
     */
    fun createViewHolderBuilder() = TrainingDetailsActivityItemViewHolderBuilder(
        LinkedItemClickedListener(this),
        LinkedItemLongClickedListener(this),
        LinkedItemThumbnailClickedListener(this),
        listeners.dragListener,
        viewHolderBuilder.onAdvanceStateClickedListener,
        true
    ).apply { partialSwipeListener = LinkedItemPartialSwipeListener(this@TrainingDetailsDorteNorItemViewHolder) }

    /**
     * Turns off only the CHANGING animation; does nothing if the top layout has no
     * LayoutTransition yet.
     */
    fun disableLayoutTransition() {
        binding.topLayout.layoutTransition?.disableTransitionType(LayoutTransition.CHANGING)
    }

    /**
     * Creates a LayoutTransition on first use, then leaves only CHANGING on at 200 ms, so size
     * changes animate while views that are added or removed switch at once.
     */
    fun enableLayoutTransition() {
        with(binding.topLayout) {
            if (layoutTransition == null) {
                layoutTransition = LayoutTransition()
            }

            with(layoutTransition) {
                setDuration(LayoutTransition.CHANGING, 200L)
                enableTransitionType(LayoutTransition.CHANGING)
                disableTransitionType(LayoutTransition.APPEARING)
                disableTransitionType(LayoutTransition.DISAPPEARING)
                disableTransitionType(LayoutTransition.CHANGE_APPEARING)
                disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING)
            }
        }
    }

    /**
     * The bottom strip is shown in every mode. SELECT also shows the checkbox and hands the
     * current item to the selection handler before refreshing it, REORDER swaps the checkbox for
     * the drag icon, and other modes leave the strip's children as they are.
     */
    fun updateActionModeViews() {
        with(binding) {
            bottomLayout.show()
            when (item.actionMode) {
                SELECT -> {
                    checkBox.show()
                    selectionHandler.item = item
                    selectionHandler.updateSelection()
                }

                REORDER -> {
                    checkBox.hide()
                    icon.show()
                }

                else -> {}
            }
        }
    }

    fun onActionModeStart() {
        binding.recyclerView.show()
    }

    override fun isSwipeable() = item.actionMode == DEFAULT

    override fun canSwipeLeft() = isSwipeable()

    /**
     * A right swipe needs both DEFAULT mode and a first activity dated today.
     */
    override fun canSwipeRight() = isActivityToday()

    /**
     * Compares the first activity's date, set to 00:00:00, with today's timestamp; throws if the
     * list is empty or that activity or its date is null.
     */
    override fun isActivityToday(): Boolean =
        (item.actionMode == DEFAULT) && item.activities[0].activity!!.date!!.withTime(0, 0, 0).isSameAs(Timestamp.Factory.today())

    /**
     * Holds the flag last passed by LinkedItemPartialSwipeListener, whether the swipe is going to
     * become full; it starts as true.
     */
    var partiallySwiped = true
    fun isPartiallySwiped() = partiallySwiped

    fun onActionModeEnd() {
        binding.recyclerView.hide()
    }

    override fun enterActionMode() {
        // CHANGING animation is switched on first so the size changes made by the view updates
        // below animate; the transition listener switches it off again.
        enableLayoutTransition()
        // Action mode always begins with the item collapsed.
        item.isExpanded = false

        // Only the first activity's density decides for all rows; positions with no bound holder
        // return null and are skipped, so rows that are not on screen are not updated here.
        if (item.activities[0].displayDensity == DisplayDensity.ADVANCED) {
            repeat(item.activities.size) { number ->
                binding.recyclerView.findViewHolderForAdapterPosition(number)
                    ?.apply { (this as TrainingDetailsActivityItemViewHolder).enterActionMode() }
            }
        }

        updateActionModeViews()
        val transition = AutoTransition().apply {
            ordering = TransitionSet.ORDERING_TOGETHER
            duration = 200L
        }
        val listener = object : Transition.TransitionListener {
            override fun onTransitionEnd(transition: Transition) {
                disableLayoutTransition()
            }

            override fun onTransitionResume(transition: Transition) {}
            override fun onTransitionPause(transition: Transition) {}
            override fun onTransitionCancel(transition: Transition) {}
            override fun onTransitionStart(transition: Transition) {}
        }
        transition.addListener(listener)
        // Cloning the current constraints and changing only selectionLayout's visibility makes the
        // transition animate that change and the layout shifts it causes.
        val constraintSet = ConstraintSet().apply { clone(binding.topLayout) }
        constraintSet.setVisibility(R.id.selectionLayout, View.VISIBLE)
        // beginDelayedTransition must run before applyTo so the transition captures the old state
        // and animates all changes together over 200 ms.
        TransitionManager.beginDelayedTransition(binding.topLayout, transition)
        constraintSet.applyTo(binding.topLayout)
    }

    override fun updateSelection() {
        selectionHandler.updateSelection()
    }

    override fun exitActionMode() {
        enableLayoutTransition()
        item.isExpanded = false

        with(binding) {
            // The selection controls are hidden at once, before the animated collapse of
            // selectionLayout.
            bottomLayout.hide()
            icon.hide()
            checkBox.hide()
        }

        // Same rule as on entry: only ADVANCED nested rows that are currently bound leave action
        // mode here.
        if (item.activities[0].displayDensity == DisplayDensity.ADVANCED) {
            repeat(item.activities.size) { number ->
                binding.recyclerView.findViewHolderForAdapterPosition(number)
                    ?.apply { (this as TrainingDetailsActivityItemViewHolder).exitActionMode() }
            }
        }

        val constraintSet = ConstraintSet().apply { clone(binding.topLayout) }
        constraintSet.setVisibility(R.id.selectionLayout, View.GONE)
        val transition = AutoTransition().apply {
            ordering = TransitionSet.ORDERING_TOGETHER
            duration = 200L
        }
        val listener = object : Transition.TransitionListener {
            override fun onTransitionEnd(transition: Transition) {
                disableLayoutTransition()
            }

            override fun onTransitionResume(transition: Transition) {}
            override fun onTransitionPause(transition: Transition) {}
            override fun onTransitionCancel(transition: Transition) {}
            override fun onTransitionStart(transition: Transition) {}
        }
        transition.addListener(listener)
        // Same order as in enterActionMode: the delayed transition starts before the constraints
        // are applied.
        TransitionManager.beginDelayedTransition(binding.topLayout, transition)
        constraintSet.applyTo(binding.topLayout)
    }

    /**
     * True when any ADVANCED activity shows many sets: a read-only one (no row to add a set) needs
     * more than 5, an editable one 5 or more. Throws if an activity is null.
     */
    fun hasLongAdvancedItems() = item.activities.any {
        // Example: if both are ADVANCED, a read-only activity with 5 sets gives false and an
        // editable one with 5 sets gives true.
        val isCompact = it.isReadOnly
        val dataItemCount = it.activity!!.sets.size
        (if (isCompact) dataItemCount > 5 else dataItemCount >= 5) && (it.displayDensity == DisplayDensity.ADVANCED)
    }
}
