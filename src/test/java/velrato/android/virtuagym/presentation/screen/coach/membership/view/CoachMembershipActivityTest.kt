/*
 * Opens CoachMembershipActivity the way a freemium coach does, from the upgrade row of the coach
 * home's account tab, and checks what it shows offline and online. openFromTheAccountTab seeds a
 * coach with a freemium primary club, finds the upgrade row in the account navigation list by its
 * text, clicks it and builds the membership screen from the recorded intent. Both tests then read
 * the texts of the latest dialog: offline a no-connection error, online a prices-loading error,
 * while the silver tier's client limit is still shown.
 */
package velrato.android.virtuagym.presentation.screen.coach.membership.view

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.CoachMembership
import velrato.android.virtuagym.domain.sync.worker.SyncRun
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.presentation.screen.coach.home.account.view.CoachHomeAccountFragment
import velrato.android.virtuagym.presentation.screen.coach.home.view.CoachHomeActivity
import velrato.android.virtuagym.presentation.screen.views
import velrato.virtuagym.client.android.R
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CoachMembershipActivityTest {

    @After
    fun closeScreens() = closeWindows()

    @Test
    fun theAccountTabsUpgradeEntryOpensTheMembershipsWhichAskForAConnectionOffline() {
        // No network here: the screen asks for a connection before it asks the store for prices.
        val memberships = openFromTheAccountTab()
        assertEquals(memberships.getString(R.string.coach_memberships), memberships.supportActionBar!!.title.toString())
        // The latest dialog shown; its decor view is walked for every text it holds.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(texts(dialog.window!!.decorView).contains(memberships.getString(R.string.coach_memberships_error_no_connection)))
    }

    @Test
    fun onlineTheMembershipsShowTheirTiersAndThePricesErrorWhenTheStoreCantBeReached() {
        SyncRun.online()
        // Play Billing can't connect on this machine: the prices stay unknown and nothing counts as bought.
        val memberships = openFromTheAccountTab()
        // 500 ms of main looper time lets the store connection attempt end before the dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(texts(dialog.window!!.decorView).contains(memberships.getString(R.string.coach_memberships_error_loading_prices)))
        // The limit is checked against CoachMembership.Type.SILVER.maxClients, so the label must
        // be filled even with the prices unknown.
        assertEquals(CoachMembership.Type.SILVER.maxClients.toString(), memberships.findViewById<TextView>(R.id.silver_tier_max_number)!!.text.toString())
    }

    /** A freemium coach's account tab, whose upgrade entry opens the memberships. */
    private fun openFromTheAccountTab(): CoachMembershipActivity {
        ShadowChoreographer.setPaused(true)
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.setBoolean(UserDetails.KEY_COACH, true)
        // A freemium coaching club, as the club sync stores it; the coach is on the free tier.
        VelratoAppBase.prefs.setBoolean("primary_club.is_freemium_coaching", true)
        val home = Robolectric.buildActivity(CoachHomeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The cast fails if the fifth tab slot holds another fragment type.
        val account = home.presenter.tabsInteractor.fifthTab!!.fragment as CoachHomeAccountFragment

        val list = views(account.binding.navigationCard).filterIsInstance<RecyclerView>().single()
        // With frames paused no layout pass runs, so the list is measured and laid out by hand at
        // 1080 by 1920 to create its row views.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // single throws if no row, or more than one, holds the upgrade text.
        val upgrade = (0 until list.childCount).map { list.getChildAt(it) }
            .single { row -> texts(row).contains(home.getString(R.string.upgrade_to_pro)) }
        upgrade.performClick()
        val intent = shadowOf(home).nextStartedActivity
        // Checks the target before building the membership screen from the same intent.
        assertEquals(CoachMembershipActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(CoachMembershipActivity::class.java, intent).setup().get()
    }

    /**
     * Keeps only the TextViews among the views the helper yields under the root, as plain strings.
     */
    private fun texts(view: View): List<String> = views(view).filterIsInstance<TextView>().map { it.text.toString() }
}
