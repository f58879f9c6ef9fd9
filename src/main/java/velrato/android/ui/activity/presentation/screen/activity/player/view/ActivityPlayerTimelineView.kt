/*
 * Shows a horizontally scrolling strip of activity thumbnails with a counter label and a checkmark
 * image, and keeps the current activity highlighted and in view. setData must be called first: it
 * stores both listeners and the activity list, and on its first call only it builds the
 * thumbnails, folding runs of grouped activities into shared item views. selectCurrent later
 * recomputes the current index, group and child using the same grouping rule and re-marks the item
 * views. Both then post scrollToCurrent so it reads child positions after layout, and both refresh
 * the label through updateCounter.
 */
package velrato.android.ui.activity.presentation.screen.activity.player.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setSelectableBackground
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.features.ui.activity.R
import velrato.android.features.ui.activity.databinding.ViewActivityPlayerTimelineBinding
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlaylistItem

class ActivityPlayerTimelineView(context: Context, attrs: AttributeSet)
    : LinearLayout(context, attrs) {

    companion object {
        /** Scrolls the timeline back to the current item once its children are laid out. */
        fun resetTimelinePosition(view: ActivityPlayerTimelineView) = view.scrollToCurrent()
    }

    /**
     * Receives taps on the checkmark image once setCheckmarkListener has wired it.
     */
    interface Listener {
        fun onCheckmarkClicked()
    }

    interface ItemListener {
        fun onItemSelected(info: ActivityInfo)
    }
    /**
     * Both lateinit listeners are assigned only by setData, so setCheckmarkListener and
     * createItemView throw if called before it.
     */
    private lateinit var listener: Listener
    private lateinit var itemListener: ItemListener

    /**
     * Inflated and attached to this layout on first access; NONE skips locking, so access must
     * stay on one thread.
     */
    private val binding: ViewActivityPlayerTimelineBinding by lazy(LazyThreadSafetyMode.NONE) {
        ViewActivityPlayerTimelineBinding.inflate(LayoutInflater.from(context), this, true)
    }

    private var activityInfos: List<ActivityInfo> = arrayListOf()

    private var currentIndex = 0

    private var grouped = false
    /**
     * Indexes of the current item view in the container and of its thumbnail inside that view;
     * both stay -1 until a current activity is found.
     */
    private var currentGroup = -1
    private var currentChild = -1

    fun scrollToCurrent() {
        var pos: Float

        // With groups, the offset is the group's x plus the thumbnail's x inside that group when
        // it holds several, so a group.x of 400 and a child.x of 120 give 520.
        if (grouped) {
            val group = binding.timelineContainer.getChildAt(this.currentGroup)
            pos = group.x
            if (group is ActivityPlayerTimelineItemView && group.childCount > 1) {
                val child = group.getChildAt(this.currentChild)
                pos += child.x
            }
        } else {
            val child = binding.timelineContainer.getChildAt(this.currentIndex)
            pos = child.x
        }

        val spacerItemSize = resources.getDimensionPixelSize(R.dimen.activity_player_timeline_spacer_size_margin_adjustment)
        val margin = resources.getDimensionPixelSize(R.dimen.grid_2)
        // Subtracted so the current item stops short of the left edge by a spacer plus a margin:
        // with 16 and 16, a position of 520 scrolls to 488.
        val x = spacerItemSize + margin

        binding.scrollView.smoothScrollTo(pos.toInt() - x,  0)
    }

    fun setData(listener: Listener, itemListener: ItemListener, activityInfos: List<ActivityInfo>,
                current: ActivityPlaylistItem) {

        this.listener = listener
        this.itemListener = itemListener

        this.activityInfos = activityInfos

        // Views are built only once; later calls keep the existing thumbnails and only refresh the
        // listeners, data, scroll and counter.
        if (binding.timelineContainer.childCount == 0) {

            // The list starts with an empty item view, so groups are counted from 1
            val items = arrayListOf(createItemView())
            var item = createItemView()
            var group = 1
            this.activityInfos.forEachIndexed { i, info ->
                val isActive = current.activityInfo == info
                if (isActive) {
                    currentIndex = i
                    currentGroup = group
                }

                val view = ActivityPlayerTimelineItemImage(item.context, info, item.itemListener)
                view.setThumbnail(info.definition.thumbId.value as String, isActive)
                item.addView(view)

                // A grouped activity, or any activity joining an item that already holds one,
                // marks the strip as grouped. The first non-grouped activity closes the item, so
                // grouped A and B followed by C end up together in one item.
                if (info.activity!!.isGrouped || item.childCount > 1) {
                    grouped = true

                    if (isActive) {
                        currentChild = item.childCount - 1
                        item.selectChild(currentChild, true)
                    }
                }

                if (!info.activity!!.isGrouped) {
                    items.add(item)
                    item = createItemView()
                    group++
                }
            }

            // A trailing run of grouped activities with no closing non-grouped one stays in the
            // last item, which is added here.
            if (item.childCount > 0) {
                items.add(item)
            }
            for (view in items) {
                binding.timelineContainer.addView(view)
            }
        }

        // Posted so the children have been laid out and their x positions are real before
        // scrolling.
        binding.timelineContainer.post { scrollToCurrent() }

        updateCounter()
    }

    fun createItemView(): ActivityPlayerTimelineItemView {
        return ActivityPlayerTimelineItemView(context, itemListener)
    }

    fun hideCheckmark() {
        binding.thumbnail.hide()
    }

    fun setCheckmarkListener() {
        binding.thumbnail.setThrottledClickListener {
            listener.onCheckmarkClicked()
        }
    }

    fun setCheckmarkChecked(context: Context) {
        binding.thumbnail.show()
        binding.thumbnail.setImageResource(R.drawable.ic_checkmark)
        binding.thumbnail.setColorFilter(ContextCompat.getColor(context, R.color.velrato_brand_blue_5_v1), PorterDuff.Mode.SRC_ATOP)
    }

    fun setCheckmarkUnchecked(context: Context) {
        binding.thumbnail.show()
        binding.thumbnail.setImageResource(R.drawable.activity_player_mark_complete_cropped)
        binding.thumbnail.setColorFilter(ContextCompat.getColor(context, R.color.velrato_brand_grey_7_v1), PorterDuff.Mode.SRC_ATOP)
    }

    fun selectCurrent(currentActivity: ActivityPlaylistItem) {

        var child = 0
        var group = 1
        activityInfos.forEachIndexed { i, info ->
            val isActive = currentActivity.activityInfo == info

            // child counts thumbnails in the current item and is reset when a non-grouped activity
            // closes it, as in setData. For example, A (grouped), B (grouped), C, D with D current
            // gives index 3 and group 2.
            child++
            if (isActive) {
                currentIndex = i
                currentGroup = group

                if (info.activity!!.isGrouped || child > 1) {
                    currentChild = child - 1
                }
            }

            if (!info.activity!!.isGrouped) {
                group++
                child = 0
            }
        }

        // Container index 0 is the leading empty item, so group numbers equal container indexes;
        // an item with a single thumbnail always selects index 0.
        binding.timelineContainer.children.forEachIndexed { i, view ->
            if (view is ActivityPlayerTimelineItemView) {
                view.selectChild(if (view.childCount > 1) currentChild else 0, currentGroup == i)
            }
        }

        binding.timelineContainer.post { scrollToCurrent() }

        updateCounter()
    }

    fun updateCounter() {
        val prefix = resources.getString(R.string.exercise)
        // Shown one-based, so currentIndex 2 out of five activities reads as the prefix followed
        // by 3/5.
        val current = currentIndex + 1
        val total = activityInfos.size
        val text = "$prefix $current/$total"

        binding.label.text = text
    }

    /**
     * A clickable checkmark gets the selectable background for touch feedback; otherwise the
     * background is cleared.
     */
    fun setCheckMarkClickable(isClickable: Boolean) {
        binding.thumbnail.isClickable = isClickable
        if (isClickable) {
            binding.thumbnail.setSelectableBackground()
        } else {
            binding.thumbnail.background = null
        }
    }

}
