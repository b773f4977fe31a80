package com.lanredor.arktrader.view

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.View.OnClickListener
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.biometric.BiometricManager
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.AppConfig
import com.lanredor.arktrader.data.model.User
import com.lanredor.arktrader.data.model.realm.UnPwRealm
import com.lanredor.arktrader.data.repository.ServersRepository
import com.lanredor.arktrader.data.repository.UnPwRepository
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.databinding.AccountSummaryBinding
import com.lanredor.arktrader.databinding.ActivityMainBinding
import com.lanredor.arktrader.interfaces.TermsClickListener
import com.lanredor.arktrader.utils.InAppUpdate
import com.lanredor.arktrader.view.viewmodel.MainActivityViewModel
import com.bumptech.glide.Glide
import com.mikepenz.materialdrawer.model.ProfileDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.descriptionText
import com.mikepenz.materialdrawer.model.interfaces.iconRes
import com.mikepenz.materialdrawer.model.interfaces.iconUrl
import com.mikepenz.materialdrawer.model.interfaces.nameText
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import java.util.ArrayList
import java.util.Observer

class MainActivity: BaseActivity(), OnClickListener, Observer,TermsClickListener {

    var accountDetailsList : ArrayList<UnPwRealm> = UnPwRepository.accountDetailsList
        private set

    var activeIndex :Long = 0

    private lateinit var actionBarDrawerToggle: ActionBarDrawerToggle

    private var currentFragment: Fragment? = null

    private lateinit var summaryBinding: AccountSummaryBinding

    private lateinit var mainViewModel : MainActivityViewModel

    private lateinit var fadeinAnim: Animation

    private lateinit var toolBarText: TextView

    // push permission code
    private lateinit var notificationPermissionLauncher: ActivityResultLauncher<String>

    private lateinit var inAppUpdate: InAppUpdate

    override fun onCreate(savedInstanceState: Bundle?) {
        AppConfig.setActivityModes(this)
        super.onCreate(savedInstanceState)
        if (intent != null) {
            intent.action
        }
        if (intent != null) {
            intent.data
        }
        binding = ActivityMainBinding.inflate(layoutInflater)
        summaryBinding = binding.summaryInclude
        /*TODO check why is this check necessary*/
        val username: String = ATraderApp.prefs.pull("username", "")
        val password: String = ATraderApp.prefs.pull("password", "")
        if (username.isNullOrEmpty() || password.isNullOrEmpty() || UnPwRepository.accountDetailsList.isEmpty()) {
            openLogin()
            return
        }
        setContentView(binding.root)

        mainViewModel = ViewModelProvider(this).get(MainActivityViewModel::class.java)

        fadeinAnim = AnimationUtils.loadAnimation(this, R.anim.fadein)
        toolBarText = binding.toolbarTitle

        setSupportActionBar(binding.toolbar)

        //noinspection ConstantConditions
        var actionBar: ActionBar? = getSupportActionBar()
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar = supportActionBar
        actionBar?.setHomeButtonEnabled(true)
        actionBar = supportActionBar
        actionBar?.setDisplayShowTitleEnabled(false)

        actionBarDrawerToggle =
            ActionBarDrawerToggle(
                this, binding.root, binding.toolbar, R.string.material_drawer_open,
                R.string.material_drawer_close
            )

        val drawer: MaterialDrawerSliderView = binding.slider

        drawerManager = DrawerManager(drawer, savedInstanceState, this)
        drawerManager.setDrawer()
        setBottomNav()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, mQuotesFragment).commit()
        currentFragment = mQuotesFragment

        binding.ivSummaryIcon.setOnClickListener(this)
        binding.llSummary.setOnClickListener(this)

