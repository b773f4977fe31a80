/*
 * Builds the settings screen, where each switch, spinner and field starts from ATraderApp.prefs or
 * AppManager and writes every change straight back. onCreateView inflates the binding and wires
 * the update-frequency and language spinners. onActivityCreated wires everything else, so the
 * binding must exist before any handler or visibility method runs. Two-factor changes pass through
 * update2fa, the setup dialog and Enable2faCallBack, and each of these re-syncs the checkbox from
 * AppManager through update2faBtn. The biometric switch runs a prompt whose success encrypts the
 * stored password, and the +/- buttons drive CountDownTimers that step the one-click amount while
 * held.
 */
package com.lanredor.arktrader.view.fragment

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.addTextChangedListener
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.model.response.TwoFactorAuthResponse
import com.lanredor.arktrader.data.repository.ServersRepository
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.databinding.DialogConfirmPasswordBinding
import com.lanredor.arktrader.databinding.DialogSetup2faBinding
import com.lanredor.arktrader.databinding.SettingsFragmentBinding
import com.lanredor.arktrader.utils.BiometricPromptUtils
import com.lanredor.arktrader.utils.CryptographyManager
import com.lanredor.arktrader.utils.UtilsGeneral
import com.lanredor.arktrader.view.BaseActivity
import com.lanredor.arktrader.view.ChangePasswordActivity
import com.lanredor.arktrader.view.MainActivity
import com.lanredor.arktrader.view.ProfileActivity
import com.lanredor.arktrader.view.RegisterRealActivity
import com.lanredor.arktrader.view.WebViewActivity
import java.math.BigDecimal
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * The handlers cast activity to MainActivity and to BaseActivity, so the host must be both; any
 * other host throws ClassCastException when those handlers run.
 */
class SettingsFragment : BaseFragment() {

    /**
     * Set in onCreateView. setProfileMenuVisibility and setProfileDeleteMenuVisibility are public
     * and check isInitialized, so they do nothing when called before inflation.
     */
    private lateinit var binding: SettingsFragmentBinding
    /**
     * Assigned only in showBiometricPrompt and read by encryptAndStorePassword, so the prompt's
     * success callback depends on that order; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cryptographyManager: CryptographyManager

    /**
     * Language spinner labels, read from app resources when the fragment is constructed. The
     * selection is found by matching getDisplayLanguageName output against these entries, and a
     * chosen entry is turned back into a code by getLocaleCode.
     */
    var languages: Array<String> = arrayOf(
        ATraderApp.appContext.getString(R.string.settings_english),
        ATraderApp.appContext.getString(R.string.settings_arabic),
        ATraderApp.appContext.getString(R.string.settings_hindi),
        ATraderApp.appContext.getString(R.string.settings_chinese)
    )

    /**
     * Labels only: the spinner stores the position index, not the text, in
     * AppManager.updateFrequencyId. Position 0 is "100ms" and 4 is "1000ms", so reordering this
     * array changes what the stored ids mean.
     */
    var frequencies: Array<String> = arrayOf(
        "100ms",
        "250ms",
        "500ms",
        "750ms",
        "1000ms"
    )

    companion object {
        // Takes no arguments, so no state is passed in; everything the screen shows is read from
        // prefs and AppManager.
        fun newInstance() = SettingsFragment()
    }

