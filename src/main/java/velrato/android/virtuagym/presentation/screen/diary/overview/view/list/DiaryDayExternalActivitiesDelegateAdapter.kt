/*
 * Builds the diary card that sums up externally imported activities, as one view type in a
 * delegate-based RecyclerView list. onCreateViewHolder inflates the card and wraps it in an inner
 * ViewHolder, which has its image loader injected when it is constructed. onBindViewHolder casts
 * the generic holder and item, then fills in the title, subtitle, icon strip, origin badge and
 * heart-rate badge. The holder keeps the last bound item, so a click reports the current item to
 * the shared listener. The plus icon pops in only while it is gone, and nothing here hides it
 * again, so a recycled view shows it without animating.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.view.list

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.ui.activity.domain.model.activity.ExternalOriginResources
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryExternalActivitiesItem
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewHolderDiaryExternalActivitiesBinding
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class DiaryDayExternalActivitiesDelegateAdapter(
    val listener: DiaryAdapter.Listener
) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = ViewHolderDiaryExternalActivitiesBinding.inflate(
            layoutInflater,
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // Both this cast and the item cast below throw if this view type is ever paired with
        // another holder or item class.
        holder as ViewHolder

        // Initialize some reused variables
        val activity = item as DiaryExternalActivitiesItem
        // The click listener reads holder.item when clicked, so it always reports the item from
        // the latest bind.
        holder.item = activity
        val binding = holder.binding
        val card = binding.card

        holder.setCardLeftMargin(card, activity.isFullGrid)

        // The title shows the number of activities.
        val resources = holder.itemView.resources
        binding.title.text = resources.getQuantityString(
            R.plurals.amount_activities,
            activity.activityCount
        )

        // The subtitle is only shown for a single activity.
        val date = binding.subtitle
        // A count of 1 or less shows the subtitle; for example, a count of 3 hides it.
        when {
            activity.activityCount > 1 -> date.hide()
            else -> {
                date.text = activity.subtitle
                date.show()
            }
        }

        // The activity icons are only listed when there is more than one activity, at most seven of them.
        val iconContainer = binding.activityList
        when {
            activity.activityCount == 1 -> iconContainer.hide()
            else -> {
                iconContainer.show()
                // Recycled views still hold the previous item's icons, so without this they would
                // pile up on each bind.
                iconContainer.removeAllViews()

                var i = 0
                for (iconUrl in activity.activityIconUrls) {

                    // i counts every URL, so with ten URLs the first seven are added and the last
                    // three are skipped.
                    if (i >= 7) {
                        i++
                        continue
                    }

                    val icon = ImageView(holder.itemView.context)
                    // Each icon loads the 180x180 thumbnail, with the default activity drawable
                    // shown until it arrives.
                    val builder = holder.imageLoader.load(iconUrl, ImageQualityPath.ACTIVITY_THUMB_180_180)
                    builder.fitCenter()
                    builder.placeholder(R.drawable.ic_default_activity)
                    builder.into(icon)

                    icon.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    icon.adjustViewBounds = true

                    iconContainer.addView(icon)
                    i++
                }
            }
        }

        val plusIcon = binding.plusIcon
        if (plusIcon.visibility == View.GONE) {
            // Icon appears with a pop animation
            plusIcon.show()
            // Start values for the pop: invisible at half size, grown to full by the animation
            // below.
            plusIcon.alpha = 0.0f
            plusIcon.scaleX = 0.5f
            plusIcon.scaleY = 0.5f

            val sparkleIcon = binding.sparkles
            sparkleIcon.show()
            sparkleIcon.scaleX = 0.0f
            sparkleIcon.scaleY = 0.0f
            sparkleIcon.alpha = 1.0f

            // Icon: pop-in with overshoot
            plusIcon.animate()
                .alpha(1.0f)
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setDuration(400)
                .setInterpolator(OvershootInterpolator(3.0f))
                .setStartDelay(250)
                .start()

            // Sparkle icon: scale out and fade
            sparkleIcon.animate()
                .alpha(0.0f)
                .scaleX(1.8f)
                .scaleY(1.8f)
                .setDuration(800)
                .setInterpolator(DecelerateInterpolator())
                .setStartDelay(300)
                .setListener(object : AnimatorListenerAdapter() {
                    // The sparkle jumps to 0.3 when its delay ends, so it grows from 0.3 to 1.8
                    // while fading. It starts at 300 ms and ends at 1100 ms, while the plus icon
                    // runs from 250 to 650 ms.
                    override fun onAnimationStart(animation: Animator) {
                        sparkleIcon.scaleX = 0.3f
                        sparkleIcon.scaleY = 0.3f
                    }

                    override fun onAnimationEnd(animation: Animator) {
                    }
                })
                .start()
        }

        // External origin icon
        binding.sourceIcon.hide()
        // The hide call just above resets a recycled view, so only the current item's origin
        // decides whether the badge appears.
        activity.externalOrigin?.let {
            // The origin icon is only set and shown when there is an origin; with no origin it
            // stays hidden.
            val sourceIconRes = ExternalOriginResources.getIconResId(it)
            val sourceIcon = binding.sourceIcon
            sourceIcon.setImageResource(sourceIconRes)
            sourceIcon.show()
        }

        // Heart rate icon visibility
        val wearableIcon = binding.heartRateIcon
        // Both branches are needed because the view may still show the badge from an earlier item.
        if (activity.hasHeartRate) {
            wearableIcon.show()
        } else {
            wearableIcon.hide()
        }

        // The listener is set again on every bind, replacing the one from the previous bind.
        card.setThrottledClickListener {
            listener.onExternalActivitiesClicked(holder.item)
        }
    }

    companion object

    inner class ViewHolder(
        val binding: ViewHolderDiaryExternalActivitiesBinding
    ) : DiaryDayViewHolder(binding.root) {

        @Inject
        lateinit var imageLoader: ImageLoader

        lateinit var item: DiaryExternalActivitiesItem

        init {
            // Injection runs in init, so imageLoader is set before onBindViewHolder first uses it.
            Injector.viewComponent(itemView).inject(this)
        }
    }
}
