/*
 * Holds the bound event row and the listener for taps on it, and gets its image loader through
 * injection when it is constructed.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.view

import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleEventItem
import velrato.virtuagym.client.android.databinding.ViewHolderScheduleEventItemBinding
import javax.inject.Inject

class ScheduleEventItemViewHolder(
    val binding: ViewHolderScheduleEventItemBinding,
    val listener: EventItemListener
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Injection runs during construction, so imageLoader is set before any bind reads it; a read
     * before inject would throw UninitializedPropertyAccessException.
     */
    init {
        Injector.getViewComponent(binding.root).inject(this)
    }

    @Inject
    lateinit var imageLoader: ImageLoader

    interface EventItemListener {
        fun onEventClicked(item: ScheduleEventItem)
    }

}
