/*
 * Tests ActivityRequester's paged download against a fake page source. PagedRequester overrides
 * the page fetch, serves pages of the given sizes, counts pages from 1, records each page asked
 * for, and can throw on one chosen page. requester sets up a mapper with fixed units, which the
 * download needs in order to map the activities. The tests check which pages are asked for, how
 * many activities come back, and that a failed page makes the whole download fail.
 */
package velrato.android.activity_core.domain.api.activity.requester

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response
import velrato.android.activity_core.domain.api.activity.jsonmodel.ActivityJsonModel
import velrato.android.activity_core.domain.api.activity.response.ActivityGetResponse
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.data.unit.WeightUnit
import java.io.IOException

/**
 * The activity download reads pages while they come full (500) and maps every activity. A failed page logs through
 * android.util.Log, so this runs under Robolectric.
 */
@RunWith(RobolectricTestRunner::class)
class ActivityRequesterTest {

    /**
     * pageSizes[k] is the size of page k + 1, so a page past the end of the list throws
     * IndexOutOfBoundsException; the tests stop before that happens.
     */
    private class PagedRequester(private val pageSizes: List<Int>, private val failingPage: Int?) : ActivityRequester() {
        val pagesAsked = mutableListOf<Int>()

        override suspend fun fetchActivitiesPage(nextPage: Int): Response<ActivityGetResponse> {
            // The page number is recorded before any failure, so a failing page still counts as
            // asked for.
            pagesAsked.add(nextPage)
            if (nextPage == failingPage) throw IOException("offline")
            val size = pageSizes[nextPage - 1]
            // Each id encodes its page and position: page 3, item 2 gives 3002.
            val models = List(size) { i -> ActivityJsonModel(act_inst_id = nextPage * 1_000L + i, act_id = 3, reps = listOf(10, 8)) }
            return Response.success(ActivityGetResponse(models, size))
        }
    }

    private fun requester(vararg pageSizes: Int, failingPage: Int? = null) = PagedRequester(pageSizes.toList(), failingPage).apply {
        mapper = ActivityMapper().apply {
            distanceUnit = DistanceUnit.KM
            speedUnit = SpeedUnit.KPH
            weightUnit = WeightUnit.KG
        }
    }

    @Test
    fun readsPagesUntilOneIsNotFull() {
        // The sizes 500, 500 and 3 add up to 1003 activities; the short third page ends the
        // download.
        val requester = requester(500, 500, 3)

        val activities = runBlocking { requester.getAllByPagination() }

        assertEquals(listOf(1, 2, 3), requester.pagesAsked)
        assertEquals(1_003, activities.size)
        // The reps 10 and 8 become the values of the sets of activity 3002.
        assertEquals(listOf(10, 8), activities.first { it.serverId == 3_002L }.sets.map { it.value })
    }

    @Test
    fun aShortFirstPageEndsTheDownload() {
        // The full second page is never fetched, because the first page holds only 2 activities.
        val requester = requester(2, 500)

        val activities = runBlocking { requester.getAllByPagination() }

        assertEquals(listOf(1), requester.pagesAsked)
        // Page 1's two activities carry the ids 1000 and 1001.
        assertEquals(setOf(1_000L, 1_001L), activities.map { it.serverId }.toSet())
    }

    @Test
    fun aFailingLaterPageFailsTheDownload() {
        // Page 1 came full, page 2 cannot be read: the first 500 must not pass for all of them.
        val requester = requester(500, 500, failingPage = 2)

        // The IOException comes out of getAllByPagination itself rather than being swallowed.
        assertThrows(IOException::class.java) { runBlocking { requester.getAllByPagination() } }
        assertEquals(listOf(1, 2), requester.pagesAsked)
    }
}
