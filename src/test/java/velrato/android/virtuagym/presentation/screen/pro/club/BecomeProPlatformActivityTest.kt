package velrato.android.virtuagym.presentation.screen.pro.club

import android.content.Intent
import android.util.Base64
import android.webkit.WebView
import net.openid.appauth.AuthState
import net.openid.appauth.TokenRequest
import net.openid.appauth.TokenResponse
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.session.AuthType
import velrato.android.common.domain.UserDetails
import velrato.android.vg_oauth.domain.prefs.VgOauthStatePrefsInteractor
import velrato.android.virtuagym.StartActivity
import velrato.virtuagym.client.android.R
import java.net.URLEncoder

/** A club member who asks for Pro gets the club's platform in the app, and "open in browser" opens it logged in. */
@RunWith(RobolectricTestRunner::class)
class BecomeProPlatformActivityTest {

    /** The OAuth state's prefs object outlives the test (a process-wide singleton holds it): no later test may find this login. */
    @After
    fun forgetTheOauthLogin() {
        VgOauthStatePrefsInteractor.getInstance(RuntimeEnvironment.getApplication()).saveAuthState(AuthState())
    }

    @Test
    fun aClubMemberOpensThePlatformInTheBrowserWithAnAutologinKey() {
        with(VelratoAppBase.prefs) {
            setAuthenticationType(AuthType.AUTH_TYPE_BASIC_AUTH)
            putString(UserDetails.KEY_USERNAME, "anna")
            setPassword("secret1")
        }
        val key = URLEncoder.encode(Base64.encodeToString("anna:secret1".toByteArray(), Base64.NO_WRAP), "utf-8")
        assertEquals("http://localhost/connect?key=$key&redirect=http%3A%2F%2Flocalhost", platformOpenedInBrowser())
    }

    /** A member who logged in through the club's OAuth login gets the platform with the session's access token. */
    @Test
    fun anOauthClubMemberOpensThePlatformWithTheAccessToken() {
        VelratoAppBase.prefs.setAuthenticationType(AuthType.AUTH_TYPE_VG_OAUTH)
        val context = RuntimeEnvironment.getApplication()
        val states = VgOauthStatePrefsInteractor.getInstance(context)
        val request = TokenRequest.Builder(VgOauthStatePrefsInteractor.createConfiguration(context, false), "app")
            .setGrantType("refresh_token").setRefreshToken("r1").build()
        states.saveAuthState(AuthState().apply {
            update(TokenResponse.Builder(request).setTokenType("Bearer").setAccessToken("tok+1")
                .setAccessTokenExpirationTime(System.currentTimeMillis() + 3_600_000).build(), null)
        })
        assertEquals("http://localhost/connect?access_token=tok%2B1&redirect=http%3A%2F%2Flocalhost", platformOpenedInBrowser())
    }

    /** A logged-in club member asks for Pro, then picks "open in browser" on the screen that opens, which shows that page; gives the URL sent. */
    private fun platformOpenedInBrowser(): String? {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.putLong(12L, UserDetails.KEY_MEMBER_ID)
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        shadowOf(start).nextStartedActivity // the home
        start.navigator.openBecomeProForHabits()
        val next = shadowOf(start).nextStartedActivity
        assertEquals(BecomeProPlatformActivity::class.java.name, next.component?.className)

        val platform = Robolectric.buildActivity(BecomeProPlatformActivity::class.java, next).setup().get()
        val page = shadowOf(platform.findViewById<WebView>(R.id.in_app_web_view)!!).lastLoadedUrl
        assertTrue(platform.onOptionsItemSelected(RoboMenuItem(R.id.menu_open_in_browser)))
        val browser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        // The screen itself shows the same page.
        assertEquals(browser.dataString, page)
        return browser.dataString
    }
}
