/*
 * Bridges the coroutine-based habits sync into an RxJava Single. Subscribing calls runSync, which
 * blocks the subscribing thread. It runs HabitsSync only when the permission interactor allows it,
 * then emits 0.
 */
package velrato.android.virtuagym.domain.sync.task.habit

import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.features.habits.domain.sync.HabitsSync
import velrato.android.logging.Logger
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class HabitSyncTask @Inject constructor() : SyncTask(), Single.OnSubscribe<Number> {

    @Inject
    lateinit var syncPermissionInteractor: SyncPermissionInteractor

    /**
     * A subscriber typed as Number fits the Long-typed parameter because of the in-projection.
     */
    override fun call(subscriber: SingleSubscriber<in Number>) = runSync(this, subscriber)

    companion object {
        @JvmStatic
        fun runSync(habitSyncTask: HabitSyncTask, singleSubscriber: SingleSubscriber<in Long>) {
            // runBlocking holds the calling thread until HabitsSync().sync() returns.
            runBlocking {
                if (habitSyncTask.syncPermissionInteractor.canSyncHabits()) {
                    Logger.log("Run Habits sync task")

                    val syncTask = HabitsSync()
                    syncTask.sync()
                } else {
                    Logger.log("Run Habits sync task -- SKIPPED")
                }
            }
            Logger.log("Run Habits sync task finished")
            // 0L is emitted whether the sync ran or was skipped. An exception from sync() escapes
            // runBlocking, so this call is never reached.
            singleSubscriber.onSuccess(0L)
        }
    }
}
