/*
 * Fetches the server's public settings asynchronously through Retrofit, keeps the whole list in
 * dataList, posts the news entry to the publicNews LiveData and reads the disableSLTPOnEntry flag
 * from the same list. Failures are shown through AppManager and posted as Error. dataList is only
 * set by a successful response, so callers should check isPublicSettingsInitialized before reading
 * it.
 */
package com.lanredor.arktrader.data.repository

import androidx.lifecycle.MutableLiveData
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.ResponseData
import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.model.response.PublicSettingsData
import com.lanredor.arktrader.data.model.response.PublicSettingsResponse
import retrofit2.Call
import retrofit2.Callback

object PublicSettingRepository {
	var publicNews: MutableLiveData<ResponseData<String>> = MutableLiveData()
	private lateinit var mPublicSettingsCall: Call<PublicSettingsResponse>
	lateinit var dataList: ArrayList<PublicSettingsData>
	/**
	 * Stays false until a successful response contains this key; if a later response lacks the
	 * key, the previous value is kept.
	 */
	var disableSLTPOnEntry: Boolean = false

	fun fetchPublicNews() {
		mPublicSettingsCall = RetrofitClient.apiInterface.getPublicSettings()

		mPublicSettingsCall.enqueue(object : Callback<PublicSettingsResponse> {
			override fun onResponse(
					call: Call<PublicSettingsResponse>, response: retrofit2.Response<PublicSettingsResponse>) {
				when (response.code()) {
					200, 201 -> {      // ON SUCCESS
						dataList = response.body()!!.data
						val news = getNewsList(dataList)

						// A missing or empty news value is posted as an Error, so observers never
						// receive an empty Success.
						if (news != null && news.isNotEmpty())
							publicNews.postValue(ResponseData.Success(news))
						else publicNews.postValue(ResponseData.Error("Error"))

						val disableSLTPOnEntryData = dataList.find { it.key == "disableSLTPOnEntry" }
						if (disableSLTPOnEntryData != null) {
							// Case-insensitive, so "TRUE" gives true; a null value gives false.
							disableSLTPOnEntry = disableSLTPOnEntryData.value?.equals("true", true) ?: false
						}
					} else -> {
						// the error body can only be read once
						val error = response.errorBody()!!.string()
						AppManager.instance.showError(error)
						publicNews.postValue(ResponseData.Error(error))
					}
				}
			}

			override fun onFailure(call: Call<PublicSettingsResponse>, t: Throwable) {
				AppManager.instance.showError(t, null)
				publicNews.postValue(ResponseData.Error(t.message.toString()))
			}
		})
	}

	fun getNewsList(dataList: ArrayList<PublicSettingsData>): String? {
		// Keys are lowercased on both sides, so "clientpublicnews" also matches; with duplicate
		// keys, toMap keeps the last value.
		return dataList.map { data -> Pair(data.key?.lowercase(), data.value) }
				.toMap()["ClientPublicNews".lowercase()]
	}

	fun isPublicSettingsInitialized() = this::dataList.isInitialized
}
