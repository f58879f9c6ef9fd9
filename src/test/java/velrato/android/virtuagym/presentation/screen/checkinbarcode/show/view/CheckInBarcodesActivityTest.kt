/*
 * Tests the barcodes screen reached from the barcode link. With RxJava's IO scheduler made
 * immediate, one card is inserted synchronously. DeeplinkHandler then turns the link into an
 * intent on a plain host activity, the intent is checked to target CheckInBarcodesActivity, and
 * the screen is built from it. After the main looper idles, every visible text under the window's
 * decor view is collected and must include the card's name and value.
 */
package velrato.android.virtuagym.presentation.screen.checkinbarcode.show.view

import android.app.Activity
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import rx.plugins.RxJavaHooks
import rx.schedulers.Schedulers
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.checkinbarcode.operation.InsertCheckInBarcodes
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcodeMapper
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.navigation.Navigator

/** The barcode link opens the member cards the app holds, one page each. */
@RunWith(RobolectricTestRunner::class)
class CheckInBarcodesActivityTest {

    @After
    fun tearDown() = RxJavaHooks.reset()

    @Test
    fun barcodeLinkShowsTheStoredCards() {
        // Set before the insert and the screen, so both run their IO work inline; tearDown resets
        // it.
        RxJavaHooks.setOnIOScheduler { Schedulers.immediate() }
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        // Stored before the screen is built, so its first load finds the card.
        InsertCheckInBarcodes(listOf(CheckInBarcode("GYM-1", "CODE_39", "Harbour Gym", Timestamp.fromMillis(1_000L))))
            .apply { mapper = CheckInBarcodeMapper() }.toSingle().toBlocking().value()

        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        DeeplinkHandler().apply {
            navigator = Navigator().apply { activity = caller }
            userDetails = UserDetails()
            context = RuntimeEnvironment.getApplication()
        }.handleDeepLink(Uri.parse("virtuagym://app/fitness/club/barcode"), null)
        val next = shadowOf(caller).nextStartedActivity
        assertEquals(CheckInBarcodesActivity::class.java.name, next.component?.className)

        val screen = Robolectric.buildActivity(CheckInBarcodesActivity::class.java, next).setup().get()
        // Runs work the screen posted to the main looper during setup before the texts are read.
        ShadowLooper.idleMainLooper()
        // The decor view covers the whole window, not only the content layout.
        val texts = mutableListOf<String>().also { collectTexts(screen.window.decorView, it) }
        assertTrue(texts.toString(), texts.containsAll(listOf("Harbour Gym", "GYM-1")))
    }

    /**
     * Depth first: a view that isn't VISIBLE hides its whole subtree, and only non-blank TextView
     * texts are kept.
     */
    private fun collectTexts(view: View, into: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) into.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), into)
    }
}
