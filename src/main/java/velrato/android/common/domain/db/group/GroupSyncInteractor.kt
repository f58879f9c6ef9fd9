package velrato.android.common.domain.db.group

import velrato.android.common.domain.model.group.Group
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor

/**
 * The joined groups are only read from the server and replaced as a whole, so no group is ever
 * deleted, created or changed locally: nothing to send, and no per-group sync time to keep.
 */
class GroupSyncInteractor : SyncableObjectInteractor<Group>() {

    override fun updateSyncTimestamp(objectId: Long, timestamp: Long?) {}
}
