/*
 * Turns text into AES cipher text written as Base64, and back again. Each call builds and
 * initialises its own Cipher from the shared key and IV specs.
 */
package com.pelmevex.easyconfig.util

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES/CBC with a fixed key and IV; the cipher text is kept as Base64 text, so it fits a preference
 * string.
 */
object AESUtils {
    private val keySpec = SecretKeySpec("pelmevex.config!".toByteArray(), "AES")
    private val ivSpec = IvParameterSpec("easyconfig.aesiv".toByteArray())

    /**
     * toByteArray and String() both use UTF-8, so any text round-trips.
     */
    fun encrypt(text: String): String =
        Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.toByteArray()), Base64.NO_WRAP)

    /**
     * Invalid Base64 makes Base64.decode throw, and cipher text of the wrong length makes doFinal
     * throw.
     */
    fun decrypt(text: String): String =
        String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)))

    private fun cipher(mode: Int) = Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(mode, keySpec, ivSpec) }
}
