/*
 * Tests the interactor against an in-memory SQLite database. setUp creates it, adds the video
 * table and three videos, and installs it as the shared AsyncDatabaseOperation database; tearDown
 * clears that field before closing it. Category options come from a preference string set, so
 * collection titles depend on it. The interactor is wired by hand with a filter interactor and an
 * item mapper that share one resource retriever. One test checks the per-category collections; the
 * other checks getVideoWorkouts with category, duration and paging, and getVideos with a search
 * text.
 */
package velrato.android.features.vod.presentation.screen.overview.model

import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.util.MoshiInstance
import velrato.android.common.presentation.resource.ResourceRetrieverImpl
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetDurationFilterOptionItem
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetDurationFilterOptionItem.DurationOption
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.features.vod.domain.api.jsonmodel.VideoOnDemandVideoJsonModel
import velrato.android.features.vod.domain.db.VideoOnDemandVideoTable
import velrato.android.features.vod.domain.model.VideoWorkoutVodItemMapper
import velrato.android.virtuagym.domain.db.FitnessDatabaseTestApp

/** The on-demand videos of the overview: one row a category, and the filtered, paged list. */
@RunWith(RobolectricTestRunner::class)
@Config(application = FitnessDatabaseTestApp::class)
class VideoWorkoutRetrieveInteractorTest {

    /**
     * lateinit because setUp creates a new database for each test.
     */
    private lateinit var db: SQLiteDatabase
    private val resources = ResourceRetrieverImpl(RuntimeEnvironment.getApplication())
    private val interactor = VideoWorkoutRetrieveInteractor().apply {
        vodFilterInteractor = VideoWorkoutVodFilterInteractor().apply { resourceRetriever = resources }
        // The mapper's collaborators are set directly instead of by injection, with default club
        // features and user details.
        vodItemMapper = VideoWorkoutVodItemMapper().apply {
            clubFeatures = ClubFeatures()
            userDetails = UserDetails()
            resourceRetriever = resources
        }
    }

    /**
     * Stores one row through the mapper's own toContentValues, so category_ids is written exactly
     * as the mapper writes it; the minutes are turned into seconds for the duration field.
     */
    private fun video(id: Int, name: String, minutes: Int, categoryIds: List<Int>) {
        val categories = categoryIds.joinToString(",") { """{"id": $it, "code": "c$it", "name": "Cat $it"}""" }
        val json = """{"id": $id, "name": "$name", "duration": ${minutes * 60}, "images": {"thumb": "t$id.jpg"},
            "difficulty": {"id": 1, "name": "Easy"}, "category": [$categories]}"""
        val model = MoshiInstance.moshi.adapter(VideoOnDemandVideoJsonModel::class.java).fromJson(json)!!
        // insertOrThrow fails the test on a constraint error instead of returning -1.
        db.insertOrThrow(VideoOnDemandVideoTable.tableName, null, VideoWorkoutVodItemMapper.toContentValues(model))
    }

    @Before
    fun setUp() {
        // A null path gives an in-memory database that is gone once it is closed.
        db = SQLiteDatabase.create(null)
        VideoOnDemandVideoTable().onCreate(db)
        // The database is installed here before any interactor query runs against it.
        AsyncDatabaseOperation.appDatabase = db
        // Three category options are offered, and Boxing, id 30, has no video at all.
        VelratoAppBase.prefs.putStringSet(
            "video_on_demand.category_options_json",
            setOf("""{"id": 1, "code": "yoga", "name": "Yoga"}""", """{"id": 12, "code": "hiit", "name": "HIIT"}""", """{"id": 30, "code": "box", "name": "Boxing"}""")
        )
        // Video 1 is in Yoga, video 2 in HIIT and video 3 in both, stored as 12,1, so the digit 1
        // also occurs inside 12.
        video(1, "Morning yoga", 15, listOf(1))
        video(2, "Power HIIT", 30, listOf(12))
        video(3, "Yoga flow", 45, listOf(12, 1))
    }

    @After
    fun tearDown() {
        AsyncDatabaseOperation.appDatabase = null
        db.close()
    }

    @Test
    fun collectionsHoldEachCategorysVideosNewestFirstAndLeaveEmptyCategoriesOut() = runBlocking {
        val collections = interactor.getCollections(VideoWorkoutContentType.VOD_VIDEO)

        // Boxing has no video and is left out, and Yoga comes before HIIT.
        assertEquals(listOf("Yoga", "HIIT"), collections.map { it.title })
        // Category 1 must not match the 12 in "12,1" by its digits alone.
        assertEquals(listOf(3L, 1L), collections[0].items.map { it.id })
        // In both collections the higher id is listed first.
        assertEquals(listOf(3L, 2L), collections[1].items.map { it.id })
    }

    @Test
    fun filteredListMatchesCategoryDurationAndSearchAndPages() = runBlocking {
        // A filter holding only the HIIT category, id 12.
        val hiit = VideoWorkoutFilter().apply { categories = listOf(BottomSheetFilterOptionItem(12L, "HIIT", "hiit")) }
        // With 1 and 1 as the last two arguments the result is the single video 3; changing the
        // last to 2 gives video 2, so they act as page size and 1-based page number.
        assertEquals(listOf(3L), interactor.getVideoWorkouts(VideoWorkoutContentType.VOD_VIDEO, hiit, true, 1, 1).map { it.id })
        assertEquals(listOf(2L), interactor.getVideoWorkouts(VideoWorkoutContentType.VOD_VIDEO, hiit, true, 1, 2).map { it.id })

        val from20To40 = VideoWorkoutFilter().apply {
            // Range 20 to 40 minutes: only video 2 at 30 minutes falls inside, while 15 and 45 do
            // not.
            duration = BottomSheetDurationFilterOptionItem(2L, "20 - 40", DurationOption(DurationOption.MinutesRange(20, 40)), true)
        }
        assertEquals(listOf(2L), interactor.getVideoWorkouts(VideoWorkoutContentType.VOD_VIDEO, from20To40, true, 10, 1).map { it.id })

        // "yoga" must match both "Morning yoga" and "Yoga flow", so the name match ignores case
        // here.
        val search = VideoWorkoutFilter("yoga")
        // getVideos with false and a null last argument returns both matches, higher id first.
        assertEquals(listOf(3L, 1L), interactor.getVideos(VideoWorkoutContentType.VOD_VIDEO, search, false, 10, null).map { it.id })
        // Without the search text the query is left out.
        assertEquals(3, interactor.getVideoWorkouts(VideoWorkoutContentType.VOD_VIDEO, search, false, 10, 1).size)
    }
}