    /**
     * Sets the title, inflates the binding and wires the two spinners. The rest of the controls
     * are wired in onActivityCreated, which runs after this returns.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        activity?.let {
            val title = it.getString(R.string.settings)
            this.setTitle(title)
        }
        // toolBar() may return null, in which case the toolbar text is skipped.
        toolBar()?.text = getString(R.string.settings)

        binding = SettingsFragmentBinding.inflate(layoutInflater, container, false)
        val spinnerAdapter = ArrayAdapter(
            ATraderApp.appContext,
            android.R.layout.simple_spinner_item,
            frequencies
        )
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        // In night mode both the closed item and the dropdown use spinner_list_dark; otherwise the
        // platform's default spinner layouts are used. The language spinner below makes the same
        // choice.
        if (ATraderApp.prefs.pull("is_night_mode", false)) {
            val spinnerAdapterDark = ArrayAdapter(
                ATraderApp.appContext,
                R.layout.spinner_list_dark,
                frequencies
            )
            spinnerAdapterDark.setDropDownViewResource(R.layout.spinner_list_dark)
            binding.spUpdateFrequency.adapter = spinnerAdapterDark
        } else {
            binding.spUpdateFrequency.adapter = spinnerAdapter
        }

        // Passing false selects without animation, and the index comes from AppManager, so the
        // spinner reopens on the saved frequency.
        binding.spUpdateFrequency.setSelection(
            AppManager.instance.updateFrequencyId,
            false
        )
        binding.spUpdateFrequency.onItemSelectedListener =
            object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>?,
                    selectedItemView: View?,
                    position: Int,
                    id: Long
                ) {
                    // Stores the index; for example, picking "500ms" stores 2.
                    AppManager.instance.updateFrequencyId = position
                }

                override fun onNothingSelected(parentView: AdapterView<*>?) {
                }
            }

        // A missing saved code defaults to "en", and getDisplayLanguageName turns the code into a
        // name. indexOf then returns that name's position in languages, or -1 when no entry equals
        // it.
        val lang = ATraderApp.prefs.pull("selectedLanguage", "en")
        val indexOfLang = languages.indexOf(getDisplayLanguageName(lang))
        val spAdapter =
            ArrayAdapter(ATraderApp.appContext, R.layout.spinner_list, languages)
        spAdapter.setDropDownViewResource(R.layout.spinner_list)

        if (ATraderApp.prefs.pull("is_night_mode", false)) {
            val spAdapterDark = ArrayAdapter(
                ATraderApp.appContext,
                R.layout.spinner_list_dark,
                languages
            )
            spAdapterDark.setDropDownViewResource(R.layout.spinner_list_dark)
            binding.spLanguage.adapter = spAdapterDark
        } else {
            binding.spLanguage.adapter = spAdapter
        }
        binding.spLanguage.setSelection(indexOfLang, false)
        binding.spLanguage.onItemSelectedListener =
            object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>?,
                    selectedItemView: View?,
                    position: Int,
                    id: Long
                ) {
                    // The selected text is converted to a code twice, once for the saved pref and
                    // once for the Locale. Any text getLocaleCode does not know maps to "en", so
                    // both end up as "en".
                    val selectedLang = parentView?.getItemAtPosition(position).toString()
                    ATraderApp.prefs.push("selectedLanguage", getLocaleCode(selectedLang))
                    val resources: Resources = ATraderApp.appContext.resources
                    val config: Configuration = resources.configuration
                    val locale = Locale(getLocaleCode(selectedLang))
                    (activity as MainActivity).setLanguage(locale)
                }

                override fun onNothingSelected(parentView: AdapterView<*>?) {
                }
            }
        showIntro()
        return binding.root
    }

    /**
     * Wires every remaining control. Each checkbox gets its stored value before its change
     * listener is attached, so restoring state does not write prefs, recreate the activity or
     * start it again.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding.chbTheme.isChecked = ATraderApp.prefs.pull("is_night_mode", false)
        setHasOptionsMenu(false)
        setDarkMode()
        setIconForLanguage()
        // Saves the choice, switches AppCompat's global night mode and sets select_mode, then
        // recreates the host activity. On rebuild, the spinner adapters and icon tints here are
        // chosen again from is_night_mode.
        binding.chbTheme.setOnCheckedChangeListener { _, isChecked ->
            ATraderApp.prefs.push("is_night_mode", isChecked)
            if (isChecked) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
            ATraderApp.prefs.push("select_mode", true)

            (activity as MainActivity).recreate()
        }

        // chbSound shows the mute state, so checked means muted. isMuteSounds defaults to false
        // and isAlwaysOn to true when nothing is saved.
        binding.chbSound.isChecked = ATraderApp.prefs.pull("isMuteSounds", false) as Boolean
        binding.chbAlwaysOn.isChecked = ATraderApp.prefs.pull("isAlwaysOn", true)

        binding.chbSound.setOnCheckedChangeListener { _, isChecked ->
            ATraderApp.prefs.push("isMuteSounds", isChecked)
        }
        // Adds or clears FLAG_KEEP_SCREEN_ON on the current window at once, then starts
        // MainActivity with an intent built from the application context.
        binding.chbAlwaysOn.setOnCheckedChangeListener { _, isChecked ->
            ATraderApp.prefs.push("isAlwaysOn", isChecked)
            if (isChecked)
                activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            else
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            startActivity(Intent(ATraderApp.appContext, MainActivity::class.java))
        }

        // There are three routes. With no external URL, ChangePasswordActivity opens. With an
        // external URL and isExternalChangePW set, the URL opens in a browser with account details
        // appended. Otherwise RegisterRealActivity loads the URL with AppendDetails set to "true".
        binding.btnChangePassword.setOnClickListener {
            if (ServersRepository.currentServer.externalChangePW.isNullOrBlank()) {
                startActivity(Intent(activity, ChangePasswordActivity::class.java))
            } else {
                if (ServersRepository.currentServer.isExternalChangePW) {
                    var webURL = ServersRepository.currentServer.externalChangePW!!

                    // Only the first account is used. With no accounts, both values are null and
                    // the query reads username=null&id=null.
                    val username = UserRepository.accounts.firstOrNull()?.userName
                    val accountId = UserRepository.accounts.firstOrNull()?.accountId

                    webURL = if (webURL.endsWith("/")) {
                        webURL.dropLast(1)
                    } else webURL
                    webURL = "$webURL?username=$username&id=$accountId"
                    webURL = if (!webURL.startsWith("http://") && !webURL.startsWith("https://")) "http://$webURL" else webURL

                    val openURL = Intent(Intent.ACTION_VIEW)
                    openURL.data = Uri.parse(webURL)
                    // startActivity throws when nothing can handle the link; any exception here
                    // becomes a short error toast.
                    try {
                        startActivity(openURL)
                    } catch (ex: Exception) {
                        Toast.makeText(ATraderApp.appContext, getString(R.string.error), Toast.LENGTH_SHORT)
                            .show()
                    }
                } else {
                    val intent = Intent(activity, RegisterRealActivity::class.java)
                    intent.putExtra("URL", ServersRepository.currentServer.externalChangePW)
                    intent.putExtra("AppendDetails", "true")
                    // The title is passed as the Int resource id, not as the resolved string.
                    intent.putExtra("IntentTitle", R.string.change_password)
                    startActivity(intent)
                }
            }
        }

        binding.llProfile.setOnClickListener {
            val intent = Intent(activity, ProfileActivity::class.java)
            startActivity(intent)
        }

        // Only opens the password dialog; the delete request is sent from that dialog.
        binding.btnDeleteMyUser.setOnClickListener {
            showConfirmDialog()
        }

        // Syncs chb2fa with AppManager before the click listener is attached.
        update2faBtn()
        // By the time this click listener runs, the checkbox has already toggled itself. Paths
        // that leave the setting unchanged, such as pressing No, call update2faBtn to put it back.
        binding.chb2fa.setOnClickListener {
            if (AppManager.instance.twoFactorAuthenticationEnabled) {
                val confirmMessage = getString(R.string.disable_twofa_confirm)
                // Turning 2FA off needs confirmation here. Turning it on goes straight to
                // update2fa, whose setup dialog then asks for the code.
                activity?.let { it ->
                    AlertDialog.Builder(
                        it as Context
                    )
                        .setTitle(getString(R.string.btn_confirmation))
                        .setMessage(confirmMessage)
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.btn_yes)) { dialog, _ ->
                            dialog.cancel()
                            update2fa()
                        }
                        .setNegativeButton(getString(R.string.btn_no)) { dialog, _ ->
                            update2faBtn()
                        }
                        .show()
                }
            } else {
                update2fa()
            }
        }

        // Shows the saved amount before the watcher is added, so loading does not write it back; a
        // saved 5.0 appears as "5.0".
        binding.etOneClickAmount.setText(
            ATraderApp.prefs.pull(
                "oneClickDefaultAmount",
                0.0
            ).toString()
        )
        // Every edit, whether typed or made by the +/- timers below, writes the parsed value back
        // to oneClickDefaultAmount.
        binding.etOneClickAmount.addTextChangedListener {
            ATraderApp.prefs.push("oneClickDefaultAmount", UtilsGeneral.doubleOrZero(it.toString()))
        }

        setupLongPressActions()

        // Checked once here. The result decides whether the fingerprint row is shown and is reused
        // by the switch listener below, so that listener sees this captured value.
        val canAuthenticate = BiometricManager.from(ATraderApp.appContext).canAuthenticate(BIOMETRIC_STRONG)

        when (canAuthenticate) {
            BiometricManager.BIOMETRIC_SUCCESS -> {
                binding.clFingerPrinter.visibility = View.VISIBLE
            }
            else -> {
                binding.clFingerPrinter.visibility = View.GONE
            }
        }

        binding.chbBiometric.isChecked = ATraderApp.prefs.pull("isBiometricEnabled", false)
        // The pref is written before the prompt appears. If the prompt errors, disableBiometricChb
        // unchecks the switch and writes false again.
        binding.chbBiometric.setOnCheckedChangeListener { _, isChecked ->
            ATraderApp.prefs.push("isBiometricEnabled", isChecked)
            if (isChecked && canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS) {
                showBiometricPrompt()
            }
        }

        // Each of the three links uses the server's URL when it is non-null and non-empty, and
        // otherwise a fixed default page, opened in WebViewActivity with a localized title.
        binding.llTnc.setOnClickListener {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra(
                "url",
                ServersRepository.currentServer.eulaURL.takeIf { !it.isNullOrEmpty() }
                    ?: "https://legal.example/terms-and-conditions.html"
            )

            intent.putExtra(
                "title",
                getString(R.string.ark_trader_terms_and_condition)
            )
            startActivity(intent)
        }

        binding.llHelp.setOnClickListener {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra(
                "url",
                ServersRepository.currentServer.helpURL.takeIf { !it.isNullOrEmpty() }
                    ?: "https://help.example/knowledgebase"
            )
            intent.putExtra("title", getString(R.string.help))
            startActivity(intent)
        }

        binding.llPricacyPolicy.setOnClickListener {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra(
                "url",
                ServersRepository.currentServer.privacyURL.takeIf { !it.isNullOrEmpty() }
                    ?: "https://legal.example/privacy-policy.html"
            )
            intent.putExtra("title", getString(R.string.privacy_policy))
            startActivity(intent)
        }

        binding.chbQuoteGrouping.isChecked = ATraderApp.prefs.pull("isQuoteGrouping", false)
        binding.chbQuoteGrouping.setOnCheckedChangeListener { _, isChecked ->
            ATraderApp.prefs.push("isQuoteGrouping", isChecked)
        }

        // Both prefs are written on every toggle. Sticky script also tells the main activity to
        // refresh at once, while quote grouping only saves.
        binding.chbStickyScript.isChecked = ATraderApp.prefs.pull("isStickyScript", true)
        binding.chbStickyScript.setOnCheckedChangeListener { _, isChecked ->
            ATraderApp.prefs.push("isStickyScript", isChecked)
            ATraderApp.mainActivity.updateStickyScript()
        }

        // Shows or hides the profile and delete rows for the current server and user.
        setProfileMenuVisibility()
        setProfileDeleteMenuVisibility()
    }

    /**
     * Each button holds its own timer: pressing starts it, and lifting or cancelling stops it. The
     * amount therefore steps by 0.1 every 100 ms only while the finger stays down. Minus stops at
     * 0.0 and plus at Double.MAX_VALUE.
     */
    private fun setupLongPressActions() {
        val defaultQuantityHandler = increaseIntegerOnTickAmount(binding.etOneClickAmount, 0.1, "-", 0.0)

        binding.bAmountMinus.setOnTouchListener { v, event ->
            v?.parent?.requestDisallowInterceptTouchEvent(true)
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    defaultQuantityHandler.start()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    defaultQuantityHandler.cancel()
                }
            }
            // The event still goes to the button's own onTouchEvent, so it keeps its pressed state
            // and click handling, and that result is returned.
            v?.onTouchEvent(event) ?: true
        }

        val defaultQuantityAddHandler = increaseIntegerOnTickAmount(binding.etOneClickAmount, 0.1, "+", Double.MAX_VALUE)

        binding.bAmountAdd.setOnTouchListener { v, event ->
            v?.parent?.requestDisallowInterceptTouchEvent(true)
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    defaultQuantityAddHandler.start()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    defaultQuantityAddHandler.cancel()
                }
            }
            v?.onTouchEvent(event) ?: true
        }
    }

    /**
     * Maps a stored code to a display name; null and unknown codes give "English". getLocaleCode
     * is its inverse for the same five names.
     */
    private fun getDisplayLanguageName(lang: String?): String {
        return when (lang) {
            "en" -> "English"
            "ar" -> "العربية"
            "es" -> "Spanish"
            "hi" -> "हिंदी"
            "zh" -> "中国人"
            else -> "English"
        }
    }

    /**
     * Inverse of getDisplayLanguageName; null or any other text gives "en".
     */
    private fun getLocaleCode(lang: String?): String {
        return when (lang) {
            "English" -> "en"
            "العربية" -> "ar"
            "Spanish" -> "es"
            "हिंदी" -> "hi"
            "中国人" -> "zh"
            else -> "en"
        }
    }

    /**
     * Asks for the password before deleting the user. An empty field shows an error and leaves the
     * dialog open. Otherwise the HUD is shown, and ConfirmDialogCallBack hides it and closes the
     * dialog on success. Does nothing when the fragment has no activity.
     */
    private fun showConfirmDialog() {
        activity?.let {
            val baseActivity = it as BaseActivity
            val group = it.findViewById<ViewGroup>(android.R.id.content)
            val dialogBinding = DialogConfirmPasswordBinding.inflate(layoutInflater)
            val builder = AlertDialog.Builder(it as Context)
            builder.setView(dialogBinding.root)
            val dialog = builder.create()
            dialogBinding.btnVerify.setOnClickListener {
                if (dialogBinding.etPassword.text.toString().isEmpty()) {
                    baseActivity.showErrorDialog(getString(R.string.error_req_Password))
                } else {
                    baseActivity.showProgressHUD()
                    UserRepository.deleteMyUser(dialogBinding.etPassword.text.toString(),
                        ConfirmDialogCallBack(baseActivity, dialog))
                }
            }
            dialog.show()
        }
    }

    /**
     * Shows the setup data from the previous update2FA call: the secret as text and a QR code from
     * a base64 PNG data URI. update2faResponse must hold a TwoFactorAuthResponse with data, since
     * both are force-unwrapped. The typed code goes to verifyOTPToEnable2FA.
     */
    private fun show2faEnableDialog() {
        activity?.let {
            val baseActivity = it as BaseActivity
            val group = it.findViewById<ViewGroup>(android.R.id.content)
            val dialogBinding = DialogSetup2faBinding.inflate(layoutInflater)
            val response = UserRepository.update2faResponse.value!! as TwoFactorAuthResponse
            val twoFA = response.data!!
            try {
                dialogBinding.tvSecurityCode.text = twoFA.secretCode
                // Strips the data URI prefix, ignoring case, so only the base64 payload is
                // decoded; flag 0 is Base64.DEFAULT.
                val base64Image = twoFA.qrCodeImage.replace("data:image/png;base64,", "", true)
                val imageBytes = Base64.decode(base64Image, 0)
                val decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
                dialogBinding.imgQrCode.setImageBitmap(decodedImage)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }

            dialogBinding.btnCopy.setOnClickListener {
                val clipboard: ClipboardManager =
                    baseActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip: ClipData = ClipData.newPlainText("secret", dialogBinding.tvSecurityCode.text)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(ATraderApp.appContext, getString(R.string.code_copied), Toast.LENGTH_SHORT)
                    .show()
            }
            val builder = AlertDialog.Builder(it as Context)
            builder.setView(dialogBinding.root)
            val dialog = builder.create()
            // Touching outside cancels the dialog, which fires the cancel listener below.
            dialog.setCanceledOnTouchOutside(true)
            dialogBinding.btnVerify.setOnClickListener {
                if (dialogBinding.etCode.text.toString().isEmpty()) {
                    baseActivity.showErrorDialog(getString(R.string.enter_empty_code))
                } else {
                    baseActivity.showProgressHUD()
                    UserRepository.verifyOTPToEnable2FA(dialogBinding.etCode.text.toString(),
                        Enable2faCallBack(dialog, this@SettingsFragment, baseActivity))
                }
            }
            // A cancelled dialog leaves 2FA off, so the already-toggled checkbox is reset from
            // AppManager. dismiss() in Enable2faCallBack does not trigger this listener.
            dialog.setOnCancelListener {
                this.update2faBtn()
            }
            dialog.show()
        }
    }

    /**
     * Requests the opposite of the current 2FA state, and an empty response means success. When
     * turning on, the setup dialog follows, and the flag is only set after the code is verified.
     * When turning off, the flag is cleared here. A non-empty response is an error text shown in a
     * dialog titled with the server name.
     */
    private fun update2fa() {
        val isEnabled = AppManager.instance.twoFactorAuthenticationEnabled
        ATraderApp.mainActivity.showProgressHUD()
        UserRepository.update2FA(!isEnabled, object : RequestCallBack {
            override fun onSuccess(response: String) {
                var response = response
                ATraderApp.mainActivity.hideProgressHUD()
                if (response.isEmpty()) {
                    if (!AppManager.instance.twoFactorAuthenticationEnabled) {
                        this@SettingsFragment.show2faEnableDialog()
                    } else {
                        AppManager.instance.twoFactorAuthenticationEnabled = false
                        this@SettingsFragment.update2faBtn()
                    }
                } else {
                    // Connection failures are recognised by this text, ignoring case, and replaced
                    // with the localized message; both callback classes below do the same.
                    if (response.contains("failed to connect to", true)) {
                        response = ATraderApp.appContext.getString(R.string.failed_connect_server)
                    }
                    AlertDialog.Builder(
                        ATraderApp.mainActivity as Context
                    )
                        .setTitle(AppManager.instance.currentServerName)
                        .setMessage(response)
                        .setPositiveButton(
                            android.R.string.ok
                        ) { dialog, which -> dialog.cancel() }
                        .show()
                }
            }

            // The progress HUD is hidden on both outcomes of the request before any error is
            // shown.
            override fun onFailure(error: Throwable) {
                ATraderApp.mainActivity.hideProgressHUD()
                AppManager.instance.showError(error, null)
            }
        })
    }

    /**
     * Public so Enable2faCallBack and the dialogs can push the AppManager flag into the checkbox.
     * Setting isChecked from code does not fire the click listener.
     */
    fun update2faBtn() {
        binding.chb2fa.isChecked = AppManager.instance.twoFactorAuthenticationEnabled
    }

    /**
     * Creates a fresh CryptographyManager and an encryption cipher for the named key, then shows
     * the prompt with that cipher. Success calls encryptAndStorePassword and an error calls
     * disableBiometricChb. Nothing is shown if the fragment has no activity.
     */
    fun showBiometricPrompt() {
        cryptographyManager = CryptographyManager()
        val secretKeyName = "biometric_ark_encryption_key"
        val cipher = cryptographyManager.getInitializedCipherForEncryption(secretKeyName)
        activity?.let {
            val biometricPrompt =
                BiometricPromptUtils.createBiometricPrompt(
                    it as AppCompatActivity,
                    ::encryptAndStorePassword,
                    ::disableBiometricChb
                )

            val promptInfo = BiometricPromptUtils.createPromptInfo(it as AppCompatActivity)

            biometricPrompt.authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))
        }
    }

    /**
     * Runs after a successful prompt. The saved "password" pref, or "" if none, is encrypted with
     * the cipher the prompt unlocked and stored under ciphertext_wrapper in the private
     * biometric_prefs file. Nothing is stored when the result carries no cipher.
     */
    private fun encryptAndStorePassword(authResult: BiometricPrompt.AuthenticationResult) {
        ATraderApp.prefs.push("isBiometricEnabled", true)
        authResult.cryptoObject?.cipher?.apply {
            val plaintext = ATraderApp.prefs.pull("password", "")
            val encryptedServerMessage =
                cryptographyManager.encryptData(plaintext, authResult.cryptoObject?.cipher!!)
            cryptographyManager.persistCiphertextWrapperToSharedPrefs(
                encryptedServerMessage,
                ATraderApp.appContext,
                "biometric_prefs",
                Context.MODE_PRIVATE,
                "ciphertext_wrapper"
            )
        }
    }

    /**
     * Whatever the error, the switch and the pref both go back to false.
     */
    private fun disableBiometricChb(errorString: String) {
        binding.chbBiometric.isChecked = false
        ATraderApp.prefs.push("isBiometricEnabled", false)
    }

    /**
     * The language tap target is built every time but shown only while ENABLE_2F_INTRO_SEEN is
     * unset. When it is dismissed, showIntroBtn2fa shows the 2FA target, and introScreenClicked
     * then sets the flag. setIntroTargetsView must return non-null or the !! throws.
     */
    private fun showIntro() {
        val title: String = ATraderApp.appContext.getString(R.string.language_intro_Tittle)
        val description: String =
            ATraderApp.appContext.getString(R.string.language_intro_Description)
        val tapTarget =
            ATraderApp.mainActivity.setIntroTargetsView(binding.spLanguage, title, description)!!
        if (!ATraderApp.prefs.pull("ENABLE_2F_INTRO_SEEN", false)) {
            // The 2FA intro follows the language intro
            ATraderApp.mainActivity.showIntroScreens(tapTarget, ::showIntroBtn2fa)
        }
    }

    private fun showIntroBtn2fa() {
        val title: String = ATraderApp.appContext.getString(R.string.enable_2fa_intro_Tittle)
        val description: String =
            ATraderApp.appContext.getString(R.string.enable_2fa_intro_Description)
        val tapTarget =
            ATraderApp.mainActivity.setIntroTargetsView(binding.chb2fa, title, description)!!
        if (!ATraderApp.prefs.pull("ENABLE_2F_INTRO_SEEN", false)) {
            ATraderApp.mainActivity.showIntroScreens(
                tapTarget,
                ::introScreenClicked
            )
        }
    }

    private fun introScreenClicked() {
        ATraderApp.prefs.push("ENABLE_2F_INTRO_SEEN", true)
    }

    /**
     * Tints the icons white in night mode and black otherwise, reading the same pref the theme
     * switch writes.
     */
    private fun setDarkMode() {
        val isNightMode = ATraderApp.prefs.pull("is_night_mode", false)
        if (isNightMode) {
            binding.ivchangePassword.setTint(R.color.white)
            binding.ivchangePasswordArrow.setTint(R.color.white)
            binding.ivDeleteProfileArrow.setTint(R.color.white)
            binding.ivDeleteProfile.setTint(R.color.white)
            binding.iv2fa.setTint(R.color.white)
            binding.ivFingerPrinter.setTint(R.color.white)
            binding.ivLanguage.setTint(R.color.white)
            binding.ivTheme.setTint(R.color.white)
            binding.ivKeepAwake.setTint(R.color.white)
            binding.ivOneClick.setTint(R.color.white)
            binding.ivSounds.setTint(R.color.white)
            binding.ivUpdateFrequency.setTint(R.color.white)
            binding.ivTnc.setTint(R.color.white)
            binding.ivTncArrow.setTint(R.color.white)
            binding.ivHelp.setTint(R.color.white)
            binding.ivHelpArrow.setTint(R.color.white)
            binding.ivPricacyPolicy.setTint(R.color.white)
            binding.ivPricacyPolicyArrow.setTint(R.color.white)
            binding.ivQuoteGrouping.setTint(R.color.white)
            binding.ivStickyScript.setTint(R.color.white)
            binding.ivProfilePasswordArrow.setTint(R.color.white)
        } else {
            binding.ivchangePassword.setTint(R.color.black)
            binding.ivchangePasswordArrow.setTint(R.color.black)
            binding.ivDeleteProfileArrow.setTint(R.color.black)
            binding.ivDeleteProfile.setTint(R.color.black)
            binding.iv2fa.setTint(R.color.black)
            binding.ivFingerPrinter.setTint(R.color.black)
            binding.ivLanguage.setTint(R.color.black)
            binding.ivTheme.setTint(R.color.black)
            binding.ivKeepAwake.setTint(R.color.black)
            binding.ivOneClick.setTint(R.color.black)
            binding.ivSounds.setTint(R.color.black)
            binding.ivUpdateFrequency.setTint(R.color.black)
            binding.ivTnc.setTint(R.color.black)
            binding.ivTncArrow.setTint(R.color.black)
            binding.ivHelp.setTint(R.color.black)
            binding.ivHelpArrow.setTint(R.color.black)
            binding.ivPricacyPolicy.setTint(R.color.black)
            binding.ivQuoteGrouping.setTint(R.color.black)
            binding.ivStickyScript.setTint(R.color.black)
            binding.ivProfilePasswordArrow.setTint(R.color.black)
        }
    }

    /**
     * Arabic reads right to left, so the row arrows point left; every other language gets right
     * arrows.
     */
    private fun setIconForLanguage() {
        val currentLanguage: String = AppManager.instance.currentLanguage()
        if (currentLanguage.equals("ar", ignoreCase = true)) {
            binding.ivProfilePasswordArrow.setImageResource(R.drawable.arrow_left)
            binding.ivchangePasswordArrow.setImageResource(R.drawable.arrow_left)
            binding.ivDeleteProfileArrow.setImageResource(R.drawable.arrow_left)
            binding.ivTncArrow.setImageResource(R.drawable.arrow_left)
            binding.ivHelpArrow.setImageResource(R.drawable.arrow_left)
            binding.ivPricacyPolicyArrow.setImageResource(R.drawable.arrow_left)
        } else {
            binding.ivProfilePasswordArrow.setImageResource(R.drawable.arrow_right)
            binding.ivchangePasswordArrow.setImageResource(R.drawable.arrow_right)
            binding.ivDeleteProfileArrow.setImageResource(R.drawable.arrow_right)
            binding.ivTncArrow.setImageResource(R.drawable.arrow_right)
            binding.ivHelpArrow.setImageResource(R.drawable.arrow_right)
            binding.ivPricacyPolicyArrow.setImageResource(R.drawable.arrow_right)
        }

    }

    /**
     * Member extension, usable only inside this fragment. colorRes is a color resource id,
     * resolved with the view's own context and applied as a single-color tint list.
     */
    fun ImageView.setTint(colorRes: Int) {
        ImageViewCompat.setImageTintList(
            this,
            ColorStateList.valueOf(ContextCompat.getColor(this.context, colorRes))
        )
    }

    /**
     * Returns an unstarted timer that ticks every 100 ms for 100 s (interval * 1000 ms) and
     * restarts itself in onFinish, so it runs until cancel() is called. type picks the direction;
     * a value other than "+" or "-" makes ticks do nothing.
     */
    private fun increaseIntegerOnTickAmount(
        view: EditText,
        count: Double,
        type: String,
        limit: Double
    ): CountDownTimer {
        var interval = 100L
        // Steps the amount on every tick while the button is held down
        val countDownTimer = object : CountDownTimer(
            interval * 1000,
            interval
        ) {
            override fun onTick(msUntilFinished: Long) {
                when (type) {
                    "+" -> {
                        increaseIntegerAmount(
                            view,
                            count,
                            limit
                        )
                    }
                    "-" -> {
                        decreaseIntegerAmount(
                            view,
                            count,
                            limit
                        )
                    }
                }
            }

            override fun onFinish() {
                start()
            }
        }
        return countDownTimer
    }

    /**
     * Adds count only when the field is non-empty and below limit, and an empty field is left
     * unchanged. Example: "1.00" plus BigDecimal(0.1) gives 1.1000000000000000055…, which is
     * written as "1.10". Public so IncreaseIntegerCountDownTimer can call it.
     */
    fun increaseIntegerAmount(
        view: EditText,
        count: Double,
        limit: Double
    ) {
        val txtNumber = view.text.toString()
        if ((txtNumber.isNotEmpty()) && (UtilsGeneral.doubleOrZero(txtNumber) < limit)) {
            // The field text is parsed through doubleOrZero, so text it cannot read counts as 0.0;
            // the "%.2f" output with Locale.US keeps the dot separator so the next tick
            // can parse it again.
            val wholeNumber = BigDecimal.valueOf(
                UtilsGeneral.doubleOrZero(txtNumber)
            ).add(
                BigDecimal(
                    count
                )
            )
            view.setText(
                String.format(
                    Locale.US,
                    "%.2f",
                    UtilsGeneral.doubleOrZero(wholeNumber)
                )
            )
        }
    }

    /**
     * Subtracts count while the value is above limit, and a result at or below zero is replaced by
     * limit. With limit 0.0, "0.05" gives -0.05, so "0.00" is written. "0.00" is not above 0.0, so
     * nothing changes.
     */
    fun decreaseIntegerAmount(
        view: EditText,
        count: Double,
        limit: Double
    ) {
        val txtNumber = view.text.toString()
        if ((txtNumber.isNotEmpty()) && (UtilsGeneral.doubleOrZero(txtNumber) > limit)) {
            val wholeNumber = BigDecimal.valueOf(
                UtilsGeneral.doubleOrZero(txtNumber)
            ).subtract(
                BigDecimal(
                    count
                )
            )

            if (wholeNumber.compareTo(BigDecimal.ZERO) <= 0) {
                view.setText(
                    String.format(
                        Locale.US,
                        "%.2f",
                        limit
                    )
                )
            } else {
                view.setText(
                    String.format(
                        Locale.US,
                        "%.2f",
                        UtilsGeneral.doubleOrZero(wholeNumber)
                    )
                )
            }
        }
    }

    /**
     * The profile row is shown only when the current server allows profile editing.
     */
    fun setProfileMenuVisibility() {
        if (this::binding.isInitialized) {
            if (ServersRepository.currentServer.enableEditProfile)
                binding.llProfile.visibility = View.VISIBLE
            else
                binding.llProfile.visibility = View.GONE
        }
    }

    /**
     * The delete-account row is shown only when the current user is a demo user.
     */
    fun setProfileDeleteMenuVisibility() {
        if (this::binding.isInitialized) {
            val currentUser = AppManager.instance.currentUser()
            if (currentUser.demo) {
                binding.llDeleteProfile.visibility = View.VISIBLE
            } else binding.llDeleteProfile.visibility = View.GONE
        }
    }
}

