package velrato.android.virtuagym.presentation.screen.club.finder.view

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.material.snackbar.Snackbar
import velrato.virtuagym.client.android.R

/** Without the location client the map cannot centre on the user: the connection error is shown. */
class ClubFinderConnectionFailedListener(private val activity: ClubFinderActivity) : GoogleApiClient.OnConnectionFailedListener {

    override fun onConnectionFailed(result: ConnectionResult) {
        Snackbar.make(activity.binding.rootLayout, R.string.internet_connection_error, Snackbar.LENGTH_LONG).show()
    }
}
