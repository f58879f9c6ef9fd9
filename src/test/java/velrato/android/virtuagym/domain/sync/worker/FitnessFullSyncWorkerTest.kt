/*
 * Checks that a full sync stores the single notification in NOTIFICATION_ANSWER. Only paths
 * containing user/current/notification get it from the one mock server, and every other request is
 * answered with {}.
 */
package velrato.android.virtuagym.domain.sync.worker

import androidx.work.WorkInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FitnessFullSyncWorkerTest {

    private val sync = SyncRun(mapOf("user/current/notification" to NOTIFICATION_ANSWER))

    @After
    fun tearDown() = sync.shutdown()

    @Test
    fun aFullSyncStoresTheNotificationsTheServerSent() {
        assertEquals(WorkInfo.State.SUCCEEDED, sync.run(FitnessSyncWorkerType.FULL_SYNC.type).state)
        assertEquals(listOf("Anna liked your post"), storedNotifications().map { it.text })
    }
}
