package velrato.android.common.domain.api.access.requester

import velrato.android.common.domain.api.access.AccessResponse
import rx.Single

/**
 * Logs a user in (or signs one up) and answers with the server's verdict as an [AccessResponse].
 * The app flavour hands in its own implementation.
 */
interface IAccessRequester {

    suspend fun getUserCurrentWithVgOauth(deviceGuidToDeactivate: String?): AccessResponse?

    fun getUserCurrentWithBasicAuth(email: String, password: String, deviceGuidToDeactivate: String?): Single<AccessResponse>

    fun putUserWithBasicAuth(email: String, password: String, sendWelcomeEmail: Boolean?): Single<AccessResponse>
}
