package com.lanredor.arktrader.view

import com.lanredor.arktrader.view.fragment.QuotesFragment
import kotlin.jvm.functions.Function0

/**
 * Every invoke builds a fresh QuotesFragment; this object holds no state.
 */
private object MainActivityQuotesFragmentFactory : Function0<QuotesFragment> {
	override fun invoke(): QuotesFragment = QuotesFragment.newInstance()
}
