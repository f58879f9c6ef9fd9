/*
 * Reconciles the signed-in coach's clients between the server and the local store.
 * getRemoteChanges fetches clients for the coach's user id and hands them to
 * replaceOrDeleteCoachClients, which deletes local rows whose remote id the server no longer
 * returns and replaces the rest. Outgoing work runs per item, and failures are logged, not
 * rethrown.
 */
package velrato.android.virtuagym.domain.sync.task.coach

import android.content.ContentValues
import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.api.client.requester.CoachClientRequester
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.client.CoachClientSyncInteractor
import velrato.android.coaching.domain.db.client.operation.DeleteCoachClientsByLocalId
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.movetolibrary.SyncTask
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import velrato.android.common.extensions.forEachParallel
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.screen.coach.client.add.model.AddCoachClientRemoteInteractor
import javax.inject.Inject

/**
 * Sync the members added as coach clients to the club the coach has access to.
 */
class CoachClientSync @Inject constructor() :
    SyncTask<CoachClient>() {

    /**
     * Supplies the deleted objects that sendUnsynced sends, and is the interactor returned to the
     * base sync task.
     */
    @Inject lateinit var syncInteractor: CoachClientSyncInteractor

    @Inject lateinit var coachClientDataMapper: CoachClientDataMapper
    @Inject lateinit var mapper: CoachClientMapper

    @Inject lateinit var apiClient: CoachApiClient

    @Inject lateinit var userDetails: UserDetails

    @Inject lateinit var coachClientRequester: CoachClientRequester
    @Inject lateinit var addCoachClientRemoteInteractor: AddCoachClientRemoteInteractor

    @Inject lateinit var repository: CoachClientRepository
    @Inject lateinit var dataMapper: CoachClientDataMapper

    override fun useBatchRequests(): Boolean {
        return false
    }

    override fun getInteractor(): SyncableObjectInteractor<CoachClient> {
        return syncInteractor
    }

    /**
     * Every page, from the given one on, is fetched in one call and the whole result is
     * reconciled against local rows.
     */
    override suspend fun getRemoteChanges(page: Int) {
        // The coach's user id is widened to Long for the paginated request.
        val coachId = userDetails.getUserId()

        val fetchedClients = coachClientRequester.getAllByPagination(coachId.toLong(), page)
        replaceOrDeleteCoachClients(fetchedClients)
    }

    suspend fun replaceOrDeleteCoachClients(clients: List<CoachClient>): Int {
        // Only the current club's local rows can be deleted or matched by id.
        val clubId = userDetails.getClubId()
        val localClients = repository.findAllForClub(clubId)

        // find local clients that are no longer returned by the server
        val clientsToDelete = mutableListOf<CoachClient>()
        // Remote ids of local rows, used below to decide which fetched clients already exist
        // locally.
        val localClientsRestIDs = mutableListOf<Long?>()
        val fetchedClientsRestIDs = mutableListOf<Long?>()
        clients.mapTo(fetchedClientsRestIDs) { it.remoteId }

        // Local rows without a remote id are never deleted here. Example: local remote ids 1, 2
        // and none, fetched 2 and 3; row 1 is queued for deletion and the row with no remote id is
        // kept.
        localClients.forEach { client ->
            if (client.hasRemoteId()) {
                localClientsRestIDs.add(client.remoteId)
                if (fetchedClientsRestIDs.contains(client.remoteId).not()) {
                    clientsToDelete.add(client)
                }
            }
        }

        // set fetched local ids to client instance if exists for replacement
        clients
            .filter { localClientsRestIDs.contains(it.remoteId) }
            .forEach { current ->
                localClients.first { it.remoteId == current.remoteId }
                    .let { current.updateLocalId(it.localId) }
            }

        // remove clients that were added as coach client and then removed on server
        DeleteCoachClientsByLocalId(clientsToDelete).execute()

        // Continuing the example, fetched client 2 now carries the local id of local row 2, so it
        // replaces that row, while 3 has no local id. Deletion runs before this call, and the
        // returned Int comes from replace.
        return dataMapper.replace(clients)
    }

    suspend fun sendUnsyncedObject(item: CoachClient) {
        // The coach id comes from shared preferences here, not from userDetails, and a missing key
        // yields 0.
        val coachId = VelratoAppBase.prefs.getLong("member.member_id", 0L)
        addCoachClientRemoteInteractor.addCoachClient(item, coachId)
    }

    override suspend fun sendRequestForUpdatedObject(item: CoachClient) {
        // Any failure, including a null remote id at the !! below, is logged and swallowed.
        try {
            val coachClientApi = apiClient.getCoachClientApi()

            val clubId = userDetails.getClubId()
            val coachClientId = item.remoteId!!
            val memberApiObject = mapper.toJsonRequestBody(item)

            // Sends the item's JSON body to update the club member identified by the club id and
            // the client's remote id.
            val updateResult = coachClientApi.updateMember(clubId, coachClientId, memberApiObject)
            // The item is written back by its local id only when isRetryable accepts the result.
            if (isRetryable(updateResult)) {
                ContentValues().apply {
                    put("dirty", 0)
                }.also {
                    coachClientDataMapper.updateByLocalIdAsync(item)
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    override suspend fun sendUnsynced() {
        // Each deleted object goes through sendUnsyncedObject in parallel, and the per-item catch
        // keeps one failure from stopping the others.
        syncInteractor.getDeletedObjects().forEachParallel { coachClient ->
            try {
                sendUnsyncedObject(coachClient)
            } catch (e: Throwable) {
                Logger.error(e)
            }
        }
    }
}
