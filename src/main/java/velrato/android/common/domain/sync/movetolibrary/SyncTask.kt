/*
 * Runs a two-way sync for one kind of syncable object: sync first pushes local changes, then
 * fetches remote changes starting at page 1. Subclasses supply the interactor, the per-object
 * requests and the remote fetch, while this base class fixes the push order. Child tasks take part
 * only in the unsynced and updated push phases. Paging goes through handlePagination, which saves
 * the sync start time once the last page is reached.
 */
package velrato.android.common.domain.sync.movetolibrary

import velrato.android.common.extensions.forEachParallel
import velrato.android.logging.Logger
import velrato.android.networking.api.pagination.PaginationMetaJsonModel
import retrofit2.Response

abstract class SyncTask<Syncable : SyncableObject> {
    abstract fun getInteractor(): SyncableObjectInteractor<Syncable>

    open fun getChildren(): List<SyncTask<out SyncableObject>> = emptyList()

    abstract fun useBatchRequests(): Boolean
    val taskName: String
        get() = javaClass.simpleName

    open suspend fun getRemoteChanges(page: Int) {}

    suspend fun handlePagination(pagination: PaginationMetaJsonModel, syncStartTime: Long) {
        // Example: page 2 with per_page 50 and total_results 120 gives 100 < 120, so page 3 is
        // requested. Page 3 gives 150 ≥ 120, so the time is saved instead.
        if (pagination.page * pagination.per_page < pagination.total_results) {
            getRemoteChanges(pagination.page + 1)
        } else {
            saveLastSyncTime(syncStartTime)
        }
    }

    open suspend fun sendDeleted() {
        val deletedObjects = getInteractor().getSyncableObjects()
        sendMutateRequests(deletedObjects) { sendRequestForDeletedObject(it) }
    }

    suspend fun sendMutateRequests(
        deletedObjects: List<Syncable>,
        sendObject: suspend (Syncable) -> Unit,
    ) {
        // A false value sends objects one by one in list order. A true value hands the whole list
        // to forEachParallel.
        if (useBatchRequests()) {
            deletedObjects.forEachParallel { obj -> sendObject(obj) }
        } else {
            deletedObjects.forEach { obj ->
                sendObject(obj)
            }
        }
    }

    open suspend fun sendRequestForDeletedObject(obj: Syncable) {}

    open suspend fun sendUnsynced() {
        val unsyncedObjects = getInteractor().getDeletedObjects()
        sendMutateRequests(unsyncedObjects) { sendRequestForUnsyncedObject(it) }
    }

    open suspend fun sendRequestForUnsyncedObject(obj: Syncable) {}

    open suspend fun sendUpdated() {
        val updatedObjects = getInteractor().getPendingObjects()
        sendMutateRequests(updatedObjects) { sendRequestForUpdatedObject(it) }
    }

    open suspend fun sendRequestForUpdatedObject(obj: Syncable) {}

    /**
     * Each phase finishes before the next begins.
     */
    suspend fun sendLocalChanges() {
        sendDeleted()
        Logger.log("$taskName - sendDeleted done", "Sync")
        sendUnsynced()
        Logger.log("$taskName - sendUnsynced done", "Sync")
        sendUnsyncedChildren()
        Logger.log("$taskName - sendUnsyncedChildren done", "Sync")
        sendUpdated()
        Logger.log("$taskName - sendUpdated done", "Sync")
        sendUpdatedChildren()
        Logger.log("$taskName - sendUpdatedChildren done", "Sync")
    }

    suspend fun sendUnsyncedChildren() {
        // Only each child's own sendUnsynced runs, so grandchildren are not visited.
        getChildren().forEach { child ->
            child.sendUnsynced()
        }
    }

    suspend fun sendUpdatedChildren() {
        getChildren().forEach { child ->
            child.sendUpdated()
        }
    }

    open fun saveLastSyncTime(time: Long) {
        getInteractor().updateSyncTimestamp(time, null)
    }

    suspend fun sync() {
        sendLocalChanges()
        // Get remote changes from backend.
        getRemoteChanges(1)
        Logger.log("$taskName - getRemoteChanges done", "Sync")
    }

    companion object {
        /** True when the request succeeded or failed with a client error (4xx). */
        @JvmStatic
        fun Response<*>.isRetryable(): Boolean = this.raw().isSuccessful || this.code() in 400..499

        /**
         * The JVM name keeps this static method from clashing with the extension above, which also
         * compiles to a static isRetryable(Response).
         */
        @JvmStatic
        @JvmName("isRetryableResponse")
        fun isRetryable(response: Response<*>): Boolean = response.isRetryable()
    }
}
