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
import java.util.concurrent.Executors

/**
 * Runs a sync as the program starts it: the app's own SyncWorkerManager enqueues the worker on a
 * WorkManager that runs it on a worker thread; the settings' servers (the monolith on port 80, the
 * microservices on 8080) answer from [answers], keyed by a part of the request path; every other
 * request gets an empty object. Logged in as user 7.
 */
class SyncRun(private val answers: Map<String, String> = emptyMap(), micro: Boolean = false) {

    val requests = java.util.Collections.synchronizedList(mutableListOf<String>())
    private val servers = listOfNotNull(MockWebServer(), if (micro) MockWebServer() else null)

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
        servers[0].start(80)
        if (micro) servers[1].start(8080)
        listOf("sDelegatedInstance", "sDefaultInstance").forEach {
            WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
        online()
        WorkManager.initialize(Virtuagym.getInstance(), Configuration.Builder()
            .setDefaultProcessName(android.app.Application.getProcessName())
            .setExecutor(Executors.newSingleThreadExecutor()).setTaskExecutor(Executors.newSingleThreadExecutor()).build())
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
        /** The device is online: its active network reaches the internet. */
        fun online() {
            val manager = Virtuagym.getInstance().getSystemService(ConnectivityManager::class.java)!!
            val capabilities = ShadowNetworkCapabilities.newInstance()
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        }
    }

    fun shutdown() = servers.forEach { it.shutdown() }
}
