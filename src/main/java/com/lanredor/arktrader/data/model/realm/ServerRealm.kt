package com.lanredor.arktrader.data.model.realm

import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.RealmList
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

/**
 * Realm model for one server entry. Most property setters also copy the value into the shared
 * arkTraderSettings object, so assigning a field here changes the live settings at once, not only
 * the stored record.
 */
open class ServerRealm : RealmObject {

    /**
     * Primary key. Saving a second object with the same id replaces the stored record instead of
     * adding one.
     */
    @PrimaryKey
    var id : Int = 0
    /**
     * Not mirrored into arkTraderSettings, unlike the fields below.
     */
    var companyName : String= ""
    var serverUrl : String= ""
        set(value) {
            field =value
            // Runs on every assignment, including when Realm fills the object while reading from
            // the database, so loading a record also overwrites arkTraderSettings with its values.
            arkTraderSettings.serverUrl =value
        }
    var redisUrl : String= ""
        set(value) {
            field =value
            arkTraderSettings.redisUrl=value
        }
    var cRedisUrl : String= ""
        set(value) {
            field =value
            arkTraderSettings.cRedisUrl=value
        }
    var redisPW : String= ""
        set(value) {
            field =value
            arkTraderSettings.redisPW=value
        }

    var keywordsList : String= ""
        set(value) {
            field =value
            arkTraderSettings.keywordsList=value
        }

    var companyLogo : String = ""
        set(value) {
            field=value
            arkTraderSettings.companyLogo=value
        }

    var companyWebSite : String = ""
        set(value) {
            field=value
            arkTraderSettings.companyWebSite=value
        }

    var eulaURL : String = ""
        set(value) {
            field=value
            arkTraderSettings.eulaURL=value
        }

    var companyEmail : String = ""
        set(value) {
            field=value
            arkTraderSettings.companyEmail=value
        }

    var companyAddress : String = ""
        set(value) {
            field=value
            arkTraderSettings.companyAddress=value
        }

    var companyPhone : String = ""
        set(value) {
            field=value
            arkTraderSettings.companyPhone=value
        }

    var companyFacebook : String = ""
        set(value) {
            field=value
            arkTraderSettings.companyFacebook=value
        }

    var companyTwitter : String = ""
        set(value) {
            field=value
            arkTraderSettings.companyTwitter=value
        }

    var companyLinkedIn : String = ""
        set(value) {
            field=value
            arkTraderSettings.companyLinkedIn=value
        }

    var companyYouTube : String = ""
        set(value) {
            field=value
            arkTraderSettings.companyYouTube=value
        }

    var companyTelegram : String = ""
        set(value) {
            field=value
            arkTraderSettings.companyTelegram=value
        }

    var companyInstagram : String = ""
        set(value) {
            field=value
            arkTraderSettings.companyInstagram=value
        }

    var companyWhatsApp : String = ""
        set(value) {
            field=value
            arkTraderSettings.companyWhatsApp=value
        }

    /**
     * Mirrored under a different name: arkTraderSettings.leaderUserId, not demoParentUserID.
     * Searches by the setting name will not find this property.
     */
    var demoParentUserID : String = ""
        set(value) {
            field=value
            arkTraderSettings.leaderUserId=value
        }
    var desktopVersion : String = ""
        set(value) {
            field=value
            arkTraderSettings.desktopVersion=value
        }

    var showDuplicateItems : Boolean = false
        set(value) {
            field=value
            arkTraderSettings.showDuplicateItems=value
        }
    var showHedgeItems : Boolean = false
        set(value) {
            field=value
            arkTraderSettings.showHedgeItems=value
        }
    var showNetDealsHedgeItems : Boolean = false
        set(value) {
            field=value
            arkTraderSettings.showNetDealsHedgeItems=value
        }
    /**
     * Defaults to true, unlike most flags here. A fresh object that is never assigned leaves this
     * value only in the record, because the default does not run the setter.
     */
    var showCloseItems : Boolean = true
        set(value) {
            field=value
            arkTraderSettings.showCloseItems=value
        }
    var showNetDealsCloseItems : Boolean = true
        set(value) {
            field=value
            arkTraderSettings.showNetDealsCloseItems=value
        }

    /**
     * The root-delete flag is mirrored like the others. Whichever ServerRealm was assigned to last
     * decides the global value.
     */
    var enableHardDeleteForRoot : Boolean = false
        set(value) {
            field=value
            arkTraderSettings.enableHardDeleteForRoot=value

        }

