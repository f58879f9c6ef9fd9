package velrato.android.common.domain.sync.task

import rx.Single

/**
 * Base of the Rx sync tasks that the sync workers chain together. A task emits a number (mostly
 * the count of synced objects, or 0) once its data is in the local database.
 */
abstract class SyncTask {

    /**
     * Tasks that sync through an entry point of their own (startSync, download, ...) don't
     * override this; calling it on them fails the chain rather than skipping the sync unseen.
     */
    open fun sync(): Single<Number> {
        return Single.error(UnsupportedOperationException("${javaClass.simpleName} has no sync()"))
    }
}
