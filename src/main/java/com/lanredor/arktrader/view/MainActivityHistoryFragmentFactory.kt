package com.lanredor.arktrader.view

import com.lanredor.arktrader.view.fragment.HistoryFragment
import kotlin.jvm.functions.Function0

/**
 * Every invoke builds a fresh HistoryFragment; this object holds no state.
 */
private object MainActivityHistoryFragmentFactory : Function0<HistoryFragment> {
	override fun invoke(): HistoryFragment = HistoryFragment.newInstance()
}
