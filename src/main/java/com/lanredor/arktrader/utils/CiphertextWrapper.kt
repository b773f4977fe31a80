package com.lanredor.arktrader.utils

/**
 * What CryptographyManager.encryptData returns and persists: the cipher bytes and the
 * initialization vector the decrypting cipher must be built with.
 */
data class CiphertextWrapper(val ciphertext: ByteArray, val initializationVector: ByteArray)
