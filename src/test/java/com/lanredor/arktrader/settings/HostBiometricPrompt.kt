package com.lanredor.arktrader.settings

import android.hardware.biometrics.BiometricPrompt
import android.os.CancellationSignal
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.util.ReflectionHelpers.ClassParameter
import org.robolectric.util.ReflectionHelpers.callConstructor
import java.util.concurrent.Executor

/**
 * The device's fingerprint sensor for the host: Robolectric's prompt answers a success without the
 * CryptoObject it was given, where a device hands it back unlocked; this one keeps it and hands it back.
 */
@Implements(BiometricPrompt::class)
class HostBiometricPrompt : ShadowBiometricPrompt() {
    @Implementation
    override fun authenticate(crypto: BiometricPrompt.CryptoObject, cancel: CancellationSignal, executor: Executor, callback: BiometricPrompt.AuthenticationCallback) {
        session = Triple(crypto, executor, callback)
        super.authenticate(crypto, cancel, executor, callback)
    }

    companion object {
        private var session: Triple<BiometricPrompt.CryptoObject, Executor, BiometricPrompt.AuthenticationCallback>? = null

        /** The user's finger on the sensor: the prompt open now succeeds. */
        fun touchSensor() {
            val (crypto, executor, callback) = session ?: error("no biometric prompt is open")
            session = null
            val result = callConstructor(BiometricPrompt.AuthenticationResult::class.java,
                ClassParameter.from(BiometricPrompt.CryptoObject::class.java, crypto),
                ClassParameter.from(Int::class.javaPrimitiveType, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC))
            executor.execute { callback.onAuthenticationSucceeded(result) }
        }
    }
}
