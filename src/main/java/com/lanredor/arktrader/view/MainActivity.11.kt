package com.lanredor.arktrader.view

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.biometric.BiometricPrompt
import androidx.drawerlayout.widget.DrawerLayout
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.model.response.BaseResponse
import com.lanredor.arktrader.interfaces.TermsClickListener
import com.lanredor.arktrader.utils.BiometricPromptUtils
import com.lanredor.arktrader.utils.CryptographyManager
import com.lanredor.arktrader.utils.fivestarsdialog.FiveStarsDialog
import com.lanredor.arktrader.utils.fivestarsdialog.NegativeReviewListener
import com.lanredor.arktrader.utils.fivestarsdialog.ReviewListener
import com.lanredor.arktrader.view.fragment.TermConditionsFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Calendar
import java.util.Date
import java.util.Observer

class MainActivity : BaseActivity(), View.OnClickListener, Observer, TermsClickListener {
    private var stickScript1: Symbol? = null
    private var stickScript2: Symbol? = null
    private lateinit var actionBarDrawerToggle: ActionBarDrawerToggle
    private var acceptTermsShowed = false
    private lateinit var termConditionsFragment: TermConditionsFragment
    private lateinit var cryptographyManager: CryptographyManager
    /**
     * The launcher is registered during construction, because registration must happen before the
     * activity reaches STARTED. Results are ignored.
     */
    var resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }


    private fun showForceChangePwAlert() {
        if (!AppManager.instance.forceChangePw) return
        // While the terms screen is up, the forced password change prompt is held back.
        if (acceptTermsShowed) return
        val messageString = getString(R.string.force_change_pw)
        AlertDialog.Builder(this)
            .setTitle(ATraderApp.prefs.pull("selectedServerName", "Example Markets Demo"))
            .setMessage(messageString)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                // Click change password
                val i = Intent(this@MainActivity, ChangePasswordActivity::class.java)
                startActivity(i)
            }.show()
    }

    private fun acceptTermsRequest() {
        showProgressHUD()

        val apiInterface = RetrofitClient.getApiInterface()
        apiInterface.acceptTerms()
            .enqueue(object : Callback<BaseResponse> {
                override fun onResponse(
                    call: Call<BaseResponse>,
                    response: Response<BaseResponse>
                ) {
                    hideProgressHUD()
                    val code = response.code()
                    // Only 200 and 201 count as success. Any other status shows the error body and
                    // still moves on to the intro.
                    if (code == 200 || code == 201) {
                        val baseResponse = response.body()
                        if (baseResponse != null) {
                            val msg = baseResponse.message
                            // A success with an empty message leaves terms unaccepted and
                            // acceptTermsShowed unchanged, so the intro is not shown.
                            if (msg.isNotEmpty()) {
                                // "failed to connect to" errors are shown with a readable message
                                var msgstr = msg
                                // The match ignores case.
                                if (msgstr.contains("failed to connect to", true))
                                    msgstr = ATraderApp.appContext.getString(R.string.failed_connect_server)
                                Toast.makeText(
                                    this@MainActivity,
                                    msgstr,
                                    Toast.LENGTH_SHORT
                                ).show()
                                // Terms are marked accepted and the flag is cleared before
                                // showIntro(), so dialogs checked later are no longer held back by
                                // acceptTermsShowed.
                                AppManager.instance.setTermsAccepted(true)
                                acceptTermsShowed = false
                                showIntro()
                            }
                        }
                    } else {
                        AppManager.instance.showError(response.errorBody()?.string())
                        showIntro()
                    }
                }

                // On a network failure the intro is not shown, so the user stays on the terms
                // screen.
                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    hideProgressHUD()
                    AppManager.instance.showError(t.toString())
                }
            })
    }

    fun drawerLockClosed(isLocked: Boolean) {
        if (isLocked) {
            actionBarDrawerToggle.isDrawerIndicatorEnabled = false
            // Locking closed hides the drawer icon. The toolbar click then returns to the main
            // screen and undoes both changes itself.
            binding.slider.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

            actionBarDrawerToggle.setToolbarNavigationClickListener {
                switchToEsouk()
                actionBarDrawerToggle.isDrawerIndicatorEnabled = true
                binding.slider.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            }
        }
        else {
            actionBarDrawerToggle.isDrawerIndicatorEnabled = true
            binding.slider.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        }
    }

    private fun showBiometricAlert() {
        AlertDialog.Builder(this)
            .setTitle(ATraderApp.prefs.pull("selectedServerName", "Example Markets Demo"))
            .setMessage(getString(R.string.biometric_confirm_content))
            .setPositiveButton(android.R.string.yes) { _, _ ->
                showBiometricPrompt()
            }
            .setNegativeButton(android.R.string.no) { _, _ ->
                ATraderApp.prefs.push("isFirstRun", false)
            }
            .show()
    }

    private fun showRatingDialog() {
        val installedTime = ATraderApp.prefs.pull("installedDate", 0L)
        val today = Date(System.currentTimeMillis())
        // The first call only records the install time and returns, so the rating dialog can
        // appear only on a later call.
        if (installedTime == 0L) {
            ATraderApp.prefs.push("installedDate", today.time)
            return
        }

        // This runs once per install. It writes "disabled" = false to the package-named
        // preferences before any dialog is built.
        if (!ATraderApp.prefs.pull("ratedBefore", false)) {
            enableRating()
            ATraderApp.prefs.push("ratedBefore", true)
        }
        val installedAt = Date(installedTime)
        // Elapsed time in whole days, truncated by integer division; for example, 7 days and 23
        // hours gives 7, and 6 days and 23 hours gives 6, which is still too early.
        val diff = (Calendar.getInstance().timeInMillis - installedAt.time) / (1000 * 60 * 60 * 24)
        if (diff >= 7) {
            val serverName = ATraderApp.prefs.pull("selectedServerName", "Example Markets")
            val comment =
                "Tap a star to rate it on the store."

            FiveStarsDialog(this, "feedback@broker.example")
                .setRateText(comment)
                .setTitle("Enjoying $serverName?")
                .setForceMode(false)
                .setUpperBound(4)
                .setNegativeReviewListener(object : NegativeReviewListener {
                    override fun onNegativeReview(stars: Int) {
                        Toast.makeText(
                            this@MainActivity,
                            "Thanks for your feedback on $serverName.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                })
                .setReviewListener(object : ReviewListener {
                    override fun onReview(stars: Int) {
                    }
                })
                .showAfter(0)
        }
    }

    private fun enableRating() {
        val editor = getSharedPreferences(packageName, MODE_PRIVATE).edit()
        editor.putBoolean("disabled", false)
        editor.apply()
    }

    private fun showAfterLoginAlert() {
        val messageString = ATraderApp.prefs.pull("selectedServerAfterLoginMessage", "")
        if (messageString.isNotEmpty()) {
            AlertDialog.Builder(this)
                .setTitle(ATraderApp.prefs.pull("selectedServerName", "Example Markets Demo"))
                .setMessage(messageString)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    // nothing
                }.show()
        }
    }

    private fun showBiometricPrompt() {
        cryptographyManager = CryptographyManager()
        val cipher = cryptographyManager.getInitializedCipherForEncryption("biometric_ark_encryption_key")

        val biometricPrompt = BiometricPromptUtils.createBiometricPrompt(
            this,
            ::encryptAndStorePassword,
            ::authFailed
        )

        val promptInfo = BiometricPromptUtils.createPromptInfo(this)
        // Wrapping the cipher in a CryptoObject ties it to this authentication, so the callback
        // gets a cipher usable only after a successful prompt.
        biometricPrompt.authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))
    }

    fun authFailed(errorString: String) {
        Toast.makeText(this, errorString, Toast.LENGTH_SHORT).show()
        // Any prompt error turns biometric login off.
        ATraderApp.prefs.push("isBiometricEnabled", false)
    }

    fun encryptAndStorePassword(authResult: BiometricPrompt.AuthenticationResult) {

        // The enabled flag is set before the cipher is checked. If the result carries no cipher,
        // nothing is stored, but the flag stays true.
        ATraderApp.prefs.push("isBiometricEnabled", true)
        authResult.cryptoObject?.cipher?.apply {
            // get password from preference
            val dataToEncrypt = ATraderApp.prefs.pull("password", "")

            // The stored password is encrypted with the authenticated cipher and saved under
            // "ciphertext_wrapper" in "biometric_prefs".
            val encryptedData = cryptographyManager.encryptData(dataToEncrypt, this)
            cryptographyManager.persistCiphertextWrapperToSharedPrefs(
                encryptedData,
                applicationContext,
                "biometric_prefs",
                MODE_PRIVATE,
                "ciphertext_wrapper"
            )
        }
    }

    fun loadTermsView() {
        termConditionsFragment = TermConditionsFragment.newInstance()
        // This commit is allowed after the state is saved, so it can be lost if the activity is
        // recreated.
        supportFragmentManager.beginTransaction().replace(R.id.layout_main, termConditionsFragment).commitAllowingStateLoss()
    }

    override fun termsAccepted() {
        acceptTermsRequest()
    }

    override fun termsRejected() {
        logOut()
    }

    private fun setupStickyScripts() {
        // A long press opens the symbol picker, tagging the slot with "script1" or "script2"
        // inside the "intent.bundle" extra.
        binding.clAddScript1.setOnLongClickListener {
            val intent = Intent(this@MainActivity, AddSymbolActivity::class.java)
            var bundle = Bundle()
            bundle.putBoolean("script1", true)
            intent.putExtra("intent.bundle", bundle)
            resultLauncher.launch(intent)
            true
        }
        binding.clAddScript2.setOnLongClickListener {
            val intent = Intent(this@MainActivity, AddSymbolActivity::class.java)
            var bundle = Bundle()
            bundle.putBoolean("script2", true)
            intent.putExtra("intent.bundle", bundle)
            resultLauncher.launch(intent)
            true
        }

        binding.clAddScript1.setOnClickListener {
            // A short press does nothing until a symbol has been set for this slot.
            stickScript1?.let { it ->
                onStickyClick(it)
            }
        }
        binding.clAddScript2.setOnClickListener {
            stickScript2?.let { it ->
                onStickyClick(it)
            }
        }
    }

}
