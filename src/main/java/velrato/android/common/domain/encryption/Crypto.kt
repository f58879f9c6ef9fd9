package velrato.android.common.domain.encryption

import java.security.MessageDigest

/** One-way obfuscation of ids handed to outside services, such as the billing account id. */
object Crypto {

    /** The SHA-256 digest of the text, as 64 lowercase hex digits; the same text always gives the same value. */
    @JvmStatic
    fun encrypt(text: String): String =
        HexUtils.toHex(MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8))).lowercase()
}
