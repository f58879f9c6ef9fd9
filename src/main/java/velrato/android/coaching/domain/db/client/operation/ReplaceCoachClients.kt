package velrato.android.coaching.domain.db.client.operation

import android.provider.BaseColumns
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

/**
 * Writes each client over its row (by local id) or as a new row, and gives the client its row id.
 * The client that is the coach's selected one is handed to onSelectedClientStored, so the stored
 * selection follows the fresh data.
 */
class ReplaceCoachClients(
    coachClients: List<CoachClient>,
    private val mapper: CoachClientMapper,
    private val onSelectedClientStored: (CoachClient) -> Unit
) : AsyncDatabaseListTransaction<CoachClient>(coachClients) {

    override fun executeForItem(item: CoachClient): Int {
        val contentValues = mapper.toContentValues(item)
        item.localId?.let { contentValues.put(BaseColumns._ID, it) }
        val rowId = db.replace("coach_client", null, contentValues)
        if (rowId <= 0) {
            return 0
        }
        item.localId = rowId
        val selectedLocalId = CoachClientRepository.getSelectedLocalMemberId()
        val selectedRemoteId = CoachClientRepository.getSelectedMemberId()
        if ((selectedLocalId > 0 && selectedLocalId == rowId) ||
            (selectedRemoteId > 0 && selectedRemoteId == item.remoteId)
        ) {
            onSelectedClientStored(item)
        }
        return 1
    }
}
