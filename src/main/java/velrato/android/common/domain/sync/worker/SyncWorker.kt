package velrato.android.common.domain.sync.worker

import android.content.Context
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import kotlinx.coroutines.runBlocking
import rx.Single
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.SyncBus
import velrato.android.logging.Logger
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.UnknownHostException
import javax.inject.Inject

/**
 * Base of every sync worker. A run injects the worker, then, when sync is enabled and the device is
 * online, runs the Rx [getSyncTasks] chain, the coroutine syncs, the habit streaks and the
 * NeoHealth Go sync, in that order, then records the sync time and tells SyncBus's listeners that the
 * sync finished (Options.SYNC).
 * The first error ends the run with a failure whose [SyncFailure] the observers of the work read from
 * its output data.
 */
abstract class SyncWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    @Inject
    lateinit var networkDetector: NetworkDetector

    @Inject
    lateinit var syncBus: SyncBus

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    /** The work type of this worker; a worker gives it here or as [syncWorkerType]. */
    open val syncType: SyncWorkerManager.SyncWorkerType
        get() = syncWorkerType

    open val syncWorkerType: SyncWorkerManager.SyncWorkerType
        get() = throw IllegalStateException("${javaClass.simpleName} gives no sync type")

    /** The worker may run while the app is in the background. */
    open val isBackgroundAllowed: Boolean = false

    /** The work is asked to run at once, rather than when the system sees fit. */
    open val isExpedited: Boolean = false

    /** A failure of this worker is one the user should hear of. */
    open val isRequired: Boolean = false

    /**
     * The type of the failure that ends this run, read by [onSyncFailure].
     */
    var failureType: SyncFailure.Type = SyncFailure.Type.UNKNOWN
        private set

    /**
     * Sets the @Inject fields; runs first in every run.
     */
    open fun inject() = injectDependencies()

    open fun injectDependencies() {}

    open fun getSyncTasks(): Single<Number> = createSyncSingle().map { 0 }

    open fun createSyncSingle(): Single<Boolean> = Single.just(true)

    open suspend fun runCoroutineSyncs() {}

    /** Work that a worker adds after its own syncs. */
    open suspend fun syncAdditionalData() {}

    open suspend fun syncHabitStreaks() = updateHabitStreaks()

    open suspend fun updateHabitStreaks() {}

    open fun syncNeoHealthGo(): Unit? = null

    open fun isSyncEnabled(): Boolean = true

    /** The checks that a run passes before it syncs; a run that fails one ends as success. */
    open fun isReadyToSync(): Boolean = true

    open fun shouldRunSync(): Boolean = true

    open fun isSyncAllowed(): Boolean = true

    open fun shouldSyncToBackground(): Boolean = true

    /** A worker that only premium members may run; whether the user is one is up to the worker. */
    open fun requiresPremium(): Boolean = false

    open fun isCoachUser(): Boolean = false

    open fun onSyncSuccess() {
        Logger.log("${javaClass.simpleName} (${syncType.name}) succeeded", "Sync")
    }

    open fun onSyncSucceeded() = onSyncSuccess()

    open fun onSyncFinished() = onSyncSuccess()

    open fun createResult(): Result = Result.success()

    open fun onSyncFailure(): Result = Result.failure(SyncFailure(failureType).toData())

    open val failureResult: Result
        get() = onSyncFailure()

    override fun doWork(): Result = performWork()

    open fun performWork(): Result {
        inject()
        if (!isSyncEnabled() || !isReadyToSync() || !shouldRunSync() || !isSyncAllowed() || !shouldSyncToBackground()) {
            return createResult()
        }
        if (!networkDetector.isConnected()) {
            failureType = SyncFailure.Type.NO_NETWORK
            return failureResult
        }
        return try {
            getSyncTasks().toBlocking().value()
            runBlocking {
                runCoroutineSyncs()
                syncAdditionalData()
                syncHabitStreaks()
            }
            syncNeoHealthGo()
            CommonSyncTimestampTracker.setTimestamp(CommonSyncTimestampTracker.Options.SYNC, Timestamp.Factory.now())
            syncBus.sendSyncFinished(CommonSyncTimestampTracker.Options.SYNC)
            createResult()
        } catch (t: Throwable) {
            Logger.logException(t)
            failureType = if (isStopped) SyncFailure.Type.TIME_LIMIT else SyncFailure.typeOf(t)
            failureResult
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
