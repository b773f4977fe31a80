package com.lanredor.arktrader.view

import com.lanredor.arktrader.data.model.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Returns at once; the update runs later and is cancelled with this scope.
 */
private fun CoroutineScope.updateUnPw(user: User) {
	launch {
		updateAccountIfAutoLogin(user)
	}
}
