package com.lanredor.arktrader.view

import com.lanredor.arktrader.view.fragment.ESoukCartFragment
import kotlin.jvm.functions.Function0

/**
 * Despite the Esouk spelling, this returns a new ESoukCartFragment each call.
 */
private object MainActivityEsoukCartFragmentFactory : Function0<ESoukCartFragment> {
	override fun invoke(): ESoukCartFragment = ESoukCartFragment.newInstance()
}
