/*
 * Syncs body metrics between local storage and the remote API as a SyncTask. getRemoteChanges
 * downloads remote metrics when the user is not blocked and has a sync permission, may push the
 * user's height as a metric, then reports completion on the sync bus. Pending deletions and
 * unsynced metrics are sent one at a time through the requester, and each response decides how the
 * local data mapper is updated.
 */
package velrato.android.features.progress.domain.sync.bodymetric

import androidx.compose.runtime.internal.StabilityInferred
import com.dravanex.scale.wsp.ble.a_2
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.user.User
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.movetolibrary.SyncTask
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.extensions.parseBody
import velrato.android.features.progress.domain.api.bodymetric.requester.BodyMetricRequester
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricMapper
import velrato.android.logging.Logger
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class BodyMetricSyncTask @Inject constructor() : SyncTask<BodyMetric>() {

    @Inject lateinit var syncInteractor: BodyMetricSyncInteractor

    @Inject lateinit var downloadBodyMetrics: DownloadBodyMetrics

    @Inject lateinit var syncBus: SyncBus

    @Inject lateinit var userDetails: UserDetails

    @Inject lateinit var syncPermissionInteractor: SyncPermissionInteractor

    @Inject lateinit var bodyMetricMapper: BodyMetricMapper

    @Inject lateinit var userMapper: UserMapper

    @Inject lateinit var requester: BodyMetricRequester

    @Inject lateinit var dataMapper: BodyMetricDataMapper

    val syncEnabled: Boolean = true

    override fun useBatchRequests(): Boolean = false

    override fun getInteractor(): SyncableObjectInteractor<BodyMetric> {
        return syncInteractor
    }

    /**
     * The page argument is unused; the same download runs for every page value.
     */
    override suspend fun getRemoteChanges(page: Int) {
        // A download needs both: sync must not be blocked and at least one of the two permissions
        // must be granted. A blocked user with both permissions still gets no download.
        if (!userDetails.isSyncBlocked() && (syncPermissionInteractor.hasSyncPermission() || syncPermissionInteractor.hasClientSyncPermission())) {
            downloadBodyMetrics.execute()
        }

        // The key read here is the one cleared after a successful height put, so the height is
        // pushed again on each sync until one put succeeds.
        if (a_2.y(VelratoAppBase.Companion, "profile.need_to_push_height", false)) {
            val user = userMapper.getUser()
            putUserHeightAsBodyMetric(user)
        }

        // Sent whether or not the download ran, because height push errors are caught inside
        // putUserHeightAsBodyMetric.
        syncBus.sendSyncFinished(CommonSyncTimestampTracker.Options.BODYMETRIC)
    }

    suspend fun putUserHeightAsBodyMetric(user: User) {
        val height = user.height
        val unit = height.unit
        val bodyMetric = BodyMetric(
            user.userId.toLong(),
            "height",
            height.value.toFloat(),
            user.modified,
            unit.getInitial(),
            true
        )
        // Errors are logged and not rethrown, which leaves the flag set so a later sync retries.
        try {
            val response = requester.putBodyMetric(bodyMetric)
            // The flag is cleared only when the HTTP response reports success.
            if (response.raw().isSuccessful) {
                VelratoAppBase.prefs.setBoolean("profile.need_to_push_height", false)
            }
        } catch (e: Throwable) {
            Logger.log(e)
        }
    }

    override suspend fun sendRequestForDeletedObject(objectToDelete: BodyMetric) {
        val response = requester.apiClient.value.delete(
            objectToDelete.remoteId!!,
            a_2.localUserId(VelratoAppBase.Companion)
        )

        if (!isRetryable(response)) {
            return
        }

        // The local row is deleted only when isRetryable returns true for the response.
        dataMapper.delete(objectToDelete)
    }

    override suspend fun sendRequestForUnsyncedObject(unsyncedObject: BodyMetric) {
        val response = requester.putBodyMetric(unsyncedObject)

        if (!isRetryable(response)) {
            return
        }

        val remoteId = response.parseBody { it.result.id }
        // A response body without an id removes the local copy; otherwise the returned id is
        // stored on the local record.
        if (remoteId == null) {
            dataMapper.delete(unsyncedObject)
        } else {
            dataMapper.updateRemoteId(unsyncedObject, remoteId)
        }
    }

}
