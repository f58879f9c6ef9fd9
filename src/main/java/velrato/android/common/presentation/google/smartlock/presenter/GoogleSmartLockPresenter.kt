/*
 * Drives Google Smart Lock password storage through an auto-managed GoogleApiClient, and bindView
 * must run first because it stores the view and builds the client the other methods use. Reads and
 * direct saves pass their results to CredentialResultCallback, which may set readCredential here
 * or start a resolution dialog. The activity must then forward its result to handleActivityResult,
 * where request codes 1 and 2 finish the read or save. readCredential is shared state that
 * replaceCredential and deleteCredential later use to remove the stored entry.
 */
package velrato.android.common.presentation.google.smartlock.presenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.compose.runtime.internal.StabilityInferred

import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResolvingResultCallbacks
import com.google.android.gms.common.api.Status

import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.google.smartlock.view.GoogleSmartLockView
import velrato.android.logging.Logger

import javax.inject.Inject

/**
 * Presenter that manages communication with the Google SmartLock API
 */
@StabilityInferred(parameters = 0)
class GoogleSmartLockPresenter @Inject constructor() : Presenter(), GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {

    lateinit var view: GoogleSmartLockView
    private lateinit var googleApiClient: GoogleApiClient

    var readCredential: Credential? = null
    private var pendingSaveCredential: Credential? = null

    fun bindView(view: GoogleSmartLockView) {
        this.view = view

        // enableAutoManage ties the client to the activity lifecycle, so the library connects it
        // on start and disconnects it on stop; connection failures come back to this presenter.
        val googleApiClient = GoogleApiClient
            .Builder(view.activity)
            .addConnectionCallbacks(this)
            .enableAutoManage(this.view.activity, 0, this)
            .addApi(Auth.CREDENTIALS_API)
            .build()
        this.googleApiClient = googleApiClient
    }

    fun connectClient() {
        googleApiClient.stopAutoManage(view.activity)
        googleApiClient.disconnect()
    }

    fun requestCredentials() {
        val credentialRequest = CredentialRequest.Builder()
            .setSupportsPasswordLogin(true)
            .build()

        // The read callback type sends the result to the read branch, which either delivers the
        // credential or launches a resolution that returns with RC_READ.
        val callback = CredentialResultCallback(this, CREDENTIAL_READ_RESULT_CALLBACK)
        Auth.CredentialsApi.request(googleApiClient, credentialRequest)
            .setResultCallback(callback)
    }

    override fun onConnected(bundle: Bundle?) {
        // Nothing is saved on connect unless a credential is pending.
        val pendingSaveCredential = pendingSaveCredential ?: return
        this.pendingSaveCredential = pendingSaveCredential

        if (googleApiClient.isConnected) {
            val activity = view.activity
            // When a failed status has a resolution, ResolvingResultCallbacks starts it with
            // RC_SAVE, so that outcome arrives in handleActivityResult and leaves the pending
            // credential set.
            val saveCallback = object : ResolvingResultCallbacks<Status>(activity, RC_SAVE) {
                // save was success!
                override fun onSuccess(status: Status) {
                    Logger.log("save:SUCCESS:" + status)
                    this@GoogleSmartLockPresenter.pendingSaveCredential = null
                }

                override fun onUnresolvableFailure(status: Status) {
                    Logger.log("save:FAILURE:" + status)
                    this@GoogleSmartLockPresenter.pendingSaveCredential = null
                }
            }

            Auth.CredentialsApi.save(googleApiClient, this.pendingSaveCredential!!).setResultCallback(saveCallback)
        }
    }

    override fun onConnectionSuspended(cause: Int) {}

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        Logger.log("onConnectionFailed:$connectionResult")
    }

    fun saveCredential(userName: String, password: String) {
        val credential = Credential.Builder(userName).setPassword(password).build()

        try {
            // A save needing first-time confirmation is resolved by the callback with RC_SAVE;
            // other failures, and an IllegalStateException from the call, end silently with no
            // view notification.
            val callback = CredentialResultCallback(this, CREDENTIAL_SAVE_RESULT_CALLBACK)
            Auth.CredentialsApi.save(googleApiClient, credential).setResultCallback(callback)
        } catch (e: IllegalStateException) {
            // The save request could not be made
        }
    }

    /**
     * Deletes the read credential and saves the updated credentials in its callback.
     */
    fun replaceCredential(userName: String, password: String) {
        val readCredential = readCredential
        if (readCredential != null) {
            // Saving waits for the delete result and runs only if the delete succeeded, so a
            // failed delete saves nothing.
            Auth.CredentialsApi.delete(googleApiClient, readCredential).setResultCallback { status -> if (status.isSuccess) saveCredential(userName, password) }
        } else {
            saveCredential(userName, password)
        }
    }

    /**
     * The hosting activity must pass its results here, and any request code other than RC_READ or
     * RC_SAVE is ignored. For example, requestCode 1 with RESULT_OK and an Intent holding a
     * Credential under EXTRA_KEY stores it and notifies the view; every other read outcome only
     * logs a warning.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            RC_READ -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        val credential = data.getParcelableExtra<Credential>(Credential.EXTRA_KEY) as Credential?
                        if (credential != null) {
                            this.readCredential = credential
                            view.onCredentialRead(credential)
                        } else {
                            Logger.w("Credential Read Failed : result ok : data ok : credential null")
                        }
                    } else {
                        Logger.w("Credential Read Failed : result ok : data null")
                    }
                } else {
                    Logger.w("Credential Read Failed")
                }
            }
            RC_SAVE -> {
                if (resultCode == Activity.RESULT_OK) {
                    Logger.log("Credentials saved.")
                } else {
                    Logger.log("Credential save failed.")
                }
                // The view hears that the save finished whether it succeeded or not.
                view.onCredentialSaveFinished()
            }
        }
    }

    fun deleteCredential() {
        val credential = readCredential
        // These checks let this run before bindView or while disconnected without throwing, in
        // which case nothing is deleted; the delete result is not observed and readCredential
        // stays set.
        if (credential != null && this::googleApiClient.isInitialized && googleApiClient.isConnected) {
            Auth.CredentialsApi.delete(googleApiClient, credential)
        }
    }

    companion object {

        private const val CREDENTIAL_READ_RESULT_CALLBACK = 0
        private const val CREDENTIAL_SAVE_RESULT_CALLBACK = 1

        private const val RC_READ = 1
        private const val RC_SAVE = 2
    }
}
