/*
 * Builds GroupOverviewActivity straight from an explicit intent while a SyncRun serves bodies from
 * a map keyed by path, then waits through SyncRun.textsUntil for the expected texts. The first
 * test expects the joined group from "user/7/group" and the searched group from "group/search" to
 * show together. The second test empties both answers and expects the empty-state text instead.
 */
package velrato.android.virtuagym.presentation.screen.group.overview.view

import android.content.Intent
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import velrato.android.virtuagym.domain.sync.worker.SyncRun
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.navigation.Navigator

@RunWith(RobolectricTestRunner::class)
class GroupOverviewActivityTest {

    /**
     * A mutable map, so the second test can replace both bodies before the activity is built.
     */
    private val answers = mutableMapOf(
        "user/7/group" to """{"result":[{"id":41,"club_id":3,"name":"Runners","nr_members":12,"is_member":1}]}""",
        "group/search" to """{"result":[{"id":52,"club_id":3,"name":"Yoga Friends","nr_members":5,"is_member":0}]}""")
    private val server = SyncRun(answers)

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun theOverviewSyncsTheJoinedGroupsAndListsThemWithTheOtherGroups() {
        val activity = Robolectric.buildActivity(GroupOverviewActivity::class.java, Intent(org.robolectric.RuntimeEnvironment.getApplication(), GroupOverviewActivity::class.java)).setup().get()
        val texts = SyncRun.textsUntil(activity) { "Runners" in it && "Yoga Friends" in it }
        assertTrue(texts.toString(), "Runners" in texts && "Yoga Friends" in texts)
    }

    @Test
    fun withNoGroupsAtAllTheOverviewSaysSoInsteadOfLoading() {
        // Both sources return empty lists, so there is neither a joined group nor any other group.
        answers["user/7/group"] = """{"result":[]}"""
        answers["group/search"] = """{"result":[]}"""
        val activity = Robolectric.buildActivity(GroupOverviewActivity::class.java, Intent(org.robolectric.RuntimeEnvironment.getApplication(), GroupOverviewActivity::class.java)).setup().get()
        val texts = SyncRun.textsUntil(activity) { "You have not joined any groups yet." in it }
        assertTrue(texts.toString(), "You have not joined any groups yet." in texts)
    }
}
