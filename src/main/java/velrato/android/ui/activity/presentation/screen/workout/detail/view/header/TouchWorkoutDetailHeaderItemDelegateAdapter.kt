/*
 * Binds a workout header item by building a two-tab pager: a details fragment and a muscle-groups
 * fragment, each given its data through properties. The holder keeps the last bound item, so the
 * tabs are rebuilt only when a different item arrives.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.view.header

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.widget.tab.Tab
import velrato.android.common.presentation.widget.tab.TabPagerAdapter
import velrato.android.features.ui.activity.R
import velrato.android.features.ui.activity.databinding.ViewHolderWorkoutDetailHeaderTouchBinding
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailHeaderItem

class TouchWorkoutDetailHeaderItemDelegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding = ViewHolderWorkoutDetailHeaderTouchBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TouchWorkoutDetailHeaderItemViewHolder(binding)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, item: ListItem) {
        // Both casts throw ClassCastException if this delegate gets a different holder or item
        // type.
        val holder = viewHolder as TouchWorkoutDetailHeaderItemViewHolder
        val workoutItem = item as WorkoutDetailHeaderItem

        // The check uses equals, so rebinding an equal item keeps the existing pager and
        // fragments.
        if (holder.item == null || holder.item!! != workoutItem) {
            // A changed item gets a new adapter on the activity's fragment manager, which replaces
            // the earlier one.
            holder.tabAdapter = TabPagerAdapter(holder.activity.supportFragmentManager)

            val detailFragment = TouchWorkoutDetailHeaderDetailFragment()
            detailFragment.workoutItem = workoutItem
            detailFragment.builder = TouchWorkoutDetailHeaderItemViewHolder.DetailHeaderBuilder()

            val usedMuscleGroupsFragment = TouchWorkoutDetailHeaderMuscleFragment()
            usedMuscleGroupsFragment.muscleGroupWeights = workoutItem.muscleGroups

            // Insertion order sets the pager positions: details at 0 and muscle groups at 1.
            val tabs = ArrayList<Tab>()
            tabs.add(Tab(detailFragment, holder.resourceRetriever.getString(R.string.details)))
            tabs.add(Tab(usedMuscleGroupsFragment, holder.resourceRetriever.getString(R.string.muscle_groups)))

            holder.tabAdapter.addTabs(tabs)

            // Attaching the adapter and the tab strip is posted to run later on the view's queue.
            // holder.item is set at once, so a rebind with the same item before the post runs is
            // skipped.
            holder.itemView.post {
                holder.binding.workoutDetailViewPager.adapter = holder.tabAdapter
                holder.binding.workoutDetailTabView.setupWithViewPager(holder.binding.workoutDetailViewPager)
            }
            holder.item = workoutItem
        }
    }
}
