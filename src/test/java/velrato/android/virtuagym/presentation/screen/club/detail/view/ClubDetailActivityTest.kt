/*
 * Tests the club detail screen against a club written straight to storage with ReplaceClubs. Each
 * test stores user 7 and primary club 12, writes club 12, opens ClubDetailActivity on a plain host
 * and reads the screen's visible texts. The first test goes through the opening-hours link and
 * expects the club's name and phone. The second opens through Navigator.openClubDetail with a club
 * that has a location and a formatted address, and waits for the address.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.view

import android.app.Activity
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.club.operation.ReplaceClubs
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.ClubMapper
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.screenTextsUntil

/** The club's opening hours link: the detail screen shows the primary club that sync stored. */
@RunWith(RobolectricTestRunner::class)
class ClubDetailActivityTest {

    @Test
    fun openingHoursLinkShowsThePrimaryClubAsSyncStoredIt() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.setLong(12L, UserDetails.KEY_PRIMARY_CLUB)
        // Id 12 matches the KEY_PRIMARY_CLUB stored above.
        ReplaceClubs(listOf(Club(id = 12L, name = "Harbour Gym", domain = "harbour.example", phone = "020 555 0101")))
            .apply { mapper = ClubMapper() }.execute()

        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        DeeplinkHandler().apply {
            navigator = Navigator().apply { activity = caller }
            userDetails = UserDetails()
            context = RuntimeEnvironment.getApplication()
        }.handleDeepLink(Uri.parse("virtuagym://app/fitness/club/openinghours"), null)
        val next = shadowOf(caller).nextStartedActivity
        assertEquals(ClubDetailActivity::class.java.name, next.component?.className)

        // After setup the main looper is idled once, then texts are read from the binding's root
        // view.
        val detail = Robolectric.buildActivity(ClubDetailActivity::class.java, next).setup().get()
        ShadowLooper.idleMainLooper()
        val texts = mutableListOf<String>().also { collectTexts(detail.binding.root, it) }
        assertTrue(texts.toString(), "Harbour Gym" in texts)
        // Matched as a substring, so the phone passes even when it shares a text view with other
        // words.
        assertTrue(texts.toString(), texts.any { "020 555 0101" in it })
    }

    @Test
    fun aClubWithAGpsLocationShowsItsAddressUnderTheMap() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.setLong(12L, UserDetails.KEY_PRIMARY_CLUB)
        // The location is a latitude,longitude pair in one string.
        ReplaceClubs(listOf(Club(id = 12L, name = "Harbour Gym", domain = "harbour.example",
            location = "52.3731,4.8926", formattedAddress = "Dam 1, Amsterdam")))
            .apply { mapper = ClubMapper() }.execute()

        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        Navigator().apply { activity = caller }.openClubDetail()
        val detail = Robolectric.buildActivity(ClubDetailActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()

        // Polls until the address text appears, instead of idling once.
        val texts = screenTextsUntil(detail) { "Dam 1, Amsterdam" in it }
        assertTrue(texts.toString(), "Dam 1, Amsterdam" in texts)
    }

    /**
     * Views that are invisible or gone drop their whole subtree, and non-blank TextView texts are
     * kept in tree order.
     */
    private fun collectTexts(view: View, into: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) into.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), into)
    }
}
