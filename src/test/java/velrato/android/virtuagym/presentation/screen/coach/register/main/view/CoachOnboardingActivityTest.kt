/*
 * Walks coach onboarding through both pages against a local server that records each request as
 * method, path and body. An empty basic-info form is refused with an error on the first name and
 * stays on page 0; a filled one moves to page 1. The survey then gets one answer per question, and
 * the register tap must lead to a PUT carrying the new account's email. The server only lives in
 * this test and is shut down in the finally block.
 */
package velrato.android.virtuagym.presentation.screen.coach.register.main.view

import android.content.Intent
import android.view.View
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.presentation.screen.serverOn
import velrato.virtuagym.client.android.R
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CoachOnboardingActivityTest {

    @After
    fun closeScreens() = closeWindows()

    @Test
    fun theBasicInfoIsCheckedAndTheSurveySendsTheNewCoachsAccount() {
        // Synchronized because the server thread appends while the test thread reads.
        val requests = java.util.Collections.synchronizedList(mutableListOf<String>())
        val server = serverOn(80) {
            requests.add("${it.method} ${it.path} ${it.body.readUtf8()}")
            // Every path but the access token one gets 409; the PUT is still recorded, and that is
            // all the assertion needs.
            if (it.path!!.contains("accesstoken")) MockResponse().setBody("app-token") else MockResponse().setResponseCode(409)
        }
        try {
            // As the coach sign-up opens it, with the new account's credentials.
            val intent = Intent(RuntimeEnvironment.getApplication(), CoachOnboardingActivity::class.java)
                .putExtra("coach_email", "cora@example.com").putExtra("coach_password", "secret12")
            val onboarding = Robolectric.buildActivity(CoachOnboardingActivity::class.java, intent).setup().get()
            // Runs 100 ms of main looper time so the fragments' views exist before the bindings
            // are read.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)

            val basicInfo = onboarding.basicInfoFragment.binding
            basicInfo.continueButton.performClick()
            assertNotNull(basicInfo.firstName.error)
            // The continue tap must not advance while a required field is empty.
            assertEquals(0, onboarding.currentRegistrationPage)

            basicInfo.firstName.setText("Cora")
            basicInfo.lastName.setText("Stone")
            basicInfo.businessName.setText("Stone Fitness")
            basicInfo.phone.setText("5551234")
            basicInfo.continueButton.performClick()
            assertEquals(1, onboarding.currentRegistrationPage)

            val survey = onboarding.businessInfoFragment.requireView()
            // Each option's own button_container takes the click: a client size, a goal and the
            // location answer.
            listOf(R.id.client_size_4_till_10_button, R.id.nutrition_coaching_button, R.id.no_physical_location_button)
                .forEach { survey.findViewById<View>(it)!!.findViewById<View>(R.id.button_container)!!.performClick() }
            survey.findViewById<View>(R.id.register_button)!!.performClick()
            val until = System.currentTimeMillis() + 20_000
            // Up to 20 seconds, draining the main looper between sleeps so each step of the
            // registration can post the next.
            while (requests.none { it.startsWith("PUT") } && System.currentTimeMillis() < until) {
                ShadowLooper.idleMainLooper()
                Thread.sleep(50)
            }

            // The recorded requests are the failure message.
            assertTrue(requests.toString(), requests.any { it.startsWith("PUT") && "cora@example.com" in it })
        } finally {
            server.shutdown()
        }
    }
}
