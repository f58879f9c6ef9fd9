/*
 * Drives the Pro screens under Robolectric while a MockWebServer takes the app's HTTP calls. One
 * test walks from StartActivity through the navigator to ProFeaturesActivity and on to
 * ProPricingActivity. The other opens the pricing directly and fails the current-user request on
 * the server, then checks that buying makes one account check and ends in the unable-to-continue
 * alert.
 */
package velrato.android.common.presentation.screen.pro.pricing.view

import android.os.Looper
import android.view.View
import android.widget.TextView
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.screen.pro.features.view.ProFeaturesActivity
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.features.common.R
import velrato.android.virtuagym.StartActivity
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.testdata.startOn
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger

/**
 * Pro pricing, opened with the intent that ProFeaturesActivity.openProPricing builds. Billing has no
 * store here and answers unavailable: no products come, so the plans wait behind the loader; buy checks the
 * account with the server first and, when that check fails, says the purchase can't go on.
 */
@RunWith(RobolectricTestRunner::class)
class ProPricingActivityTest {

    /**
     * There is one server per test instance, started in setUp and shut down in tearDown so its
     * port is free for the next test.
     */
    private val server = MockWebServer()

    @Before
    fun setUp() = server.startOn(80)

    @After
    fun tearDown() = server.shutdown()

    /** A member without a club who asks for Pro gets the features screen; its action opens the pricing. */
    @Test
    fun theFeaturesScreenRevealsItsFeaturesAndOpensThePricing() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // The first started activity is consumed and ignored, so the next call returns the one
        // that openBecomeProForHabits starts.
        shadowOf(start).nextStartedActivity // the home
        start.navigator.openBecomeProForHabits()
        val intent = shadowOf(start).nextStartedActivity
        val features = Robolectric.buildActivity(ProFeaturesActivity::class.java, intent).setup().get()
        // Idling the main looper for two seconds lets delayed work on the features screen finish
        // before its views are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("PRO", features.findViewById<TextView>(R.id.pro_title)!!.text.toString())
        assertEquals(features.getString(R.string.become_pro_message_habits), features.findViewById<TextView>(R.id.pro_summary)!!.text.toString())
        assertEquals(View.VISIBLE, features.findViewById<View>(R.id.pro_features_holder)!!.visibility)
        features.findViewById<View>(R.id.action_button)!!.performClick()
        assertEquals(ProPricingActivity::class.java.name, shadowOf(features).nextStartedActivity.component?.className)
        closeWindows()
    }

    @Test
    fun withoutProductsThePlansWaitAndBuyChecksTheAccountFirst() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val pricing = Robolectric.buildActivity(ProPricingActivity::class.java, ProPricingActivity.newIntent(start)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, pricing.findViewById<View>(R.id.d)!!.visibility)
        listOf(R.id.w, R.id.r, R.id.f, R.id.b).forEach { assertEquals(View.GONE, pricing.findViewById<View>(it)!!.visibility) }
        assertNull(pricing.presenter.inventory)

        // An AtomicInteger is used because MockWebServer calls dispatch on its own thread while
        // the test reads the count on the main one.
        val accountChecks = AtomicInteger()
        // The dispatcher is swapped in only now, so requests made while the screen opened are not
        // counted. It fails the current-user path with 500 and answers 404 to anything else.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(
                if (request.requestUrl!!.encodedPath == "/api/v1/user/current") 500.also { accountChecks.incrementAndGet() } else 404
            )
        }
        pricing.findViewById<View>(R.id.b)!!.performClick()
        val deadline = System.currentTimeMillis() + 10_000
        // Loops while a LoadingDialog is the latest dialog, idling 100 ms at a time. It gives up
        // after ten seconds, so a stuck flow fails the assertions rather than hanging.
        while (ShadowDialog.getLatestDialog() is LoadingDialog && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        assertEquals(1, accountChecks.get())
        // Once the loading dialog is gone, the latest dialog is the alert, and its text view must
        // hold the unable-to-continue message.
        val message = ShadowDialog.getLatestDialog()!!.findViewById<TextView>(R.id.text)!!
        assertEquals(pricing.getString(R.string.subscription_alert_unable_to_continue_buying_flow), message.text.toString())
    }
}
