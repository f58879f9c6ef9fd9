/*
 * Pairs the name "iab_payment_sync" with IABPaymentSyncWorker as a SyncWorkerType for
 * SyncWorkerManager.
 */
package velrato.android.common.domain.sync.worker

enum class CommonSyncWorkerType(val type: SyncWorkerManager.SyncWorkerType) {
    IAB_PAYMENT_SYNC(
        type = SyncWorkerManager.SyncWorkerType(
            name = "iab_payment_sync",
            workerClass = IABPaymentSyncWorker::class.java
        )
    )
}
