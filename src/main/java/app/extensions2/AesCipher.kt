/*
 * Decrypts AES-CBC data with PKCS5 padding using the first 32 key bytes and first 16 IV bytes; any
 * failure, including shorter arrays, yields null.
 */
package app.extensions2

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

fun decrypt(data: ByteArray?,key:ByteArray,iv:ByteArray): ByteArray? {

    return try
    {
        val key = SecretKeySpec(key.copyOfRange(0,32), "AES")
        val iv = IvParameterSpec(iv.copyOfRange(0,16))
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, key, iv)
        cipher.doFinal(data)
    }
    catch (t:Throwable)
    {
        null
    }
}
