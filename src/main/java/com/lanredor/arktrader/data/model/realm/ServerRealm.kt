/*
 * Holds the persisted Realm record for one trading server: connection addresses, company contact
 * details, external links, feature and visibility flags, and two linked lists of proxy and balance
 * servers. Realm turns each mutable property into a stored column, so the names and types here
 * make up the schema. A new record keeps each default until it is assigned.
 */
package com.lanredor.arktrader.data.model.realm

import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.RealmList
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PersistedName
import io.realm.kotlin.types.annotations.PrimaryKey

open class ServerRealm : RealmObject {
    @PrimaryKey
    var id: Int = 0
    var companyName : String = ""
    var serverUrl : String = ""
    var redisUrl : String = ""
    var cRedisUrl : String = ""
    var redisPW : String = ""
    /**
     * The keywords are stored as one String column, not as a RealmList like proxyServers below.
     */
    var keywordsList : String = ""
    var companyLogo : String = ""
    var companyWebSite : String = ""
    var eulaURL : String = ""
    var companyEmail : String = ""
    var companyAddress : String = ""
    var companyPhone : String = ""
    var companyFacebook : String = ""
    var companyTwitter : String = ""
    var companyLinkedIn : String = ""
    var companyYouTube : String = ""
    var companyTelegram : String = ""
    var companyInstagram : String = ""
    var companyWhatsApp : String = ""
    var demoParentUserID : String = ""
    var desktopVersion : String = ""
    /**
     * Most flags default to false. The six that start true are showCloseItems,
     * showNetDealsCloseItems, officeAsGroup, androidUpdateForce, enableEditProfile and
     * enableEditEmailTelePass.
     */
    var showDuplicateItems : Boolean = false
    var showHedgeItems : Boolean = false
    var showNetDealsHedgeItems : Boolean = false
    var showCloseItems : Boolean = true
    var showNetDealsCloseItems : Boolean = true
    var enableHardDeleteForRoot : Boolean = false
    var hideBuyStopSellStop : Boolean = false
    var hideSLTP : Boolean = false
    var hideMarketTradingCloseTab : Boolean = false
    var hideClosedSummaryNetAmount : Boolean = false
    var hideMilliseconds : Boolean = false
    var afterLoginMessage : String = ""
    var hideTotalCommissions : Boolean = false
    var enableRobo : Boolean = false
    var enableDDEServer : Boolean = false
    var officeAsGroup : Boolean = true
    var enableMT4Bridging : Boolean = false
    var enableMT5Bridging : Boolean = false
    var enableVF11Bridging : Boolean = false
    var enableAccountCopier : Boolean = false
    var enableAgentCommission : Boolean = false
    var chartURL : String = ""
    var isHeader : Boolean = false
    var isSelected : Boolean = false
    var isRecommend : Boolean = false
    var commissionAsPremium : Boolean = false
    var realAccountURL : String = ""
    var externalDemoURL : String = ""
    var externalForgetPW : String = ""
    var externalChangePW : String = ""
    var onlineDepositURL : String = ""
    var onlineWithdrawURL : String = ""
    /**
     * The class puts no range on this Int, so any value, negative included, is stored as given.
     */
    var defaultMobileUpdateFrequency : Int = 0
    var androidUpdateForce : Boolean = true
    var creditTransferOnly : Boolean = false
    var hideFromUniversalAndroid : Boolean = false
    var hideCopyrights : Boolean = false
    /**
     * The leading capital is part of the Realm schema field name. Renaming the property changes
     * the schema, so it needs a migration.
     */
    // Stored under its first name; the repository reads and writes hideChartTrading.
    @PersistedName("HideChartTrading")
    var hideChartTrading : Boolean = false
    var pricesChartURL : String = ""
    var chartScript : String = ""
    var externalDeposit : Boolean = false
    var isExternalForgetPW : Boolean = false
    var isExternalDemoURL : Boolean = false
    var isExternalRealURL : Boolean = false
    var isExternalDepositURL : Boolean = false
    var isExternalWithdrawURL : Boolean = false
    var isExternalChangePW : Boolean = false
    var isExternalSupportURL : Boolean = false
    var hideOneClick : Boolean = false
    var hasDedicatedMobile : Boolean = false
    var isSimpleQuotes : Boolean = false
    /**
     * Both lists start empty through realmListOf(). On a managed record they are live lists and
     * can only be changed inside a write transaction.
     */
    var proxyServers : RealmList<ProxyServerRealm> = realmListOf()
    var balanceServers : RealmList<BalanceServerRealm> = realmListOf()
    var simpleSignup : Boolean = false
    var quotesScriptIds : String = ""
    var enableEditProfile : Boolean = true
    var enableEditEmailTelePass : Boolean = true
    var forceShow : Boolean = false
    var supportURL : String = ""
    var supportURLAndroid : String = ""
    var androidBuild : String = ""
    var androidURL : String = ""
    var privacyURL : String = ""
    var helpURL : String = ""
    /**
     * This is a separate column from hideSLTP, so setting one leaves the other unchanged.
     */
    var hideSLTPOnMarket : Boolean = false
}
