/*
 * Renders a diary event as a card row. Each new ViewHolder injects its image loader, resource
 * retriever and prefs in init. onBindViewHolder stores the DiaryEventItem on the holder and then
 * fills the card: the left margin by grid mode, a background image or fallback drawable, the
 * title, the local time, the done and heart-rate icons, and a throttled click that forwards the
 * item to the listener. It ends with showDisplayAnimation from DiaryDayViewHolder.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.view.list

import velrato.android.common.domain.prefs.VelratoPrefs
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.res.ResourcesCompat
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItem
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewHolderCalendarClassEventBinding
import javax.inject.Inject

class DiaryDayEventDelegateAdapter(private val listener: DiaryAdapter.Listener) : ViewTypeDelegateAdapter {

    inner class ViewHolder(
        val binding: ViewHolderCalendarClassEventBinding
    ) : DiaryDayViewHolder(binding.root) {

        @Inject
        lateinit var imageLoader: ImageLoader

        @Inject
        lateinit var resourceRetriever: ResourceRetriever

        @Inject
        lateinit var prefs: VelratoPrefs

        lateinit var item: DiaryEventItem

        init {
            // Injection runs in init, so the lateinit fields are set before any bind reads them;
            // the component is resolved from itemView.
            Injector.viewComponent(itemView).inject(this)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = ViewHolder(
        ViewHolderCalendarClassEventBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )
    )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) = with(holder as ViewHolder) {
        with(item as DiaryEventItem) {
            holder.item = item
        }

        with(binding) {
            setCardLeftMargin(card, item.isFullGrid)

            // A null or empty image skips loading and sets diary_bg directly, the same drawable
            // used as the placeholder while a remote image loads.
            if (!item.image.isNullOrEmpty()) {
                imageLoader.load(
                    item.image,
                    ImageQualityPath.IMAGE_1280_720
                ).centerCrop().placeholder(R.drawable.diary_bg).into(backgroundPicture)
            } else {
                backgroundPicture.setImageDrawable(ResourcesCompat.getDrawable(itemView.resources, R.drawable.diary_bg, null))
            }

            title.text = holder.item.title ?: resourceRetriever.getString(R.string.diary_event_title)
            // The timestamp must be non-null here or the !! throws NullPointerException;
            // DateFormat.getTimeFormat follows the device's 12- or 24-hour setting.
            time.text = DateFormat.getTimeFormat(itemView.context).format(holder.item.timestamp!!.toDate())

            if (item.isDone()) doneIcon.show()
            else doneIcon.hide()

            if (item.hasHeartRate) heartRateIcon.show()
            else heartRateIcon.hide()

            card.setThrottledClickListener { listener.onEventClicked(holder.item) }
        }

        showDisplayAnimation(holder.item)
    }
}
