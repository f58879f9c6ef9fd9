/*
 * Fetches and updates the current user through the Retrofit user client, turning JSON models into
 * User objects with the injected mapper. Both GET paths run on the IO dispatcher and send the last
 * user-sync time. Unless the "dev.act_as_user" preference is set, they also send the app id and
 * app tag. On an HTTP success they store the device-minus-server clock offset and return the first
 * mapped user. An HTTP failure in getCurrent is logged and thrown, while getCMAUserCurrent returns
 * null. The injected lateinit fields must be set before any method runs.
 */
package velrato.android.common.domain.api.user.requester

import android.os.Build
import android.provider.Settings
import com.dravanex.scale.wsp.ble.ViewQueryHelpers
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.AppPackage
import velrato.android.common.data.Mapper
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.user.jsonmodel.UserJsonModel
import velrato.android.common.domain.api.user.response.UserCurrentApiResponse
import velrato.android.common.domain.model.user.User
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.domain.prefs.InstallIdPrefsInteractor
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.logging.Logger
import velrato.android.networking.api.extension.has4XXError
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response

open class UserRequesterRepository @Inject constructor() : V0ApiRepository<UserJsonModel, User>(), IUserRequester {

    @Inject
    lateinit var appPackage: AppPackage

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    @Inject
    lateinit var userMapper: UserMapper

    override val mapper: Mapper.JsonModelMapper<UserJsonModel, User>
        get() = userMapper

    /**
     * Built directly rather than injected, and read only by getCMAUserCurrent to supply the
     * install id.
     */
    private var installIdPrefsInteractor = InstallIdPrefsInteractor()

    /**
     * Returns null while acting as a user, so the request carries no app id; appVersion follows
     * the same rule.
     */
    private fun appId() = if (!actAsUser()) appPackage.appId else null

    override suspend fun getCurrent(): User? {
        return withContext(Dispatchers.IO) {
            var user: User? = null

            when (
                val result: ApiResult<Response<UserCurrentApiResponse>> = executeApiCall {
                    retrofitApiClient.userCurrentApiClient.getUserCurrent(
                        lastUpdated = lastTimeSynced(),
                        appId = appId(),
                        appVersion = appVersion()
                    )
                }
            ) {
                is ApiResult.Success -> {
                    // A Success result can still hold a non-2xx response, so the HTTP status is
                    // checked here.
                    if (result.data.raw().isSuccessful) {

                        storeDeviceServerTimeOffset(result.data)
                        // body()!! throws if the response has no body. When results is empty,
                        // firstOrNull leaves user null.
                        user = userMapper.fromJsonModels(result.data.body()!!.results).firstOrNull()
                    } else {
                        // Any 4XX status sets the "acount_error" app preference before the
                        // exception below is thrown.
                        if (result.data.has4XXError()) {
                            ViewQueryHelpers.setAppBooleanPreference(VelratoAppBase, "acount_error", true)
                        }

                        Logger.logException(Throwable("message: ${result.data.raw().message} statusCode: ${result.data.raw().code}"))
                        // Thrown inside withContext, so it reaches the caller of getCurrent
                        // instead of becoming a null result.
                        throw VirtuagymApiException(result.data.raw().message, result.data.raw().code)
                    }
                }
                is ApiResult.Error -> {}
                ApiResult.Loading -> {}
            }

            user
        }
    }

    override suspend fun putCurrent(user: User): ApiResult<Unit> {
        return withContext(Dispatchers.IO) {
            // The whole user is serialized through the mapper and sent as a UTF-8 JSON body.
            val body = createJsonRequestBody(userMapper.toJsonObject(user))

            executeApiCallVoid { retrofitApiClient.userCurrentApiClient.putUserCurrent(body) }
        }
    }

    /**
     * Sends the same full-user JSON body as putCurrent, but to the email endpoint.
     */
    suspend fun putEmail(remoteUser: User): ApiResult<Unit> {
        return withContext(Dispatchers.IO) {
            val body = createJsonRequestBody(userMapper.toJsonObject(remoteUser))

            executeApiCallVoid { retrofitApiClient.userCurrentApiClient.putUserCurrentEmail(body) }
        }
    }

