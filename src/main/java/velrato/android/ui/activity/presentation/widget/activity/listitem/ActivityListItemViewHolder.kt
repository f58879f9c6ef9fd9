/*
 * Binds one activity row: it loads the thumbnail, shows or hides the icon and the title, time and
 * description text, and manages an optional selection checkbox. Listeners and behaviour flags are
 * copied from ActivityListItemViewHolderBuilder once, at construction. ImageLoader is injected in
 * init from the item view. bind stores the item in currentItem, and updateSelection later reuses
 * it to refresh only the checkbox without a full rebind.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem

import android.graphics.Rect
import android.text.TextUtils
import android.view.TouchDelegate
import android.view.View
import android.widget.RelativeLayout
import velrato.android.common.extensions.dpToPx
import velrato.android.common.extensions.hide
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.recyclerview.selectable.SelectableViewHolder
import velrato.android.features.ui.activity.R
import velrato.android.features.ui.activity.databinding.ViewHolderActivityListItemBinding
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder.IActivityListItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder.OnCheckBoxChangedListener
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder.OnItemClickedListener
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.CanMoveActivityItemViewHolder
import javax.inject.Inject

class ActivityListItemViewHolder(
        val binding: ViewHolderActivityListItemBinding,
        builder: ActivityListItemViewHolderBuilder<ActivityListItem>
) : CanMoveActivityItemViewHolder(binding.root),
        IActivityListItemViewHolder,
        SelectableViewHolder {

    /**
     * Filled by the injector call in init, so it is set before bind can run.
     */
    @Inject lateinit var imageLoader: ImageLoader

    val onItemClickedListener: OnItemClickedListener<ActivityListItem>? = builder.onItemClickedListener
    val onCheckBoxChangedListener: OnCheckBoxChangedListener<ActivityListItem>? = builder.onCheckBoxChangedListener
    val checkBoxEnabled = builder.checkBoxEnabled
    val elevationEnabled = builder.elevationEnabled

    /**
     * The last bound item. bind compares it to skip reloading an unchanged thumbnail, and
     * updateSelection passes it to updateCheckBox.
     */
    var currentItem: ActivityListItem? = null

    init {
        InjectorActivityUI.injector(itemView).inject(this)
    }

    override fun updateSelection() {
        updateCheckBox(currentItem)
    }

    override fun bind(item: ActivityListItem) {
        // Only reload the thumbnail when a different item is bound
        if (currentItem == null || item.id != currentItem?.id) {
            // The image is requested by the item's title at ACTIVITY_THUMB_180_180 quality, with
            // iconResId shown as the placeholder until it loads.
            val loaderBuilder = imageLoader.load(item.title, ImageQualityPath.ACTIVITY_THUMB_180_180)

            loaderBuilder.placeholder(item.iconResId)
            loaderBuilder.into(binding.thumbnail)
        }

        currentItem = item

        itemView.findViewById<View>(R.id.selectable_indicator)?.visibility = if (item.isSelectable) View.VISIBLE else View.GONE

        // The icon shows when primaryText is non-empty, or when primaryText is empty but
        // secondaryText is not; with no activity it stays hidden. Example: primaryText "" with
        // secondaryText "x" gives visible.
        val isIconVisible = item.activity?.let { activity ->
            when {
                activity.primaryText.isNullOrEmpty() -> activity.secondaryText.isNullOrEmpty().not()
                else -> true
            }
        } ?: false
        binding.iconImage.visibility = if (isIconVisible) View.VISIBLE else View.GONE

        val accessory = item.accessory
        // TextUtils.isEmpty covers both null and empty, and either one hides the title view.
        if (TextUtils.isEmpty(accessory)) {
            binding.titleText.visibility = View.GONE
        } else {
            binding.titleText.visibility = View.VISIBLE
            binding.titleText.text = accessory
        }
        binding.timeText.text = item.subtitle
        binding.subtitleText.text = item.description ?: ""
        updateCheckBox(item)

        // With elevation off, the card is flattened: no vertical offset, no corner radius and no
        // shadow.
        if (!elevationEnabled) {
            binding.cardContent.apply {
                translationY = 0f
                radius = 0f
                elevation = 0f
            }
        }

        // The listener is set again on each bind so it captures the item just bound, not one from
        // an earlier use of this recycled view.
        itemView.setOnClickListener { _ ->
            onItemClickedListener?.onItemClicked(item)
        }
    }

    /**
     * Called from bind and from updateSelection. When the checkbox is enabled, the item must be
     * non-null, because its isSelected is read with !!.
     */
    fun updateCheckBox(item: ActivityListItem?) {
        if (checkBoxEnabled) {
            val parent = binding.checkBox.parent as View

            // Expand the checkbox's touch area to make it less hard to press
            parent.post {
                binding.checkBox.apply {
                    // Bounds from the checkbox's position to the content layout
                    val touchSourceLeft = binding.checkBox.x.toInt()
                    val touchSourceRight = binding.contentLayout.left
                    val touchSourceTop = 0
                    val touchSourceBottom = parent.bottom

                    // Grow each side by 24dp
                    val touchTargetLeft = touchSourceLeft - 24.dpToPx(itemView.context)
                    val touchTargetRight = touchSourceRight + 24.dpToPx(itemView.context)
                    val touchTargetTop = touchSourceTop - 24.dpToPx(itemView.context)
                    val touchTargetBottom = touchSourceBottom + 24.dpToPx(itemView.context)

                    val touchBounds = Rect(
                        touchTargetLeft,
                        touchTargetTop,
                        touchTargetRight,
                        touchTargetBottom
                    )
                    // Set touch slop on the entire row to ensure the entire row delivers the touch events to the checkbox
                    parent.touchDelegate = null
                    parent.touchDelegate = TouchDelegate(touchBounds, this)
                }
            }

            binding.checkBox.visibility = View.VISIBLE
            // The listener is removed before isChecked is set, so restoring the bound state does
            // not report a change to onCheckBoxChangedListener.
            binding.checkBox.setOnCheckedChangeListener(null)
            binding.checkBox.isChecked = item!!.isSelected
            binding.checkBox.setOnCheckedChangeListener { _, isChecked ->
                onCheckBoxChangedListener?.onCheckBoxChanged(item, isChecked)
            }

            // Add buffer for the checkbox to be tapped
            val params = binding.contentLayout.layoutParams as RelativeLayout.LayoutParams
            // With the checkbox shown, contentLayout is set to 48dp wide as room to tap it;
            // without the checkbox the width drops to 16dp.
            params.width = 48.dpToPx(itemView.context)
            binding.contentLayout.layoutParams = params
        } else {
            binding.checkBox.hide()

            val params = binding.contentLayout.layoutParams as RelativeLayout.LayoutParams
            params.width = 16.dpToPx(itemView.context)
            binding.contentLayout.layoutParams = params
        }
    }
}
