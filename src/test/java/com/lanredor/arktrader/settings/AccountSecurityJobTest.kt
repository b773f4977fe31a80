/*
 * Exercises the account rows of Settings against the stub gateway: two-factor authentication on
 * and off, biometric login, password change, profile edit and deleting the demo user. The tests
 * change the shared demo login record, so keepDemo deep-copies it before each test and restoreDemo
 * writes the copy back afterwards, re-adding the record if a test deleted it. Dialog buttons go
 * through press, which takes the newest dialog from UserSteps.dialogs and handles both framework
 * and AppCompat alert dialogs. Each test checks what the user sees (messages, toasts, switch
 * states) as well as the effect on the gateway record.
 */
package com.lanredor.arktrader.settings

import android.content.DialogInterface
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.google.gson.JsonObject
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.Host
import com.lanredor.arktrader.HostBiometricPrompt
import com.lanredor.arktrader.HostKeyStore
import com.lanredor.arktrader.R
import com.lanredor.arktrader.settings.UserSteps.dialogs
import com.lanredor.arktrader.settings.UserSteps.message
import com.lanredor.arktrader.stub.Gateway
import com.lanredor.arktrader.stub.GatewayState
import com.lanredor.arktrader.stub.bool
import com.lanredor.arktrader.stub.str
import com.lanredor.arktrader.utils.CryptographyManager
import com.lanredor.arktrader.view.ChangePasswordActivity
import com.lanredor.arktrader.view.ProfileActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The account rows of Settings (2FA, biometric login, password, profile, deleting the demo user). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AccountSecurityJobTest {
    /**
     * A deep copy taken before the test, so edits to the live record during the test don't reach
     * it.
     */
    private lateinit var saved: JsonObject
    /**
     * Looked up again on every access; it is null once the demo login has been deleted.
     */
    private val demo get() = Gateway.state.loginByName("demo")

    @Before
    fun keepDemo() { saved = Gateway.start().loginByName("demo")!!.deepCopy() }

    /** The gateway outlives the test: the demo login gets back its password, profile and 2FA state. */
    @After
    fun restoreDemo() {
        // If demo was deleted, a new empty object is added to the logins list and filled below.
        val login = demo ?: JsonObject().also { Gateway.state.logins.add(it) }
        // The keys are copied into a list first, because removing entries while iterating entrySet
        // would modify the set being iterated.
        login.entrySet().map { it.key }.forEach { login.remove(it) }
        // Every saved key is then added back, so the record holds exactly the saved content.
        saved.entrySet().forEach { login.add(it.key, it.value) }
    }

    private fun press(which: Int) {
        // The framework and AppCompat AlertDialog share no type with getButton, hence the when;
        // any other dialog fails the test.
        when (val dialog = dialogs().last()) {
            is android.app.AlertDialog -> dialog.getButton(which).performClick()
            is androidx.appcompat.app.AlertDialog -> dialog.getButton(which).performClick()
            else -> error("no buttons on $dialog")
        }
        // Lets the click's effects run before the caller checks them.
        Host.idle()
    }

    /**
     * Fills the EditText with this id found under this view; a missing id fails through !!.
     */
    private fun View.field(id: Int, text: String) = findViewById<EditText>(id)!!.setText(text)

    @Test
    fun twoFactorTurnsOnWithTheSetupCodeAndOff() {
        val main = UserSteps.settings()
        val switch = main.findViewById<SwitchCompat>(R.id.chb_2fa)!!
        switch.performClick()
        // check rather than an assertion: without the setup dialog nothing after it can run.
        check(Host.waitUntil { dialogs().lastOrNull()?.findViewById<View>(R.id.et_code) != null }) { "no setup dialog" }
        val setup = dialogs().last()
        val secret = setup.findViewById<TextView>(R.id.tv_security_code)!!.text.toString()
        // The code shown in the dialog must be the pending secret the gateway generated for demo.
        assertEquals(demo!!.str("pendingSecret"), secret)

        // A wrong code must give "Invalid OTP" and leave 2FA off on the gateway.
        setup.window!!.decorView.field(R.id.et_code, "000000")
        setup.findViewById<View>(R.id.btn_verify)!!.performClick()
        assertTrue(Host.waitUntil { dialogs().last().findViewById<TextView>(android.R.id.message) != null })
        assertEquals("Invalid OTP", message())
        press(DialogInterface.BUTTON_POSITIVE)
        assertFalse(demo!!.bool("twoFactorAuthenticationEnabled"))

        // GatewayState.totp computes the current code from the shown secret, so this second
        // attempt verifies.
        setup.window!!.decorView.field(R.id.et_code, GatewayState.totp(secret))
        setup.findViewById<View>(R.id.btn_verify)!!.performClick()
        // The wait needs both the gateway flag set and the setup dialog closed.
        assertTrue(Host.waitUntil { demo!!.bool("twoFactorAuthenticationEnabled") && !setup.isShowing })
        assertTrue(switch.isChecked)

        switch.performClick()
        // Switching off first asks for confirmation; the positive button turns it off on the
        // gateway and on the switch.
        assertEquals(main.getString(R.string.disable_twofa_confirm), message())
        press(DialogInterface.BUTTON_POSITIVE)
        assertTrue(Host.waitUntil { !demo!!.bool("twoFactorAuthenticationEnabled") && !switch.isChecked })
    }

    @Test
    @Config(shadows = [HostBiometricPrompt::class])
    fun biometricLoginSealsThePasswordWithTheSensorsKey() {
        HostKeyStore.install()
        val main = UserSteps.settings()
        val switch = main.findViewById<SwitchCompat>(R.id.chb_biometric)!!
        // The biometric row must be visible before its switch is used.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.cl_fingerPrinter)!!.visibility)

        // the user backs out of the prompt: biometric login stays off
        switch.performClick()
        // Waits 2 with a condition that never holds, just to let the prompt come up; the result is
        // ignored.
        Host.waitUntil(2) { false }
        // touch(false) answers the prompt as a failed or cancelled touch. The preference is read
        // with default true, so a missing key would fail the check.
        HostBiometricPrompt.touch(false)
        assertTrue(Host.waitUntil { !switch.isChecked })
        assertFalse(ATraderApp.prefs.pull("isBiometricEnabled", true))

        switch.performClick()
        Host.waitUntil(2) { false }
        HostBiometricPrompt.touch()
        // After a good touch the flag is saved and a sealed ciphertext wrapper is present in
        // biometric_prefs.
        assertTrue(Host.waitUntil { ATraderApp.prefs.pull("isBiometricEnabled", false) && sealed() != null })
        assertTrue(switch.isChecked)
        // what biometric login opens with the same key is the user's password
        val crypto = CryptographyManager()
        val wrapper = sealed()!!
        // The same key alias together with the wrapper's IV must decrypt to demo's password.
        val cipher = crypto.getInitializedCipherForDecryption("biometric_ark_encryption_key", wrapper.initializationVector)
        assertEquals("demo123", crypto.decryptData(wrapper.ciphertext, cipher))
    }

    /**
     * Reads the wrapper the app stored, or null when nothing has been sealed yet.
     */
    private fun sealed() = CryptographyManager().getCiphertextWrapperFromSharedPrefs(Host.app, "biometric_prefs", Context.MODE_PRIVATE, "ciphertext_wrapper")

    @Test
    fun changePasswordChecksTheEntriesThenChangesTheLoginPassword() {
        val main = UserSteps.settings()
        main.findViewById<View>(R.id.btn_changePassword)!!.performClick()
        val screen = Host.follow(main) as ChangePasswordActivity
        val root = screen.window.decorView
        val change = root.findViewById<View>(R.id.btnChangePassword)!!

        // With all fields empty, the first error is about the current password, and it comes from
        // the screen itself.
        change.performClick()
        assertEquals(screen.getString(R.string.error_current_password), message())
        press(DialogInterface.BUTTON_POSITIVE)

        // The confirmation (demo465) differs from the new password (demo456), so the mismatch
        // error shows.
        root.field(R.id.etCurrentPassword, "demo123"); root.field(R.id.etNewPassword, "demo456"); root.field(R.id.etConfirmPassword, "demo465")
        change.performClick()
        assertEquals(screen.getString(R.string.error_confirm_does_not_match), message())
        press(DialogInterface.BUTTON_POSITIVE)

        // A wrong current password passes the screen's own checks and is refused by the gateway
        // with a toast. The screen stays open and the stored password is unchanged.
        root.field(R.id.etCurrentPassword, "wrong"); root.field(R.id.etConfirmPassword, "demo456")
        change.performClick()
        assertTrue(Host.waitUntil { ShadowToast.getTextOfLatestToast() == "Current password is incorrect." })
        assertFalse(screen.isFinishing)
        assertEquals("demo123", demo!!.str("password"))

        // All entries are now correct: the screen closes and the gateway stores demo456.
        // restoreDemo puts the saved password back after the test.
        root.field(R.id.etCurrentPassword, "demo123")
        change.performClick()
        assertTrue(Host.waitUntil { screen.isFinishing })
        assertEquals("demo456", demo!!.str("password"))
        assertEquals(screen.getString(R.string.password_change_successfully), ShadowToast.getTextOfLatestToast())
        // the stored login no longer matches: it is forgotten
        assertEquals("", ATraderApp.prefs.pull("password", "x"))
    }

    @Test
    fun profileShowsTheUsersDataAndSavesTheEdit() {
        val main = UserSteps.settings()
        main.findViewById<View>(R.id.llProfile)!!.performClick()
        val screen = Host.follow(main) as ProfileActivity
        val first = screen.findViewById<EditText>(R.id.et_first_name)!!
        // The profile fields fill after the data arrives, so the test waits for the first name.
        assertTrue(Host.waitUntil { first.text.toString() == "Demo" })
        assertEquals("demo@ark.example", screen.findViewById<EditText>(R.id.et_email)!!.text.toString())
        Host.screenshot(screen, "profile")

        // An empty first name is refused locally with the full-name error.
        first.setText("")
        screen.findViewById<View>(R.id.btn_update)!!.performClick()
        assertEquals(screen.getString(R.string.error_req_FullName), message())
        press(DialogInterface.BUTTON_POSITIVE)

        first.setText("Dana")
        screen.findViewById<EditText>(R.id.et_address)!!.setText("9 Quay Road")
        screen.findViewById<View>(R.id.btn_update)!!.performClick()
        assertTrue(Host.waitUntil { screen.isFinishing })
        // Only the edited fields change; email and country keep the values they had.
        assertEquals("Dana", demo!!.str("firstName"))
        assertEquals("9 Quay Road", demo!!.str("address"))
        assertEquals("demo@ark.example", demo!!.str("email"))
        assertEquals("United States", demo!!.str("country"))
    }

    @Test
    fun deleteMyUserAsksForThePassword() {
        val main = UserSteps.settings()
        main.findViewById<View>(R.id.btn_deleteMyUser)!!.performClick()
        val confirm = dialogs().last()
        val verify = confirm.findViewById<View>(R.id.btn_verify)!!

        // Verifying with no password shows the required-password error.
        verify.performClick()
        assertEquals(main.getString(R.string.error_req_Password), message())
        press(DialogInterface.BUTTON_POSITIVE)

        // A wrong password gives a toast while the dialog stays open and demo still exists.
        confirm.findViewById<EditText>(R.id.et_password)!!.setText("nope")
        verify.performClick()
        assertTrue(Host.waitUntil { ShadowToast.getTextOfLatestToast() == "Invalid password." })
        assertTrue(confirm.isShowing)
        assertTrue(demo != null)

        // The right password closes the dialog and removes demo from the gateway; restoreDemo
        // re-adds it afterwards.
        confirm.findViewById<EditText>(R.id.et_password)!!.setText("demo123")
        verify.performClick()
        assertTrue(Host.waitUntil { !confirm.isShowing })
        assertNull(demo)
    }
}
