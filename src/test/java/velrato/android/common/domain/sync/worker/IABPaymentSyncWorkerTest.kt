/*
 * Runs the IAB payment sync worker through the shared SyncRun helper, whose server answers the
 * current-user club request. It checks that the work succeeds and that the club read back by
 * storedClub3 has the expected name.
 */
package velrato.android.common.domain.sync.worker

import androidx.work.WorkInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.virtuagym.domain.sync.worker.CLUB_ANSWER
import velrato.android.virtuagym.domain.sync.worker.SyncRun
import velrato.android.virtuagym.domain.sync.worker.storedClub3

@RunWith(RobolectricTestRunner::class)
class IABPaymentSyncWorkerTest {

    private val sync = SyncRun(mapOf("user/current/club" to CLUB_ANSWER))

    /**
     * Shuts the helper down after each test so nothing it started carries into the next test.
     */
    @After
    fun tearDown() = sync.shutdown()

    @Test
    fun afterThePaymentTheUserAndClubAreSyncedThroughTheSyncComponent() {
        assertEquals(WorkInfo.State.SUCCEEDED, sync.run(CommonSyncWorkerType.IAB_PAYMENT_SYNC.type).state)
        assertEquals("Riverside Gym", storedClub3().name)
    }
}
