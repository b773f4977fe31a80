@file:JvmName("AccountViewBindingAdapterKt")

package com.lanredor.arktrader.view.adapter

import android.content.res.Resources

/**
 * Converts dp to pixels using the system display density, rounding half up, e.g. 22 at 2.0 density
 * gives 44.
 */
val Int.dp: Int
    get() = (Resources.getSystem().displayMetrics.density * this + 0.5f).toInt()
