package com.lanredor.arktrader.view

import android.view.View
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack

class NewEntryCallback(private val activity: DoTradeActivity,
                       private val v: View) : RequestCallBack {
    override fun onSuccess(message: String) {
        activity.hideProgressHUD()
        // The triggering view is re-enabled on both outcomes so the user can submit again.
        v.isEnabled = true
        // An empty message means success with nothing to report, so the screen closes instead of
        // alerting.
        if (message.isNotEmpty()) {
            activity.showResponseAlert(message)
        } else {
            activity.finish()
        }
    }

    override fun onFailure(th: Throwable) {
        activity.hideProgressHUD()
        v.isEnabled = true
        AppManager.getInstance().showError(th, null)
    }

}

class NewMarketCallback(private val activity: DoTradeActivity,
                        private val v: View) : RequestCallBack {
    override fun onSuccess(message: String) {
        activity.hideProgressHUD()
        v.isEnabled = true
        // This exact close-market confirmation, trailing newline included and compared ignoring
        // case, is treated like an empty message and closes the screen without an alert.
        if (message.isNotEmpty() && !message.equals("Close Market Done Successfully.\n", true)) {
            activity.showResponseAlert(message)
        } else {
            activity.finish()
        }
    }

    override fun onFailure(th: Throwable) {
        activity.hideProgressHUD()
        v.isEnabled = true
        AppManager.getInstance().showError(th, null)
    }
}
