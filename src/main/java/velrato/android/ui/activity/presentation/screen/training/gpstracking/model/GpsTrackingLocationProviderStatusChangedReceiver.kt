package velrato.android.ui.activity.presentation.screen.training.gpstracking.model

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat
import kotlinx.coroutines.flow.update
import velrato.android.gps_tracking.service.GpsTrackingSessionService

/**
 * Told when the device's location providers change: writes whether location is on into the GPS
 * session's state, which the tracker screen shows.
 */
class GpsTrackingLocationProviderStatusChangedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val isLocationEnabled = LocationManagerCompat.isLocationEnabled(locationManager)
        GpsTrackingSessionService.sessionState.update { it.copy(isLocationEnabled = isLocationEnabled) }
    }
}
