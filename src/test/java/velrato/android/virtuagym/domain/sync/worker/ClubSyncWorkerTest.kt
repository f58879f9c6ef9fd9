package velrato.android.virtuagym.domain.sync.worker

import androidx.work.WorkInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
}
