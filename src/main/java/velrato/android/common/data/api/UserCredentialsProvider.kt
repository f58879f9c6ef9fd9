package velrato.android.common.data.api

import android.content.Context
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.networking.api.auth.UserCredentials
import javax.inject.Inject

/** The stored email and password of the logged-in user; empty ones are unknown (null). */
class UserCredentialsProvider @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var context: Context

    fun getCredentials(): UserCredentials {
        val prefs = VelratoAppBase.prefs
        return UserCredentials(
            prefs.getString(UserDetails.KEY_EMAIL).ifEmpty { null },
            prefs.getString(UserDetails.KEY_PASSWORD).ifEmpty { null },
        )
    }
}
