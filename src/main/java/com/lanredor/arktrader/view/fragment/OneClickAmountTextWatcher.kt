package com.lanredor.arktrader.view.fragment

import android.text.Editable
import android.text.TextWatcher
import com.lanredor.arktrader.ATraderApp

class OneClickAmountTextWatcher() : TextWatcher{
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // Skips empty text and a lone dot, which toFloat would reject; other partial input such as
        // "-" is not filtered.
        if (s.toString().length > 0 && s.toString() != "." ){
            ATraderApp.prefs.push("oneClickDefaultAmount", s.toString().toFloat())
        }
    }
}
