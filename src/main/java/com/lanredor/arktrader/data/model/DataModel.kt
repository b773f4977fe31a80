/*
 * Groups the gateway's request bodies as nested data classes, each named DataModel plus its own
 * name. Single operations go out as one form. Batch endpoints wrap a list in a class whose only
 * field is forms, or ids for deletions, so one call carries several items. Gson names every field
 * by its SerializedName, so renaming a Kotlin property leaves the JSON unchanged, while changing
 * the string changes what the server reads. A message that defaults to "" is still serialised, so
 * outgoing forms send an empty message. UserProfileForm alone is Parcelable, so it can travel in a
 * Bundle.
 */
package com.lanredor.arktrader.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Request bodies of the gateway (sent through Retrofit's Gson converter) and the per-item results
 * that come back in the same shape. A result carries the server's message for its item; an empty
 * message means the item went through.
 */
class DataModel {

    // --- trading ---

    data class MarketForm(
        @SerializedName("dealPrice") val dealPrice: Double,
        @SerializedName("serverTime") val serverTime: String,
        @SerializedName("comment") val comment: String,
        @SerializedName("amount") val amount: Double,
        @SerializedName("descriptionComment") val descriptionComment: String,
        @SerializedName("symbolId") val symbolId: Int,
        @SerializedName("position") val position: Int,
        @SerializedName("userId") val userId: Int,
        @SerializedName("TP") val TP: Double = 0.0,
        @SerializedName("SL") val SL: Double = 0.0,
        @SerializedName("message") val message: String = ""
    )

    /**
     * Lets one call open several market positions; each MarketForm keeps its own symbol, side,
     * amount and SL/TP.
     */
    data class NewMarketRequestModel(@SerializedName("forms") val forms: ArrayList<MarketForm>)

    /** orderType: 1 buy limit, 2 buy stop, 3 sell limit, 4 sell stop. */
    data class EntryOrderForm(
        @SerializedName("userId") val userId: Int = 0,
        @SerializedName("symbolId") val symbolId: Int = 0,
        @SerializedName("orderType") val orderType: Int = 0,
        @SerializedName("price") val price: Double = 0.0,
        @SerializedName("amount") val amount: Double = 0.0,
        @SerializedName("comment") val comment: String = "",
        @SerializedName("SL") val SL: Double = 0.0,
        @SerializedName("TP") val TP: Double = 0.0,
        @SerializedName("message") val message: String = ""
    )

    /**
     * Batch of pending orders; each form keeps its own orderType, so one request may mix limits
     * and stops on both sides.
     */
    data class NewEntryOrderRequest(@SerializedName("forms") val forms: ArrayList<EntryOrderForm>)

    /** An SL/TP order on the open position ticketId; 0 leaves that side unset. */
    data class SltpOrderForm(
        @SerializedName("ticketId") val ticketId: Long = 0,
        @SerializedName("SL") val SL: Double = 0.0,
        @SerializedName("TP") val TP: Double = 0.0,
        @SerializedName("message") val message: String = ""
    )

    /**
     * Batch of SL/TP orders, one form per position ticket; several tickets can be covered in the
     * same call.
     */
    data class SlTpOrderRequest(@SerializedName("forms") val forms: ArrayList<SltpOrderForm>)

    /** The entry order's id goes in the URL. */
    data class UpdateEntryForm(
        @SerializedName("price") val price: Double,
        @SerializedName("amount") val amount: Double,
        @SerializedName("SL") val SL: Double,
        @SerializedName("TP") val TP: Double
    )

    /**
     * Edit of the existing SL/TP order orderId. Unlike SltpOrderForm nothing has a default, so the
     * caller supplies both SL and TP every time.
     */
    data class UpdateSltpForm(
        @SerializedName("orderId") val orderId: Long,
        @SerializedName("SL") val SL: Double,
        @SerializedName("TP") val TP: Double
    )

    /**
     * Closes amount of the position ticketId, sending the price and serverTime the client saw when
     * the close was asked for.
     */
    data class CloseMarketForm(
        @SerializedName("amount") val amount: Double,
        @SerializedName("price") val price: Double,
        @SerializedName("comment") val comment: String,
        @SerializedName("serverTime") val serverTime: String,
        @SerializedName("ticketId") val ticketId: Long,
        @SerializedName("message") val message: String = ""
    )

    /**
     * Batch of client-priced closes, one form per ticket.
     */
    data class CloseMarketRequest(@SerializedName("forms") val forms: ArrayList<CloseMarketForm>)

    /** Close at the server's price: no price or time of the client's. */
    data class CloseMarketForm2(
        @SerializedName("amount") val amount: Double,
        @SerializedName("comment") val comment: String,
        @SerializedName("ticketId") val ticketId: Long
    )

    /**
     * Batch of server-priced closes, one form per ticket.
     */
    data class CloseMarketRequest2(@SerializedName("forms") val forms: ArrayList<CloseMarketForm2>)

    /**
     * Closes a buy position against a sell one: bPositionID names the buy ticket, sPositionID the
     * sell ticket, and amount is the quantity offset.
     */
    data class CloseByHedgeForm(
        @SerializedName("amount") val amount: Double,
        @SerializedName("comment") val comment: String,
        @SerializedName("description") val description: String,
        @SerializedName("bPositionID") val bPositionID: Long,
        @SerializedName("sPositionID") val sPositionID: Long,
        @SerializedName("message") val message: String = ""
    )

    /**
     * Batch of hedge closes, one form per buy/sell pair.
     */
    data class CloseByHedgeRequest(@SerializedName("forms") val forms: ArrayList<CloseByHedgeForm>)

    /**
     * Cancels pending orders by id; an empty list is sent as "ids":[].
     */
    data class CancelEntryForm(@SerializedName("ids") val ids: ArrayList<Long>)

    /**
     * Cancels SL/TP orders by id, in the same shape as CancelEntryForm.
     */
    data class CancelSltpForm(@SerializedName("ids") val ids: ArrayList<Long>)

    /** type: 1 balance, 2 credit. */
    data class TransferMoneyForm(
        @SerializedName("receiver") val receiver: Long,
        @SerializedName("sender") val sender: Long,
        @SerializedName("password") val password: String,
        @SerializedName("type") val type: Int,
        @SerializedName("amount") val amount: Double,
        @SerializedName("comment") val comment: String
    )

    /**
     * Hands amount of the open position ticketId to the account receiver; unlike TransferMoneyForm
     * it has no sender field.
     */
    data class TransferPositionForm(
        @SerializedName("receiver") val receiver: Long,
        @SerializedName("password") val password: String,
        @SerializedName("ticketId") val ticketId: Long,
        @SerializedName("amount") val amount: Double,
        @SerializedName("comment") val comment: String
    )

    /**
     * Batch of position transfers, one form per ticket.
     */
    data class TransferPositionRequest(@SerializedName("forms") val forms: ArrayList<TransferPositionForm>)

    // --- user ---

    /** deviceInfo: "Android v<version>@<device id>". */
    data class LoginInRequestModel(
        @SerializedName("userName") val userName: String,
        @SerializedName("password") val password: String,
        @SerializedName("companyName") val companyName: String,
        @SerializedName("deviceInfo") val deviceInfo: String
    )

    /**
     * Registers the device's push token; platform names the system the token belongs to.
     */
    data class SendDeviceTokenRequestModel(
        @SerializedName("token") val token: String,
        @SerializedName("platform") val platform: String
    )

    /**
     * Carries only the password, nothing that names the user.
     */
    data class DeleteUserModel(@SerializedName("password") val password: String)

    /**
     * Pairs an email with the token that verifies it.
     */
    data class EmailVerificationForm(
        @SerializedName("email") val email: String,
        @SerializedName("token") val token: String
    )

    /**
     * Carries the new password twice, with the token and username it applies to.
     */
    data class ConfirmPasswordData(
        @SerializedName("password") val password: String,
        @SerializedName("confirmPassword") val confirmPassword: String,
        @SerializedName("token") val token: String,
        @SerializedName("username") val username: String
    )

    /** Demo account registration; parentId is the server's demo parent user. */
    data class SignUpForm(
        @SerializedName("firstName") val firstName: String,
        @SerializedName("lastName") val lastName: String,
        @SerializedName("userName") val userName: String,
        @SerializedName("email") val email: String,
        @SerializedName("mobile") val mobile: String,
        @SerializedName("password") val password: String,
        @SerializedName("parentId") val parentId: String,
        @SerializedName("companyName") val companyName: String
    )

    /**
     * Profile of the user, as read (profileInfo) and as sent (profile update, password change).
     * Every field defaults to null, and Gson leaves nulls out, so a form sends only what it was
     * given: a password change sends its three fields, and an unchanged email is not resent.
     */
    data class UserProfileForm(
        @SerializedName("loginCurrentPassword") val loginCurrentPassword: String? = null,
        @SerializedName("loginPassword") val loginPassword: String? = null,
        @SerializedName("loginPasswordConfirm") val loginPasswordConfirm: String? = null,
        @SerializedName("investorCurrentPassword") val investorCurrentPassword: String? = null,
        @SerializedName("investorPassword") val investorPassword: String? = null,
        @SerializedName("investorPasswordConfirm") val investorPasswordConfirm: String? = null,
        @SerializedName("tradingPasswordCurrent") val tradingPasswordCurrent: String? = null,
        @SerializedName("tradingPassword") val tradingPassword: String? = null,
        @SerializedName("tradingPasswordConfirmation") val tradingPasswordConfirmation: String? = null,
        @SerializedName("firstName") val firstName: String? = null,
        @SerializedName("lastName") val lastName: String? = null,
        @SerializedName("username") val username: String? = null,
        @SerializedName("mobile") val mobile: String? = null,
        @SerializedName("country") val country: String? = null,
        @SerializedName("address") val address: String? = null,
        @SerializedName("telephonePass") val telephonePass: String? = null,
        @SerializedName("email") var email: String? = null
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Field order here must match createFromParcel: the constructor order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // writeString accepts null and readString returns it, so unset fields come back as
            // null rather than empty strings.
            parcel.writeString(loginCurrentPassword)
            parcel.writeString(loginPassword)
            parcel.writeString(loginPasswordConfirm)
            parcel.writeString(investorCurrentPassword)
            parcel.writeString(investorPassword)
            parcel.writeString(investorPasswordConfirm)
            parcel.writeString(tradingPasswordCurrent)
            parcel.writeString(tradingPassword)
            parcel.writeString(tradingPasswordConfirmation)
            parcel.writeString(firstName)
            parcel.writeString(lastName)
            parcel.writeString(username)
            parcel.writeString(mobile)
            parcel.writeString(country)
            parcel.writeString(address)
            parcel.writeString(telephonePass)
            parcel.writeString(email)
        }

        class Creator : Parcelable.Creator<UserProfileForm> {
            /**
             * Seventeen positional reads in constructor order, loginCurrentPassword first and
             * email last.
             */
            override fun createFromParcel(parcel: Parcel): UserProfileForm {
                return UserProfileForm(
                    parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString()
                )
            }

            /**
             * Gives an array of nulls of the requested size, for Parcel to fill when reading a
             * typed array.
             */
            override fun newArray(size: Int): Array<UserProfileForm?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which is where Android looks up the
             * creator of a Parcelable.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<UserProfileForm> = Creator()
        }
    }

    /** Response of the country lookup URL. */
    class LocationResponse

    // --- mail ---

    data class UpdateMailFrom(
        @SerializedName("read") val read: Boolean,
        @SerializedName("mailIds") val mailIds: List<Int>
    )

    /**
     * All four fields are strings here, including userId, unlike the Int userId of the trading and
     * alert forms.
     */
    data class NewMailForm(
        @SerializedName("userId") val userId: String,
        @SerializedName("receiver") val receiver: String,
        @SerializedName("subject") val subject: String,
        @SerializedName("body") val body: String
    )

    /**
     * Deletes mails by id, the same id list UpdateMailFrom marks read or unread.
     */
    data class DeleteMailRequestForm(@SerializedName("mailIds") val mailIds: List<Int>)

    // --- e-souk ---

    data class CheckoutForm(
        @SerializedName("userId") val userId: String,
        @SerializedName("itemId") val itemId: Int,
        @SerializedName("branchId") val branchId: Int,
        @SerializedName("itemCount") val itemCount: Int,
        @SerializedName("message") val message: String = ""
    )

    /**
     * Batch checkout: one CheckoutForm per item and branch, each asking for itemCount of that
     * item.
     */
    data class CheckoutMultiForm(@SerializedName("forms") val forms: ArrayList<CheckoutForm>)

    // --- alerts ---

    /** alertConditionType: 1 more than, 2 less than; symbolType: 1 bid, 2 ask. */
    data class PriceAlertForm(
        @SerializedName("alertConditionType") val alertConditionType: Int,
        @SerializedName("symbolType") val symbolType: Int,
        @SerializedName("userId") val userId: Int,
        @SerializedName("currencyId") val currencyId: Int,
        @SerializedName("name") val name: String,
        @SerializedName("price") val price: Double,
        @SerializedName("message") val message: String = ""
    )

    /** frequency in minutes. */
    data class FrequentAlertForm(
        @SerializedName("frequency") val frequency: Int,
        @SerializedName("userId") val userId: Int,
        @SerializedName("currencyId") val currencyId: Int,
        @SerializedName("name") val name: String,
        @SerializedName("message") val message: String = ""
    )

    /**
     * Edits the price alert id with the same codes as PriceAlertForm, plus enable to switch it on
     * or off without deleting it; it carries no userId.
     */
    data class UpdatePriceForm(
        @SerializedName("alertConditionType") val alertConditionType: Int,
        @SerializedName("symbolType") val symbolType: Int,
        @SerializedName("currencyId") val currencyId: Int,
        @SerializedName("name") val name: String,
        @SerializedName("price") val price: Double,
        @SerializedName("id") val id: Long,
        @SerializedName("enable") val enable: Boolean,
        @SerializedName("message") val message: String = ""
    )

    /**
     * Edits the frequency alert id, frequency in the same minutes as FrequentAlertForm; unlike the
     * other alert forms it has no message field.
     */
    data class UpdateFreqAlertForm(
        @SerializedName("currencyId") val currencyId: Int,
        @SerializedName("frequency") val frequency: Int,
        @SerializedName("name") val name: String,
        @SerializedName("id") val id: Long,
        @SerializedName("enable") val enable: Boolean
    )

    /**
     * Batch of new price alerts.
     */
    data class NewPriceAlertRequestModel(@SerializedName("forms") val forms: ArrayList<PriceAlertForm>)

    /**
     * Batch of new frequency alerts.
     */
    data class NewFreqAlertRequestModel(@SerializedName("forms") val forms: ArrayList<FrequentAlertForm>)

    /**
     * Batch of price alert edits.
     */
    data class UpdatePriceAlertRequestModel(@SerializedName("forms") val forms: ArrayList<UpdatePriceForm>)

    /**
     * Batch of frequency alert edits.
     */
    data class UpdateFreqAlertRequestModel(@SerializedName("forms") val forms: ArrayList<UpdateFreqAlertForm>)

    /**
     * Deletes price alerts by id.
     */
    data class DeletePriceAlertForm(@SerializedName("ids") val ids: ArrayList<Long>)

    /**
     * Deletes frequency alerts by id, kept apart from price alert ids.
     */
    data class DeleteFreqAlertForm(@SerializedName("ids") val ids: ArrayList<Long>)

    // --- deposit, cash and loan requests ---

    data class DepositRequestForm(
        @SerializedName("amount") val amount: Double,
        @SerializedName("userId") val userId: Int,
        @SerializedName("bankId") val bankId: Int,
        @SerializedName("name") val name: String,
        @SerializedName("comment") val comment: String
    )

    /**
     * Edits the deposit request requestId, bankId included; there is no userId, unlike
     * DepositRequestForm.
     */
    data class UpdateDepositRequestForm(
        @SerializedName("amount") val amount: Double,
        @SerializedName("requestId") val requestId: Long,
        @SerializedName("name") val name: String,
        @SerializedName("comment") val comment: String,
        @SerializedName("bankId") val bankId: Int
    )

    /**
     * Batch of new deposit requests.
     */
    data class NewDepositRequestModel(@SerializedName("forms") val forms: ArrayList<DepositRequestForm>)

    /**
     * Batch of deposit request edits.
     */
    data class UpdateDepositRequestModel(@SerializedName("forms") val forms: ArrayList<UpdateDepositRequestForm>)

    /**
     * Deletes deposit requests by id.
     */
    data class DeleteDepositRequestForm(@SerializedName("ids") val ids: ArrayList<Long>)

    /**
     * New cash request for userId; name and comment are free text.
     */
    data class CashRequestForm(
        @SerializedName("amount") val amount: Double,
        @SerializedName("userId") val userId: Int,
        @SerializedName("name") val name: String,
        @SerializedName("comment") val comment: String,
        @SerializedName("message") val message: String = ""
    )

    /**
     * Edits the cash request requestId; like the other edit forms it carries no userId.
     */
    data class UpdateCashRequestForm(
        @SerializedName("amount") val amount: Double,
        @SerializedName("requestId") val requestId: Long,
        @SerializedName("name") val name: String,
        @SerializedName("comment") val comment: String,
        @SerializedName("message") val message: String = ""
    )

    /**
     * Batch of new cash requests.
     */
    data class NewCashRequestModel(@SerializedName("forms") val forms: ArrayList<CashRequestForm>)

    /**
     * Batch of cash request edits.
     */
    data class UpdateCashRequestModel(@SerializedName("forms") val forms: ArrayList<UpdateCashRequestForm>)

    /**
     * Deletes cash requests by id.
     */
    data class DeleteCashRequestForm(@SerializedName("ids") val ids: ArrayList<Long>)

    /**
     * New credit loan request for userId, in the same shape as CashRequestForm.
     */
    data class CreditLoanForm(
        @SerializedName("amount") val amount: Double,
        @SerializedName("userId") val userId: Int,
        @SerializedName("name") val name: String,
        @SerializedName("comment") val comment: String,
        @SerializedName("message") val message: String = ""
    )

    /**
     * Edits the loan request requestId, in the same shape as UpdateCashRequestForm.
     */
    data class UpdateCreditLoanForm(
        @SerializedName("amount") val amount: Double,
        @SerializedName("requestId") val requestId: Long,
        @SerializedName("name") val name: String,
        @SerializedName("comment") val comment: String,
        @SerializedName("message") val message: String = ""
    )

    /**
     * Batch of new loan requests.
     */
    data class NewCreditLoanModel(@SerializedName("forms") val forms: ArrayList<CreditLoanForm>)

    /**
     * Batch of loan request edits.
     */
    data class UpdateLoanModel(@SerializedName("forms") val forms: ArrayList<UpdateCreditLoanForm>)

    /**
     * Deletes loan requests by id.
     */
    data class DeleteLoanModel(@SerializedName("ids") val ids: ArrayList<Long>)
}
