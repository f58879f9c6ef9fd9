package velrato.android.virtuagym.presentation.screen.progress.log

import android.text.TextUtils
import android.view.View
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.show
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyx
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyxSe
import velrato.android.features.devices.presentation.navigation.NavigatorExternalDevices
import velrato.android.features.progress.presentation.screen.log.view.ProgressLoggingActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.virtuagym.client.android.R
import javax.inject.Inject

/**
 * Progress logging screen that can show a banner offering an external body-composition device for
 * the chosen metric.
 */
class FitnessProgressLoggingActivity : ProgressLoggingActivity() {
    @Inject
    internal lateinit var navigatorNeoHealth: NavigatorExternalDevices

    @Inject
    internal lateinit var neoHealthOnyx: NeoHealthOnyx

    @Inject
    internal lateinit var neoHealthOnyxSe: NeoHealthOnyxSe

    @Inject
    internal lateinit var userDetails: UserDetails

    override fun injectDependencies() {
        Injector.getActivityComponent(this).inject(this)
    }

    override fun handleBodyMetricType(bodyMetricType: String) {
        val hasDeviceFeature = neoHealthOnyx.isFeatureEnabled || neoHealthOnyxSe.isFeatureEnabled
        // Only the metric list of the first device model is consulted, even when just the second
        // model has its feature enabled.
        val isMetricWeOffer = neoHealthOnyx.metricTypes
            .asIterable()
            .toList()
            .contains(bodyMetricType)
        // Pairing either model counts as paired, so the banner stays hidden once any one is
        // connected.
        val isPaired = neoHealthOnyx.isPaired || neoHealthOnyxSe.isPaired
        // Coaches never see the button; club members only when the club has freemium coaching or a shop link
        val hasOnyxPairingButton = !userDetails.isCoach() && (
            !userDetails.hasPrimaryClub() ||
                clubFeatures.isFreemiumCoaching() ||
                !TextUtils.isEmpty(
                    VelratoAppBase.prefs.getString(
                        "primary_club.neo_health_affiliate_club_shop_link",
                        ""
                    )
                )
            )

        // Show our button when a device offers this metric, it isn't paired yet and the button is available to the user
        if (hasDeviceFeature && isMetricWeOffer && !isPaired && hasOnyxPairingButton) {
            // The banner is only ever shown here, never hidden again, so it stays visible once any
            // metric passes the checks.
            findViewById<View>(R.id.progress_logging_banner_neo_health_container)?.show()
        }
    }

    override fun onNeoHealthBannerClicked() {
        // The link is resolved from a string resource key, not a URL stored in this class.
        navigatorNeoHealth.openAffiliateShopLink(getString(R.string.getDeviceProgressAffiliateLinkKey))
    }

    companion object
}
