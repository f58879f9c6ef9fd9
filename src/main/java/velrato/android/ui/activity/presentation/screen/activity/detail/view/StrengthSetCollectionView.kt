/*
 * Renders an activity's strength sets as two stacked horizontal rows inside a horizontally
 * scrolling view. The upper row holds one rectangle per set, showing its value and unit and
 * optionally its weight, followed by an optional add tile; the lower row holds matching rest
 * tiles. Each bindData call clears and rebuilds both rows from ActivityEditableData. It first
 * derives the showValue, clickable and canAddSet flags that the row builders and getItemWidth
 * read. Tile widths come from measuredWidth, and each tile's tag holds its set index, which the
 * click handlers pass to the Listener.
 */
package velrato.android.ui.activity.presentation.screen.activity.detail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintSet
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.data.unit.Weight
import velrato.android.common.extensions.UIExtensionsUtils
import velrato.android.features.ui.activity.R
import velrato.android.features.ui.activity.databinding.WidgetActivityEditRectangleBinding
import velrato.android.features.ui.activity.databinding.WidgetActivityEditRestBinding
import velrato.android.features.ui.activity.databinding.WidgetStrengthSetCollectionAddBinding

/**
 * A view that shows the strength sets/rests of an activity in a horizontal scroller.
 * When sets overflow the horizontal space, the view will become scrollable.
 */
