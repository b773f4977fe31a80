/*
 * Supplies two pieces of the device's secure hardware for biometric login. HostKeyStore is a JCA
 * provider registered as AndroidKeyStore, whose KeyGenerator and KeyStore share one alias map, so
 * a key generated from a KeyGenParameterSpec can later be loaded by its alias. HostBiometricPrompt
 * is a Robolectric shadow of BiometricPrompt: authenticate only stores the app's callback, and the
 * prompt finishes when a test calls touch. install must run before the app asks for the provider,
 * and the shadow takes effect only when a test's configuration lists it.
 */
package com.lanredor.arktrader

import android.hardware.biometrics.BiometricPrompt
import android.os.CancellationSignal
import android.security.keystore.KeyGenParameterSpec
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.Executor
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * The device's key store, which the host's JVM lacks: the "AndroidKeyStore" provider, generating AES keys
 * from a KeyGenParameterSpec and keeping them by alias in memory.
 */
object HostKeyStore : Provider("AndroidKeyStore", "1.0", "the host's Android key store") {
    /**
     * Shared by every Generator and Store instance; since this is an object, keys persist for the
     * whole JVM, across tests.
     */
    val aliases = HashMap<String, SecretKey>()

    /**
     * JCA looks up "type.algorithm" entries and creates the named classes by reflection, which is
     * why both are public nested classes with no-argument constructors.
     */
    init {
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyGenerator.AES", Generator::class.java.name)
    }

    fun install() {
        // Added once only, at the lowest priority; the app reaches it by asking for the
        // AndroidKeyStore name explicitly.
        if (Security.getProvider(name) == null) Security.addProvider(this)
    }

    /**
     * Without a spec, the key is 256 bits unless engineInit sets a size.
     */
    class Generator : KeyGeneratorSpi() {
        private var alias = ""
        private var size = 256
        override fun engineInit(random: SecureRandom?) {}
        override fun engineInit(keysize: Int, random: SecureRandom?) { size = keysize }
        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            // Any other spec type fails the cast with a ClassCastException; the alias and the size
            // in bits both come from the spec.
            alias = (params as KeyGenParameterSpec).keystoreAlias
            size = params.keySize
        }
        /**
         * The size in bits divided by 8 gives the byte count, for example 256 gives 32 random
         * bytes. The key is stored under the alias, replacing any earlier key with the same alias.
         */
        override fun engineGenerateKey(): SecretKey =
            SecretKeySpec(ByteArray(size / 8).also { SecureRandom().nextBytes(it) }, "AES").also { aliases[alias] = it }
    }

    class Store : KeyStoreSpi() {
        /**
         * Loading and storing do nothing, because entries live only in aliases; passwords are
         * ignored throughout.
         */
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineGetKey(alias: String, password: CharArray?): Key? = aliases[alias]
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) { aliases[alias] = key as SecretKey }
        /**
         * Raw key bytes are always wrapped as an AES key.
         */
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) { aliases[alias] = SecretKeySpec(key, "AES") }
        override fun engineDeleteEntry(alias: String) { aliases.remove(alias) }
        /**
         * Enumerates a copy of the keys, so later changes to the map do not affect it.
         */
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(aliases.keys.toList())
        override fun engineContainsAlias(alias: String) = alias in aliases
        override fun engineSize() = aliases.size
        override fun engineIsKeyEntry(alias: String) = alias in aliases
        override fun engineGetCreationDate(alias: String): Date? = null
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        /**
         * Certificate entries are refused; every stored entry is a key entry.
         */
        override fun engineSetCertificateEntry(alias: String, cert: Certificate?) = throw UnsupportedOperationException("no certificates")
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate?): String? = null
    }
}

/**
 * The device's fingerprint sensor: a prompt waits until the test lays a finger on it ([touch]), which then
 * hands the prompt's CryptoObject back to the app with the result, as Android does (Robolectric's own
 * shadow answers without it), or until the user backs out of it (`touch(false)`).
 */
@Implements(BiometricPrompt::class)
class HostBiometricPrompt {
    /**
     * Shadows only the overload that takes a CryptoObject. Each call replaces any prompt still
     * waiting, and the callback later runs on the app's own executor.
     */
    @Implementation
    protected fun authenticate(crypto: BiometricPrompt.CryptoObject, cancel: CancellationSignal, executor: Executor,
                               callback: BiometricPrompt.AuthenticationCallback) {
        pending = { finger ->
            executor.execute {
                // With no finger, the callback gets the user-cancelled error. Otherwise it gets a
                // success result built through its non-public constructor, carrying the app's
                // CryptoObject and the biometric result type.
                if (!finger) callback.onAuthenticationError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "cancelled")
                else callback.onAuthenticationSucceeded(ReflectionHelpers.callConstructor(BiometricPrompt.AuthenticationResult::class.java,
                    ClassParameter.from(BiometricPrompt.CryptoObject::class.java, crypto),
                    ClassParameter.from(Int::class.javaPrimitiveType, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC)))
            }
        }
    }

    companion object {
        /**
         * Static, so it is shared by every prompt; null while no prompt is waiting.
         */
        private var pending: ((Boolean) -> Unit)? = null
        /**
         * Tests poll this to know a prompt is up before calling touch.
         */
        val waiting get() = pending != null
        fun touch(finger: Boolean = true) {
            // Cleared before it is invoked, so a callback that opens a new prompt can store it;
            // throws if no prompt is waiting.
            pending!!.also { pending = null }.invoke(finger)
            // Idles so work the callback posts to the main looper has run before touch returns.
            Host.idle()
        }
    }
}
