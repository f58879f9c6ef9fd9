package velrato.android.networking.api

import android.content.res.Resources
import velrato.android.common.R
import velrato.android.common.VelratoAppBase

/**
 * Where the microservices live: one gateway (a setting, R.string.microservices_url, or its test
 * twin) with one path a service, and the token endpoint of the auth server beside it.
 */
object ApiResourcesMicroservices {

    enum class ServiceType(val path: String) {
        DEFAULT("api/"),
        FITPOINTS("fitpoints/api/"),
        QR_CODE("qrcode/api/"),
    }

    @JvmStatic
    fun getGatewayUrl(useTestEnvironment: Boolean): String {
        val url = VelratoAppBase.instance.getString(
            if (useTestEnvironment) R.string.microservices_test_url else R.string.microservices_url,
        )
        return if (url.endsWith("/")) url else "$url/"
    }

    @JvmStatic
    fun getBaseUrl(useTestEnvironment: Boolean, serviceType: ServiceType): String =
        getGatewayUrl(useTestEnvironment) + serviceType.path

    @JvmStatic
    fun getAuthBaseUrl(useTestEnvironment: Boolean): String = getGatewayUrl(useTestEnvironment) + "auth/"

    /** The OAuth scopes that a token is asked for, space separated. */
    @JvmStatic
    fun getScopes(resources: Resources): String = resources.getString(R.string.microservices_auth_scopes)
}
