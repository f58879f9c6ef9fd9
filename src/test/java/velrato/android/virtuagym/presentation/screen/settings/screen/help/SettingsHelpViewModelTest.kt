/*
 * Checks the help screen's support mail on Robolectric by building SettingsHelpViewModel on the
 * test app with real collaborators. Each sendSupportEmail starts an activity, and the test reads
 * that activity's intent back from the shadow application. The default locale picks the recipient
 * desk, and a prefs flag switches the recipient to the custom support string. The loader test
 * polls the model's state until isLoading clears, then compares the whole state.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.help

import android.content.Intent
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.club.ClubDataMapper
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.ClubMapper
import velrato.android.common.domain.prefs.ClubPrefsDataMapper
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.resource.ResourceRetrieverImpl
import velrato.android.virtuagym.R
import velrato.android.virtuagym.Virtuagym
import java.util.Locale

/** The app under test: VelratoAppBase's own onCreate sets up the prefs. */
class SettingsHelpTestApp : VelratoAppBase()

/** The help screen's support mail: the desk it goes to, its subject and the info it carries. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SettingsHelpTestApp::class)
class SettingsHelpViewModelTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Takes the next started activity from the shadow application, so each call consumes one send
     * and calls must match sends one to one.
     */
    private fun sentMail(): Intent = shadowOf(app).nextStartedActivity

    /**
     * By default the model gets a fresh ClubRepository; the loader test passes one with its
     * clubMapper set.
     */
    private fun model(clubRepository: ClubRepository = ClubRepository()) = SettingsHelpViewModel(
        initialState = SettingsHelpState(),
        clubRepository = clubRepository,
        userDetails = UserDetails(),
        resourceRetriever = ResourceRetrieverImpl(app),
        externalActionHandler = ExternalActionHandler().apply { context = app },
        packageName = app.packageName,
    )

    @Test
    fun supportMailGoesToTheLanguageDeskOrTheClubsOwnSupport() {
        // The stored email is what the mail body quotes as "User email: ..." with a trailing
        // newline.
        VelratoAppBase.prefs.putString(UserDetails.KEY_EMAIL, "sam@example.org")
        val model = model()
        // Locale is global to the JVM, so it is saved here and restored in finally; otherwise a
        // failed assertion would leave nl-BE or pt-PT in place for later tests.
        val saved = Locale.getDefault()
        try {
            // With nl-BE the bug mail goes to the benelux desk; pt-PT below gets the international
            // desk instead.
            Locale.setDefault(Locale("nl", "BE"))
            model.sendSupportEmail(isBug = true)
            val bug = sentMail()
            assertArrayEquals(arrayOf("consumer-support-benelux@sampleco.example"), bug.getStringArrayExtra(Intent.EXTRA_EMAIL))
            assertTrue(bug.getStringExtra(Intent.EXTRA_SUBJECT)!!.endsWith(" app bug"))
            assertTrue(bug.getStringExtra(Intent.EXTRA_TEXT)!!.contains("User email: sam@example.org\n"))

            Locale.setDefault(Locale("pt", "PT"))
            model.sendSupportEmail(isBug = false)
            val request = sentMail()
            assertArrayEquals(arrayOf("consumer-support-international@sampleco.example"), request.getStringArrayExtra(Intent.EXTRA_EMAIL))
            assertTrue(request.getStringExtra(Intent.EXTRA_SUBJECT)!!.endsWith(" app feature request"))

            // The locale is still pt-PT here, yet with this flag set the recipient becomes the
            // app's custom_support_link string.
            VelratoAppBase.prefs.putBoolean("profile.has_custom_support", true)
            model.sendSupportEmail(isBug = true)
            assertEquals(app.getString(R.string.custom_support_link), sentMail().getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        } finally {
            Locale.setDefault(saved)
        }
    }

    /** The loader shows until the primary club lookup has ended: with the club found, and with none stored. */
    @Test
    @Config(application = Virtuagym::class)
    fun theLoaderShowsUntilThePrimaryClubLookupHasEnded() {
        // Primary club 42 is stored before any club exists, so the first model's lookup ends with
        // club null.
        VelratoAppBase.prefs.setLong(42L, UserDetails.KEY_PRIMARY_CLUB)
        val clubs = ClubRepository().apply { clubMapper = ClubMapper() }
        val none = model(clubs)
        // Polls at most 200 times 50 ms, about 10 s; if the model is still loading after that, the
        // assertEquals below fails.
        repeat(200) { if (none.state.value.isLoading) Thread.sleep(50) }
        assertEquals(SettingsHelpState(isLoading = false, club = null), none.state.value)

        // Stores club 42 so the second model's lookup finds "North Gym".
        ClubDataMapper().apply { clubPrefsDataMapper = ClubPrefsDataMapper() }.replaceClubs(listOf(Club(id = 42, name = "North Gym")))
        val found = model(clubs)
        // Right after construction the state must be either still loading or already holding the
        // club; a finished state with no club fails here.
        assertTrue(found.state.value.isLoading || found.state.value.club != null)
        repeat(200) { if (found.state.value.isLoading) Thread.sleep(50) }
        assertEquals("North Gym", found.state.value.club?.name)
    }
}
