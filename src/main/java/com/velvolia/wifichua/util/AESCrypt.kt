/*
 * Encrypt and decrypt are inverses under one key. Encrypt draws a fresh random IV on every call,
 * so the same message gives a different text each time, and decrypt reads that IV back from the
 * head of the text.
 */
package com.velvolia.wifichua.util

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES in CBC mode. The text is Base64 of a 16-byte IV followed by the cipher text.
 */
object AESCrypt {
    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"
    private const val IV_SIZE = 16

    @JvmStatic
    fun encrypt(key: SecretKeySpec, message: String): String {
        val iv = ByteArray(IV_SIZE).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(iv))
        return Base64.encodeToString(iv + cipher.doFinal(message.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    @JvmStatic
    fun decrypt(key: SecretKeySpec, base64Text: String): String {
        val data = Base64.decode(base64Text, Base64.NO_WRAP)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // Decoded input shorter than 16 bytes makes the IV spec throw before any decryption.
        cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(data, 0, IV_SIZE))
        return String(cipher.doFinal(data, IV_SIZE, data.size - IV_SIZE), Charsets.UTF_8)
    }
}
