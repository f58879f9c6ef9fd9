/*
 * Holds the icon and checkbox views of one service row and gets its image loader injected per
 * view.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.R
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.club.finder.view.ClubFinderBus
import javax.inject.Inject

class ClubFinderSearchServiceItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Event sent by the adapter on checkbox changes; the dialog uses position as an index into its
     * services list.
     */
    inner class ServiceCheckChanged(val position: Int, val checked: Boolean)

    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var clubFinderBus: ClubFinderBus

    /**
     * Nullable because findViewById can return null; the adapter dereferences them with !!.
     */
    val icon: ImageView?
    val checkBox: CheckBox?

    init {
        Injector.getViewComponent(itemView).inject(this)

        icon = itemView.findViewById(R.id.icon)
        checkBox = itemView.findViewById(R.id.checkbox)
    }
}
