package velrato.android.features.devices.domain.api.fitzone.socket

import android.content.Context
import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.UserCredentialsProvider
import velrato.android.features.devices.domain.api.heartrate.jsonmodel.OpenConnectionMessage
import javax.inject.Inject

/**
 * Shares live heart rates with a club's Fitzone (the screen in the club that shows every member's
 * zone) over a websocket. The socket's address is a setting ("fitzone.socket_url"); the zone's id
 * is appended to it.
 */
class FitzoneSocketInteractor @Inject constructor() {

    @Inject
    lateinit var userCredentialsProvider: UserCredentialsProvider

    @Inject
    lateinit var context: Context

    interface Listener {
        fun onConnected()
        fun onDisconnected()
        fun onFailed(throwable: Throwable)
    }

    private val client by lazy { OkHttpClient() }

    private var webSocket: WebSocket? = null

    val isConnected: Boolean get() = webSocket != null

    /** Opens the zone's socket and sends the open message once it is up. */
    fun connect(zoneId: String, openConnectionMessage: OpenConnectionMessage, listener: Listener) {
        close()
        val credentials = userCredentialsProvider.getCredentials()
        val request = Request.Builder()
            .url(VelratoAppBase.prefs.getString(KEY_SOCKET_URL, DEFAULT_SOCKET_URL).trimEnd('/') + "/" + zoneId)
            .apply {
                if (credentials.username != null && credentials.password != null) {
                    header("Authorization", Credentials.basic(credentials.username!!, credentials.password!!))
                }
            }
            .build()
        webSocket = client.newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                webSocket.send(openConnectionMessage.toJson())
                listener.onConnected()
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                if (this@FitzoneSocketInteractor.webSocket !== webSocket) return
                this@FitzoneSocketInteractor.webSocket = null
                listener.onDisconnected()
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                if (this@FitzoneSocketInteractor.webSocket !== webSocket) return
                this@FitzoneSocketInteractor.webSocket = null
                listener.onFailed(t)
            }
        })
    }

    /** Sends one reading; false when no socket is open. */
    fun sendHeartRate(bpm: Int, timestampInSeconds: Long): Boolean =
        webSocket?.send(
            JSONObject().put("action", "heart_rate").put("bpm", bpm).put("timestamp", timestampInSeconds).toString()
        ) ?: false

    /** Ends the session on the Fitzone; cancelled means it is not kept as a finished session. */
    fun finish(cancelled: Boolean) {
        webSocket?.send(JSONObject().put("action", if (cancelled) "cancel" else "finish").toString())
        close()
    }

    fun close() {
        webSocket?.close(NORMAL_CLOSURE, null)
        webSocket = null
    }

    companion object {
        const val KEY_SOCKET_URL = "fitzone.socket_url"
        const val DEFAULT_SOCKET_URL = "ws://localhost:8080/fitzone"
        private const val NORMAL_CLOSURE = 1000
    }
}
