/*
 * Binds a diary workout entry into a reusable card view holder for a list built from delegate
 * adapters. onCreateViewHolder inflates the layout and wraps it in ViewHolder, whose init injects
 * the image loader. bindViewHolder casts the generic holder and ListItem, stores the item on the
 * holder, and fills the image, title, progress summary, multi-day header, done check, menu and
 * heart-rate icons. Click listeners read holder.item when clicked and forward it to the shared
 * DiaryAdapter.Listener. Holders are reused, so the header, menu and heart-rate views are shown or
 * hidden on every bind.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.view.list

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.capitalize
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.postToParent
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageLoaderBuilder
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryWorkoutItem
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewHolderDiaryWorkoutItemBinding
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode

class DiaryDayWorkoutDelegateAdapter(
    val listener: DiaryAdapter.Listener
) : ViewTypeDelegateAdapter {

    /**
     * Inner class, so every holder can reach the adapter's listener; bindViewHolder expects this
     * exact type and casts to it.
     */
    inner class ViewHolder(
        val binding: ViewHolderDiaryWorkoutItemBinding
    ) : DiaryDayViewHolder(binding.root) {
        @Inject
        lateinit var imageLoader: ImageLoader

        lateinit var item: DiaryWorkoutItem

        init {
            // Injection runs while the holder is built, so imageLoader is set before
            // bindViewHolder can use it.
            Injector.obtain(itemView).inject(this)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding by lazy(LazyThreadSafetyMode.NONE) {
            ViewHolderDiaryWorkoutItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }
        return ViewHolder(binding)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // Smart casts: a holder or item of any other type throws ClassCastException here.
        holder as ViewHolder
        item as DiaryWorkoutItem
        // Stored on the holder because the click lambdas below read holder.item when clicked, so a
        // reused holder reports its current item.
        holder.item = item

        val binding = holder.binding
        val card = binding.card
        holder.setCardLeftMargin(card, item.isFullGrid)

        // An empty thumb id shows the local default drawable without calling the loader; otherwise
        // the loader fetches the IMAGE_1280_720 quality, center-crops it and shows the default
        // drawable while loading.
        if (holder.item.planThumbId.isEmpty()) {
            binding.backgroundPicture.setImageDrawable(AppCompatResources.getDrawable(holder.itemView.context, R.drawable.default_image))
        } else {
            val builder: ImageLoaderBuilder = holder.imageLoader.load(holder.item.planThumbId, ImageQualityPath.IMAGE_1280_720)
            builder.centerCrop()
            builder.placeholder(R.drawable.default_image)
            builder.into(binding.backgroundPicture)
        }

        binding.title.text = holder.item.planName

        val resources = holder.itemView.resources
        // For example, 3 done out of 5 activities gives "3/5", which is formatted into the
        // diary_summary string.
        val summaryText = resources.getString(R.string.diary_summary, "${holder.item.amountOfDoneActivities}/${holder.item.amountOfActivities}")
        binding.subtitle.text = summaryText

        val headerContainer = binding.multipleDaysIcon
        val headerText = binding.multipleDaysText
        // Single-day plans hide the header. With planCurrentDay 2, planTotalDays 3 and dayName
        // "Legs", the text is the capitalized day string followed by " 2/3 · Legs"; a null or
        // empty dayName drops the " · " part.
        if (holder.item.planTotalDays > 1) {
            var headerTextString = "${resources.getString(R.string.day).capitalize()} ${holder.item.planCurrentDay}/${holder.item.planTotalDays}"
            if (!holder.item.dayName.isNullOrEmpty()) {
                headerTextString += " \u00b7 ${holder.item.dayName}"
            }

            headerText.text = headerTextString
            headerText.show()
            headerContainer.show()
        } else {
            headerText.hide()
            headerContainer.hide()
        }

        val checkIcon = binding.doneIcon

        if (holder.item.allDone) {
            // The check only animates when it is currently GONE, so rebinding a holder that
            // already shows it does not replay the animation.
            if (checkIcon.visibility == View.GONE) {
                checkIcon.show()
                // Starting values
                checkIcon.alpha = 0.0f
                checkIcon.scaleX = 0.5f
                checkIcon.scaleY = 0.5f
                val glow = binding.sparkles
                glow.show()
                glow.scaleX = 0.0f
                glow.scaleY = 0.0f
                glow.alpha = 1.0f
                // Growing check
                val checkAnimator = checkIcon.animate()
                    .alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                // The check fades and grows to full size from 250 ms to 650 ms, and the overshoot
                // tension of 3 makes it pass full size before settling.
                checkAnimator.duration = 400
                checkAnimator.interpolator = OvershootInterpolator(3f)
                checkAnimator.startDelay = 250
                checkAnimator.start()

                // Glow effect
                val glowAnimator = glow.animate().alpha(0f).scaleX(1.8f).scaleY(1.8f)
                glowAnimator.duration = 800
                glowAnimator.interpolator = DecelerateInterpolator()
                // The glow starts 50 ms after the check and runs for 800 ms, ending at 1100 ms,
                // while fading from 1 to 0 and growing to 1.8.
                glowAnimator.startDelay = 300
                glowAnimator.setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {
                        // Once the delay ends, the glow jumps from 0 to 0.3, so it grows from 0.3
                        // to 1.8 and not from zero.
                        binding.sparkles.scaleX = 0.3f
                        binding.sparkles.scaleY = 0.3f
                    }
                })

                glowAnimator.start()
            }
        } else {
            checkIcon.hide()
        }

        card.setThrottledClickListener {
            listener.onItemClicked(holder.item)
        }

        val menuButton = binding.menuIcon
        // The menu needs actions and at least one activity that is not external: 4 activities with
        // 4 external hide it, 4 with 3 external show it.
        if (item.hasMenuActions && item.amountOfActivities > item.amountOfExternalActivities) {
            menuButton.show()
            menuButton.setThrottledClickListener {
                listener.onMenuClicked(holder.item)
            }
            menuButton.postToParent()
        } else {
            menuButton.hide()
            // Clear the click listener so no old listener stays on the hidden button
            menuButton.setOnClickListener(null)
        }
        holder.showDisplayAnimation(item)

        val heartRateButton = binding.heartRateIcon
        if (holder.item.trainingSessionHasHeartRate) {
            // Without a visible menu button, the heart-rate icon drops its top constraint and
            // aligns its bottom with the title's bottom.
            if (menuButton.visibility != View.VISIBLE) {
                val lp: ConstraintLayout.LayoutParams = heartRateButton.layoutParams as ConstraintLayout.LayoutParams
                lp.topToTop = ConstraintLayout.LayoutParams.UNSET
                lp.bottomToBottom = binding.title.id.toInt()
                heartRateButton.layoutParams = lp
            }
            heartRateButton.show()
        } else {
            heartRateButton.hide()
        }
    }
}
