package com.lanredor.arktrader.data

import com.lanredor.arktrader.utils.NotificationService

/**
 * Broadcasts the GetFS notification with an empty payload, so observers must not rely on any data
 * in it.
 */
fun postGetFsNotification() {
    NotificationService.getInstance().postNotification("com.lanredor.arktrader.GetFS", "")
}