    /**
     * deviceGuidToDeactivate defaults to null and is forwarded to the request unchanged.
     */
    suspend fun getCMAUserCurrent(cmaClubId: Int, deviceGuidToDeactivate: String? = null): User? {
        // Club 24831 is requested as club 24544
        val requestedClubId = if (cmaClubId == 24831) 24544 else cmaClubId
        return withContext(Dispatchers.IO) {
            var user: User? = null

            when (
                val result: ApiResult<Response<UserCurrentApiResponse>> = executeApiCall {
                    retrofitApiClient.userCurrentApiClient.getCMAUserCurrent(
                        lastUpdated = lastTimeSynced(),
                        appId = appId(),
                        appVersion = appVersion(),
                        cmaId = requestedClubId.toString(),
                        installId = installIdPrefsInteractor.getInstallId(),
                        deviceName = getDeviceName(),
                        deactivateGuid = deviceGuidToDeactivate,
                    )
                }
            ) {
                is ApiResult.Success -> {
                    // Unlike getCurrent, a non-2xx status is neither logged nor thrown; the method
                    // just returns null.
                    if (result.data.raw().isSuccessful) {
                        storeDeviceServerTimeOffset(result.data)
                        val results: List<UserJsonModel> = result.data.body()!!.results
                        user = userMapper.fromJsonModels(results).firstOrNull()
                    }
                }
                is ApiResult.Error -> {}
                ApiResult.Loading -> {}
            }

            user
        }
    }

    private fun createJsonRequestBody(jsonRequestBody: JSONObject): RequestBody {
        val jsonString = jsonRequestBody.toString()
        return jsonString.toRequestBody(MEDIA_TYPE_JSON)
    }

    private fun appVersion(): String? {
        return if (!actAsUser()) VelratoAppBase.instance.getAppTag() else null
    }

    /**
     * Uses the Bluetooth name from secure settings. Falls back to Build.MODEL when that name is
     * null or empty, or when reading it throws.
     */
    private fun getDeviceName(): String {
        return try {
            val name = Settings.Secure.getString(VelratoAppBase.instance.contentResolver, "bluetooth_name")
            if (name.isNullOrEmpty()) {
                Build.MODEL
            } else {
                name
            }
        } catch (e: Exception) {
            Build.MODEL
        }
    }

    /**
     * Public, so other code can check the same developer flag that controls appId and appVersion.
     */
    fun actAsUser(): Boolean {
        return ViewQueryHelpers.getAppBooleanPreference(VelratoAppBase, "dev.act_as_user", false)
    }

    /**
     * Sends the stored USER sync timestamp, in seconds, as a decimal string.
     */
    private fun lastTimeSynced(): String {
        return CommonSyncTimestampTracker.getLastSyncTimestamp(CommonSyncTimestampTracker.Options.USER).getSeconds().toString()
    }

    private fun storeDeviceServerTimeOffset(result: Response<UserCurrentApiResponse>) {
        val serverTime = result.body()!!.timestamp
        // A server timestamp of zero or less skips the write, so the previously stored offset is
        // kept.
        if (serverTime > 0) {
            saveTimeOffsetToPrefs(serverTime)
        }
    }

    private fun saveTimeOffsetToPrefs(serverTime: Long) {
        val deviceTime = ViewQueryHelpers.getTimestampValue(Timestamp)
        // Stores device time minus server time. For example, device 1000 and server 990 store 10,
        // so the value is positive when the device clock is ahead.
        VelratoAppBase.prefs.setLong(deviceTime - serverTime, "device_server_time_offset_seconds")
    }

    companion object {
        /**
         * toMediaTypeOrNull gives a nullable MediaType that createJsonRequestBody passes to every
         * request body it builds.
         */
        private val MEDIA_TYPE_JSON = "application/json; charset=utf-8".toMediaTypeOrNull()
    }
}
