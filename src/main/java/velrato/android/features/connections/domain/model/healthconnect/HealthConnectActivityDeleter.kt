/*
 * Wraps deletion of one activity as a suspend function value that calls markAsDeleted on the
 * interactor's data mapper.
 */
package velrato.android.features.connections.domain.model.healthconnect

import velrato.android.activity_core.domain.model.activity.Activity

internal class HealthConnectActivityDeleter(
    private val interactor: HealthConnectActivityInteractor
) : suspend (Activity) -> Unit {

    override suspend fun invoke(activity: Activity) {
        interactor.activityDataMapper.markAsDeleted(activity)
    }
}
