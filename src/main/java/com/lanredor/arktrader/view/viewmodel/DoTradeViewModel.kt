/*
 * Keeps the accounts chosen for a trade in LiveData and provides step-up and step-down helpers for
 * the number typed into an EditText. The amount helpers move the value by a given count and format
 * it with AppManager. The price helpers move it by one tick of the Symbol and format it to that
 * symbol's decimal digits. Each helper leaves the field alone when it is empty or its value is
 * already at or past the limit.
 */
package com.lanredor.arktrader.view.viewmodel

import android.icu.math.BigDecimal
import android.widget.EditText
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.model.User
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.utils.UtilsGeneral
import com.lanredor.arktrader.utils.UtilsGeneral.Companion.doubleOrZero
import java.util.Locale

class DoTradeViewModel : ViewModel() {
    private val userlist: ArrayList<User> = UserRepository.accounts
    private val _selectedAccounts = MutableLiveData<ArrayList<User>>()
    val selectedAccounts: LiveData<ArrayList<User>> = _selectedAccounts

    // Method to update the selected accounts list
    fun setSelectedAccounts(list: ArrayList<User>) {
        // Assigning value this way must happen on the main thread.
        _selectedAccounts.value = list
    }

    fun increaseIntegerAmount(view: EditText, count: Double, limit: Double) {
        val value = view.getText().toString()
        // The limit is checked before adding, so the result can go past it: text 9.5 with limit 10
        // and count 1 gives 10.5.
        if (value.length > 0 && UtilsGeneral.doubleOrZero(value) < limit) {
            var v = BigDecimal(value).add(BigDecimal(count))
            view.setText(AppManager.getInstance().formatAmount(v.doubleOrZero()))
        }
    }

    fun increaseInteger(view: EditText, limit: Double, symbol: Symbol) {
        val value = view.getText().toString()
        if (value.length > 0 && UtilsGeneral.doubleOrZero(value) < limit) {
            val newValue: BigDecimal = BigDecimal(value).add(
                BigDecimal(symbol.tickDigits * Math.pow(10.0, -UtilsGeneral.doubleOrZero(symbol.decimalDigits)))
            )
            view.setText(
                String.format(
                    Locale.US,
                    "%." + symbol.decimalDigits + "f",
                    newValue.doubleOrZero()
                )
            )
        }
    }

    fun decreaseIntegerAmount(
        view: EditText,
        count: Double,
        limit: Double
    ) {
        val value = view.getText().toString()
        // Here the limit is a lower bound: the value only drops while it is above the limit, so
        // the result can land below it.
        if (value.length > 0 && UtilsGeneral.doubleOrZero(value) > limit) {
            var v = BigDecimal(value).subtract(BigDecimal(count))
            view.setText(AppManager.getInstance().formatAmount(v.doubleOrZero()))
        }
    }

    fun decreaseInteger(view: EditText, limit: Double, symbol: Symbol) {
        val value = view.getText().toString()
        if (value.length > 0 && UtilsGeneral.doubleOrZero(value) > limit) {
            val newValue: BigDecimal = BigDecimal(value).subtract(
                BigDecimal(symbol.tickDigits * Math.pow(10.0, -UtilsGeneral.doubleOrZero(symbol.decimalDigits)))
            )
            view.setText(
                String.format(
                    Locale.US,
                    "%." + symbol.decimalDigits + "f",
                    newValue.doubleOrZero()
                )
            )
        }
    }
}
