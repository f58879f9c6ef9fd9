package velrato.android.features.devices.injection.component

/**
 * The external-devices fragments' component; DeviceConnectionBottomSheetFragment asks for it and
 * injects nothing through it.
 */
interface ExternalDevicesFragmentComponent
