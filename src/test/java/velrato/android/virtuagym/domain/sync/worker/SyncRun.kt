package velrato.android.virtuagym.domain.sync.worker

import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.shadows.ShadowNetworkCapabilities
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.testdata.startOn
import java.util.concurrent.Executors

/**
 * Runs a sync as the program starts it: the app's own SyncWorkerManager enqueues the worker on a
 * WorkManager that runs it on a worker thread; the settings' servers (the monolith on port 80, the
 * microservices on 8080) answer from [answers], keyed by a part of the request path; every other
 * request gets an empty object (no [servers]: the stand-in of stubs/server answers). Logged in as user 7.
 */
class SyncRun(
    private val answers: Map<String, String> = emptyMap(),
    micro: Boolean = false,
    val servers: List<MockWebServer> = listOfNotNull(MockWebServer(), if (micro) MockWebServer() else null),
) {

    val requests = java.util.Collections.synchronizedList(mutableListOf<String>())
    private val executors = listOf(Executors.newSingleThreadExecutor(), Executors.newSingleThreadExecutor())

    init {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        val dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path ?: ""
                requests.add("${request.method} $path")
                val body = answers.entries.firstOrNull { path.contains(it.key) }?.value ?: "{}"
                return MockResponse().setBody(body).setHeader("Content-Type", "application/json")
            }
        }
        servers.forEach { it.dispatcher = dispatcher }
        try {
            servers.forEachIndexed { i, server -> server.startOn(if (i == 0) 80 else 8080) }
        } catch (e: java.io.IOException) {
            shutdown()
            throw e
        }
        clearWorkManager()
        online()
        WorkManager.initialize(Virtuagym.getInstance(), Configuration.Builder()
            .setDefaultProcessName(android.app.Application.getProcessName())
            .setExecutor(executors[0]).setTaskExecutor(executors[1]).build())
    }

    /** Enqueues [type] through the app's SyncWorkerManager and waits for the run to end. */
    fun run(type: SyncWorkerManager.SyncWorkerType): WorkInfo {
        Virtuagym.getInstance().syncWorkerManager.enqueueSync(type)
        val until = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < until) {
            val info = WorkManager.getInstance(Virtuagym.getInstance()).getWorkInfosForUniqueWork(type.syncType.type).get().lastOrNull()
            if (info != null && info.state.isFinished) return info
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        error("${type.name} did not end: " + WorkManager.getInstance(Virtuagym.getInstance()).getWorkInfosForUniqueWork(type.syncType.type).get())
    }

    companion object {
        /** The texts that [activity] shows once [done] holds for them (or after 20 s). */
        var waitMillis = 20_000L

        fun textsUntil(activity: android.app.Activity, done: (List<String>) -> Boolean): List<String> {
            val until = System.currentTimeMillis() + waitMillis
            var texts = emptyList<String>()
            while (System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idle()
                texts = mutableListOf<String>().also { collect(activity.window.decorView, it) }
                if (done(texts)) break
                Thread.sleep(50)
            }
            return texts
        }

        private fun collect(view: android.view.View, into: MutableList<String>) {
            if (view.visibility != android.view.View.VISIBLE) return
            if (view is android.widget.TextView && view.text.isNotBlank()) into.add(view.text.toString())
            if (view is android.view.ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), into)
        }

        /** The device is online: its active network reaches the internet. */
        fun online() {
            val manager = Virtuagym.getInstance().getSystemService(ConnectivityManager::class.java)!!
            val capabilities = ShadowNetworkCapabilities.newInstance()
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        }
    }

    /** Stops the servers and this run's WorkManager, so that the next test's can open its database. */
    fun shutdown() {
        servers.forEach { runCatching { it.shutdown() } }
        executors.forEach { it.shutdownNow(); it.awaitTermination(5, java.util.concurrent.TimeUnit.SECONDS) }
        runCatching { WorkManagerImpl.getInstance(Virtuagym.getInstance()).workDatabase.close() }
        // Its executors are gone: the next test that asks for WorkManager gets a new one.
        clearWorkManager()
    }

}

/** One notification, as the server sends the notification center's changes. */
const val NOTIFICATION_ANSWER = """{"result":[{"id":91,"text":"Anna liked your post","deeplink_url":"virtuagym://app.virtuagym.com/fitness/group/41","timestamp":1700000000}]}"""

/** The notifications that the app's notification repository reads back. */
fun storedNotifications() = kotlinx.coroutines.runBlocking {
    velrato.android.virtuagym.domain.db.notification.NotificationRepository()
        .apply { mapper = velrato.android.virtuagym.domain.model.notification.NotificationMapper() }.findAll()
}

/** The user's club, as the server sends the clubs the user belongs to. */
const val CLUB_ANSWER = """{"result":[{"club_id":3,"name":"Riverside Gym"}]}"""

/** Club 3 as the app's club repository reads it back. */
fun storedClub3() = kotlinx.coroutines.runBlocking {
    velrato.android.common.domain.db.club.ClubRepository()
        .apply { clubMapper = velrato.android.common.domain.model.club.ClubMapper() }.findByIdAsync(3)
}

/** Forgets the WorkManager an earlier test made, so that the next one made or asked for is new. */
fun clearWorkManager() = listOf("sDelegatedInstance", "sDefaultInstance").forEach {
    WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
}
