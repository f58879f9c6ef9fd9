/*
 * Counterpart filter for the all-clients sync: onSyncFinished runs only when the finished sync's
 * options equal ALL_COACH_CLIENTS.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter

import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncFinishedAction
import velrato.android.common.domain.sync.SyncOptions

abstract class CoachClientsSyncFinishedAction : OnSyncFinishedAction() {
    val allCoachClientsOptions: CommonSyncTimestampTracker.Options = CommonSyncTimestampTracker.Options.ALL_COACH_CLIENTS

    /**
     * Final, so subclasses cannot skip the filter; any other sync options are ignored.
     */
    final override fun call(syncOptions: SyncOptions) {
        if (syncOptions == allCoachClientsOptions) {
            onSyncFinished()
        }
    }
}
