/*
 * Logs a user in with email and password, or updates the user with them, through the injected
 * access requester. Both calls map the response through StoreSession, which saves the credentials
 * and auth type only for a successful response. requestAccess then also runs SetPlatformLanguage.
 * Work runs on the io scheduler, and results arrive on the Android main thread.
 */
package velrato.android.common.domain.access.email

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.session.AuthType
import velrato.android.common.domain.access.SetPlatformLanguage
import velrato.android.common.domain.api.access.AccessResponse
import velrato.android.common.domain.api.access.requester.IAccessRequester
import velrato.android.common.domain.api.user.requester.UserRequesterRepository
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers
import javax.inject.Inject

class EmailAccessRequester @Inject constructor() {

    @Inject
    lateinit var accessRequester: IAccessRequester

    @Inject
    lateinit var userRequester: UserRequesterRepository

    /**
     * A new instance is created for each call, so it carries the email and password that produced
     * the response. The response itself is returned unchanged either way.
     */
    inner class StoreSession(private val email: String, private val password: String) :
        Func1<AccessResponse, AccessResponse> {

        override fun call(response: AccessResponse): AccessResponse {
            if (response.isSuccessful) {
                VelratoAppBase.prefs.setAuthenticationType(AuthType.AUTH_TYPE_BASIC_AUTH)

                VelratoAppBase.prefs.setEmail(email)
                VelratoAppBase.prefs.setPassword(password)
                // Records when these credentials were saved, in epoch milliseconds.
                VelratoAppBase.prefs.credentialsTimeStamp = System.currentTimeMillis()

                // Remove account error after successful login.
                VelratoAppBase.prefs.remove("acount_error")
            }
            return response
        }
    }

    fun requestAccess(email: String, password: String, suppressNotification: String?): Single<AccessResponse> {
        return accessRequester.getUserCurrentWithBasicAuth(email, password, suppressNotification)
            .map(StoreSession(email, password))
            .flatMap { response ->
                SetPlatformLanguage(userRequester).call(response)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Unlike requestAccess, this call sends no platform language afterwards.
     */
    fun putUser(email: String, password: String, forceLogout: Boolean?): Single<AccessResponse> {
        return accessRequester.putUserWithBasicAuth(email, password, forceLogout)
            .map(StoreSession(email, password))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