        binding.bottomNav.selectedItemId = R.id.item_quotes
        val biometricManager = BiometricManager.from(applicationContext)
        /*If setting to be displayed*/
        if (ATraderApp.prefs.pull("isFirstRun", true)) {
            ATraderApp.prefs.push("isFirstRun", false)
            if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS) {
                showBiometricAlert()
            }
        }
        showAfterLoginAlert()

        showRatingDialog()
        inAppUpdate = InAppUpdate(this)

        if ((!UserRepository.isLoggedOut || ATraderApp.prefs.pull("autoLogin", false)) && !ATraderApp.prefs.pull("pushPermissionAsked", false)) {
            notificationPermission()
        }
        if (AppManager.instance.isTermsAccepted)
            showIntro()
        setDrawerListener()
        UnPwRepository.setUsernamePwChangeListener()
        UnPwRepository.usernamePwLiveData.observe(this) { fillSideMenuAccountList() }
        setupStickyScripts()
    }

    private fun setDrawerListener() {
        binding.root.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
            override fun onDrawerOpened(drawerView: View) {
                if (drawerView == binding.slider)
                    showDrawerIntro()
            }

            override fun onDrawerClosed(drawerView: View) {
                if (drawerView == binding.slider)
                    drawerManager.headerView.selectionListShown = false
            }

            override fun onDrawerStateChanged(newState: Int) {}
        })
    }

    private fun showIntro() {
        if (!ATraderApp.prefs.pull("SUMMARY_ICON_INTRO_SEEN", false)) {
            setIntroTargetsView(binding.ivSummaryIcon,
                ATraderApp.appContext.getString(R.string.financial_standing_intro_Tittle),
                ATraderApp.appContext.getString(R.string.financial_standing_intro_Description)
            )!!.let { showIntroScreens(it, ::introScreenClicked) }
        }
    }

    private fun introScreenClicked() {
        ATraderApp.prefs.push("SUMMARY_ICON_INTRO_SEEN", true)
    }

    fun showDrawerIntro() {
        if (!ATraderApp.prefs.pull("HEADER_INTRO_SEEN", false)) {
            setIntroTargetsView(drawerManager.headerView,
                ATraderApp.appContext.getString(R.string.select_header_intro_Tittle),
                ATraderApp.appContext.getString(R.string.select_header_intro_Description)
            )!!.let { showIntroScreens(it, ::introHeaderClicked) }
        }
    }

    private fun introHeaderClicked() {
        ATraderApp.prefs.push("HEADER_INTRO_SEEN", true)
    }

    private fun notificationPermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            ATraderApp.prefs.push("pushPermissionAsked", true)

        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        inAppUpdate.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ATraderApp.REQUEST_INSTALL_PERMISSION) {
            if (packageManager.canRequestPackageInstalls())
                AppManager.instance.downloadAPK(ServersRepository.currentServer.androidURL)
            else
                Toast.makeText(this,"Permission denied. Cannot install the APK.", Toast.LENGTH_SHORT).show()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }



    fun fillSideMenuAccountList(){
        drawerManager.headerView.clear()
        var n = 0
        if (accountDetailsList.count() > 0) {
            activeIndex = 0
            var userCompanyName = ServersRepository.currentServer.companyName
            if (userCompanyName.isEmpty()) {
                userCompanyName = ATraderApp.prefs.pull("selectedServerName", "")
            }
            val user = UserRepository.accounts.lastOrNull { it.id == AppManager.instance.loggedInUserId } ?: User()
            val loggedInNameServer = "" + user.userName + " @ " + userCompanyName
            accountDetailsList.forEach { account_details ->
                val item = ProfileDrawerItem()
                val userToDisplay = UnPwRepository.getAccountDetailsFromID(account_details.id)
                if (userToDisplay != null) {
                    item.nameText = userToDisplay.accountString
                    item.descriptionText = userToDisplay.name+" - "+userToDisplay.server
                    val iconUrl = ServersRepository.instance.getServerByName(userToDisplay.server)
                        .companyLogo
                    if (iconUrl.isEmpty())
                        item.iconRes = R.drawable.ic_logo_small
                    else {
                        item.iconUrl = "https://trading-app.example/serials/mobilelogos/${iconUrl}"
                    }
                }
                item.isNameShown = true
                item.identifier = n.toLong()
                drawerManager.headerView.addProfile(item, n)
                if (account_details.name+" @ "+account_details.server == UnPwRepository.getLoggedInUserName())
                    activeIndex = item.identifier
                n += 1
            }
            if ((ATraderApp.prefs.pull("autoLogin", false))) {
                drawerManager.headerView.setActiveProfile(activeIndex, false)
            }
            else if (UnPwRepository.accountNameServerList
                    .contains(loggedInNameServer)
            )
            drawerManager.headerView.setActiveProfile(activeIndex, false)
            else {
                drawerManager.headerView.clear()
                addLoggedInProfileToMenu()
            }

        } else {
            addLoggedInProfileToMenu()
        }
    }
fun addLoggedInProfileToMenu() {
    var userCompanyName = ServersRepository.currentServer.companyName
    if (userCompanyName.isEmpty()) {
            userCompanyName = ATraderApp.prefs.pull("selectedServerName", "")
    }
    val user = UserRepository.accounts.lastOrNull { it.id == AppManager.instance.loggedInUserId }
        ?: AppManager.instance.currentUser()
    val userNameAndServer = "" + user.userName + " - " + userCompanyName
    drawerManager.headerView.currentProfileEmail.text = userNameAndServer
    drawerManager.headerView.currentProfileName.text = user.accountString()

    val userCompanyLogo = ServersRepository.currentServer.companyLogo
    Log.e("userNamesAdapter", "iconUrl https://trading-app.example/serials/mobilelogos/$userCompanyLogo")
    if (userCompanyLogo.isEmpty()) {
        drawerManager.headerView.currentProfileView.setImageResource(R.drawable.ic_logo_small)
    } else {
        Glide.with(applicationContext)
            .load("https://trading-app.example/serials/mobilelogos/$userCompanyLogo")
            .into(drawerManager.headerView.currentProfileView)
    }
}

    fun handleLoginClick(userName: String, password: String) {
        ATraderApp.prefs.push("username", userName)
        ATraderApp.prefs.push("password", password)
        showProgressHUD()
        performLogin()
    }
}
