package velrato.android.features.devices.domain.model.inbody

/**
 * What the InBody controllers share: the InBody 570 scales talk over a serial (UART) service,
 * whose UUIDs the subclasses name.
 */
abstract class BaseInbodyController
