/*
 * Binds a WorkoutDetailHeaderItem into a RecyclerView header. The header shows difficulty, a
 * duration text, a calories value and a two-tab pager holding a detail fragment and a muscle
 * fragment. The first bind that has activity data creates the TabPagerAdapter and both fragments,
 * and records boundItem. Later binds fetch those fragments back from the adapter and update them.
 * Each fragment is redrawn at once if it already held data; otherwise the data is stored and drawn
 * in its onViewCreated. While activity data is missing, a loader replaces the info row and the
 * pager.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail.view.header

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.widget.tab.Tab
import velrato.android.common.presentation.widget.tab.TabPagerAdapter
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailHeaderItem
import velrato.android.virtuagym.data.injection.Injector
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewHolderWorkoutDetailHeaderBinding
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class WorkoutDetailHeaderItemDelegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The lazy binding is read right away by the ViewHolder constructor, so inflation happens
        // during onCreateViewHolder.
        val binding by lazy(LazyThreadSafetyMode.NONE) {
            ViewHolderWorkoutDetailHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // These casts assume the delegate is only registered for WorkoutDetailHeaderItem. Any
        // other holder or item throws ClassCastException.
        val viewHolder = holder as ViewHolder
        val headerItem = item as WorkoutDetailHeaderItem

        with(viewHolder.binding) {
            difficulty.setValue(headerItem.difficulty.titleResId)

            val planDefinition = headerItem.planDefinition

            // Weeks take priority, then days, then the single-workout duration. For example,
            // a plan of one week (repeat 1) with 3 days shows the days plural with 3.
            fun getDurationOfPlanDefinition(): String {
                if (planDefinition.repeat > 1) {
                    return viewHolder.itemView.resources.getQuantityString(
                        R.plurals.program_weeks,
                        planDefinition.repeat,
                        planDefinition.repeat
                    )
                }

                if (planDefinition.days.size > 1) {
                    return viewHolder.itemView.resources.getQuantityString(
                        R.plurals.program_days,
                        planDefinition.days.size,
                        planDefinition.days.size
                    )
                }

                // When neither weeks nor days apply, headerItem.lastModified is read as a count of
                // seconds. It is converted to minutes and wrapped first in R.string.minutes, then
                // in R.string.duration_value.
                val durationInSeconds = Duration(headerItem.lastModified, TimeUnit.SECONDS)
                val durationInMinutes = viewHolder.itemView.resources.getString(R.string.minutes, durationInSeconds.inMinutes().toString())
                return viewHolder.itemView.resources.getString(R.string.duration_value, durationInMinutes)
            }

            duration.setValue(getDurationOfPlanDefinition())

            // Tabs are built or updated only when activity data is present. boundItem therefore
            // stays null until the first complete bind.
            if (!planDefinition.isMissingActivityData) {
                // A null boundItem means this holder has never built its pager, so the adapter and
                // fragments are created now. Otherwise the existing ones are reused.
                if (viewHolder.boundItem == null) {
                    // The adapter uses the supportFragmentManager of the injected activity.
                    viewHolder.tabAdapter = TabPagerAdapter(viewHolder.activity.supportFragmentManager)

                    val tabs = arrayListOf<Tab>()

                    val headerFragment = WorkoutDetailHeaderDetailFragment().apply {
                        // A newly made fragment has no item yet, so bindItem is skipped and the
                        // stored item is drawn when its view is created.
                        if (this.item != null) bindItem(headerItem)
                        this.item = headerItem
                    }
                    val muscleFragment = WorkoutDetailHeaderMuscleFragment().apply {
                        // The same rule applies here: muscleGroups is null on a new fragment, so
                        // drawing waits for onViewCreated.
                        if (muscleGroups != null) {
                            binding.muscleGroupsView.resetImages()
                            binding.muscleGroupsView.showUsedMuscleGroups(headerItem.muscleGroups)
                        }
                        muscleGroups = headerItem.muscleGroups
                    }

                    val detailTitle = viewHolder.itemView.resources.getString(R.string.program_details)
                    tabs.add(Tab(headerFragment, detailTitle))
                    val muscleTitle = viewHolder.itemView.resources.getString(R.string.title_muscle_groups_worked)
                    tabs.add(Tab(muscleFragment, muscleTitle))
                    viewHolder.tabAdapter.addTabs(tabs)

                    // The pager adapter is assigned in a Runnable posted to the item view, not
                    // during this bind call.
                    viewHolder.itemView.post { viewPager.adapter = viewHolder.tabAdapter }
                } else {
                    (viewHolder.tabAdapter.getItem(0) as WorkoutDetailHeaderDetailFragment).apply {
                        if (this.item != null) bindItem(headerItem)
                        this.item = headerItem
                    }

                    (viewHolder.tabAdapter.getItem(1) as WorkoutDetailHeaderMuscleFragment).apply {
                        if (muscleGroups != null) {
                            binding.muscleGroupsView.resetImages()
                            binding.muscleGroupsView.showUsedMuscleGroups(headerItem.muscleGroups)
                        }
                        muscleGroups = headerItem.muscleGroups
                    }
                }

                viewHolder.boundItem = headerItem
            }

            // A plan of more than one day hides calories and sets the info row's weightSum to 2
            // for the remaining items.
            if (planDefinition.days.size > 1) {
                calories.hide()
                workoutInformationHolder.weightSum = 2f
            } else {
                calories.setValue(headerItem.index.toString())
            }

            // Missing activity data shows only the loader. The info row, top divider, pager and
            // indicator are shown again once data arrives.
            if (planDefinition.isMissingActivityData) {
                loader.show()
                workoutInformationHolder.hide()
                dividerTop.hide()
                viewPager.hide()
                indicator.hide()
            } else {
                loader.hide()
                workoutInformationHolder.show()
                dividerTop.show()
                viewPager.show()
                indicator.show()
            }
        }
    }

    /**
     * This is an inner class, so each holder belongs to an adapter instance. activity and
     * primaryColor are filled from the view component of the holder's root in init. tabAdapter is
     * only assigned on the first complete bind.
     */
    inner class ViewHolder(
        val binding: ViewHolderWorkoutDetailHeaderBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        @Inject
        lateinit var activity: AppCompatActivity

        @Inject
        lateinit var primaryColor: PrimaryColor

        lateinit var tabAdapter: TabPagerAdapter

        /**
         * Set after the tabs are built or updated. A non-null value marks that tabAdapter has been
         * initialized.
         */
        var boundItem: WorkoutDetailHeaderItem? = null

        init {
            Injector.getViewComponent(binding.root).inject(this)
        }
    }
}
