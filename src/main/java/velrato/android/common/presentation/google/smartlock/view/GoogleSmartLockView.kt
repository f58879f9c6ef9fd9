/*
 * Declares what the presenter needs from its host: an activity for client setup and resolutions,
 * plus read and save notifications.
 */
package velrato.android.common.presentation.google.smartlock.view

import androidx.fragment.app.FragmentActivity

import com.google.android.gms.auth.api.credentials.Credential

interface GoogleSmartLockView {
    fun onCredentialRead(credential: Credential)
    fun onCredentialSaveFinished()
    val activity: FragmentActivity
}
