/*
 * Builds one OkHttp call per ApiRequest and runs it synchronously in execute. request wraps
 * execute in Single.fromCallable, so nothing is sent until something subscribes, and the work runs
 * on whatever thread that is. A thrown HttpError or IO error becomes the Single's error. Before
 * the call, execute sets the URL, the act-as query parameter, the body and the Authorization
 * header, in that order, and it closes the response once the body is read.
 */
package velrato.android.common.data.api

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import rx.Single
import velrato.android.common.R
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.errorhandling.ApiErrorHandler
import velrato.android.common.data.api.request.ApiRequest
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.networking.api.auth.UserCredentials
import velrato.android.networking.factory.OkHttpClientFactory
import javax.inject.Inject

/**
 * Sends [ApiRequest]s to the platform (its URL is the cloud_url setting), signed in as the
 * request's own credentials or the stored user's; an unsuccessful status fails the Single with an
 * HttpError.
 */
class ApiClient @Inject constructor() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    /**
     * Null is allowed: execute then uses a new ApiErrorHandler for each failed response.
     */
    @JvmField
    @Inject
    var errorHandler: ApiErrorHandler? = null

    /**
     * Another name for errorHandler; reads and writes go straight to that field.
     */
    var apiErrorHandler: ApiErrorHandler?
        get() = errorHandler
        set(value) {
            errorHandler = value
        }

    @Inject
    lateinit var actAsOtherAccountProvider: ActAsOtherAccountProvider

    /**
     * Replaceable, so a differently configured OkHttpClient can be set; calls made after the
     * assignment use the new one.
     */
    var client: OkHttpClient = OkHttpClientFactory.createOkHttpClient()

    fun request(request: ApiRequest, authenticate: Boolean): Single<ApiResponse> =
        Single.fromCallable { execute(request, authenticate) }

    fun execute(request: ApiRequest, authenticate: Boolean): ApiResponse {
        // Trimming both sides keeps exactly one slash at the join: a base ending in "/" and the
        // path "/api/v0/user" give base/api/v0/user. toHttpUrl throws on a malformed result, which
        // fails the Single.
        val base = resourceRetriever.getString(R.string.cloud_url).trimEnd('/')
        val url = "$base/${request.apiPath().trimStart('/')}".toHttpUrl().newBuilder()
        actAsOtherAccountProvider.getActAsUserId()?.let {
            // Added only when acting as another user is enabled and the id is above 0.
            url.addQueryParameter(MonolithRetrofitFactory.ACT_AS_PARAMETER, it.toString())
        }
        val method = request.httpMethod().uppercase()
        // OkHttp rejects POST and PUT without a body, and GET with one. A missing body therefore
        // becomes an empty JSON-typed body for those two methods only.
        val body = request.jsonBody() ?: if (method == "POST" || method == "PUT") "" else null
        val builder = Request.Builder().url(url.build()).method(method, body?.toRequestBody(JSON))
        if (authenticate) {
            val credentials = request.basicAuthCredentials()
            // The request's own credentials win over the stored user's; a null username or
            // password is sent as an empty string.
            val authorization = if (credentials != null) {
                okhttp3.Credentials.basic(credentials.username.orEmpty(), credentials.password.orEmpty())
            } else {
                // An empty stored email or password becomes null, so storedAuthorization yields no
                // header for it unless the auth type is OAuth.
                val prefs = VelratoAppBase.prefs
                storedAuthorization(
                    VelratoAppBase.instance,
                    UserCredentials(
                        prefs.getString(UserDetails.KEY_EMAIL).ifEmpty { null },
                        prefs.getString(UserDetails.KEY_PASSWORD).ifEmpty { null },
                    ),
                )
            }
            // When no authorization is found, the request is still sent, just without the header.
            authorization?.let { builder.header("Authorization", it) }
        }
        // use closes the response even when the error below is thrown; the body is read into a
        // string before that happens.
        client.newCall(builder.build()).execute().use { raw ->
            val response = ApiResponse(raw.code, raw.message, raw.body?.string(), raw.header("Content-Type"), raw.request.url.toString())
            if (!response.isSuccessful) {
                // Thrown inside execute, so callers of request see it as the Single's error.
                throw (errorHandler ?: ApiErrorHandler()).handle(response)
            }
            return response
        }
    }

    companion object {
        private val JSON = "application/json; charset=UTF-8".toMediaType()
    }
}
