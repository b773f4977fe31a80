package com.lanredor.arktrader.view

import com.lanredor.arktrader.view.fragment.NetDealsFragment
import kotlin.jvm.functions.Function0

/**
 * Every invoke builds a new NetDealsFragment; no instance is cached here.
 */
private object MainActivityNetDealsFragmentFactory : Function0<NetDealsFragment> {
	override fun invoke(): NetDealsFragment = NetDealsFragment.newInstance()
}
