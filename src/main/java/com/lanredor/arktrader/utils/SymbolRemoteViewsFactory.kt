/*
 * Feeds the rows of a home-screen collection widget that lists trading symbols with their bid,
 * ask, high, low and session prices. On each refresh, onDataSetChanged saves the current rows as
 * the previous snapshot and reloads the selection from the repositories. getViewAt then builds one
 * row and compares it with that snapshot to colour bid and ask by the direction of the last move.
 * The two lists are shared between these calls, so a refresh must have run before rows are read.
 */
package com.lanredor.arktrader.utils

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.global.ChangeStatus
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.repository.SymbolsRepository
import com.lanredor.arktrader.data.repository.UnPwRepository

import java.util.Locale

class SymbolRemoteViewsFactory(private val context: Context, intent: Intent) :
    RemoteViewsService.RemoteViewsFactory {

    /**
     * Rows currently shown; index equals widget position, and getCount, getViewAt and getItemId
     * all read it.
     */
    private val mWidgetItems = ArrayList<Symbol>()
    private val mContext: Context = context
    /**
     * Rows from the previous refresh, matched by symbol id to detect price movement.
     */
    private var mWidgetItemsPref: List<Symbol> = arrayListOf()
    private val symbolName = ArrayList<Symbol>()

    override fun onCreate() {
        mWidgetItems.clear()
    }

    override fun onDataSetChanged() {
        // Copied before clearing; without this snapshot every row would lack a previous price to
        // compare against.
        mWidgetItemsPref = mWidgetItems.toMutableList()
        mWidgetItems.clear()
        symbolName.clear()
        updateWidgetData()
    }

    /**
     * Serialises reloads on this factory so two refreshes cannot interleave their adds to
     * mWidgetItems.
     */
    @Synchronized
    private fun updateWidgetData() {
        val symbolData = ArrayList<Symbol>()
        val symbolList = SymbolsRepository.getSymbolsList()
        val symbolIds = UnPwRepository.getSymbolIds()
        // Saved ids are pipe-separated, e.g. "3|7|" gives ["3","7",""]; the trailing empty segment
        // is skipped at the isNotEmpty check.
        val symbolIdArray = symbolIds.split("|").toMutableList()
        if(symbolIds == "") {
            symbolIdArray.clear()
        }
        // Takes min(size, 20) entries and keeps only those with currencyTypeId 1, so fewer than 20
        // rows can result.
        if(symbolIds.isEmpty()) {
            // No saved selection: take the first 20 symbols of currency type 1
            val size = if(symbolList.size < 20) symbolList.size else 20
            for(i in 0 until size) {
                val symbol = symbolList[i]
                if(symbol.currencyTypeId == 1) {
                    symbol.isChecked = true
                    symbolData.add(symbol)
                }
            }
        }
        else {
            for (id in symbolIdArray) {
                if(id.isNotEmpty()) {
                    // Rows follow the saved id order; ids with no matching symbol are dropped, and
                    // a non-numeric segment makes toInt throw.
                    symbolList.firstOrNull { it.id == id.toInt() }?.let {
                        it.isChecked = true
                        symbolData.add(it)
                    }
                }
            }
        }
        mWidgetItems.addAll(symbolData)
    }

    override fun onDestroy() {
        mWidgetItems.clear()
        symbolName.clear()
    }

    override fun getCount(): Int = mWidgetItems.size

    override fun getViewAt(position: Int): RemoteViews {
        val rv = RemoteViews(mContext.packageName, R.layout.widget_list_item)

        // An out-of-range position returns a blank row instead of throwing.
        if(position >= mWidgetItems.size) {
            return rv
        }

        val symbol = mWidgetItems[position]
        // Null for a symbol absent from the last refresh; its change statuses are then left as
        // they already are.
        val prevSymbol = mWidgetItemsPref.firstOrNull { symbol.id == it.id }
        rv.setInt(
            R.id.ll_parent, "setBackgroundColor",
            if (position % 2 == 0) mContext.getColor(R.color.light_black) else mContext.getColor(R.color.light_black)
        )

        try{
            rv.setTextViewText(R.id.tv_symbol, symbol.name)
        }catch (e:Exception){e.printStackTrace()
            UtilsGeneral.firebaseRecordException(e)}

        rv.setTextViewText(R.id.tv_time, symbol.time)
        // Precision comes from decimalDigits, e.g. 3 digits turns 1.23456 into "1.235"; Locale.US
        // keeps the dot separator.
        rv.setTextViewText(
            R.id.tv_bid, String.format(Locale.US, "%.${symbol.decimalDigits}f", symbol.bidWithSpread)
        )
        rv.setTextViewText(
            R.id.tv_ask, String.format(Locale.US, "%.${symbol.decimalDigits}f", symbol.askWithSpread)
        )
        rv.setTextViewText(
            R.id.tv_high, "High: ${String.format(Locale.US, "%.${symbol.decimalDigits}f", symbol.high)}")
        rv.setTextViewText(
            R.id.tv_low, "Low: ${String.format(Locale.US, "%.${symbol.decimalDigits}f", symbol.low)}")
        // An unchanged price carries over the previous status, so a colour persists until the next
        // real move, e.g. 1.10 to 1.12 is RAISED and stays RAISED while it holds at 1.12.
        prevSymbol?.let {
            if (symbol.bidWithSpread > prevSymbol.bidWithSpread) {
                symbol.bidChangeStatus = ChangeStatus.RAISED
            } else if (symbol.bidWithSpread < prevSymbol.bidWithSpread) {
                symbol.bidChangeStatus = ChangeStatus.DEPRESSED
            } else {
                symbol.bidChangeStatus = prevSymbol.bidChangeStatus
            }
            if (symbol.askWithSpread > prevSymbol.askWithSpread) {
                symbol.askChangeStatus = ChangeStatus.RAISED
            } else if (symbol.askWithSpread < prevSymbol.askWithSpread) {
                symbol.askChangeStatus = ChangeStatus.DEPRESSED
            } else {
                symbol.askChangeStatus = prevSymbol.askChangeStatus
            }
        }
        // NO_CHANGE shows white; any other status takes its colour from the symbol.
        if (symbol.bidChangeStatus == ChangeStatus.NO_CHANGE) {
            rv.setTextColor(R.id.tv_bid, Color.WHITE)
        } else {
            rv.setTextColor(
                R.id.tv_bid,
                symbol.getTextColor(symbol.bidChangeStatus)
            )
        }
        if (symbol.askChangeStatus == ChangeStatus.NO_CHANGE) {
            rv.setTextColor(R.id.tv_ask, Color.WHITE)
        } else {
            rv.setTextColor(
                R.id.tv_ask,
                symbol.getTextColor(symbol.askChangeStatus)
            )
        }

        rv.setTextViewText(R.id.tv_extraOpen,ATraderApp.appContext.getString(R.string.symbol_open_format,  symbol.formatPrice(symbol.open)) )
        rv.setTextViewText(R.id.tv_extraClose, ATraderApp.appContext.getString(R.string.symbol_close_format, symbol.formatPrice(symbol.close)))
        rv.setTextViewText(R.id.tv_extraLast, ATraderApp.appContext.getString( R.string.symbol_last_format,symbol.formatPrice(symbol.lastPrice)))

        // Fill-in intent carrying the clicked position
        val fillInIntent = Intent().apply {
            // The position is carried as an extra merged into the collection's click template, so
            // the receiver can tell which row was tapped.
            putExtra("LIST_ITEM_CLICKED_ACTION", position)
        }
        rv.setOnClickFillInIntent(R.id.ll_parent, fillInIntent)

        return rv
    }

    override fun getLoadingView(): RemoteViews? = null

    override fun getViewTypeCount(): Int = 1

    /**
     * Symbol ids serve as row ids, which hasStableIds relies on; out of range falls back to the
     * position.
     */
    override fun getItemId(position: Int): Long = mWidgetItems.getOrNull(position)?.id?.toLong() ?: position.toLong()

    override fun hasStableIds(): Boolean = true
}
