/*
 * Day header view holder that keeps its binding so the adapter can set the title text; rootLayout
 * becomes the item view.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.view.dayheader

import androidx.recyclerview.widget.RecyclerView
import velrato.android.features.ui.activity.databinding.ViewHolderWorkoutDetailDayHeaderBinding

class WorkoutDetailDayHeaderItemViewHolder(
    val binding: ViewHolderWorkoutDetailDayHeaderBinding
) : RecyclerView.ViewHolder(binding.rootLayout)
