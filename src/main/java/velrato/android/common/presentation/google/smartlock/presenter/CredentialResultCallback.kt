/*
 * Receives the outcome of a Credentials API read or save request for the presenter, with the
 * integer passed at construction choosing which branch runs. A successful read stores the
 * credential on the presenter and hands it to the view. A read or save that needs user input
 * launches a resolution from the view's activity, whose result later reaches the presenter's
 * handleActivityResult.
 */
package velrato.android.common.presentation.google.smartlock.presenter

import android.content.IntentSender

import com.google.android.gms.auth.api.credentials.CredentialRequestResult
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.ResultCallback

import velrato.android.logging.Logger

/**
 * Handles the results of credential read and save requests.
 */
class CredentialResultCallback internal constructor(private val presenter: GoogleSmartLockPresenter, private val callbackType: Int) : ResultCallback<Result> {

    override fun onResult(result: Result) {
        when (callbackType) {
            CREDENTIAL_READ_RESULT_CALLBACK -> {
                // The cast throws ClassCastException if a read callback gets any other result
                // type; after it, result is smart-cast for the credential access below.
                result as CredentialRequestResult

                val status = result.status
                when {
                    status.isSuccess -> {
                        val credential = result.credential!!
                        presenter.readCredential = credential
                        presenter.view.onCredentialRead(credential)
                    }
                    // A status that neither succeeds nor needs resolution falls through with no
                    // action and no log.
                    status.statusCode == CommonStatusCodes.RESOLUTION_REQUIRED -> {
                        // resolution is required to read the credential
                        try {
                            status.startResolutionForResult(presenter.view.activity, RC_READ)
                        } catch (e: IntentSender.SendIntentException) {
                            Logger.logException(e)
                        }

                    }
                }
            }
            CREDENTIAL_SAVE_RESULT_CALLBACK -> {
                val status = result.status
                if (!status.isSuccess && status.hasResolution()) {
                    // resolution is required for first time save of credential
                    try {
                        status.startResolutionForResult(presenter.view.activity, RC_SAVE)
                    } catch (e: IntentSender.SendIntentException) {
                        // Could not resolve the request
                    }
                }
            }
        }
    }

    companion object {
        private const val CREDENTIAL_READ_RESULT_CALLBACK = 0
        private const val CREDENTIAL_SAVE_RESULT_CALLBACK = 1

        /**
         * These equal the presenter's RC_READ and RC_SAVE, since its handleActivityResult
         * dispatches on the same values.
         */
        private const val RC_READ = 1
        private const val RC_SAVE = 2
    }
}
