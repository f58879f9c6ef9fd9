/*
 * Runs one activity sync step synchronously when a Single is subscribed: the mode picks either the
 * full sync task or the send-local-changes task, run on the wrapper under runBlocking, and the
 * subscriber then always gets 0L.
 */
package velrato.android.activity_core.domain.sync.activity

import velrato.android.activity_core.domain.sync.activity.ActivitySyncTaskWrapper
import velrato.android.logging.Logger
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber

class ActivitySyncOnSubscribe(
    val wrapper: ActivitySyncTaskWrapper,
    val mode: Int
) : Single.OnSubscribe<Long> {

    override fun call(singleSubscriber: SingleSubscriber<in Long>) {
        // Mode 0 runs the full sync, any other mode only sends the local changes.
        when (mode) {
            0 -> {
                // runBlocking holds the subscribing thread until the suspend task returns, so
                // onSuccess fires only after the task has finished.
                runBlocking { executeSyncTask(wrapper) }
                Logger.log("Run Activity sync task finished")
                singleSubscriber.onSuccess(0L)
            }
            else -> {
                runBlocking { sendLocalChangesTask(wrapper) }
                Logger.log("Run Activity send local changes sync task finished")
                singleSubscriber.onSuccess(0L)
            }
        }
    }
}
