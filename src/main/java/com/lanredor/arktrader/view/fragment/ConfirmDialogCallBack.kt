package com.lanredor.arktrader.view.fragment

import android.app.AlertDialog
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.view.BaseActivity

class ConfirmDialogCallBack(private val baseActivity: BaseActivity, private val alertDialog : AlertDialog) : RequestCallBack {
    /**
     * Empty reply means success and only closes the dialog; the HUD is hidden in both cases.
     */
    override fun onSuccess(returnMessage: String) {
        baseActivity.hideProgressHUD()
        var message = returnMessage
        if (message.isEmpty()) {
            alertDialog.dismiss()
        } else {
            // A "failed to connect to" reply, any case, is replaced with the localized server
            // message.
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

    /**
     * On failure the dialog stays open and the error goes to AppManager.showError.
     */
    override fun onFailure(throwable: Throwable) {
        baseActivity.hideProgressHUD()
        AppManager.getInstance().showError(throwable, null)
    }
}
