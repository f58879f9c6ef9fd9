package velrato.android.common.data.rxjava

import rx.functions.Action1
import velrato.android.logging.Logger

/** An error handler for a subscription that logs the error and lets the app go on. */
class OnErrorLogException : Action1<Throwable> {

    override fun call(throwable: Throwable) {
        Logger.logException(throwable)
    }
}
