package velrato.android.virtuagym.domain.cleaner.task.user

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.features.connections.domain.model.healthconnect.HealthConnectPermissionInteractor
import javax.inject.Inject

/**
 * Forgets the member's Health Connect link: the "health_connect." settings (change tokens, last
 * sync, connection flags) and the sync time, so the next member starts unconnected.
 */
class UserHealthConnectCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var healthConnectPermissionInteractor: HealthConnectPermissionInteractor

    fun clean() {
        VelratoAppBase.prefs.removeKeysWithPrefix("health_connect.")
        clearLastSyncTimestamp(CommonSyncTimestampTracker.Options.HEALTH_CONNECT)
    }
}
