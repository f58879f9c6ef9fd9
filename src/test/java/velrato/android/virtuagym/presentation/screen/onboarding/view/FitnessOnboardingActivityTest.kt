/*
 * Opens the access screen through the start screen, points a SyncRun at canned answers, and signs
 * up with the form fields. It then reads the server's requests in order: the token first, then the
 * account put. It waits for the intake to be started and builds it from that intent. There it
 * picks the gender, goes through the birthday step, and opens the imperial height input. The
 * SyncRun is kept in a field so the teardown can shut it down even when a test fails.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.view

import android.os.Looper
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.gender.Gender
import velrato.android.common.presentation.widget.edittext.RoundedCornersInputEditText
import velrato.android.virtuagym.StartActivity
import velrato.android.virtuagym.domain.sync.worker.SyncRun
import velrato.android.virtuagym.presentation.screen.access.virtuagym.view.AccessActivity
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.presentation.screen.nextStartedUntil
import velrato.virtuagym.client.android.R
import java.util.concurrent.TimeUnit

/**
 * The sign-up on the access screen sends the new account, closes its dialog and, once
 * the login sync has finished, opens the intake; a step stores its answer and moves on.
 */
@RunWith(RobolectricTestRunner::class)
class FitnessOnboardingActivityTest {

    /**
     * Null until the test creates it, so tearDown shuts down only a run that exists.
     */
    private var run: SyncRun? = null

    @After
    fun tearDown() {
        closeWindows()
        run?.shutdown()
    }

    @Test
    fun aSignUpOpensTheIntakeWhoseGenderStepStoresThePickAndMovesOn() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val access = Robolectric.buildActivity(AccessActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        val user = """{"statusCode":200,"result":[{"id":7,"email":"new@example.com","club_id":3,"clubs":[{"club_id":3,"name":"Gym"}]}]}"""
        // The same user body is used for the sign-up put and the current-user request, so both see
        // account 7 in club 3.
        run = SyncRun(mapOf("accesstoken" to "token-1", "user?send_welcome_email" to user, "user/current?" to user), micro = true)
        // Done after SyncRun is created and before submit.
        VelratoAppBase.prefs.remove(UserDetails.KEY_USER_ID) // still logged out
        // Switches the form to sign-up before the fields are filled in.
        access.findViewById<View>(R.id.signup_button)!!.performClick()
        access.findViewById<RoundedCornersInputEditText>(R.id.email_input)!!.inputText = "new@example.com"
        access.findViewById<RoundedCornersInputEditText>(R.id.password_input)!!.inputText = "secret1"
        access.findViewById<View>(R.id.submit_button)!!.performClick()

        // The new account is put with the access token that the platform hands out.
        assertTrue(run!!.servers[0].takeRequest(10, TimeUnit.SECONDS)!!.path!!.endsWith("api/v0/accesstoken"))
        // Each takeRequest waits up to 10 s and returns requests in arrival order, so the token
        // request must come before the put.
        val put = run!!.servers[0].takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("PUT /api/v1/user?send_welcome_email=1", "${put.method} ${put.path}")
        // The put body must carry both the email and the token that the first request returned.
        assertTrue(put.body.readUtf8().let { it.contains("\"email\":\"new@example.com\"") && it.contains("\"accesstoken\":\"token-1\"") })

        // Once the login sync has finished, the intake opens and no progress dialog stays.
        val next = nextStartedUntil(access)
        // On failure, the message lists every request the run received.
        assertEquals(run!!.requests.toString(), FitnessOnboardingActivity::class.java.name, next?.component?.className)
        // The check passes both when the last dialog was dismissed and when there was no dialog at
        // all.
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)

        val intake = Robolectric.buildActivity(FitnessOnboardingActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The first step has no back button.
        assertEquals(View.GONE, intake.findViewById<View>(R.id.back_button)!!.visibility)
        intake.findViewById<View>(R.id.option_gender_female)!!.performClick()
        intake.findViewById<View>(R.id.primary_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Clicking the option and then the primary button stores the pick in the user details.
        assertEquals(Gender.FEMALE, UserDetails.getGender())
        // The pager moved from page 0 to page 1.
        assertEquals(1, intake.findViewById<ViewPager2>(R.id.view_pager)!!.currentItem)
        assertEquals(View.VISIBLE, intake.findViewById<View>(R.id.back_button)!!.visibility)

        // The birthday step moves on to the height step, whose imperial chip opens feet and inches.
        intake.findViewById<View>(R.id.primary_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        intake.findViewById<View>(R.id.imperial_chip)!!.performClick()
        // The imperial input container is visible right after the click, with no looper drain in
        // between.
        assertEquals(View.VISIBLE, intake.findViewById<View>(R.id.imperial_input_container)!!.visibility)
    }
}
