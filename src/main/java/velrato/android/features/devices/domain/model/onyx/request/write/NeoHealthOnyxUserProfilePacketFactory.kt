package velrato.android.features.devices.domain.model.onyx.request.write

import velrato.android.common.domain.UserDetails
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyx
import javax.inject.Inject

/**
 * Holds what the Onyx scale's user profile is made of: the paired scale (its activity level) and
 * the user's details. The profile packet's layout is the scale vendor's protocol, which this build
 * does not have (see NeoHealthOnyxController).
 */
class NeoHealthOnyxUserProfilePacketFactory @Inject constructor() {

    @Inject
    lateinit var neoHealthOnyx: NeoHealthOnyx

    @Inject
    lateinit var userDetails: UserDetails
}
