package velrato.android.features.devices.domain.model.onyx

import android.content.Context
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyx
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyxMeasurementBus
import velrato.android.features.devices.domain.model.onyx.request.write.NeoHealthOnyxUserProfilePacketFactory
import velrato.android.common.domain.model.gender.Gender
import velrato.android.common.data.unit.WeightUnit
import velrato.android.logging.Logger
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

    /**
     * Starts a body scan for a user of the given gender and age, with masses in weightUnit. The
     * scale's measuring commands are the vendor's protocol, which this build lacks: a stand-in that
     * only records the request, so no measurement reaches measurementBus.
     */
    fun measure(gender: Gender, age: Int, weightUnit: WeightUnit) {
        Logger.log("Onyx measuring requested (gender ${gender.initial}, age $age, ${weightUnit.initial}): the scale protocol is not in this build")
    }
}
