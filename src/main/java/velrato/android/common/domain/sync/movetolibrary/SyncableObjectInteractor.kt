package velrato.android.common.domain.sync.movetolibrary

/**
 * Subclasses override only the lists they support; the others stay empty.
 */
abstract class SyncableObjectInteractor<Syncable : SyncableObject> {

    open suspend fun getSyncableObjects(): List<Syncable> = emptyList()
    open suspend fun getDeletedObjects(): List<Syncable> = emptyList()
    open suspend fun getPendingObjects(): List<Syncable> = emptyList()

    abstract fun updateSyncTimestamp(objectId: Long, timestamp: Long?)

}