/**
 * Handles the delete-user request. An empty message closes the password dialog, any other message
 * appears in a new dialog titled with the server name, and a failure goes to AppManager.showError.
 * The HUD is hidden in all three cases.
 */
class ConfirmDialogCallBack(private val baseActivity: BaseActivity, private val alertDialog : AlertDialog) : RequestCallBack {
    override fun onSuccess(returnMessage: String) {
        baseActivity.hideProgressHUD()
        var message = returnMessage
        if (message.isEmpty()) {
            alertDialog.dismiss()
        } else {
            if (message.contains("failed to connect to", true)) message =
                ATraderApp.appContext.getString(R.string.failed_connect_server)
            val builder = AlertDialog.Builder(baseActivity)
            builder.setTitle(AppManager.getInstance().currentServerName)
                .setMessage(message)
                .setPositiveButton(
                    android.R.string.ok
                ) { dialog, _ -> dialog.cancel() }
                .show()
        }

    }

    override fun onFailure(throwable: Throwable) {
        baseActivity.hideProgressHUD()
        AppManager.getInstance().showError(throwable, null)
    }
}

/**
 * Handles verification of the setup code. Only an empty message marks 2FA enabled in AppManager
 * and re-syncs the fragment's checkbox. Otherwise the setup dialog stays open for another try, and
 * the message is shown over it.
 */
