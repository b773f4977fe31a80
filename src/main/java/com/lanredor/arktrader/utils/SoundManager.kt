package com.lanredor.arktrader.utils

import android.content.Context
import android.media.MediaPlayer

import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.global.Constants

/**
 * Plays the short sound of an app event, from res/raw under the event's name, unless the user
 * muted sounds in the settings (Constants.IS_MUTE_SOUNDS). Callers may pass no context; the
 * application context serves then.
 */
class SoundManager private constructor() {

    fun playSound(context: Context?, name: String) {
        if (ATraderApp.prefs.pull(Constants.IS_MUTE_SOUNDS, false)) {
            return
        }
        val soundRes = when (name) {
            "login" -> R.raw.login
            "logout" -> R.raw.logout
            "newposition" -> R.raw.newposition
            "newupdateorder" -> R.raw.newupdateorder
            "closeposition" -> R.raw.closeposition
            "cancelorder" -> R.raw.cancelorder
            "selectaccount" -> R.raw.selectaccount
            else -> return
        }
        val appContext = (context ?: ATraderApp.appContext).applicationContext
        // Each sound gets its own player, released when it has played.
        MediaPlayer.create(appContext, soundRes)?.apply {
            setOnCompletionListener { it.release() }
            start()
        }
    }

    companion object {
        @JvmField
        val instance = SoundManager()

        @JvmStatic
        fun getInstance(): SoundManager = instance
    }
}