    var hideBuyStopSellStop : Boolean = false
        set(value) {
            field=value
            arkTraderSettings.hideBuyStopSellStop=value
        }

    var hideSLTP : Boolean = false
        set(value) {
            field=value
            arkTraderSettings.hideSLTP=value
        }

    var hideMarketTradingCloseTab : Boolean = false
        set(value) {
            field=value
            arkTraderSettings.hideMarketTradingCloseTab=value
        }

    var hideClosedSummaryNetAmount : Boolean = false
        set(value) {
            field=value
            arkTraderSettings.hideClosedSummaryNetAmount=value
        }

    var hideMilliseconds : Boolean = false
        set(value) {
            field=value
            arkTraderSettings.hideMilliseconds=value
        }

    var afterLoginMessage : String = ""
        set(value) {
            field=value
            arkTraderSettings.afterLoginMessage=value
        }

    var hideTotalCommissions : Boolean = false
        set(value) {
            field=value
            arkTraderSettings.hideTotalCommissions=value
        }

    var enableRobo : Boolean = false
        set(value) {
            field=value
            arkTraderSettings.enableRobo=value
        }

    var enableDDEServer : Boolean = false
        set(value) {
            field=value
            arkTraderSettings.enableDDEServer=value
        }

    /**
     * Mirrored as arkTraderSettings.officeAsMan. The default true stays in the record and is
     * copied only when assigned.
     */
    var officeAsGroup : Boolean = true
        set(value) {
            field=value
            arkTraderSettings.officeAsMan=value
        }

    var enableMT4Bridging : Boolean = false
        set(value) {
            field=value
            arkTraderSettings.enableMT4Bridging=value
        }

    var enableMT5Bridging : Boolean = false
        set(value) {
            field=value
            arkTraderSettings.enableMT5Bridging=value
        }
    var enableVF11Bridging : Boolean = false
        set(value) {
            field=value
            arkTraderSettings.enableVF11Bridging=value
        }

    var enableAccountCopier : Boolean = false
        set(value) {
            field=value
            arkTraderSettings.enableAccountCopier=value
        }

    var enableAgentCommission : Boolean = false
        set(value) {
            field=value
            arkTraderSettings.enableAgentCommission=value
        }

    var chartURL : String = ""
        set(value) {
            field=value
            arkTraderSettings.chartURL=value
        }

    /**
     * isHeader, isSelected and isRecommend are stored and mirrored like configuration. So loading
     * or building any ServerRealm, for example while listing several servers, changes these flags
     * in the shared settings.
     */
    var isHeader : Boolean = false
        set(value) {
            field=value
            arkTraderSettings.isHeader=value
        }
    var isSelected : Boolean = false
        set(value) {
            field=value
            arkTraderSettings.isSelected=value
        }
    var isRecommend : Boolean = false
        set(value) {
            field=value
            arkTraderSettings.isRecommend=value
        }

    var commissionAsPremium : Boolean = false
        set(value) {
            field=value
            arkTraderSettings.commissionAsPremium=value
        }

    var realAccountURL : String = ""
        set(value) {
            field=value
            arkTraderSettings.realAccountURL=value
        }

    var externalDemoURL : String = ""
        set(value) {
            field=value
            arkTraderSettings.externalDemoURL = value
        }

    var externalForgetPW : String = ""
        set(value) {
            field=value
            arkTraderSettings.externalForgetPW = value
        }

    var externalChangePW : String = ""
        set(value) {
            field=value
            arkTraderSettings.externalChangePW = value
        }

    var onlineDepositURL : String = ""
        set(value) {
            field=value
            arkTraderSettings.onlineDepositURL=value
        }

    var onlineWithdrawURL : String = ""
        set(value) {
            field=value
            arkTraderSettings.onlineWithdrawURL = value
        }

    /**
     * Copied as given. A value of 0 or a negative value is not checked here.
     */
    var defaultMobileUpdateFrequency : Int = 0
        set(value) {
            field=value
            arkTraderSettings.defaultMobileUpdateFrequency=value
        }
    /**
     * Defaults to true but, as with the other defaults, reaches arkTraderSettings only through an
     * explicit assignment.
     */
    var androidUpdateForce : Boolean = true
        set(value) {
            field=value
            arkTraderSettings.androidUpdateForce=value
        }

