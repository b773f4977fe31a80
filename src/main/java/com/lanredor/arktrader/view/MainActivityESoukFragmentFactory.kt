package com.lanredor.arktrader.view

import com.lanredor.arktrader.view.fragment.ESoukFragment
import kotlin.jvm.functions.Function0

/**
 * Every invoke builds a fresh ESoukFragment; this object holds no state.
 */
private object MainActivityESoukFragmentFactory : Function0<ESoukFragment> {
	override fun invoke(): ESoukFragment = ESoukFragment.newInstance()
}
