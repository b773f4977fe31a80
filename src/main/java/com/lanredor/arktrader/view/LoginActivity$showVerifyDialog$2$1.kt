package com.lanredor.arktrader.view

import android.app.AlertDialog
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack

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
