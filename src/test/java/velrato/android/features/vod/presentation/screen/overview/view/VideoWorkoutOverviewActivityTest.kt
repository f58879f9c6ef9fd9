/*
 * Robolectric flow test for the video overview screen. It stores a user id and one category
 * option, starts the base activity and injects it, then writes one yoga video straight into the
 * app database. The navigator opens the overview, and that screen is built from the intent it
 * started. Texts are collected with screenTextsUntil until the name and a line starting with the
 * length appear, and closeWindows runs at the end.
 */
package velrato.android.features.vod.presentation.screen.overview.view

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.util.MoshiInstance
import velrato.android.features.vod.domain.api.jsonmodel.VideoOnDemandVideoJsonModel
import velrato.android.features.vod.domain.db.VideoOnDemandVideoTable
import velrato.android.features.vod.domain.model.VideoWorkoutVodItemMapper
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.presentation.screen.screenTextsUntil

/** The on-demand videos as the navigator opens them: a stored video with its length and category. */
@RunWith(RobolectricTestRunner::class)
class VideoWorkoutOverviewActivityTest {

    @Test
    fun theOverviewShowsTheStoredVideo() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        // Only category 1 is offered, matching the video's single category.
        VelratoAppBase.prefs.putStringSet("video_on_demand.category_options_json", setOf("""{"id": 1, "code": "yoga", "name": "Yoga"}"""))
        val home = Robolectric.buildActivity(FitnessBaseActivity::class.java).setup().get()
        Injector.activityComponent(home).inject(home)
        // Duration 900 seconds is expected to show as 15 min.
        val json = """{"id": 1, "name": "Morning yoga", "duration": 900, "images": {"thumb": "t1.jpg"},
            "difficulty": {"id": 1, "name": "Easy"}, "category": [{"id": 1, "code": "yoga", "name": "Yoga"}]}"""
        val model = MoshiInstance.moshi.adapter(VideoOnDemandVideoJsonModel::class.java).fromJson(json)!!
        // The insert comes after the base activity is set up; the !! fails the test if no app
        // database is set by then.
        AsyncDatabaseOperation.appDatabase!!.insertOrThrow(VideoOnDemandVideoTable.tableName, null, VideoWorkoutVodItemMapper.toContentValues(model))

        // The overview is opened through the navigator, so the test uses the intent the navigator
        // builds.
        home.navigator.openVideoWorkoutOverview(
            VideoWorkoutOverviewActivity.Config(VideoWorkoutContentType.VOD_VIDEO, null, null, Timestamp.Factory.now(), false)
        )
        val overview = Robolectric.buildActivity(VideoWorkoutOverviewActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        // The setup's category reload and the first load race; either shows the video with its length.
        val shown = { texts: List<String> -> "Morning yoga" in texts && texts.any { it.startsWith("15 min") } }
        // The assertion applies the same predicate to the returned texts and prints them on
        // failure.
        val texts = screenTextsUntil(overview, shown)
        assertTrue(texts.toString(), shown(texts))
        closeWindows()
    }
}
