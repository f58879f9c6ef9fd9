/*
 * Stores and reads the v2 access and refresh tokens as strings in the app preferences, so the
 * networking layer can get and replace them through the AuthTokenV2Interactor interface.
 */
package velrato.android.common.data.api.auth.v2

import velrato.android.common.VelratoAppBase
import velrato.android.networking.factory.AuthTokenV2Interactor

class AccessTokenV2Interactor : AuthTokenV2Interactor {

    override fun getRefreshToken(): String {
        // A missing value comes back as the literal "empty", never null.
        return VelratoAppBase.prefs.getString("profile.authentication_refresh_token") ?: "empty"
    }

    override fun getAccessToken(): String {
        return VelratoAppBase.prefs.getString("profile.authentication_access_token") ?: "empty"
    }

    override fun setAccessToken(newAccessToken: String) {
        VelratoAppBase.prefs.setString("profile.authentication_access_token", newAccessToken)
    }

    override fun setRefreshToken(newRefreshToken: String) {
        VelratoAppBase.prefs.setString("profile.authentication_refresh_token", newRefreshToken)
    }
}
