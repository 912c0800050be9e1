package com.velvolia.wifichua.util

import android.content.Context
import com.velvolia.wifichua.BuildConfig
import java.security.MessageDigest
import javax.crypto.spec.SecretKeySpec

/**
 * The app's keys, derived from its identity, so they are the same on every call and every launch.
 */
object AESCryptor {
    private val appKey = SecretKeySpec(digest("SHA-256", BuildConfig.APPLICATION_ID), "AES")

    private fun digest(algorithm: String, text: String): ByteArray {
        return MessageDigest.getInstance(algorithm).digest(text.toByteArray(Charsets.UTF_8))
    }

    /**
     * The 64-byte key that encrypts the Realm store.
     */
    @JvmStatic
    fun getDBKey(context: Context): ByteArray {
        return digest("SHA-512", context.packageName)
    }

    @JvmStatic
    fun getEncryptedKey(value: String): String {
        return AESCrypt.encrypt(appKey, value)
    }

    @JvmStatic
    fun getDecryptedKey(text: String): String {
        return AESCrypt.decrypt(appKey, text)
    }
}
