package com.lanredor.arktrader.view

import com.lanredor.arktrader.data.repository.SymbolsRepository

/**
 * Suspends until the repository has written the symbols to the database.
 */
private suspend fun saveSymbolsOnDestroy() {
	SymbolsRepository.setSymbolsToDb()
}
