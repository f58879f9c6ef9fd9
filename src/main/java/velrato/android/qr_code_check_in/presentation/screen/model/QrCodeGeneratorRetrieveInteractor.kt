/*
 * Fetches an access token and uses it to request QR code data for the current member from the QR
 * code service. Every request first calls getAuthToken. getQrCode returns the raw Retrofit
 * response, or null when no token was obtained. getResamaniaQrData turns every outcome into a
 * ResamaniaQrData that holds either badge fields or an error text. Both requests send the user id
 * from UserDetails and the member id from shared preferences. A successful Resamania fetch records
 * a sync timestamp, and failed responses go through parseErrorBody.
 */
package velrato.android.qr_code_check_in.presentation.screen.model

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Language
import velrato.android.common.data.api.UserCredentialsProvider
import velrato.android.common.data.api.auth.v3.AccessTokenV3RetrieveInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.logging.Logger
import velrato.android.networking.api.ApiResourcesMicroservices
import velrato.android.networking.api.response.KeyCloakTokenResponse
import velrato.android.networking.factory.OkHttpClientFactory
import velrato.android.qr_code_check_in.BuildConfig
import velrato.android.qr_code_check_in.model.QrCodeApiClient
import velrato.android.qr_code_check_in.model.QrCodeResponse
import javax.inject.Inject
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response

/**
 * The fields are filled by member injection, so the methods must not run before injection
 * finishes; reading a lateinit field earlier throws.
 */
class QrCodeGeneratorRetrieveInteractor @Inject constructor() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var userCredentialsProvider: UserCredentialsProvider

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * This flag picks the test environment for both the token request and the QR service base URL.
     */
    private val useTest by lazy { BuildConfig.ENVIRONMENT_LIVE_CHECK_IN_TEST }

    /**
     * The client is built on first use, so the base URL is chosen once per instance.
     */
    private val apiClient by lazy {
        val baseUrl = ApiResourcesMicroservices.getBaseUrl(useTest, ApiResourcesMicroservices.ServiceType.QR_CODE)
        OkHttpClientFactory.createRetrofit(baseUrl).create(QrCodeApiClient::class.java)
    }

    /**
     * Returns null on a non-success status or on any thrown error, and logs either case; callers
     * treat null as an authentication failure.
     */
    suspend fun getAuthToken(): KeyCloakTokenResponse? {
        return try {
            val credentials = userCredentialsProvider.getCredentials()
            val interactor = AccessTokenV3RetrieveInteractor(credentials, useTest)
            val resources = resourceRetriever.resources

            val response = interactor.fetchToken(resources, null)

            if (response.raw().isSuccessful) {
                response.body()
            } else {
                Logger.log(ResamaniaException("Request to retrieve access token was unsuccesful, error code: ${response.raw().code}"))
                null
            }
        } catch (throwable: Throwable) {
            Logger.log(throwable)
            null
        }
    }

    suspend fun getQrCode(): Response<QrCodeResponse>? {
        // With no token, no QR request is made.
        val authToken = getAuthToken() ?: return null

        val prefs = VelratoAppBase.getPrefs()
        // A missing member id is sent as 0.
        val memberId = prefs.sharedPreferences.getLong("member.member_id", 0L)

        // The header joins token_type and access_token with a space, so type Bearer and token abc
        // give "Bearer abc". Exceptions from this call are not caught here and reach the caller.
        return apiClient.getExternalQrCode(
            authToken.token_type + " " + authToken.access_token,
            userDetails.getUserId(),
            memberId
        )
    }

    suspend fun getResamaniaQrData(): ResamaniaQrData {
        val authToken = getAuthToken()
        if (authToken == null) {
            // The suffix (101) marks a token failure and (102) a failed request, so the two can be
            // told apart in the shown text.
            val authErrorMessage = resourceRetriever.getString(R.string.qr_code_authentication_error) + " (101)"
            return ResamaniaQrData(error = authErrorMessage)
        }

        val prefs = VelratoAppBase.getPrefs()
        val memberId = prefs.sharedPreferences.getLong("member.member_id", 0L)

        try {
            val response = apiClient.getResamaniaQrCodeInformation(
                authToken.token_type + " " + authToken.access_token,
                userDetails.getUserId(),
                memberId,
                Language.getAppLocale().language
            )

            if (response.raw().isSuccessful) {
                // Save last update time
                val lastUpdateTime = Timestamp.create()
                // The timestamp is stored only after a successful response.
                CommonSyncTimestampTracker.setTimestamp(
                    CommonSyncTimestampTracker.Options.RESAMANIA_INFORMATION,
                    lastUpdateTime
                )

                // If the body is null, the !! throws and the catch below returns the (102) error.
                val body = response.body()!!
                val identificatorId = body.identificator_id
                val badgeNumber = body.badge_number
                val widthPercentage = body.size_requirements.width_percentage
                return ResamaniaQrData(
                    identificatorId = identificatorId,
                    badgeNumber = badgeNumber,
                    widthPercentage = widthPercentage
                )

            } else {
                val errorMessage = parseErrorBody(response.errorBody())
                return ResamaniaQrData(error = errorMessage)
            }

        } catch (e: Exception) {
            val exceptionErrorMessage = resourceRetriever.getString(R.string.qr_code_request_error) + " (102)"
            return ResamaniaQrData(error = exceptionErrorMessage)
        }
    }

    /**
     * Expects a JSON object with string fields error_code and message, logs both and returns
     * message. A null body, non-JSON text or a missing field falls back to the generic (102) text.
     */
    fun parseErrorBody(errorBody: ResponseBody?): String {
        return try {
            val errorMessage: String
            val jObjError = JSONObject(errorBody!!.string())

            val errorCode = jObjError.getString("error_code")

            errorMessage = jObjError.getString("message")

            Logger.log(ResamaniaException("API error: errorCode: $errorCode, errorMessage: $errorMessage"))
            errorMessage

        } catch (e: Exception) {
            Logger.log(ResamaniaException("Exception in parsing error result: ${e.message.toString()}"))
            resourceRetriever.getString(R.string.qr_code_request_error) + " (102)"
        }
    }
}
