package velrato.android.networking.factory.interceptor

import android.util.Base64
import org.json.JSONObject

/** Tells whether a JWT access token can still be sent: well formed and not (nearly) expired. */
object AccessTokenValidator {

    private const val EXPIRY_MARGIN_SECONDS = 30L

    @JvmStatic
    fun isValid(accessToken: String, nowMillis: Long = System.currentTimeMillis()): Boolean {
        val parts = accessToken.split(".")
        if (parts.size != 3) return false
        return try {
            val payload = String(Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING))
            val expiresAt = JSONObject(payload).optLong("exp", 0L)
            expiresAt - EXPIRY_MARGIN_SECONDS > nowMillis / 1000
        } catch (e: Exception) {
            false
        }
    }
}
