/*
 * Symbol is a quoted instrument, parsed by Gson from the gateway and then updated tick by tick
 * through its setters. Each setter keeps the move direction and the net change against the close
 * in step with the raw prices. refreshBidAskValues turns the raw bid and ask plus the currency
 * policy into client prices, and it must run again after the prices or the policy change. The
 * colour and icon helpers map those directions to resources for the quote rows. The Parcelable
 * part copies every field, and writeToParcel and createFromParcel must list the fields in exactly
 * the same order.
 */
package com.lanredor.arktrader.data.model

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.ChangeStatus
import com.lanredor.arktrader.data.global.QuotesLabelType
import com.lanredor.arktrader.data.repository.SymbolsRepository
import com.lanredor.arktrader.utils.UtilsGeneral
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.pow

/**
 * A traded instrument ("script"), or a group of them (currencyTypeId 1 script, 2 group).
 * Raw prices come from the gateway and then from the price feed through the setX functions, which
 * also record the direction of the move; bidWithSpread/askWithSpread are the prices the client
 * trades at, bidShown/askShown the throttled ones on screen.
 */
data class Symbol(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("name") var name: String = "",
    @SerializedName("description") var description: String = "",
    @SerializedName("decimalDigits") var decimalDigits: Int = 0,
    @SerializedName("tickDigits") var tickDigits: Int = 1,
    @JvmField @SerializedName("time") var time: String = "",
    @JvmField @SerializedName("serverTime") var serverTime: String = "",
    @SerializedName("amountUnitId") var amountUnitId: Int = 0,
    @SerializedName("contractSize") var contractSize: Double = 0.0,
    @SerializedName("directCalculation") var directCalculation: Boolean = false,
    @SerializedName("refDirectCalculation") var refDirectCalculation: Boolean = false,
    @SerializedName("referenceCurrencyId") var referenceCurrencyId: Int = 1,
    @SerializedName("currencyTypeId") var currencyTypeId: Int = 1,
    @SerializedName("parentId") var parentId: Int = 0,
    @JvmField @SerializedName("ask") var ask: Double = 0.0,
    @JvmField @SerializedName("bid") var bid: Double = 0.0,
    @JvmField @SerializedName("high") var high: Double = 0.0,
    @JvmField @SerializedName("low") var low: Double = 0.0,
    @JvmField @SerializedName("open") var open: Double = 0.0,
    @JvmField @SerializedName("close") var close: Double = 0.0,
    @JvmField @SerializedName("lastPrice") var lastPrice: Double = 0.0,
    @SerializedName("expiryDate") var expiryDate: String = "",
    @SerializedName("spreadFromBid") var spreadFromBid: Boolean = false,
    @SerializedName("rowColor") var rowColor: String = "",
    @SerializedName("used") var used: Boolean = true,
    @SerializedName("buyOnly") var buyOnly: Boolean = false,
    @SerializedName("sellOnly") var sellOnly: Boolean = false,
    @SerializedName("closed") var closed: Boolean = false,
    var bidWithSpread: Double = 0.0,
    var askWithSpread: Double = 0.0,
    @JvmField var bidShown: Double = 0.0,
    @JvmField var askShown: Double = 0.0,
    var askChangeStatus: ChangeStatus = ChangeStatus.NO_CHANGE,
    var bidChangeStatus: ChangeStatus = ChangeStatus.NO_CHANGE,
    var netChg: Double = 0.0,
    var percentChg: Double = 0.0,
    var currencyPolicy: CurrencyPolicy? = null,
    var holdingLabel: QuotesLabelType = QuotesLabelType.NO_HOLDING,
    var isChecked: Boolean = false
) : Parcelable {

    /** The symbol of the reference currency, in which this symbol's P/L is counted. */
    val refSymbol: Symbol?
        get() = SymbolsRepository.getSymbolById(referenceCurrencyId)

    // --- price feed: each setter records the direction of the move; an unchanged price keeps
    // the last direction, so a colour stays until the price moves the other way.

    fun setBid(value: Double) {
        // The direction is judged against the old bid, so it has to be computed before the field
        // is overwritten.
        bidChangeStatus = direction(bid, value, bidChangeStatus)
        bid = value
        // The bid is the fallback "current" price in setNetChange, so a new bid may change netChg.
        setNetChange()
    }

    fun setAsk(value: Double) {
        // The ask only affects its own colour and not the net change.
        askChangeStatus = direction(ask, value, askChangeStatus)
        ask = value
    }

    fun setHigh(value: Double) {
        high = value
    }

    fun setLow(value: Double) {
        low = value
    }

    fun setOpen(value: Double) {
        open = value
        // The open price is not used by setNetChange, so this recomputation leaves netChg as it
        // was.
        setNetChange()
    }

    fun setClose(value: Double) {
        close = value
        // A new close moves the base of the change and, when it is zero, turns the change off.
        setNetChange()
    }

    fun setLastPrice(value: Double) {
        lastPrice = value
        // Once lastPrice is non-zero, it takes over from the bid as the current price.
        setNetChange()
    }

    fun setTime(value: String) {
        time = value
    }

    fun setServerTime(value: String) {
        serverTime = value
    }

    fun setBidShown(value: Double) {
        bidShown = value
    }

    fun setAskShown(value: Double) {
        askShown = value
    }

    // A zero old price is treated as "no price yet", so the first tick keeps the previous status.
    // For example, a bid going 1.1000 → 1.1005 gives RAISED, a second 1.1005 stays RAISED, and
    // 1.1001 then gives DEPRESSED.
    private fun direction(old: Double, new: Double, last: ChangeStatus): ChangeStatus = when {
        old == 0.0 -> last
        new > old -> ChangeStatus.RAISED
        new < old -> ChangeStatus.DEPRESSED
        else -> last
    }

    // Unknown integers map to NO_CHANGE, so reading a parcel never fails on this value.
    fun changeStatusFromInt(i: Int): ChangeStatus =
        ChangeStatus.values().firstOrNull { it.value == i } ?: ChangeStatus.NO_CHANGE

    /**
     * Client prices from the raw ones and the currency policy. The spread is in points
     * (10^-decimalDigits) unless spreadTypeId is 1 (price units); spreadBalance of it goes below
     * the bid, the rest above the ask. With spreadFromBid the ask is built from the bid. Without
     * a policy the raw prices are the client prices.
     */
    fun refreshBidAskValues() {
        // Copied to a local so it can be smart-cast; the property is a mutable var.
        val policy = currencyPolicy
        if (policy == null) {
            bidWithSpread = bid
            askWithSpread = ask
        } else {
            // With decimalDigits 5, spread 3, spreadBalance 1 and spreadTypeId not 1, the unit is
            // 0.00001. A bid of 1.10000 then gives 1.09999, and an ask of 1.10002 gives 1.10004.
            // With spreadFromBid, the ask becomes 1.10000 + 0.00002 = 1.10002.
            val unit = if (policy.spreadTypeId == 1) 1.0 else 10.0.pow(-decimalDigits)
            val bidPart = policy.spreadBalance * unit
            val askPart = (policy.spread - policy.spreadBalance) * unit
            bidWithSpread = bid - bidPart
            askWithSpread = (if (spreadFromBid) bid else ask) + askPart
        }
    }

    /**
     * Change against the previous close: the last traded price, or the bid where the symbol has
     * no last price. No close gives no change.
     */
    fun setNetChange() {
        // For example, lastPrice 0, bid 105 and close 100 give netChg 5 and percentChg 5.0.
        val current = if (lastPrice != 0.0) lastPrice else bid
        // The zero close check also guards the division that computes the percentage.
        if (close == 0.0 || current == 0.0) {
            netChg = 0.0
            percentChg = 0.0
        } else {
            netChg = current - close
            percentChg = netChg / close * 100.0
        }
    }

    fun formatPrice(price: Double): String {
        // Locale.US always gives a dot as the decimal separator. With decimalDigits 3, the price
        // 1.23456 prints as "1.235".
        return String.format(Locale.US, "%." + decimalDigits + "f", price)
    }

    /**
     * Turns the server time of the last price ("yyyy-MM-dd HH:mm:ss.SSS") into the user's time of
     * day; a value that does not parse (e.g. already formatted) is kept.
     */
    fun formatTime() {
        // A fresh SimpleDateFormat is built on each call, because that class is not thread-safe
        // when shared.
        val srcFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH)
        try {
            // Unparseable text throws instead of returning null; the elvis only covers the
            // nullable platform return type.
            val date: Date = srcFormatter.parse(time) ?: return
            // The milliseconds flag is read from preferences, and when the key is absent it
            // defaults to true.
            time = AppManager.getInstance().formatSystemDateTime(
                date,
                1,
                2,
                ATraderApp.prefs.pull("selectedServerHideMilliSecs", true)
            )
        } catch (e: ParseException) {
            // The failure is only reported, and time keeps its previous text.
            UtilsGeneral.firebaseRecordException(e)
        }
    }

    /** Price text colour: blue up, red down, the theme's text colour when unchanged. */
    fun getTextColor(status: ChangeStatus): Int {
        // The night-mode preference is read on every call, so the colour follows a theme switch
        // without rebuilding the symbol.
        val night = ATraderApp.prefs.pull("is_night_mode", false)
        return ATraderApp.appContext.getColor(
            when (status) {
                ChangeStatus.RAISED -> R.color.light_blue
                ChangeStatus.DEPRESSED -> R.color.color_red_price
                ChangeStatus.NO_CHANGE -> if (night) R.color.white else R.color.black
            }
        )
    }

    /** One-click button colour: blue up, red down, the unchanged-price blue otherwise. */
    fun getButtonColor(status: ChangeStatus): Int {
        // Unlike getTextColor, this does not depend on night mode.
        return ATraderApp.appContext.getColor(
            when (status) {
                ChangeStatus.RAISED -> R.color.light_blue
                ChangeStatus.DEPRESSED -> R.color.color_red_price
                ChangeStatus.NO_CHANGE -> R.color.color_blue_700
            }
        )
    }

    fun getLabelImage(holdingLabel: QuotesLabelType): Int {
        return when (holdingLabel) {
            QuotesLabelType.RAISED -> R.drawable.ic_holding_raised
            QuotesLabelType.DEPRESSED -> R.drawable.ic_holding_depressed
            // A symbol without a holding shows the same icon as an unchanged holding.
            QuotesLabelType.NO_CHANGE, QuotesLabelType.NO_HOLDING -> R.drawable.ic_holding_no_change
        }
    }

    /**
     * Hex digits (no '#') of the row colour: given as hex ("#RRGGBB", "AARRGGBB") or as a colour
     * name Android knows ("red", "navy"...); null when it is neither.
     */
    fun getCurrencyColor(rowColor: String): String? {
        // "#FF0000" passes the hex check and returns "FF0000".
        val value = rowColor.trim().removePrefix("#")
        // lowercaseChar accepts 'A'–'F' as well, so the check is case-insensitive. Lengths other
        // than 6 or 8 go on to the name lookup.
        if ((value.length == 6 || value.length == 8) && value.all { it.isDigit() || it.lowercaseChar() in 'a'..'f' }) {
            return value
        }
        return try {
            // Color.parseColor("red") gives the Int -65536. "%08X" prints that as the unsigned
            // "FFFF0000", so results from this path always carry an alpha byte.
            String.format("%08X", Color.parseColor(rowColor.trim()))
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    override fun describeContents(): Int {
        // No file descriptors are written, so no content flags are set.
        return 0
    }

    /**
     * Field order here must match createFromParcel: the constructor order, the policy last.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeString(description)
        dest.writeInt(decimalDigits)
        dest.writeInt(tickDigits)
        dest.writeString(time)
        dest.writeString(serverTime)
        dest.writeInt(amountUnitId)
        dest.writeDouble(contractSize)
        // Booleans are written as 1 or 0, and createFromParcel reads them back as "!= 0".
        dest.writeInt(if (directCalculation) 1 else 0)
        dest.writeInt(if (refDirectCalculation) 1 else 0)
        dest.writeInt(referenceCurrencyId)
        dest.writeInt(currencyTypeId)
        dest.writeInt(parentId)
        dest.writeDouble(ask)
        dest.writeDouble(bid)
        dest.writeDouble(high)
        dest.writeDouble(low)
        dest.writeDouble(open)
        dest.writeDouble(close)
        dest.writeDouble(lastPrice)
        dest.writeString(expiryDate)
        dest.writeInt(if (spreadFromBid) 1 else 0)
        dest.writeString(rowColor)
        dest.writeInt(if (used) 1 else 0)
        dest.writeInt(if (buyOnly) 1 else 0)
        dest.writeInt(if (sellOnly) 1 else 0)
        dest.writeInt(if (closed) 1 else 0)
        dest.writeDouble(bidWithSpread)
        dest.writeDouble(askWithSpread)
        dest.writeDouble(bidShown)
        dest.writeDouble(askShown)
        // Statuses are written as their int value, which changeStatusFromInt maps back.
        dest.writeInt(askChangeStatus.value)
        dest.writeInt(bidChangeStatus.value)
        dest.writeDouble(netChg)
        dest.writeDouble(percentChg)
        // A null policy is written as a null marker, and readParcelable then returns null.
        dest.writeParcelable(currencyPolicy, flags)
        // The enum is written by name, so QuotesLabelType.valueOf on the reading side throws if
        // the name is not a constant.
        dest.writeString(holdingLabel.name)
        dest.writeInt(if (isChecked) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<Symbol> {
        override fun createFromParcel(parcel: Parcel): Symbol {
            // These positional arguments are the first 32 constructor fields, read in the order
            // they were written. Each string was written from a non-null field, which is why the
            // "!!" casts hold.
            val symbol = Symbol(
                parcel.readInt(), parcel.readString()!!, parcel.readString()!!, parcel.readInt(),
                parcel.readInt(), parcel.readString()!!, parcel.readString()!!, parcel.readInt(),
                parcel.readDouble(), parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt(),
                parcel.readInt(), parcel.readInt(), parcel.readDouble(), parcel.readDouble(),
                parcel.readDouble(), parcel.readDouble(), parcel.readDouble(), parcel.readDouble(),
                parcel.readDouble(), parcel.readString()!!, parcel.readInt() != 0, parcel.readString()!!,
                parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0,
                parcel.readDouble(), parcel.readDouble(), parcel.readDouble(), parcel.readDouble()
            )
            // Ask is read before bid, matching the order in writeToParcel.
            symbol.askChangeStatus = symbol.changeStatusFromInt(parcel.readInt())
            symbol.bidChangeStatus = symbol.changeStatusFromInt(parcel.readInt())
            symbol.netChg = parcel.readDouble()
            symbol.percentChg = parcel.readDouble()
            // The policy's class loader is passed so the nested Parcelable can be created.
            symbol.currencyPolicy = parcel.readParcelable(CurrencyPolicy::class.java.classLoader)
            symbol.holdingLabel = QuotesLabelType.valueOf(parcel.readString()!!)
            symbol.isChecked = parcel.readInt() != 0
            return symbol
        }

        override fun newArray(size: Int): Array<Symbol?> {
            // An empty array of the requested size, as Parcelable.Creator expects.
            return arrayOfNulls(size)
        }
    }
}
