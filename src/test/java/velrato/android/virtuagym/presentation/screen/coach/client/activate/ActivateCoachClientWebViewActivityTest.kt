/*
 * Opens the coach's client activation page after a club sync, with Basic auth credentials stored,
 * and checks the URL the WebView loads. The expected URL sends the page through the host's connect
 * endpoint, with an autologin key built from the stored username and password and the original
 * address as the redirect. The sync and the windows are torn down in finally.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.activate

import android.content.Intent
import android.util.Base64
import android.webkit.WebView
import androidx.work.WorkInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.session.AuthType
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.screen.webpage.view.WebPageActivity
import velrato.android.virtuagym.domain.sync.worker.CLUB_ANSWER
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.domain.sync.worker.SyncRun
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.virtuagym.client.android.R
import java.net.URLEncoder

/** The coach's client activation page, opened by its manifest intent, loads logged in on the platform's host when the synced club names no domain. */
@RunWith(RobolectricTestRunner::class)
class ActivateCoachClientWebViewActivityTest {

    @Test
    fun theActivationPageLoadsOnThePlatformHostWithTheAutologinKey() {
        // The sync serves CLUB_ANSWER for the club request; the page reads the club it stores.
        val sync = SyncRun(mapOf("user/current/club" to CLUB_ANSWER))
        try {
            with(VelratoAppBase.prefs) {
                setAuthenticationType(AuthType.AUTH_TYPE_BASIC_AUTH)
                putString(UserDetails.KEY_USERNAME, "coach")
                setPassword("secret1")
                setLong(3L, UserDetails.KEY_PRIMARY_CLUB)
            }
            // The club sync must succeed before the page opens.
            assertEquals(WorkInfo.State.SUCCEEDED, sync.run(FitnessSyncWorkerType.CLUB_SYNC.type).state)
            val intent = Intent(RuntimeEnvironment.getApplication(), ActivateCoachClientWebViewActivity::class.java)
                .putExtra(WebPageActivity.EXTRA_URL, "http://localhost/coach/client/5/activate")

            val page = Robolectric.buildActivity(ActivateCoachClientWebViewActivity::class.java, intent).setup().get()
            // The key is the Base64 of "coach:secret1" without line breaks, then URL-encoded. The
            // 13 input bytes leave two "=" of padding, which become %3D%3D.
            val key = URLEncoder.encode(Base64.encodeToString("coach:secret1".toByteArray(), Base64.NO_WRAP), "utf-8")
            // The redirect is the extra's URL, percent-encoded: ":" becomes %3A and each "/"
            // becomes %2F.
            assertEquals("http://localhost/connect?key=$key&redirect=http%3A%2F%2Flocalhost%2Fcoach%2Fclient%2F5%2Factivate",
                shadowOf(page.findViewById<WebView>(R.id.in_app_web_view)!!).lastLoadedUrl)
        } finally {
            closeWindows()
            sync.shutdown()
        }
    }
}
