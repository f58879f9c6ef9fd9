package velrato.android.features.devices.domain.model.accuniq

import velrato.android.features.devices.domain.model.inbody.model.BodyScanMeasurementBus
import velrato.android.features.devices.domain.model.accuniq.model.AccuniqBC380
import javax.inject.Inject

/**
 * Talks to the Accuniq BC380 body composition analyzer. Its measuring protocol is the vendor's
 * and is not part of this build; this holds the paired analyzer.
 */
class AccuniqController @Inject constructor() {

    @Inject
    lateinit var bodyScanMeasurementBus: BodyScanMeasurementBus

    @Inject
    lateinit var accuniqBC: AccuniqBC380
}
