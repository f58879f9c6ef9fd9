/*
 * Suspend function value that saves one changed activity through the interactor's data mapper,
 * matched by local id with null as the second argument.
 */
package velrato.android.features.connections.domain.model.healthconnect

import velrato.android.activity_core.domain.model.activity.Activity

internal class HealthConnectActivityUpdater(
    private val interactor: HealthConnectActivityInteractor
) : suspend (Activity) -> Unit {

    override suspend fun invoke(activity: Activity) {
        interactor.activityDataMapper.updateByLocalId(activity, null)
    }
}
