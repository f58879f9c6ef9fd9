package velrato.android.virtuagym.domain.sync.worker

import androidx.work.WorkInfo
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails

/** A coach's client syncs store the clients that the server lists for the coach's club. */
@RunWith(RobolectricTestRunner::class)
class CoachClientsSyncWorkerTest {

    private lateinit var sync: SyncRun

    @Before
    fun setUp() {
        sync = SyncRun(mapOf("/clients" to """{"result":[{"member_id":11,"club_id":42,"user_id":70,"firstname":"Ann","lastname":"Lee"}],"status":{}}"""), micro = true)
        VelratoAppBase.prefs.setBoolean(UserDetails.KEY_COACH, true)
        VelratoAppBase.prefs.setLong(42L, UserDetails.KEY_PRIMARY_CLUB)
    }

    @After
    fun tearDown() = sync.shutdown()

    private fun storedClients() = runBlocking { CoachClientRepository().apply { mapper = CoachClientMapper() }.findAllForClub(42) }.map { it.displayName }

    /** The clients are asked for by the coach (user 7) from the first page on. */
    @Test
    fun allClientsSyncStoresTheCoachsClients() {
        assertEquals(WorkInfo.State.SUCCEEDED, sync.run(FitnessSyncWorkerType.COACH_CLIENTS_SYNC.type).state)
        assertEquals(sync.requests.toString(), listOf("Ann Lee"), storedClients())
        assertTrue(sync.requests.toString(), sync.requests.any { it.endsWith("/member/7/clients?page=1&limit=500&coach_id=7") })
    }

    /** A coach's full sync asks for the coach's own permissions in the coach's club (member 12 of club 42). */
    @Test
    fun fullSyncAsksForTheCoachsPermissionsInTheClub() {
        VelratoAppBase.prefs.putLong(12L, UserDetails.KEY_MEMBER_ID)
        sync.run(FitnessSyncWorkerType.FULL_SYNC.type)
        assertTrue(sync.requests.toString(), sync.requests.any { it.endsWith("/club/42/member/12/permissions") })
    }

    @Test
    fun selectedClientSyncStoresTheCoachsClients() {
        assertEquals(WorkInfo.State.SUCCEEDED, sync.run(FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type).state)
        assertEquals(sync.requests.toString(), listOf("Ann Lee"), storedClients())
    }
}
