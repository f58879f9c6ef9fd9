/*
 * Checks the path of a web deep link. DeeplinkHandler, wired by hand to a Navigator on a plain
 * activity, starts WebPageActivity for result. That activity, built from the same intent, shows
 * the given title in its toolbar and loads the URL in its WebView.
 */
package velrato.android.common.presentation.screen.webpage.view

import android.app.Activity
import android.net.Uri
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.virtuagym.client.android.R

/** A web link opens in the app's own web page, under the title it came with, for the logged-in member. */
@RunWith(RobolectricTestRunner::class)
class WebPageActivityTest {

    @Test
    fun webLinkLoadsInTheInAppPageUnderItsTitle() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The handler's navigator, user details and context are set directly, so no injection runs
        // in this test.
        DeeplinkHandler().apply {
            navigator = Navigator().apply { activity = caller }
            userDetails = UserDetails()
            context = RuntimeEnvironment.getApplication()
        }.handleDeepLink(Uri.parse("https://club.example/news?id=4"), "Club news")
        val next = shadowOf(caller).nextStartedActivityForResult
        assertEquals(WebPageActivity::class.java.name, next.intent.component?.className)

        // Building the page from the captured intent carries over the title and URL that the
        // handler put in it.
        val page = Robolectric.buildActivity(WebPageActivity::class.java, next.intent).setup().get()
        assertEquals("Club news", page.findViewById<Toolbar>(R.id.toolbar)!!.title)
        assertEquals("https://club.example/news?id=4", shadowOf(page.findViewById<WebView>(R.id.in_app_web_view)!!).lastLoadedUrl)
    }
}
