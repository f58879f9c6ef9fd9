package velrato.android.common.domain.encryption

/** Writes bytes as hexadecimal text, two uppercase digits a byte. */
object HexUtils {

    private const val DIGITS = "0123456789ABCDEF"

    @JvmStatic
    fun toHex(bytes: ByteArray): String {
        val text = StringBuilder(bytes.size * 2)
        for (byte in bytes) {
            val value = byte.toInt() and 0xFF
            text.append(DIGITS[value ushr 4]).append(DIGITS[value and 0x0F])
        }
        return text.toString()
    }
}
