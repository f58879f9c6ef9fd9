/*
 * Wraps the Google Sign-In and Fitness calls that get, check and withdraw the activity-read and
 * location-read scopes for Google Fit. Every method uses the field-injected application context,
 * so injection must finish before any call.
 */
package velrato.android.features.connections.domain.model.googlefit

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.fitness.Fitness
import javax.inject.Inject

public class GoogleFitClient @Inject constructor() {
    @Inject
    public lateinit var applicationContext: Context

    /**
     * Returns an account tied to the two scopes even when they are not granted yet, so callers
     * check it with hasFitnessScopes.
     */
    public fun getSignInAccount(): GoogleSignInAccount {
        return GoogleSignIn.getAccountForScopes(applicationContext, Fitness.SCOPE_ACTIVITY_READ, Fitness.SCOPE_LOCATION_READ)
    }

    public fun disconnect() {
        val googleSignInAccount: GoogleSignInAccount? = GoogleSignIn.getLastSignedInAccount(applicationContext)
        // With no signed-in account nothing happens; otherwise Fit is disabled first and then
        // access is revoked.
        if (googleSignInAccount != null) {
            Fitness.getConfigClient(applicationContext, googleSignInAccount).disableFit()
            GoogleSignIn.getClient(applicationContext, GoogleSignInOptions.DEFAULT_SIGN_IN).revokeAccess()
        }
    }

    public fun hasFitnessScopes(googleAccountSignIn: GoogleSignInAccount): Boolean {
        return GoogleSignIn.hasPermissions(googleAccountSignIn, Fitness.SCOPE_ACTIVITY_READ, Fitness.SCOPE_LOCATION_READ)
    }
}
