/*
 * Shows a training session's GPS path and its distance markers on a map, using two serializable
 * array extras built by newInstance. onCreate inflates and sets the layout, injects dependencies,
 * sets up the back arrow and the incorrect-location-data button, then hands both point lists to
 * the map view. The button is visible only in portrait and only when the user's report option is
 * not disabled, a rule applied at creation and again on every configuration change.
 */
package velrato.android.ui.activity.presentation.screen.training.gpsmap.view

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.maps.model.LatLng
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.applyWindowInsetsMargin
import velrato.android.common.extensions.getNavigationBarHeight
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.features.ui.activity.R
import velrato.android.features.ui.activity.databinding.ActivityGpsMapBinding
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPathPoint
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPoint
import velrato.android.ui.activity.injection.component.ActivityUIActivityComponent
import javax.inject.Inject

class GpsMapActivity : BaseActivity() {

    companion object {
        /**
         * onCreate casts both extras straight to arrays, so any caller must put them as arrays of
         * these exact types, as newInstance does.
         */
        const val EXTRA_GPS_PATH = "extra_gps_path"
        const val EXTRA_DISTANCE_POINTS = "extra_distance_points"

        /** Puts both extras as the arrays onCreate reads; the distance points go as GpsPoints. */
        fun newInstance(context: Context, gpsPath: List<GpsPathPoint>, distancePoints: List<LatLng>): Intent =
            Intent(context, GpsMapActivity::class.java)
                .putExtra(EXTRA_GPS_PATH, gpsPath.toTypedArray())
                .putExtra(EXTRA_DISTANCE_POINTS, distancePoints.map { GpsPoint(it.latitude, it.longitude, 0.0, 0L) }.toTypedArray())
    }

    @Inject
    lateinit var externalActionHandler: ExternalActionHandler

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Inflated on first access, which is setContentView in onCreate; NONE skips the lock that
     * synchronized lazy would take.
     */
    val binding: ActivityGpsMapBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityGpsMapBinding.inflate(layoutInflater)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val button = binding.incorrectLocationDataButton
        // userDetails is injected in onCreate, so this relies on onCreate having run before any
        // configuration change reaches the activity.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && !userDetails.isIncorrectLocationDataReportDisabled()) {
            button.show()
        } else {
            button.hide()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        (CommonInjector.factory.provideForActivity(ActivityUIActivityComponent::class, this) as ActivityUIActivityComponent).injectGpsMapActivity(this)

        val backArrow = binding.backArrowButton
        backArrow.setThrottledClickListener { finish() }
        backArrow.applyWindowInsetsMargin()

        setSystemUI(BaseActivity.SystemUiDisplayOptions.DARK_TRANSPARENT_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        val button = binding.incorrectLocationDataButton

        val params = button.layoutParams as ConstraintLayout.LayoutParams
        // Raises the button above the navigation bar, which the status bar and nav bar styling set
        // just above leaves drawn over the content.
        params.bottomMargin += getNavigationBarHeight(this)

        button.setThrottledClickListener {
            externalActionHandler.openUrl(getString(R.string.gps_map_incorrect_location_data_url))
        }

        // Only shows the button here and never hides it, so in landscape or with the option
        // disabled it keeps the visibility it has in the layout.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
            && !userDetails.isIncorrectLocationDataReportDisabled()) {
            button.show()
        }

        // A missing extra or one of another type makes this cast throw, ending onCreate.
        val gpsPathPoints = (intent.getSerializableExtra(EXTRA_GPS_PATH) as Array<GpsPathPoint>).toList()
        // Only latitude and longitude come back; newInstance stored the altitude and timestamp as
        // zero.
        val distancePoints: List<LatLng> = (intent.getSerializableExtra(EXTRA_DISTANCE_POINTS) as Array<GpsPoint>).map { LatLng(it.latitude, it.longitude) }

        binding.gpsPathMapView.showPath(gpsPathPoints, distancePoints)
    }
}
