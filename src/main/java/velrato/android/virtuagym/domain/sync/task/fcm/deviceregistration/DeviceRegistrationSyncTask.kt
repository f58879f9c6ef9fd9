package velrato.android.virtuagym.domain.sync.task.fcm.deviceregistration

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.api.fcm.deviceregistration.requester.DeviceRegistrationRequester
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber
import javax.inject.Inject

/**
 * Sends the device's push token to the server for the logged-in user and stores the registration,
 * so pushes reach this device. Without a user or a token there is nothing to register.
 */
class DeviceRegistrationSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var deviceRegistrationDataMapper: DeviceRegistrationDataMapper

    @Inject
    lateinit var deviceRegistrationRequester: DeviceRegistrationRequester

    @Inject
    lateinit var userDetails: UserDetails

    override fun sync(): Single<Number> = Single.create { subscriber -> runSync(this, subscriber) }

    /** True when a token was sent; a failed request fails the sync. */
    suspend fun register(): Boolean {
        val token = deviceRegistrationDataMapper.getRegistration().token
        if (!userDetails.isLoggedIn() || token.isNullOrEmpty()) {
            Logger.log("Device registration skipped: no user or no token")
            return false
        }
        deviceRegistrationDataMapper.saveRegistration(deviceRegistrationRequester.register(token))
        return true
    }

    companion object {
        @JvmStatic
        fun runSync(task: DeviceRegistrationSyncTask, subscriber: SingleSubscriber<in Long>) {
            try {
                val registered = runBlocking { task.register() }
                subscriber.onSuccess(if (registered) 1L else 0L)
            } catch (e: Throwable) {
                subscriber.onError(e)
            }
        }
    }
}
