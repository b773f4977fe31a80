/*
 * Holds one trading record, which may be an open position, a pending order, an SL/TP order or a
 * robo pending request, filled from JSON by Gson through the @SerializedName keys. getScript
 * resolves and caches the Symbol that pricing and formatting depend on. calculateCurrentPrice
 * picks the bid or ask side, setCurrentPrice stores it, and calculatePL then derives pl and
 * values, which setPL and setValue round. Child SL/TP orders collect in mManageOrdersList and feed
 * the joined SL/TP strings and the remaining amount. writeToParcel and createFromParcel must read
 * and write every field in the same order, with orderAmount last.
 */
package com.lanredor.arktrader.data.model

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.DealsItemType
import com.lanredor.arktrader.data.repository.SymbolsRepository
import com.lanredor.arktrader.utils.UtilsGeneral
import com.google.gson.annotations.SerializedName
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * createFromParcel passes its values by position in this parameter order, so adding, removing or
 * moving a parameter needs matching edits in writeToParcel and createFromParcel.
 */
data class Trade(
    @SerializedName("ticketID")                 val ticketID: Long = -1L,
    @SerializedName("posCurrencyId")            var posCurrencyId: Int = 0,
    @SerializedName("posDate")                  var posDate: String = "",
    @SerializedName("posOpenAmount")            var posOpenAmount: Double = 0.0,
    @SerializedName("posAmount")                var posAmount: Double = 0.0,
    @SerializedName("posClosedAmount")          var posClosedAmount: Double = 0.0,
    @SerializedName("posPrice")                 var posPrice: Double = 0.0,
    @SerializedName("refCurrencyPrice")         var refCurrencyPrice: Double = 0.0,
    @SerializedName("posType")                  var posType: Int = 0,
    @SerializedName("posComment")               var posComment: String = "",
    @SerializedName("posIsOnHold")              var posIsOnHold: Boolean = false,
    @SerializedName("openCommission")           var openCommission: Double = 0.0,
    @SerializedName("orderSLPrice")             var orderSLPrice: Double = 0.0,
    @SerializedName("orderType")                var orderType: Int = 0,
    @SerializedName("orderComment")             var orderComment: String = "",
    @SerializedName("orderPrice")               var orderPrice: Double = 0.0,
    @SerializedName("orderDate")                var orderDate: String = "",
    @SerializedName("orderIsHit")               var orderIsHit: Boolean = false,
    @SerializedName("orderTPPrice")             var orderTPPrice: Double = 0.0,
    @SerializedName("orderCurrencyId")          var orderCurrencyId: Int = 0,
    @SerializedName("orderId")                  var orderId: Long = -1L,
    @SerializedName("posTicketID")              var posTicketID: Long = -1L,
    @SerializedName("expiryDate")               var expiryDate: String = "",
    @SerializedName("closeAmount")              var closeAmount: Double = 0.0,
    @SerializedName("closePrice")               var closePrice: Double = 0.0,
    @SerializedName("userCurrencyBidPrice")     var userCurrencyBidPrice: Double = 0.0,
    @SerializedName("itemType")                 var itemType: DealsItemType = DealsItemType.TYPE_ITEM,
    @SerializedName("amount")                   val amountPending: Double = 0.0,
    @SerializedName("closedAmount")             val closedAmount: Double = 0.0,
    @SerializedName("comment")                  val comment: String? = "",
    @SerializedName("currencyId")               val currencyId: Int = 0,
    @SerializedName("currencyName")             val currencyName: String? = "",
    @SerializedName("fullyClosed")              val fullyClosed: Boolean? = false,
    @SerializedName("handlingMarkup")           val handlingMarkup: Int? = 0,
    @SerializedName("handlingModeType")         val handlingModeType: Int? = 0,
    @SerializedName("handlingValue")            val handlingValue: Double? = 0.0,
    @SerializedName("hasSLTP")                  val hasSLTP: Boolean? = false,
    @SerializedName("id")                       val id: Long = -1L,
    @SerializedName("ipAddress")                val ipAddress: String? = "",
    @SerializedName("managedAmount")            val managedAmount: Double? = 0.0,
    @SerializedName("marketOrderTypeId")        val marketOrderTypeId: Int? = 0,
    @SerializedName("methodType")               val methodType: String? = "",
    @SerializedName("onHold")                   val onHold: Boolean? = false,
    @SerializedName("policyCommissionType")     val policyCommissionType: Int? = 0,
    @SerializedName("policyCommissionValue")    val policyCommissionValue: Double? = 0.0,
    @SerializedName("requestedCreatedDate")     val requestedCreatedDate: String = "",
    @SerializedName("requestedPrice")           val requestedPrice: Double = 0.0,
    @SerializedName("roboDealerParameterType")  val roboDealerParameterType: Int? = 0,
    @SerializedName("userId")                   val userId: Int? = 0,
    @SerializedName("closeComment")             val closeComment: String? = "",
    @SerializedName("closeCommission")          val closeCommission: Double? = 0.0,
    @SerializedName("closeProfit")              val closeProfit: Double = 0.0,
    @SerializedName("closeRefCurrencyPrice")    val closeRefCurrencyPrice: Double? = 0.0,
    @SerializedName("openPositionId")           val openPositionId: Int = 0,
    @SerializedName("requestedClosePrice")      val requestedClosePrice: Double = 0.0,
    var isExpanded: Boolean = false,
    var isChecked: Boolean = false,
    var currentPrice: Double = 0.0,
    var pl: Double = 0.0,
    var values: Double = 0.0,
    var mManageOrdersList: ArrayList<Trade> = ArrayList(),
    // Below managedOrder is used for managing SL/TP for OPEN POSITION
    var managedOrder: Trade? = null,
    // Below managedPosition is used to choose bid or ask price for orders linked to a position
    var managedPosition: Trade? = null,
    var symbol: Symbol? = null

) : Parcelable {
    // The @JvmName gives the getter a different JVM name, so it does not clash with the
    // getScript() method that has the same JVM signature.
    val script: Symbol @JvmName("scriptSymbol") get() = getScript()

    // Resolves the symbol once and caches it in symbol. posCurrencyId is used when it is positive,
    // otherwise orderCurrencyId. For example, posCurrencyId 0 and orderCurrencyId 12 look up id
    // 12. When no symbol matches, an empty Symbol() is cached, and later calls return that default
    // instead of searching the list again.
    fun getScript(): Symbol {
            var script = this.symbol
            if (script == null) {
                val currencyId = posCurrencyId.takeIf {
                    it > 0
                } ?: orderCurrencyId
                script = SymbolsRepository.getSymbolsList().find {
                    it.id == currencyId
                } ?: Symbol()
                this.symbol = script
            }
            return script
    }

    var bidWithSpread: Double? = null
    var askWithSpread: Double? = null

    // This is declared in the class body rather than the constructor, so createFromParcel sets it
    // in apply after construction, and writeToParcel writes it as the last value to match.
    @SerializedName("orderAmount")
    var orderAmount: Double = 0.0

    // posType 1 shows the buy label; every other value, including 0, shows the sell label.
    val positionType: String
        get() = if (posType == 1)
            ATraderApp.appContext.getString(R.string.buy) else ATraderApp.appContext.getString(
            R.string.sell
        )

    // A nonzero openPositionId means the robo request closes an existing position; zero means it
    // opens a new one.
    val positionForRobo: String
        get() = if (openPositionId != 0)
            ATraderApp.appContext.getString(R.string.close) else ATraderApp.appContext.getString(
            R.string.new_
        )

    var strSl = ""
    var strTp = ""

    // With child orders, each child's orderSLPrice is formatted with that child's own symbol
    // digits and the results are joined. Two children with 5 digits and SL 1.1 and 0 give
    // "1.10000, 0.00000". Without children, getSL() is formatted with this trade's digits.
    // Locale.US keeps the decimal separator a dot whatever the device locale.
    fun getStrSL(): String {
        val strSL: String
        if (mManageOrdersList.size > 0) {
            val builder = StringBuilder()
            val iterator: Iterator<Trade> = mManageOrdersList.iterator()
            while (iterator.hasNext()) {
                val trade = iterator.next()
                builder.append(
                    String.format(
                        Locale.US,
                        "%." + trade.getScript().decimalDigits + "f",
                        trade.orderSLPrice
                    )
                )
                builder.append(", ")
            }
            // The list is non-empty here, so the builder holds at least one ", ", and cutting the
            // last two characters removes the trailing separator.
            strSL = builder.toString().substring(0, builder.toString().length - 2)
        } else {
            strSL = String.format(
                Locale.US,
                "%." + getScript().decimalDigits + "f",
                getSL()
            )
        }
        return strSL
    }

    // Works like getStrSL but joins orderTPPrice, and falls back to getTP() when there are no
    // child orders.
    fun getStrTP(): String {
        val strTP: String
        if (mManageOrdersList.size > 0) {
            val builder = StringBuilder()
            val iterator: Iterator<Trade> = mManageOrdersList.iterator()
            while (iterator.hasNext()) {
                val trade = iterator.next()
                builder.append(
                    String.format(
                        Locale.US,
                        "%." + trade.getScript().decimalDigits + "f",
                        trade.orderTPPrice
                    )
                )
                builder.append(", ")
            }
            strTP = builder.toString().substring(0, builder.toString().length - 2)
        } else {
            strTP = String.format(
                Locale.US,
                "%." + getScript().decimalDigits + "f",
                getTP()
            )
        }
        return strTP
    }

    // Maps orderType to a label: 1 buy limit, 2 buy stop, 3 sell limit, 4 sell stop, 6 robo (set
    // by mapPendingOrderToTrade). Type 5 and any other value both show the SL/TP history label.
    val stringFromLimitType: String
        get() = when (orderType) {
            1 -> {
                ATraderApp.appContext.getString(R.string.trade_buy_limit)
            }
            2 -> {
                ATraderApp.appContext.getString(R.string.trade_buy_stop)
            }
            3 -> {
                ATraderApp.appContext.getString(R.string.trade_sell_limit)
            }
            4 -> {
                ATraderApp.appContext.getString(R.string.trade_sell_stop)
            }

            6 -> {
                ATraderApp.appContext.getString(R.string.robo)
            }

            5 -> {
                ATraderApp.appContext.getString(R.string.history_sltp)
            }
            else -> {
                ATraderApp.appContext.getString(R.string.history_sltp)
            }
        }

    // Scales the opening commission by the share of the position still open. posAmount 10,
    // posClosedAmount 4 and openCommission 5 give 6/10*5 = 3. With posAmount 0 the Double division
    // gives NaN or infinity instead of throwing.
    val commission: Double
        get() = ((posAmount - posClosedAmount) / posAmount * openCommission)

    // The record kind is chosen by the first positive id, checked in this order: ticketID
    // (position), orderId (order), posTicketID (record linked to a position). Positions take the
    // bid when posType is 1 and the ask otherwise, and only they pass doCalcPL on. Orders always
    // pass false, so their pl is never recalculated here.
    fun calculateCurrentPrice(doCalcPL: Boolean) {
        if (ticketID > 0) {
            if (posType == 1) {
                val script = getScript()
                setCurrentPrice(
                    script.bidWithSpread, doCalcPL
                )
            } else {
                val script = getScript()
                setCurrentPrice(
                    script.askWithSpread, doCalcPL
                )
            }
        } else if (orderId > 0) {
            // Buy-side pending orders (types 1 and 2) are priced at the ask, and sell-side ones (3
            // and 4) at the bid.
            if (orderType == 1 || orderType == 2) {
                val script = getScript()
                setCurrentPrice(script.askWithSpread, false)
            } else if (orderType == 3 || orderType == 4) {
                val script = getScript()
                setCurrentPrice(script.bidWithSpread, false)
            } else {
                // Other order types (5, 6 and the rest) follow the side of the position they are
                // linked to. That position is looked up by posTicketID and cached; when the lookup
                // returns null, it is tried again on the next call.
                if (managedPosition == null) {
                    this.managedPosition =
                        AppManager.getInstance().getPositionByTicketId(posTicketID)
                }
                // If no linked position is found, currentPrice keeps its previous value.
                if (managedPosition != null) {
                    if (managedPosition!!.posType == 1) {
                        val script = getScript()
                        setCurrentPrice(script.bidWithSpread, false)
                    } else {
                        val script = getScript()
                        setCurrentPrice(
                            script.askWithSpread,
                            false
                        )
                    }
                }
            }
        } else if (posTicketID > 0) {
            // Same lazy lookup as in the order branch, for records that carry only a posTicketID.
            if (managedPosition == null) {
                this.managedPosition =
                    AppManager.getInstance().getPositionByTicketId(posTicketID)
            }
            if (managedPosition != null) {
                if (managedPosition!!.posType == 1) {
                    val script = getScript()
                    setCurrentPrice(script.bidWithSpread, false)
                } else {
                    val script = getScript()
                    setCurrentPrice(script.askWithSpread, false)
                }
            }
        }
    }

    // Only posAmount changes; posClosedAmount stays as it is, so the amount used for PL is amount
    // minus posClosedAmount.
    fun setAmount(amount: Double, calculatePl: Boolean) {
        posAmount = amount
        if (calculatePl) {
            calculatePL()
        }
    }

    fun setCurrentPrice(currentPrice: Double, doCalcPL: Boolean) {
        this.currentPrice = currentPrice
        if (doCalcPL) {
            calculatePL()
        }
    }

    // Orders keep the default ticketID of -1 and are skipped. A ticketID of 0 still goes through
    // the calculation.
    private fun calculatePL() {
        if (ticketID < 0) {
            return
        }
        // PL and value are computed on the part of the position that is still open.
        val positionAmount = posAmount - posClosedAmount
        var lotPrice = posPrice

        var currentPrice = currentPrice
        val posType = posType

        val script = getScript() ?: return
        val contractSize = script.contractSize
        val isDirectRate = script.directCalculation
        val isRefDirectRate = script.refDirectCalculation

        var refCurrencyPrice = 0.0

        var refCurrencyId: Int = script.referenceCurrencyId
        // A reference currency id of 1 uses a conversion rate of 1.0. Any other id takes the
        // reference symbol's bid, or its ask when posType is 2. If there is no reference symbol,
        // the rate stays 0, which makes both pl and values 0.
        if(refCurrencyId != 1){
            // Price of the reference symbol (bid for buy, ask for sell)
            val refSymbol = getScript().refSymbol

            refCurrencyPrice = 0.0
            if (refSymbol != null) {
                refCurrencyPrice = refSymbol.bidWithSpread
                if (posType == 2) {
                    refCurrencyPrice = refSymbol.askWithSpread
                }
            }
        }else{
            refCurrencyPrice = 1.0
        }

        // For symbols quoted inversely, both the current price and the open price are inverted so
        // their difference is in the right units. A currentPrice of 0 skips both inversions.
        if (!isDirectRate && currentPrice != 0.0) {
            currentPrice = 1 / currentPrice
            lotPrice = 1 / lotPrice
        }

        // The reference rate is inverted in the same way when its symbol is not quoted directly,
        // and a rate of 0 is left as it is.
        if (!isRefDirectRate && refCurrencyPrice != 0.0) refCurrencyPrice = 1 / refCurrencyPrice

        //Long Position Profit/Loss =Lots x (bid_price - buy_price) x Quant/Lot x USD Quote x Contract size
        //Short Position Profit/Loss = Lots x (sell_price - ask_price) x Quant/Lot x USD Quote x Contract size

        var valPL = (currentPrice - lotPrice) * refCurrencyPrice * positionAmount * contractSize

        // Worked example: currentPrice 1.2050, lotPrice 1.2000, rate 1.0, open amount 2 and
        // contractSize 100000 give 0.005*1*2*100000 = 1000. For posType 2 the sign flips to -1000.
        valPL = if (posType == 2) { //unit type
            valPL * -1
        } else {
            valPL
        }
        setPL(valPL)

        //[Volume]x[Open Rate]x[Online Rate USD]x[Contract Size]

        var valeur = lotPrice * refCurrencyPrice * positionAmount * contractSize
        valeur = if (posType == 2) {
            valeur * -1
        } else {
            valeur
        }
        setValue(valeur)
    }

    fun setPL(valPL: Double) {
        // Rounds to two decimals with Math.rint, which sends exact ties to the even neighbour. For
        // example, 10.126 becomes rint(1012.6) = 1013, so 10.13.
        pl = Math.rint(valPL * 100) / 100
    }

    fun setValue(valValue: Double) {
        values = Math.rint(valValue * 100) / 100
    }

    // Appended children are what getStrSL, getStrTP and getRemainingAmount read. The log line
    // formats the child's own SL/TP before it is added.
    fun addManageOrderToList(sltp: Trade) {
        Log.d("manage", sltp.getStrSL() + " " + sltp.getStrTP())
        mManageOrdersList.add(sltp)
    }

    // When an SL/TP order is attached to a position through managedOrder, its price is shown
    // instead of this record's own orderSLPrice.
    fun getSL(): Double {
        return if (managedOrder != null) managedOrder!!.orderSLPrice else orderSLPrice
    }

    fun getTP(): Double {
        return if (managedOrder != null) managedOrder!!.orderTPPrice else orderTPPrice
    }

    // Subtracts the orderAmount of every child from the open amount. An open amount of 10 with
    // children of 3 and 2 gives 5. The result is not clamped, so children that add up to more than
    // the open amount give a negative number.
    fun getRemainingAmount(): String {
        return if (mManageOrdersList.size > 0) {
            var amount = getAmount()
            for (trade in mManageOrdersList) {
                val subAmount = trade.orderAmount
                amount -= subAmount
            }
            AppManager.getInstance().formatAmount(amount)
        } else {
            AppManager.getInstance().formatAmount(getAmount())
        }
    }

    // Open amount after partial closes, the same quantity calculatePL uses.
    fun getAmount(): Double {
        return posAmount - posClosedAmount
    }

    // Parses posDate in the server pattern and replaces it with the app's display format, where a
    // preference (default true) decides whether milliseconds are hidden. On a ParseException,
    // posDate keeps its original text and the exception is reported. A second call parses the
    // already formatted text, which only works if that text still matches the source pattern.
    fun setPosDateTime() {
        val srcFormatter = SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss.SSS",
            Locale.ENGLISH
        )
        var posDateFormatted = posDate
        try {
            val posDateTime: Date = srcFormatter.parse(posDate)
            posDateFormatted = AppManager.getInstance().formatSystemDateTime(
                posDateTime,
                1,
                3,
                ATraderApp.prefs.pull("selectedServerHideMilliSecs", true)
            )
        } catch (e: ParseException) {
            e.printStackTrace()
            UtilsGeneral.firebaseRecordException(e)
        }
        posDate = posDateFormatted!!
    }

    // Same conversion as setPosDateTime, applied to orderDate.
    fun setOrderDateTime() {
        val srcFormatter = SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss.SSS",
            Locale.ENGLISH
        )
        var orderDateFormatted = orderDate
        try {
            val orderDateTime: Date = srcFormatter.parse(orderDate)
            orderDateFormatted = AppManager.getInstance().formatSystemDateTime(
                orderDateTime,
                1,
                3,
                ATraderApp.prefs.pull("selectedServerHideMilliSecs", true)
            )
        } catch (e: ParseException) {
            e.printStackTrace()
            UtilsGeneral.firebaseRecordException(e)
        }
        orderDate = orderDateFormatted!!
    }

    // Builds a one-line summary such as "#1024, EURUSD, <side> <amount> @1.20500" for posPrice
    // 1.205 with 5 digits. It uses posOpenAmount, the original size, not the remaining amount.
    fun positionDetail(): String {

        val symbolName = getScript().name
        val amountLinked = positionType + " " + AppManager.getInstance()
            .formatAmount(posOpenAmount)
        val ticket = ticketID.toString()
        val price = String.format(
            Locale.US, "%." + getScript().decimalDigits + "f",
            posPrice
        )

        return "#$ticket, $symbolName, $amountLinked @$price"
    }

    // Copies the fields of a robo pending request into the order fields, so the order display and
    // pricing code can handle it as orderType 6. Since 6 is not one of types 1 to 4,
    // calculateCurrentPrice uses the linked-position branch, looked up by posTicketID.
    fun mapPendingOrderToTrade(){
        orderCurrencyId = currencyId
        orderDate = requestedCreatedDate
        orderType = 6 // robo order
        orderId = id
        // posTicketID is set to the open position id so calculateCurrentPrice can find the linked
        // position for it.
        posTicketID = openPositionId.toLong()

        // Takes the first positive amount, the pending amount before the close amount. If neither
        // is positive, orderAmount keeps its current value.
        if (amountPending > 0) {
            orderAmount = amountPending
        } else if (closeAmount > 0) {
            orderAmount = closeAmount
        }


        // Same rule for the price: requestedPrice first, then requestedClosePrice.
        if (requestedPrice > 0) {
            orderPrice = requestedPrice
        } else if (requestedClosePrice > 0) {
            orderPrice = requestedClosePrice
        }


        // A blank or null comment falls back to closeComment. If both are blank, orderComment is
        // left unchanged.
        if (!comment.isNullOrBlank()) {
            orderComment = comment
        } else if (!closeComment.isNullOrBlank()) {
            orderComment = closeComment
        }

    }

    // 0 means the parcel holds no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Writes fields in constructor order. Each nullable Int, Double or Boolean is written as a
    // presence flag (1 or 0), followed by the value only when the flag is 1. Booleans are written
    // as 1 or 0.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(ticketID)
        dest.writeInt(posCurrencyId)
        dest.writeString(posDate)
        dest.writeDouble(posOpenAmount)
        dest.writeDouble(posAmount)
        dest.writeDouble(posClosedAmount)
        dest.writeDouble(posPrice)
        dest.writeDouble(refCurrencyPrice)
        dest.writeInt(posType)
        dest.writeString(posComment)
        dest.writeInt((if (posIsOnHold) 1 else 0))
        dest.writeDouble(openCommission)
        dest.writeDouble(orderSLPrice)
        dest.writeInt(orderType)
        dest.writeString(orderComment)
        dest.writeDouble(orderPrice)
        dest.writeString(orderDate)
        dest.writeInt(if (orderIsHit) 1 else 0)
        dest.writeDouble(orderTPPrice)
        dest.writeInt(orderCurrencyId)
        dest.writeLong(orderId)
        dest.writeLong(posTicketID)
        dest.writeString(expiryDate)
        dest.writeDouble(closeAmount)
        dest.writeDouble(closePrice)
        dest.writeDouble(userCurrencyBidPrice)
        // The enum is stored by name and read back with valueOf, so renaming a constant stops
        // parcels that carry the old name from being read.
        dest.writeString(itemType.name)
        dest.writeDouble(amountPending)
        dest.writeDouble(closedAmount)
        dest.writeString(comment)
        dest.writeInt(currencyId)
        dest.writeString(currencyName)

        // Presence-flag pattern: the reader checks this int first, so the value Int is consumed
        // only when the flag was 1.
        if (fullyClosed == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt((if (fullyClosed) 1 else 0))
        }
        if (handlingMarkup == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(handlingMarkup)
        }

        if (handlingModeType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(handlingModeType)
        }

        if (handlingValue == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(handlingValue)
        }

        if (hasSLTP == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt((if (hasSLTP) 1 else 0))
        }

        dest.writeLong(id)
        dest.writeString(ipAddress)

        if (managedAmount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(managedAmount)
        }

        if (marketOrderTypeId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(marketOrderTypeId)
        }

        dest.writeString(methodType)

        if (onHold == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt((if (onHold) 1 else 0))
        }

        if (policyCommissionType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(policyCommissionType)
        }

        if (policyCommissionValue == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(policyCommissionValue)
        }

        dest.writeString(requestedCreatedDate)
        dest.writeDouble(requestedPrice)

        if (roboDealerParameterType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(roboDealerParameterType)
        }

        if (userId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(userId)
        }

        dest.writeString(closeComment)

        if (closeCommission == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(closeCommission)
        }

        dest.writeDouble(closeProfit)

        if (closeRefCurrencyPrice == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(closeRefCurrencyPrice)
        }

        dest.writeInt(openPositionId)
        dest.writeDouble(requestedClosePrice)
        dest.writeInt(if (isExpanded) 1 else 0)
        dest.writeInt(if (isChecked) 1 else 0)
        dest.writeDouble(currentPrice)
        dest.writeDouble(pl)
        dest.writeDouble(values)

        // Child orders are stored as a count followed by each child written in full, including
        // that child's own children and linked trades.
        dest.writeInt(mManageOrdersList.size)
            for (res in 0 until mManageOrdersList.size) {
                mManageOrdersList[res].writeToParcel(dest, flags)
            }

        // managedOrder, managedPosition and symbol each get a presence flag, then a nested full
        // write, which createFromParcel reads back in this same order.
        if (managedOrder == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            managedOrder!!.writeToParcel(dest, flags)
        }

        if (managedPosition == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            managedPosition!!.writeToParcel(dest, flags)
        }

        if (symbol == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            symbol!!.writeToParcel(dest, flags)
        }

        // Written last because createFromParcel reads it only after the constructor call has
        // consumed every other value.
        dest.writeDouble(orderAmount)
    }

    // The companion is named CREATOR so Android's Parcelable mechanism finds it as the static
    // CREATOR field.
    companion object CREATOR : Parcelable.Creator<Trade> {
        /**
         * Reads values positionally, in exactly the order writeToParcel wrote them. Strings read
         * with !! throw if a null was written in that slot. Each nullable number or flag reads its
         * presence int first.
         */
        override fun createFromParcel(parcel: Parcel): Trade {
            return Trade(
                parcel.readLong(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readDouble(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                DealsItemType.valueOf(parcel.readString()!!),

                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readLong(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readString()!!,
                parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readInt(),
                parcel.readDouble(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),

                readManageOrderList(parcel),

                if (parcel.readInt() == 0) null else {
                    // Recursive reads consume the nested trade from the same parcel stream before
                    // the next argument is read.
                    createFromParcel(
                        parcel
                    )
                },
                if (parcel.readInt() == 0) null else {
                    createFromParcel(
                        parcel
                    )
                },
                if (parcel.readInt() == 0) null else {
                    // Reads the symbol block that symbol.writeToParcel wrote.
                    Symbol.createFromParcel(
                        parcel
                    )
                }, ).apply { orderAmount = parcel.readDouble() }
        }

        /**
         * Required by Parcelable.Creator; returns an array of nulls of the requested size.
         */
        override fun newArray(size: Int): Array<Trade?> {
            return arrayOfNulls(size)
        }

        /**
         * Reads the child count and then that many trades in order. A count of 0 gives an empty
         * list.
         */
        private fun readManageOrderList(parcel: Parcel): ArrayList<Trade> {

            val manageOrderList: ArrayList<Trade> = ArrayList<Trade>()
            val size = parcel.readInt()
            for (i in 0 until size) {
                manageOrderList.add(i, createFromParcel(parcel))
            }
            return manageOrderList

        }

    }
}
