/*
 * Wraps an ApiResponse with the parsed user or devices to swap, and derives login outcomes from
 * its status code and message.
 */
package velrato.android.common.domain.api.access

import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.api.access.limiteddevice.LimitedDeviceResultJsonModel
import velrato.android.common.domain.model.user.User

class AccessResponse(
    val user: User?,
    private val apiResponse: ApiResponse,
    val devicesToSwap: LimitedDeviceResultJsonModel?
) {

    val hasTooManyFailedLoginAttempts: Boolean
        get() = apiResponse.statusCode == 450

    /**
     * Elvis binds tighter than >=, so a missing result or list gives -1 and false, while an empty
     * list gives 0 >= 0 and true.
     */
    fun hasLimitedDeviceResolution(): Boolean =
        devicesToSwap?.result?.installs_available_for_swap?.size ?: -1 >= 0

    val isEmailInUse: Boolean
        get() = statusCode == 406 && statusMessage.contains("already in use")

    val statusCode: Int
        get() = apiResponse.statusCode

    val statusMessage: String
        get() = apiResponse.statusMessage

    fun isSuccessful(): Boolean = apiResponse.isSuccessful()

    /**
     * JvmName avoids a JVM signature clash between this getter and isSuccessful().
     */
    @get:JvmName("isSuccessfulValue")
    val isSuccessful: Boolean get() = isSuccessful()

    fun isUnauthorized(): Boolean = apiResponse.statusCode == 401
}
