package app.audio

import android.util.Base64
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encrypts with AES/CBC without cipher padding and Base64-encodes the result; padding is added by
 * hand with spaces and trimmed off again on decrypt.
 */
class AesCipher {

    companion object {
        private val keyString = "YOUR_AES_KEY_16B"
        private val ivString = "sdfghjkl34567890"

        // pads with spaces up to the next multiple of the AES block size, counted in UTF-8 bytes
        private fun padToBlockSize(text: String): String {
            var out = text
            // A text already a whole number of blocks still gets a full block of 16 spaces, e.g. 5
            // bytes gets 11 spaces and 16 bytes gets 16.
            val padSize = 16 - out.toByteArray(Charset.forName("UTF-8")).size % 16
            (0 until padSize).forEach { i -> out += " " }
            return out
        }
    }

    private val keySpec: SecretKeySpec = SecretKeySpec(keyString.toByteArray(charset("UTF-8")), "AES")
    private val ivSpec: IvParameterSpec = IvParameterSpec(ivString.toByteArray(charset("UTF-8")))
    private var cipher: Cipher? = null


    init {
        this.cipher = try {
            // NoPadding requires input of whole 16-byte blocks, which padToBlockSize supplies. If
            // no such cipher exists, cipher stays null and each later call fails inside its try.
            Cipher.getInstance("AES/CBC/NoPadding")
        } catch (e: Exception) {
            null
        }

    }

    @Throws(Exception::class)
    fun decrypt(encrypted: String?): String {
        if (encrypted == null || encrypted.length == 0) {
            throw Exception("Empty string")
        }

        val decrypted: ByteArray?

        try {
            with(cipher!!) {
                init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
                decrypted = doFinal(Base64.decode(encrypted, Base64.DEFAULT))
            }
        } catch (e: Exception) {
            throw Exception("[decrypt] " + e.message + " {" + encrypted + "}")
        }

        // Strips the space padding, but also any whitespace or control characters the original
        // text ended with.
        return String(decrypted!!, Charset.forName("UTF-8")).trim { it <= ' ' }
    }

    @Throws(Exception::class)
    fun encrypt(plainText: String?): String {
        if (plainText == null || plainText.length == 0) {
            throw Exception("Empty string")
        }

        try {
            with(cipher!!) {
                init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)
                return Base64.encodeToString(doFinal(padToBlockSize(plainText).toByteArray(Charset.forName("UTF-8"))), Base64.DEFAULT)
            }
        } catch (e: Exception) {
            throw Exception("[encrypt] " + e.message + " {" + plainText + "}")
        }
    }
}
