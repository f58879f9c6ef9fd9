/*
 * Starts from the start screen as logged-in user 7, discards the home intent it started, and opens
 * the Pro offer through the start screen's navigator. One test checks the offer's texts and that
 * closing it starts the home. The other two get a purchase reported straight to the presenter's
 * interactor, then either confirm it or rotate first and confirm afterwards. The main looper is
 * drained after each action, so posted work has run before the checks.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.pro.view

import android.content.Intent
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.widget.dialog.confirmationpro.ConfirmationProDialog
import velrato.android.virtuagym.StartActivity
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.virtuagym.client.android.R

/**
 * After the intake a member without Pro gets the Pro offer (Navigator.openProIntake, a new task): it shows
 * Pro's features, and closing it goes on to the home.
 */
@RunWith(RobolectricTestRunner::class)
class ProIntakeActivityTest {

    @Test
    fun theOfferShowsProsFeaturesAndClosingItOpensTheHome() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // Removes the home intent, so the next read returns the intent that openProIntake started.
        shadowOf(start).nextStartedActivity // the home
        start.navigator.openProIntake()
        val next = shadowOf(start).nextStartedActivity
        assertEquals(ProIntakeActivity::class.java.name, next.component?.className)
        // The intake starts with the task cleared, so nothing from before it stays behind it.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)

        val intake = Robolectric.buildActivity(ProIntakeActivity::class.java, next).setup().get()
        with(intake.binding) {
            assertEquals(intake.getString(R.string.feature_power_your_way), proTitle.text.toString())
            // The first feature line is the subtext with base_connections put in.
            assertEquals(intake.getString(R.string.feature_1_subtext, intake.getString(R.string.base_connections)), feature1Text.text.toString())
            clearButton.performClick()
        }
        // Drained so that the close has been handled before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(HomeActivity::class.java.name, shadowOf(intake).nextStartedActivity.component?.className)
        // Closing also finishes the offer, so it is not left behind the home.
        assertTrue(intake.isFinishing)
    }

    @Test
    fun aPurchaseShowsTheConfirmationAndItsButtonOpensTheHome() {
        val intake = openAndPurchase()
        (intake.get().supportFragmentManager.findFragmentByTag("proConfirmationDialog") as ConfirmationProDialog).binding.confirmButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(HomeActivity::class.java.name, shadowOf(intake.get()).nextStartedActivity.component?.className)
        closeWindows()
    }

    @Test
    fun thePurchaseConfirmationOutlivesARotationAndItsButtonClosesIt() {
        val intake = openAndPurchase()
        // recreate runs the activity through a configuration change, so the dialog must come back
        // from saved state.
        intake.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val confirmation = intake.get().supportFragmentManager.findFragmentByTag("proConfirmationDialog") as ConfirmationProDialog
        // The restored dialog must be showing, not just present in the fragment manager.
        assertTrue(confirmation.dialog!!.isShowing)
        confirmation.binding.confirmButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The tag lookup comes back empty after the confirmation, which means the dialog is gone
        // and not just hidden.
        assertNull(intake.get().supportFragmentManager.findFragmentByTag("proConfirmationDialog"))
        closeWindows()
    }

    /** The offer, after the store has reported a paid purchase to it. */
    private fun openAndPurchase(): ActivityController<ProIntakeActivity> {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        shadowOf(start).nextStartedActivity // the home
        start.navigator.openProIntake()
        val intake = Robolectric.buildActivity(ProIntakeActivity::class.java, shadowOf(start).nextStartedActivity).setup()
        // The paid flag is set first, then the billing callback gets an OK result with one
        // purchase, just as the store would call it.
        with(intake.get().presenter.becomeProInteractor) {
            setPaidForTest()
            onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), listOf(Purchase("{}", "")))
        }
        // Drained so the confirmation dialog has been shown before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle()
        // Gives back the controller rather than the activity, so a caller can recreate it.
        return intake
    }
}
