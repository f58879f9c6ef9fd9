/*
 * Turns a list of video workout items into recycler rows. ListAdapter diffs each submitted list
 * with DIFF, onCreateViewHolder inflates one shared layout, and onBindViewHolder hands the item at
 * a position to its holder. The size only changes a row's width when the row is created.
 */
package velrato.android.features.vod.presentation.screen.overview.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.android.video_on_demand.R
import com.android.video_on_demand.databinding.ViewHolderVideoWorkoutBinding
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem

/**
 * The videos of a video workout list; [Size.DEFAULT] rows fill the list's width, [Size.SMALL]
 * cards have a fixed width for the horizontal collection rows.
 */
class VideoWorkoutAdapter(
    private val size: Size,
    private val listener: VideoWorkoutViewHolder.Listener,
) : ListAdapter<VideoWorkoutListItem, VideoWorkoutViewHolder>(DIFF) {

    enum class Size {
        DEFAULT,
        SMALL,
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoWorkoutViewHolder {
        val binding = ViewHolderVideoWorkoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Only SMALL sets a width; DEFAULT keeps the layout's own width. Inflating with the parent
        // but not attaching gives the root layoutParams from the parent, so they can be set here.
        if (size == Size.SMALL) {
            binding.root.layoutParams.width = parent.resources.getDimensionPixelSize(R.dimen.video_workout_small_card_width)
        }
        return VideoWorkoutViewHolder(binding, listener)
    }

    override fun onBindViewHolder(holder: VideoWorkoutViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<VideoWorkoutListItem>() {
            // A row is identified by id and contentType together, so two items with the same id
            // but different content types are separate rows.
            override fun areItemsTheSame(oldItem: VideoWorkoutListItem, newItem: VideoWorkoutListItem) =
                oldItem.id == newItem.id && oldItem.contentType == newItem.contentType

            // Uses the item's equals; any change there rebinds the row.
            override fun areContentsTheSame(oldItem: VideoWorkoutListItem, newItem: VideoWorkoutListItem) = oldItem == newItem
        }
    }
}
