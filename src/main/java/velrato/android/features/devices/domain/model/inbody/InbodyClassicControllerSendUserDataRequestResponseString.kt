/*
 * Formats a byte as two uppercase hex digits, e.g. 10 becomes "0A".
 */
package velrato.android.features.devices.domain.model.inbody

internal class InbodyClassicControllerSendUserDataRequestResponseString :
    (Byte) -> String {
    override fun invoke(byte: Byte) = "%02X".format(byte)
}
