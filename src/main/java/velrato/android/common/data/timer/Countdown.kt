package velrato.android.common.data.timer

import android.os.Handler
import android.os.Looper

/**
 * Counts a time down on the main thread, telling the listener the time left at every interval
 * and once when it has run out.
 */
class Countdown(private val interval: Interval, private val listener: Listener) {

    interface Listener {
        fun onTick(remainingMillis: Int)

        fun onComplete()
    }

    /** The time left; stays where it is while the countdown is stopped. */
    var remainingMillis: Int = 0

    private val handler = Handler(Looper.getMainLooper())
    private var running = false

    private val tick = object : Runnable {
        override fun run() {
            if (!running) return
            remainingMillis = (remainingMillis - interval.millis).coerceAtLeast(0)
            listener.onTick(remainingMillis)
            if (remainingMillis == 0) {
                running = false
                listener.onComplete()
            } else {
                handler.postDelayed(this, interval.millis.toLong())
            }
        }
    }

    /** Sets the time to count down from, without starting. */
    fun setup(millis: Int) {
        remainingMillis = millis
    }

    fun start() {
        if (running) return
        running = true
        handler.postDelayed(tick, interval.millis.toLong())
    }

    fun stop() {
        running = false
        handler.removeCallbacks(tick)
    }
}
