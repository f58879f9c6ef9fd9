/*
 * Runs the club sync through SyncRun with one mock server. Paths containing user/current/club get
 * CLUB_ANSWER, and every other request gets {}. The first test checks that a successful run stores
 * club 3's name. The second checks that a run without internet fails and leaves the common SYNC
 * timestamp at 0. A new SyncRun is made for each test and shut down after it.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.net.ConnectivityManager
import androidx.work.WorkInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.virtuagym.Virtuagym

@RunWith(RobolectricTestRunner::class)
class ClubSyncWorkerTest {

    private val sync = SyncRun(mapOf("user/current/club" to CLUB_ANSWER))

    @After
    fun tearDown() = sync.shutdown()

    @Test
    fun theClubsTheServerSentAreStored() {
        assertEquals(WorkInfo.State.SUCCEEDED, sync.run(FitnessSyncWorkerType.CLUB_SYNC.type).state)
        assertEquals("Riverside Gym", storedClub3().name)
    }

    /** Offline the sync fails, and no sync time is recorded for it. */
    @Test
    fun anOfflineClubSyncFailsAndRecordsNoSyncTime() {
        val manager = Virtuagym.getInstance().getSystemService(ConnectivityManager::class.java)!!
        // Empty capabilities lack NET_CAPABILITY_INTERNET, which undoes the online() that SyncRun
        // set up.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, ShadowNetworkCapabilities.newInstance())
        assertEquals(WorkInfo.State.FAILED, sync.run(FitnessSyncWorkerType.CLUB_SYNC.type).state)
        assertEquals(0L, CommonSyncTimestampTracker.getTimestamp(CommonSyncTimestampTracker.Options.SYNC).millis)
    }
}
