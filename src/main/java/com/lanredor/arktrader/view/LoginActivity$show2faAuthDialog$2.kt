package com.lanredor.arktrader.view

import android.app.AlertDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Dialogs must be shown on the main thread, so this is callable from any coroutine context.
 */
private suspend fun showAlertDialogOnMain(alertDialog: AlertDialog) =
     withContext(Dispatchers.Main) { alertDialog.show() }
