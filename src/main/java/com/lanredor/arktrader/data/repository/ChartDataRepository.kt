/*
 * Holds the chart state (candles, the selected symbol and its id) and starts chart data requests.
 * Setting chartSymbolName resolves the symbol through SymbolsRepository and updates chartSymbolId.
 * setChartSymbol picks that name from the server's chart script or the watch list. The symbol
 * helpers return the symbols with currencyTypeId 1, sorted by name and serialized for the chart.
 */
package com.lanredor.arktrader.data.repository

import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.model.Candle
import com.lanredor.arktrader.data.model.ChartSymbol
import com.lanredor.arktrader.data.model.ChartSymbols
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.model.response.GetChartResponse
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import retrofit2.Call

object ChartDataRepository {

    private lateinit var mGetChartCall: Call<GetChartResponse>

    var candleList = ArrayList<Candle>()

    var chartSymbol = Symbol()

    /**
     * Overwritten with chartSymbol's id whenever chartSymbolName is set.
     */
    var chartSymbolId = "532"

    var chartSymbolName: String = ""
        set(value) {
            field = value
            // If the name matches no symbol, chartSymbol keeps its earlier value, so chartSymbolId
            // is still reset from that earlier symbol.
            SymbolsRepository.getChartSymbolByName(value)?.let {
                chartSymbol = it
            }
            chartSymbolId = chartSymbol.id.toString()
        }


    // region Methods
    fun getChartDta(currencyId: String, period: String, offsetDate: String, limit: Long, withCandle: Boolean, callBack: RequestCallBack) {
        // The price side is fixed to bid, and ChartDataCallback passes the result to callBack.
        mGetChartCall = RetrofitClient.apiInterface.getChartData(currencyId, "bid", period, offsetDate, limit, withCandle)
        mGetChartCall.enqueue(ChartDataCallback(callBack))
    }

    fun setChartSymbol() {
        // A non-empty server chart script takes precedence. Otherwise the first watch-list id
        // picks the symbol, and "Gold Gram" is used only when the watch list is empty.
        if (ServersRepository.currentServer.chartScript.isEmpty()) {
            val symbols = SymbolsRepository.symbolsList
            val watchList = UnPwRepository.getSymbolIds()
            val watchListIds = watchList.split("|")
            if (watchList != "" && watchListIds.isNotEmpty())
                // For "12|7" the symbol with id 12 is used. If no symbol has that id, the name is
                // left unchanged, and a non-numeric first entry makes toInt throw.
                symbols.firstOrNull { it.id == watchListIds.first().toInt() }?.let { chartSymbolName = it.name }
            else
                chartSymbolName = "Gold Gram"
        } else {
            chartSymbolName = ServersRepository.currentServer.chartScript
        }
    }

    /**
     * Returns the chart symbol name, resolving it first when it is still empty.
     */
    fun resolvedChartSymbolName(): String {
        return if (chartSymbolName.isEmpty()) {
            setChartSymbol()
            chartSymbolName
        } else {
            chartSymbolName
        }
    }

    fun getSymbols(): ArrayList<Symbol> {
        // Works on a filtered copy, so sorting does not reorder SymbolsRepository.symbolsList.
        val symbols: ArrayList<Symbol> = ArrayList(SymbolsRepository.symbolsList.filter { it.currencyTypeId == 1 }) as ArrayList<Symbol>
        symbols.sortWith(compareBy { it.name })
        return symbols
    }

    fun getSymbolJsonData(): String {
        val symbols = getSymbols()
        val gson: Gson = GsonBuilder().create()
        val chartSymbolList = ArrayList<ChartSymbol>()
        for (symbol in symbols) {
            chartSymbolList.add(ChartSymbol(
                    symbol.name,
                    symbol.decimalDigits))
        }
        // The list is serialized first and then wrapped in ChartSymbols, so the output nests the
        // list's JSON as an escaped string.
        val chartSymbolsJson = gson.toJson(chartSymbolList)
        return gson.toJson(ChartSymbols(chartSymbolsJson))
    }

}
