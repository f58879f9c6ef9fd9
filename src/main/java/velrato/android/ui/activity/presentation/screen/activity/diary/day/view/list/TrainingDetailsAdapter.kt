/*
 * Shows a training day's rows by sending each item's view type to one of three delegates: 2 goes
 * to the linked-group delegate, 3 to the footer buttons, and any other value to the
 * single-activity delegate. Callers fill or edit the public items list. The adapter keeps the
 * RecyclerView it is attached to, so that updateMode can reach on-screen holders directly.
 * updateMode first writes the new action mode into every item, then animates the visible holders
 * and asks for a rebind of every other row.
 */
package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityActionModeViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.button.add.TrainingDetailsButtonDelegateAdapter
import velrato.android.ui.activity.presentation.widget.activity.listitem.button.add.TrainingDetailsButtonListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.DorteNorDiaryDayListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.TrainingDetailsDorteNorDelegateAdapter

/**
 * The list of a training day: single activities (view type 1), linked activity groups (2) and the
 * footer buttons (3). The button listener is null for nested lists, which show no footer.
 */
class TrainingDetailsAdapter(
    viewHolderBuilder: TrainingDetailsActivityItemViewHolderBuilder,
    dorteNorListeners: ActivityDiaryDayDorteNorListeners<ActivityDiaryDayItem, DorteNorDiaryDayListItem>,
    buttonListener: TrainingDetailsButtonDelegateAdapter.OnTrainingDetailsButtonClickedListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning or editing this list calls no notify method; the adapter only learns of changes
     * through notify calls made after the edit.
     */
    var items: MutableList<ListItem> = mutableListOf()

    private val activityDelegate = TrainingDetailsDelegateAdapter(viewHolderBuilder)
    private val dorteNorDelegate = TrainingDetailsDorteNorDelegateAdapter(viewHolderBuilder, dorteNorListeners)
    private val buttonDelegate = TrainingDetailsButtonDelegateAdapter(buttonListener)

    /**
     * Set only while the adapter is attached. When it is null, updateMode finds no holders and
     * rebinds every row instead.
     */
    private var recyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    override fun getItemCount() = items.size

    /**
     * The item's own view type picks the delegate in both onCreateViewHolder and onBindViewHolder,
     * so the two when blocks must map the same numbers to the same delegates.
     */
    override fun getItemViewType(position: Int) = items[position].getViewType()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            // Type 1, and any type not listed, falls to the single-activity delegate.
            2 -> dorteNorDelegate.onCreateViewHolder(parent)
            3 -> buttonDelegate.onCreateViewHolder(parent)
            else -> activityDelegate.onCreateViewHolder(parent)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (item.getViewType()) {
            2 -> dorteNorDelegate.bindViewHolder(holder, item)
            3 -> buttonDelegate.bindViewHolder(holder, item)
            else -> activityDelegate.bindViewHolder(holder, item)
        }
    }

    /**
     * Puts every item in [mode]. The rows from [firstVisible] to [lastVisible] animate into or out
     * of the action mode in place; the others are rebound.
     */
    fun updateMode(mode: ActivityDiaryDayItem.ActionMode, firstVisible: Int, lastVisible: Int) {
        // The items are updated before any holder is touched, so rows that are rebound below read
        // the new mode. A linked group also passes the mode to each of its child activities.
        items.forEach { item ->
            when (item) {
                is ActivityDiaryDayItem -> item.actionMode = mode
                is DorteNorDiaryDayListItem -> {
                    item.actionMode = mode
                    item.activities.forEach { it.actionMode = mode }
                }
                is TrainingDetailsButtonListItem -> item.actionMode = mode
            }
        }
        // Example: with six items, firstVisible 2 and lastVisible 4, rows 2 to 4 animate in place
        // if their holder is found and is an ActivityActionModeViewHolder. Rows 0, 1 and 5 get
        // notifyItemChanged and rebind from the updated item.
        items.indices.forEach { position ->
            val holder = if (position in firstVisible..lastVisible) {
                recyclerView?.findViewHolderForAdapterPosition(position) as? ActivityActionModeViewHolder
            } else {
                null
            }
            when {
                holder == null -> notifyItemChanged(position)
                // DEFAULT leaves the action mode; every other mode enters it.
                mode == ActivityDiaryDayItem.ActionMode.DEFAULT -> holder.exitActionMode()
                else -> holder.enterActionMode()
            }
        }
    }
}
