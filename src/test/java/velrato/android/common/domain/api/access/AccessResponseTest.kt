/*
 * Checks the flags that AccessResponse derives from its ApiResponse's status code and message.
 * Also checks whether it holds a limited-device resolution, which depends on the device result
 * having a parsed list.
 */
package velrato.android.common.domain.api.access

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.api.access.limiteddevice.LimitedDeviceListJsonModel
import velrato.android.common.domain.api.access.limiteddevice.LimitedDeviceResultJsonModel

class AccessResponseTest {

    /**
     * Only the status code, the message and the device result vary; the other ApiResponse fields
     * are fixed.
     */
    private fun response(code: Int, message: String, devices: LimitedDeviceResultJsonModel? = null) =
        AccessResponse(null, ApiResponse(code, message, "", "application/json", "https://example.test"), devices)

    @Test
    fun theStatusAloneTellsTheLoginOutcomes() {
        // A 406 status is not enough on its own; the message decides, as the next line shows.
        assertTrue(response(406, "Email already in use").isEmailInUse)
        assertFalse(response(406, "Not acceptable").isEmailInUse)
        // 450 marks too many failed login attempts, and the same response is not counted as
        // successful below.
        assertTrue(response(450, "").hasTooManyFailedLoginAttempts)
        assertTrue(response(401, "").isUnauthorized())
        assertTrue(response(200, "OK").isSuccessful)
        assertFalse(response(450, "").isSuccessful())
    }

    @Test
    fun aParsedSwapListResolvesTheLimitedDevicesEvenWhenEmpty() {
        val empty = LimitedDeviceResultJsonModel().apply {
            result = LimitedDeviceListJsonModel().apply { installs_available_for_swap = emptyList() }
        }
        // A list that is present but empty still counts; what matters is that the list was parsed.
        assertTrue(response(403, "", empty).hasLimitedDeviceResolution())
        // A device result without its inner list does not count.
        assertFalse(response(403, "", LimitedDeviceResultJsonModel()).hasLimitedDeviceResolution())
        // With no device result at all, the answer is false and not null.
        assertEquals(false, response(403, "").hasLimitedDeviceResolution())
    }
}
