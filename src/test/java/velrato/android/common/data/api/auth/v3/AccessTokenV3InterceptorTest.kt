/*
 * Sends real OkHttp calls through AccessTokenV3Interceptor, followed by a last interceptor that
 * records the outgoing request and answers 200 itself, so no network is used. Stored tokens are
 * JWT-shaped strings whose payload holds only an exp claim, which lets each test choose whether
 * the token has expired. Prefs are reset before every test so no token carries over. The checks
 * cover a valid token sent as a Bearer header, the same token sent as an access_token query
 * parameter, and an expired token that cannot be refreshed.
 */
package velrato.android.common.data.api.auth.v3

import android.util.Base64
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import velrato.android.common.VelratoAppBase
import velrato.android.networking.api.auth.UserCredentials

/**
 * Gives Robolectric a VelratoAppBase to start, so VelratoAppBase.prefs exists before the tests
 * write tokens into it.
 */
class AccessTokenV3TestApp : VelratoAppBase()

@RunWith(RobolectricTestRunner::class)
@Config(application = AccessTokenV3TestApp::class)
class AccessTokenV3InterceptorTest {

    /**
     * A getter, so every use reads the application that Robolectric set up for the running test.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        VelratoAppBase.prefs.reset()
    }

    /**
     * Only the middle part carries data, encoded as JWT payloads are: URL-safe Base64 with no
     * padding and no line breaks. The outer parts are fixed text. For example, exp 1000 gives a
     * token that expired long ago.
     */
    private fun jwt(expiresAtSeconds: Long): String {
        val payload = """{"exp":$expiresAtSeconds}""".toByteArray()
        val encoded = Base64.encodeToString(payload, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        return "header.$encoded.signature"
    }

    /** Sends one request through the interceptor and gives back the request that would go out. */
    private fun send(useAuthHeader: Boolean, credentials: UserCredentials = UserCredentials(null, null)): Request {
        // Filled in by the last interceptor; the !! at the end relies on the chain reaching it.
        var sent: Request? = null
        // Empty credentials by default, so any refresh attempt has nothing to log in with.
        val refresh = AccessTokenV3RefreshInteractor(credentials, context.resources, false)
        val client = OkHttpClient.Builder()
            .addInterceptor(AccessTokenV3Interceptor(refresh, context, false, useAuthHeader))
            .addInterceptor(Interceptor { chain ->
                sent = chain.request()
                // Answering here ends the chain, so nothing goes to localhost and nothing needs to
                // listen there.
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body("{}".toResponseBody()).build()
            })
            .build()
        // close() releases the response body; the request being checked has already been captured.
        client.newCall(Request.Builder().url("http://localhost/api/habits").build()).execute().close()
        return sent!!
    }

    @Test
    fun validStoredTokenIsSentAsBearerHeader() {
        // The expiry is one hour ahead in seconds, so the stored token should be sent exactly as
        // stored.
        val token = jwt(System.currentTimeMillis() / 1000 + 3600)
        VelratoAppBase.prefs.setString(AccessTokenV3RefreshInteractor.KEY_ACCESS_TOKEN, token)

        assertEquals("Bearer $token", send(useAuthHeader = true).header("Authorization"))
    }

    @Test
    fun validStoredTokenGoesInTheQueryWithoutAuthHeader() {
        val token = jwt(System.currentTimeMillis() / 1000 + 3600)
        VelratoAppBase.prefs.setString(AccessTokenV3RefreshInteractor.KEY_ACCESS_TOKEN, token)

        val request = send(useAuthHeader = false)
        // With the header mode off, the token is added to the URL and no Authorization header is
        // set.
        assertEquals(token, request.url.queryParameter("access_token"))
        assertEquals(null, request.header("Authorization"))
    }

    @Test
    fun expiredTokenWhoseRefreshFailsIsSentEmpty() {
        // exp 1000 seconds after the epoch is long past, so the interceptor has to try a refresh.
        VelratoAppBase.prefs.setString(AccessTokenV3RefreshInteractor.KEY_ACCESS_TOKEN, jwt(1000L))

        // Without credentials no new token can be had; the request still goes out, with an empty
        // one (OkHttp trims the header's trailing space).
        assertEquals("Bearer", send(useAuthHeader = true).header("Authorization"))
    }
}
