package velrato.android.features.devices.presentation.navigation

import android.text.TextUtils
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.logging.Logger
import javax.inject.Inject

class NavigatorExternalDevices @Inject constructor() {

    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var externalActionHandler: ExternalActionHandler

    fun openAffiliateShopLink(url: String) {
        var clubUrl = url
        try {
            // Fails when the dependencies were not injected; the catch below logs it
            clubFeatures
            if (!TextUtils.isEmpty(VelratoAppBase.prefs.getString("primary_club.neo_health_affiliate_club_shop_link", ""))) {
                // Keeps only the query part of the stored shop link, so "shop?club=5" yields
                // "club=5". A stored link without "?" makes index 1 throw, and the catch logs it
                // instead of opening anything.
                val clubFilterString = VelratoAppBase.prefs.getString("primary_club.neo_health_affiliate_club_shop_link", "").split("?")[1]
                // The club filter is appended with "&" when the url already has a query, otherwise
                // it starts the query with "?".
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
}
