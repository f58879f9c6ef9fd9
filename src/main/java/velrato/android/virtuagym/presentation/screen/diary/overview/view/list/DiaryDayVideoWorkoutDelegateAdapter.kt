/*
 * Binds diary list rows for video workouts. onCreateViewHolder inflates the row and injects
 * imageLoader, then onBindViewHolder fills in the thumbnail, name, details text, icons and click
 * handlers. Click lambdas read vh.item when the click happens, so a recycled holder reports the
 * model from its latest bind. Card margin and the slide-in animation come from the
 * DiaryDayViewHolder helpers.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.view.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.postToParent
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryVideoWorkoutItem
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewHolderDiaryVideoWorkoutBinding
import javax.inject.Inject

class DiaryDayVideoWorkoutDelegateAdapter(val listener: DiaryAdapter.Listener) : ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding = ViewHolderDiaryVideoWorkoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        // Injection runs before any bind because imageLoader is lateinit and is read in
        // onBindViewHolder whenever a thumbnail URL exists; it repeats for every new holder.
        Injector.getViewComponent(binding.root).inject(this)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        val vh = holder as ViewHolder
        val model = item as DiaryVideoWorkoutItem
        // The item is stored first so the click listeners set below see this model.
        vh.item = model

        val binding = vh.binding

        vh.setCardLeftMargin(binding.card, model.isFullGrid)

        val backgroundPicture = binding.backgroundPicture
        val thumbUrl = model.thumbUrl
        // A null or empty URL skips the loader and sets the placeholder drawable directly.
        if (thumbUrl.isNullOrEmpty()) {
            backgroundPicture.setImageDrawable(AppCompatResources.getDrawable(vh.itemView.context, R.drawable.placeholder_video))
        } else {
            imageLoader
                .load(thumbUrl)
                .centerCrop()
                .placeholder(R.drawable.placeholder_video)
                .into(backgroundPicture)
        }

        binding.name.text = model.name

        val resources = vh.itemView.resources
        var details = resources.getString(R.string.minutes, model.duration.inMinutes())
        // With calories of zero or less, the details show only the minutes string; otherwise the
        // calorie string follows a bullet separator.
        if (model.calories > 0) {
            details =
                details + "   \u2022   " +
                    resources.getString(R.string.estimated_calories_burned, model.calories)
        }
        binding.details.text = details

        val doneIcon = binding.doneIcon
        if (model.isDone()) {
            doneIcon.show()
        } else {
            doneIcon.hide()
        }

        val menuIcon = binding.menuIcon
        // The menu listener is only attached while the item has menu actions.
        if (model.hasMenuActions) {
            menuIcon.show()
            menuIcon.setThrottledClickListener {
                listener.onMenuClicked(vh.item)
            }
            menuIcon.postToParent()
        } else {
            menuIcon.hide()

            // Make sure to unset the click listener if the hasMenuActions flag has changed
            // to false.
            menuIcon.setOnClickListener(null)
        }

        val card = binding.card
        // The card listener is replaced on every bind, so it never points at a stale model.
        card.setThrottledClickListener { listener.onItemClicked(vh.item) }

        vh.showDisplayAnimation(model)

        val heartRateIcon = binding.heartRateIcon
        if (model.hasHeartRateSession) {
            // The menu icon's visibility was already set above, so this check sees the state for
            // the current model; the params are assigned back so the new constraint is applied.
            if (menuIcon.visibility != View.VISIBLE) { // If the menu icon is not visible, align the heart rate icon to the top of the name.
                val statusLayoutParams = heartRateIcon.layoutParams as ConstraintLayout.LayoutParams
                statusLayoutParams.topToTop = binding.name.id
                heartRateIcon.layoutParams = statusLayoutParams
            }
            heartRateIcon.show()
        } else {
            heartRateIcon.hide()
        }
    }

    inner class ViewHolder(val binding: ViewHolderDiaryVideoWorkoutBinding) : DiaryDayViewHolder(binding.root) {
        /**
         * Set at the start of every bind; reading it before the first bind throws.
         */
        lateinit var item: DiaryVideoWorkoutItem
    }

    @Inject
    lateinit var imageLoader: ImageLoader
}
