/*
 * Runs the joined-groups sync with one mock server. Paths containing user/7/group get a single
 * group (id 41, named Runners), and every other request gets {}. The test checks that the run
 * succeeds and that group 41 is read back with that name.
 */
package velrato.android.virtuagym.domain.sync.worker

import androidx.work.WorkInfo
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.db.group.GroupRepository

@RunWith(RobolectricTestRunner::class)
class FitnessJoinedGroupsSyncWorkerTest {

    private val sync = SyncRun(mapOf("user/7/group" to """{"result":[{"id":41,"club_id":3,"name":"Runners","nr_members":12,"is_member":1}]}"""))

    @After
    fun tearDown() = sync.shutdown()

    @Test
    fun theJoinedGroupsTheServerSendsAreStored() {
        val info = sync.run(FitnessSyncWorkerType.JOINED_GROUPS_SYNC.type)
        // The recorded requests go to the test output, so a failed state can be traced.
        println(sync.requests)
        assertEquals(WorkInfo.State.SUCCEEDED, info.state)
        // The repository is made here with its mapper set by hand before it reads remote id 41.
        val group = runBlocking { GroupRepository().apply { groupMapper = velrato.android.common.domain.model.group.GroupMapper() }.findByRemoteId(41) }
        assertEquals("Runners", group.name)
    }
}
