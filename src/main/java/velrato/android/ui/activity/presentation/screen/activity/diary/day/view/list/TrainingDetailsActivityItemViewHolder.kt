/*
 * Renders one activity entry of a diary day list and routes its touches. bind stores an
 * ActivityDiaryDayItem in currentItem and wires the click and long-click listeners. Unless
 * skipBind is set, it also refreshes the thumbnail, texts, action-mode views, the strength or
 * cardio data collection and the done checkmark. enterActionMode and exitActionMode animate the
 * same ConstraintLayout through ConstraintSet transitions, and exitActionMode rebinds the data
 * collection once its transition ends. The companion functions take the holder as a parameter and
 * change its shared touch state (swiping, touchStartX/Y), which the swipe queries canSwipeLeft,
 * canSwipeRight and isSwipeable read; every member that reads currentItem needs bind to have run
 * first.
 */
package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.MotionEvent
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.postToParent
import velrato.android.common.extensions.setInvisible
import velrato.android.common.extensions.show
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.recyclerview.selectable.SelectableViewHolder
import velrato.android.features.ui.activity.R
import velrato.android.features.ui.activity.databinding.ViewHolderTrainingDetailsActivityListItemBinding
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.detail.view.CardioDataCollectionView
import velrato.android.ui.activity.presentation.screen.activity.detail.view.StrengthSetCollectionView
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DisplayDensity
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityActionModeViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder
import velrato.android.ui.activity.presentation.widget.activity.listitem.SwipeableViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.CanMoveActivityItemViewHolder
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.abs

/**
 * All callbacks and flags are copied once from the builder at construction, so they stay fixed for
 * the life of the holder while currentItem changes on each bind.
 */
