package velrato.android.virtuagym.presentation.screen.coach.access.view

import android.os.Looper
import android.widget.EditText
import androidx.work.Configuration
import androidx.work.WorkManager
import okhttp3.Credentials
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.StartActivity
import velrato.android.virtuagym.domain.sync.worker.FitnessLoginSyncWorker
import velrato.android.virtuagym.presentation.screen.access.virtuagym.view.AccessActivity
import velrato.virtuagym.client.android.R
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/** Job 13: a coach who is logged out gets the coaching login; a granted login queues the login sync. */
@RunWith(RobolectricTestRunner::class)
class CoachingAccessActivityTest {

    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start(80)
        // An earlier test of the run may have made the app's WorkManager already.
        velrato.android.virtuagym.domain.sync.worker.clearWorkManager()
        WorkManager.initialize(RuntimeEnvironment.getApplication(), Configuration.Builder().setExecutor(Executor { }).build())
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun aGrantedLoginQueuesTheLoginSync() {
        VelratoAppBase.prefs.setBoolean(UserDetails.KEY_COACH, true)
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val access = Robolectric.buildActivity(AccessActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        access.accessPresenter.navigator.openAccessScreen(null, false)
        val next = shadowOf(access).nextStartedActivity
        assertEquals(CoachingAccessActivity::class.java.name, next.component?.className)
        val coach = Robolectric.buildActivity(CoachingAccessActivity::class.java, next).setup().get()

        val user = """{"statusCode":200,"result":[{"id":9,"email":"coach@example.com","is_coach":1}]}"""
        repeat(2) { server.enqueue(MockResponse().setBody(user)) } // user/current, then the platform language put
        coach.findViewById<EditText>(R.id.email)!!.setText("coach@example.com")
        coach.findViewById<EditText>(R.id.password)!!.setText("secret1")
        coach.findViewById<android.view.View>(R.id.login_button)!!.performClick()
        assertEquals(Credentials.basic("coach@example.com", "secret1"), server.takeRequest(10, TimeUnit.SECONDS)!!.getHeader("Authorization"))

        val work = WorkManager.getInstance(coach)
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && work.getWorkInfosByTag(FitnessLoginSyncWorker::class.java.name).get().isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertEquals(1, work.getWorkInfosByTag(FitnessLoginSyncWorker::class.java.name).get().size)
    }
}
