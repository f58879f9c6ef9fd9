/*
 * Holds the views of one club row and fills them from a ClubFinderListItem. Dependencies are
 * injected through the view component when the holder is created, so bind can load the logo with
 * imageLoader and report clicks through bus. Each bind overwrites every view and the click
 * listener, so a recycled row keeps nothing from its previous item.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.list

import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.R
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.club.finder.view.ClubFinderBus
import javax.inject.Inject

class ClubFinderListItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val logoView: ImageView?
    private val backgroundLayout: RelativeLayout?
    private val nameView: TextView?
    private val openingHoursView: TextView?
    private val streetView: TextView?

    @Inject
    internal lateinit var imageLoader: ImageLoader

    @Inject
    internal lateinit var bus: ClubFinderBus

    init {
        Injector.getViewComponent(view).inject(this)
        logoView = itemView.findViewById(R.id.club_logo)
        backgroundLayout = itemView.findViewById(R.id.club_logo_background_gradient)
        nameView = itemView.findViewById(R.id.club_name)
        streetView = itemView.findViewById(R.id.club_street)
        openingHoursView = itemView.findViewById(R.id.club_opening_hours)
        itemView.findViewById<View>(R.id.club_opening_hours_icon)
    }

    fun bind(clubFinderListItem: ClubFinderListItem) {
        // The logo is printLogoUrl if it is non-empty, else logoUrl if non-empty, else null is
        // passed to the loader. For example, print "" and logo "a.png" loads "a.png".
        var imageUrl = clubFinderListItem.printLogoUrl
        if (imageUrl == null || imageUrl.isEmpty()) {
            imageUrl = clubFinderListItem.logoUrl
            if (imageUrl == null || imageUrl.isEmpty()) {
                imageUrl = null
            }
        }
        imageLoader.load(imageUrl, ImageQualityPath.CLUB_IMAGE_300_120).into(logoView!!)

        // mutate gives this row its own drawable state, so tinting it with SRC_IN doesn't recolour
        // other rows whose backgrounds share the same resource.
        val backgroundDrawable = backgroundLayout!!.background.mutate()
        backgroundDrawable.setColorFilter(clubFinderListItem.gradientColor, PorterDuff.Mode.SRC_IN)

        nameView!!.text = clubFinderListItem.name
        streetView!!.text = clubFinderListItem.streetName

        val openingPeriodHandler = clubFinderListItem.openingPeriodHandler
        // There are three cases. No periods shows "-", an empty string for today shows the closed
        // text, and otherwise today's hours are shown.
        if (openingPeriodHandler.hasOpeningPeriods()) {
            val openingHours = openingPeriodHandler.getOpeningHoursForToday()
            if (openingHours.isNotEmpty()) {
                openingHoursView!!.text = openingHours
            } else {
                openingHoursView!!.text = itemView.resources.getString(R.string.closed)
            }
        } else {
            openingHoursView!!.text = "-"
        }

        itemView.setOnClickListener {
            bus.setSelectedItem(clubFinderListItem)
        }
    }
}
