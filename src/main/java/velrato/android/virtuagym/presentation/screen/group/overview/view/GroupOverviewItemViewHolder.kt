/*
 * Shows one group row. Each holder injects its dependencies when it is created and sets its click
 * listener once. bind stores the current item, so a click posts whichever item was bound last,
 * which matters because holders are recycled.
 */
package velrato.android.virtuagym.presentation.screen.group.overview.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.R
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.group.overview.GroupOverviewBus
import velrato.android.virtuagym.presentation.screen.group.overview.model.GroupOverviewItem
import velrato.virtuagym.client.android.databinding.ViewHolderGroupOverviewItemBinding
import javax.inject.Inject

/**
 * One group of the overview: its avatar, name and unread badge. A tap is posted on the overview
 * bus, which the overview screen listens to.
 */
class GroupOverviewItemViewHolder(val binding: ViewHolderGroupOverviewItemBinding) : RecyclerView.ViewHolder(binding.root) {

    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var groupOverviewBus: GroupOverviewBus

    lateinit var item: GroupOverviewItem

    init {
        // Injection runs in init so that imageLoader is set before the first bind.
        Injector.viewComponent(binding.root).inject(this)
        // The listener reads item at click time, so a recycled holder posts its latest item. A
        // click before the first bind would throw, because item is lateinit. The click goes to the
        // companion's shared subject, not through the injected groupOverviewBus.
        binding.root.setOnClickListener { GroupOverviewBus.sGroupOverviewItemClickedObservable.onNext(item) }
    }

    fun bind(item: GroupOverviewItem) {
        this.item = item
        binding.name.text = item.name
        // The placeholder shows while the image loads, and the same drawable is used on error.
        imageLoader.load(item.avatar, ImageQualityPath.SEARCH_GROUPS_ITEM_120_120)
            .placeholder(R.drawable.image_group_placeholder)
            .error(R.drawable.image_group_placeholder)
            .into(binding.image)
        val badgeCount = item.badgeCount
        // The badge shows only for a count of 1 or more. For example, 3 shows "3", while 0 or null
        // hides it.
        binding.badge.visibility = if (badgeCount != null && badgeCount > 0) View.VISIBLE else View.GONE
        // A null count gives empty text, so a reused holder does not keep an old number.
        binding.badge.text = badgeCount?.toString().orEmpty()
    }
}
