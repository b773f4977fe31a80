/*
 * Server holds one broker entry parsed by Gson. Every setting has a default for keys the JSON
 * lacks, and a few flags are set only by the client's lists. Three derived addresses choose where
 * the app connects. The gateway uses the first selected balance server with a URL, then the first
 * selected proxy with a URL, then serverUrl. The two Redis addresses keep their own port but swap
 * in the selected proxy's host. Selection lives in the selected flags of the nested proxy and
 * balance entries. Because these values are computed on every read, changing a selection takes
 * effect at once.
 */
package com.lanredor.arktrader.data.model

import com.google.gson.annotations.SerializedName
import java.net.URI

/**
 * A broker server of mobilecompanies.json (a plain JSON array, keys as the property names).
 * isHeader/isNewServer/isSearchHeader/isRecommended mark the header rows of the server and proxy
 * lists; selected is the user's choice. demoParentUserID "-1" means no demo registration.
 */
class Server(
    @SerializedName("companyName") var companyName: String = "",
    @SerializedName("serverUrl") var serverUrl: String = "",
    @SerializedName("redisUrl") var redisUrl: String = "",
    @SerializedName("cRedisUrl") var cRedisUrl: String = "",
    @SerializedName("redisPW") var redisPW: String = "",
    @SerializedName("companyLogo") var companyLogo: String = "",
    @SerializedName("onlineDepositURL") var onlineDepositURL: String = "",
    @SerializedName("demoParentUserID") var demoParentUserID: String = "-1",
    @SerializedName("externalDemoURL") var externalDemoURL: String = "",
    @SerializedName("externalForgetPW") var externalForgetPW: String = "",
    @SerializedName("externalChangePW") var externalChangePW: String = "",
    @SerializedName("onlineWithdrawURL") var onlineWithdrawURL: String = "",
    @SerializedName("realAccountURL") var realAccountURL: String = "",
    @SerializedName("chartScript") var chartScript: String = "",
    @SerializedName("pricesChartURL") var pricesChartURL: String = "",
    @SerializedName("desktopVersion") var desktopVersion: String = "",
    @SerializedName("afterLoginMessage") var afterLoginMessage: String = "",
    @SerializedName("chartURL") var chartURL: String = "",
    @SerializedName("companyWebSite") var companyWebSite: String = "",
    @SerializedName("eulaURL") var eulaURL: String = "",
    @SerializedName("companyEmail") var companyEmail: String = "",
    @SerializedName("companyAddress") var companyAddress: String = "",
    @SerializedName("companyPhone") var companyPhone: String = "",
    @SerializedName("companyFacebook") var companyFacebook: String = "",
    @SerializedName("companyTwitter") var companyTwitter: String = "",
    @SerializedName("companyLinkedIn") var companyLinkedIn: String = "",
    @SerializedName("companyYouTube") var companyYouTube: String = "",
    @SerializedName("companyWhatsApp") var companyWhatsApp: String = "",
    @SerializedName("quotesScriptIds") var quotesScriptIds: String = "",
    @SerializedName("androidBuild") var androidBuild: String = "",
    @SerializedName("helpURL") var helpURL: String = "",
    @SerializedName("privacyURL") var privacyURL: String = "",
    @SerializedName("companyTelegram") var companyTelegram: String? = "",
    @SerializedName("companyInstagram") var companyInstagram: String? = "",
    @SerializedName("supportURL") var supportURL: String? = "",
    @SerializedName("supportURLAndroid") var supportURLAndroid: String? = "",
    @SerializedName("androidURL") var androidURL: String? = "",
    @SerializedName("commissionAsPremium") var commissionAsPremium: Boolean = false,
    @SerializedName("hideChartTrading") var hideChartTrading: Boolean = false,
    @SerializedName("hideChart") var hideChart: Boolean = false,
    @SerializedName("isSimpleQuotes") var isSimpleQuotes: Boolean = false,
    @SerializedName("hideFromUniversalAndroid") var hideFromUniversalAndroid: Boolean = false,
    @SerializedName("hideCopyrights") var hideCopyrights: Boolean = false,
    @SerializedName("hasDedicatedMobile") var hasDedicatedMobile: Boolean = false,
    @SerializedName("hideOneClick") var hideOneClick: Boolean = false,
    @SerializedName("externalDeposit") var externalDeposit: Boolean = false,
    @SerializedName("isExternalForgetPW") var isExternalForgetPW: Boolean = false,
    @SerializedName("isExternalDemoURL") var isExternalDemoURL: Boolean = false,
    @SerializedName("isExternalRealURL") var isExternalRealURL: Boolean = false,
    @SerializedName("isExternalDepositURL") var isExternalDepositURL: Boolean = false,
    @SerializedName("isExternalWithdrawURL") var isExternalWithdrawURL: Boolean = false,
    @SerializedName("isExternalChangePW") var isExternalChangePW: Boolean = false,
    @SerializedName("isExternalSupportURL") var isExternalSupportURL: Boolean = false,
    @SerializedName("creditTransferOnly") var creditTransferOnly: Boolean = false,
    @SerializedName("androidUpdateForce") var androidUpdateForce: Boolean = true,
    @SerializedName("isRecommend") var isRecommend: Boolean = false,
    @SerializedName("showDuplicateItems") var showDuplicateItems: Boolean = false,
    @SerializedName("showHedgeItems") var showHedgeItems: Boolean = false,
    @SerializedName("showNetDealsHedgeItems") var showNetDealsHedgeItems: Boolean = false,
    @SerializedName("showCloseItems") var showCloseItems: Boolean = true,
    @SerializedName("showNetDealsCloseItems") var showNetDealsCloseItems: Boolean = true,
    @SerializedName("enableHardDeleteForRoot") var enableHardDeleteForRoot: Boolean = false,
    @SerializedName("hideBuyStopSellStop") var hideBuyStopSellStop: Boolean = false,
    @SerializedName("hideSLTP") var hideSLTP: Boolean = false,
    @SerializedName("hideMarketTradingCloseTab") var hideMarketTradingCloseTab: Boolean = false,
    @SerializedName("hideClosedSummaryNetAmount") var hideClosedSummaryNetAmount: Boolean = false,
    @SerializedName("hideMilliseconds") var hideMilliseconds: Boolean = false,
    @SerializedName("hideTotalCommissions") var hideTotalCommissions: Boolean = false,
    @SerializedName("enableRobo") var enableRobo: Boolean = false,
    @SerializedName("enableDDEServer") var enableDDEServer: Boolean = false,
    @SerializedName("officeAsGroup") var officeAsGroup: Boolean = true,
    @SerializedName("enableMT4Bridging") var enableMT4Bridging: Boolean = false,
    @SerializedName("enableMT5Bridging") var enableMT5Bridging: Boolean = false,
    @SerializedName("enableVF11Bridging") var enableVF11Bridging: Boolean = false,
    @SerializedName("enableAccountCopier") var enableAccountCopier: Boolean = false,
    @SerializedName("enableAgentCommission") var enableAgentCommission: Boolean = false,
    @SerializedName("simpleSignup") var simpleSignup: Boolean = false,
    @SerializedName("enableEditProfile") var enableEditProfile: Boolean = true,
    @SerializedName("hideSLTPOnMarket") var hideSLTPOnMarket: Boolean = false,
    @SerializedName("enableEditEmailTelePass") var enableEditEmailTelePass: Boolean? = null,
    @SerializedName("forceShow") var forceShow: Boolean? = null,
    @SerializedName("defaultMobileUpdateFrequency") var defaultMobileUpdateFrequency: Int = 0,
    @SerializedName("keywordsList") var keywordsList: ArrayList<String> = ArrayList(),
    @SerializedName("proxyServers") var proxyServers: ArrayList<ProxyServer>? = null,
    @SerializedName("balanceServers") var balanceServers: MutableList<BalanceServer>? = null,
    var selected: Boolean = false,
    var isHeader: Boolean = false,
    var isNewServer: Boolean = false,
    var isSearchHeader: Boolean = false,
    var isRecommended: Boolean = false
) {

    /**
     * Base URL of the gateway: the selected balance server, else the selected proxy, else the
     * server's own URL.
     */
    val serverUrlWithProxy: String
        get() = balanceServers?.firstOrNull { it.selected && !it.URL.isNullOrBlank() }?.URL
            ?: selectedProxyUrl()
            ?: serverUrl

    /** "host[:port]" of the price Redis, reached through the selected proxy's host if any. */
    val redisrUrlWithProxy: String
        get() = throughProxy(redisUrl)

    /** "host[:port]" of the client Redis, reached through the selected proxy's host if any. */
    val credisrUrlWithProxy: String
        get() = throughProxy(cRedisUrl)

    // Only the first proxy that is both selected and has a non-blank URL counts. The result is
    // null when proxyServers is null or no entry qualifies, which lets the callers fall through to
    // their next choice.
    private fun selectedProxyUrl(): String? =
        proxyServers?.firstOrNull { it.selected && !it.URL.isNullOrBlank() }?.URL

    private fun throughProxy(redis: String): String {
        // A host that cannot be found, whether from an exception or a null URI host, makes let
        // yield null. The elvis operator then returns the original redis address.
        val proxyHost = selectedProxyUrl()?.let { url ->
            try {
                URI(if (url.contains("://")) url else "http://$url").host
            } catch (e: Exception) {
                // Malformed proxy URLs, for example ones containing spaces, make URI throw; that
                // case falls back like a missing host.
                null
            }
        } ?: return redis
        // The text after the last ':' is the port candidate. It is empty when the address has no
        // colon, as in "pricehost".
        val port = redis.substringAfterLast(":", "")
        // Only an all-digit port is carried over. "pricehost" or "pricehost:abc" yield just the
        // proxy host, so the client then relies on the connection's default port.
        return if (port.isNotEmpty() && port.all { it.isDigit() }) "$proxyHost:$port" else proxyHost
    }
}
