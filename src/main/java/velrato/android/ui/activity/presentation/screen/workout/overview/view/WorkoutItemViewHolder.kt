/*
 * Holds one inflated workout item layout for a RecyclerView and injects its dependencies as soon
 * as it is built.
 */
package velrato.android.ui.activity.presentation.screen.workout.overview.view

import androidx.recyclerview.widget.RecyclerView
import velrato.android.features.ui.activity.databinding.ViewHolderWorkoutItemLayoutBinding
import velrato.android.ui.activity.injection.InjectorActivityUI

class WorkoutItemViewHolder(binding: ViewHolderWorkoutItemLayoutBinding) : RecyclerView.ViewHolder(binding.root) {

    init {
        InjectorActivityUI.injector(binding.root).inject(this)
    }

    /**
     * Must be assigned before it is first read; reading it while unset throws.
     */
    lateinit var listener: WorkoutsItemListener

    interface WorkoutsItemListener
}
