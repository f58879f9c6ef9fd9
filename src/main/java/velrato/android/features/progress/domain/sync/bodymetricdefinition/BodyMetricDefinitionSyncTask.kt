/*
 * Downloads the whole definition list in one request, maps it with BodyMetricDefinitionMapper,
 * stores it through BodyMetricDefinitionDataMapper, and then saves the time the download began.
 * Each step needs the one before it: nothing is stored without sync permission, and the time is
 * saved only after the insert returns.
 */
package velrato.android.features.progress.domain.sync.bodymetricdefinition

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.movetolibrary.SyncTask
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.features.progress.domain.api.bodymetricdefinition.requester.BodyMetricDefinitionRequester
import velrato.android.features.progress.domain.db.bodymetricdefinition.BodyMetricDefinitionDataMapper
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionMapper
import javax.inject.Inject

/**
 * Downloads the body metric definitions when the progress tracker syncs for the user; each one
 * replaces the stored definition of its type. Definitions are never sent.
 */
class BodyMetricDefinitionSyncTask @Inject constructor() : SyncTask<BodyMetricDefinition>() {

    @Inject lateinit var bodyMetricDefinitionSyncInteractor: BodyMetricDefinitionSyncInteractor

    @Inject lateinit var syncPermissionInteractor: SyncPermissionInteractor

    @Inject lateinit var bodyMetricDefinitionRequester: BodyMetricDefinitionRequester

    @Inject lateinit var bodyMetricDefinitionDataMapper: BodyMetricDefinitionDataMapper

    @Inject lateinit var bodyMetricDefinitionMapper: BodyMetricDefinitionMapper

    /**
     * The sync base class reaches the definition download time through this interactor.
     */
    override fun getInteractor(): SyncableObjectInteractor<BodyMetricDefinition> = bodyMetricDefinitionSyncInteractor

    override fun useBatchRequests(): Boolean = false

    /**
     * The page argument doesn't change the request: every call downloads the full list.
     */
    override suspend fun getRemoteChanges(page: Int) {
        // Without sync permission, the method returns before the request, so neither the stored
        // definitions nor the saved time change.
        if (!syncPermissionInteractor.hasSyncPermission()) return
        // The time is taken before the request but saved only after the insert. If the request or
        // the insert throws, the earlier time stays saved.
        val startTime = Timestamp.now().getMillis()
        val definitions = bodyMetricDefinitionMapper.fromJsonModels(bodyMetricDefinitionRequester.requestDefinitions())
        bodyMetricDefinitionDataMapper.insertDefinitions(definitions)
        saveLastSyncTime(startTime)
    }
}
