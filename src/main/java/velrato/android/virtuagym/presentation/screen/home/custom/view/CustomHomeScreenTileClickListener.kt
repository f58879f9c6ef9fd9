/*
 * Handles a tap on a home-screen tile. It first logs an analytics event with the tile's title and
 * label, then sends the label to one of four destinations. The checks run in order: Virtuagym
 * webshop URLs, then MindVibe URLs, then labels with no badge that are not Virtuagym URLs, and
 * everything else opens as an autologin web page.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.view

import android.net.Uri
import android.text.TextUtils
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenTileItem

internal class CustomHomeScreenTileClickListener(private val fragment: CustomHomeScreenFragment) : CustomHomeScreenItemTileDelegateAdapter.Listener {

    override fun onItemClick(item: CustomHomeScreenTileItem) {
        val presenter = fragment.presenter
        val parameterBuilder = AnalyticsParameterBuilder(null)
        parameterBuilder.add(AnalyticsParameterEvent.CONTENT_NAME, item.title)
        parameterBuilder.add(AnalyticsParameterEvent.TARGET_LINK, item.label)

        presenter.analyticsInteractor.trackEvent(AnalyticsEvent.ACTION_CHS_TILE_CLICK, parameterBuilder)

        val webUrl = item.label.startsWith("http")
        val isVirtuagymTileUrl = webUrl && item.label.contains("virtuagym.com")
        val isMindVibeTileUrl = webUrl && item.label.contains("mindvibe.net")

        if (item.label.contains("/webshop") && isVirtuagymTileUrl) {
            // Only the webshop path is kept.
            val webshopUrl = "/webshop${item.label.split("/webshop")[1]}"

            presenter.analyticsInteractor.trackUrl(webshopUrl)
            presenter.view.showTitle(webshopUrl)
        } else if (isMindVibeTileUrl) {
            presenter.navigator.openExternalLink(item.label)
        } else if (TextUtils.isEmpty(item.badge) && !isVirtuagymTileUrl) {
            if (item.label.startsWith("http")) {
                presenter.deeplinkHandler.handleWebUrl(item.label, item.title)
            } else {
                presenter.deeplinkHandler.handleDeepLink(Uri.parse(item.label), null)
            }
        } else {
            // This catches tiles that have a badge, and Virtuagym URLs that have no webshop path.
            presenter.navigator.openAutologinWebPage(item.label, item.title)
        }
    }
}
