/*
 * Runnable that, by type, calls b (type 0) or d (type 1) on each listener of bridge.a, passing
 * callbacks.getInstance(). Any other type calls b on bridge.a itself.
 */
package app.dispatch

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge

class PlayerStateRunnable(private val bridge: YouTubePlayerBridge, private val type: Int) : Runnable {
    override fun run() {
        when(type) {
            0 -> {
                val callbacks = bridge.a
                for (listener in callbacks.getListeners()) {
                    listener.b(callbacks.getInstance())
                }
            }
            1 -> {
                val callbacks = bridge.a
                for (listener in callbacks.getListeners()) {
                    listener.d(callbacks.getInstance())
                }
            }
            else -> { bridge.a.b() }
        }
    }
}
