/*
 * Gives every screen the same helpers: one progress dialog at a time, OK dialogs titled with the
 * server name, activity launching with an optional "intent.bundle" extra, show/hide fragment
 * switching, tap-target intros and keyboard hiding. Its onCreate applies the app language before
 * any subclass inflates views, and setLanguage reapplies the language and recreates the screen.
 */
package com.lanredor.arktrader.view

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetView
import com.lanredor.arktrader.data.AppManager
import java.util.Locale

/** Common base of the app's activities: progress HUD, dialogs, navigation, fragment switching, intros, keyboard, locale. */
open class BaseActivity : AppCompatActivity() {

    /**
     * The one HUD dialog on screen; null when none is up.
     */
    private var progressHUD: Dialog? = null

    fun showProgressHUD() {
        // No dialog is shown on a finishing activity, and no second one while the first is
        // showing.
        if (isFinishing || progressHUD?.isShowing == true) return
        progressHUD = Dialog(this).apply {
            setContentView(ProgressBar(this@BaseActivity))
            // Back and outside taps cannot dismiss it; only hideProgressHUD does.
            setCancelable(false)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            show()
        }
    }

    fun hideProgressHUD() {
        // Can be called with no HUD up, in which case it does nothing.
        progressHUD?.dismiss()
        progressHUD = null
    }

    fun showErrorDialog(message: String) {
        if (isFinishing) return
        commonOkDialog(AppManager.getInstance().currentServerName, message, null)?.show()
    }

    /**
     * Returns the dialog without showing it; a null listener lets OK just dismiss it.
     */
    fun commonOkDialog(title: String, message: String, listener: DialogInterface.OnClickListener?): AlertDialog? =
        AlertDialog.Builder(this).setTitle(title).setMessage(message)
            .setPositiveButton(android.R.string.ok, listener).create()

    fun openActivityWithFinish(cls: Class<*>, finish: Boolean) {
        startActivity(Intent(this, cls))
        if (finish) finish()
    }

    fun openActivity(cls: Class<*>, bundle: Bundle?) {
        val intent = Intent(this, cls)
        // AddSymbolActivity reads its options from this same "intent.bundle" key.
        if (bundle != null) intent.putExtra("intent.bundle", bundle)
        startActivity(intent)
    }

    /** Shows [fragment] in [containerId]: added once, then shown and hidden; the chart screen is removed when left. */
    fun addOrReplaceFragment(fragment: Fragment, current: Fragment?, allowStateLoss: Boolean, leavingChart: Boolean, containerId: Int) {
        // a transaction still pending (e.g. the first screen set in onCreate) counts: it runs first
        supportFragmentManager.executePendingTransactions()
        val transaction = supportFragmentManager.beginTransaction()
        // A hidden fragment keeps its views and state for a later show; when leaving the chart,
        // the current fragment is removed instead.
        if (current != null && current !== fragment && current.isAdded) {
            if (leavingChart) transaction.remove(current) else transaction.hide(current)
        }
        if (fragment.isAdded) transaction.show(fragment) else transaction.add(containerId, fragment)
        // commitAllowingStateLoss lets the switch go through even after the state has been saved,
        // at the cost of the switch being lost on restore.
        if (allowStateLoss) transaction.commitAllowingStateLoss() else transaction.commit()
    }

    /**
     * With cancelable(false), the intro goes away only through a tap on the target.
     */
    fun setIntroTargetsView(view: View, title: String, description: String): TapTarget? =
        TapTarget.forView(view, title, description).cancelable(false).transparentTarget(true)

    fun showIntroScreens(target: TapTarget, onTargetClick: () -> Unit) {
        TapTargetView.showFor(this, target, object : TapTargetView.Listener() {
            override fun onTargetClick(view: TapTargetView) {
                super.onTargetClick(view)
                onTargetClick()
            }
        })
    }

    fun hideKeyboard() {
        // With nothing focused, the decor view supplies the window token.
        val view = currentFocus ?: window.decorView
        hideKeyboardFrom(this, view)
    }

    fun hideKeyboardFrom(context: Context?, view: View) {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // the language chosen in Settings holds from the app's start, the login screen included
        val language = AppManager.getInstance().currentLanguage()
        // Applied before super.onCreate, so resources loaded from here on, the subclass layout
        // included, use the chosen language; nothing changes when the language already matches.
        if (resources.configuration.locales[0].language != language) applyLocale(Locale(language))
        super.onCreate(savedInstanceState)
    }

    fun setLanguage(locale: Locale) {
        applyLocale(locale)
        // recreate rebuilds the screen so its views pick up the new strings.
        recreate()
    }

    private fun applyLocale(locale: Locale) {
        // Locale.setDefault also changes the default for any formatting that names no locale.
        Locale.setDefault(locale)
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(config, resources.displayMetrics)
    }
}
