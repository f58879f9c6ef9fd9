/*
 * Acts as an RxJava step after a login response. When the response is successful, a user is
 * present and the "dev.act_as_user" preference is off, it writes the app locale's language onto
 * the user and uploads the user through the requester. The upload's ApiResult becomes the original
 * response on success or any other result, and becomes an error on failure. In every other case
 * the response passes through unchanged.
 */
package velrato.android.common.domain.access

import com.dravanex.scale.wsp.ble.ViewQueryHelpers
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Language
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.access.AccessResponse
import velrato.android.common.domain.api.user.requester.UserRequesterRepository
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.logging.Logger
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.functions.Func1
import rx.schedulers.Schedulers

class SetPlatformLanguage(
    val userRequester: UserRequesterRepository,
) : Func1<AccessResponse, Single<AccessResponse>> {

    override fun call(response: AccessResponse): Single<AccessResponse> {
        // All three conditions must hold. A missing preference reads as false, so only a stored
        // true value skips the upload.
        return if (response.isSuccessful && !ViewQueryHelpers.getAppBooleanPreference(
                VelratoAppBase,
                "dev.act_as_user",
                false
            ) && response.user != null
        ) {
            // Store the app's language as the user's platform language and send it to the server.
            response.user!!.platformLanguage = Language.getAppLocale().language
            response.user!!.markAsModified()

            val sentToServer =
                OnSuccessLogTime<Any>(
                    processName = "platform language sent"
                )

            // fromCallable defers the blocking call until subscription, and runBlocking bridges
            // the suspend putCurrent into this synchronous callable. subscribeOn(io) keeps that
            // blocking work off the subscriber's thread.
            Single.fromCallable {
                runBlocking {
                    userRequester.putCurrent(response.user!!)
                }
            }
                .flatMap<AccessResponse>(
                    Func1<ApiResult<Unit>, Single<AccessResponse>> { apiResult ->
                        when (apiResult) {
                            is ApiResult.Success -> {
                                // Elapsed time is logged only for a successful upload.
                                sentToServer.logElapsedTime()
                                return@Func1 Single.just(response)
                            }

                            is ApiResult.Error -> {
                                // Log the exception and pass it on as an error.
                                Logger.e(apiResult.exception)
                                return@Func1 Single.error<AccessResponse>(
                                    apiResult.exception
                                )
                            }

                            else -> return@Func1 Single.just<AccessResponse>(response)
                        }
                    }
                ).subscribeOn(Schedulers.io())
        } else {
            Single.just(response)
        }
    }
}
