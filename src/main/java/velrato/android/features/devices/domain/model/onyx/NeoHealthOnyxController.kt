package velrato.android.features.devices.domain.model.onyx

import android.content.Context
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyx
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyxMeasurementBus
import velrato.android.features.devices.domain.model.onyx.request.write.NeoHealthOnyxUserProfilePacketFactory
import javax.inject.Inject

/**
 * Talks to the paired Neo Health Onyx scale. The scale's measuring protocol is the vendor's and is
 * not part of this build, so this holds what the app hands it: the context and the paired scale.
 */
class NeoHealthOnyxController @Inject constructor() {

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var neoHealthOnyx: NeoHealthOnyx

    @Inject
    lateinit var userProfilePacketFactory: NeoHealthOnyxUserProfilePacketFactory

    @Inject
    lateinit var measurementBus: NeoHealthOnyxMeasurementBus
}
