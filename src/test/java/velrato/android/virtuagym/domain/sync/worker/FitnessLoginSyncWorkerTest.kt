/*
 * Runs the login sync against two mock servers. Notification and club paths get their fixed
 * answers, and every other request gets {}. The test checks that the run succeeds and that both
 * the notification and club 3 are stored afterwards.
 */
package velrato.android.virtuagym.domain.sync.worker

import androidx.work.WorkInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FitnessLoginSyncWorkerTest {

    private val sync = SyncRun(mapOf("user/current/notification" to NOTIFICATION_ANSWER, "user/current/club" to CLUB_ANSWER), micro = true)

    @After
    fun tearDown() = sync.shutdown()

    @Test
    fun afterUserAndClubTheMemberSyncsRunAndStoreWhatTheServerSent() {
        assertEquals(WorkInfo.State.SUCCEEDED, sync.run(FitnessSyncWorkerType.LOGIN_SYNC.type).state)
        assertEquals(listOf("Anna liked your post"), storedNotifications().map { it.text })
        assertEquals("Riverside Gym", storedClub3().name)
    }
}
