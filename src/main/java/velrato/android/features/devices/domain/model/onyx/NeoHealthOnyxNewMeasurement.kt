package velrato.android.features.devices.domain.model.onyx

/** A measurement as the Onyx scale sent it: the raw packet, decoded by the measure screen. */
class NeoHealthOnyxNewMeasurement(val packet: ByteArray)
