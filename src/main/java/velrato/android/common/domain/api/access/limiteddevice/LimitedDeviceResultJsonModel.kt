package velrato.android.common.domain.api.access.limiteddevice

/**
 * The body of a login refused because the account is in use on too many devices.
 */
class LimitedDeviceResultJsonModel {
    var result: LimitedDeviceListJsonModel? = null
}
