package com.lanredor.arktrader.utils

import android.content.Intent
import android.widget.RemoteViewsService

/**
 * Serves the rows of the home-screen widget's list: one SymbolRemoteViewsFactory per widget,
 * reading the app's saved quotes list.
 */
class SymbolWidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory =
        SymbolRemoteViewsFactory(applicationContext, intent)
}