class StrengthSetCollectionView(
    context: Context,
    attrs: AttributeSet
) : HorizontalScrollView(context, attrs) {

    companion object

    var listener: Listener? = null

    /**
     * Read once while the view is constructed, so it reflects the padding from attributes; later
     * padding changes do not affect tile widths.
     */
    private val horizontalPadding = paddingStart + paddingEnd
    /**
     * Becomes the scroll view's single child in init and stacks the rectangle row above the rest
     * row.
     */
    private val scrollContainer = LinearLayout(context).apply {
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        orientation = LinearLayout.VERTICAL
    }
    private val dividerSpacing by lazy { UIExtensionsUtils.dpToPx(3, context) }

    var data = listOf<StrengthSet>()
        private set
    private var showValue = true
    private var clickable = true
    private var canAddSet = true

    fun bindData(
        activityEditableData: ActivityEditableData,
        listener: Listener
    ) {
        showValue = activityEditableData.showSets
        data = activityEditableData.sets
        // Adding sets is allowed only while flowConfig is not visible.
        canAddSet = !activityEditableData.flowConfig.visible
        // With adding disabled, tiles get click listeners only when flowConfig.count is non-zero.
        clickable = canAddSet || activityEditableData.flowConfig.count != 0
        this.listener = listener

        // Clearing first makes each call a full replace, so an empty set list leaves the view
        // blank with no add tile either.
        scrollContainer.removeAllViews()

        if (data.isEmpty()) {
            return
        }

        // Add rectangle row
        LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            // Row height uses the default five-slot width, so it does not grow when fewer sets
            // stretch wider.
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                getItemWidth()
            )
        }.also { rectangleContainer ->
            val itemWidth = getItemWidth(data.size)
            for ((index, set) in data.withIndex()) {
                // A set counts as last only when no add tile follows it; otherwise the add tile
                // closes the row, and every set keeps its divider margin and a left or centre
                // background.
                val isLastItem = !canAddSet(data.size) && index == data.size - 1
                val binding = WidgetActivityEditRectangleBinding.inflate(
                    LayoutInflater.from(context),
                    this@StrengthSetCollectionView,
                    false
                )
                binding.root.also {
                    // Inflating with this view as parent yields FrameLayout.LayoutParams, since
                    // HorizontalScrollView is a FrameLayout, which makes this cast hold.
                    it.layoutParams = (it.layoutParams as FrameLayout.LayoutParams).apply {
                        width = itemWidth
                        if (!isLastItem) marginEnd = dividerSpacing
                    }
                    it.setBackgroundResource(
                        when {
                            // Example: one set with adding disabled gets the fully rounded
                            // background; three sets with adding enabled get left, centre, centre,
                            // because none of them is last.
                            isLastItem && data.size == 1 -> R.drawable.set_collection_rectangle_background
                            index == 0 -> R.drawable.set_collection_rectangle_background_left
                            isLastItem -> R.drawable.set_collection_rectangle_background_right
                            else -> R.drawable.set_collection_center_background
                        }
                    )
                    binding.titleText.apply {
                        text = "${set.value}${set.type.unit}"
                    }
                    // The index stored here is read back by onSetClicked to tell the listener
                    // which set was tapped.
                    it.tag = index
                    if (clickable) {
                        it.setOnClickListener(this@StrengthSetCollectionView::onSetClicked)
                    }
                    binding.valueText.apply {
                        if (showValue) {
                            val weight: Weight = set.weight
                            // A weight of zero or less is shown as a dash followed by the unit
                            // name.
                            val weightValue = if (weight.value > 0) weight.formatted else "-"
                            val unit = resources.getString(weight.unit.nameResId)
                            text = "$weightValue $unit"
                            UIExtensionsUtils.show(this)
                        } else {
                            UIExtensionsUtils.hide(this)
                        }
                    }
                    rectangleContainer.addView(it)
                }
            }

            if (canAddSet(data.size)) {
                WidgetStrengthSetCollectionAddBinding.inflate(
                    LayoutInflater.from(context),
                    this@StrengthSetCollectionView,
                    false
                ).root.also {
                    it.setBackgroundResource(
                        if (data.isEmpty()) R.drawable.set_collection_rectangle_background
                        else R.drawable.set_collection_rectangle_background_right
                    )
                    if (clickable) {
                        it.setOnClickListener(this@StrengthSetCollectionView::onAddClicked)
                    }
                    rectangleContainer.addView(
                        it,
                        FrameLayout.LayoutParams(
                            if (data.size < 5) {
                                // The add tile fills the unused slots of a five-slot row: with 2
                                // sets it spans 3 item widths, and with 5 to 9 sets it is one item
                                // wide, so the row overflows and scrolls.
                                itemWidth * (5 - data.size)
                            } else {
                                itemWidth
                            },
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                    )
                }
            }
            scrollContainer.addView(rectangleContainer)
        }

        // Add rest row
        LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            // Gives the rest row at least half the five-slot width as height.
            minimumHeight = getItemWidth() / 2
        }.also { restContainer ->
            val itemWidth = getItemWidth(data.size)
            for ((index, set) in data.withIndex()) {
                // Uses the same last-item rule as the rectangle row, so rest tiles line up with
                // the set rectangles above.
                val isLastItem = !canAddSet(data.size) && index == data.size - 1
                val binding = WidgetActivityEditRestBinding.inflate(
                    LayoutInflater.from(context),
                    this@StrengthSetCollectionView,
                    false
                )
                binding.root.also {
                    it.layoutParams = (it.layoutParams as FrameLayout.LayoutParams).apply {
                        width = itemWidth
                        if (!isLastItem) marginEnd = dividerSpacing
                    }
                    it.setBackgroundResource(
                        when {
                            isLastItem && data.size == 1 -> R.drawable.set_collection_rectangle_background
                            index == 0 -> R.drawable.set_collection_rectangle_background_left
                            isLastItem -> R.drawable.set_collection_rectangle_background_right
                            else -> R.drawable.set_collection_center_background
                        }
                    )
                    binding.titleText.apply {
                        // The rest title is the set's position followed by the rest suffix string.
                        text = set.position.toString() + resources.getString(R.string.sets_rest_suffix)
                        UIExtensionsUtils.show(this)
                    }

                    if (index == 0) {
                        // For the first rest tile, when an add tile exists or there are five or
                        // more sets, lineView is re-anchored to start at the title's end instead
                        // of keeping its end constraint; in other cases the layout's own
                        // constraints stand.
                        if (canAddSet || data.size >= 5) {
                            ConstraintSet().also {
                                it.clone(binding.rootView)
                                it.clear(R.id.lineView, ConstraintSet.END)
                                it.connect(
                                    R.id.lineView,
                                    ConstraintSet.START,
                                    R.id.activity_edit_title_text,
                                    ConstraintSet.END
                                )
                                it.applyTo(binding.rootView)
                            }
                        }
                        // Only the first rest tile shows the icon; the else branch hides it on
                        // every other tile.
                        UIExtensionsUtils.show(binding.icon)
                    } else {
                        UIExtensionsUtils.hide(binding.icon)
                    }

                    it.tag = index
                    if (clickable) {
                        it.setOnClickListener(this@StrengthSetCollectionView::onRestClicked)
                    }
                    restContainer.addView(it)
                }
            }

            // With 10 or more sets, no trailing divider is added
            if (data.size < 10) {
                // The empty click listener makes the divider clickable, so taps on it are consumed
                // there.
                UIExtensionsUtils.inflate(this@StrengthSetCollectionView, R.layout.view_last_set_divider).also {
                    it.setBackgroundResource(
                        if (data.isEmpty()) R.drawable.set_collection_rectangle_background
                        else R.drawable.set_collection_rectangle_background_right
                    )
                    it.setOnClickListener { }
                    restContainer.addView(it)
                }
            }
            scrollContainer.addView(restContainer)
        }
    }

    init {
        // With clipToPadding off, tiles keep drawing inside the padding area while the row
        // scrolls.
        isHorizontalScrollBarEnabled = false
        overScrollMode = OVER_SCROLL_NEVER
        clipToPadding = false

        addView(scrollContainer)
    }

    /**
     * With adding enabled, the width is always one of five equal slots minus four dividers;
     * otherwise the slot count is min(setAmount, 5), so fewer sets stretch across the width.
     * Example: measuredWidth 1000, padding 40, divider 10 gives (1000-40-40)/5 = 184 with adding
     * enabled and (1000-40-10)/2 = 475 for two sets without it. bindData passes data.size only
     * after its empty check.
     */
    private fun getItemWidth(setAmount: Int = 5) = if (canAddSet) {
        (measuredWidth - horizontalPadding - (4 * dividerSpacing)) / 5
    } else {
        minOf(setAmount, 5).let {
            (measuredWidth - horizontalPadding - (it - 1) * dividerSpacing) / it
        }
    }

    /**
     * Caps the collection at ten sets: the add tile appears only while the flag is set and fewer
     * than ten sets exist.
     */
    fun canAddSet(dataSize: Int) = canAddSet && dataSize < 10

    private fun onAddClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        listener?.onAddClicked()
    }

    private fun onSetClicked(view: View) {
        // The tag holds the position in data at the last bindData call, so the index matches the
        // data property.
        listener?.onSetClicked(view.tag as Int)
    }

    private fun onRestClicked(view: View) {
        listener?.onRestClicked(view.tag as Int)
    }

    /**
     * Receives taps on the add tile, a set rectangle or a rest tile, with indices into data.
     */
    interface Listener {
        fun onAddClicked()
        fun onSetClicked(setIndex: Int)
        fun onRestClicked(restIndex: Int)
    }

}
