/*
 * Drives the sign-in screen: it restores saved credentials and the chosen server, lets the user
 * pick a saved account or a proxy server, and passes user name and password to LoginViewModel. The
 * view model's success and error LiveData decide what follows: moving on to MainActivity, showing
 * an error, a 2FA code dialog or an email verification dialog, or retrying on the next balance
 * server. onCreate builds the binding, the view model and the account adapter. onResume registers
 * the server-list observer, which onPause removes again, sets up biometric sign-in, reads prefs
 * and wires every view through setUpViews. Server and proxy choices live in ServersRepository's
 * current server and are mirrored into prefs and JedisClient. Every login attempt blocks window
 * touches until one of the observers clears the flag.
 */
package com.lanredor.arktrader.view

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.JedisClient
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.global.AppConfig
import com.lanredor.arktrader.data.model.ProxyServer
import com.lanredor.arktrader.data.model.Server
import com.lanredor.arktrader.data.model.realm.SymbolRealm
import com.lanredor.arktrader.data.model.realm.UnPwRealm
import com.lanredor.arktrader.data.repository.ServersRepository
import com.lanredor.arktrader.data.repository.UnPwRepository
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.databinding.ActivityLoginBinding
import com.lanredor.arktrader.databinding.Dialog2faAuthBinding
import com.lanredor.arktrader.databinding.DialogVerificationBinding
import com.lanredor.arktrader.utils.BiometricPromptUtils
import com.lanredor.arktrader.utils.CiphertextWrapper
import com.lanredor.arktrader.utils.CryptographyManager
import com.lanredor.arktrader.utils.NotificationService
import com.lanredor.arktrader.view.adapter.ProxyServerDropDownAdapter
import com.lanredor.arktrader.view.adapter.UsernameDropDownAdapter
import com.lanredor.arktrader.view.viewmodel.LoginViewModel
import io.realm.kotlin.Realm
import java.util.Observable
import java.util.Observer
import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginActivity : BaseActivity() {

    /**
     * Created anew each time showBiometricPromptForDecryption runs, with performBiometricLogin and
     * authFailed as its callbacks.
     */
    private lateinit var biometricPrompt: BiometricPrompt
    private lateinit var promptInfo: BiometricPrompt.PromptInfo
    private lateinit var executor : Executor
    /**
     * Reads the stored ciphertext and builds the decryption cipher for biometric login.
     */
    private val cryptographyManager: CryptographyManager = CryptographyManager()

    //Login Variables
    private lateinit var loginViewModel: LoginViewModel
    /**
     * Assigned in onCreate; every view access below depends on that having run first.
     */
    private lateinit var loginBinding: ActivityLoginBinding
    private var mUsername: String = ""
    private var mPassword: String = ""
    /**
     * Starts true, is overwritten from the autoLogin pref in readDataFromPref (default true) and
     * then follows the remember checkbox.
     */
    private var mAutoLogin: Boolean = true

    //For the Accounts Dropdown
    var savedAccountNameList: ArrayList<String> =ArrayList<String>()
    /**
     * Dropdown for saved accounts; its row callbacks setAccountDetails and deleteUserFromDb
     * receive the row position.
     */
    private lateinit var userNamesAdapter: UsernameDropDownAdapter

    /**
     * Reads the biometric credential from the private biometric_prefs file; callers treat null as
     * nothing to decrypt and skip the prompt.
     */
    private fun getCiphertextWrapper(): CiphertextWrapper? {
        return cryptographyManager.getCiphertextWrapperFromSharedPrefs(
            applicationContext,
            "biometric_prefs",
            Context.MODE_PRIVATE,
            "ciphertext_wrapper"
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so the modes it sets are in place before the base
        // activity's own setup runs.
        AppConfig.setActivityModes(this)
        super.onCreate(savedInstanceState)

        loginBinding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(loginBinding.root)
        AppManager.getInstance().isJedisRunning = false
        // Initialize the ViewModel before observing it.
        loginViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)

        // The adapter is built over this list, and usernamePwObserver later refreshes it with
        // updateView when saved accounts change.
        savedAccountNameList = UnPwRepository.accountNameServerList
        userNamesAdapter =
            UsernameDropDownAdapter(
                this,
                savedAccountNameList,
                ::setAccountDetails,
                ::deleteUserFromDb
            )

        //Set Observers
        initObservers()
    }

    /**
     * Highlights the server field once for new users of the general app.
     */
    private fun showIntro() {
        // introShown limits the intro to one attempt per activity instance; the SERVER_INTRO pref,
        // set in introScreenClicked, stops it for good once the user taps through.
        if(!introShown) {
            introShown = true
            val serverIntroShown =ATraderApp.prefs.pull<Boolean>("SERVER_INTRO",false)
            if(!serverIntroShown) {
                val target = setIntroTargetsView(
                    loginBinding.textServer,
                    ATraderApp.appContext.getString(R.string.select_server_intro_Tittle),
                    ATraderApp.appContext.getString(R.string.select_server_intro_Description)
                )
                showIntroScreens(target!!, ::introScreenClicked)
            }
        }
    }

    var introShown:Boolean = false
    /**
     * Callback for the intro overlay; persisting the flag keeps showIntro from highlighting the
     * server field again on later launches.
     */
    internal fun introScreenClicked() {
        ATraderApp.prefs.push("SERVER_INTRO", true)
    }

    override fun onResume() {
        super.onResume()
        // Registered here and removed in onPause, so server-list updates only reach this screen
        // while it is in the foreground.
        NotificationService.getInstance().addObserver("com.lanredor.arktrader.GetServers",getServersObserver)

        // Restores the base URL of the last chosen server before any login request; it is empty
        // when none was saved.
        AppManager.getInstance().baseUrl = ATraderApp.prefs.pull("SELECTED_SERVER_URL","")
        hideKeyboardFrom(ATraderApp.appContext, loginBinding.etUsername)

        //Biometric Login
        val canAuthenticate = BiometricManager.from(applicationContext).canAuthenticate()
        // isFirstRun defaults to true, so biometric sign-in stays hidden until that pref has been
        // set to false.
        val isFirstLogin = ATraderApp.prefs.pull("isFirstRun",true)

        // All three must hold: hardware and enrolment report success, it is not the first run, and
        // the user has enabled biometrics.
        if ((canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS) && (!isFirstLogin) &&
            (ATraderApp.prefs.pull("isBiometricEnabled", false))) {
            //Show User Biometrics
            loginBinding.tvUseBiometrics.visibility = View.VISIBLE
            // Adds the underline while keeping the text's existing paint flags.
            loginBinding.tvUseBiometrics.paintFlags = loginBinding.tvUseBiometrics.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            // A tap only prompts when an encrypted credential exists; with no stored ciphertext it
            // does nothing.
            loginBinding.tvUseBiometrics.setOnClickListener {
                val ciphertextWrapper = getCiphertextWrapper()

                if (ciphertextWrapper != null) {
                    showBiometricPromptForDecryption()
                }
            }
            // While UserRepository.isLoggedOut is set, the prompt appears on its own without
            // waiting for a tap.
            if (UserRepository.isLoggedOut) {
                showBiometricPromptForDecryption()
            }
        }
        else {
            loginBinding.tvUseBiometrics.visibility = View.GONE
        }


        // Must run before setUpViews, which copies mAutoLogin into the remember checkbox and the
        // autoLogin pref.
        readDataFromPref()
        setUpViews()


        // Both branches refresh the server button; when the current server has no company name,
        // the saved selectedServerName is first copied into AppManager so the label can still show
        // it.
        if (!ServersRepository.getCurrentServer().companyName.equals("")) {
            setServerBtn()
        } else {
            AppManager.getInstance().currentServerName= ATraderApp.prefs.pull("selectedServerName","")
            setServerBtn()
        }

        // The proxy spinner can only be built once the server list is known; otherwise
        // getServersObserver builds it when the list arrives.
        if(ServersRepository.getInstance().getServersList().isNotEmpty()) {
            setupProxyServer()
        }
    }

    /**
     * Shows or hides the proxy selector for the current server. Unless a balance server is chosen,
     * it also makes sure one proxy is applied and fills the spinner with the chosen one on top.
     */
    private fun setupProxyServer() {
        val currentServer = ServersRepository.getCurrentServer()
        // Both checks stop here when the current server has no company name or no URL.
        if (currentServer.companyName.isNullOrEmpty() || currentServer.serverUrl.isNullOrEmpty()) return
        // A missing name counts as non-primary, so an unnamed proxy also makes the selector
        // visible with its dropdown icon. Example: proxies named Primary and Backup show the
        // selector; Primary alone hides it in a dedicated app and shows it without the icon
        // otherwise.
        val hasNonPrimaryProxy = currentServer?.proxyServers?.any { (it.name ?: "").lowercase() != "primary" } ?: false
        if(hasNonPrimaryProxy) {
            loginBinding.serverLayout.visibility = View.VISIBLE
            loginBinding.serverLayout.isEndIconVisible = true
        }else {
            if (ATraderApp.isDedicatedApp) {
                loginBinding.serverLayout.visibility = View.GONE
            } else {
                loginBinding.serverLayout.visibility = View.VISIBLE
                loginBinding.serverLayout.isEndIconVisible = false
            }
        }

        // When a balance server is already selected, the proxy selection is left as it is and the
        // spinner is not rebuilt.
        val balanceServerSelected = currentServer.balanceServers?.firstOrNull{it.selected == true }!= null
        if (!balanceServerSelected) {
            val selectedPrimaryProxyServer = currentServer.proxyServers?.firstOrNull{it.selected == true }
            // If no proxy is marked, the one named primary (any case) becomes the default; if
            // there is none, nothing is applied below.
            if(selectedPrimaryProxyServer == null) {
                val primaryProxyServer = currentServer.proxyServers?.firstOrNull{it.name.equals("primary", true) }
                primaryProxyServer?.selected = true
            }
            // Applying the selection persists it and clears the cached symbols, so this happens on
            // every pass through here that finds a selected proxy.
            currentServer.proxyServers?.firstOrNull{it.selected == true }?.let { setCurrentProxyServer(it) }

            // The comparator puts Primary first, then the stable descending sort on selected lifts
            // the chosen proxy to the top. Example: [Backup, Primary] with Backup selected becomes
            // [Primary, Backup] and then [Backup, Primary].
            val proxyServers = currentServer.proxyServers?.sortedWith(PrimaryFirstComparator())?.sortedByDescending { it.selected }
            if (!proxyServers.isNullOrEmpty()) {
                // Choosing a row applies that proxy through setCurrentProxyServer; the position
                // argument is not used.
                val proxyServerAdapter = ProxyServerDropDownAdapter(this, proxyServers) { selectedProxyServer, position ->
                    setCurrentProxyServer(selectedProxyServer)
                }
                loginBinding.spServers.adapter = proxyServerAdapter
            }
        }

        // Tapping the end icon opens the spinner's dropdown.
        loginBinding.serverLayout.setEndIconOnClickListener {
            loginBinding.spServers.performClick()
        }

        // In a dedicated app the server label does nothing on tap, so the server intro is only
        // offered in the general app.
        if (!ATraderApp.isDedicatedApp) {
            showIntro()
        }
    }

    /**
     * Marks the given proxy as the only selected one, matched by URL, and stores its URL in prefs.
     * It saves the server, makes it current, points JedisClient at it and then clears the symbol
     * cache. A null proxy stores an empty URL.
     */
    private fun setCurrentProxyServer(proxyServer: ProxyServer?) {
        val currentServer = ServersRepository.getCurrentServer()
        if (currentServer.companyName.isNullOrEmpty() || currentServer.serverUrl.isNullOrEmpty()) return
        val selectedProxyServerURL = proxyServer?.URL ?: ""
        currentServer.proxyServers?.forEach { it.selected = (it.URL == selectedProxyServerURL) }
        ATraderApp.prefs.push("SELECTED_PROXY_SERVER_URL", selectedProxyServerURL)
        // Written to shared prefs first and then made current, so both hold the same selection.
        ServersRepository.getInstance().addServerToSharedPref(currentServer)
        ServersRepository.getInstance().setCurrentServer(currentServer)
        // The Redis URL is set on an IO coroutine outside the activity's lifecycle, so it is not
        // cancelled if the activity is destroyed.
        CoroutineScope(Dispatchers.IO).launch {
            JedisClient.setRedisUrl(currentServer)
        }
        // updateSelectedProxyServer runs in lifecycleScope, and the spinner is closed only after
        // it completes.
        lifecycleScope.launch {
            updateSelectedProxyServer(currentServer).await()
            // Posting defers the close to the spinner's message queue, so it runs after the
            // current UI work finishes.
            loginBinding.spServers.post {
                // Close the spinner dropdown programmatically
                loginBinding.spServers.clearFocus()
                loginBinding.imageView.performClick()
            }
        }
    }

    /**
     * Returns a Deferred, so callers must await it before relying on the new proxy or on the empty
     * symbol cache.
     */
    private fun CoroutineScope.updateSelectedProxyServer(currentServer: Server) =
        async {
            // The repository is told about the new proxy before the symbols are deleted.
            ServersRepository.getInstance().updateSelectedProxy(currentServer)
            // The Realm instance is opened for this one write and closed right after it.
            val realm = Realm.open(ATraderApp.realmConfig)
            // Drop all cached symbols so they are reloaded from the new proxy
            realm.write {
                // TRUEPREDICATE matches every row, so the whole symbol table is cleared.
                val symbol = query(SymbolRealm::class, "TRUEPREDICATE")
                    .find()
                delete(symbol)
            }
            realm.close()
        }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume.
        NotificationService.getInstance().removeObserver("com.lanredor.arktrader.GetServers",getServersObserver)
    }

    /**
     * Runs when the GetServers notification fires. It refreshes the server label and, once servers
     * are known, the proxy selector; an empty list makes ATraderApp request the servers again.
     */
    private val getServersObserver = Observer{ o: Observable?, arg ->
        setServerBtn()
        if(ServersRepository.getInstance().getServersList().isNotEmpty()) {
            setupProxyServer()
        }else {
            ATraderApp.getServerList()
        }
    }
    /**
     * Shows the current server name on the label as "Server: <name>", points JedisClient at the
     * current server and refreshes the screen's buttons.
     */
    private fun setServerBtn() {
        var text: String
        text = AppManager.getInstance().currentServerName
        loginBinding.textServer.setText("Server: $text")
        JedisClient.setRedisUrl(ServersRepository.getCurrentServer())
        // Re-running setUpViews updates the register, real-account and separator views for the
        // newly chosen server.
        setUpViews()
    }

    /**
     * Wires every button to the current server's settings and fills the credential fields from
     * prefs. It runs from onResume and again from setServerBtn, so each run replaces the click
     * listeners with the same handlers.
     */
    private fun setUpViews() {
        val comanyName = ATraderApp.appContext.getString(R.string.COMPANY_NAME)

         // A non-empty COMPANY_NAME resource marks the build as dedicated; nothing here sets the
         // flag back to false.
         if (comanyName.isNotEmpty()) {
             //Dedicated apk
             ATraderApp.isDedicatedApp = true
         }

        loginBinding.textServer.setOnClickListener {
            // In a dedicated app the server label does nothing, so the server can't be changed
            // from here.
            if (ATraderApp.isDedicatedApp) {

            } else {
                val intent = Intent(this@LoginActivity, ServerListActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }

        loginBinding.btnLogin.setOnClickListener {
            // Every login from the button starts with no balance server selected;
            // switchToBalaceServer then picks one only if the error says the user is not
            // registered.
            ServersRepository.getCurrentServer().balanceServers?.forEach { it.selected = false }
            ServersRepository.getInstance().setCurrentServer(ServersRepository.getCurrentServer())
            onClickLogin()
        }

        // Opening forget password.
        loginBinding.tvForgetPassword.setOnClickListener {
            // Three routes: the external URL opened in a browser, the same URL shown in
            // RegisterRealActivity, or ResetPasswordActivity when no URL is configured.
            if (ServersRepository.getCurrentServer().externalForgetPW.isNotEmpty()) {
                //open the URL.
                if (ServersRepository.getCurrentServer().isExternalForgetPW) {
                    var forgotPasswordURL = ServersRepository.getCurrentServer().externalForgetPW
                    if (!forgotPasswordURL.startsWith("http://") && !forgotPasswordURL.startsWith("https://")) {
                        forgotPasswordURL = "http://$forgotPasswordURL"
                    }
                    val intentBuilder = Intent(Intent.ACTION_VIEW, Uri.parse(forgotPasswordURL))
                    // startActivity throws when no app can handle the intent, and that case is
                    // reported with a short error toast.
                    try {
                        this@LoginActivity.startActivity(intentBuilder)
                    } catch (e: java.lang.Exception) {
                        Toast.makeText(ATraderApp.appContext, getString(R.string.error), Toast.LENGTH_SHORT).show()
                    }
                } else {
                    val intent = Intent(this@LoginActivity, RegisterRealActivity::class.java)
                    intent.putExtra("URL", ServersRepository.getCurrentServer().externalForgetPW)
                    intent.putExtra("AppendDetails", "false")
                    // The title is passed as a string resource id, not as text.
                    intent.putExtra("IntentTitle", R.string.forget_password)
                    this@LoginActivity.startActivity(intent)
                }

            } else {
                val intent = Intent(this@LoginActivity, ResetPasswordActivity::class.java)
                startActivity(intent)
            }
        }

        loginBinding.btnReal.setOnClickListener {
            onClickReal()
        }

        // The real-account button appears only when the server provides a realAccountURL.
        if (ServersRepository.getCurrentServer().realAccountURL.isNotEmpty()) {
            loginBinding.btnReal.visibility = View.VISIBLE
        }else{
            loginBinding.btnReal.visibility = View.GONE
        }

        // A demoParentUserID of "-1" (any case) hides registration.
        if (ServersRepository.getCurrentServer().demoParentUserID.equals("-1", true)){
            loginBinding.registerBtn.visibility = View.GONE
        }else{
            loginBinding.registerBtn.visibility = View.VISIBLE
        }

        // The "or" separator is hidden only when both registration and the real-account button are
        // hidden.
        if (ServersRepository.getCurrentServer().demoParentUserID.equals("-1", true)&& ServersRepository.getCurrentServer().realAccountURL.isEmpty()) {
            loginBinding.tvOr.visibility = View.GONE
        }else {
            loginBinding.tvOr.visibility = View.VISIBLE
        }


        loginBinding.registerBtn.setOnClickListener {
            // Same three-way choice as for a forgotten password: a browser, RegisterRealActivity,
            // or the built-in RegisterActivity.
            if (ServersRepository.getCurrentServer().externalDemoURL.isNotEmpty()) {
                //open the URL.
                if (ServersRepository.getCurrentServer().isExternalDemoURL) {
                    val demoURL = ServersRepository.getCurrentServer().externalDemoURL
                    var demoURLFUll: String
                    demoURLFUll = if (!demoURL.startsWith("http://") && !demoURL.startsWith("https://")) {
                        "http://$demoURL" // Default to http
                    } else {
                        demoURL
                    }

                    val intentBuilder = Intent(Intent.ACTION_VIEW, Uri.parse(demoURLFUll))
                    try {
                        startActivity(intentBuilder)
                    } catch (e: java.lang.Exception) {
                        Toast.makeText(ATraderApp.appContext, getString(R.string.error), Toast.LENGTH_SHORT).show()
                    }
                } else {

                    val intent = Intent(this@LoginActivity, RegisterRealActivity::class.java)
                    intent.putExtra("URL", ServersRepository.getCurrentServer().externalDemoURL)
                    intent.putExtra("AppendDetails", "false")
                    intent.putExtra("IntentTitle", R.string.register_demo)
                    this@LoginActivity.startActivity(intent)
                }

            } else {



                // Built-in registration opens only once servers have been fetched, passing the
                // current server's demoParentUserID; until then an alert asks the user to wait.
                if(AppManager.getInstance().serversFetched) {
                    val intent = Intent(this@LoginActivity, RegisterActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra("ParentID", ServersRepository.getCurrentServer().demoParentUserID)
                    startActivity(intent)
                }else{
                    AlertDialog.Builder(this@LoginActivity)
                        .setTitle(ATraderApp.prefs.pull<String>("selectedServerName","Sample Broker Demo"))
                        .setMessage(getString(R.string.wait_server_alert))
                        .setPositiveButton(android.R.string.ok, DialogInterface.OnClickListener { dialog, whichButton -> }).show()
                }

            }
        }

        // The checkbox shows mAutoLogin and the pref is written straight away, so autoLogin is
        // always stored once this screen has been set up.
        loginBinding.chbRemember.isChecked = mAutoLogin
        ATraderApp.prefs.push("autoLogin", mAutoLogin)
        // Each toggle is saved at once, not only when the user logs in.
        loginBinding.chbRemember.setOnCheckedChangeListener { _, isChecked->
            mAutoLogin = isChecked
            ATraderApp.prefs.push("autoLogin", mAutoLogin)
        }

        loginBinding.etPassword.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                return when {
                    // Only the key-down half of Enter starts a login, and returning true consumes
                    // it; the key-up and all other keys fall through as unhandled.
                    event!!.action == KeyEvent.ACTION_DOWN &&
                            keyCode == KeyEvent.KEYCODE_ENTER -> {

                        loginBinding.etPassword.clearFocus()
                        loginBinding.etPassword.isCursorVisible = false
                        // The keyboard is hidden through whichever view still holds focus after
                        // the password field has given it up.
                        currentFocus?.let { view ->
                            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                            imm?.hideSoftInputFromWindow(view.windowToken, 0)
                        }

                        onClickLogin()
                        true
                    }
                    else -> false
                }
            }
        })

        // Registered before the fields are filled below. Filling the user name runs the watcher,
        // which clears the password, so the password has to be set after the user name.
        setupUnPwFields()


        // The user name is filled when either remember or biometrics is on, the password only when
        // remember is on and biometrics is off. Example: with both on, the user name appears and
        // the password field stays empty for the biometric path.
        if (ATraderApp.prefs.pull<Boolean>("autoLogin",false) || ATraderApp.prefs.pull<Boolean>("isBiometricEnabled",false)) {
            loginBinding.etUsername.setText(ATraderApp.prefs.pull<String>("username",""))
        }
        if (ATraderApp.prefs.pull<Boolean>("autoLogin",false) && !ATraderApp.prefs.pull<Boolean>("isBiometricEnabled",false)) {
            loginBinding.etPassword.setText(ATraderApp.prefs.pull<String>("password",""))
        }
    }

    /**
     * Connects the user-name field to saved accounts: typing clears the password, an exact saved
     * name fills the password and server label, and a touch at the arrow end opens the dropdown.
     */
    private fun setupUnPwFields() {
        //Set Observer for Account Name Change
        loginBinding.etUsername.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                // Any edit wipes the password so it never stays paired with a different user name.
                loginBinding.etPassword.text?.clear()
            }

            override fun afterTextChanged(p0: Editable?) {
                // Only an exact entry of savedAccountNameList fills the password and the server
                // label.
                if (savedAccountNameList.contains(p0.toString())) {
                    val unPwRealm = UnPwRepository.getAccountDetails(p0.toString())
                    if (unPwRealm != null) {
                        loginBinding.etPassword.setText(unPwRealm.password)
                        loginBinding.textServer.setText(unPwRealm.server)
                    }
                }
            }
        })
        loginBinding.etUsername.setAdapter(userNamesAdapter)

        // Open the accounts dropdown when the arrow area is touched.
        loginBinding.etUsername.setOnTouchListener(View.OnTouchListener {
                view, motionEvent ->
            val isArEnabled = AppManager.getInstance().currentLanguage().equals("ar", true)
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                if(isArEnabled)
                {
                    // Hit test on the raw X position: with a field 600 pixels wide, a touch below
                    // 120 counts in Arabic, and one at 500 or more counts otherwise.
                    if (motionEvent.rawX < view.width / 5) { // Check if the touch event occurred on the drawableStart area
                        //Open the Accounts DropDown
                        if(UnPwRepository.accountNameList.size>0){
                            // Filtering with an empty string lists every saved account instead of
                            // only those matching the typed text.
                            if (loginBinding.etUsername.text!= null && loginBinding.etUsername.text!!.length>0) {
                                userNamesAdapter.getFilter().filter("")
                            }
                            loginBinding.etUsername.showDropDown()
                        }
                        // Returning true consumes the touch, so the field's own touch handling
                        // does not run for it.
                        return@OnTouchListener true
                    }
                }else{
                    if (motionEvent.rawX >= view.width * 5 / 6) { // Check if the touch event occurred on the drawableEnd area
                        if(UnPwRepository.accountNameList.size>0){
                            if (loginBinding.etUsername.text!= null && loginBinding.etUsername.text!!.length>0) {
                                userNamesAdapter.getFilter().filter("")
                            }
                            loginBinding.etUsername.showDropDown()
                        }
                        return@OnTouchListener true
                    }
                }
            }
            false // Return false if the event was not handled
        })

        UnPwRepository.setUsernamePwChangeListener()

    }

    /**
     * Dropdown callback. It loads the saved account at this position into the fields, restores
     * that account's server with its saved balance or proxy choice, and makes it current. The
     * position indexes UnPwRepository.unPwRealmList; userName is not used.
     */
    fun setAccountDetails(userName: String, position: Int) {
        val id = UnPwRepository.unPwRealmList[position].id
        // Setting the name runs the text watcher, which clears the password; the password is
        // filled again just below.
        loginBinding.etUsername.setText(UnPwRepository.unPwRealmList[position].name)
        val unPwRealm = UnPwRepository.getAccountDetailsFromID(id)
        if (unPwRealm != null) {
            loginBinding.etPassword.setText(unPwRealm.password)
            loginBinding.textServer.setText(unPwRealm.server)
            val server =
                ServersRepository.getInstance().getServerByName(unPwRealm.server)
            // A saved balance server URL takes precedence. Otherwise the saved proxy URL is
            // matched, falling back to the proxy named primary. With neither saved, the server's
            // flags are left as they are.
            if (unPwRealm.balanceServerUrl.isNullOrBlank()) {
                if (!unPwRealm.proxyServerUrls.isNullOrBlank()) {
                    val savedProxyServer = server.proxyServers?.firstOrNull {
                        it.URL == unPwRealm.proxyServerUrls
                    }
                    if (savedProxyServer == null) {
                        server.proxyServers?.firstOrNull {
                            it.name.equals("primary", true)
                        }?.selected = true
                    } else {
                        server.proxyServers?.forEach { it.selected = (it.URL == savedProxyServer.URL) }
                    }
                }
            } else
                server.balanceServers?.forEach { it.selected = (it.URL == unPwRealm.balanceServerUrl) }
            // setupProxyServer then rebuilds the spinner for the restored server.
            ServersRepository.getInstance().setCurrentServer(server)
            setupProxyServer()
        }
        loginBinding.etUsername.dismissDropDown()
        // Runs even when no saved record was found, pointing Redis at whichever server is current.
        JedisClient.setRedisUrl(ServersRepository.getCurrentServer())
    }

    /**
     * The record is looked up by position and deleted by its id on an IO coroutine.
     */
    fun deleteUserFromDb(userName: String, position: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            val id = UnPwRepository.unPwRealmList[position].id
            UnPwRepository.deleteUserFromDb(id)
        }
    }

    /**
     * Registers the three LiveData observers tied to this activity's lifecycle; the first two are
     * where touches are released after a login attempt.
     */
    private fun initObservers() {
        // Create the observer which updates the UI.
        val loginResponseObserver =  androidx.lifecycle.Observer<Boolean> { isLoggedIn ->
            if (isLoggedIn && !UserRepository.isLoggedOut) {
                // Reached only when login succeeded and isLoggedOut is false; the remember choice
                // is stored once more as the screen closes.
                openActivityWithFinish(MainActivity::class.java, false)
                hideProgressHUD()
                this.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                ATraderApp.prefs.push("autoLogin",loginBinding.chbRemember.isChecked)

            }
        }

        loginViewModel.loginResponseLiveData.observe(this, loginResponseObserver)

        // Create the observer which updates the UI.
        val errorLoginResponseObserver =  androidx.lifecycle.Observer<String> { errorString ->
            if (errorString.isNotEmpty()) {
                // Any non-empty error ends the attempt: the progress indicator goes away and
                // touches are allowed again before the message is handled.
                hideProgressHUD()
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                // An OTP request reuses the typed credentials in the 2FA dialog instead of showing
                // an error.
                if(errorString.contains("Required OTP verification",true)) {
                    //Show2FA Authentication Required
                    val username = loginBinding.etUsername.text.toString()
                    val password = loginBinding.etPassword.text.toString()
                    show2faAuthDialog(username,password)
                }else{

                    // These two checks are case-sensitive; only those exact texts keep autoLogin,
                    // and any other error turns it off.
                    if(!errorString.contains("Invalid OTP",false) && !errorString.contains("Invalid username or password",false)) {
                        //Not show2FA Authentication Error
                        ATraderApp.prefs.push("autoLogin",false)
                    }

                    // On "username is not registered" the login is retried on the next balance
                    // server; when a retry starts, no error is shown.
                    if (errorString.contains("username is not registered", true)) {
                        val balanceServers = ServersRepository.getCurrentServer().balanceServers
                        if (!balanceServers.isNullOrEmpty()) {
                            if (switchToBalaceServer()) return@Observer
                        }
                    }

                    // Network errors are mapped to localized texts in order. For example, a
                    // message containing "Unable to resolve host" becomes bad_connection, and one
                    // with "failed to connect to" becomes failed_connect_server.
                    var errorText = if (errorString.contains("failed to connect to", true)) {
                        ATraderApp.appContext.getString(R.string.failed_connect_server)
                    } else errorString
                    errorText = if (errorText.contains("unexpected end of stream", true)) {
                        ATraderApp.appContext.getString(R.string.bad_connection)
                    } else errorText
                    errorText = if (errorText.contains("unable to resolve", true)) {
                        ATraderApp.appContext.getString(R.string.bad_connection)
                    } else errorText
                    // Marks the session as logged out and drops the Redis subscription, so a late
                    // success from this attempt is ignored by the login observer.
                    UserRepository.isLoggedOut = true
                    JedisClient.unSubscribe()

                    // Titled with the saved server name, or login_error_title when none is stored;
                    // pressing yes after "Email not verified" opens the verification dialog.
                    val alertDialog =
                        AlertDialog.Builder(this@LoginActivity).setTitle(
                            ATraderApp.prefs.pull<String>("selectedServerName", getString(R.string.login_error_title))).setMessage(errorText)
                            .setPositiveButton(
                                android.R.string.yes,
                                DialogInterface.OnClickListener { dialog, whichButton ->
                                    if (errorString.equals("Email not verified", true)) {
                                        showVerifyDialog()
                                    }
                                }).show()
                }
            }
        }

        loginViewModel.errorLoginResponseLiveData.observe(this, errorLoginResponseObserver)

        // Create the observer which updates the UI.
        val usernamePwObserver =  androidx.lifecycle.Observer<List<UnPwRealm>> { listUnPwRealm ->
            userNamesAdapter.updateView(UnPwRepository.accountNameServerList)
            // Clears both fields when the typed name, paired with the current server as "name @
            // server", is no longer saved. Example: user trader1 on server Demo is kept only while
            // "trader1 @ Demo" is listed.
            var username= loginBinding.etUsername.text.toString()
            var servername=ServersRepository.getCurrentServer().companyName
            // An empty company name falls back to the saved selectedServerName.
            if(servername.length==0) {
                servername = ATraderApp.prefs.pull("selectedServerName","")
            }
            if(!UnPwRepository.accountNameServerList.contains("$username @ $servername"))
            {
                loginBinding.etUsername.text?.clear()
                loginBinding.etPassword.text?.clear()
            }
        }

        UnPwRepository.usernamePwLiveData.observe(this, usernamePwObserver)
    }

    /**
     * Moves the selection to the next balance server and starts a new login, returning true when
     * one was started. Example: [A selected, B, C] makes B selected and retries. With C selected,
     * C is cleared and false comes back so the error is shown. With none selected, A is chosen.
     */
    private fun switchToBalaceServer(): Boolean {
        val balanceServers = ServersRepository.getCurrentServer().balanceServers
        balanceServers?.let { balanceServersList ->
            var selectedIndex = -1
            // Only the first selected entry is handled, because the loop returns while handling
            // it.
            for ((index, server) in balanceServersList.withIndex()) {
                if (server.selected == true) {
                    server.let {
                        if (selectedIndex == -1) {
                            if (it.selected == true) {
                                it.selected = false
                                selectedIndex = index
                            }
                        }
                        // A next entry exists only while the selected index is below the last
                        // index.
                        if (selectedIndex != -1 && balanceServersList.size - 1 > selectedIndex) {
                            balanceServersList[selectedIndex + 1].selected = true
                            ServersRepository.getInstance()
                                .setCurrentServer(ServersRepository.getCurrentServer())
                            onClickLogin()
                            return true
                        }
                    }
                    // Reached when the selected server was the last one.
                    return false
                }
            }
        }
        // No balance server selected yet: start with the first one
        balanceServers?.firstOrNull()?.selected = true
        // Setting the current server again applies the changed flag before the retry.
        ServersRepository.getInstance().setCurrentServer(ServersRepository.getCurrentServer())
        onClickLogin()
        return true
    }

    /**
     * Lets the user resend the email token or verify it. Both buttons need an email, and verify
     * also needs a token, before UserRepository is called; VerifyDialogCallback closes the dialog
     * on success.
     */
    private fun showVerifyDialog() {
        val viewGroup = findViewById<ViewGroup>(android.R.id.content)
        val dialogBinding = DialogVerificationBinding.inflate(layoutInflater)
        val builder = AlertDialog.Builder(this).setView(dialogBinding.root)
        val alertDialog = builder.create()

        dialogBinding.btnResend.setOnClickListener {
            if(dialogBinding.etEmail.text.toString().length==0){
                showErrorDialog(getString(R.string.error_req_Email))
                return@setOnClickListener
            }
            // The indicator is hidden again in both resend callbacks.
            showProgressHUD()
            // Make call to resend Token.
            UserRepository.resendToken(dialogBinding.etEmail.text.toString(), object : RequestCallBack {
                override fun onSuccess(message: String) {
                    hideProgressHUD()
                }

                override fun onFailure(error: Throwable) {
                    hideProgressHUD()
                    showErrorDialog(error.message ?: error.toString())
                }
            })
        }

        dialogBinding.btnVerify.setOnClickListener {
            if(dialogBinding.etEmail.text.toString().length==0){
                showErrorDialog(getString(R.string.error_req_Email))
                return@setOnClickListener
            }
            if(dialogBinding.etToken.text.toString().length==0){
                showErrorDialog(getString(R.string.error_req_Token))
                return@setOnClickListener
            }
            // The callback hides the indicator and either shows the returned message or dismisses
            // this dialog.
            showProgressHUD()

            // Make call to Verify Email.
            UserRepository.verifyEmail(dialogBinding.etEmail.text.toString(), dialogBinding.etToken.text.toString(), VerifyDialogCallback(this, alertDialog))
        }

        alertDialog.show()
    }

    /**
     * Validates the two fields, saves the remember choice, blocks touches and hands the
     * credentials to the view model. An empty user name is reported first, so with both fields
     * empty only that warning appears.
     */
    fun onClickLogin() {
        val username = loginBinding.etUsername.text.toString()
        val password = loginBinding.etPassword.text.toString()
        if (username.length == 0) {
            Toast.makeText(
                ATraderApp.appContext,
                this@LoginActivity.getString(R.string.empty_username_warning),
                Toast.LENGTH_SHORT
            ).show()

        return
          }
        else if (password.length == 0) {
            Toast.makeText(
                ATraderApp.appContext,
                this@LoginActivity.getString(R.string.empty_password_warning),
                Toast.LENGTH_SHORT
            ).show()
        return}

        ATraderApp.prefs.push("autoLogin", loginBinding.chbRemember.isChecked)
        showProgressHUD()
        // Touches stay blocked until a login result or error reaches the observers set up in
        // initObservers.
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        hideKeyboardFrom(ATraderApp.appContext, loginBinding.etUsername)
        hideKeyboardFrom(ATraderApp.appContext, loginBinding.etPassword)
        loginViewModel.handleLoginClick(username, password)

    }

    /**
     * Opens the real-account page in a browser when isExternalRealURL is set, or inside
     * RegisterRealActivity otherwise.
     */
    fun onClickReal() {
        if (ServersRepository.getCurrentServer().isExternalRealURL) {
            //open the URL.
            var realURL = ServersRepository.getCurrentServer().realAccountURL
            // Same scheme rule as the other external links.
            realURL = if (!realURL.startsWith("http://") && !realURL.startsWith("https://")) {
                "http://$realURL" // Default to http
            } else {
                realURL
            }
            val intentBuilder = Intent(Intent.ACTION_VIEW, Uri.parse(realURL))
            try {
                this@LoginActivity.startActivity(intentBuilder)
            } catch (e: java.lang.Exception) {
                Toast.makeText(ATraderApp.appContext, getString(R.string.error), Toast.LENGTH_SHORT).show()
            }
        } else {
            val intent = Intent(this@LoginActivity, RegisterRealActivity::class.java)
            intent.putExtra("URL", ServersRepository.getCurrentServer().realAccountURL)
            intent.putExtra("AppendDetails", "false")
            intent.putExtra("IntentTitle", R.string.real_account)
            this@LoginActivity.startActivity(intent)
        }
    }

    // Read saved user name, password and auto-login flag
   fun readDataFromPref(){
       // autoLogin defaults to true here while other readers default it to false; setUpViews
       // stores this value, so they see it afterwards.
       mUsername = ATraderApp.prefs.pull("username","")
       mPassword = ATraderApp.prefs.pull("password","")
       mAutoLogin = ATraderApp.prefs.pull("autoLogin",true)
    }

    /**
     * Asks for the OTP code and retries the login with the credentials captured when the OTP error
     * arrived; the result comes back through the same LiveData observers. The dialog is shown
     * through lifecycleScope on the main dispatcher.
     */
    private fun show2faAuthDialog(username: String, password: String) {
        val viewGroup = findViewById<ViewGroup>(android.R.id.content)
        val dialogBinding = Dialog2faAuthBinding.inflate(layoutInflater)
        val builder = AlertDialog.Builder(this).setView(dialogBinding.root)
        val alertDialog = builder.create()

        dialogBinding.btnVerify.setOnClickListener {
            if(dialogBinding.etCode.text.toString().length==0){
                showErrorDialog(getString(R.string.enter_empty_code))
                return@setOnClickListener
            }
            showProgressHUD()
            // Blocked like a normal login, and released by the same observers.
            this.window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
            hideKeyboardFrom(ATraderApp.appContext, loginBinding.etUsername)
            hideKeyboardFrom(ATraderApp.appContext, loginBinding.etPassword)

            loginViewModel.loginOTP(username, password, dialogBinding.etCode.text.toString())
        }
        lifecycleScope.launch {
            showAlertDialogOnMain(alertDialog)
        }
    }

    /**
     * Dialogs must be shown on the main thread, so this is callable from any coroutine context.
     */
    private suspend fun showAlertDialogOnMain(alertDialog: AlertDialog) =
         withContext(Dispatchers.Main) { alertDialog.show() }

    // Call this method to start the biometric authentication
    private fun showBiometricPromptForDecryption() {
        // The cipher is initialised with the stored initialization vector and the key named below,
        // then bound to the prompt through a CryptoObject. Success calls performBiometricLogin and
        // errors go to authFailed; without stored ciphertext nothing is shown.
        val ciphertextWrapper = getCiphertextWrapper()
        if (ciphertextWrapper != null) {
            val secretKeyName = "biometric_ark_encryption_key"
            val cipher = cryptographyManager.getInitializedCipherForDecryption(
                secretKeyName, ciphertextWrapper.initializationVector
            )

            biometricPrompt = BiometricPromptUtils.createBiometricPrompt(this, ::performBiometricLogin, ::authFailed)
            val promptInfo = BiometricPromptUtils.createPromptInfo(this)
            biometricPrompt.authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))
        }
    }


    // Show biometric authentication error
    internal fun authFailed(errorString: String)
    {
        Toast.makeText(this, errorString, Toast.LENGTH_SHORT).show()
    }

    /**
     * Decrypts the stored ciphertext with the cipher unlocked by the prompt, saves the result as
     * the password pref and logs in with the saved user name. It stops when the result carries no
     * cipher, and an empty user name or password shows password_store_error instead.
     */
    private fun decryptAndStorePassword(authResult: BiometricPrompt.AuthenticationResult) {
        val ciphertextWrapper = getCiphertextWrapper()
        if (ciphertextWrapper != null) {
            val cipher = authResult.cryptoObject?.cipher ?: return

            val plaintext = cryptographyManager.decryptData(ciphertextWrapper.ciphertext, cipher)
            ATraderApp.prefs.push("password",plaintext)
            val username = ATraderApp.prefs.pull<String>("username","")
            if(username.isNotEmpty() && plaintext.isNotEmpty()) {
                showProgressHUD()
                loginViewModel.handleLoginClick(username, plaintext)
            }else{
                Toast.makeText(this, getString(R.string.password_store_error), Toast.LENGTH_SHORT).show()
            }

        }
    }

    /**
     * The password comes from the saved account whose name matches the typed user name, not from
     * the authentication result; with no such account nothing happens.
     */
    internal fun performBiometricLogin(authResult: BiometricPrompt.AuthenticationResult) {
        val unPwRepository = UnPwRepository
        val unPwRealm = unPwRepository.getAccountDetails(loginBinding.etUsername.text.toString())
        if (unPwRealm != null) {
            loginBinding.etPassword.setText(unPwRealm.password)
            val username= loginBinding.etUsername.text.toString()
            val password = unPwRealm.password
            showProgressHUD()
            this.window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
            hideKeyboardFrom(ATraderApp.appContext, loginBinding.etUsername)
            hideKeyboardFrom(ATraderApp.appContext, loginBinding.etPassword)
            loginViewModel.handleLoginClick(username, password)
        }
    }
}

