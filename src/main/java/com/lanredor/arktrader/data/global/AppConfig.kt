/*
 * Reads build settings from resources and device settings on demand. Every property is a getter,
 * so nothing is cached and each read goes back to resources, Settings or the symbol list.
 * setActivityModes turns three saved user preferences into window flags, the requested orientation
 * and the app-wide night mode. It has to run for each activity, since the flags and orientation
 * belong to one window.
 */
package com.lanredor.arktrader.data.global

import android.app.Activity
import android.content.pm.ActivityInfo
import android.provider.Settings
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDelegate
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.repository.SymbolsRepository
import com.lanredor.arktrader.utils.EnumAppEnvironment

/**
 * Build and device settings. serverJsonUrls and the environment come from res/values/config.xml;
 * the server list (mobilecompanies.json) is fetched from the first URL, then from the next one
 * after a failure.
 */
object AppConfig {

    val serverJsonUrls: List<String>
        get() = ATraderApp.appContext.resources.getStringArray(R.array.serverJsonUrls).toList()

    /**
     * valueOf needs an exact constant name, so an appEnvironment string matching no constant
     * throws IllegalArgumentException.
     */
    val enumAppEnvironment: EnumAppEnvironment
        get() = EnumAppEnvironment.valueOf(ATraderApp.appContext.getString(R.string.appEnvironment))

    /**
     * Every environment except PRODUCTION turns debug logging on.
     */
    val shouldLogForDebugging: Boolean
        get() = enumAppEnvironment != EnumAppEnvironment.PRODUCTION

    /** The device id sent in the login's unique id. */
    val androidId: String
        get() = Settings.Secure.getString(ATraderApp.appContext.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /** Ids of the symbols the account trades, comma separated. */
    val availableSymbols: String
        get() = SymbolsRepository.mSymbolsList.joinToString(",") { it.id.toString() }

    /**
     * Applies the user's window settings to an activity: keep the screen on ("isAlwaysOn"), allow
     * landscape ("isLandscapeAllowed") and the night theme ("is_night_mode").
     */
    fun setActivityModes(activity: Activity) {
        // Both window defaults are true, so the screen stays on and rotation is allowed until the
        // user turns them off.
        if (ATraderApp.prefs.pull("isAlwaysOn", true)) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        activity.requestedOrientation = if (ATraderApp.prefs.pull("isLandscapeAllowed", true)) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        val nightMode = if (ATraderApp.prefs.pull("is_night_mode", false)) {
            AppCompatDelegate.MODE_NIGHT_YES
        } else {
            AppCompatDelegate.MODE_NIGHT_NO
        }
        // A changed default night mode makes AppCompat reapply it to running activities, which can
        // recreate them; the check calls it only on a real change.
        if (AppCompatDelegate.getDefaultNightMode() != nightMode) {
            AppCompatDelegate.setDefaultNightMode(nightMode)
        }
    }
}