class TrainingDetailsActivityItemViewHolder(val binding: ViewHolderTrainingDetailsActivityListItemBinding,
                                            builderTrainingDetails: TrainingDetailsActivityItemViewHolderBuilder) :
    CanMoveActivityItemViewHolder(binding.root),
    ActivityActionModeViewHolder,
    ActivityListItemViewHolderBuilder.IActivityListItemViewHolder,
    SwipeableViewHolder,
    SelectableViewHolder {

    /**
     * When false, the checkbox is hidden and isActionModeEnabled reports false for the SELECT
     * action mode.
     */
    val selectionEnabled = builderTrainingDetails.selectionEnabled
    @JvmField val onLongClickedListener: TrainingDetailsActivityItemViewHolderBuilder.OnLongClickedListener? = builderTrainingDetails.onLongClickedListener
    @JvmField val onItemClickedListener: ActivityListItemViewHolderBuilder.OnItemClickedListener<ActivityDiaryDayItem>? = builderTrainingDetails.onItemClickedListener
    @JvmField val onThumbnailClickedListener: TrainingDetailsActivityItemViewHolderBuilder.OnThumbnailClickedListener? = builderTrainingDetails.onThumbnailClickedListener
    val onCheckBoxChangedListener: ActivityListItemViewHolderBuilder.OnCheckBoxChangedListener<ActivityDiaryDayItem>? = builderTrainingDetails.onCheckBoxChangedListener
    @JvmField val onDragListener: ActivityActionModeViewHolder.OnDragListener? = builderTrainingDetails.onDragListener
    @JvmField val onAdvanceStateClickedListener: TrainingDetailsActivityItemViewHolderBuilder.OnAdvanceStateClickedListener? = builderTrainingDetails.onAdvanceStateClickedListener
    @JvmField val onPartialSwipeListener: TrainingDetailsActivityItemViewHolderBuilder.OnPartialSwipeListener? = builderTrainingDetails.onPartialSwipeListener
    /**
     * When true, bindStrengthData installs the tap-versus-partial-swipe touch handling even for
     * items whose set count would still allow swiping.
     */
    val swipeLocked = builderTrainingDetails.swipeLocked

    /**
     * Compared directly with MotionEvent coordinates, so it is measured in pixels, not dp: a
     * horizontal move of 21 pixels counts as a swipe, 20 does not.
     */
    val swipeSlop = 20
    /**
     * A gesture must end in under 150 ms of downTime-to-eventTime to count as a tap in
     * bindStrengthData.
     */
    val tapTimeoutMillis = 150
    /**
     * Recorded on ACTION_DOWN by the partial-swipe touch listener and compared on later MOVE and
     * UP events of the same gesture.
     */
    var touchStartX = 0f
    var touchStartY = 0f
    /**
     * Returned by isSwipeable; bindStrengthData sets it from the set count and the touch listener
     * flips it during a gesture, while the cardio and collapsed paths reset it to true.
     */
    var swiping = true

    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var durationFormatter: DurationFormatter

    /**
     * Accessing this before the first bind throws UninitializedPropertyAccessException, so none of
     * the update or action-mode methods may be called before bind.
     */
    lateinit var currentItem: ActivityDiaryDayItem

    init {
        // Injection must happen before bind, which uses imageLoader and durationFormatter.
        InjectorActivityUI.component(binding.root).inject(this)

        // Consume clicks on the drag overlay
        binding.dragOverlay.setOnClickListener { }
        // Returning false leaves the event unconsumed, so the ACTION_DOWN both starts the drag
        // immediately and still reaches the views below.
        binding.actionContainer.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                onDragListener?.onStartDrag(this)
            }
            false
        }
    }

    /**
     * The data block appears only in ADVANCED density while no action mode is active; in every
     * other case the touch state is reset and the bottom container is re-anchored under the title.
     */
    fun updateDataCollectionVisibility() {
        if (currentItem.displayDensity == DisplayDensity.ADVANCED && currentItem.actionMode == ActivityDiaryDayItem.ActionMode.DEFAULT) {
            binding.dataContainer.show()
            val data = currentItem.editableData
            // Note
            val note = buildNoteText(data)
            // buildNoteText yields an empty string when both notes are null or empty, which hides
            // the note view.
            if (note.isNotEmpty()) {
                binding.noteText.text = note
                binding.noteText.show()
            } else {
                binding.noteText.hide()
            }
            // The bottom container is anchored under note_text here, matching the constraint
            // exitActionMode sets for ADVANCED density.
            val dataParams = binding.bottomContainer.layoutParams as ConstraintLayout.LayoutParams
            dataParams.topToBottom = velrato.android.features.ui.activity.R.id.note_text

            if (data.definition.isStrength()) {
                binding.cardioDataCollection.hide()
                binding.strengthDataCollection.show()
                // post defers binding to a later turn of the UI thread's message queue, after the
                // collection has been shown; its click listener reads holder.currentItem at click
                // time, not at post time.
                binding.strengthDataCollection.post {
                    bindStrengthData(binding.strengthDataCollection, data, this)
                }
            } else {
                // Cardio items are always swipeable, so the flag and any touch listeners left by
                // an earlier strength item bound to this holder are cleared.
                swiping = true
                binding.container.setOnTouchListener(null)
                binding.noteText.setOnTouchListener(null)
                binding.strengthDataCollection.hide()
                binding.cardioDataCollection.show()
                binding.cardioDataCollection.post {
                    bindCardioData(binding.cardioDataCollection, data, this)
                }
            }
        } else {
            swiping = true
            binding.container.setOnTouchListener(null)
            binding.noteText.setOnTouchListener(null)
            binding.dataContainer.hide()
            binding.noteText.hide()
            (binding.bottomContainer.layoutParams as ConstraintLayout.LayoutParams).topToBottom =
                velrato.android.features.ui.activity.R.id.title
        }
    }

    /**
     * The checked state is read after a post and changed only for eligible items; an ineligible
     * item keeps whatever checked state the view already had.
     */
    fun updateCheckboxVisibility() {
        if (selectionEnabled && !currentItem.isReadOnly) {
            binding.checkbox.postToParent()
            binding.checkbox.post {
                val eligibleForSelection = onCheckBoxChangedListener?.isEligibleForSelection(currentItem) == true
                if (eligibleForSelection) {
                    binding.checkbox.isChecked = onCheckBoxChangedListener?.isSelected(currentItem) == true
                }
            }
        } else {
            binding.checkbox.hide()
        }
    }

    /**
     * Resets alpha and scale because animateDone and startUndoneAnimation leave the checkmark at
     * intermediate values; both animations call this on end to settle the final state.
     */
    fun updateDoneCheckmark() {
        if (currentItem.isDone) {
            binding.doneCheckmark.alpha = 1f
            binding.doneCheckmark.scaleX = 1f
            binding.doneCheckmark.scaleY = 1f
            binding.doneCheckmark.show()
        } else {
            binding.doneCheckmark.setInvisible()
        }
    }

    /**
     * Left swipe is allowed only when the item is draggable, that is editable and in DEFAULT
     * action mode.
     */
    override fun canSwipeLeft() = isDraggable()

    override fun canSwipeRight() = isActivityToday()

    override fun isSwipeable(): Boolean {
        return swiping
    }

    /**
     * Also gates the partial-swipe touch handling in bindStrengthData.
     */
    override fun isDraggable(): Boolean {
        return currentItem.actionMode == ActivityDiaryDayItem.ActionMode.DEFAULT
            && !currentItem.isReadOnly
    }

    override fun isActivityToday(): Boolean {
        if (currentItem.actionMode == ActivityDiaryDayItem.ActionMode.DEFAULT
            && !currentItem.isReadOnly
        ) {
            // Requires a non-null activity and date; the date truncated to 00:00:00 is compared
            // with Timestamp.Factory.today(), so right swipe is offered only for entries dated
            // today.
            val timestampForStartOfToday = currentItem.activity!!.date!!.withTime(0, 0, 0)
            val startOfTomorrow = Timestamp.Factory.today()
            return timestampForStartOfToday.isSameAs(startOfTomorrow)
        }

        return false
    }

    /**
     * SELECT needs selection enabled and an editable item, REORDER needs a drag listener; DEFAULT
     * always returns false.
     */
    fun isActionModeEnabled(): Boolean {
        return when (currentItem.actionMode) {
            ActivityDiaryDayItem.ActionMode.SELECT -> selectionEnabled && !currentItem.isReadOnly

            ActivityDiaryDayItem.ActionMode.REORDER -> onDragListener != null

            else -> false
        }
    }

    override fun enterActionMode() {
        // Clearing skipBind makes the next bind run its full visual refresh again.
        currentItem.skipBind = false
        // With no drag listener in DEFAULT density there is nothing to show or collapse, so no
        // transition is started.
        if (onDragListener == null
            && currentItem.displayDensity == DisplayDensity.DEFAULT) {
            return
        }

        val enableActionModeViews = isActionModeEnabled()
        if (enableActionModeViews) {
            updateActionModeViews()
        }
        val tableLayout = binding.container
        val set = ConstraintSet()

        // Cloning captures the current constraints so that only the changes below differ from the
        // on-screen layout.
        set.clone(tableLayout)
        if (enableActionModeViews) {
            set.setVisibility(R.id.action_container, View.VISIBLE)
        }
        // In ADVANCED density the data and note are collapsed and the bottom container is
        // re-anchored under the title for the duration of the action mode.
        if (currentItem.displayDensity == DisplayDensity.ADVANCED) {
            set.connect(R.id.bottom_container, ConstraintSet.TOP, R.id.title, ConstraintSet.BOTTOM)
            set.setVisibility(R.id.data_container, View.GONE)
            set.setVisibility(R.id.note_text, View.GONE)
        }

        val autoTransition = AutoTransition().apply {
            ordering = TransitionSet.ORDERING_TOGETHER
            duration = 200
        }
        // beginDelayedTransition has to precede applyTo so the transition records the starting
        // layout and animates all changes together over 200 ms.
        TransitionManager.beginDelayedTransition(tableLayout, autoTransition)
        set.applyTo(tableLayout)
    }

    /**
     * REORDER shows the drag handle and the overlay whose empty click listener swallows taps;
     * SELECT shows the checkbox and syncs its checked state.
     */
    fun updateActionModeViews() {
        when (currentItem.actionMode) {
            ActivityDiaryDayItem.ActionMode.SELECT -> {
                binding.checkbox.show()
                updateCheckboxVisibility()
            }
            ActivityDiaryDayItem.ActionMode.REORDER -> {
                binding.dragHandler.show()
                binding.dragOverlay.show()
            }
            else -> {
            }
        }
    }

    override fun updateSelection() {
        updateCheckboxVisibility()
    }

    /**
     * The action-mode views are hidden at once, outside the transition, and only the container
     * layout changes are animated.
     */
    override fun exitActionMode() {
        currentItem.skipBind = false
        binding.dragHandler.hide()
        binding.checkbox.hide()
        binding.dragOverlay.hide()

        if (onDragListener != null
            || currentItem.displayDensity == DisplayDensity.ADVANCED) {

            val autoTransition = AutoTransition().apply {
                ordering = TransitionSet.ORDERING_TOGETHER
                duration = 200
            }

            val layout = binding.container
            val constraintSet = ConstraintSet()
            constraintSet.clone(layout)
            constraintSet.setVisibility(R.id.action_container, View.GONE)
            if (currentItem.displayDensity == DisplayDensity.ADVANCED) {
                constraintSet.setVisibility(R.id.data_container, View.VISIBLE)
                // note_text is restored only when there is note text, mirroring
                // updateDataCollectionVisibility.
                if (buildNoteText(currentItem.editableData).isNotEmpty()) {
                    constraintSet.setVisibility(R.id.note_text, View.VISIBLE)
                }
                constraintSet.connect(R.id.bottom_container, ConstraintSet.TOP, R.id.note_text, ConstraintSet.BOTTOM)
                autoTransition.addListener(object : Transition.TransitionListener {
                    override fun onTransitionStart(transition: Transition) {}

                    override fun onTransitionEnd(transition: Transition) {
                        // Running after the transition ends re-posts the strength or cardio
                        // binding and restores the touch state once the data container is visible
                        // again.
                        updateDataCollectionVisibility()
                    }

                    override fun onTransitionCancel(transition: Transition) {}

                    override fun onTransitionPause(transition: Transition) {}

                    override fun onTransitionResume(transition: Transition) {}
                })
            }
            TransitionManager.beginDelayedTransition(layout, autoTransition)
            constraintSet.applyTo(layout)
        }
    }

    override fun bind(item: ActivityListItem) {
        // Throws ClassCastException for any ActivityListItem that is not an ActivityDiaryDayItem.
        currentItem = item as ActivityDiaryDayItem
        if (onThumbnailClickedListener != null && !currentItem.isReadOnly) {
            binding.thumbnail.setOnClickListener {
                onThumbnailClickedListener.onThumbnailClicked(currentItem)
            }
        } else {
            binding.thumbnail.setOnClickListener(null)
        }

        // The condition reduces to an editable item or DEFAULT action mode, so read-only items
        // stay clickable only outside action modes.
        if (onItemClickedListener != null
            && (!currentItem.isReadOnly ||
                currentItem.isReadOnly && currentItem.actionMode == ActivityDiaryDayItem.ActionMode.DEFAULT)) {
            binding.container.setOnClickListener {
                onItemClickedListener.onItemClicked(currentItem)
            }
            val detailsListener = View.OnClickListener {
                onItemClickedListener.onItemClicked(currentItem)
            }
            binding.noteText.setOnClickListener(detailsListener)
        } else {
            binding.container.setOnClickListener(null)
        }

        // Long click is offered only for editable items in DEFAULT mode; returning true consumes
        // the press so no click follows it.
        if (onLongClickedListener != null
            && !currentItem.isReadOnly
            && currentItem.actionMode == ActivityDiaryDayItem.ActionMode.DEFAULT) {

            binding.container.setOnLongClickListener {
                onLongClickedListener.onLongClicked(currentItem)
                true
            }
        } else {
            binding.container.setOnLongClickListener(null)
        }

        // When skipBind is set, only the listeners above are refreshed and all visual state is
        // left as it was.
        if (!item.skipBind) {
            // Action views are shown only when a drag listener exists, an action mode is active
            // and isActionModeEnabled agrees; otherwise every action view is hidden.
            if (onDragListener != null && currentItem.actionMode != ActivityDiaryDayItem.ActionMode.DEFAULT) {
                if (isActionModeEnabled()) {
                    updateActionModeViews()
                    binding.actionContainer.show()
                }
            } else {
                binding.actionContainer.hide()
                binding.checkbox.hide()
                binding.dragHandler.hide()
                binding.dragOverlay.hide()
            }

            updateCheckboxVisibility()
            // The image is looked up by currentItem.title at the 180x180 thumbnail path, with
            // iconResId shown as placeholder.
            imageLoader.load(currentItem.title, ImageQualityPath.ACTIVITY_THUMB_180_180)
                .centerCrop()
                .placeholder(currentItem.iconResId)
                .into(binding.thumbnail)
            binding.title.text = currentItem.subtitle
            if (currentItem.displayDensity == DisplayDensity.DEFAULT) {
                val activity = currentItem.activity!!

                // In DEFAULT density the note icon shows when either note is non-empty and the
                // activity's note is not hidden; other densities never show it.
                if (activity.note.isNullOrEmpty() && activity.personalNote.isNullOrEmpty()) {
                    binding.noteIcon.hide()
                } else if (!activity.isNoteHidden) {
                    binding.noteIcon.show()
                } else {
                    binding.noteIcon.hide()
                }
            } else {
                binding.noteIcon.hide()
            }
            // A null id is treated as 0, so the icon appears only for a positive resource id; the
            // note icon then becomes INVISIBLE, keeping its space.
            if ((currentItem.externalSourceIconResId ?: 0) > 0 ) {
                binding.externalSourceImage.setImageResource(currentItem.externalSourceIconResId!!)
                binding.externalSourceImage.show()
                binding.noteIcon.visibility = View.INVISIBLE
            } else {
                binding.externalSourceImage.hide()
            }

            var bottomText = ""
            if (currentItem.displayDensity == DisplayDensity.DEFAULT) {
                // Example: count 0 gives the duration formatted in VERY_SHORT form from seconds,
                // count 1 gives the muscles plural for the number of muscle groups, and any other
                // count, including null, gives an empty first part.
                bottomText = if (currentItem.count == null || currentItem.count != 1 ) {
                    if (currentItem.count != null && currentItem.count == 0 ) {
                        "${durationFormatter
                            .format(currentItem.activity!!.duration, DurationFormatter.DurationFormat.VERY_SHORT, TimeUnit.SECONDS)}"
                    } else {
                        ""
                    }
                } else {
                    val count = currentItem.activity!!.muscleGroups.size
                    val text =  itemView.resources
                        .getQuantityString(R.plurals.muscles, count, count)
                    text

                }

                // The separator is appended in DEFAULT density even when the first part is empty,
                // so such text begins with the separator.
                bottomText += "   \u2022   "
            }

            // Done items show the kcal string; others show the accessory, or the unassigned string
            // when the accessory is null or empty.
            bottomText += if (currentItem.isDone) {
                val kcalText =  itemView.resources
                    .getString(R.string.x_kcal, currentItem.activity!!.kcal)

                kcalText
            } else {
                var secondaryText = currentItem.accessory

                if (secondaryText.isNullOrEmpty()) {
                    secondaryText = itemView.resources.getString(R.string.unassigned)
                }

                secondaryText
            }

            var visibility = View.GONE
            // The RPE value is read only for done items with showRpe set; its
            // selectedDrawableResId becomes the icon after one more separator.
            val learningPathLevel =
                if (currentItem.showRpe && currentItem.isDone)
                    currentItem.activity?.rpe
                else
                    null

            if (currentItem.showRpe && currentItem.isDone && learningPathLevel != null) {
                bottomText += "   \u2022   "

                val levelIcon = learningPathLevel.selectedDrawableResId

                visibility = View.VISIBLE
                binding.rpeIcon.setImageResource(levelIcon)
            }

            binding.rpeIcon.visibility = visibility
            binding.subtitle.text = bottomText
            // noteIcon is not GONE when it is shown or made INVISIBLE by the external source
            // branch, which picks spacing_normal; the chosen size becomes the left padding and the
            // other sides are zeroed.
            val paddingEnd = if (binding.noteIcon.visibility != View.GONE) R.dimen.spacing_normal else R.dimen.spacing_large
            binding.subtitle.setPadding(
                itemView.resources.getDimensionPixelSize(paddingEnd),
                0,
                0,
                0
            )

            updateDataCollectionVisibility()

            // The done animation runs only when the done state changed on an enabled item whose
            // activity was last modified recently enough.
            if (currentItem.hasDoneStateChanged() && currentItem.enabled) {
                val endTime = currentItem.activity!!.lastModified.toMillis()
                val startOfTomorrowMillis = Timestamp.Factory.today().toMillis()
                // Allow a small delta before the start of today.
                val isInCurrentDayWithOffset = endTime >= startOfTomorrowMillis - 200

                if (isInCurrentDayWithOffset) {
                    // Waiting for a global layout gives greenBackground a measured width, which
                    // animateDone uses as the reveal radius.
                    binding.greenBackground.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // Removing the listener first makes the animation run once per bind,
                            // not on every later layout.
                            binding.greenBackground.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            try {
                                if (currentItem.isDone) {
                                    // ViewAnimationUtils.createCircularReveal throws
                                    // IllegalStateException for a view that is not attached, which
                                    // the catch below absorbs.
                                    animateDone(this@TrainingDetailsActivityItemViewHolder)
                                } else {
                                    startUndoneAnimation(this@TrainingDetailsActivityItemViewHolder)
                                }
                            } catch (ignore: IllegalStateException) {
                                // Nothing to animate.
                            }
                        }
                    })
                } else {
                    updateDoneCheckmark()
                }
            } else {
                updateDoneCheckmark()
            }
        }
    }

    companion object {

        /**
         * Example: workout note A and personal note B give "A", two newlines and "B"; only B gives
         * "B"; only A gives "A"; neither gives an empty string.
         */
        fun buildNoteText(data: ActivityEditableData): String {
            val builder = StringBuilder()
            val personalNoteText = data.personalNote ?: ""
            val workoutNoteText = data.workoutNote ?: ""

            builder.append(workoutNoteText)
            if (personalNoteText.isNotEmpty()) {
                if (workoutNoteText.isNotEmpty()) {
                    builder.appendLine()
                    builder.appendLine()
                }
                builder.append(personalNoteText)
            }

            return builder.toString()
        }

        fun bindCardioData(
            cardioView: CardioDataCollectionView,
            data: ActivityEditableData,
            holder: TrainingDetailsActivityItemViewHolder
        ) {
            // The listener forwards each data click to the holder's advance-state listener with
            // holder.currentItem read at click time.
            cardioView.bindData(data, object : CardioDataCollectionView.Listener {
                override fun onDurationClicked() {
                    holder.onAdvanceStateClickedListener?.onDurationClicked(holder.currentItem)
                }

                override fun onDistanceClicked() {
                    holder.onAdvanceStateClickedListener?.onDistanceClicked(holder.currentItem)
                }

                override fun onSpeedClicked() {
                    holder.onAdvanceStateClickedListener?.onSpeedClicked(holder.currentItem)
                }

                override fun onRestClicked() {
                    holder.onAdvanceStateClickedListener?.onRestClicked(holder.currentItem)
                }
            })
        }

        fun bindStrengthData(
            strengthView: StrengthSetCollectionView,
            data: ActivityEditableData,
            holder: TrainingDetailsActivityItemViewHolder
        ) {
            strengthView.bindData(data, object : StrengthSetCollectionView.Listener {
                override fun onAddClicked() {
                    holder.onAdvanceStateClickedListener?.addSet(holder.currentItem)
                }

                override fun onSetClicked(setIndex: Int) {
                    holder.onAdvanceStateClickedListener?.onSetEditRequested(holder.currentItem, setIndex)
                }

                override fun onRestClicked(restIndex: Int) {
                    holder.onAdvanceStateClickedListener?.onRestSetClicked(holder.currentItem, restIndex)
                }
            })

            // Example: with 5 sets, the item stays swipeable only if canAddSet is false; with 4
            // sets it is swipeable either way and with 6 it never is.
            val isSwipeable: Boolean = if (strengthView.canAddSet(strengthView.data.size)) {
                strengthView.data.size < 5
            } else {
                strengthView.data.size <= 5
            }

            holder.swiping = isSwipeable

            // When swiping is locked or the set list is large, touches on container and note are
            // inspected here to tell taps from partial swipes.
            if (holder.swipeLocked || !isSwipeable) {
                // Tell taps apart from partial swipes
                val onPartialSwipeListener: (View, MotionEvent) -> Boolean = { _, event ->
                    var handled = false
                    if (holder.isActivityToday() || holder.isDraggable()) {
                        // All handling happens only for items that can swipe right or left;
                        // otherwise the listener returns false and lets the events pass through.
                        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                            holder.touchStartX = event.x
                            holder.touchStartY = event.y
                        } else if (event.actionMasked == MotionEvent.ACTION_MOVE && abs(holder.touchStartX - event.x) > holder.swipeSlop) {
                            holder.swiping = true
                            holder.onPartialSwipeListener?.onPartialSwipe(holder, true)
                        } else if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
                            val dx = abs(holder.touchStartX - event.x)
                            val dy = abs(holder.touchStartY - event.y)
                            // downTime and eventTime are both milliseconds, so this is how long
                            // the gesture lasted.
                            val timeSpan = abs(event.downTime - event.eventTime)

                            // Example: down at (100, 50) and up at (110, 55) after 90 ms has dx
                            // 10, dy 5 and span 90, so it counts as a tap; the same move over 200
                            // ms ends the partial swipe instead.
                            if (dx < holder.swipeSlop && dy < holder.swipeSlop && timeSpan < holder.tapTimeoutMillis ) {
                                // Little movement in a short time is treated as a click
                                holder.onItemClickedListener?.onItemClicked(holder.currentItem)
                                // Only a recognised tap is consumed; every other event returns
                                // false so the default click and swipe handling still sees it.
                                handled = true
                            } else {
                                holder.swiping = false
                                holder.onPartialSwipeListener?.onPartialSwipe(holder, false)
                            }
                        }
                    }
                    handled
                }
                // The same lambda serves both views, so both share holder.touchStartX and
                // touchStartY.
                holder.binding.container.setOnTouchListener { view, event -> onPartialSwipeListener(view, event) }
                holder.binding.noteText.setOnTouchListener { view, event -> onPartialSwipeListener(view, event) }
            } else {
                holder.binding.container.setOnTouchListener(null)
                holder.binding.noteText.setOnTouchListener(null)
            }
        }

        /**
         * Timeline: reveal and green fade run from 0 to 400 ms, the checkmark grows from half size
         * with overshoot from 250 to 650 ms, and the sparkles expand and fade from 300 to 1100 ms,
         * after which updateDoneCheckmark sets the final checkmark state.
         */
        fun animateDone(holder: TrainingDetailsActivityItemViewHolder) {
            val greenBackground = holder.binding.greenBackground
            val doneCheckmark = holder.binding.doneCheckmark
            val sparkles = holder.binding.sparkles
            // Reset the views involved in the animation
            greenBackground.show()
            greenBackground.alpha = 1f
            doneCheckmark.show()
            doneCheckmark.alpha = 0f
            doneCheckmark.scaleX = 0.5f
            doneCheckmark.scaleY = 0.5f
            sparkles.show()
            sparkles.scaleX = 0f
            sparkles.scaleY = 0f
            sparkles.alpha = 1f

            // The reveal grows from radius 0 to the background's width, centred on the left edge
            // at half the item height.
            val reveal = ViewAnimationUtils.createCircularReveal(
                greenBackground, 0,
                holder.itemView.height / 2,
                0f,
                greenBackground.width.toFloat()
            )
            reveal.interpolator = DecelerateInterpolator()
            reveal.duration = 400
            reveal.start()

            val fadeGreen = greenBackground.animate().apply {
                alpha(0f)
                duration = 400
                interpolator = DecelerateInterpolator()
                startDelay = 0
            }
            fadeGreen.start()

            val checkFillIn = doneCheckmark.animate().alpha(1f).scaleX(1f).scaleY(1f).apply {
                duration = 400
                interpolator = OvershootInterpolator(3f)
                startDelay = 250
            }
            checkFillIn.start()

            val sparklesScale = sparkles.animate().alpha(0f).scaleX(1.8f).scaleY(1.8f).apply {
                duration = 800
                interpolator = DecelerateInterpolator()
                startDelay = 300
                setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        // The sparkles jump to 0.3 scale when the delayed animation actually
                        // starts, so they grow from 0.3 to 1.8 rather than from the reset value of
                        // 0.
                        holder.binding.sparkles.scaleX = 0.3f
                        holder.binding.sparkles.scaleY = 0.3f
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        holder.updateDoneCheckmark()
                    }
                })
            }
            sparklesScale.start()
        }

        /**
         * The checkmark is forced to full size and opacity, then shrinks to half size while fading
         * out over 200 ms, and updateDoneCheckmark settles it according to the item's current done
         * state.
         */
        fun startUndoneAnimation(holder: TrainingDetailsActivityItemViewHolder) {
            val doneCheckmark = holder.binding.doneCheckmark
            doneCheckmark.show()
            doneCheckmark.alpha = 1f
            doneCheckmark.scaleX = 1f
            doneCheckmark.scaleY = 1f

            val removeCheckAnimation = doneCheckmark.animate().apply {
                alpha(0f)
                scaleX(0.5f)
                scaleY(0.5f)
                duration = 200
                interpolator = AccelerateInterpolator()
                startDelay = 0
                setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        holder.updateDoneCheckmark()
                    }
                })
            }
            removeCheckAnimation.start()
        }
    }
}