/**
 * Holds the activity for its progress indicator and keeps the verification dialog so it can be
 * closed on success.
 */
class VerifyDialogCallback(val activity: LoginActivity, private val alertDialog: AlertDialog ) : RequestCallBack {
    override fun onSuccess(message: String) {
        activity.hideProgressHUD()
        // An empty message means success; any non-empty text is treated as an error to display,
        // and the verify dialog stays open so the user can retry.
        if (message.isNotEmpty()) {
            var errorContent: String = message
            // A raw connection failure is replaced with a localized message.
            if (errorContent.contains("failed to connect to", ignoreCase=true)) {
                errorContent =  ATraderApp.appContext.getString(R.string.failed_connect_server)
            }

            // The error popup is titled with the current server name and closes only itself.
            AlertDialog.Builder(activity)
                .setTitle(AppManager.instance.currentServerName)
                .setMessage(errorContent)
                .setPositiveButton(android.R.string.ok) { dialog, _ ->
                    dialog.cancel()
                }
                .show()
        } else {
            alertDialog.dismiss()
        }
    }

    /**
     * The progress indicator must be hidden on both paths, or it stays on screen.
     */
    override fun onFailure(th: Throwable) {
        activity.hideProgressHUD()
        AppManager.instance.showError(th, null)
    }
}

// Orders servers named "Primary" ahead of the others
class PrimaryFirstComparator : kotlin.Comparator<ProxyServer> {
 /**
  * Example: compare(Primary, Backup) gives compareValues(false, true), a negative result, so
  * Primary comes first; compare(Backup, Primary) is positive.
  */
 override fun compare(a: ProxyServer, b: ProxyServer): Int {
  // Arguments are swapped so true sorts before false; names other than "Primary" compare equal and
  // keep their relative order in a stable sort.
  return kotlin.comparisons.compareValues(
   b.name.equals("Primary", ignoreCase = true),
   a.name.equals("Primary", ignoreCase = true)
  )
 }
}
