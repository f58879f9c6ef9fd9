/*
 * Shows navigation rows in a RecyclerView from the `items` list, each with an icon, a title and an
 * optional subtitle. Binding resolves the text for each row and stores the row's item on its
 * holder. A throttled tap then passes that stored item to the `Listener`.
 */
package velrato.android.virtuagym.presentation.widget.card.accountnavigation.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.model.NavigationCardItem
import velrato.virtuagym.client.android.databinding.ViewHolderNavigationCardBinding
import kotlin.LazyThreadSafetyMode

@StabilityInferred(parameters = 0)
class NavigationCardAdapter(val listener: Listener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        fun onItemSelected(item: NavigationCardItem)
    }

    var items = listOf<NavigationCardItem>()

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because `onCreateViewHolder` only ever creates this adapter's
        // `ViewHolder`.
        val viewHolder = holder as ViewHolder
        val item = items[position]
        // The click lambda below reads `viewHolder.item` when the tap happens, so a recycled
        // holder reports the item it was last bound to.
        viewHolder.item = item

        with(viewHolder.binding) {
            image.setImageResource(item.iconResId)

            // The resource title wins over `customTitle`, and "-" is shown when `customTitle` is
            // null or empty.
            title.text = item.titleResId?.let {
                viewHolder.itemView.resources.getString(it)
            } ?: if (item.customTitle.isNullOrEmpty()) {
                "-"
            } else {
                item.customTitle
            }

            with(subtitleView) {
                // A recycled holder may have a hidden subtitle from an earlier row, so each branch
                // that sets text also calls `show()`.
                when {
                    item.subtitleResId != null -> {
                        setText(item.subtitleResId)
                        show()
                    }
                    !item.customSubtitle.isNullOrEmpty() -> {
                        text = item.customSubtitle
                        show()
                    }
                    else -> hide()
                }
            }

            // Each bind installs a new listener, replacing the one set for the holder's previous
            // row.
            viewHolder.itemView.setThrottledClickListener {
                listener.onItemSelected(viewHolder.item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The lazy value is read on the next line, so inflation happens at once; passing `false`
        // leaves attaching the view to RecyclerView.
        val binding by lazy(LazyThreadSafetyMode.NONE) {
            ViewHolderNavigationCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }
        return ViewHolder(binding)
    }

    inner class ViewHolder(val binding: ViewHolderNavigationCardBinding) : RecyclerView.ViewHolder(binding.root) {
        lateinit var item: NavigationCardItem
    }
}
