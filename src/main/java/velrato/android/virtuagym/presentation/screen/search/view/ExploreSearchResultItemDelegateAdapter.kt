/*
 * Binds search result rows of the explore search list: the item's type picks the placeholder art,
 * the icon padding and whether a play overlay appears, and the optional label, subtitle and pro
 * badge show only when set. Each optional view is set in both branches, so a recycled holder never
 * keeps a previous result's state.
 */
package velrato.android.virtuagym.presentation.screen.search.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchListResultItem
import velrato.virtuagym.client.android.databinding.ViewHolderExploreSearchResultItemBinding

class ExploreSearchResultItemDelegateAdapter : ViewTypeDelegateAdapter {

    /**
     * Unlike the clear-recent delegate, this is only read at bind time, so it must be set before
     * the first row is bound rather than before it is created.
     */
    lateinit var listener: ExploreSearchResultItemViewHolder.Listener

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        ExploreSearchResultItemViewHolder(
            ViewHolderExploreSearchResultItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        val viewHolder = holder as ExploreSearchResultItemViewHolder
        viewHolder.item = item as ExploreSearchListResultItem
        viewHolder.listener = listener
        val binding = viewHolder.binding
        // The handler reads viewHolder.item on tap, so it always sends the item bound at that
        // moment.
        binding.root.setOnClickListener { viewHolder.listener.onResultItemClicked(viewHolder.item) }

        // Placeholder drawable depends on the kind of result
        val placeholderResId = when (viewHolder.item.type) {
            // For example, FLEXIBLE_SCHEDULE_CLASS maps to the class placeholder,
            // VIDEO_WORKOUT_CLUB to the video one, and any type not listed here to the workout
            // placeholder.
            ExploreSearchListResultItem.ResultType.FIXED_SCHEDULE_CLASS,
            ExploreSearchListResultItem.ResultType.FLEXIBLE_SCHEDULE_CLASS -> R.drawable.search_class_placeholder
            ExploreSearchListResultItem.ResultType.ACTIVITY -> R.drawable.search_activity_placeholder
            ExploreSearchListResultItem.ResultType.VIDEO_WORKOUT_VOD,
            ExploreSearchListResultItem.ResultType.VIDEO_WORKOUT_CLUB -> R.drawable.search_video_placeholder
            else -> R.drawable.search_workout_placeholder
        }
        val imageUrl = viewHolder.item.imageUrl
        var iconPadding = 0
        // With a URL, an ACTIVITY result gets community_spacing_regular pixels of padding on each
        // side and other types keep 0; the type's placeholder is passed to the image request.
        if (imageUrl.isNotEmpty()) {
            // Activity icons get extra padding inside their frame
            if (viewHolder.item.type == ExploreSearchListResultItem.ResultType.ACTIVITY) {
                iconPadding = viewHolder.itemView.context.resources.getDimensionPixelSize(R.dimen.community_spacing_regular)
            }
            val builder = viewHolder.imageLoader.load(imageUrl)
            builder.applyDefaults()
            builder.placeholder(placeholderResId)
            builder.into(binding.icon)
        } else {
            // With no URL, the activity placeholder is set for every type and padding stays 0.
            binding.icon.setImageDrawable(AppCompatResources.getDrawable(viewHolder.itemView.context, R.drawable.search_activity_placeholder))
        }
        // Applied on every bind, so a recycled row that last showed an activity icon loses the
        // extra padding.
        binding.icon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding)

        // Only the two video workout types show the play overlay and icon; every other type hides
        // both.
        val isVideoWorkout = listOf(
            ExploreSearchListResultItem.ResultType.VIDEO_WORKOUT_VOD,
            ExploreSearchListResultItem.ResultType.VIDEO_WORKOUT_CLUB
        ).contains(viewHolder.item.type)
        if (isVideoWorkout) {
            binding.playIconOverlay.show()
            binding.playIcon.show()
        } else {
            binding.playIconOverlay.hide()
            binding.playIcon.hide()
        }

        if (viewHolder.item.isPro) {
            binding.pro.show()
        } else {
            binding.pro.hide()
        }

        binding.title.text = viewHolder.item.title

        if (viewHolder.item.label.isNotEmpty()) {
            binding.label.text = viewHolder.item.label
            binding.label.show()
        } else {
            binding.label.hide()
        }

        if (viewHolder.item.subtitle.isNotEmpty()) {
            binding.subtitle.text = viewHolder.item.subtitle
            binding.subtitle.show()
        } else {
            binding.subtitle.hide()
        }
    }
}
