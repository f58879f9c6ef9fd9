/*
 * Keeps the push registration in app preferences under two keys: the token and the remote guid it
 * was registered for. It uses Firebase Messaging to delete or refresh the token. Both deleteToken
 * and refreshToken finish by writing through saveRegistration. refreshTokenSingle wraps the
 * asynchronous token request in an Rx Single that starts on the IO scheduler and delivers its
 * result on the main thread.
 */
package velrato.android.virtuagym.domain.db.fcm.deviceregistration

import com.google.firebase.messaging.FirebaseMessaging
import velrato.android.common.VelratoAppBase
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.model.fcm.deviceregistration.DeviceRegistration
import java.io.IOException
import javax.inject.Inject
import rx.Single
import rx.SingleSubscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class DeviceRegistrationDataMapper @Inject constructor() {

    fun getRegistration(): DeviceRegistration {
        val token = VelratoAppBase.prefs.getString("device_registration_token")
        val registeredForUser = VelratoAppBase.prefs.getString("device_registration_remote_guid")

        return DeviceRegistration(token, registeredForUser)
    }

    fun saveRegistration(deviceRegistration: DeviceRegistration) {
        VelratoAppBase.prefs.setString("device_registration_token", deviceRegistration.token)
        VelratoAppBase.prefs.setString("device_registration_remote_guid", deviceRegistration.remoteGuid)
    }

    fun deleteToken() {
        try {
            FirebaseMessaging.getInstance().deleteToken()
        } catch (e: IOException) {
            Logger.logException(e)
        }

        // Both stored values are cleared even when the Firebase call threw, so afterwards the
        // registration reads as empty.
        saveRegistration(DeviceRegistration(null, null))
        Logger.log("Registration token deleted")
    }

    /**
     * The Single succeeds on both the success and failure paths, so subscribers cannot tell
     * whether the token was actually refreshed.
     */
    fun refreshTokenSingle(): Single<Any> {
        return Single.create<Any> { subscriber -> refreshToken(subscriber) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun refreshToken(subscriber: SingleSubscriber<in Any>) {
        Logger.log("Refresh device registration token")

        // The Single completes from these listener callbacks, not when this method returns. The
        // stored guid is kept, and only the token is replaced.
        FirebaseMessaging.getInstance().token.addOnSuccessListener {
            val deviceRegistration = getRegistration()
            deviceRegistration.token = it
            saveRegistration(deviceRegistration)

            // A value, not null: the Single's subscribers take a non-null Any.
            subscriber.onSuccess(Unit)
        }.addOnFailureListener {
            // Without a token (offline, no Play services) the registration keeps none and the caller goes on.
            Logger.logException(it)
            subscriber.onSuccess(Unit)
        }
    }
}
