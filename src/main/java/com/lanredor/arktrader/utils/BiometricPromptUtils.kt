/*
 * Builds the two pieces a biometric login needs. One is a BiometricPrompt wired to success and
 * failure lambdas; the other is the PromptInfo passed to that prompt's authenticate call. A caller
 * creates both, then calls authenticate on the prompt with the info, optionally with a
 * CryptoObject.
 */
package com.lanredor.arktrader.utils

import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat

object BiometricPromptUtils {

    /**
     * A prompt whose results arrive on the main thread: success hands the result, with its
     * authenticated CryptoObject, to processSuccess; an error or cancel hands its message to
     * processFail. A rejected finger is not final, as the prompt lets the user try again.
     */
    fun createBiometricPrompt(
        activity: AppCompatActivity,
        processSuccess: (BiometricPrompt.AuthenticationResult) -> Unit,
        processFail: (String) -> Unit
    ): BiometricPrompt {
        // The main executor lets the lambdas touch views directly.
        val executor = ContextCompat.getMainExecutor(activity)
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                // Only the message is passed on; errorCode is not forwarded to processFail.
                processFail(errString.toString())
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                processSuccess(result)
            }
        }
        return BiometricPrompt(activity, executor, callback)
    }

    /** Strong biometrics only, as a keystore key bound to authentication requires. */
    fun createPromptInfo(activity: AppCompatActivity): BiometricPrompt.PromptInfo {
        return BiometricPrompt.PromptInfo.Builder()
            .setTitle(activity.applicationInfo.loadLabel(activity.packageManager))
            .setSubtitle("Log in with your biometric credential")
            .setConfirmationRequired(false)
            .setNegativeButtonText(activity.getString(android.R.string.cancel))
            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
            .build()
    }
}
