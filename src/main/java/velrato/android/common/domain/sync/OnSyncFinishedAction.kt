package velrato.android.common.domain.sync

import rx.functions.Action1

/**
 * Listens to [SyncBus.subscribeSyncFinished] and calls [onSyncFinished] when the finished [SyncOptions]
 * are the ones given in [options].
 */
abstract class OnSyncFinishedAction : Action1<SyncOptions> {
    /**
     * Defaults to the general sync option, so subclasses react to it unless they set another.
     */
    var options: SyncOptions = CommonSyncTimestampTracker.Options.SYNC

    constructor() {}

    abstract fun onSyncFinished()

    override fun call(syncOptions: SyncOptions) {
        // Identity comparison, so only the exact same option instance triggers the callback.
        if (syncOptions === options) {
            onSyncFinished()
        }
    }
}
