/*
 * Robolectric flow test for the video workout detail screen. It stores a one-video library, starts
 * the base activity, and has its injected navigator open the detail of video 5. The detail screen
 * is then started from the intent that call produced. Screen texts are polled for up to 40 rounds,
 * and the test expects both the name and the length-and-category line.
 */
package velrato.android.features.vod.presentation.screen.detail.view

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.util.MoshiInstance
import velrato.android.features.vod.domain.api.jsonmodel.VideoOnDemandResponseJsonModel
import velrato.android.features.vod.domain.db.VideoOnDemandDataMapper
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.testdata.TrainingData

/** A video workout's detail as the explore card opens it: the stored video with its length and category. */
@RunWith(RobolectricTestRunner::class)
class VideoWorkoutDetailActivityTest {

    @Test
    fun theDetailShowsTheStoredVideoWorkout() {
        TrainingData.logIn()
        // Duration 600 is in seconds, and the detail shows it as 10 min joined with the category
        // name.
        val json = """{"videos": [{"id": 5, "name": "Core blast", "description": "Ten minutes for the abs", "duration": 600,
            "images": {"thumb": "t5.jpg"}, "difficulty": {"id": 1, "name": "Easy"}, "category": [{"id": 2, "code": "core", "name": "Core"}]}],
            "categories": [{"id": 2, "code": "core", "name": "Core"}]}"""
        val library = MoshiInstance.moshi.adapter(VideoOnDemandResponseJsonModel::class.java).fromJson(json)!!
        // replaceAll is awaited, so the video is stored before any screen queries it.
        runBlocking { VideoOnDemandDataMapper().replaceAll(library) }
        val home = Robolectric.buildActivity(FitnessBaseActivity::class.java).setup().get()
        // Injecting fills in navigator on the base activity before the next call uses it.
        Injector.activityComponent(home).inject(home)

        // Id 5 must match the stored video's id, or the detail has nothing to show.
        home.navigator.videoWorkoutNavigator.openVideoWorkoutDetail(
            VideoWorkoutDetailActivity.Config(5, VideoWorkoutContentType.VOD_VIDEO, true, false, Timestamp.now())
        )
        val detail = Robolectric.buildActivity(VideoWorkoutDetailActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        var texts = emptyList<String>()
        // Each round settles once and re-reads every text in the window.
        repeat(40) {
            TrainingData.settle(1)
            texts = TrainingData.texts(detail.window.decorView)
            if ("Core blast" in texts) return@repeat
        }
        // Passing texts.toString() as the message shows what was on screen if the check fails.
        assertTrue(texts.toString(), texts.containsAll(listOf("Core blast", "10 min • Core")))
    }
}
