package velrato.android.common.data.api

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response
import velrato.android.common.data.Mapper
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.domain.api.ApiResult
import velrato.android.logging.Logger
import velrato.android.networking.api.response.GetResponseWithDataList
import velrato.android.networking.api.response.GetResponseWithListResult

/**
 * The base of the repositories of the v0 API: runs a call on the IO dispatcher and turns its
 * response into an ApiResult, mapping the JSON models of a list response with [mapper].
 */
abstract class V0ApiRepository<T : JsonModel, R> {

    /** An unsuccessful response of the API, with its message and status code. */
    class VirtuagymApiException(val errorMessage: String?, val errorCode: Int?) : Exception(errorMessage) {
        val statusCode: Int?
            get() = errorCode
    }

    abstract val mapper: Mapper.JsonModelMapper<T, R>

    suspend fun <S : Any> executeApiCall(block: suspend () -> S): ApiResult<S> = withContext(Dispatchers.IO) {
        try {
            ApiResult.Success(block())
        } catch (e: Exception) {
            Logger.logException(e)
            ApiResult.Error(e)
        }
    }

    /** A call whose body doesn't matter: a successful status gives Success, any other an Error. */
    suspend fun executeApiCallVoid(block: suspend () -> Response<*>): ApiResult<Unit> = withContext(Dispatchers.IO) {
        try {
            val response = block()
            if (response.isSuccessful) {
                ApiResult.Success(Unit)
            } else {
                ApiResult.Error(VirtuagymApiException(response.message(), response.code()), response.code())
            }
        } catch (e: Exception) {
            Logger.logException(e)
            ApiResult.Error(e)
        }
    }

    suspend fun executeAndMapList(block: suspend () -> Response<*>): ApiResult<List<R>> = executeApiCall {
        mapper.fromJsonModels(modelsOf(block()))
    }

    /** The first entity of a list response; an empty list is an Error. */
    suspend fun executeAndMapListToSingleResult(block: suspend () -> Response<*>): ApiResult<R & Any> = executeApiCall {
        mapper.fromJsonModels(modelsOf(block())).first()!!
    }

    /**
     * The JSON models of every page of a paged list: pages of [pageSize] are asked for from page
     * 1 on until one comes back with fewer; an unsuccessful page throws.
     */
    suspend fun getAllByPaginationV0(pageSize: Int, request: suspend (page: Int, limit: Int) -> Response<*>): List<T> {
        val models = ArrayList<T>()
        var page = 1
        while (true) {
            val pageModels = modelsOf(request(page, pageSize))
            models.addAll(pageModels)
            if (pageModels.size < pageSize) return models
            page++
        }
    }

    /** The entities of the JSON models; a model the mapper gives no entity for is left out. */
    fun mapJsonModels(models: List<T>, mapper: Mapper.JsonModelMapper<T, R>): List<R & Any> =
        mapper.fromJsonModels(models).filterNotNull()

    /** The entities of a successful list response ([mapJsonModels]); an unsuccessful one throws. */
    fun mapResponseList(response: Response<*>, mapper: Mapper.JsonModelMapper<T, R>): List<R & Any> =
        mapJsonModels(modelsOf(response), mapper)

    /** The JSON models of a successful list response, under "result" or "data". */
    @Suppress("UNCHECKED_CAST")
    private fun modelsOf(response: Response<*>): List<T> {
        if (!response.isSuccessful) {
            throw VirtuagymApiException(response.message(), response.code())
        }
        val models = when (val body = response.body()) {
            is GetResponseWithListResult<*> -> body.result
            is GetResponseWithDataList<*> -> body.data
            null -> null
            else -> body.javaClass.methods.firstOrNull { it.name == "getResult" && it.parameterCount == 0 }?.invoke(body)
        }
        return (models as List<T>?).orEmpty()
    }
}
