package velrato.android.common.data.api

import velrato.android.common.data.Mapper
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.domain.api.ApiResult
import velrato.android.logging.Logger
import velrato.android.networking.api.response.GetResponseWithDataList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response
import java.io.IOException

/**
 * T is the JSON model type returned by the API and R is the domain type it maps to; both helpers
 * use the mapper the subclass passes for that conversion.
 */
abstract class V2ApiRepository<T : JsonModel, R>(private val jsonModelMapper: Mapper.JsonModelMapper<JsonModel, *>? = null) {
    // Services that use v2 connections can use these helper functions to run API calls in a block and associate its result 1:1 with Objects instead of JsonModels

    companion object {
        /**
         * Runs the block on the IO dispatcher and turns any thrown Exception into ApiResult.Error
         * after logging it, so callers only need to handle the result type.
         */
        suspend fun <R : Any> executeApiCall(block: suspend () -> R): ApiResult<R> = withContext(Dispatchers.IO) {
            try {
                val response = block()
                ApiResult.Success(response)
            } catch (e: IOException) {
                Logger.logException(e)
                ApiResult.Error(e)
            } catch (e: Exception) {
                Logger.logException(e)
                ApiResult.Error(e)
            }
        }
    }


    suspend fun executeAndMapList(function: suspend () -> Response<GetResponseWithDataList<T>>): ApiResult<List<R>> {
        // This is checked before the API call, so a missing mapper throws to the caller instead of
        // coming back as ApiResult.Error.
        val mapper: Mapper.JsonModelMapper<JsonModel, *> = jsonModelMapper
            ?: throw IllegalStateException("Mapper is not provided")

        return executeApiCall {
            val response = function.invoke()
            // An unsuccessful HTTP status is thrown so that executeApiCall reports it as
            // ApiResult.Error with the response message.
            if (!response.isSuccessful) {
                throw V0ApiRepository.VirtuagymApiException(response.message(), null)
            }
            // A null body or null data list throws NullPointerException, which also becomes
            // ApiResult.Error.
            val jsonModels = response.body()!!.data!!
            val modelsAsDomainItems = mapper.fromJsonModels(jsonModels) as List<R>
            modelsAsDomainItems
        }
    }

    suspend fun executeAndMapListToSingleResult(function: suspend () -> Response<GetResponseWithDataList<T>>): ApiResult<R> {
        val mapper: Mapper.JsonModelMapper<JsonModel, *> = jsonModelMapper
            ?: throw IllegalStateException("Mapper is not provided")

        return executeApiCall {
            val response = function.invoke()
            if (!response.isSuccessful) {
                throw V0ApiRepository.VirtuagymApiException(response.message(), null)
            }
            val jsonModels = response.body()!!.data!!

            // An empty data list makes first() throw NoSuchElementException, so the result is
            // ApiResult.Error rather than a missing value.
            val modelsAsDomainItems = mapper.fromJsonModels(jsonModels).first() as (R & Any)
            modelsAsDomainItems
        }
    }

}
