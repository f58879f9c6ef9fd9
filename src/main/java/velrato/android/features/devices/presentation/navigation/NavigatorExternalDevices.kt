/*
 * Opens outside destinations for the devices feature through an injected ExternalActionHandler,
 * and starts the connection overview screen filtered to heart rate monitors. Both injected fields
 * are lateinit, so injection must fill them before any method runs. The affiliate shop path adds
 * the query part of a link stored in shared preferences to the given URL before handing it to the
 * handler.
 */
package velrato.android.features.devices.presentation.navigation

import android.content.Intent
import android.text.TextUtils
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListFilterItem
import javax.inject.Inject

class NavigatorExternalDevices @Inject constructor() {

    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var externalActionHandler: ExternalActionHandler

    /**
     * Any exception thrown inside the try is logged and no URL is opened.
     */
    fun openAffiliateShopLink(url: String) {
        var clubUrl = url
        try {
            // Fails when the dependencies were not injected; the catch below logs it
            clubFeatures
            if (!TextUtils.isEmpty(VelratoAppBase.prefs.getString("primary_club.neo_health_affiliate_club_shop_link", ""))) {
                // Takes the text between the first and second '?' of the stored link; a stored
                // link with no '?' throws here, which the catch logs.
                val clubFilterString = VelratoAppBase.prefs.getString("primary_club.neo_health_affiliate_club_shop_link", "").split("?")[1]
                clubUrl = when {
                    clubUrl.contains("?") -> "$clubUrl&$clubFilterString"
                    else -> "$clubUrl?$clubFilterString"
                }
            }
            externalActionHandler.openUrl(clubUrl)
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    fun openUrl(url: String) = externalActionHandler.openUrl(url)

    /**
     * Opens the connections overview filtered to heart rate monitors, from the injected context.
     */
    fun openAddHeartRateMonitorScreen() {
        val context = externalActionHandler.context
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the handler's context is not an
        // Activity.
        val intent = Intent().setClassName(context, CONNECTION_OVERVIEW_ACTIVITY)
            .putExtra(EXTRA_CONNECTION_FILTER, ConnectionListFilterItem.ConnectionFilter.HEART_RATE_MONITORS)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    companion object {
        // Named by class name: this feature links none of the app's screens.
        private const val CONNECTION_OVERVIEW_ACTIVITY =
            "velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionOverviewActivity"
        /**
         * The filter enum is passed under this key, so the receiving screen must read the same
         * key.
         */
        private const val EXTRA_CONNECTION_FILTER = "extra_connection_filter"
    }
}
