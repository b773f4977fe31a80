package com.lanredor.arktrader.view

import com.lanredor.arktrader.view.fragment.NewsFragment
import kotlin.jvm.functions.Function0

/**
 * Every invoke builds a fresh NewsFragment; this object holds no state.
 */
private object MainActivityNewsFragmentFactory : Function0<NewsFragment> {
	override fun invoke(): NewsFragment = NewsFragment.newInstance()
}