    var creditTransferOnly : Boolean = false
        set(value) {
            field=value
            arkTraderSettings.creditTransferOnly=value
        }

    var hideFromUniversalAndroid : Boolean = false
        set(value) {
            field=value
            arkTraderSettings.hideFromUniversalAndroid=value
        }

    var hideCopyrights : Boolean = false
        set(value) {
            field=value
            arkTraderSettings.hideCopyrights=value
        }

    /**
     * The capital H matches the name of the arkTraderSettings field it writes to. Renaming either
     * one means renaming both.
     */
    var HideChartTrading : Boolean = false
        set(value) {
            field=value
            arkTraderSettings.HideChartTrading=value
        }

    var pricesChartURL : String = ""
        set(value) {
            field=value
            arkTraderSettings.pricesChartURL = value
        }

    var chartScript : String = ""
        set(value) {
            field=value
            arkTraderSettings.chartScript=value
        }

    var externalDeposit : Boolean = false
        set(value) {
            field=value
            arkTraderSettings.externalDeposit=value
        }
    var isExternalForgetPW : Boolean = false
        set(value) {
            field=value
            arkTraderSettings.isExternalForgetPW=value
        }
    var isExternalDemoURL : Boolean = false
        set(value) {
            field=value
            arkTraderSettings.isExternalDemoURL=value
        }
    var isExternalRealURL : Boolean = false
        set(value) {
            field=value
            arkTraderSettings.isExternalRealURL=value
        }
    var isExternalDepositURL : Boolean = false
        set(value) {
            field=value
            arkTraderSettings.isExternalDepositURL=value
        }
    var isExternalWithdrawURL : Boolean = false
        set(value) {
            field=value
            arkTraderSettings.isExternalWithdrawURL = value
        }
    var isExternalChangePW : Boolean = false
        set(value) {
            field=value
            arkTraderSettings.isExternalChangePW = value
        }
    var isExternalSupportURL : Boolean = false
        set(value) {
            field=value
            arkTraderSettings.isExternalSupportURL = value
        }

    var hideOneClick : Boolean = false
        set(value) {
            field=value
            arkTraderSettings.hideOneClick= value
        }

    /**
     * The only plain property here besides id, companyName, simpleSignup and the two lists.
     * Changing it does not touch arkTraderSettings, so code that reads the setting does not see
     * it.
     */
    var hasDedicatedMobile : Boolean = false

    var isSimpleQuotes : Boolean = false
        set(value) {
            field=value
            arkTraderSettings.isSimpleQuotes= value
        }

    /**
     * Lists of related Realm objects. They are not mirrored, so readers must take them from this
     * record.
     */
    var proxyServers : RealmList<ProxyServerRealm> = realmListOf()
    var balanceServers : RealmList<BalanceServerRealm> = realmListOf()
    /**
     * Not mirrored into arkTraderSettings. Read it from the stored record.
     */
    var simpleSignup : Boolean = false

    var quotesScriptIds : String= ""
        set(value) {
            field =value
            arkTraderSettings.quotesScriptIds=value
        }

    /**
     * Defaults to true. Like the other defaults, it stays only in the record until a setter runs.
     */
    var enableEditProfile : Boolean = true
        set(value) {
            field=value
            arkTraderSettings.enableEditProfile=value
        }
    var enableEditEmailTelePass: Boolean = true
        set(value) {
            field=value
            arkTraderSettings.enableEditEmailTelePass=value
        }
    /**
     * Mirrored under the name showForce, not forceShow.
     */
    var forceShow: Boolean = false
        set(value) {
            field=value
            arkTraderSettings.showForce = value
        }
    var supportURL : String = ""
        set(value) {
            field =value
            arkTraderSettings.supportURL =value
        }
    var supportURLAndroid: String = ""
        set(value) {
            field =value
            arkTraderSettings.supportURLAndroid=value
        }
    var androidBuild: String = ""
        set(value) {
            field =value
            arkTraderSettings.androidBuild=value
        }
    var androidURL: String = ""
        set(value) {
            field =value
            arkTraderSettings.androidURL=value
        }
    var privacyURL: String = ""
        set(value) {
            field =value
            arkTraderSettings.privacyURL=value
        }
    var helpURL: String = ""
        set(value) {
            field =value
            arkTraderSettings.helpURL=value
        }

    var hideSLTPOnMarket : Boolean = false
        set(value) {
            field=value
            arkTraderSettings.hideSLTPOnMarket=value
        }

}
