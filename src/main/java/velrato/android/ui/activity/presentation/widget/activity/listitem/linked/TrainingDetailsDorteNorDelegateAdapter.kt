/*
 * Binds a diary group row whose child activities appear in a nested RecyclerView.
 * onCreateViewHolder inflates the linked row layout, looks up its views by hand and pairs the
 * holder with a selection helper. bindViewHolder stores the group on the holder and pushes the
 * group's action mode and selection onto every child. It then refreshes the selection and
 * action-mode views and builds the nested list only the first time a holder is bound. On every
 * bind it replaces the nested adapter's items.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.widget.checkbox.BrandAwareCheckBox
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.widget.recyclerviewdecoration.VerticalSpaceItemDecoration
import velrato.android.features.ui.activity.R
import velrato.android.features.ui.activity.databinding.ViewHolderTrainingDetailsLinkedListItemBinding
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.ActivityDiaryDayDorteNorListeners
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolderBuilder
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsAdapter
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityDiaryDayItemAnimator

/**
 * Delegate for one view type. It shares one view holder builder and one listener set across all
 * rows it creates.
 */
internal class TrainingDetailsDorteNorDelegateAdapter(
    private val viewHolderBuilder: TrainingDetailsActivityItemViewHolderBuilder,
    private val listeners: ActivityDiaryDayDorteNorListeners<
        ActivityDiaryDayItem,
        DorteNorDiaryDayListItem
        >
) : ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself. The cast requires
        // the layout's root to be a ConstraintLayout.
        val root = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_holder_training_details_linked_list_item, parent, false) as ConstraintLayout
        // Each requireViewById throws if its id is absent, so the layout must contain all seven
        // views.
        val binding = ViewHolderTrainingDetailsLinkedListItemBinding(
            root, root.requireViewById<FrameLayout>(R.id.frame), root.requireViewById<ConstraintLayout>(R.id.top_layout),
            root.requireViewById<ConstraintLayout>(R.id.bottom_layout), root.requireViewById<View>(R.id.divider),
            root.requireViewById<BrandAwareCheckBox>(R.id.check_box), root.requireViewById<ImageView>(R.id.icon),
            root.requireViewById<RecyclerView>(R.id.recycler_view)
        )

        // The selection helper wraps the row's root view and reuses the checkbox listener from the
        // shared listener set.
        return TrainingDetailsDorteNorItemViewHolder(
            binding,
            viewHolderBuilder,
            listeners,
            CanSelectDorteNorItemViewHolder(binding.rootView, listeners.onCheckBoxChangedListener)
        )
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // Both casts assume this delegate is only called for its own view type; any other holder
        // or item throws ClassCastException.
        val diaryDayHolder = holder as TrainingDetailsDorteNorItemViewHolder
        val diaryDayItem = item as DorteNorDiaryDayListItem

        // The item is stored first, because the selection handler and the nested item list below
        // both read it from the holder.
        diaryDayHolder.item = diaryDayItem

        // Children take the group's action mode and selection, so nested rows render in step with
        // their group.
        diaryDayItem.activities.forEach { activity ->
            activity.actionMode = diaryDayItem.actionMode
            activity.isSelected = diaryDayItem.isSelected
        }
        // partiallySwiped is the negation of hasLongAdvancedItems().
        diaryDayHolder.partiallySwiped = !diaryDayHolder.hasLongAdvancedItems()

        // Selection and action-mode views are refreshed on every bind, as a recycled holder keeps
        // the views of the group it showed before.
        with(diaryDayHolder) {
            disableLayoutTransition()
            selectionHandler.item = diaryDayItem
            selectionHandler.updateSelection()
            // In any mode other than DEFAULT, the frame is shown and the action-mode views are
            // updated. Otherwise the frame, checkbox, icon and bottom layout are all hidden.
            if (diaryDayItem.actionMode != ActivityDiaryDayItem.ActionMode.DEFAULT) {
                diaryDayHolder.updateActionModeViews()
                binding.frame.show()
            } else {
                binding.frame.hide()
                binding.checkBox.hide()
                binding.icon.hide()
                binding.bottomLayout.hide()
            }
        }

        // A null adapter marks a holder that has never been set up. Without this check, every
        // rebind would add another item decoration and the offsets would stack.
        if (diaryDayHolder.binding.recyclerView.adapter == null) {
            with(diaryDayHolder) {
                binding.recyclerView.layoutManager = LinearLayoutManager(diaryDayHolder.itemView.context)
                binding.recyclerView.itemAnimator = ActivityDiaryDayItemAnimator()

                // A fresh builder carrying this holder's own thumbnail, click, long click and partial swipe listeners
                adapter = TrainingDetailsAdapter(
                    createViewHolderBuilder(),
                    listeners,
                    null
                )

                // The spacing is passed negated; a dimension of 8 px becomes -8.
                val offset = diaryDayHolder.itemView.resources.getDimensionPixelSize(R.dimen.ad__spacing_s)
                binding.recyclerView.addItemDecoration(VerticalSpaceItemDecoration(-offset, false))
                binding.recyclerView.adapter = adapter
            }
        }

        // Update only the subitems
        diaryDayHolder.adapter!!.run {
            // toMutableList gives the adapter a new list. notifyDataSetChanged then redraws every
            // child row without diffing.
            this.items = diaryDayHolder.item.activities.toMutableList<ListItem>()
            notifyDataSetChanged()
        }
    }
}
