/*
 * Exercises two parts of V2ApiRepository. The companion's executeApiCall runs a suspending block
 * and returns either ApiResult.Success with its value or ApiResult.Error holding the exception the
 * block threw. executeAndMapList, on a subclass that overrides nothing, throws
 * IllegalStateException instead of returning a list.
 */
package velrato.android.common.data.api

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Response
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.domain.api.ApiResult
import velrato.android.networking.api.response.GetResponseWithDataList
import java.io.IOException

/** Robolectric, for the Android log that the errors are written to. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class V2ApiRepositoryTest {

    @Test
    fun executeApiCallWrapsResultsAndTurnsThrownErrorsIntoApiErrors() = runBlocking {
        assertEquals(ApiResult.Success(3), V2ApiRepository.executeApiCall { 3 })

        // The IOException comes back as the Error's exception with its message unchanged.
        val ioError = V2ApiRepository.executeApiCall<Int> { throw IOException("offline") }
        assertTrue(ioError is ApiResult.Error && ioError.exception.message == "offline")

        val otherError = V2ApiRepository.executeApiCall<Int> { throw IllegalStateException("bad body") }
        // Exceptions other than IOException are caught as well and keep their own type.
        assertTrue(otherError is ApiResult.Error && otherError.exception is IllegalStateException)
    }

    @Test
    fun aRepositoryWithoutAMapperCannotMapItsList() {
        // The anonymous subclass overrides nothing, so it has no mapper to turn the data list into
        // models.
        val repository = object : V2ApiRepository<JsonModel, Any>() {}
        val reply = Response.success(GetResponseWithDataList<JsonModel>().apply { data = emptyList() })
        // The failure comes even for an empty data list, so it does not depend on any element
        // being mapped.
        assertThrows(IllegalStateException::class.java) { runBlocking { repository.executeAndMapList { reply } } }
    }
}
