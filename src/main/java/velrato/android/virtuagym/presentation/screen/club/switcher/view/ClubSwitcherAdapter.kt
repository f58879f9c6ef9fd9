/*
 * Binds club entries to list rows: it tints each card with the club colour, loads the logo and
 * shows a subtitle with a tinted icon only when one exists. The host sets items and listener. Row
 * taps go through a throttled listener on the overlay and report the item bound to that row at the
 * moment of the tap.
 */
package velrato.android.virtuagym.presentation.screen.club.switcher.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.inflateLayout
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.extensions.tintDrawable
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.presentation.screen.club.switcher.model.ClubSwitcherItem
import velrato.virtuagym.client.android.R

import javax.inject.Inject

class ClubSwitcherAdapter @Inject constructor() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {

        fun onItemClick(item: ClubSwitcherItem)
    }

    /**
     * Child views are looked up once per inflated row, and item is reassigned on every bind.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val overlay = view.requireViewById<View>(R.id.overlay)
        val container = view.requireViewById<View>(R.id.container)
        val image = view.requireViewById<ImageView>(R.id.image)
        val title = view.requireViewById<TextView>(R.id.title)
        val icon = view.requireViewById<ImageView>(R.id.icon)
        val subtitle = view.requireViewById<TextView>(R.id.subtitle)
        lateinit var item: ClubSwitcherItem
    }

    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var primaryColor: PrimaryColor
    lateinit var listener: Listener
    var items: List<ClubSwitcherItem> = listOf()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only creates this ViewHolder type, so the cast holds.
        holder as ViewHolder
        val item = items[position]
        holder.item = item
        // mutate() keeps the tint from spreading to other rows that share this background's
        // drawable state.
        holder.container.background.mutate().tintDrawable(item.color)

        val builder = imageLoader.load(item.logoUrl)
        builder.centerCrop()
        builder.into(holder.image)

        holder.title.setText(item.name)
        // Both branches set visibility because rows are recycled: a row that showed a subtitle and
        // is rebound to an item with an empty subtitle must hide it again.
        if (item.subtitle.isNotEmpty()) {
            holder.subtitle.setText(item.subtitle)
            holder.icon.setColorFilter(primaryColor.resolveColor())
            holder.subtitle.show()
            holder.icon.show()
        } else {
            holder.subtitle.hide()
            holder.icon.hide()
        }
        // The selected club's overlay is disabled so it does not react to taps, and it gets its
        // own background colour.
        val isSelectable = !item.isSelected
        holder.overlay.isEnabled = isSelectable
        if (item.isSelected) {
            holder.overlay.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.transparent_button_enabled))
        } else {
            holder.overlay.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.black_10))
        }
        // holder.item is read at click time rather than captured, so a recycled row reports the
        // item it currently shows.
        holder.overlay.setThrottledClickListener { listener.onItemClick(holder.item) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = parent.inflateLayout(R.layout.item_club_selection)
        return ViewHolder(view)
    }
}
