/*
 * Runs the account access calls: fetching the current user with VG OAuth or basic auth, and
 * creating a user with basic auth, each ending in an AccessResponse. Current-user requests go
 * through requestAccess. It sends them with the inherited apiClient, turns HttpError failures into
 * ApiResponse values with OnErrorResponse, and then lets ConstructAuthenticationResponse map the
 * result. The user-creation path first resolves a string through httpRequester. It then hands that
 * string to PutUserWithBasicAuthSelector, which reuses apiClient and OnErrorResponse.
 */
package velrato.android.common.domain.api.access

import com.squareup.moshi.internal.Util
import velrato.android.common.R
import velrato.android.common.data.AppPackage
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.api.jsonModel.MapJsonModelsToEntities
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.http.HttpRequester
import velrato.android.common.data.json.ParseApiResponseToJsonModels
import velrato.android.common.data.rxjava.GetOne
import velrato.android.common.data.session.AuthType
import velrato.android.common.domain.api.access.limiteddevice.LimitedDeviceResultJsonModel
import velrato.android.common.domain.api.access.requester.IAccessRequester
import velrato.android.common.domain.api.user.request.UserCurrentApiRequestGet
import velrato.android.common.domain.api.user.response.UserCurrentApiResponseParser
import velrato.android.common.domain.model.user.User
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.domain.util.MoshiInstance
import velrato.android.common.extensions.awaitSingle
import velrato.android.common.presentation.resource.ResourceRetriever
import java.io.IOException
import javax.inject.Inject
import rx.Single
import rx.functions.Func1

/**
 * Injection fills the lateinit fields after construction, so any call made before injection throws
 * UninitializedPropertyAccessException.
 */
open class AccessRequester @Inject constructor() : ApiRequester(), IAccessRequester {

    @Inject lateinit var appPackage: AppPackage

    @Inject lateinit var httpRequester: HttpRequester

    @Inject lateinit var resourceRetriever: ResourceRetriever

    @Inject lateinit var apiResponseParser: UserCurrentApiResponseParser

    @Inject lateinit var userMapper: UserMapper

    /**
     * Subclasses the current-user request on the spot only to switch its auth type to VG OAuth,
     * then suspends on the Single that requestAccess returns.
     */
    override suspend fun getUserCurrentWithVgOauth(deviceGuidToDeactivate: String?): AccessResponse? {
        return requestAccess(object : UserCurrentApiRequestGet(appPackage) {
            override val authType: AuthType
                get() = AuthType.AUTH_TYPE_VG_OAUTH
        }).awaitSingle()
    }

    override fun getUserCurrentWithBasicAuth(email: String, password: String, deviceGuidToDeactivate: String?): Single<AccessResponse> {
        return requestAccess(BasicAuthUserCurrentApiRequestGet(email, password, appPackage))
    }

    override fun putUserWithBasicAuth(email: String, password: String, sendWelcomeEmail: Boolean?): Single<AccessResponse> {
        // Fetches the string named by R.string.accesstoken first. Because of flatMap, the PUT is
        // built only once that string arrives, and a failure here fails the Single without sending
        // the PUT.
        return httpRequester.request(resourceRetriever.getString(R.string.accesstoken))
            .flatMap(PutUserWithBasicAuthSelector(email, password, sendWelcomeEmail, this))
    }

    fun requestAccess(request: UserCurrentApiRequestGet): Single<AccessResponse> {
        // onErrorReturn comes before flatMap so an HTTP error response still reaches
        // ConstructAuthenticationResponse as an ApiResponse. Errors raised inside flatMap are not
        // converted.
        return apiClient.request(request, true)
            .onErrorReturn(OnErrorResponse())
            .flatMap(ConstructAuthenticationResponse())
    }

    /**
     * Gets the User from the response JSON entities and makes a new AccessResponse with the User and ApiResponse.
     * When the response is not successful, the devices to swap are parsed from the response body instead.
     */
    inner class ConstructAuthenticationResponse : Func1<ApiResponse, Single<AccessResponse>> {
        override fun call(apiResponse: ApiResponse): Single<AccessResponse> {
            if (apiResponse.isSuccessful()) {
                return Single.just(apiResponse)
                    .map(ParseApiResponseToJsonModels(apiResponseParser))
                    .map(MapJsonModelsToEntities(userMapper))
                    .map(GetOne<User>())
                    .map { user: User ->
                        AccessResponse(user, apiResponse, null)
                    }
            } else {
                // Parse failures (IOException or RuntimeException) are swallowed and give an
                // AccessResponse with neither user nor devices, so callers still see the status
                // code rather than an error.
                try {
                    val limitedDeviceResultJsonModelAdapter = MoshiInstance.moshi
                        .adapter<LimitedDeviceResultJsonModel>(LimitedDeviceResultJsonModel::class.java, Util.NO_ANNOTATIONS)
                    val devicesToSwap = limitedDeviceResultJsonModelAdapter.fromJson(apiResponse.body)
                    return Single.just(AccessResponse(null, apiResponse, devicesToSwap))
                } catch (ignore: IOException) {
                    return Single.just(AccessResponse(null, apiResponse, null))
                } catch (ignore: RuntimeException) {
                    return Single.just(AccessResponse(null, apiResponse, null))
                }

            }
        }
    }

    inner class OnErrorResponse : Func1<Throwable, ApiResponse> {
        override fun call(httpError: Throwable): ApiResponse {
            // Only HttpError is converted, and any other throwable is rethrown so it still fails
            // the Single. For example, an HttpError with status 450 becomes an ApiResponse with
            // statusCode 450, which AccessResponse reports as too many failed login attempts.
            val httpResponse = (httpError as? HttpError ?: throw httpError).httpResponse
            return ApiResponse(
                httpResponse.statusCode,
                httpResponse.statusMessage,
                httpResponse.body,
                httpResponse.contentType,
                httpResponse.url
            )
        }
    }
}
