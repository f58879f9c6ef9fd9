package velrato.android.common.domain.api.access.limiteddevice

/**
 * The installs whose place the new device may take.
 */
class LimitedDeviceListJsonModel {
    var installs_available_for_swap: List<InstallAvailableForSwapJsonModel>? = null
}
