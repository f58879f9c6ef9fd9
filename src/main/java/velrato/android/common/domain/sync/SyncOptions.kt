package velrato.android.common.domain.sync

/**
 * What a sync finished event is about; sent on the [SyncBus] and compared by identity.
 */
interface SyncOptions
