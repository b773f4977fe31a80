/*
 * Turns the callback-style heartbeat reply into a suspended coroutine result. The caller shares a
 * BooleanRef and the Continuation. Whichever of onSuccess or onFailure runs first resumes it with
 * true or false and sets the flag, and later calls are ignored, because resuming a continuation
 * twice throws. A failure also logs the error text and the stored login flags to Firebase.
 */
package com.lanredor.arktrader.data.repository

import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.utils.UtilsGeneral
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

class StartHeartBeatCallBack(private val resumed: Ref.BooleanRef, private val cont: Continuation<Boolean>):
    RequestCallBack {
    override fun onSuccess(message: String) {
        if (!resumed.element) {
            cont.resume(true)
            resumed.element = true
        }
    }

    override fun onFailure(th: Throwable) {
        if (!resumed.element) {
            cont.resume(false)
            resumed.element = true
            UtilsGeneral.firebaseLog("startHeartBeat failed " + th.message)
            UtilsGeneral.firebaseLog("startHeartBeat failed + Baseurl is empty")
            UtilsGeneral.firebaseLog("startHeartBeat failed + auto login + ${ATraderApp.prefs.pull(
                "autoLogin", false)}")
            UtilsGeneral.firebaseLog("startHeartBeat failed + auto login + ${ATraderApp.prefs.pull(
                "SELECTED_SERVER_HAS_DEDICATED_MOBILE", false)}")

            UtilsGeneral.firebaseRecordException(java.lang.RuntimeException(th))
        }

    }

}
