/*
 * Fetches one RSS feed off the main thread and publishes the parsed Channel through rssChannel,
 * with error text through snackbar. fetchFeed picks the path: with rawData it runs
 * fetchForUrlAndParseRawData on the IO dispatcher, which downloads the text with OkHttp, rewrites
 * it and passes it to Parser.parse; otherwise getNewsFeed lets Parser.getChannel download and
 * parse. Every failure, on either path, ends with an empty Channel being published, so observers
 * always get a value once a fetch ends.
 */
package com.lanredor.arktrader.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanredor.arktrader.utils.UtilsGeneral
import com.prof.rssparser.Channel
import com.prof.rssparser.Parser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Loads one RSS feed for NewsDetailActivity. The channel and the error text are set by the
 * extensions getNewsFeed (the parser fetches the feed) and fetchForUrlAndParseRawData (the raw
 * text is fetched and mended before parsing), so those two members stay reachable to them.
 */
class NewsDetailViewModel : ViewModel() {
    /**
     * One client per view model; only the raw-data path uses it.
     */
    val okHttpClient = OkHttpClient()

    val _rssChannel = MutableLiveData<Channel>()
    val rssChannel: LiveData<Channel>
        get() = _rssChannel

    val _snackbar = MutableLiveData<String>()
    val snackbar: LiveData<String>
        get() = _snackbar

    /**
     * Fetches [url]. With [rawData] the text is read first and its summary tags turned into
     * descriptions (the FXStreet feed); otherwise the parser reads the feed itself.
     */
    fun fetchFeed(parser: Parser, url: String, rawData: Boolean) {
        // viewModelScope runs on the main dispatcher and is cancelled when the view model is
        // cleared, so the catch below may set values directly.
        viewModelScope.launch {
            if (rawData) {
                try {
                    // The raw path does a blocking OkHttp call, so it is moved to the IO
                    // dispatcher; any exception it throws comes back here on the main thread.
                    withContext(Dispatchers.IO) {
                        fetchForUrlAndParseRawData(url, this@NewsDetailViewModel, parser)
                    }
                } catch (e: Exception) {
                    UtilsGeneral.firebaseRecordException(e)
                    _snackbar.value = "An error has occurred. Please retry"
                    // An empty Channel with an empty item list stands for a failed load, the same
                    // value the other two failure branches publish.
                    _rssChannel.value = Channel(null, null, null, null, null, null, ArrayList(), null)
                }
            } else {
                // Runs on the main dispatcher; getNewsFeed posts the channel and sets the snackbar
                // directly.
                getNewsFeed(parser, url, this@NewsDetailViewModel)
            }
        }
    }
}

/**
 * When called from fetchFeed, the receiver and model are the same view model, and the call runs on
 * the main dispatcher.
 */
suspend fun NewsDetailViewModel.getNewsFeed(
    parser: Parser,
    url: String,
    model: NewsDetailViewModel
) {
    try {
        // Parser.getChannel downloads and parses the feed; any exception it throws, network or
        // parse, is caught below.
        val channel: Channel = parser.getChannel(url)
        model._rssChannel.postValue(channel)
    } catch (e: Exception) {
        e.printStackTrace()
        UtilsGeneral.firebaseRecordException(e)
        // Set directly rather than posted, so this must run on the main thread.
        model._snackbar.value = "An error has occurred. Please retry"
        // An empty channel still reaches observers, so the screen can leave its loading state.
        model._rssChannel.postValue(Channel(null, null, null, null, null, null, ArrayList(), null))
    }
}

/**
 * Always called inside fetchFeed's IO block, which catches whatever this throws (a failed request
 * or a parse error) and publishes the empty channel.
 */
suspend fun NewsDetailViewModel.fetchForUrlAndParseRawData(
    apiUrl: String,
    model: NewsDetailViewModel,
    parser: Parser
) {
    val request: Request = Request.Builder().url(apiUrl).build()
    // execute() blocks until the response arrives, which is why this must never run on the main
    // thread.
    val response: Response = model.okHttpClient.newCall(request).execute()

    // A failed body read falls through to the error snackbar instead of throwing.
    val rawData = try { response.body?.string() } catch (e:Throwable) { null }

    // A null body or a failed read lands in the else branch. Example of the rewrite:
    // "<description>a</description><fxstnewsns:summary>b</fxstnewsns:summary>" becomes
    // "<desc>a</desc><description>b</description>". The replace is plain text, so every occurrence
    // of the word is renamed, not only tags.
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
        // posted rather than set, because this runs on an IO thread.
        model._rssChannel.postValue(channel)
    } else {
        // Also posted here, since this branch runs on the IO thread as well.
        model._snackbar.postValue("Something went wrong!")
        model._rssChannel.postValue(Channel(null, null, null, null, null, null, ArrayList(), null))
    }
}
