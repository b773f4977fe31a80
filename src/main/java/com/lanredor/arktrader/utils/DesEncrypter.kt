package com.lanredor.arktrader.utils

import android.util.Base64

import javax.crypto.Cipher
import javax.crypto.SecretKey

/**
 * DES helper bound to the key it is handed. Text comes in as Base64 of the DES cipher bytes
 * (ECB mode with PKCS5 padding, the provider's default for "DES") and goes out as UTF-8 text.
 */
class DesEncrypter(key: SecretKey) {

    private val decipher: Cipher = Cipher.getInstance("DES").apply {
        init(Cipher.DECRYPT_MODE, key)
    }

    fun decryptBase64(encrypted: String): String {
        val cipherBytes = Base64.decode(encrypted, Base64.DEFAULT)
        return String(decipher.doFinal(cipherBytes), Charsets.UTF_8)
    }
}
