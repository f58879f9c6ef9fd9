/*
 * Draws a bar chart in a RecyclerView, one bar per activity item, each bar's height scaled against
 * the maxValue that a subclass supplies for the current type. Subclasses provide maxValue, type
 * and animate, while callers set items and selectedPosition, which are read again on every bind.
 * Each bind builds a rounded bar background, sizes the bar either at once or through an animator,
 * fills in the label and date, and dims every row except the selected one. Stable ids taken from
 * each activity id let RecyclerView match rows across updates.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view.graph

import android.animation.ValueAnimator
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.dpToPx
import velrato.android.common.extensions.dpToPxFromFloat
import velrato.android.features.ui.activity.R
import velrato.android.features.ui.activity.databinding.ViewHolderActivityHistoryGraphItemBinding
import kotlin.math.ceil
import kotlin.math.roundToInt

abstract class ActivityHistoryGraphAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    abstract val maxValue: Float
    abstract var type: Int
    abstract var animate: Boolean

    var items: List<ActivityHistoryGraphItem> = emptyList()

    init {
        // With stable ids, getItemId must return a distinct id per item, and here that is the
        // activity id.
        setHasStableIds(true)
    }

    /**
     * NO_POSITION selects no row, so every row is drawn dimmed until a real position is assigned.
     */
    var selectedPosition: Int = RecyclerView.NO_POSITION

    final override fun getItemCount() = items.size

    final override fun getItemId(position: Int): Long = items[position].activity.activityId

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ViewHolderActivityHistoryGraphItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ActivityHistoryGraphItemViewHolder(binding)
    }

    final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Rounding up means a value equal to maxValue fits within full height; for example a
        // maxValue of 7.3 becomes 8.
        val maximum = ceil(maxValue).toInt()
        val value = items[position].valueDependingOn(type)
        val description = items[position].labelDependingOn(type)
        (holder as ActivityHistoryGraphItemViewHolder).apply {
            val heightBar = dpToPxFromFloat(itemView.context, FULL_GRAPH_HEIGHT)
            val drawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = dpToPx(barRadiusDp, itemView.context).toFloat()
                setColor(primaryColor.resolveColor())
            }
            binding.graphBar.background = drawable
            // The bar gets value divided by maximum times the full height in pixels, so a value
            // equal to maximum fills all of it; a maximum of 0 gives a flat bar instead of
            // dividing by zero.
            val graphBarNewHeight = if (maximum > 0) (value / maximum * heightBar).roundToInt() else 0

            if (animate) {
                // Starting from the current measured height makes a reused view grow or shrink
                // from its previous bar instead of from zero.
                val animatorHeight = ValueAnimator.ofInt(binding.graphBar.measuredHeight, graphBarNewHeight).apply {
                    duration = graphAnimationDuration
                    addUpdateListener {
                        // Each frame writes the new height into layoutParams and then requests
                        // layout, because changing the params alone does not re-measure the view.
                        binding.graphBar.layoutParams.height = it.animatedValue as Int
                        binding.graphBar.requestLayout()
                    }
                }
                animatorHeight.start()
            } else {
                binding.graphBar.layoutParams.height = graphBarNewHeight
                binding.graphBar.requestLayout()
            }

            with(binding.graphDescription) {
                text = description
                // Long labels use a smaller text size than the regular dimension resource
                val textSize = if (description.length > 4) {
                    // More than four characters counts as long, so a five-character label uses the
                    // small size.
                    dpToPx(smallDescriptionSizeDp, itemView.context).toFloat()
                } else {
                    itemView.resources.getDimensionPixelSize(R.dimen.activity_history_graph_description_text_size).toFloat()
                }
                // Both sizes are already in pixels, so COMPLEX_UNIT_PX keeps setTextSize from
                // scaling them again.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            }

            val date = "${items[position].activity.dateDay} ${items[position].activity.dateMonth}"
            binding.graphDate.text = date

            // Only the row at selectedPosition gets an opaque bar and primary-coloured texts; all
            // other rows get half-transparent bars and gray texts.
            if (selectedPosition == adapterPosition) {
                binding.graphBar.alpha = 1f
                binding.graphDescription.setTextColor(primaryColor.resolveColor())
                binding.graphDate.setTextColor(primaryColor.resolveColor())
            } else {
                binding.graphBar.alpha = 0.5f
                binding.graphDescription.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray))
                binding.graphDate.setTextColor(ContextCompat.getColor(itemView.context, R.color.gray))
            }
            // The listener is set again on every bind, so a reused view always calls the holder's
            // handler.
            binding.root.setOnClickListener { onItemClicked() }
        }
    }

    companion object {
        /**
         * Full bar height in dp, converted to pixels on each bind; the radius and small text size
         * are also in dp, and the animation duration is in milliseconds.
         */
        private const val FULL_GRAPH_HEIGHT = 78.0f
        private const val smallDescriptionSizeDp = 10
        private const val barRadiusDp = 6
        private const val graphAnimationDuration: Long = 400
    }

}
