package velrato.android.common.data.api.requester

import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import retrofit2.Response
import velrato.android.common.data.api.V0ApiRepository.VirtuagymApiException
import velrato.android.common.domain.api.fooddefinition.jsonmodel.FoodDefinitionJsonModel
import velrato.android.common.domain.api.fooddefinition.response.FoodDefinitionGetResponse

/**
 * The v0 paging by offset that the food definition sync (club and used foods) runs through: pages
 * are asked for from offset 0 in steps of the page size until a short page, and a failed page
 * fails the whole list rather than returning part of it.
 */
class ApiRequesterTest {

    private fun page(vararg names: String): Response<FoodDefinitionGetResponse> =
        Response.success(FoodDefinitionGetResponse().apply {
            result = names.map { name -> FoodDefinitionJsonModel().also { it.name = name } }
        })

    @Test
    fun pagesByOffsetUntilAShortPageAndFailsOnAnUnsuccessfulOne() = runBlocking {
        val asked = ArrayList<Pair<Int, Int>>()
        val pages = mapOf(0 to page("a", "b"), 2 to page("c", "d"), 4 to page("e"))
        val models = ApiRequester().getAllByPaginationV0(2) { offset, limit ->
            asked += offset to limit
            pages.getValue(offset)
        }
        assertEquals(listOf(0 to 2, 2 to 2, 4 to 2), asked)
        assertEquals(listOf("a", "b", "c", "d", "e"), models.map { it.name })

        assertThrows(VirtuagymApiException::class.java) {
            runBlocking {
                ApiRequester().getAllByPaginationV0(2) { offset, _ ->
                    if (offset == 0) page("a", "b") else Response.error<FoodDefinitionGetResponse>(500, "".toResponseBody())
                }
            }
        }
        Unit
    }
}
