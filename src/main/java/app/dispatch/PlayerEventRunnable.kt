/*
 * Runnable that forwards the float rate to every listener of the bridge's a through g, f or e for
 * types 0, 1 and 2. Any other type runs a JavaScript seekTo with rate in the WebView player.
 */
package app.dispatch

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.WebViewYouTubePlayer

class PlayerEventRunnable(private val instance: Any, private val rate: Float, private val type: Int) : Runnable {
    override fun run() {
        when(type) {
            0 -> {
                // For types 0 to 2, instance must be a YouTubePlayerBridge, and for any other type
                // a WebViewYouTubePlayer; otherwise the cast throws ClassCastException.
                val callbacks = (instance as YouTubePlayerBridge).a
                for (listener in callbacks.getListeners()) {
                    listener.g(callbacks.getInstance(), rate)
                }
            }
            1 -> {
                val callbacks = (instance as YouTubePlayerBridge).a
                for (listener in callbacks.getListeners()) {
                    listener.f(callbacks.getInstance(), rate)
                }
            }
            2 -> {
                val callbacks = (instance as YouTubePlayerBridge).a
                for (listener in callbacks.getListeners()) {
                    listener.e(callbacks.getInstance(), rate)
                }
            }
            else
                    -> (instance as WebViewYouTubePlayer).loadUrl("javascript:seekTo($rate)")
        }
    }
}