class Enable2faCallBack(private val alertDialog : AlertDialog, private val fragment: SettingsFragment, private val baseActivity: BaseActivity) : RequestCallBack {
    override fun onSuccess(returnMessage: String) {
        ATraderApp.mainActivity.hideProgressHUD()
        var message = returnMessage
        if (message.isEmpty()) {
            alertDialog.dismiss()
            AppManager.getInstance().twoFactorAuthenticationEnabled = true
            fragment.update2faBtn()
        } else {
            if (message.contains("failed to connect to", true)) message =
                ATraderApp.appContext.getString(R.string.failed_connect_server)
            val builder: AlertDialog.Builder =
                AlertDialog.Builder(ATraderApp.mainActivity)
            builder.setTitle(AppManager.getInstance().currentServerName)
                .setMessage(message)
                .setPositiveButton(
                    android.R.string.ok,
                    DialogInterface.OnClickListener { dialog, _ -> dialog.cancel() })
                .show()
        }
    }

    override fun onFailure(throwable: Throwable) {
        baseActivity.hideProgressHUD()
        AppManager.getInstance().showError(throwable, null)
    }
}

/**
 * Runs for Long.MAX_VALUE ms with the interval held at construction from a shared LongRef. Each
 * tick steps the field through the fragment, and onFinish resets the ref to 100.
 */
