/*
 * Holds an account's financial snapshot as Gson fills it from the JSON keys in @SerializedName,
 * and recomputes the derived figures locally when profit or used margin changes. setTotalPL and
 * setMargin are the entry points: they round their input to two decimals, then call the set*
 * recalculators, which read balance, credit, currentPL, equity and usedMargin in place. Free
 * margin and margin level read equity, so equity must be refreshed before them. The object also
 * passes between Android components as a Parcelable, written and read field by field in one fixed
 * order.
 */
package com.lanredor.arktrader.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class FinancialStanding (

    @SerializedName("accountId")
    val accountId:Long = 0,
    @SerializedName("userId")
    val userId:Long = 0,
    @SerializedName("liquidationType")
    val liquidationType:Int = 1,
    @SerializedName("liquidationPoint")
    val liquidationPoint :Double = 1.0,
    @SerializedName("balance")
    var balance:Double = 0.0,
    @SerializedName("currentPL")
    var currentPL:Double = 0.0,
    @SerializedName("credit")
    var credit:Double = 0.0,
    @SerializedName("equity")
    var equity: Double = 0.0,
    @SerializedName("usedMargin")
    var usedMargin: Double= 0.0,
    @SerializedName("freeMargin")
    var freeMargin:Double = 0.0,
    @SerializedName("marginLevel")
    var marginLevel:Double = 0.0,
    @SerializedName("clientCurrencyPolicyId")
    val clientCurrencyPolicyId:Int = 0,
    @SerializedName("clientGenericPolicyId")
    val clientGenericPolicyId:Int = 0,
    @SerializedName("totalOpenCommission")
    var totalOpenCommission:Double = 0.0,
    @SerializedName("totalCloseCommission")
    var totalCloseCommission:Double = 0.0,
    @SerializedName("totalCloseProfit")
    val totalCloseProfit:Double =0.0,
    @SerializedName("totalValues")
    var totalValues: Double = 0.0,
    @SerializedName("assetsValue")
    var assetsValue: Double = 0.0


) : Parcelable {

    /**
     * Math.rint breaks an exact half-cent tie toward the even cent, unlike the Math.round used by
     * the recalculators below.
     */
    val totalPL: Double get() {
        return Math.rint(currentPL * 100) / 100
    }

    class OpenPositionsNettingTotals {

        var netCurrency: Symbol? = null
        var buyAmounts: Double = 0.0
        var sellAmounts: Double = 0.0
        var buyAvgRefScriptPrices: BigDecimal = BigDecimal.ZERO
        var sellAvgRefScriptPrices: BigDecimal = BigDecimal.ZERO
        var buyAvgPrices: Double = 0.0
        var sellAvgPrices: Double = 0.0
    }

    /**
     * Stores the rounded profit, then refreshes equity first because setFreeMargin and
     * setMarginLevel both read it. For example, balance 1000, credit 0 and profit 50.004 give
     * currentPL 50.0 and equity 1050.0.
     */
    fun setTotalPL(totalPL: Double) {

        this.currentPL = Math.rint(totalPL * 100) / 100
        setEquity()
        setFreeMargin();
        setMarginLevel();
        setAssetsValue()
    }

    fun setTotalValue(totalValue: Double){
        this.totalValues = Math.rint(totalValue *100)/100
    }

    /**
     * Only freeMargin and marginLevel are refreshed here; equity stays as last computed, so it
     * must already reflect the current balance and credit.
     */
    fun setMargin(mUsedMargin: Double) {
        this.usedMargin = Math.rint(mUsedMargin * 100) / 100
        setFreeMargin()
        setMarginLevel()
    }

    fun setFreeMargin() {
        this.freeMargin = Math.round(100 * (this.equity - this.usedMargin)).toDouble() / 100
    }

    /**
     * The result is a percentage to two decimals: equity 1050 and usedMargin 200 give 1050 / 200 *
     * 100 = 525.0. With no margin used, it reports 100.0 instead of dividing by zero.
     */
    fun setMarginLevel() {
        this.marginLevel = if (this.usedMargin == 0.0) {
            100.0
        } else Math.round(this.equity / this.usedMargin * 100 * 100).toDouble() / 100
    }

    fun setEquity() {
        this.equity = Math.round(100 * (this.balance + this.credit + this.currentPL)).toDouble() / 100
    }

    /**
     * This is like equity but leaves out credit. Balance 1000, credit 300 and currentPL 50 give
     * 1050.0 here and 1350.0 for equity.
     */
    fun setAssetsValue(){
        this.assetsValue = Math.round(100 * (this.balance + this.currentPL)).toDouble() / 100
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel values carry no names, so any new field must be written here and read in
     * createFromParcel at the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(accountId)
        parcel.writeLong(userId)
        parcel.writeInt(liquidationType)
        parcel.writeDouble(liquidationPoint)
        parcel.writeDouble(balance)
        parcel.writeDouble(currentPL)
        parcel.writeDouble(credit)
        parcel.writeDouble(equity)
        parcel.writeDouble(usedMargin)
        parcel.writeDouble(freeMargin)
        parcel.writeDouble(marginLevel)
        parcel.writeInt(clientCurrencyPolicyId)
        parcel.writeInt(clientGenericPolicyId)
        parcel.writeDouble(totalOpenCommission)
        parcel.writeDouble(totalCloseCommission)
        parcel.writeDouble(totalCloseProfit)
        parcel.writeDouble(totalValues)
        parcel.writeDouble(assetsValue)
    }

    class Creator : Parcelable.Creator<FinancialStanding> {
        override fun createFromParcel(parcel: Parcel): FinancialStanding {
            // same field order as writeToParcel
            return FinancialStanding(parcel.readLong(), parcel.readLong(), parcel.readInt(), parcel.readDouble(),
                parcel.readDouble(), parcel.readDouble(), parcel.readDouble(), parcel.readDouble(),
                parcel.readDouble(), parcel.readDouble(), parcel.readDouble(), parcel.readInt(), parcel.readInt(),
                parcel.readDouble(), parcel.readDouble(), parcel.readDouble(), parcel.readDouble(),
                parcel.readDouble())
        }

        override fun newArray(size: Int): Array<FinancialStanding?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FinancialStanding> = Creator()
    }
}
