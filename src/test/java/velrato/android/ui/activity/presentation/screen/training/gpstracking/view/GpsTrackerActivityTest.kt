package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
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
import velrato.android.virtuagym.testdata.TrainingData

/** The cardio tracker as its deep link opens it: the card shows the GPS-trackable exercise it tracks. */
@RunWith(RobolectricTestRunner::class)
class GpsTrackerActivityTest {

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
        val home = Robolectric.buildActivity(HomeActivity::class.java, link).setup().get()
        val tracker = generateSequence { shadowOf(home).nextStartedActivity }
            .first { it.component?.className == GpsTrackerActivity::class.java.name }
        ShadowChoreographer.setPaused(false)

        val screen = Robolectric.buildActivity(GpsTrackerActivity::class.java, tracker).setup().get()
        var texts = emptyList<String>()
        repeat(40) {
            ShadowLooper.idleMainLooper()
            texts = composeTexts(screen.window.decorView)
            if ("Outdoor run" !in texts) Thread.sleep(50)
        }
        assertTrue(texts.toString(), "Outdoor run" in texts)
    }

    private fun composeTexts(view: View): List<String> = when (view) {
        is ViewRootForTest -> mutableListOf<String>().also { collect(view.semanticsOwner.unmergedRootSemanticsNode, it) }
        is ViewGroup -> (0 until view.childCount).flatMap { composeTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun collect(node: SemanticsNode, into: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { into.add(it.text) }
        node.children.forEach { collect(it, into) }
    }
}