class IncreaseIntegerCountDownTimer(private val countDownInterval : Ref.LongRef, private val type : String, private val fragment: SettingsFragment, private val view : EditText, private val count : Double, private val limit : Double) : CountDownTimer(Long.MAX_VALUE, countDownInterval.element) {
    override fun onFinish() {
        countDownInterval.element = 100
    }

    override fun onTick(miliis: Long) {
        // Takes the seconds within the current minute of the remaining time. For 125000 ms, 125 s
        // minus 120 s leaves 5, which is ≤ 52. The ref then shrinks 100, 10, 1 and stops at 1,
        // with a restart after each division.
        if (TimeUnit.MILLISECONDS.toSeconds(miliis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(miliis)) <= 52) {
            if (countDownInterval.element > 1){
                countDownInterval.element /= 10
                start()
            }
        }
        // Any type other than "+" decrements.
        if (type == "+") {
            fragment.increaseIntegerAmount(view, count, limit)
        }else {
            fragment.decreaseIntegerAmount(view, count, limit)
        }
    }
}

/**
 * Saves the field as a Float under oneClickDefaultAmount after each edit, skipping empty text and
 * a lone ".". Other non-numeric text makes toFloat throw NumberFormatException.
 */
class OneClickAmountTextWatcher() : TextWatcher{
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        if (s.toString().length > 0 && s.toString() != "." ){
            ATraderApp.prefs.push("oneClickDefaultAmount", s.toString().toFloat())
        }
    }
}
