/*
 * Steps a numeric text field up or down: the text is parsed, one step is added or subtracted with
 * BigDecimal and the result written back, only while the value is below the limit (increase) or
 * above it (decrease). Empty or non-numeric text leaves the field unchanged, since the NaN
 * fallback fails both comparisons.
 */
package com.lanredor.arktrader.view.viewmodel

import android.icu.math.BigDecimal
import android.widget.EditText
import androidx.lifecycle.ViewModel
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.Symbol
import java.util.Locale

class CalculateProfitViewModel : ViewModel() {
    fun increaseIntegerAmount(view: EditText, count: Double, limit: Double) {
        val volume = view.text.toString()
        if (volume.isNotEmpty() && (volume.toDoubleOrNull() ?: Double.NaN) < limit) {
            var bd = BigDecimal(volume)
            bd = bd.add(BigDecimal(count))
            val newAmount =  AppManager.getInstance().formatAmount(bd.toDouble())
            view.setText(newAmount)
        }
    }

    /**
     * The step is tickDigits units of the last decimal place: decimalDigits 5 and tickDigits 10
     * give 0.0001, so 1.23450 becomes 1.23460.
     */
    fun increaseInteger(view: EditText, limit: Double, symbol: Symbol) {
        val volume = view.text.toString()
        if (volume.isNotEmpty() && (volume.toDoubleOrNull() ?: Double.NaN) < limit) {
            var bd = BigDecimal(volume)
            val decimal = Math.pow(10.0, -symbol.decimalDigits.toDouble())
            val digitDivideValue = decimal * symbol.tickDigits
            bd = bd.add(BigDecimal(digitDivideValue))
            // Locale.US keeps a dot as decimal separator so the next call can parse the text back.
            val newAmount = String.format(Locale.US,"%." + symbol.decimalDigits + "f", bd.toDouble())
            view.setText(newAmount)
        }
    }

    fun decreaseIntegerAmount(view: EditText, count: Double, limit: Double) {
        val volume = view.text.toString()
        if (volume.isNotEmpty() && (volume.toDoubleOrNull() ?: Double.NaN) > limit) {
            var bd = BigDecimal(volume)
            bd = bd.subtract(BigDecimal(count))
            val newAmount = AppManager.getInstance().formatAmount(bd.toDouble())
            view.setText(newAmount)
        }
    }

    fun decreaseInteger(view: EditText, limit: Double, symbol: Symbol) {
        val volume = view.text.toString()
        if (volume.isNotEmpty() && (volume.toDoubleOrNull() ?: Double.NaN) > limit) {
            var bd = BigDecimal(volume)
            val decimal = Math.pow(10.0, -symbol.decimalDigits.toDouble())
            val digitDivideValue = decimal * symbol.tickDigits
            bd = bd.subtract(BigDecimal(digitDivideValue))
            val newAmount = String.format(Locale.US,"%." + symbol.decimalDigits + "f", bd.toDouble())
            view.setText(newAmount)
        }
    }
}
