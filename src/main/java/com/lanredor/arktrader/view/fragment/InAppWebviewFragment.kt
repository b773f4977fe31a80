/*
 * Loads the url that MainActivity last stored, under its stored title, through WebPageFragment's
 * show cycle. Because the WebView is blanked on hide, the earlier page is not kept between shows.
 */
package com.lanredor.arktrader.view.fragment

/**
 * In-app browser (support page). MainActivity keeps one instance and rewrites [title] and [url]
 * before each show, so the page and the toolbar title are loaded again whenever it is shown.
 */
class InAppWebviewFragment : WebPageFragment() {

    /**
     * The setter gets its own JVM name, since a generated setTitle(String) would clash with the
     * setTitle(String) that is called for the toolbar.
     */
    @set:JvmName("setPageTitle")
    var title: String = ""
    var url: String = ""

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hidden, the page is dropped; shown again, the current url is loaded afresh.
        if (hidden) binding?.webViewChart?.loadUrl("about:blank")
    }

    override fun showPage() {
        setTitle(title)
        // An empty url loads nothing, so the blank page left from the last hide stays.
        if (url.isNotEmpty()) binding?.webViewChart?.loadUrl(url)
    }

    companion object {
        fun newInstance() = InAppWebviewFragment()
    }
}
