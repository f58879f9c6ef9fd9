/*
 * Wraps the outcome of an API call as success with data, error with an exception and optional HTTP
 * status, or loading.
 */
package velrato.android.common.domain.api

import kotlin.Exception

sealed class ApiResult<out T> {
    data class Success<out T : Any>(val data: T) : ApiResult<T>()
    data class Error(val exception: Exception, val statusCode: Int? = null) : ApiResult<Nothing>()
    data object Loading : ApiResult<Nothing>()
}
