/*
 * Deletes each client's coach_client row inside a list transaction, and counts the rows that were
 * removed.
 */
package velrato.android.coaching.domain.db.client.operation

import android.provider.BaseColumns
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

/**
 * Removes the rows of the given clients by their local id.
 */
class DeleteCoachClientsByLocalId(
    coachClients: List<CoachClient>
) : AsyncDatabaseListTransaction<CoachClient>(coachClients) {

    /**
     * A client with no local id has no row to match, so it counts as 0 rows and is skipped.
     */
    override fun executeForItem(item: CoachClient): Int {
        val localId = item.localId ?: return 0
        return db.delete("coach_client", "${BaseColumns._ID} = ?", arrayOf(localId.toString()))
    }
}
