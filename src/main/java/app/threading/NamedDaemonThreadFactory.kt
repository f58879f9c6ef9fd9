/*
 * Makes threads that all carry one fixed name and one daemon flag, so every thread it creates
 * looks the same.
 */
package app.threading

import java.util.concurrent.ThreadFactory

class NamedDaemonThreadFactory(name: String, daemon: Boolean) : ThreadFactory {
    val name: String
    val daemon: Boolean

    init {
        this.name = name
        this.daemon = daemon
    }

    override fun newThread(runnable: Runnable): Thread {
        val result = Thread(runnable, name)
        result.isDaemon = daemon
        return result
    }
}
