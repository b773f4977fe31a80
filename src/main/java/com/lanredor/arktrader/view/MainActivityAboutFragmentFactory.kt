package com.lanredor.arktrader.view

import com.lanredor.arktrader.view.fragment.AboutFragment
import kotlin.jvm.functions.Function0

/**
 * Every invoke builds a fresh AboutFragment; this object holds no state.
 */
private object MainActivityAboutFragmentFactory : Function0<AboutFragment> {
	override fun invoke(): AboutFragment = AboutFragment.newInstance()
}
