/*
 * Holds the server's souk items and splits them into catalogue and cart lists that are changed in
 * place. resetSoukItems rebuilds the catalogue from soukList, keeping only items whose currency is
 * in SymbolsRepository.symbolsList, so it must run after soukList is filled. addToCart and
 * removeFromCart move the same item object between the two lists by id. getSoukItems and checkout
 * enqueue Retrofit calls whose results go to separate callback classes, and parseResponse turns
 * checkout results into alert text.
 */
package com.lanredor.arktrader.data.repository

import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.global.SoukItemType
import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.model.SoukItem
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.model.response.CheckoutResponse
import com.lanredor.arktrader.data.model.response.GetSoukItemsResponse
import com.lanredor.arktrader.utils.UtilsGeneral
import retrofit2.Call

object SoukItemRepository {
	var soukList: ArrayList<SoukItem> = arrayListOf()
	var baseScriptId: Int = 0
	private val catalogueItems = arrayListOf<SoukItem>()
	val cartItems = arrayListOf<SoukItem>()
	private lateinit var mGetSoukItemsCall: Call<GetSoukItemsResponse>
	private lateinit var mCheckoutCall: Call<CheckoutResponse>

	fun getSoukItems(callBack: RequestCallBack?=null) {
		try {
			mGetSoukItemsCall = RetrofitClient.apiInterface.getSoukItems()
		} catch (e: IllegalArgumentException) {
			e.printStackTrace()
			UtilsGeneral.firebaseRecordException(e)
			return
		}

		mGetSoukItemsCall.enqueue(GetSoukItemsCallback(callBack))
	}

	fun checkout(
			multiCheckoutForm: ArrayList<DataModel.CheckoutForm>, callback: RequestCallBack) {
		mCheckoutCall = RetrofitClient.apiInterface.checkout(DataModel.CheckoutMultiForm(multiCheckoutForm))
		mCheckoutCall.enqueue(CheckoutCallback(callback))
	}

	/**
	 * True when any item's currencyId equals the symbol's id.
	 */
	fun availableSouk(symbol: Symbol) = soukList.any { it.currencyId == symbol.id }

	/**
	 * Only CheckoutForm entries with non-empty messages count, and each message is added once with
	 * a trailing newline; for example "A", "A", "B" gives "A\nB\n".
	 */
	fun parseResponse(data: List<Any>): String {
		var alert = ""
		for (item in data) {
			if (item is DataModel.CheckoutForm) {
				if (item.message.isNotEmpty()) {
					if (!alert.contains(item.message)) {   // prevent repetition
						alert += "${item.message}\n"
					}
				}
			}
		}
		return alert
	}

	fun resetSoukItems() {
		catalogueItems.clear()
        cartItems.clear()

		// Resets each item in place, so no earlier cart state carries over into the rebuilt
		// catalogue.
		soukList.forEach(action = {
			it.apply {
				itemType = SoukItemType.TYPE_CATALOGUE
				selectedBranch = 0
				itemCount = 0
			}
		})

		catalogueItems.addAll(soukList.filter { SymbolsRepository.symbolsList.contains(it.currency) })
    }

	fun getCatalogueItems(): ArrayList<SoukItem> {
		// Sorts in place on every call and returns the same mutable list, not a copy.
		catalogueItems.sortWith(CatalogueItemComparator())
		return catalogueItems
	}

	fun addToCart(itemId: Int) {
		// If several items share the id, the last one is moved.
		val item = catalogueItems.findLast { it.id == itemId }
		if (item != null) {
			item.itemType = SoukItemType.TYPE_CART
			item.itemCount = 1
			catalogueItems.remove(item)
			cartItems.add(item)
		}
	}

	fun removeFromCart(itemId: Int) {
		val item = cartItems.findLast { it.id == itemId }
		if (item != null) {
			item.itemType = SoukItemType.TYPE_CATALOGUE
			item.itemCount = 1
			cartItems.remove(item)
			catalogueItems.add(item)
		}
	}
}
