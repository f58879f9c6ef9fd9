/*
 * Checks that SyncWorkerManager puts syncs of every kind under one unique work name,
 * SyncType.DEFAULT. A second sync queued while the first is pending is dropped rather than added.
 */
package velrato.android.common.domain.sync.worker

import android.content.Context
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executor
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class SyncWorkerManagerTest {

    class QuickWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
        override fun doWork(): Result = Result.success()
    }

    private lateinit var manager: SyncWorkerManager

    @Before
    fun setUp() {
        val context: Context = RuntimeEnvironment.getApplication()
        // Work is only queued here, never run, so what stays pending can be seen.
        val neverRuns = Executor { }
        // An earlier test may have started the program's own WorkManager (Virtuagym provides its configuration).
        velrato.android.virtuagym.domain.sync.worker.clearWorkManager()
        // WorkManager can be initialized only once per process, which is why clearWorkManager runs
        // first. The task executor is a real thread so that the future from
        // getWorkInfosForUniqueWork can complete.
        WorkManager.initialize(context, Configuration.Builder().setExecutor(neverRuns).setTaskExecutor(Executors.newSingleThreadExecutor()).build())
        // The context is assigned directly on a new manager, and the test later reads it back to
        // reach the same WorkManager instance.
        manager = SyncWorkerManager().also { it.context = context }
    }

    @Test
    fun syncsOfEveryKindShareOneQueueAndKeepDropsASecondWhileOneIsPending() {
        manager.enqueueSync(SyncWorkerManager.SyncWorkerType("full", QuickWorker::class.java))
        manager.enqueueSync(SyncWorkerManager.SyncWorkerType("club", QuickWorker::class.java))

        val infos = WorkManager.getInstance(manager.context).getWorkInfosForUniqueWork(SyncType.DEFAULT.type).get()
        assertEquals(1, infos.size)
        assertTrue(manager.isRunning(SyncType.DEFAULT))
    }
}
