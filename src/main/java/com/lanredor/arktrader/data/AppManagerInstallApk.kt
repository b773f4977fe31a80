package com.lanredor.arktrader.data

import android.content.Intent

import com.lanredor.arktrader.ATraderApp

/**
 * The result comes back to the main activity under REQUEST_INSTALL_PERMISSION, which its result
 * handler must match.
 */
fun requestInstallPermission(settingsIntent: Intent) {
    ATraderApp.mainActivity.startActivityForResult(
        settingsIntent,
        ATraderApp.REQUEST_INSTALL_PERMISSION
    )
}
