package velrato.android.common.domain.sync.worker

import android.content.Context
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import kotlinx.coroutines.runBlocking
import rx.Single
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.sync.SyncBus
import velrato.android.logging.Logger
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.UnknownHostException
import javax.inject.Inject

/**
 * Base of every sync worker. A run injects the worker, then, when sync is enabled and the device is
 * online, runs the Rx [getSyncTasks] chain, the coroutine syncs, the habit streaks and the
 * NeoHealth Go sync, in that order. The first error ends the run with a failure whose
 * [SyncFailure] the observers of the work read from its output data.
 */
abstract class SyncWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    @Inject
    lateinit var networkDetector: NetworkDetector

    @Inject
    lateinit var syncBus: SyncBus

    abstract val syncType: SyncWorkerManager.SyncWorkerType

    /**
     * The type of the failure that ends this run, read by [onSyncFailure].
     */
    var failureType: SyncFailure.Type = SyncFailure.Type.UNKNOWN
        private set

    /**
     * Sets the @Inject fields; runs first in every run.
     */
    abstract fun inject()

    open fun getSyncTasks(): Single<Number> = Single.just(0)

    open suspend fun runCoroutineSyncs() {}

    open suspend fun syncHabitStreaks() {}

    open fun syncNeoHealthGo(): Unit? = null

    open fun isSyncEnabled(): Boolean = true

    open fun onSyncSuccess() {
        Logger.log("${javaClass.simpleName} (${syncType.name}) succeeded", "Sync")
    }

    open fun createResult(): Result = Result.success()

    open fun onSyncFailure(): Result = Result.failure(SyncFailure(failureType).toData())

    override fun doWork(): Result {
        inject()
        if (!isSyncEnabled()) {
            return createResult()
        }
        if (!networkDetector.isConnected()) {
            failureType = SyncFailure.Type.NO_NETWORK
            return onSyncFailure()
        }
        return try {
            getSyncTasks().toBlocking().value()
            runBlocking {
                runCoroutineSyncs()
                syncHabitStreaks()
            }
            syncNeoHealthGo()
            createResult()
        } catch (t: Throwable) {
            Logger.logException(t)
            failureType = if (isStopped) SyncFailure.Type.TIME_LIMIT else SyncFailure.typeOf(t)
            onSyncFailure()
        }
    }

    /**
     * Why a sync run failed, carried in the output data of the failed work.
     */
    class SyncFailure(val type: Type) {

        constructor(data: Data) : this(
            Type.values().firstOrNull { it.name == data.getString(KEY_TYPE) } ?: Type.UNKNOWN
        )

        enum class Type {
            NO_NETWORK,
            HIGH_LOAD,
            TIME_LIMIT,
            API_ERROR,
            UNKNOWN
        }

        fun toData(): Data = Data.Builder().putString(KEY_TYPE, type.name).build()

        companion object {
            private const val KEY_TYPE = "sync_failure_type"

            /**
             * The cause is looked up along the chain, since Rx wraps what a task throws.
             */
            fun typeOf(error: Throwable): Type {
                var cause: Throwable? = error
                while (cause != null) {
                    when {
                        cause is UnknownHostException || cause is ConnectException -> return Type.NO_NETWORK
                        cause is InterruptedIOException -> return Type.TIME_LIMIT
                        cause is HttpError -> {
                            val status = cause.response.statusCode
                            return if (status == 429 || status == 503) Type.HIGH_LOAD else Type.API_ERROR
                        }
                    }
                    cause = if (cause.cause === cause) null else cause.cause
                }
                return Type.UNKNOWN
            }
        }
    }
}
