package com.lanredor.arktrader.view.fragment

import android.os.CountDownTimer
import android.widget.EditText
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * Repeats an increment or decrement on the given field while running; the shared Ref lets the
 * shrinking interval persist across restarts.
 */
class IncreaseIntegerCountDownTimer(private val countDownInterval : Ref.LongRef, private val type : String, private val fragment: SettingsFragment, private val view : EditText, private val count : Double, private val limit : Double) : CountDownTimer(Long.MAX_VALUE, countDownInterval.element) {
    override fun onFinish() {
        // Resets the shared interval to 100 ms so the next timer starts slow again.
        countDownInterval.element = 100
    }

    override fun onTick(miliis: Long) {
        // The remainder of whole minutes in seconds; with a Long.MAX_VALUE start this stays 0..59,
        // so once at most 52 it shrinks the tick interval tenfold and restarts, speeding up the
        // repeat.
        if (TimeUnit.MILLISECONDS.toSeconds(miliis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(miliis)) <= 52) {
            // Stops dividing at 1 ms; 100 becomes 10 then 1, never 0.
            if (countDownInterval.element > 1){
                countDownInterval.element /= 10
                start()
            }
        }
        // Only "+" increases; any other type decreases.
        if (type == "+") {
            fragment.increaseIntegerAmount(view, count, limit)
        }else {
            fragment.decreaseIntegerAmount(view, count, limit)
        }
    }
}
