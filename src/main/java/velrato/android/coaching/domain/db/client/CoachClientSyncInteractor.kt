/*
 * Gives the sync layer the coach clients of the current user's club, read straight from the
 * coach_client table. Both queries filter on the club id from userDetails and map each cursor row
 * through the injected mapper. A row that has a member_id is returned only when it is flagged
 * dirty, while a row without one is returned as unsynced.
 */
package velrato.android.coaching.domain.db.client

import com.dravanex.scale.wsp.ble.SyncQueryHelper
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import velrato.android.common.extensions.mapCursorWith
import javax.inject.Inject

class CoachClientSyncInteractor @Inject constructor() : SyncableObjectInteractor<CoachClient>() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var mapper: CoachClientMapper

    override suspend fun findUpdated(): MutableList<CoachClient> {
        val clubId = userDetails.getClubId()

        val builder = SyncQueryHelper.createQueryBuilder().apply {
            from("coach_client")
            where("member_id")
            isNotNull()
            and("club_id")
            isEqualTo(clubId)
            // Clients that have a member_id but a dirty value other than 1 are left out.
            and("dirty")
            isEqualTo(1)
        }

        return SelectDatabaseOperation(builder.build()).execute().mapCursorWith(mapper)
    }

    override suspend fun findUnsynced(): MutableList<CoachClient> {
        val clubId = userDetails.getClubId()

        val builder = SyncQueryHelper.createQueryBuilder().apply {
            from("coach_client")
            where("member_id")
            // Rows without a member_id are returned whatever their dirty flag is.
            isNull()
            and("club_id")
            isEqualTo(clubId)
        }

        return SelectDatabaseOperation(builder.build()).execute().mapCursorWith(mapper)
    }

    override fun updateSyncTimestamp(timestamp: Long, lastSyncTimestamp: Long?) {
        // Intentionally empty.
    }
}
