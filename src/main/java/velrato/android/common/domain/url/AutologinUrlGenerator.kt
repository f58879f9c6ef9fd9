/*
 * Builds the platform's connect URL, which logs the user in and then opens a target address. The
 * credential depends on the auth type in prefs: basic auth gives key= with Base64 of
 * username:password, while OAuth gives access_token= from the token interactor. Targets on the
 * platform domain are cut down to path, query and fragment and tagged in_app=1. The target is then
 * escaped and placed with the domain and credential into the connect_url string.
 */
package velrato.android.common.domain.url

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import velrato.android.common.VelratoAppBase
import velrato.android.common.R
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.vg_oauth.domain.networking.VgOauthAccessTokenInteractor
import java.net.URLEncoder
import javax.inject.Inject

class AutologinUrlGenerator @Inject constructor() {
    @Inject
    lateinit var context: Context
    @Inject
    lateinit var userDetails: UserDetails

    fun buildAutologinUrl(url: String?): String {
        // A null target becomes empty, which lacks the domain and is passed on as an empty value.
        val url = url ?: ""
        var token = ""
        var key = ""

        // With neither auth type, key and token both stay empty.
        if (VelratoPrefs.AUTH_TYPE_BASIC == VelratoAppBase.prefs.getAuthType()) {
            // Throws NullPointerException if username or password is null under basic auth.
            val keyString = userDetails.username!! + ":" + userDetails.password!!
            keyString.toByteArray().let {
                // E.g. "a" and "b" give "a:b", Base64 "YTpi", so key=YTpi; any '=' padding is
                // URL-encoded to %3D.
                key = "key=" + URLEncoder.encode(Base64.encodeToString(it, Base64.NO_WRAP), "utf-8")
            }
        } else if (VelratoPrefs.AUTH_TYPE_OAUTH == VelratoAppBase.prefs.getAuthType()) {
            val useTestBackend = VelratoAppBase.prefs.getBoolean("dev.usetest")
            token = "access_token=" + URLEncoder.encode(VgOauthAccessTokenInteractor.Companion.newInstance(context, useTestBackend).accessToken, "utf-8")
        }

        // remove the uri scheme and domain and mark the path as in-app only if it's the platform's own domain
        return (if(String(url.toCharArray()).contains("webplatform.example")) Uri.parse(url).run { if(TextUtils.isEmpty(this.scheme) || this.path == null) url else path!!.run { if(TextUtils.isEmpty(this)) this else Uri.Builder().encodedPath(encodedPath).encodedQuery(encodedQuery).encodedFragment(encodedFragment).build().toString().run { if(this.contains("in_app=")) this else Uri.parse(this).buildUpon().appendQueryParameter("in_app", "1").toString() } } } else url)
                .run { this.replace("#", Uri.encode("#")) }
                .run { URLEncoder.encode(this, "utf-8") }
                .let {
                    // A stored primary_club.domain wins over the backend host resource; a stored
                    // null throws at the !! below.
                    val domain = if(VelratoAppBase.prefs.has("primary_club.domain")) {
                        VelratoAppBase.prefs.getString("primary_club.domain")
                    }
                    else {
                        VelratoAppBase.instance.getString(R.string.cloud_backend_host)
                    }
                    // Only one of key and token is non-empty. E.g. "/news#top" becomes
                    // "/news?in_app=1#top", then "%23" for "#", then "%2523" after URL encoding.
                    context.getString(R.string.connect_url, domain!!, key + token, it)
                }
    }
}
