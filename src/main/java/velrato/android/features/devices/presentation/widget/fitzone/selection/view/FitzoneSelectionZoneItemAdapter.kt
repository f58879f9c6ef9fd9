/*
 * Shows fitness zone choices in a RecyclerView list. Each row has a title, an interval count and a
 * clickable card. The adapter compares submitted lists, builds holders that carry the current
 * highlighted flag and binds rows by position. Clicks go back through the Listener with the
 * ZoneItem the holder is bound to.
 */
package velrato.android.features.devices.presentation.widget.fitzone.selection.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.createItemDiffCallback
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.features.devices.R
import velrato.android.features.devices.databinding.ViewHolderFitzoneSelectionItemBinding
import velrato.android.features.devices.presentation.widget.fitzone.selection.model.ZoneItem
import kotlin.LazyThreadSafetyMode

/**
 * The lambda given to the diff callback compares only the type values of old and new items.
 */
internal class FitzoneSelectionZoneItemAdapter(
    private val listener: ViewHolder.Listener,
) : ListAdapter<ZoneItem, RecyclerView.ViewHolder>(
    createItemDiffCallback { old, new -> old.type == new.type },
) {

    // This is read only when a holder is created. Setting it later leaves holders that already
    // exist, including recycled ones, with their earlier value.
    var highlighted = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding by lazy(LazyThreadSafetyMode.NONE) {
            ViewHolderFitzoneSelectionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }
        return ViewHolder(binding, highlighted, listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(getItem(position))
    }

    class ViewHolder(
        private val binding: ViewHolderFitzoneSelectionItemBinding,
        private val highlighted: Boolean,
        private val listener: Listener,
    ) : RecyclerView.ViewHolder(binding.root) {

        interface Listener {
            fun onItemClick(item: ZoneItem)
        }

        /**
         * The click listener reads this field when the click happens, so a recycled holder reports
         * the item it was last bound to.
         */
        private lateinit var item: ZoneItem

        fun bind(item: ZoneItem) = binding.apply {
            this@ViewHolder.item = item

            title.text = item.title
            // intervals both picks the plural form and fills in the number, so 3 gives the form
            // for 3 with 3 in the text.
            subtitle.text = itemView.resources.getQuantityString(
                R.plurals.intervals_x,
                item.intervals,
                item.intervals,
            )

            card.setThrottledClickListener { listener.onItemClick(this@ViewHolder.item) }
            // The color is only ever set here and never reset. That works because a holder's
            // highlighted flag is fixed when the holder is created.
            if (this@ViewHolder.highlighted) {
                card.setCardBackgroundColor(ContextCompat.getColor(itemView.context, R.color.blk_0))
            }
        }
    }
}
