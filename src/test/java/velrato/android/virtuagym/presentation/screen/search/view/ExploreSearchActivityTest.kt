/*
 * Runs the explore search from app start to a remembered result under Robolectric. Two activity
 * definitions are written to the local store, StartActivity's next intent opens HomeActivity, and
 * the explore fragment's search bar must start ExploreSearchActivity. A query of "squat" must list
 * the matching definition and not the other; tapping the row at adapter position 1 and then
 * clearing the query must show that name again.
 */
package velrato.android.virtuagym.presentation.screen.search.view

import android.os.Looper
import java.time.Duration
import kotlinx.coroutines.runBlocking
import velrato.android.activity_core.domain.api.activitydefinition.jsonmodel.ActivityDefinitionJsonModel
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import velrato.android.virtuagym.StartActivity
import velrato.android.virtuagym.presentation.screen.home.explore.view.HomeExploreFragment
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.testdata.TrainingData
import velrato.virtuagym.client.android.R

/**
 * The search bar of the explore tab opens the explore search; a query finds the club's
 * activities, and an opened result is offered again as a recent search.
 */
@RunWith(RobolectricTestRunner::class)
class ExploreSearchActivityTest {

    /**
     * Ten rounds of a 50 ms real sleep and a 100 ms advance of the main looper's clock give about
     * half a second of real and one second of looper time, so work done off the main thread can
     * post back and be run.
     */
    private fun settle() = repeat(10) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

    @Test
    fun aQueryFindsTheClubsActivitiesAndAnOpenedOneIsRemembered() {
        // With the choreographer paused, frame callbacks run only as the looper's clock is
        // advanced, which settle does.
        ShadowChoreographer.setPaused(true)
        TrainingData.logIn()
        for ((id, name) in listOf(41L to "Goblet squat", 42L to "Bench press")) runBlocking {
            // As the server sends a definition: with its thumbnail.
            val json = ActivityDefinitionJsonModel(actdefid = id, name = name, type = 1, content_type = 0, is_addable = 1, thumbnail = "thumb$id.jpg")
            // Each definition goes through the same mapper as a server reply before it is
            // inserted; runBlocking waits for each suspending insert.
            ActivityDefinitionDataMapper().insertDefinitions(listOf(ActivityDefinitionMapper().fromJsonModel(json)))
        }
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        settle()
        val explore = home.supportFragmentManager.fragments.filterIsInstance<HomeExploreFragment>().single()
        explore.requireView().requireViewById<android.view.View>(R.id.search_bar).performClick()
        val next = shadowOf(home).nextStartedActivity
        assertEquals(ExploreSearchActivity::class.java.name, next.component?.className)

        val search = Robolectric.buildActivity(ExploreSearchActivity::class.java, next).setup().get()
        val searchView = search.requireViewById<androidx.appcompat.widget.SearchView>(R.id.search_view)
        val list = search.requireViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
        searchView.setQuery("squat", false)
        settle()
        val texts = TrainingData.texts(list)
        println("Search results: $texts")
        assertTrue("Goblet squat" in texts)
        assertTrue("Bench press" !in texts)

        // The view holder at adapter position 1 must already be laid out, or the !! throws.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle()
        // With the query empty, the same list is read again and must still hold the opened name.
        searchView.setQuery("", false)
        settle()
        println("Recent searches: ${TrainingData.texts(list)}")
        assertTrue("Goblet squat" in TrainingData.texts(list))
    }
}
