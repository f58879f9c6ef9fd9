package velrato.android.common.domain.encryption

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-256 encryption of short texts (such as the check-in QR payload) with a key made from a
 * passphrase. The output is Base64 of a random 16-byte IV followed by the CBC ciphertext.
 */
class CryptLib {

    private val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")

    fun encrypt(plainText: String, passphrase: String): String {
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        cipher.init(Cipher.ENCRYPT_MODE, keyOf(passphrase), IvParameterSpec(iv))
        val encrypted = cipher.doFinal(plainText.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(iv + encrypted, Base64.NO_WRAP)
    }

    private fun keyOf(passphrase: String) =
        SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(passphrase.toByteArray(Charsets.UTF_8)), "AES")
}
