/*
 * Shows schedule events as proportioned cards in a RecyclerView. Rows are diffed by event id. Each
 * holder is sized from the parent's width and given the adapter's listener and image loader.
 * Binding sets the title, loads the event image or the placeholder, and sends taps with the bound
 * event to the listener.
 */
package velrato.android.virtuagym.presentation.widget.card.explore.event.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.createItemDiffCallback
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewHolderEventExploreItemBinding
import javax.inject.Inject

class EventExploreCardAdapter @Inject constructor() : ListAdapter<ScheduleEvent, RecyclerView.ViewHolder>(createItemDiffCallback { oldItem, newItem -> oldItem.eventId == newItem.eventId }) {

    // Must be injected before the first holder is created, because onCreateViewHolder hands it to
    // every holder.
    @Inject
    lateinit var imageLoader: ImageLoader

    // Copied into each holder when it is created, so set it before holders exist; older holders
    // keep the value they got.
    var listener: Listener? = null

    interface Listener {
        fun onEventClick(event: ScheduleEvent)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val itemHolder = holder as EventExploreItemViewHolder
        val item = getItem(position)
        // Replaced on every bind so that a recycled holder reports the event now at this position.
        itemHolder.itemView.setOnClickListener { itemHolder.listener?.onEventClick(item) }

        val binding = itemHolder.binding
        binding.title.text = item.activityName

        val imagePath = item.activityDescription
        // Missing images and the server's default activity image fall back to the local placeholder
        if (!imagePath.isNullOrEmpty() && imagePath != "/images/default-act-image.jpg") {
            val builder = itemHolder.imageLoader.load(imagePath, ImageQualityPath.SCHEDULE_STILL_600_600)
            builder.centerCrop()
            builder.placeholder(R.drawable.placeholder_workout)
            builder.into(binding.backgroundPicture)
        } else {
            binding.backgroundPicture.setImageResource(R.drawable.placeholder_workout)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val binding = createBinding(parent)

        // Width is 42.5% of the parent's measured width and height is 1.4 times that, so a 1000px
        // parent gives 425 by 595px.
        binding.root.layoutParams.width = (parent.measuredWidth * 0.425f).toInt()
        binding.root.layoutParams.height = (binding.root.layoutParams.width * 1.4f).toInt()

        return EventExploreItemViewHolder(binding, listener, imageLoader)
    }

    class EventExploreItemViewHolder(
        val binding: ViewHolderEventExploreItemBinding,
        val listener: Listener?,
        val imageLoader: ImageLoader
    ) : RecyclerView.ViewHolder(binding.root)

    private fun createBinding(parent: ViewGroup): ViewHolderEventExploreItemBinding {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_event_explore_item, parent, false)
        return ViewHolderEventExploreItemBinding.bind(root)
    }

    companion object
}
