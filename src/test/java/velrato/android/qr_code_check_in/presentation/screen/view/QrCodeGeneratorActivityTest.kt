/*
 * Robolectric flow test from the QR check-in deep link to the code screen. It stores a user, a
 * primary club and a member id, and writes the club through ReplaceClubs. A hand-built
 * DeeplinkHandler then resolves the link from a bare caller activity, the size extra is checked,
 * and the QR screen is started from that intent. The screen is polled until its image has a
 * drawable, then the bitmap, the visible hint and the hint's text are checked.
 */
package velrato.android.qr_code_check_in.presentation.screen.view

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
import velrato.android.libraries.qr_code_check_in.R

/** The club entrance link: the member's check-in QR code is drawn, with the hint to show it at the entrance. */
@RunWith(RobolectricTestRunner::class)
class QrCodeGeneratorActivityTest {

    @Test
    fun qrCheckInLinkDrawsTheMembersCode() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        // Primary club 12 matches the id of the club stored below.
        VelratoAppBase.prefs.setLong(12L, UserDetails.KEY_PRIMARY_CLUB)
        VelratoAppBase.prefs.memberId = 4411L
        // The mapper is set by hand before execute, since no injection runs in this test.
        ReplaceClubs(listOf(Club(id = 12L, name = "Harbour Gym", domain = "h.example")))
            .apply { mapper = ClubMapper() }.execute()

        // A plain Activity serves only as the caller the navigator starts from, so its started
        // intents can be read.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        DeeplinkHandler().apply {
            navigator = Navigator().apply { activity = caller }
            userDetails = UserDetails()
            context = RuntimeEnvironment.getApplication()
        }.handleDeepLink(Uri.parse("virtuagym://app/fitness/club/qrcheckin?size=60"), null)
        val next = shadowOf(caller).nextStartedActivity
        assertEquals(60, next.getIntExtra("qr_code_size", 0))

        val screen = Robolectric.buildActivity(QrCodeGeneratorActivity::class.java, next).setup().get()
        // Up to 40 tries of 50 ms each while the drawable is still null, idling the main looper so
        // posted work can set the image.
        repeat(40) { if (screen.binding.qrCodeImage.drawable == null) { Thread.sleep(50); ShadowLooper.idleMainLooper() } }
        // The cast fails the test if the drawable is not a BitmapDrawable.
        assertNotNull((screen.binding.qrCodeImage.drawable as BitmapDrawable).bitmap)
        assertEquals(View.VISIBLE, screen.binding.qrCodeText.visibility)
        assertEquals(screen.getString(R.string.qr_code_check_in_hint), screen.binding.qrCodeText.text.toString())
        screen.finish()
    }
}
