/*
 * Fills one recycled row from a video workout item and reports taps on it. The image loader is
 * injected in init through a view component looked up by the item view, so it is ready before the
 * first bind. Each bind overwrites every field and the click listener, so a recycled row keeps
 * nothing from its previous item.
 */
package velrato.android.features.vod.presentation.screen.overview.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.android.video_on_demand.databinding.ViewHolderVideoWorkoutBinding
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.features.vod.injection.component.VideoWorkoutViewComponent
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem
import javax.inject.Inject

/** One video of the video workout lists: thumbnail, name, description and a lock for locked videos. */
class VideoWorkoutViewHolder(
    private val binding: ViewHolderVideoWorkoutBinding,
    private val listener: Listener,
) : RecyclerView.ViewHolder(binding.root) {

    interface Listener {
        fun onItemClick(item: VideoWorkoutListItem)
    }

    @Inject
    lateinit var imageLoader: ImageLoader

    init {
        (CommonInjector.factory.provideForView(VideoWorkoutViewComponent::class, itemView) as VideoWorkoutViewComponent).inject(this)
    }

    fun bind(item: VideoWorkoutListItem) {
        binding.name.text = item.name
        binding.description.text = item.description
        // GONE rather than INVISIBLE, so unlocked rows give the icon no space.
        binding.lockIcon.visibility = if (item.isLocked) View.VISIBLE else View.GONE
        imageLoader.load(item.thumbnailUrl).centerCrop().placeholder().into(binding.thumbnail)
        itemView.setOnClickListener { listener.onItemClick(item) }
    }
}
