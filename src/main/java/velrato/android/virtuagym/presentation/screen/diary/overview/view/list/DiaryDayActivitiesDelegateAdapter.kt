/*
 * Binds a DiaryActivitiesItem into a recycled diary card. The card shows either one activity with
 * a single thumbnail or a done/total count with up to seven thumbnails. It can also show a
 * one-time pop animation for a done item, an expanding fade for updated data, a dropdown menu
 * button and a heart-rate icon. Each holder injects its PrimaryColor and ImageLoader in init.
 * onBindViewHolder stores the item in holder.item. Click and animation callbacks read holder.item
 * when they fire, so they act on whatever item is bound at that moment.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.view.list

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.postToParent
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryActivitiesItem
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewHolderDiarySingleActivitiesBinding
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode

@StabilityInferred(parameters = 0)
class DiaryDayActivitiesDelegateAdapter(
    val listener: DiaryAdapter.Listener
) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The lazy wrapper is read through .value straight away, so inflation happens here and is
        // not deferred.
        val binding = lazy(LazyThreadSafetyMode.NONE) {
            ViewHolderDiarySingleActivitiesBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }.value

        return ViewHolder(binding)
    }

    inner class ViewHolder(val binding: ViewHolderDiarySingleActivitiesBinding) : DiaryDayViewHolder(binding.root) {

        @Inject
        lateinit var primaryColor: PrimaryColor

        @Inject
        lateinit var imageLoader: ImageLoader

        init {
            // Injection runs in init so primaryColor and imageLoader are set before any bind reads
            // them; reading a lateinit property earlier throws
            // UninitializedPropertyAccessException.
            Injector.getViewComponent(itemView).inject(this)
        }

        /**
         * Reassigned on every bind; the callbacks in onBindViewHolder read this property, not a
         * captured item.
         */
        lateinit var item: DiaryActivitiesItem
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // The delegate is only valid for DiaryActivitiesItem rows; any other holder or item type
        // makes these casts throw ClassCastException.
        holder as ViewHolder
        holder.item = item as DiaryActivitiesItem
        val activity = holder.item
        val binding = holder.binding

        with(binding.g) {
            // SRC_ATOP paints the primary color only where binding.g already has opaque pixels,
            // keeping its shape.
            val primaryColor = holder.primaryColor.resolveColor()
            setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP)
        }
        val cardView = binding.c
        holder.setCardLeftMargin(cardView, activity.isFullGrid)

        val singleImage = binding.h
        val multiImages = binding.b
        val label = binding.j
        val labelSecondary = binding.k
        // One activity shows its name; otherwise, for example, 2 done of 5 gives "2/5" formatted
        // into diary_activities_header.
        if (activity.amountOfActivities == 1) {
            // Do not specify the amount of activities if there's only one to do.
            labelSecondary.text = holder.itemView.resources.getString(R.string.diary_next_assignment)
            label.text = activity.activityName

            multiImages.hide()
            singleImage.show()
            // With no thumbs, an empty URL is passed so the load still runs with the error
            // drawable configured.
            val firstThumb = activity.thumbs.firstOrNull() ?: ""

            holder.imageLoader.load(firstThumb, ImageQualityPath.ACTIVITY_THUMB_180_180)
                .circleCrop()
                .error(R.drawable.activities_cover_default)
                .into(singleImage)
        } else {
            labelSecondary.text = holder.itemView.resources.getString(R.string.activities)
            val completedActivities = "${activity.amountOfDoneActivities}/${activity.amountOfActivities}"
            label.text = holder.itemView.resources.getString(R.string.diary_activities_header, completedActivities)

            singleImage.hide()
            multiImages.show()
            // Recycled holders still contain the previous item's thumbnails, which would pile up
            // without this.
            multiImages.removeAllViews()
            val thumbs = activity.thumbs
            for ((index, url) in thumbs.withIndex()) {
                // Caps the row at MAX_AMOUNT_OF_THUMBS; with 10 URLs, indices 0 to 6 are added and
                // the loop stops at index 7.
                if (index >= MAX_AMOUNT_OF_THUMBS) {
                    break
                }
                val imageView = ImageView(holder.itemView.context)
                holder.imageLoader.load(url, ImageQualityPath.ACTIVITY_THUMB_180_180)
                    .circleCrop()
                    .error(R.drawable.activities_cover_default)
                    .into(imageView)
                imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                imageView.adjustViewBounds = true
                multiImages.addView(imageView)
            }
        }

        val doneIcon = binding.d
        if (activity.isDone()) {
            // Pop animation: Only play it once.
            if (doneIcon.visibility == View.GONE) {
                doneIcon.show()
                // The icon starts invisible at half size. After a 250 ms delay it grows to full
                // size over 400 ms, and the overshoot tension of 3 briefly pushes it past 1.0.
                doneIcon.alpha = 0.0f
                doneIcon.scaleX = 0.5f
                doneIcon.scaleY = 0.5f

                val sparkles = binding.i
                sparkles.show()
                // Scale 0 keeps the sparkles invisible during the 300 ms start delay, even though
                // alpha is 1.
                sparkles.scaleX = 0.0f
                sparkles.scaleY = 0.0f
                sparkles.alpha = 1.0f

                val popAnimator = doneIcon.animate()
                    .alpha(1.0f)
                    .scaleX(1.0f)
                    .scaleY(1.0f)

                popAnimator.duration = 400L
                popAnimator.interpolator = OvershootInterpolator(3.0f)
                popAnimator.startDelay = 250L
                popAnimator.start()

                // When it starts, the listener sets the sparkles to 0.3 scale. They then fade to 0
                // while expanding to 1.8 over 800 ms, finishing 1100 ms after bind.
                val sparkleAnimator = sparkles.animate()
                    .alpha(0.0f)
                    .scaleX(1.8f)
                    .scaleY(1.8f)

                sparkleAnimator.duration = 800L
                sparkleAnimator.interpolator = DecelerateInterpolator()
                sparkleAnimator.startDelay = 300L
                sparkleAnimator.setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        // Reset scale once the animation starts.
                        holder.binding.i.scaleX = 0.3f
                        holder.binding.i.scaleY = 0.3f
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // Do nothing.
                    }
                })
                sparkleAnimator.start()
            }
        } else {
            doneIcon.hide()
        }

        // A newly added item takes the display animation; the updated-data animation runs only for
        // items that are not new.
        if (activity.isNewlyAdded()) {
            holder.showDisplayAnimation(activity)
        } else if (activity.hasUpdatedData) {
            // Ripple over the card to signal that its data was updated.
            with(binding.g) {
                clearAnimation()
                show()
                scaleX = 1.0f
                scaleY = 1.0f
                // shareInterpolator is false, so the scale keeps its accelerate curve and the
                // alpha runs with its own default.
                val animationSet = AnimationSet(false)
                // On a 1080-pixel-wide screen, binding.g scales from 0 to 1080 times its size
                // around its own centre, large enough to pass the card edges.
                val endScale = holder.itemView.resources.displayMetrics.widthPixels.toFloat()
                val scaleAnimation =
                    ScaleAnimation(0.0f, endScale, 0.0f, endScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                        interpolator = AccelerateInterpolator(2.0f)
                        startOffset = 200L
                        duration = 600L
                        fillAfter = true

                        setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationStart(animation: Animation?) {
                                // Do nothing.
                            }

                            override fun onAnimationEnd(animation: Animation?) {
                                // Clearing the flag stops later rebinds from replaying the
                                // animation; it clears the flag on the item bound when the
                                // animation ends.
                                holder.item.hasUpdatedData = false
                            }

                            override fun onAnimationRepeat(animation: Animation?) {
                                // Do nothing.
                            }
                        })
                    }
                animationSet.addAnimation(scaleAnimation)

                val alphaAnimation = AlphaAnimation(1.0f, 0.0f).apply {
                    // The fade starts at 600 ms and lasts 200 ms. It ends at 800 ms, the same
                    // moment the scale (200 ms offset plus 600 ms) finishes, and then binding.g is
                    // hidden.
                    startOffset = 600L
                    duration = 200L
                    setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?) {
                            // Do nothing.
                        }

                        override fun onAnimationEnd(animation: Animation?) {
                            with(holder.binding.g) {
                                hide()
                                holder.itemView.clearAnimation()
                            }
                        }

                        override fun onAnimationRepeat(animation: Animation?) {
                            // Do nothing.
                        }
                    })
                }
                animationSet.addAnimation(alphaAnimation)
                startAnimation(animationSet)
            }
        }

        cardView.setThrottledClickListener {
            // The item is read when the click happens, so a recycled card reports its current
            // item.
            listener.onActivityClicked(holder.item)
        }

        val activitiesDropdownBinding = binding.f
        // For example, 3 activities of which 3 are external hides the menu even when
        // hasMenuActions is true.
        if (activity.hasMenuActions && activity.amountOfActivities > activity.amountOfExternalActivities) {
            activitiesDropdownBinding.show()
            activitiesDropdownBinding.setThrottledClickListener {
                listener.showDropdownActionsMenu(holder.item)
            }
            activitiesDropdownBinding.postToParent()
        } else {
            activitiesDropdownBinding.hide()
            // The listener is removed so a hidden, recycled button does not keep the previous
            // item's handler.
            activitiesDropdownBinding.setOnClickListener(null)
        }

        val iconHeartRate = binding.e
        if (activity.trainingSessionHasHeartRate) {
            // This step depends on the dropdown visibility set just above, so it must stay after
            // the menu block.
            if (activitiesDropdownBinding.visibility != View.VISIBLE) {
                // Without the menu icon, align the heart rate icon to the bottom of the secondary label.
                val layoutParams = iconHeartRate.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET
                layoutParams.bottomToBottom = labelSecondary.id
                iconHeartRate.layoutParams = layoutParams
            }
            iconHeartRate.show()
        } else {
            iconHeartRate.hide()
        }
    }

    companion object {
        /**
         * Upper bound on thumbnails added to binding.b in the multi-activity layout.
         */
        private const val MAX_AMOUNT_OF_THUMBS = 7
    }
}
