package velrato.android.common.domain.api.access.limiteddevice

/**
 * An install of the account on another device; its guid is sent along to deactivate it.
 */
class InstallAvailableForSwapJsonModel {
    var install_guid: String = ""
    var device_name: String = ""
}
