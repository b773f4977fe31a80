package com.lanredor.arktrader.view.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.view.BaseActivity

class Enable2faCallBack(private val alertDialog : AlertDialog, private val fragment: SettingsFragment, private val baseActivity: BaseActivity) : RequestCallBack {
    /**
     * An empty message means success; any other text is an error to show.
     */
    override fun onSuccess(returnMessage: String) {
        // Hides the HUD on the main activity, whereas failure hides it on baseActivity.
        ATraderApp.mainActivity.hideProgressHUD()
        var message = returnMessage
        if (message.isEmpty()) {
            alertDialog.dismiss()
            // The flag is set before update2faBtn so the button reflects the new state.
            AppManager.getInstance().twoFactorAuthenticationEnabled = true
            fragment.update2faBtn()
        } else {
            // Connection errors are replaced with a localized message, matched case-insensitively.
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

    /**
     * Failure leaves the 2FA dialog open so the user can retry.
     */
    override fun onFailure(throwable: Throwable) {
        baseActivity.hideProgressHUD()
        AppManager.getInstance().showError(throwable, null)
    }
}
