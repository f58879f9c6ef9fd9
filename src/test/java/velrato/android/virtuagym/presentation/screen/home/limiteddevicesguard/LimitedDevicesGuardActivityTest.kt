package velrato.android.virtuagym.presentation.screen.home.limiteddevicesguard

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.StartActivity
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity

/**
 * A member of a club that has its own app and limits the devices: the home sends the member to the
 * guard, whose button leads to the club's app in the store; with the guard skipped the member stays home.
 */
@RunWith(RobolectricTestRunner::class)
class LimitedDevicesGuardActivityTest {

    @Before
    fun clubWithItsOwnApp() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.setBoolean("feature.enable_limited_devices_login", true)
        VelratoAppBase.prefs.setString("primary_club.android_application_id", "com.example.club.app")
    }

    private fun homeOpens(): List<Intent> {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        return generateSequence { shadowOf(home).nextStartedActivity }.toList()
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun composeRoot(view: View): ViewRootForTest? =
        view as? ViewRootForTest ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { composeRoot(group.getChildAt(it)) } }

    private fun text(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }.orEmpty()

    @Test
    fun theHomeSendsTheMemberToTheGuardWhichLeadsToTheClubApp() {
        val guardIntent = homeOpens().single { it.component?.className == LimitedDevicesGuardActivity::class.java.name }
        val guard = Robolectric.buildActivity(LimitedDevicesGuardActivity::class.java, guardIntent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val shown = nodes(composeRoot(guard.window.decorView)!!.semanticsOwner.rootSemanticsNode)
        assertTrue(shown.any { text(it) == "Your club has its own app" })
        shown.single { text(it) == "Get started" }.config[SemanticsActions.OnClick].action!!.invoke()

        val store = shadowOf(guard).nextStartedActivity ?: shadowOf(guard.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.club.app"), store.data)
    }

    @Test
    fun aSkippedGuardLeavesTheMemberHome() {
        VelratoAppBase.prefs.setBoolean("dev.skip_limited_devices_guard", true)
        assertEquals(0, homeOpens().count { it.component?.className == LimitedDevicesGuardActivity::class.java.name })
    }
}
