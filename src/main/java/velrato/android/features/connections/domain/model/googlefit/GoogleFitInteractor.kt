/*
 * Runs the opt-in flow for Google Fit: a disclosure dialog, then runtime permissions, then the
 * fitness scopes, and finally saves the connection as enabled. showDisclosureDialog stores the
 * listener and passes the dialog a callback. That callback calls connect at once if the
 * permissions are granted; otherwise it requests them and calls connect from the permission
 * callback. connect saves the flag and notifies the listener when the account already has both
 * scopes. Otherwise it starts the scope request, whose result goes to the activity under request
 * code 26 rather than to this class.
 */
package velrato.android.features.connections.domain.model.googlefit

import android.app.Activity
import android.os.Build
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.fitness.Fitness
import com.dravanex.scale.wsp.ble.a_2
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.permission.PermissionChecker
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.connections.domain.presentation.GoogleFitDialog
import javax.inject.Inject

public class GoogleFitInteractor @Inject constructor() {
    @Inject
    public lateinit var googleFit: GoogleFit

    @Inject
    public lateinit var activity: Activity

    @Inject
    public lateinit var permissionRequester: PermissionRequester

    @Inject
    public lateinit var permissionChecker: PermissionChecker

    @Inject
    public lateinit var googleFitClient: GoogleFitClient

    @Inject
    public lateinit var resourceRetriever: ResourceRetriever

    @Inject
    public lateinit var primaryColor: PrimaryColor

    /**
     * showDisclosureDialog sets this before any connect call can run, so connect notifies the most
     * recent listener.
     */
    private var listener: Listener? = null

    public interface Listener {
        public abstract fun onEnabled()

        public abstract fun onDisabled()
    }

    public fun showDisclosureDialog(listener: Listener) {
        this.listener = listener
        GoogleFitDialog(
            activity,
            {
                // Coarse location is always required. Activity recognition is only a runtime
                // permission from API level 29, so older devices skip that check and leave it out
                // of the request.
                if (permissionChecker.isPermissionGranted("android.permission.ACCESS_COARSE_LOCATION") && (Build.VERSION.SDK_INT < 29 || permissionChecker.isPermissionGranted("android.permission.ACTIVITY_RECOGNITION"))) {
                    connect()
                } else {
                    val permissions = arrayListOf<String>()
                    permissions.add("android.permission.ACCESS_COARSE_LOCATION")
                    permissions.add("android.permission.ACCESS_FINE_LOCATION")
                    if (Build.VERSION.SDK_INT >= 29) {
                        permissions.add("android.permission.ACTIVITY_RECOGNITION")
                    }
                    permissionRequester.requestPermissions({
                        connect()
                    }, *permissions.toTypedArray<String>())
                }
            },
            resourceRetriever,
            primaryColor
        ).show()
    }

    private fun connect() {
        // getSignInAccount returns an account even without consent, so this scope check decides
        // between finishing now and asking the user.
        if (googleFitClient.hasFitnessScopes(googleFitClient.getSignInAccount())) {
            // Remember that the Google Fit connection is enabled
            a_2.writeBoolean(VelratoAppBase.instance, "google_fit.connection_enabled", true)
            listener?.onEnabled()
        } else {
            // Starts the sign-in flow for the missing fitness scopes, answered with request code 26
            GoogleSignIn.requestPermissions(activity, 26, null, Fitness.SCOPE_ACTIVITY_READ, Fitness.SCOPE_LOCATION_READ)
        }
    }
}
