/*
 * Binds each club service to a row showing its icon and a checkbox with its text. Icons load
 * asynchronously into a Target that hides the icon on failure. Each checkbox change is posted on
 * the club finder bus with the row's adapter position rather than written into the item, leaving
 * the dialog to update the selection.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.screen.club.finder.view.ClubFinderBus

class ClubFinderSearchServiceAdapter(var services: List<ClubFinderSearchServiceItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Strong references so each row's icon target stays alive while its icon downloads.
    private val iconTargets = mutableMapOf<RecyclerView.ViewHolder, Target>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClubFinderSearchServiceItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.club_finder_search_service, parent, false)
        return ClubFinderSearchServiceItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return services.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ClubFinderSearchServiceItemViewHolder

        val service = services[position]
        // Storing the target per holder replaces the previous target when a holder is rebound, so
        // the map never grows past the number of holders.
        viewHolder.imageLoader.load(service.iconUrl).into(object : Target {
            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                viewHolder.icon!!.visibility = View.GONE
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}

            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                viewHolder.icon!!.setImageBitmap(bitmap)
                // A loaded icon gets a black background behind the bitmap.
                viewHolder.icon.setBackgroundResource(android.R.color.black)
            }
        }.also { target -> iconTargets[viewHolder] = target })
        viewHolder.checkBox!!.text = service.text

        // Must remove the listener or else the isChecked assignment will trigger it
        viewHolder.checkBox.setOnCheckedChangeListener(null)
        viewHolder.checkBox.isChecked = service.selected
        // adapterPosition is read at click time, so the event points at the row's current index in
        // services.
        viewHolder.checkBox.setOnCheckedChangeListener { _, isChecked ->
            ClubFinderBus.sOnServiceCheckChanged.onNext(viewHolder.ServiceCheckChanged(viewHolder.adapterPosition, isChecked))
        }
    }
}
