package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import android.content.Intent
import android.net.Uri
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import velrato.android.activity_core.domain.api.activitydefinition.jsonmodel.ActivityDefinitionJsonModel
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.testdata.TrainingData

/** The cardio tracker as its deep link opens it: it starts on the GPS-trackable exercise. */
@RunWith(RobolectricTestRunner::class)
class GpsTrackerActivityTest {

    @After
    fun tearDown() = closeWindows()

    @Test
    fun theCardioTrackingLinkOpensTheTrackerOnATrackableExercise() {
        TrainingData.logIn()
        runBlocking {
            val mapper = ActivityDefinitionMapper()
            ActivityDefinitionDataMapper().insertDefinitions(listOf(
                mapper.fromJsonModel(ActivityDefinitionJsonModel(actdefid = 601, name = "Rowing machine", type = 0, content_type = 0, is_addable = 1)),
                mapper.fromJsonModel(ActivityDefinitionJsonModel(actdefid = 602, name = "Outdoor run", type = 0, content_type = 0, is_addable = 1, gps_trackable = 1, has_distance = 1))
            ))
        }
        // The home draws endless animations: its frames are stepped by hand while it routes the link.
        ShadowChoreographer.setPaused(true)
        val link = HomeActivity.createIntent(RuntimeEnvironment.getApplication(), true)
            .setAction(Intent.ACTION_VIEW).setData(Uri.parse("virtuagym://app/fitness/cardiotracking"))
        val homeController = Robolectric.buildActivity(HomeActivity::class.java, link).setup()
        // The home hands the link on once it is resumed (a main-thread post).
        repeat(5) { ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS) }
        val tracker = generateSequence { shadowOf(homeController.get()).nextStartedActivity }
            .first { it.component?.className == GpsTrackerActivity::class.java.name }
        homeController.pause().stop().destroy()
        ShadowChoreographer.setPaused(false)

        val screen = Robolectric.buildActivity(GpsTrackerActivity::class.java, tracker).setup().get()
        TrainingData.settle()
        // The tracker's card and buttons read the activity from the screen's state.
        assertEquals("Outdoor run", screen.viewModel.state.value.activityDefinition?.name)
    }
}
