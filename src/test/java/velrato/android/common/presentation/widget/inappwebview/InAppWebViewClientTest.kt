/*
 * Checks which URLs InAppWebViewClient lets the WebView load itself (shouldOverrideUrlLoading
 * returns false) and which it takes over (true). The listener writes each callback into events, so
 * the number and order of calls can be asserted after the loads.
 */
package velrato.android.common.presentation.widget.inappwebview

import android.webkit.WebView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InAppWebViewClientTest {

    /**
     * Listener calls in the order they came: "external <url>" for an intercepted link, "done" for
     * onLoadCancelled.
     */
    private val events = mutableListOf<String>()
    private val listener = object : InAppWebView.WebPageListener {
        override fun onUrlIntercepted(url: String) { events.add("external $url") }
        override fun onLoadCancelled() { events.add("done") }
    }
    private val client = InAppWebViewClient(listener)
    private val webView = WebView(RuntimeEnvironment.getApplication())

    @Test
    fun webLinksStayInTheViewAndOtherSchemesLeaveIt() {
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.org/page"))
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:support@example.org"))
        assertEquals(listOf("external mailto:support@example.org"), events)
    }

    @Test
    fun connectedAccountAndSuccessUrlEndTheFlow() {
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.org/cb?app=fitbit&message=connected"))
        assertTrue(client.shouldOverrideUrlLoading(webView, "velrato://success"))
        // Another app or message is an ordinary web link.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.org/cb?app=garmin&message=connected"))
        // Each of the two flow-ending URLs gives one "done". The https link with another app adds
        // nothing, and neither end URL is reported as external.
        assertEquals(listOf("done", "done"), events)
    }
}
