/*
 * Holds the four connection domain objects, each filled in by field injection after the
 * no-argument injected constructor runs; reading any of them before injection throws
 * UninitializedPropertyAccessException.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.model

import velrato.android.features.connections.domain.model.fitbit.Fitbit
import velrato.android.features.connections.domain.model.googlefit.GoogleFit
import velrato.android.features.connections.domain.model.healthconnect.HealthConnect
import velrato.android.features.connections.domain.model.lifefitness.LifeFitness
import javax.inject.Inject

class ExternalConnectionOverviewModel @Inject constructor() {
    @Inject
    lateinit var googleFit: GoogleFit

    @Inject
    lateinit var fitbit: Fitbit

    @Inject
    lateinit var lifeFitness: LifeFitness

    @Inject
    lateinit var healthConnect: HealthConnect
}
