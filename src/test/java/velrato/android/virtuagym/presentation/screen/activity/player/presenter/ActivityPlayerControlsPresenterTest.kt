/*
 * Tests ActivityPlayerControlsPresenter without a screen. One test sets its activityInfos to a
 * list of strength activities, some linked to the next, and reads the group of each id through
 * getPrecedingActivities. The other wires a playlist factory, a controller with a cardio player
 * and a do-nothing proxy view by hand, runs PlaylistUpdateAction twice and checks that the rebuilt
 * playlist holds both cardio activities.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.presenter

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.avatartype.AvatarType
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlaylistFactory
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.CardioActivityPlayer
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.CardioActivityPlaylistItem
import velrato.android.virtuagym.presentation.screen.activity.player.model.ActivityPlayerController
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

/** The player marks a whole linked group (superset) done: which activities belong to an activity's group. */
@RunWith(RobolectricTestRunner::class)
class ActivityPlayerControlsPresenterTest {

    /**
     * A strength definition with id 5, the definitionId that every activity from info carries.
     */
    private val definition = ActivityDefinition(
        5L, "Squat", null, "squat", true, "squat", Type.STRENGTH, 0, Difficulty.BEGINNER, null, null, null, null,
        null, null, Duration(0, TimeUnit.SECONDS), null, null, null, null, null, null, 0, 0, 5f, null, false, true,
        false, false, false, false, null, null, false, false, SetType.REPS, null, null, null, 0, null, null,
        AvatarType.MALE, listOf(), null, null, false
    )

    /**
     * The same arguments as definition apart from id 6, the name and Type.CARDIO; only the reload
     * test uses it.
     */
    private val cardioDefinition = ActivityDefinition(
        6L, "Run", null, "run", true, "run", Type.CARDIO, 0, Difficulty.BEGINNER, null, null, null, null,
        null, null, Duration(0, TimeUnit.SECONDS), null, null, null, null, null, null, 0, 0, 5f, null, false, true,
        false, false, false, false, null, null, false, false, SetType.REPS, null, null, null, 0, null, null,
        AvatarType.MALE, listOf(), null, null, false
    )

    /**
     * Each info pairs the strength definition with an activity whose localId is id and whose guid
     * is "g" + id; linkedToNext sets isSuperSet, which the grouping test reads as a link to the
     * following activity.
     */
    private fun info(id: Long, linkedToNext: Boolean) = ActivityInfo(
        Activity(
            serverId = null, localId = id, definitionId = 5L, userId = 1L, restPeriod = null, intensity = 0,
            duration = Duration(60, TimeUnit.SECONDS), isToday = true, calories = 0, speed = Speed(0f),
            distance = Distance(0f), incline = null, gradient = null, workoutId = null, name = null, workoutDay = null,
            order = 0, exportedTimestamp = null, timestamp = Timestamp.now(), sets = mutableListOf(),
            setType = SetType.REPS, description = null, coachMessage = null, rpe = null, exerciseGroupId = null,
            isDone = false, guid = "g$id", pairId = null, externalId = null, isSynced = false, deleted = false,
            fieldTypes = null, activityCategory = null
        ).apply { isSuperSet = linkedToNext },
        definition
    )

    @Test
    fun anActivityTakesItsLinkedNeighboursAndASingleOneStandsAlone() {
        val presenter = ActivityPlayerControlsPresenter()
        // 1 and 2 link to the next activity, so 1, 2 and 3 are one group; 4 is on its own.
        presenter.activityInfos = listOf(info(1L, true), info(2L, true), info(3L, false), info(4L, false))
        // The result is reduced to local ids so the asserts can compare plain lists.
        val ids = { id: Long -> presenter.getPrecedingActivities(id).map { it.activity!!.localId } }

        // For 2 the group is 2 itself, then 3 after it, then 1 before it: 1 links to 2, and 2
        // links to 3.
        assertEquals(listOf(2L, 3L, 1L), ids(2L))
        // For 3 the activity comes first, then the earlier members, the nearest one first: 2, then
        // 1.
        assertEquals(listOf(3L, 2L, 1L), ids(3L))
        // 3 is not linked to the next activity, so 4 forms a group of one.
        assertEquals(listOf(4L), ids(4L))
        // An id that is not in activityInfos gives an empty list.
        assertEquals(listOf<Long>(), ids(9L))
    }

    @Test
    fun aReloadThatAddsACardioActivityRebuildsThePlaylistWithIt() {
        // Everything the update action uses is set by hand, so no injection or activity is needed.
        val presenter = ActivityPlayerControlsPresenter().apply {
            playlistFactory = ActivityPlaylistFactory()
            activityPlayerController = ActivityPlayerController().apply { cardioPlayer = CardioActivityPlayer() }
            // A dynamic proxy of the View interface that returns null from every call, so the
            // presenter can call its view without a screen.
            view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ActivityPlayerControlsPresenter.View::class.java)) { _, _, _ -> null }
                as ActivityPlayerControlsPresenter.View
        }
        // Reuses info's activity, but pairs it with the cardio definition, so the playlist gets a
        // CardioActivityPlaylistItem for it.
        val run = { id: Long -> ActivityInfo(info(id, false).activity!!, cardioDefinition) }
        // The first load builds the playlist; a later one rebuilds it from the old playlist, here with a new run.
        PlaylistUpdateAction(presenter, 0).call(listOf(run(1L)))
        // The second list repeats activity 1 and adds 2; the rebuilt playlist has to hold both,
        // not just the newcomer.
        PlaylistUpdateAction(presenter, 0).call(listOf(run(1L), run(2L)))

        val cardioItems = presenter.playlist.items.filterIsInstance<CardioActivityPlaylistItem>()
        // The local ids come out in the order of the loaded list, 1 then 2.
        assertEquals(listOf(1L, 2L), cardioItems.map { it.activityInfo.activity!!.localId })
    }
}
