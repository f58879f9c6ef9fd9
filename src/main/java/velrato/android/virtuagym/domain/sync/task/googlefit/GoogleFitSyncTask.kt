/*
 * Syncs Google Fit activity when the feature is on, and tears the connection down when it is off.
 * sync() picks a path from the preference flag. Both paths emit 0.
 */
package velrato.android.virtuagym.domain.sync.task.googlefit

import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.features.connections.domain.model.googlefit.GoogleFitActivityInteractor
import rx.Single
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class GoogleFitSyncTask @Inject constructor() : SyncTask() {

    @Inject
    internal lateinit var googleFitActivityInteractor: GoogleFitActivityInteractor

    @Inject
    internal lateinit var sycBus: SyncBus

    @Inject
    lateinit var clubFeatures: ClubFeatures

    override fun sync(): Single<Number> {
        // The stored preference wins. clubFeatures.googleFit is used only when the key has never
        // been written.
        return if (VelratoAppBase.prefs.getBoolean("feature.enable_google_fit", clubFeatures.googleFit)) {
            val task = googleFitActivityInteractor.fetchActivities()

            // The ACTIVITY finish event is sent only after fetchActivities succeeds. An error
            // skips it and goes straight to the subscriber.
            task.map {
                sycBus.sendSyncFinished(CommonSyncTimestampTracker.Options.ACTIVITY)

                0
            }
        } else {
            // When the feature is off, the client is disconnected, cached activities are cleared
            // and the connection preference is set to false, all before the empty result is
            // emitted.
            val client = googleFitActivityInteractor.googleFitClient
            client.disconnect()
            googleFitActivityInteractor.clearActivities()
            VelratoAppBase.prefs.putBoolean("google_fit.connection_enabled", false)
            Single.just(0)
        }
    }
}
