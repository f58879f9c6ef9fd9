package velrato.android.coaching.domain.db.client.operation

import android.provider.BaseColumns
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/**
 * Overwrites the row of the client's local id with all its values; a client without a local id
 * changes nothing.
 */
class UpdateCoachClient(
    private val coachClient: CoachClient,
    private val mapper: CoachClientMapper
) : AsyncDatabaseTransaction() {

    override fun execute(): Int {
        val localId = coachClient.localId ?: return 0
        return db.update(
            "coach_client",
            mapper.toContentValues(coachClient),
            "${BaseColumns._ID} = ?",
            arrayOf(localId.toString())
        )
    }
}
