/*
 * Times a process from construction until call, logs the elapsed milliseconds under its process
 * name, and passes them to the optional subscriber.
 */
package velrato.android.common.domain.sync

import velrato.android.logging.Logger
import java.util.Locale
import rx.SingleSubscriber
import rx.functions.Action0
import rx.functions.Action1

open class OnSuccessLogTime<ActionType> : Action0, Action1<ActionType> {
    val startTime: Long
    val processName: String

    var subscriber: SingleSubscriber<in Long>? = null // If present, we should notify it of our duration as it comes to an end

    constructor(subscriber: SingleSubscriber<in Long>, processName: String) {
        this.subscriber = subscriber
        this.processName = processName
        // The clock starts here, so create the instance just as the timed work begins.
        startTime = System.currentTimeMillis()
    }

    constructor(processName: String) {
        this.processName = processName
        startTime = System.currentTimeMillis()
    }

    override fun call() {
        logElapsedTime()
    }

    open fun logElapsedTime() {
        val duration = System.currentTimeMillis() - startTime
        Logger.logMessage(String.format(Locale.ENGLISH, "%s : %dms", processName, duration), "Logger")

        subscriber?.onSuccess(duration)
    }

    /**
     * The emitted value is ignored, so the same object works as a completion or a success action.
     */
    final override fun call(actionType: ActionType) {
        call()
    }
}
