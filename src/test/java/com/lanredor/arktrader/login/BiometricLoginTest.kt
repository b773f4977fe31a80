/*
 * Turns on the fingerprint login and then uses it. The test installs a host key store, reports
 * biometrics as available, logs in, accepts the offer and touches the host prompt. It checks the
 * saved flag and the stored ciphertext, logs out, and logs in again by the prompt alone.
 */
package com.lanredor.arktrader.login

import android.hardware.biometrics.BiometricManager
import android.view.View
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.Host
import com.lanredor.arktrader.HostBiometricPrompt
import com.lanredor.arktrader.HostKeyStore
import com.lanredor.arktrader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.annotation.Config

/** After the first login the app offers the fingerprint; from then on it logs in with it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = [HostBiometricPrompt::class])
class BiometricLoginTest {

    @Test
    fun logsInWithTheFingerprint() {
        HostKeyStore.install()
        // The Robolectric biometric manager reports that it can authenticate, which lets the app
        // offer the fingerprint.
        Shadow.extract<ShadowBiometricManager>(Host.app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        val main = Host.login("demo", "demo123")
        // After the password login the app asks for consent in an alert before it shows the
        // prompt.
        assertEquals(main.getString(R.string.biometric_confirm_content), alertMessage())
        dialogWith()!!.press()
        check(Host.waitUntil { HostBiometricPrompt.waiting }) { "no fingerprint asked" }
        HostBiometricPrompt.touch()
        assertTrue(ATraderApp.prefs.pull("isBiometricEnabled", false))
        // The cipher text saved in biometric_prefs is what the later fingerprint login decrypts.
        assertTrue(main.getSharedPreferences("biometric_prefs", 0).contains("ciphertext_wrapper"))

        val login = logOut(main)
        // Back at the login the biometrics option shows, and the prompt opens by itself without a
        // tap.
        assertEquals(View.VISIBLE, login.requireViewById<View>(R.id.tv_useBiometrics).visibility)
        check(Host.waitUntil { HostBiometricPrompt.waiting }) { "no fingerprint asked at login" }
        Host.screenshot(login, "j5-biometric")
        HostBiometricPrompt.touch()
        assertNotNull("logged in by fingerprint", reachMain(login))
    }
}
