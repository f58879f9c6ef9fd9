/*
 * Describes the Google Fit row: its title is resolved once from resources, its icons and
 * description are fixed, and it has no buttons. Unlike the Fitbit and LifeFitness rows it carries
 * no connection state, and its timestamp comes from Google Fit.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.features.connections.domain.model.googlefit.GoogleFit
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListItem

class GoogleFitConnectionListItem(val googleFit: GoogleFit) : ConnectionListItem {

    override val hasButton: Boolean
        get() = false

    override val name: String = googleFit.resourceRetriever.getString(R.string.connections_google_fit_title)

    override val uniqueId: Long
        get() = 0L

    override val iconResId: Int
        get() = R.drawable.ic_connection_google_fit

    /**
     * A getter, so each read asks Google Fit for the latest sync time instead of keeping the value
     * from creation.
     */
    override val timestamp: Timestamp
        get() = googleFit.getLastSyncTime()

    override val secondaryButtonTextResId: Int
        get() = 0
    override val logoResId: Int
        get() = R.drawable.ic_connection_google_fit
    override val buttonTextResId: Int
        get() = 0
    override val descriptionResId: Int = R.string.connections_google_fit_description
    override fun isEnabled(): Boolean =
        googleFit.isConnectionEnabled()
    override val hasSecondaryButton: Boolean
        get() = false
    /**
     * Order 2, below the 3 used by the Fitbit and LifeFitness rows and the 4 of Health Connect.
     */
    override val sortOrder: Int = 2

    // Checked once, when the item is created.
    val hasLocationPermission: Boolean = googleFit.permissionChecker.hasLocationPermission()

    /**
     * The title and message resources are fixed for every tip; only dismissible varies, and the
     * caller chooses it.
     */
    class TipDetails(val dismissible: Boolean) {
        val titleResId: Int = R.string.connections_google_fit_tip_title
        val messageResId: Int = R.string.connections_google_fit_tip_message
    }
}
