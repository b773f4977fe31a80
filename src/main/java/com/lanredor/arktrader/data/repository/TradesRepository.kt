/*
 * Keeps the signed-in user's trading state in one shared instance and sends the Retrofit requests
 * that read and change it. The state covers open positions, entry orders, SL/TP orders and pending
 * orders. getEntryOrders refreshes the entry list and then chains getSlTpOrders and
 * getClientPendingOrders, so one call refreshes all three order lists; each fetch clears and
 * refills its ArrayList in place and pushes it to the matching LiveData. The order-changing
 * methods store their receiver in mCallback, enqueue a request, and on HTTP 200 or 201 build a
 * message, play a sound and call onSuccess; any other status goes through AppManager.showError.
 * Because mCallback is one field, a later request replaces the receiver that earlier,
 * still-running requests report their errors to.
 */
package com.lanredor.arktrader.data.repository

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.global.DealStatus
import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.model.Trade
import com.lanredor.arktrader.data.model.response.BaseResponse
import com.lanredor.arktrader.data.model.response.CancelOrderResponse
import com.lanredor.arktrader.data.model.response.ClientPendingOrders
import com.lanredor.arktrader.data.model.response.CloseByHedgeResponse
import com.lanredor.arktrader.data.model.response.CloseMarketResponse
import com.lanredor.arktrader.data.model.response.CreateSltpResponse
import com.lanredor.arktrader.data.model.response.GetTradesResponse
import com.lanredor.arktrader.data.model.response.NewEntryResponse
import com.lanredor.arktrader.data.model.response.NewMarketResponse
import com.lanredor.arktrader.data.model.response.TransferPositionResponse
import com.lanredor.arktrader.utils.NotificationService
import com.lanredor.arktrader.utils.SoundManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object TradesRepository {
    /**
     * Each Call field holds only the latest request of its kind; every method call reassigns it
     * before enqueueing, and nothing else here reads it.
     */
    private lateinit var mGetPositinsCall: Call<GetTradesResponse>
    private lateinit var mGetEntriesCall: Call<GetTradesResponse>
    private lateinit var mGetSltpOrdersCall: Call<GetTradesResponse>
    private lateinit var mGetPendingOrderCall: Call<ClientPendingOrders>

    private lateinit var mNewMarketCall: Call<NewMarketResponse>
    private lateinit var mNewEntryCall: Call<NewEntryResponse>

    private lateinit var mCloseMarketCall: Call<CloseMarketResponse>
    private lateinit var mCloseByHedgeCall: Call<CloseByHedgeResponse>

    private lateinit var mCreateSltpCall: Call<CreateSltpResponse>

    private lateinit var mUpdateEntryCall: Call<BaseResponse>

    private lateinit var mUpdateSltpCall: Call<BaseResponse>

    private lateinit var mTransMoneyCall: Call<BaseResponse>
    private lateinit var mTransPositionCall: Call<TransferPositionResponse>

    /**
     * A single receiver shared by all requests. Most order methods overwrite it, and the fetch
     * methods report errors to whatever receiver was stored last, which may belong to an unrelated
     * earlier request.
     */
    private var mCallback: RequestCallBack? = null

    /**
     * These fields keep the data list from the latest successful response of the matching request;
     * they are only written when that response carried a non-null data list.
     */
    private var mMarketResponse: List<DataModel.MarketForm>?=null
    private var mNewEntryResponse: List<DataModel.EntryOrderForm>?=null
    private var mCloseMarketResponse: List<DataModel.CloseMarketForm>?=null
    private var mCloseByHedgeResponse: List<DataModel.CloseByHedgeForm>?=null
    private var mSltpResponse: List<DataModel.SltpOrderForm>?=null

    @JvmField var closeTicketId: Long = 0
    @JvmField var newTicketId: Long = 0
    @JvmField var closedPosition: Trade = Trade()

    /**
     * Starts at FETCHED_NOTHING; getSlTpOrders advances it to FETCHED_ONE and uses it to decide
     * whether positions get linked to their SL/TP orders.
     */
    @JvmField var dealStatus: DealStatus = DealStatus.FETCHED_NOTHING

    /**
     * The fetch methods clear and refill these lists in place, so any reference obtained from a
     * getter sees later refreshes. The setters instead swap the object, which leaves earlier
     * references pointing at the old list.
     */
    @JvmField var mPositions: ArrayList<Trade> = ArrayList<Trade>()
    @JvmField var pendingOrders: ArrayList<Trade> = ArrayList<Trade>()
    @JvmField var mEntryOrders: ArrayList<Trade> = ArrayList<Trade>()
    @JvmField var mSltpOrders: ArrayList<Trade> = ArrayList<Trade>()

    /**
     * These are created in init. The setters below can replace them, after which observers
     * attached to the old instance get no further updates from this object.
     */
    private lateinit var mPositionList: MutableLiveData<List<Trade>>
    private lateinit var mEntryList: MutableLiveData<List<Trade>>
    private lateinit var mSltpList: MutableLiveData<List<Trade>>

    /**
     * Posting an empty list gives observers an empty list instead of null before the first fetch;
     * postValue hands the value to the main thread asynchronously, so it is safe even if the
     * object is first touched off the main thread.
     */
    init {
        mPositionList = MutableLiveData()
        mPositionList.postValue(listOf())

        mEntryList = MutableLiveData()
        mEntryList.postValue(listOf())

        mSltpList = MutableLiveData()
        mSltpList.postValue(listOf())

    }

    fun getNewTicketId(): Long {
        return newTicketId
    }

    fun setNewTicketId(ticketId: Long) {
        newTicketId = ticketId
    }

    fun getCloseTicketId(): Long {
        return closeTicketId
    }

    fun setCloseTicketId(ticketId: Long) {
        closeTicketId = ticketId
    }

    fun getClosedPosition(): Trade {
        return closedPosition
    }

    fun setClosedPosition(trade: Trade) {
        closedPosition = trade
    }

    fun getDealStatus(): DealStatus {
        return dealStatus
    }

    fun setDealStatus(status: DealStatus) {
        dealStatus = status
    }

    fun getMPositions() : ArrayList<Trade> {
        return mPositions
    }

    /**
     * Replaces the list object itself. setManageOrdersForPositions and the lookup methods work on
     * whatever list is current afterwards.
     */
    fun setMPositions(value: ArrayList<Trade>) {
        Log.d("manage","mPositions updated")
        mPositions = value
    }

    fun getPendingOrders() : ArrayList<Trade> {
        return pendingOrders
    }

    fun setPendingOrders(orders: ArrayList<Trade>) {
        pendingOrders = orders
    }

    fun getMEntryOrders() : ArrayList<Trade> {
        return mEntryOrders
    }

    fun setMEntryOrders(orders: ArrayList<Trade>) {
        mEntryOrders = orders
    }

    fun getMSltpOrders() : ArrayList<Trade> {
        return mSltpOrders
    }

    fun setMSltpOrders(value: ArrayList<Trade>) {
        Log.d("manage","mSltpOrders updated")
        mSltpOrders = value
    }

    fun getMPositionList(): MutableLiveData<List<Trade>> {
        return mPositionList
    }

    /**
     * Swapping the LiveData does not carry over observers from the previous instance.
     */
    fun setMPositionList(orderList: MutableLiveData<List<Trade>>) {
        mPositionList = orderList
    }

    fun getMEntryList(): MutableLiveData<List<Trade>> {
        return mEntryList
    }

    /**
     * getEntryOrders writes to whichever instance is stored at the time its response arrives.
     */
    fun setMEntryList(orderList: MutableLiveData<List<Trade>>) {
        mEntryList = orderList
    }

    fun getMSltpList(): MutableLiveData<List<Trade>> {
        return mSltpList
    }

    fun setMSltpList(orderList: MutableLiveData<List<Trade>>) {
        mSltpList = orderList
    }

    /**
     * A null callback leaves the stored receiver unchanged, so errors in other fetches still go to
     * the earlier one. The response is handled by GetPositionsCallback, which receives the
     * argument as given, even when it is null.
     */
    fun getPositions(callback: RequestCallBack? = null) {

        if (callback !== null) {
            mCallback = callback
        }

        mGetPositinsCall = RetrofitClient.getApiInterface().getOpenPositions(AppManager.getInstance().loggedInUserId)
        mGetPositinsCall.enqueue(GetPositionsCallback(callback))
    }

    /**
     * A successful response with a non-null data list replaces mEntryOrders and then triggers the
     * SL/TP and pending-order fetches. A null body or null data changes nothing and skips that
     * chain, so those two lists are not refreshed either.
     */
    fun getEntryOrders() {
        Log.d("TAG", "getEntryOrders called")
        mGetEntriesCall = RetrofitClient.getApiInterface().getEntryOrders(AppManager.getInstance().loggedInUserId)
        mGetEntriesCall.enqueue(object : Callback<GetTradesResponse> {

            override fun onResponse(call: Call<GetTradesResponse>, response: Response<GetTradesResponse>) {

                if (response.code() == 200 || response.code() == 201) {

                    Log.d("TAG", "getEntryOrders success")

                    val entryOrders = response.body()
                    entryOrders?.let {
                        it.data?.let {
                            mEntryOrders.clear()
                            mEntryOrders.addAll(it)
                            // Assigning value, rather than posting it, needs the main thread;
                            // Retrofit on Android delivers callbacks there by default. Observers
                            // receive the same mutable list object that later fetches clear and
                            // refill.
                            mEntryList.value = mEntryOrders

                            AppManager.getInstance().updatePLCurrentPriceForAllEntryOrders(true)
                            // Chaining here, after mEntryOrders is filled, means a single call
                            // refreshes every order list the UI combines in getSortedOrders.
                            getSlTpOrders()
                            getClientPendingOrders()

                        }
                    }

                } else {
                    Log.d("TAG", "getEntryOrders failed")
                    AppManager.getInstance().showError(response.errorBody()?.string(), mCallback)
                }
            }

            override fun onFailure(call: Call<GetTradesResponse>, t: Throwable) {
                AppManager.getInstance().showError(t, mCallback)
            }
        })
    }

    /**
     * pendingOrders is cleared as soon as a 200 or 201 arrives, even before the body is checked,
     * so a successful response with no data leaves the list empty and posts no notification.
     */
    fun getClientPendingOrders() {

        mGetPendingOrderCall = RetrofitClient.getApiInterface().getClientPendingOrders(AppManager.getInstance().loggedInUserId)
        mGetPendingOrderCall.enqueue(object : Callback<ClientPendingOrders> {

            override fun onResponse(call: Call<ClientPendingOrders>, response: Response<ClientPendingOrders>) {
                if (response.code() == 200 || response.code() == 201) {
                    pendingOrders.clear()

                    val orders = response.body()

                    orders?.clientPendingOrdersData?.let { ordersData ->
                        ordersData.pendingOpenPositions?.forEach {
                            it?.mapPendingOrderToTrade()
                        }
                        ordersData.pendingClosePositions?.forEach {
                            it?.mapPendingOrderToTrade()
                        }

                        // filterNotNull drops null entries. Open pending orders are added before
                        // close pending orders, and that order holds until getSortedOrders
                        // re-sorts a copy.
                        ordersData.pendingOpenPositions?.filterNotNull()?.let {
                            pendingOrders.addAll(it)
                        }

                        ordersData.pendingClosePositions?.filterNotNull()?.let {
                            pendingOrders.addAll(it)
                        }

                        // Posts the same GetOrders notification that getSlTpOrders sends, so
                        // listeners refresh after either fetch completes.
                        NotificationService.getInstance().postNotification("com.lanredor.arktrader.GetOrders", "")

                        Log.d("TAG", "getSlTpOrders success")
                    }

                } else {
                    AppManager.getInstance().showError(response.errorBody()?.string(), mCallback)
                    Log.d("TAG", "getSlTpOrders failed")
                }
            }

            override fun onFailure(call: Call<ClientPendingOrders>, t: Throwable) {
                AppManager.getInstance().showError(t, mCallback)
            }
        })
    }

    /**
     * On success with data, this replaces mSltpOrders, updates mSltpList and decides from
     * dealStatus whether to relink positions, then refreshes profit and loss and posts the
     * GetOrders notification.
     */
    fun getSlTpOrders() {
        Log.d("TAG", "getSlTpOrders called")
        mGetSltpOrdersCall = RetrofitClient.getApiInterface().getSltpOrders(AppManager.getInstance().loggedInUserId)
        mGetSltpOrdersCall.enqueue(object : Callback<GetTradesResponse> {

            override fun onResponse(call: Call<GetTradesResponse>, response: Response<GetTradesResponse>) {
                if (response.code() == 200 || response.code() == 201) {

                    val orders = response.body()

                    orders?.let {
                        it.data?.let {
                            mSltpOrders.clear()
                            mSltpOrders.addAll(it)
                            mSltpList.value = mSltpOrders

                            // On the first successful fetch, with status FETCHED_NOTHING, the
                            // status only moves to FETCHED_ONE and no linking happens. On later
                            // fetches, with status FETCHED_ONE, every position's mManageOrdersList
                            // is emptied and rebuilt, so orders that the server dropped do not
                            // linger. Any other status leaves the links as they are.
                            if (dealStatus == DealStatus.FETCHED_ONE) {
                                mPositions.forEach {
                                    // Clearing first lets setManageOrdersForPositions re-add only
                                    // the orders present in the fresh list, because it skips
                                    // orders that are already in a position's list.
                                    it.mManageOrdersList.clear()
                                }
                                setManageOrdersForPositions()
                            }else if (dealStatus == DealStatus.FETCHED_NOTHING) {
                                dealStatus = DealStatus.FETCHED_ONE
                            }

                            AppManager.getInstance().updatePLCurrentPriceForAllSltpOrders(true)
                            NotificationService.getInstance().postNotification("com.lanredor.arktrader.GetOrders", "")

                            Log.d("TAG", "getSlTpOrders success")
                        }
                    }

                } else {
                    AppManager.getInstance().showError(response.errorBody()?.string(), mCallback)
                    Log.d("TAG", "getSlTpOrders failed")
                }
            }

            override fun onFailure(call: Call<GetTradesResponse>, t: Throwable) {
                AppManager.getInstance().showError(t, mCallback)
            }
        })
    }

    /**
     * Wraps the single set of values into a one-element MarketForm list inside
     * NewMarketRequestModel; the response handling matches the list overload below.
     */
    fun newMarket(
        clientPrice: Double,
        lastPriceDateTime: String,
        message: String,
        posAmount: Double,
        posComment: String,
        posCurrencyId: Int,
        posType: Int,
        userId: Int,
        callback: RequestCallBack) {

        mCallback = callback
        mNewMarketCall = RetrofitClient.getApiInterface()
            .newMarket(DataModel.NewMarketRequestModel(arrayListOf(DataModel.MarketForm(clientPrice,
            lastPriceDateTime,
            message,
            posAmount,
            posComment,
            posCurrencyId,
            posType,
            userId))))
        mNewMarketCall.enqueue(object : Callback<NewMarketResponse> {
            override fun onResponse(
                call: Call<NewMarketResponse>,
                response: Response<NewMarketResponse>
            ) {

                if (response.code() == 200 || response.code() == 201) {
                    // Stays empty when the response has no data, yet the sound still plays and
                    // onSuccess still receives an empty string.
                    var message: String = ""

                    val responseModel = response.body()?.data
                    responseModel?.let {

                        mMarketResponse = it
                        message = parseResponse(it)
                    }

                    SoundManager.getInstance()!!.playSound(ATraderApp.currentActivity() as Context, "newposition")
                    mCallback?.onSuccess(message)

                } else {
                    AppManager.getInstance()
                        .showError(response.errorBody()?.string(), mCallback)
                }
            }

            override fun onFailure(call: Call<NewMarketResponse>, t: Throwable) {
                mCallback?.onFailure(t)
            }
        })
    }

    /**
     * Sends several market orders in one request. parseResponse joins the per-order messages from
     * the response into one newline-separated string.
     */
    fun newMarket(marketForm: ArrayList<DataModel.MarketForm>, callback: RequestCallBack) {

        mCallback = callback
        mNewMarketCall = RetrofitClient.getApiInterface()
            .newMarket(DataModel.NewMarketRequestModel(marketForm))

        mNewMarketCall.enqueue(object : Callback<NewMarketResponse> {
            override fun onResponse(
                call: Call<NewMarketResponse>,
                response: Response<NewMarketResponse>
            ) {

                if (response.code() == 200 || response.code() == 201) {
                    var message: String = ""

                    val responseModel = response.body()?.data
                    responseModel?.let {

                        mMarketResponse = it
                        message = parseResponse(it)

                        Log.d("newMarket","onResponse: ${response.body()?.data}")
                    }

                    SoundManager.getInstance()!!.playSound(ATraderApp.currentActivity() as Context, "newposition")
                    mCallback?.onSuccess(message)

                } else {
                    AppManager.getInstance()
                        .showError(response.errorBody()?.string(), mCallback)
                }
            }

            override fun onFailure(call: Call<NewMarketResponse>, t: Throwable) {
                mCallback?.onFailure(t)
            }
        })
    }

    /**
     * Same flow as newMarket, but with the entry-order request and the "newupdateorder" sound.
     */
    fun newEntry(entryOrderForm: ArrayList<DataModel.EntryOrderForm>, callback: RequestCallBack) {
        mCallback = callback
        mNewEntryCall = RetrofitClient.getApiInterface().newEntry(DataModel.NewEntryOrderRequest(entryOrderForm))
        mNewEntryCall.enqueue(object : Callback<NewEntryResponse> {
            override fun onResponse(call: Call<NewEntryResponse>, response: Response<NewEntryResponse>) {

                if (response.code() == 200 || response.code() == 201) {
                    var message: String = ""
                    val data = response.body()?.data
                    data?.let {

                        mNewEntryResponse = it
                        message = parseResponse(it)
                        Log.d("newEntry","onResponse: ${response.body()?.data}")
                    }

                    SoundManager.getInstance()!!.playSound(ATraderApp.currentActivity() as Context, "newupdateorder")
                    mCallback?.onSuccess(message)

                } else {
                    AppManager.getInstance().showError(response.errorBody()?.string(), mCallback)
                }
            }

            override fun onFailure(call: Call<NewEntryResponse>, t: Throwable) {
                mCallback?.onFailure(t)
            }
        })

    }

    /**
     * Closes the given positions at market. The per-position messages from the response are joined
     * by parseResponse and sent to onSuccess after the "closeposition" sound.
     */
    fun closeMarket(positionForms: ArrayList<DataModel.CloseMarketForm>, callback: RequestCallBack) {
        mCallback = callback
        mCloseMarketCall = RetrofitClient.getApiInterface().closeMarket(DataModel.CloseMarketRequest(positionForms))
        mCloseMarketCall.enqueue(object : Callback<CloseMarketResponse> {
            override fun onResponse(call: Call<CloseMarketResponse>, response: Response<CloseMarketResponse>) {

                if (response.code() == 200 || response.code() == 201) {
                    var message: String = ""
                    val data = response.body()?.data
                    data?.let {

                        mCloseMarketResponse = it
                        message = parseResponse(it)
                    }

                    SoundManager.getInstance()!!.playSound(ATraderApp.currentActivity() as Context, "closeposition")
                    mCallback?.onSuccess(message)

                } else {
                    AppManager.getInstance().showError(response.errorBody()?.string(), mCallback)
                }
            }

            override fun onFailure(call: Call<CloseMarketResponse>, t: Throwable) {
                mCallback?.onFailure(t)
            }
        })
    }

    /**
     * Like closeMarket, but sends hedge-close forms. Those forms add no account prefix in
     * parseResponse.
     */
    fun closeByHedge(positionForms: ArrayList<DataModel.CloseByHedgeForm>, callback: RequestCallBack) {
        mCallback = callback
        mCloseByHedgeCall = RetrofitClient.getApiInterface().closeByHedge(DataModel.CloseByHedgeRequest(positionForms))
        mCloseByHedgeCall.enqueue(object : Callback<CloseByHedgeResponse> {
            override fun onResponse(call: Call<CloseByHedgeResponse>, response: Response<CloseByHedgeResponse>) {

                if (response.code() == 200 || response.code() == 201) {
                    var message: String = ""
                    val data = response.body()?.data
                    data?.let {

                        mCloseByHedgeResponse = it
                        message = parseResponse(it)
                    }

                    SoundManager.getInstance()!!.playSound(ATraderApp.currentActivity() as Context, "closeposition")
                    mCallback?.onSuccess(message)

                } else {
                    AppManager.getInstance().showError(response.errorBody()?.string(), mCallback)
                }
            }

            override fun onFailure(call: Call<CloseByHedgeResponse>, t: Throwable) {
                mCallback?.onFailure(t)

            }
        })
    }

    /**
     * Creates SL/TP orders. An empty or missing data list yields an empty message, while the sound
     * and onSuccess still run.
     */
    fun createSltp(sltpForms: ArrayList<DataModel.SltpOrderForm>, callback: RequestCallBack) {
        mCallback = callback
        mCreateSltpCall = RetrofitClient.getApiInterface().createSltp(DataModel.SlTpOrderRequest(sltpForms))
        mCreateSltpCall.enqueue(object : Callback<CreateSltpResponse> {
            override fun onResponse(call: Call<CreateSltpResponse>, response: Response<CreateSltpResponse>) {

                if (response.code() == 200 || response.code() == 201) {
                    var message: String = ""
                    val data = response.body()?.data
                    data?.let {

                        if (!it.isNullOrEmpty()) {

                            mSltpResponse = it
                            message = parseResponse(it)

                        }
                    }

                    response.body()?.data

                    SoundManager.getInstance()!!.playSound(ATraderApp.currentActivity() as Context, "newupdateorder")
                    mCallback?.onSuccess(message)

                } else {
                    AppManager.getInstance().showError(response.errorBody()?.string(), mCallback)
                }
            }

            override fun onFailure(call: Call<CreateSltpResponse>, t: Throwable) {
                mCallback?.onFailure(t)

            }
        })
    }

    /**
     * Sends the order id together with the form. On success, onSuccess is called with no message,
     * and the response data is not used.
     */
    fun updateEntry(entryOrderId: String, updateEntryForm: DataModel.UpdateEntryForm, callback: RequestCallBack) {
        mCallback = callback
        mUpdateEntryCall = RetrofitClient.getApiInterface().updateEntry(entryOrderId, updateEntryForm)
        mUpdateEntryCall.enqueue(object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {

                if (response.code() == 200 || response.code() == 201) {
                    response.body()?.data

                    mCallback?.onSuccess()
                } else {
                    AppManager.getInstance().showError(response.errorBody()?.string(), mCallback)
                }
            }

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                mCallback?.onFailure(t)

            }
        })
    }

    /**
     * Unlike updateEntry, a transport failure here goes through AppManager.showError instead of
     * mCallback.onFailure.
     */
    fun updateSltp(updateSltpForm: DataModel.UpdateSltpForm, callback: RequestCallBack) {
        mCallback = callback
        mUpdateSltpCall = RetrofitClient.getApiInterface().updateSltp(updateSltpForm)
        mUpdateSltpCall.enqueue(object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {

                if (response.code() == 200 || response.code() == 201) {
                    mCallback?.onSuccess()
                } else {
                    AppManager.getInstance().showError(response.errorBody()?.string(), mCallback)
                }
            }

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                AppManager.getInstance().showError(t, mCallback)
            }
        })
    }

    /**
     * Leaves mCallback unchanged: success is reported to the callback passed in, but showError
     * receives the stored mCallback, which may belong to an earlier request.
     */
    fun cancelEntry(entryOrderIds: ArrayList<Long>, callback: RequestCallBack) {
        RetrofitClient.getApiInterface().cancelEntry(DataModel.CancelEntryForm(entryOrderIds))
            .enqueue(object : Callback<CancelOrderResponse> {
            override fun onResponse(call: Call<CancelOrderResponse>, response: Response<CancelOrderResponse>) {
                if (response.code() == 200 || response.code() == 201) {
                    var msg = ""
                    val data = response.body()?.data

                    // Builds one line per cancelled order. For example, orders 5 and 7 give
                    // "Ticket 5 : <msg>\n" followed by "Ticket 7 : <msg>\n"; a missing or empty
                    // list gives an empty string.
                    if (!data.isNullOrEmpty()) {
                        data?.forEach {
                            msg += "Ticket ${it.orderID} : ${it.message}\n"
                        }
                    }

                    SoundManager.getInstance()!!.playSound(ATraderApp.currentActivity() as Context, "cancelorder")
                    callback.onSuccess(msg)
                } else {
                    // the error body can only be read once
                    val errorText = response.errorBody()?.string()
                    AppManager.getInstance().showError(errorText, mCallback)
                    // On a non-success status the passed callback still gets onSuccess, with the
                    // error text, so the caller is notified in both branches.
                    callback.onSuccess(errorText!!)
                }
            }

            override fun onFailure(call: Call<CancelOrderResponse>, t: Throwable) {
                AppManager.getInstance().showError(t, mCallback)
            }
        })
    }

    /**
     * Same as cancelEntry, except that on a non-success status only showError runs and the passed
     * callback is not called.
     */
    fun cancelSltp(sltpIds: ArrayList<Long>, callback: RequestCallBack) {

        RetrofitClient.getApiInterface().cancelSltp(DataModel.CancelSltpForm(sltpIds))
            .enqueue(object : Callback<CancelOrderResponse> {
            override fun onResponse(call: Call<CancelOrderResponse>, response: Response<CancelOrderResponse>) {
                if (response.code() == 200 || response.code() == 201) {
                    var msg = ""
                    val data = response.body()?.data

                    if (!data.isNullOrEmpty()) {
                        data?.forEach {
                            msg += "Ticket ${it.orderID} : ${it.message}\n"
                        }
                    }

                    SoundManager.getInstance()!!.playSound(ATraderApp.currentActivity() as Context, "cancelorder")
                    callback.onSuccess(msg)
                } else {
                    AppManager.getInstance().showError(response.errorBody()?.string(), mCallback)
                }
            }

            override fun onFailure(call: Call<CancelOrderResponse>, t: Throwable) {
                AppManager.getInstance().showError(t, mCallback)
            }
        })
    }

    /**
     * The success message comes from the response's top-level message field, or is empty when the
     * body or field is null.
     */
    fun transferMoney(transferForm: DataModel.TransferMoneyForm, callback: RequestCallBack) {
        mCallback = callback
        mTransMoneyCall = RetrofitClient.getApiInterface().transferMoney(transferForm)
        mTransMoneyCall.enqueue(object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                if (response.code() == 200 || response.code() == 201) {
                    val message = response.body()?.message ?: ""
                    mCallback?.onSuccess(message)
                } else {
                    AppManager.getInstance().showError(response.errorBody()?.string(), mCallback)
                }
            }

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                AppManager.getInstance().showError(t, mCallback)
            }
        })
    }

    /**
     * Moves positions according to the transfer forms. Messages from the response data are merged
     * without repeats, and the top-level message is used when the merged text ends up empty.
     */
    fun transferPosition(multiTransferForm: ArrayList<DataModel.TransferPositionForm>, callback: RequestCallBack) {
        mCallback = callback
        mTransPositionCall = RetrofitClient.getApiInterface().transferPosition(DataModel.TransferPositionRequest(multiTransferForm))
        mTransPositionCall.enqueue(object : Callback<TransferPositionResponse> {
            override fun onResponse(call: Call<TransferPositionResponse>, response: Response<TransferPositionResponse>) {
                if (response.code() == 200 || response.code() == 201) {
                    var message = ""
                    val data = response.body()?.data

                    if (!data.isNullOrEmpty()) {
                        data?.forEach {
                            // Skips a message when it already appears anywhere in the text built
                            // so far. For example, "OK", "OK", "Moved" gives "OK\nMoved\n"; a
                            // message that is only a substring of an earlier one is skipped as
                            // well.
                            if (!message.contains(it.message)) {
                                message = "$message${it.message}\n"
                            }
                        }

                    }
                    // Falls back to the top-level message when the data list is missing, empty or
                    // contributed nothing.
                    if (message.isEmpty()) {
                        message = response.body()?.message ?: ""
                    }

                    mCallback?.onSuccess(message)
                } else {
                    AppManager.getInstance().showError(response.errorBody()?.string(), mCallback)
                }
            }

            override fun onFailure(call: Call<TransferPositionResponse>, t: Throwable) {
                AppManager.getInstance().showError(t, mCallback)
            }
        })
    }

    /**
     * Links each SL/TP order to the first position whose ticketID equals the order's posTicketID.
     * Orders with no matching position are skipped.
     */
    fun setManageOrdersForPositions() {
        mSltpOrders.forEach {
            val position = mPositions.firstOrNull { trade -> trade.ticketID == it.posTicketID }
            // When several orders point at one position, managedOrder keeps the one that comes
            // last in mSltpOrders. For example, an SL and then a TP for ticket 100 leave
            // managedOrder as the TP, with both in the list.
            position?.managedOrder = it

            // The elvis binds tighter than the comparison, so this reads (indexOf ?: 0) < 0. A
            // null position yields 0 < 0, which is false, and an order already in the list, which
            // indexOf finds through Trade equality, is not added again.
            if (position?.mManageOrdersList?.indexOf(it) ?: 0 < 0) {
                position?.addManageOrderToList(it)
            }
        }
    }

    /**
     * All three lookups return the first match or null. getPendingOrderById searches mEntryOrders
     * by orderId, not the pendingOrders list.
     */
    fun getPositionById(ticketId: Long): Trade? {
        return mPositions.firstOrNull { it.ticketID == ticketId }
    }

    fun getPendingOrderById(orderId: Long): Trade? {
        return mEntryOrders.firstOrNull { it.orderId == orderId }
    }

    fun getSltpById(orderId: Long): Trade? {
        return mSltpOrders.firstOrNull { it.orderId == orderId }
    }

    /**
     * Joins the non-empty messages of the response items into newline-terminated lines; items of
     * any other type are ignored. Market and entry items are prefixed with the account ID that
     * UserRepository returns for their userId. For example, user 3 with "Filled", plus one item
     * with an empty message, gives "<account of 3> Filled\n".
     */
    fun parseResponse(data: List<Any>) : String {
        var message: String = ""
        data.forEach forEach@ {
            if (it is DataModel.MarketForm) {
                if (it.message.isNotEmpty()) {
                    message += UserRepository.getUserAccountID(it.userId.toString()) + " " + it.message + "\n"

                }
            }else if (it is DataModel.EntryOrderForm) {
                if (it.message.isNotEmpty()) {
                    message += "${UserRepository.getUserAccountID(it.userId.toString())} ${it.message}\n"
                }
            }else if (it is DataModel.SltpOrderForm) {
                if (it.message.isNotEmpty()) {
                    message += "${it.message}\n"
                }
            }else if (it is DataModel.CloseMarketForm) {
                if (it.message.isNotEmpty()) {
                    message += "${it.message}\n"
                }
            }else if (it is DataModel.CloseByHedgeForm) {
                if (it.message.isNotEmpty()) {
                    message += "${it.message}\n"
                }
            }

        }

        return message
    }

    /**
     * Sorts the shared mPositions in place, so every holder of that list sees the new order. The
     * result is ascending by script name when the "isSortByName" preference is true, and
     * descending otherwise, including when the preference is unset.
     */
    fun getSortedPositions() : ArrayList<Trade> {
        val isSortByName = ATraderApp.prefs.pull("isSortByName", false)
        if (isSortByName) {
            mPositions.sortBy { it.script.name }
        }else {
            mPositions.sortByDescending { it.script.name }
        }

        return mPositions
    }

    /**
     * Builds a new list from entry, then SL/TP, then pending orders, so the stored lists keep
     * their order. The sorts are stable, which keeps that source order among orders whose script
     * names are equal.
     */
    fun getSortedOrders(): ArrayList<Trade> {
        val orders = ArrayList<Trade>()
        orders.addAll(mEntryOrders)
        orders.addAll(mSltpOrders)
        orders.addAll(pendingOrders)

        val isSortByName = ATraderApp.prefs.pull("isSortByName", false)
        if (isSortByName) {
            orders.sortBy { it.script.name }
        }else {
            orders.sortByDescending { it.script.name }
        }

        return orders
    }

    /**
     * Returns the distinct posCurrencyId values as strings in first-seen order. For example, ids
     * 5, 7, 5 give ["5", "7"].
     */
    fun symbolIdsForPositions() : ArrayList<String> {
        val symbolIds = ArrayList<String>()
        mPositions.forEach {
            if (!symbolIds.contains(it.posCurrencyId.toString())) {
                symbolIds.add(it.posCurrencyId.toString())
            }
        }

        return symbolIds
    }
}
