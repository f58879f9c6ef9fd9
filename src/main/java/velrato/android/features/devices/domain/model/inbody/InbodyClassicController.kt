package velrato.android.features.devices.domain.model.inbody

import javax.inject.Inject

/** The controller of the classic InBody 570, which speaks the same serial service. */
class InbodyClassicController @Inject constructor() : BaseInbodyController()
