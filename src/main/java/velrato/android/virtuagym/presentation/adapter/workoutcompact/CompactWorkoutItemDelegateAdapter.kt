/*
 * Supplies carousel-sized workout preview cards at 72.5% of the parent's width. It passes the
 * optional listener into each WorkoutPreviewViewHolder, which does all binding and click handling.
 */
package velrato.android.virtuagym.presentation.adapter.workoutcompact

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem
import velrato.virtuagym.client.android.databinding.ViewHolderWorkoutPreviewItemLayoutBinding

/**
 * listener may be null, and it is forwarded unchanged to every holder this delegate creates.
 */
class CompactWorkoutItemDelegateAdapter(val listener: CompactWorkoutAdapter.Listener?) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding by lazy(LazyThreadSafetyMode.NONE) {
            ViewHolderWorkoutPreviewItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }

        // Carousel items take up 72.5% of the parent's width
        binding.root.layoutParams.width = (parent.measuredWidth * 0.725f).toInt()
        // Worked width: a 720 px parent gives (720 * 0.725).toInt() = 522 px per card.
        return WorkoutPreviewViewHolder(binding, listener)
    }

    /**
     * The casts assume the holder came from onCreateViewHolder above and the item is a
     * WorkoutPreviewListItem. Any other type throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        (holder as WorkoutPreviewViewHolder).bind(item as WorkoutPreviewListItem)
    }
}
