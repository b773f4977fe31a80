package com.lanredor.arktrader.utils

import android.app.Activity
import android.content.Intent
import android.view.View

import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.data.global.Constants

/**
 * Google Play in-app update for the activity it is built with. It looks for an update at once;
 * the selected server's SELECTED_SERVER_ForceUpdate picks an immediate (blocking) update over a
 * flexible one that downloads in the background and is installed when the user taps restart.
 * The activity passes on onResume, onActivityResult and onDestroy.
 */
class InAppUpdate(private val activity: Activity) : InstallStateUpdatedListener {

    private val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(activity)
    private val updateType =
        if (ATraderApp.prefs.pull(Constants.SELECTED_SERVER_ForceUpdate, false)) AppUpdateType.IMMEDIATE
        else AppUpdateType.FLEXIBLE

    init {
        if (updateType == AppUpdateType.FLEXIBLE) {
            appUpdateManager.registerListener(this)
        }
        checkForUpdate()
    }

    private fun checkForUpdate() {
        appUpdateManager.appUpdateInfo.addOnSuccessListener { info ->
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                info.isUpdateTypeAllowed(updateType)
            ) {
                startUpdate(info)
            }
        }
    }

    private fun startUpdate(info: AppUpdateInfo) {
        appUpdateManager.startUpdateFlowForResult(info, updateType, activity, Constants.REQ_CODE_VERSION_UPDATE)
    }

    override fun onStateUpdate(state: InstallState) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            showRestartSnackbar()
        }
    }

    /** A flexible update downloaded while away asks for the restart; a stalled immediate one resumes. */
    fun onResume() {
        appUpdateManager.appUpdateInfo.addOnSuccessListener { info ->
            if (updateType == AppUpdateType.FLEXIBLE && info.installStatus() == InstallStatus.DOWNLOADED) {
                showRestartSnackbar()
            } else if (updateType == AppUpdateType.IMMEDIATE &&
                info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
            ) {
                startUpdate(info)
            }
        }
    }

    /** A forced update that the user cancelled or that failed is offered again. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == Constants.REQ_CODE_VERSION_UPDATE && resultCode != Activity.RESULT_OK &&
            updateType == AppUpdateType.IMMEDIATE
        ) {
            checkForUpdate()
        }
    }

    fun onDestroy() {
        if (updateType == AppUpdateType.FLEXIBLE) {
            appUpdateManager.unregisterListener(this)
        }
    }

    private fun showRestartSnackbar() {
        val contentView = activity.findViewById<View>(android.R.id.content) ?: return
        Snackbar.make(
            contentView,
            "An update has been downloaded.",
            Snackbar.LENGTH_INDEFINITE
        ).setAction("RESTART") { appUpdateManager.completeUpdate() }.show()
    }
}
