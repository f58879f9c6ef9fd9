/*
 * Replaces the locally stored groups with the groups the current user has joined on the server.
 * getRemoteChanges fetches the joined groups, maps the JSON into Group models, wipes the local
 * table, stores the new set and then reports that the GROUPS sync finished. The base SyncTask
 * works with these groups through the interactor returned by getInteractor.
 */
package velrato.android.virtuagym.domain.sync.task.group

import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.group.GroupSyncInteractor
import velrato.android.common.domain.model.group.Group
import velrato.android.common.domain.model.group.GroupMapper
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.movetolibrary.SyncTask
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.db.group.GroupDataMapper
import velrato.android.virtuagym.domain.db.group.operation.DeleteAllGroups
import javax.inject.Inject

/**
 * Sync task for groups. Local db is cleared and replaced with most current data.
 */
@StabilityInferred(parameters = 0)
class GroupsSync @Inject constructor() : SyncTask<Group>() {
    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    @Inject
    lateinit var syncBus: SyncBus
    @Inject
    lateinit var dataMapper: GroupDataMapper
    @Inject
    lateinit var mapper: GroupMapper

    /**
     * The page argument is ignored, because a single unpaged request returns every joined group.
     */
    override suspend fun getRemoteChanges(page: Int) {
        try {
            val response = retrofitApiClient.groupApiClient.getGroupJoined(userDetails.userId)
            // A null body or result throws here, before anything is deleted, so the catch below
            // leaves the local groups as they were.
            val jsonModels = response.body()!!.result!!
            val groups = this.mapper.fromJsonModels(jsonModels)
            // The delete runs only after mapping succeeds. If replaceGroups then fails, the old
            // groups are already gone.
            DeleteAllGroups().execute()
            this.dataMapper.replaceGroups(groups)

            syncBus.sendSyncFinished(CommonSyncTimestampTracker.Options.GROUPS)
        } catch (t: Throwable) {
            Logger.logException(t)
        }
    }

    override fun useBatchRequests(): Boolean {
        return false
    }

    override fun getInteractor(): SyncableObjectInteractor<Group> {
        return GroupSyncInteractor()
    }

}
