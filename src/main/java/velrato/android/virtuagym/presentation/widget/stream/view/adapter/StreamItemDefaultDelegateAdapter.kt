/*
 * Renders standard stream posts, adding an image and/or a YouTube video thumbnail beneath the base
 * stream-item content. createViewHolder inflates the base layout and records the parent's measured
 * width. bind later uses that width to size the image. On each bind the view holder injects its
 * Navigator, inflates a fresh media layout and passes it to setContentLayout. It then loads or
 * hides the image and the video thumbnail, wiring each click to the navigator.
 */
package velrato.android.virtuagym.presentation.widget.stream.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.hide
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.view.StreamItemBaseViewHolder
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewHolderStreamItemBaseBinding
import velrato.virtuagym.client.android.databinding.WidgetStreamVideoImageViewBinding
import javax.inject.Inject
import kotlin.math.min

/**
 * valueProvider is asked for the number of items on every bind; the last item drops its shadow.
 */
class StreamItemDefaultDelegateAdapter(val valueProvider: () -> Int) : ViewTypeDelegateAdapter {
    /**
     * Shared by all holders of this adapter and overwritten whenever a holder is created. If the
     * parent has not been measured yet, it is 0.
     */
    var parentWidth: Int = 0

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding = lazy(LazyThreadSafetyMode.NONE) {
            val inflater = LayoutInflater.from(parent.context)
            ViewHolderStreamItemBaseBinding.inflate(inflater, parent, false)
        }
        this.parentWidth = parent.measuredWidth
        return StreamItemDefaultViewHolder(binding.value)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        holder as StreamItemDefaultViewHolder
        holder.bind(item as StreamItem)
    }

    inner class StreamItemDefaultViewHolder(binding: ViewHolderStreamItemBaseBinding) : StreamItemBaseViewHolder(binding) {
        @Inject
        lateinit var navigator: Navigator

        lateinit var videoBinding: WidgetStreamVideoImageViewBinding

        override fun bind(streamItem: StreamItem) {
            // Injection runs on every bind, not once per holder.
            Injector.getViewComponent(itemView).inject(this)
            super.bind(streamItem)

            // This is still the base item binding. The local binding declared below shadows it for
            // the rest of the method.
            binding.contentContainer.setPadding(0, 0, 0, 0)

            // A new media layout is inflated on each bind, and videoBinding always points to the
            // most recent one.
            val view = LayoutInflater.from(itemView.context).inflate(R.layout.widget_stream_video_image_view, null, false)
            val binding = WidgetStreamVideoImageViewBinding.bind(view)
            videoBinding = binding

            setContentLayout(binding.root)

            if (streamItem.socialUpdate.hasImage()) {
                imageLoader
                        .load(streamItem.socialUpdate.image, ImageQualityPath.GROUP_THUMB_600_600)
                        .into(videoBinding.imageThumbnail)

                val params = videoBinding.imageThumbnail.layoutParams as ConstraintLayout.LayoutParams
                params.width = parentWidth
                // Height follows the image's aspect ratio, capped at three times the width
                val calculatedHeight = (params.width / streamItem.socialUpdate.getImageRatio()).toInt()
                params.height = min(parentWidth * 3, calculatedHeight)
                videoBinding.imageThumbnail.layoutParams = params

                // The listener captures this bind's streamItem, so a click opens the image of the
                // post currently shown.
                videoBinding.imageThumbnail.setOnClickListener {
                    navigator.openImage(streamItem.socialUpdate.image!!)
                }
            } else {
                videoBinding.imageThumbnail.hide()
            }

            if (streamItem.socialUpdate.hasYouTubeVideo()) {
                // Builds the thumbnail address from the post's YouTube video id.
                val youtubeImageURL = "https://img.youtube.com/vi/" + streamItem.socialUpdate.youtubeVideoId + "/0.jpg"

                imageLoader
                        .load(youtubeImageURL)
                        .centerCrop()
                        .into(videoBinding.videoThumbnail)

                videoBinding.videoThumbnail.setOnClickListener {
                    navigator.openYouTubeVideo(streamItem.socialUpdate.youtubeVideoId)
                }
            } else {
                // With no video, the play button is hidden along with the thumbnail.
                videoBinding.videoThumbnail.hide()
                videoBinding.buttonPlay.hide()
            }

            // valueProvider is asked again on each bind, so the shadow state follows the current
            // item count.
            updateBottomShadow(valueProvider())
        }
    }
}
