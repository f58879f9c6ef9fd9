/*
 * Picks either the default or the club-customized home screen and styles the view's background to
 * match. It then loads the tile items asynchronously and hands them, with a column count, to the
 * view. Every subscription goes into one CompositeSubscription. subscribeToSyncFinished runs
 * loadHomeScreen again after each sync through CustomHomeScreenSyncFinishedAction. The view must
 * be assigned before loadHomeScreen runs.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.presenter

import com.dravanex.scale.wsp.ble.ViewQueryHelpers
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.extensions.parseColorOrDefault
import velrato.android.common.extensions.subscribeOnResult
import velrato.android.common.extensions.withSchedulers
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenClubInteractor
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenDefaultInteractor
import javax.inject.Inject
import rx.subscriptions.CompositeSubscription

class CustomHomeScreenPresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var defaultChsInteractor: CustomHomeScreenDefaultInteractor

    @Inject
    lateinit var clubChsInteractor: CustomHomeScreenClubInteractor

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var userMapper: UserMapper

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    lateinit var view: View

    @Inject
    lateinit var deeplinkHandler: DeeplinkHandler

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var syncBus: SyncBus

    /**
     * Shared by the item loads and the sync listener. Each loadHomeScreen call adds one more load
     * subscription, so repeated syncs keep adding to it.
     */
    val compositeSubscription = CompositeSubscription()

    fun loadHomeScreen() {
        val isCustomHomeScreenEnabled = VelratoAppBase.prefs.getBoolean("feature.enable_custom_homescreen", false)
        // The default screen is used when the feature flag is off or the user has chosen the
        // default. The custom screen needs the flag on and the user not on the default.
        if (!isCustomHomeScreenEnabled || userDetails.usesDefaultHomeScreen()) {
            //Default Home Screen
            view.setBackgroundColor(defaultChsInteractor.primaryColor.resolveColor())
            view.hideBackgroundImage()

            // The overlay uses the same primary color as the background, at 0.8 alpha.
            val overlayColor = defaultChsInteractor.primaryColor.resolveColor()

            view.setBackgroundOverlay(
                0.8f,
                overlayColor
            )

            compositeSubscription.add(
                defaultChsInteractor.loadItems()
                    .withSchedulers()
                    .subscribeOnResult({ items ->
                        view.setItems(items)
                        when {
                            // Freemium coaching clubs get two tiles per row; all other clubs get
                            // three.
                            clubFeatures.isFreemiumCoaching() -> view.setItemsPerRow(2)
                            else -> view.setItemsPerRow(3)
                        }
                    }))
        } else {
            //Custom Home Screen
            view.setBackgroundColor(
                parseColorOrDefault(
                    clubChsInteractor.primaryColor.resolveColor(),
                    "#" + VelratoAppBase.getPrefs().getString("primary_club.homescreen_background_color", "")))

            // The background color above falls back to the club primary color when the stored hex
            // does not parse. When an image is enabled, the image, the overlay color (fallback 0)
            // and the opacity all come from preferences.
            if (VelratoAppBase.getPrefs().getBoolean("primary_club.use_background_image", false)) {
                view.setBackgroundImage(VelratoAppBase.getPrefs().getString("primary_club.background_image", ""))

                val overlayColor = parseColorOrDefault(
                    0,
                    "#" + VelratoAppBase.getPrefs().getString("primary_club.background_overlay_color", "")
                )
                // Read straight from SharedPreferences with NaN as the default, so a missing key
                // passes NaN to setBackgroundOverlay.
                val opacity = VelratoAppBase.getPrefs().sharedPreferences.getFloat("primary_club.background_overlay_opacity", Float.NaN)

                view.setBackgroundOverlay(opacity, overlayColor)
            } else {
                // Without an image, the overlay is hidden as well, and the custom background color
                // is the only styling.
                view.showNoBackgroundImage()
                view.hideBackgroundOverlay()
            }

            compositeSubscription.add(
                clubChsInteractor.loadItems()
                    .withSchedulers()
                    .subscribeOnResult({ items ->
                        view.setItems(items)
                        // The column count comes from preferences and defaults to 2.
                        view.setItemsPerRow(VelratoAppBase.getPrefs().getInt("primary_club.items_per_row", 2))
                    }))
        }
    }

    /** Reloads the home screen after every finished sync, until onPause clears the subscriptions. */
    fun subscribeToSyncFinished() {
        // Each call registers another listener, so calling this twice reloads the screen twice per
        // sync.
        compositeSubscription.add(syncBus.subscribeSyncFinished(CustomHomeScreenSyncFinishedAction(this)))
    }

    interface View {

        fun setBackgroundColor(backgroundColor: Int)

        fun setBackgroundImage(backgroundImage: String)

        fun setBackgroundOverlay(alpha: Float,
                                 overlayColor: Int)

        fun setItemsPerRow(itemsPerRow: Int)

        fun hideBackgroundImage()

        fun hideBackgroundOverlay()

        fun showNoBackgroundImage()

        fun setItems(items: List<ListItem>)

        fun showTitle(clubName: String)

        fun showLoading()

        fun showEmptyState()

        fun isEmpty(): Boolean
    }

    companion object {

        private const val DEFAULT_VALUE = 0
    }
}
