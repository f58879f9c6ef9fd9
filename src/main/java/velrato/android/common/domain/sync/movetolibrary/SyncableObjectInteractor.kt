package velrato.android.common.domain.sync.movetolibrary

/**
 * Subclasses override only the lists they support; the others stay empty.
 */
abstract class SyncableObjectInteractor<Syncable : SyncableObject> {

    open suspend fun findDeleted(): List<Syncable> = emptyList()
    open suspend fun findUnsynced(): List<Syncable> = emptyList()
    open suspend fun findUpdated(): List<Syncable> = emptyList()

    // The objects whose deletion SyncTask.sendDeleted sends.
    open suspend fun getSyncableObjects(): List<Syncable> = findDeleted()
    // The objects never sent, which SyncTask.sendUnsynced sends.
    open suspend fun getDeletedObjects(): List<Syncable> = findUnsynced()
    // The changed objects, which SyncTask.sendUpdated sends.
    open suspend fun getPendingObjects(): List<Syncable> = findUpdated()

    abstract fun updateSyncTimestamp(objectId: Long, timestamp: Long?)

}
