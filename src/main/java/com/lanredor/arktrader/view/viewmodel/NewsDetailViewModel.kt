package com.lanredor.arktrader.view.viewmodel

import com.lanredor.arktrader.utils.UtilsGeneral
import com.prof.rssparser.Channel
import com.prof.rssparser.Parser
import okhttp3.Request
import okhttp3.Response

suspend fun NewsDetailViewModel.getNewsFeed(
    parser: Parser,
    url: String,
    model: NewsDetailViewModel
) {
    try {
        val channel: Channel = parser.getChannel(url)
        model._rssChannel.postValue(channel)
    } catch (e: Exception) {
        e.printStackTrace()
        UtilsGeneral.firebaseRecordException(e)
        // Set directly rather than posted, so this must run on the main thread.
        model._snackbar.value = "An error has occurred. Please retry"
        // An empty channel still reaches observers, so the screen can leave its loading state.
        model._rssChannel.postValue(Channel(null, null, null, null, null, null, ArrayList()))
    }
}

suspend fun NewsDetailViewModel.fetchForUrlAndParseRawData(
    apiUrl: String,
    model: NewsDetailViewModel,
    parser: Parser
) {
    val request: Request = Request.Builder().url(apiUrl).build()
    val response: Response = model.okHttpClient.newCall(request).execute()

    // A failed body read falls through to the error snackbar instead of throwing.
    val rawData = try { response.body?.string() } catch (e:Throwable) { null }

    if (rawData != null){
        // Feeds carrying fxstnewsns:summary use it as the item description
        val tempString = if (rawData.contains("fxstnewsns:summary")){
            // Existing description tags are renamed first so the summary becomes the only
            // description element the parser reads.
            rawData.replace("description","desc").replace("fxstnewsns:summary","description")
        } else rawData

        // Replaced before parsing, since an unescaped entity can break XML parsing.
        val newString = tempString.replace("&nbsp;", " ")
        val channel: Channel = parser.parse(newString)
        model._rssChannel.postValue(channel)
    } else model._snackbar.postValue("Something went wrong!")
}
