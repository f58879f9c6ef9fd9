/*
 * Sync-finished callback that reacts only to the single coach client sync: subclasses implement
 * onSyncFinished, and call forwards to it just when the finished sync's options equal
 * COACH_CLIENT.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter

import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncFinishedAction
import velrato.android.common.domain.sync.SyncOptions

abstract class CoachClientSyncFinishedAction : OnSyncFinishedAction() {
    val coachClientOptions: CommonSyncTimestampTracker.Options = CommonSyncTimestampTracker.Options.COACH_CLIENT

    final override fun call(syncOptions: SyncOptions) {
        if (syncOptions == coachClientOptions) {
            onSyncFinished()
        }
    }
}
