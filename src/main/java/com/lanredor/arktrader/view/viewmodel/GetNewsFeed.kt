package com.lanredor.arktrader.view.viewmodel

import com.lanredor.arktrader.utils.UtilsGeneral
import com.prof.rssparser.Channel
import com.prof.rssparser.Parser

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
