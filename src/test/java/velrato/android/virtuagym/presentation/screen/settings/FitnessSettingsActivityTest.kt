package velrato.android.virtuagym.presentation.screen.settings

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import androidx.work.WorkManager
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.domain.sync.worker.SyncRun
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.testdata.startOn
import velrato.android.virtuagym.presentation.screen.access.cma.view.CmaAccessActivity
import velrato.android.virtuagym.presentation.screen.nextStartedUntil
import java.util.concurrent.CopyOnWriteArrayList

/** The settings hub as the /fitness/settings link opens it, and the screens its entries lead to. */
@RunWith(RobolectricTestRunner::class)
class FitnessSettingsActivityTest {

    private var server: MockWebServer? = null
    private val requests = CopyOnWriteArrayList<String>()
    private var opened: ActivityController<FitnessSettingsActivity>? = null
    /** A test's sync run; stopped once the screen and its work are gone. */
    private var sync: SyncRun? = null

    /** Online, with the platform (cloud_url, port 80) answering [answers], keyed "METHOD path". */
    private fun platform(answers: Map<String, String>) {
        SyncRun.online()
        val platform = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add("${request.method} ${request.path} ${request.body.readUtf8()}")
                val key = answers.keys.firstOrNull { it.substringBefore(' ') == request.method && request.path!!.contains(it.substringAfter(' ')) }
                return key?.let { MockResponse().setBody(answers.getValue(it)) } ?: MockResponse().setResponseCode(404)
            }
        }
        server = MockWebServer().apply { dispatcher = platform; startOn(80) }
    }

    /**
     * The overview queues a full sync and turns its sync button into an endless spinner while one is
     * queued or running, so no sync of an earlier test may still be around.
     */
    @Before
    fun noSyncRunning() {
        WorkManager.getInstance(RuntimeEnvironment.getApplication()).cancelAllWork().result.get()
    }

    @After
    fun tearDown() {
        // Ends the screen's composition and lets its last frame run: a frame still pending when the
        // test ends is dropped with the looper's queue, and the thread's Choreographer then never
        // schedules another one for the next test's screens.
        opened?.get()?.findViewById<ViewGroup>(android.R.id.content)?.removeAllViews()
        ShadowLooper.idleMainLooper()
        opened?.destroy()
        noSyncRunning()
        server?.shutdown()
        sync?.shutdown()
    }

    /** Logged in by email, as EmailAccessRequester stores the session; the settings link opens the overview. */
    private fun openSettings(): FitnessSettingsActivity {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.setEmail("anna@example.org")
        VelratoAppBase.prefs.setPassword("secret")
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        DeeplinkHandler().apply {
            navigator = Navigator().apply { activity = caller }
            userDetails = UserDetails()
            context = RuntimeEnvironment.getApplication()
        }.handleDeepLink(Uri.parse("virtuagym://app/fitness/settings"), null)
        val next = shadowOf(caller).nextStartedActivity
        assertEquals(FitnessSettingsActivity::class.java.name, next.component?.className)
        opened = Robolectric.buildActivity(FitnessSettingsActivity::class.java, next).setup()
        return opened!!.get()
    }

    @Test
    fun theSettingsLinkShowsTheOverviewAndMyProfileShowsTheAccount() {
        VelratoAppBase.prefs.putString(UserDetails.KEY_USERNAME, "anna_k")
        val settings = openSettings()
        assertTrue(texts(settings).toString(), texts(settings).containsAll(listOf("My profile", "Notifications", "Help")))

        tap(settings, "My profile")
        assertTrue(texts(settings).toString(), "anna_k" in texts(settings))
    }

    /**
     * With no stored password (nothing to hand Smart Lock), My profile opens and shows the account without a crash
     * (an exception of the screen's effects goes to the main thread's uncaught-exception handler, which on a device ends the app).
     */
    @Test
    fun myProfileWithoutAStoredPasswordShowsTheAccount() {
        VelratoAppBase.prefs.putString(UserDetails.KEY_USERNAME, "anna_k")
        val settings = openSettings()
        VelratoAppBase.prefs.setPassword("")
        val crashes = CopyOnWriteArrayList<Throwable>()
        val handler = Thread.currentThread().uncaughtExceptionHandler
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            tap(settings, "My profile")
            assertTrue(texts(settings).toString(), "anna_k" in texts(settings))
        } finally {
            Thread.currentThread().uncaughtExceptionHandler = handler
        }
        assertTrue(crashes.toString(), crashes.isEmpty())
    }

    /** Deleting the account first asks the platform which clubs the user would leave; the platform's own club is not listed. */
    @Test
    fun deleteAccountListsTheClubsThePlatformNames() {
        platform(mapOf("GET user/current/delete" to """{"result":{"clubs":[{"club_id":1,"club_name":"Head Office"},{"club_id":5,"club_name":"Gym North"}],"verification_code":4711}}"""))
        val settings = openSettings()
        tap(settings, "My profile")
        tap(settings, "Delete")
        val shown = await(settings) { texts -> texts.any { "Gym North" in it } }
        assertTrue(shown.toString(), shown.none { "Head Office" in it })
    }

    /** The training settings switch the voice feedback that the workout player reads. */
    @Test
    fun trainingSettingsSwitchTheVoiceFeedback() {
        val settings = openSettings()
        val before = VelratoAppBase.prefs.getBoolean("sound.voice_feedback", true)
        tap(settings, "Training")
        tap(settings, "Voice feedback")
        assertEquals(!before, VelratoAppBase.prefs.getBoolean("sound.voice_feedback", true))
    }

    /** The coach screen's left half picks the male coach and its right half the female one. */
    @Test
    fun eachHalfOfTheCoachScreenPicksItsCoach() {
        VelratoAppBase.prefs.setInt(1, UserDetails.KEY_AVATAR_TYPE)
        val settings = openSettings()
        tap(settings, "Training")
        tap(settings, "Coach")
        // The two tap areas: clickable, without text, taller than wide; left first.
        fun half(index: Int) = nodes(settings).filter { SemanticsActions.OnClick in it.config && textsOf(it).isEmpty() && it.boundsInRoot.height > it.boundsInRoot.width }
            .sortedBy { it.boundsInRoot.left }[index].config[SemanticsActions.OnClick].action!!.invoke()
        half(0)
        assertEquals(0, VelratoAppBase.prefs.getInt(UserDetails.KEY_AVATAR_TYPE, -1))
        ShadowLooper.idleMainLooper()
        half(1)
        assertEquals(1, VelratoAppBase.prefs.getInt(UserDetails.KEY_AVATAR_TYPE, -1))
    }

    /** The social notifications show what the platform holds, a tap switches one, and Save sends it. */
    @Test
    fun socialNotificationsShowTheUsersSettings() {
        platform(mapOf("GET user/7/settings" to """{"result":{"push_social_likes":true,"push_social_new_follower":false}}"""))
        val settings = openSettings()
        tap(settings, "Notifications")
        tap(settings, "Social")
        // Of the switches only "Likes" is on, as the platform holds it.
        await(settings) { texts -> "Likes" in texts && switchesOn(settings) == 1 }
        tap(settings, "Likes")
        await(settings) { switchesOn(settings) == 0 }
        // Save sends the switched setting to the platform.
        tap(settings, "Save")
        await(settings) { requests.any { it.startsWith("PUT") && "user/7/settings" in it } }
        val put = requests.first { it.startsWith("PUT") }
        assertTrue(put, "\"push_social_likes\":0" in put)
    }

    private fun switchesOn(activity: Activity) = nodes(activity).count { it.config.getOrNull(SemanticsProperties.ToggleableState) == ToggleableState.On }

    /** The privacy settings show who may see what, as the platform holds it. */
    @Test
    fun privacyShowsTheChoicesThePlatformHolds() {
        platform(mapOf("GET user/current/privacy" to """{"result":{"visible_name":"first_name_only","view_profile":"not_visible"}}"""))
        val settings = openSettings()
        tap(settings, "Privacy")
        await(settings) { texts -> texts.containsAll(listOf("First name only", "Not visible")) }
    }

    /** Granting support access asks for confirmation, sends it, and shows until when it holds. */
    @Test
    fun grantAccessConfirmedShowsUntilWhen() {
        val until = System.currentTimeMillis() / 1000 + 86_400
        platform(mapOf("GET user/current/support_access" to """{"result":{"granted_until":null}}""",
            "PUT user/current/support_access" to """{"result":{"granted_until":$until}}"""))
        val settings = openSettings()
        tap(settings, "Grant access")
        await(settings) { texts -> "Grant support access" in texts && requests.isNotEmpty() }
        assertTrue(texts(settings).toString(), "Valid until" !in texts(settings))
        tap(settings, "Grant support access")
        tap(settings, "Confirm")
        await(settings) { texts -> "Valid until" in texts }
        assertTrue(requests.toString(), requests.any { it.startsWith("PUT") && "user/current/support_access" in it })
    }

    /** "Sync now" runs the full sync; the overview then shows when it ran, beside the app's version. */
    @Test
    fun syncNowShowsTheLastSyncAndTheVersion() {
        sync = SyncRun()
        val settings = openSettings()
        assertTrue(texts(settings).toString(), "Version 1.0" in texts(settings))
        tap(settings, "Sync now")
        await(settings) { texts -> "Less than a minute ago" in texts }
    }

    /** Offline, the full sync that the overview queues fails, and the overview says so under "Sync now". */
    @Test
    fun aFailedSyncShowsAnError() {
        sync = SyncRun()
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, ShadowNetworkCapabilities.newInstance())
        val settings = openSettings()
        await(settings) { texts -> "Something went wrong" in texts }
    }

    /** The help screen's FAQ opens the help centre's page in the browser. */
    @Test
    fun helpFaqOpensTheHelpCentre() {
        val app = RuntimeEnvironment.getApplication()
        val browser = ComponentName("test.browser", "test.browser.Browser")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("http"); addCategory(Intent.CATEGORY_DEFAULT) })
        val settings = openSettings()
        tap(settings, "Help")
        // The list shows once the primary club lookup has ended.
        await(settings) { texts -> "FAQ" in texts }
        tap(settings, "FAQ")
        assertEquals("http://localhost/help", shadowOf(app).nextStartedActivity.dataString)
    }

    /** "Report a bug" in the help screen writes a support mail. */
    @Test
    fun helpReportsABugByMail() {
        val settings = openSettings()
        tap(settings, "Help")
        await(settings) { texts -> "Report a bug" in texts }
        tap(settings, "Report a bug")
        val mail = shadowOf(settings).nextStartedActivity
        assertTrue(mail.toString(), mail.getStringExtra(Intent.EXTRA_SUBJECT)!!.endsWith(" app bug"))
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("User email: anna@example.org"))
    }

    /** Log out, once confirmed, clears the session (the cleaner, the push token) and returns to the access screen. */
    @Test
    fun logOutReturnsToTheAccessScreen() {
        val settings = openSettings()
        tap(settings, "Log out")
        tap(settings, "OK")
        val next = nextStartedUntil(settings)
        assertEquals(CmaAccessActivity::class.java.name, next?.component?.className)
    }

    private fun await(activity: Activity, done: (List<String>) -> Boolean): List<String> {
        var shown = texts(activity)
        repeat(200) { if (!done(shown)) { Thread.sleep(50); shown = texts(activity) } }
        assertTrue("$shown $requests", done(shown))
        return shown
    }

    private fun tap(activity: Activity, text: String) {
        ShadowLooper.idleMainLooper()
        val node = nodes(activity).firstOrNull { text in textsOf(it) && SemanticsActions.OnClick in it.config }
        assertTrue("no \"$text\" to tap in ${texts(activity)}", node != null)
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()
    }

    private fun texts(activity: Activity): List<String> {
        ShadowLooper.idleMainLooper()
        return nodes(activity).flatMap { textsOf(it) }
    }

    private fun textsOf(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    /** The screen's nodes, and those of a dialog it shows (a window of its own). */
    private fun nodes(activity: Activity): List<SemanticsNode> =
        nodes(activity.window.decorView) + (ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { nodes(it) } ?: emptyList())

    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }
}
