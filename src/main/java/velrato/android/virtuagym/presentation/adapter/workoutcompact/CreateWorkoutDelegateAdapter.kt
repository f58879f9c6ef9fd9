/*
 * Renders a fixed "create workout" card at carousel width, and a tap on it publishes a
 * workout-added event on the injected WorkoutBus. onCreateViewHolder inflates the explore-action
 * layout, and the holder injects its bus while it is constructed. onBindViewHolder ignores the
 * list item and draws the same icon, text and dashed rounded border every time, then wires the
 * button to the bus.
 */
package velrato.android.virtuagym.presentation.adapter.workoutcompact

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutBus
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewHolderActionExploreItemBinding
import javax.inject.Inject

class CreateWorkoutDelegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding by lazy(LazyThreadSafetyMode.NONE) {
            ViewHolderActionExploreItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }
        // Carousel items take up 72.5% of the parent's width
        binding.root.layoutParams.width = (parent.measuredWidth * 0.725f).toInt()
        // The returned holder already has workoutBus set, because its init block runs the
        // injection before onBindViewHolder can be called.
        return CompactWorkoutActionViewHolder(binding)
    }

    /**
     * item is never read, so every position bound by this delegate shows identical content.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        (holder as CompactWorkoutActionViewHolder).binding.apply {

            icon.setImageResource(R.drawable.ic_plus_stroke_secondary_24px)

            title.text = holder.itemView.resources.getString(R.string.create_workout)

            // The local name container shadows the binding's container view, so the assignment
            // below reaches that view through this.
            val container = GradientDrawable()
            // The setStroke arguments are stroke width, color, dash length and dash gap, which
            // together give a dashed outline. Dimensions are in pixels, and the width is truncated
            // to Int.
            container.setStroke(
                holder.itemView.resources.getDimension(R.dimen.border_width).toInt(),
                holder.itemView.resources.getColor(R.color.ui_black_16_percent),
                holder.itemView.resources.getDimension(R.dimen.width_dash).toFloat(),
                holder.itemView.resources.getDimension(R.dimen.create_workout_dash_gap).toFloat()
            )
            container.cornerRadius = holder.itemView.resources.getDimension(R.dimen.rounded_corner_radius).toFloat()
            this.container.background = container

            // The listener is replaced on each bind, so a recycled holder keeps only one.
            button.setOnClickListener {
                holder.workoutBus.notifyWorkoutAdded()
            }
        }
    }

    class CompactWorkoutActionViewHolder(val binding: ViewHolderActionExploreItemBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * This is lateinit, so reading it before the init injection completes throws
         * UninitializedPropertyAccessException.
         */
        @Inject
        lateinit var workoutBus: WorkoutBus

        init {
            // Runs once per holder, before any bind.
            Injector.getViewComponent(binding.root).inject(this)
        }
    }
}
