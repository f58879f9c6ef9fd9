/*
 * Binds a list of ClubFinderListItem to rows inflated from item_club_list, one row per item, and
 * leaves each row's contents to ClubFinderListItemViewHolder.bind.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.virtuagym.R

class ClubFinderListAdapter : RecyclerView.Adapter<ClubFinderListItemViewHolder>() {

    /**
     * Assigning a new list doesn't notify the RecyclerView, so callers must call a notify method
     * afterwards, as ClubFinderList does.
     */
    var items: List<ClubFinderListItem> = emptyList()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ClubFinderListItemViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClubFinderListItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_club_list, parent, false)
        return ClubFinderListItemViewHolder(view)
    }
}
