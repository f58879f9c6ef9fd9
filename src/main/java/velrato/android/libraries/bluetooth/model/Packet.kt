package velrato.android.libraries.bluetooth.model

/** One message to or from a Bluetooth device: the raw bytes of a characteristic write or notification. */
class Packet(val data: ByteArray) {

    override fun toString(): String = data.joinToString("") { "%02X".format(it) }
}
