package com.lanredor.arktrader.data.repository

import androidx.lifecycle.MutableLiveData
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.global.DealStatus
import com.lanredor.arktrader.data.global.PosType
import com.lanredor.arktrader.data.model.FinancialStanding
import com.lanredor.arktrader.data.model.NetDeal
import com.lanredor.arktrader.data.model.response.FinancialStandingResponse
import com.lanredor.arktrader.utils.NotificationService
import java.math.BigDecimal
import java.math.MathContext
import java.net.HttpURLConnection
import kotlin.math.round
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object FSRepository {

    /**
     * Goes through the mFs setter, so observers also receive the empty standing.
     */
    fun clearFS() {
        mFs = FinancialStanding()
    }

    var mFinancialStanding: MutableLiveData<FinancialStanding> = MutableLiveData<FinancialStanding>()
    /**
     * Every assignment posts to the LiveData, which makes this safe to set from the network
     * callback thread. Observers only get the latest posted value.
     */
    var mFs: FinancialStanding = FinancialStanding()
        set(value) {
            field = value
            mFinancialStanding.postValue(value)
        }

    private lateinit var mFsCall: Call<FinancialStandingResponse>
    var isFetchedDeals = false

    fun getFinancialStanding(callback: RequestCallBack, fetchPolicy: Boolean = true, fetchPublicSetting: Boolean = true) {
        // The deal status is reset before the request, so the trade fetches that start after a
        // successful response begin from a clean state.
        TradesRepository.dealStatus = DealStatus.FETCHED_NOTHING
        mFsCall = RetrofitClient.apiInterface.getFinancialStanding(AppManager.instance.loggedInUserId)
        mFsCall.enqueue(object: Callback<FinancialStandingResponse?> {
            override fun onResponse(call: Call<FinancialStandingResponse?>, response: Response<FinancialStandingResponse?>) {
                // Both 200 and 201 count as success. Any other code goes to the error path.
                if (response.code() == HttpURLConnection.HTTP_OK || response.code() == HttpURLConnection.HTTP_CREATED) {
                    val mFinancialStandingResponse = response.body()
                    val mFS = mFinancialStandingResponse?.data
                    mFS?.let {
                        // margin is overwritten with usedMargin before the standing is published,
                        // so observers see the used margin as margin.
                        it.setMargin(it.usedMargin)
                        // Publishes only when the body has data. A null body still runs the
                        // follow-up fetches below.
                        mFs = it }

                    if (fetchPolicy) {
                        CurrencyPolicyRepository.getCurrencyPolicy(callback)
                        GenericPolicyRepository.getGenericPolicy()
                    }
                    if (fetchPublicSetting) {
                        PublicSettingRepository.fetchPublicNews()
                        AmountUnitRepository.getAmountUnit()
                    }
                    // Positions, entry orders and alerts are fetched after every successful
                    // response, whatever the fetch flags are.
                    TradesRepository.getPositions(callback)
                    TradesRepository.getEntryOrders()
                    AlertRepository.getPriceAlerts()
                    // Broadcast after the follow-up requests are started, not after they finish.
                    AppManager.instance.postGetFsNotification()
                } else {
                    // Throws if the error body is null.
                    AppManager.instance.showError(response.errorBody()!!.string())
                }
            }

            override fun onFailure(call: Call<FinancialStandingResponse?>, t: Throwable) {
                AppManager.instance.showError(t, null)
            }
        })
    }

    /**
     * Returns the total holding margin, rounded to two decimals, over the current buy and sell net
     * deals. The result depends on the generic policy's hedgeCalculationTypeId.
     */
    fun calculateHoldingMargin(): Double {
        val nettingMap = LinkedHashMap<Int?, FinancialStanding.OpenPositionsNettingTotals>()
        val combinedDeals = arrayListOf<NetDeal>()
        combinedDeals.addAll(AppManager.instance.buyNetDeals)
        combinedDeals.addAll(AppManager.instance.sellNetDeals)

        // Buy deals are added before sell deals, and both sides of one symbol share a single
        // totals entry keyed by symbol id. Each deal overwrites its side's values rather than
        // adding to them, so a later deal of the same symbol and side replaces an earlier one.
        combinedDeals.forEach { currDeal ->
            val nettingTotals =
                if (nettingMap.containsKey(currDeal.symbol?.id))
                    nettingMap[currDeal.symbol?.id]!!
                else
                    FinancialStanding.OpenPositionsNettingTotals().also {
                        it.netCurrency = currDeal.symbol
                    }

            if (currDeal.type == PosType.BUY) {
                nettingTotals.buyAmounts = currDeal.amount.toDouble()
                nettingTotals.buyAvgPrices = currDeal.averageOpenPrice.toDouble()
                nettingTotals.buyAvgRefScriptPrices = currDeal.averageRefPrice
            } else {
                nettingTotals.sellAmounts = currDeal.amount.toDouble()
                nettingTotals.sellAvgPrices = currDeal.averageOpenPrice.toDouble()
                nettingTotals.sellAvgRefScriptPrices = currDeal.averageRefPrice
            }

            // A deal whose symbol id is null gets its totals built but never stored, so it adds
            // nothing to the margin.
            if (!nettingMap.containsKey(currDeal.symbol?.id))
                currDeal.symbol?.id?.let { nettingMap.put(it, nettingTotals) }
        }

        var sumOfRequiredMargin = 0.0
        nettingMap.forEach {
            // Symbols without a currency policy are skipped and add nothing to the sum.
            if (it.value.netCurrency != null && it.value.netCurrency?.currencyPolicy != null) {
                val reqBuyMarginTypeId: Int
                val reqBuyMargin: Double
                // A holding margin of -1.0 means the side falls back to the policy's required
                // margin and its type.
                if(it.value.netCurrency!!.currencyPolicy!!.buyHoldingMargin == -1.0){
                    reqBuyMarginTypeId = it.value.netCurrency!!.currencyPolicy!!.requiredMarginTypeId
                    reqBuyMargin = it.value.netCurrency!!.currencyPolicy!!.requiredMargin
                } else{
                    reqBuyMarginTypeId = it.value.netCurrency!!.currencyPolicy!!.buyHoldingMarginType
                    reqBuyMargin = it.value.netCurrency!!.currencyPolicy!!.buyHoldingMargin
                }

                val reqSellMarginType: Int
                val reqSellMargin: Double
                if(it.value.netCurrency!!.currencyPolicy!!.sellHoldingMargin == -1.0){
                    reqSellMarginType = it.value.netCurrency!!.currencyPolicy!!.sellRequiredMarginType
                    reqSellMargin = it.value.netCurrency!!.currencyPolicy!!.sellRequiredMargin
                } else{
                    reqSellMarginType = it.value.netCurrency!!.currencyPolicy!!.sellHoldingMarginType
                    reqSellMargin = it.value.netCurrency!!.currencyPolicy!!.sellHoldingMargin
                }
                val mGenericPolicy = GenericPolicyRepository.mGenericPolicy
                // check if hedge policy requires netting
                if (mGenericPolicy.hedgeCalculationTypeId == 1) { // netting enabled

                    if (it.value.buyAmounts != it.value.sellAmounts) { // if holding amounts are netted toward one side only
                        val marginAmount: Double
                        if (it.value.buyAmounts > it.value.sellAmounts) { // buy amount netted toward sell amount, then calculate toward buy side only

                            if (reqBuyMarginTypeId == 1) { // required margin provided as amount
                                //add buy amount minus sell amount multiplied by margin amount to the final margin amount
                                val d = (it.value.buyAmounts - it.value.sellAmounts) * reqBuyMargin
                                // Amount-based margin is rounded to two decimals, e.g. (5 - 2) *
                                // 10.555 = 31.665 gives 31.67.
                                marginAmount = round(d * 100) / 100

                            } else { // percentage based margin
                                val chainPrice: Double = it.value.buyAvgPrices

                                val contractSize: Double = it.value.netCurrency?.contractSize ?: 0.0
                                //add buy amount minus sell amount multiplied by chain price, contract size, margin amount (divided by 100 to convert to decimal) to the total amount
                                val d =
                                    (it.value.buyAmounts - it.value.sellAmounts) * chainPrice * contractSize * (reqBuyMargin / 100)
                                val rddChainPrice =
                                    isRefDirectCalculationPrice(it.value.netCurrency?.refDirectCalculation ?: true, it.value.buyAvgRefScriptPrices)
                                marginAmount = (round(d * rddChainPrice * 100) / 100)
                            }
                        } else { //sell amount netted toward buy amount, then calculate toward sell side only

                            if (reqSellMarginType == 1) { // required margin provided as amount
                                //add sell amount minus buy amount multiplied by margin amount to the final margin amount
                                val d = (it.value.sellAmounts - it.value.buyAmounts) * reqSellMargin
                                marginAmount = (round(d * 100) / 100)

                            } else { // percentage based margin
                                val chainPrice: Double = it.value.sellAvgPrices
                                val contractSize: Double = it.value.netCurrency?.contractSize ?: 0.0

                                //add sell amount minus buy amount multiplied by chain price, contract size, margin amount (divided by 100 to convert to decimal) to the total amount
                                val d =
                                    (it.value.sellAmounts - it.value.buyAmounts) * chainPrice * contractSize * (reqSellMargin / 100)
                                val rddChainPrice =
                                    isRefDirectCalculationPrice(it.value.netCurrency?.refDirectCalculation ?: true, it.value.sellAvgRefScriptPrices)
                                marginAmount = (round(d * rddChainPrice * 100) / 100)
                            }
                        }
                        sumOfRequiredMargin += marginAmount
                    }
                } else {

                    // Without netting, each side is charged in full on its own settings, then
                    // combined by hedge type.
                    val buyMarginAmount: Double =
                        if (reqBuyMarginTypeId == 1) { // required margin provided as amount
                            //add buy amount multiplied by margin amount to the final buy margin amount
                            round((it.value.buyAmounts * reqBuyMargin) * 100) / 100
                        } else { // percentage based margin
                            val chainPrice: Double = it.value.buyAvgPrices
                            val contractSize: Double = it.value.netCurrency?.contractSize ?: 0.0
                            //add buy amount multiplied by chain price, contract size, margin amount (divided by 100 to convert to decimal) to the total buy amount
                            round((it.value.buyAmounts * chainPrice * contractSize * (reqBuyMargin / 100))
                                    * isRefDirectCalculationPrice(
                                it.value.netCurrency?.refDirectCalculation ?: true,
                                it.value.buyAvgRefScriptPrices
                            ) * 100
                            ) / 100
                        }

                    val sellMarginAmount: Double =
                        if (reqSellMarginType == 1) { // required margin provided as amount
                            //add sell amount multiplied by margin amount to the final sell margin amount
                            round((it.value.sellAmounts * reqSellMargin) * 100) / 100
                        } else { // percentage based margin
                            val chainPrice: Double = it.value.sellAvgPrices
                            val contractSize: Double = it.value.netCurrency?.contractSize ?: 0.0
                            //add sell amount multiplied by chain price, contract size, margin amount (divided by 100 to convert to decimal) to the total sell amount
                            round((it.value.sellAmounts * chainPrice * contractSize * (reqSellMargin / 100))
                                    * isRefDirectCalculationPrice(
                                it.value.netCurrency?.refDirectCalculation ?: true,
                                it.value.sellAvgRefScriptPrices
                            ) * 100
                            ) / 100
                        }

                    // check if margin calculation policy is set to larger requirement
                    if (mGenericPolicy.hedgeCalculationTypeId == 2) {

                        if (buyMarginAmount > sellMarginAmount)//buy margin requirement is bigger than sell margin requirement, then calculate buy
                            sumOfRequiredMargin += buyMarginAmount
                        else //calculate sell side only
                            sumOfRequiredMargin += sellMarginAmount
                    } else if (mGenericPolicy.hedgeCalculationTypeId == 3) {
                        // add both at this point
                        sumOfRequiredMargin += buyMarginAmount + sellMarginAmount
                    }

                }
            }

        }
        // Each symbol's amount is already rounded. The total is rounded again to two decimals to
        // drop floating-point residue from the summing.
        return round(sumOfRequiredMargin * 100) / 100
    }

    /**
     * Returns the factor that multiplies a percentage margin. A zero reference price gives 0.0, so
     * that side adds nothing to the margin rather than dividing by zero. Otherwise it is the price
     * itself when refDirectCalculation is true, or its inverse, e.g. a price of 4 gives 0.25.
     */
    private fun isRefDirectCalculationPrice(refDirectCalculation: Boolean, vPrice: BigDecimal): Double {
        if (vPrice.compareTo(BigDecimal.ZERO) == 0)
            return 0.0
        return if (refDirectCalculation) {
            vPrice.toDouble()
        } else {
            BigDecimal.ONE.divide(vPrice, MathContext.DECIMAL128).toDouble()
        }
    }
}
