/*
 * Declares the HTTP endpoints of a remote gateway as a Retrofit service: login and signup, trading
 * orders and positions, price and frequent alerts, cash, deposit and loan requests, mail, chart
 * data, policies and settings. Each method returns a Call that sends nothing until it is executed
 * or enqueued. The exception is getHedge, which is a suspend function and returns the Response
 * directly. Relative paths resolve against the base URL the Retrofit instance was built with.
 * getCountry instead supplies a full URL at call time.
 */
package com.lanredor.arktrader.data.api

import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.model.GetAmountUnitsResponse
import com.lanredor.arktrader.data.model.ResetPasswordResponse
import com.lanredor.arktrader.data.model.Server
import com.lanredor.arktrader.data.model.response.BaseArrayResponse
import com.lanredor.arktrader.data.model.response.BaseResponse
import com.lanredor.arktrader.data.model.response.CancelOrderResponse
import com.lanredor.arktrader.data.model.response.CheckoutResponse
import com.lanredor.arktrader.data.model.response.ClientPendingOrders
import com.lanredor.arktrader.data.model.response.CloseByHedgeResponse
import com.lanredor.arktrader.data.model.response.CloseMarketResponse
import com.lanredor.arktrader.data.model.response.CreateSltpResponse
import com.lanredor.arktrader.data.model.response.CurrencyPolicyResponse
import com.lanredor.arktrader.data.model.response.DeleteCashResponse
import com.lanredor.arktrader.data.model.response.DeleteDepositRequestResponse
import com.lanredor.arktrader.data.model.response.DeleteFreqAlertResponse
import com.lanredor.arktrader.data.model.response.DeleteLoanResponse
import com.lanredor.arktrader.data.model.response.DeletePriceAlertResponse
import com.lanredor.arktrader.data.model.response.FinancialStandingResponse
import com.lanredor.arktrader.data.model.response.GenericPolicyResponse
import com.lanredor.arktrader.data.model.response.GetBanksResponse
import com.lanredor.arktrader.data.model.response.GetBranchesResponse
import com.lanredor.arktrader.data.model.response.GetCashRequestsResponse
import com.lanredor.arktrader.data.model.response.GetChartResponse
import com.lanredor.arktrader.data.model.response.GetDepositRequestResponse
import com.lanredor.arktrader.data.model.response.GetHistoryResponse
import com.lanredor.arktrader.data.model.response.GetLoanResponse
import com.lanredor.arktrader.data.model.response.GetMailBodyResponse
import com.lanredor.arktrader.data.model.response.GetMailResponse
import com.lanredor.arktrader.data.model.response.GetPriceAlertsResponse
import com.lanredor.arktrader.data.model.response.GetProfileInfoResponse
import com.lanredor.arktrader.data.model.response.GetSoukItemsResponse
import com.lanredor.arktrader.data.model.response.GetSymbolsResponse
import com.lanredor.arktrader.data.model.response.GetTradesResponse
import com.lanredor.arktrader.data.model.response.GetUserResponse
import com.lanredor.arktrader.data.model.response.LoginResponse
import com.lanredor.arktrader.data.model.response.NewCashRequestResponse
import com.lanredor.arktrader.data.model.response.NewDepositRequestResponse
import com.lanredor.arktrader.data.model.response.NewEntryResponse
import com.lanredor.arktrader.data.model.response.NewFrequentAlertResponse
import com.lanredor.arktrader.data.model.response.NewLoanResponse
import com.lanredor.arktrader.data.model.response.NewMailResponse
import com.lanredor.arktrader.data.model.response.NewMarketResponse
import com.lanredor.arktrader.data.model.response.NewPriceAlertResponse
import com.lanredor.arktrader.data.model.response.PublicSettingsResponse
import com.lanredor.arktrader.data.model.response.TransferPositionResponse
import com.lanredor.arktrader.data.model.response.TwoFactorAuthResponse
import com.lanredor.arktrader.data.model.response.UpdateCashResponse
import com.lanredor.arktrader.data.model.response.UpdateDepositRequestResponse
import com.lanredor.arktrader.data.model.response.UpdateLoanResponse
import com.lanredor.arktrader.data.model.response.UpdatePriceAlertResponse

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Retrofit creates the implementation at runtime from these annotations. Each returned Call can be
 * executed only once, so a repeat of the same request needs a fresh Call or Call.clone().
 */
interface ApiInterface {
    /**
     * There are no parameters, so nothing in this request varies between callers beyond what the
     * HTTP client itself adds.
     */
    @PUT("apigateway/admin/api/v1/user/acceptTerms")
    fun acceptTerms(): Call<BaseResponse>

    @HTTP(method = "DELETE", path = "apigateway/trading/api/v1/entryOrder", hasBody = true)
    fun cancelEntry(@Body entryOrderIds: DataModel.CancelEntryForm): Call<CancelOrderResponse>

    @HTTP(method = "DELETE", path = "apigateway/trading/api/v1/sltp", hasBody = true)
    fun cancelSltp(@Body orderIds: DataModel.CancelSltpForm): Call<CancelOrderResponse>

    @PUT("apigateway/admin/api/v1/user/profile")
    fun changePassword(@Body userProfileForm: DataModel.UserProfileForm): Call<BaseResponse>

    @POST("apigateway/admin/api/v1/checkout")
    fun checkout(@Body multiCheckout: DataModel.CheckoutMultiForm): Call<CheckoutResponse>

    /**
     * This endpoint sits under the same close/market path as closeMarket, with a /hedge suffix,
     * and takes its own request type.
     */
    @POST("apigateway/trading/api/v1/client/trading/close/market/hedge")
    fun closeByHedge(@Body multiCloseMarketHedgeForm: DataModel.CloseByHedgeRequest): Call<CloseByHedgeResponse>

    /**
     * There are two overloads of closeMarket that post to the same path and differ only in the
     * body type. Kotlin picks one by the argument's static type, and each overload is serialized
     * from its own form class.
     */
    @POST("apigateway/trading/api/v1/client/trading/close/market")
    fun closeMarket(@Body multiCloseMarket: DataModel.CloseMarketRequest2): Call<CloseMarketResponse>

    @POST("apigateway/trading/api/v1/client/trading/close/market")
    fun closeMarket(@Body multiCloseMarket: DataModel.CloseMarketRequest): Call<CloseMarketResponse>

    @POST("apigateway/trading/api/v1/sltp")
    fun createSltp(@Body multiSLTPOrderForm: DataModel.SlTpOrderRequest): Call<CreateSltpResponse>

    @HTTP(method = "DELETE", path = "apigateway/trading/api/v1/cashRequest", hasBody = true)
    fun deleteCashRequest(@Body deleteCashRequestsForm: DataModel.DeleteCashRequestForm): Call<DeleteCashResponse>

    @HTTP(method = "DELETE", path = "apigateway/admin/api/v1/creditLoan", hasBody = true)
    fun deleteCreditLoan(@Body multiDeleteCreditLoanForm: DataModel.DeleteLoanModel): Call<DeleteLoanResponse>

    @HTTP(method = "DELETE", path = "apigateway/trading/api/v1/depositRequest", hasBody = true)
    fun deleteDepositRequest(@Body deleteDepositRequestsForm: DataModel.DeleteDepositRequestForm): Call<DeleteDepositRequestResponse>

    @HTTP(method = "DELETE", path = "apigateway/trading/api/v1/frequentAlerts", hasBody = true)
    fun deleteFreqAlerts(@Body deleteFrequentAlertForm: DataModel.DeleteFreqAlertForm): Call<DeleteFreqAlertResponse>

    /**
     * The delete returns the same NewMailResponse model that newMail uses, so callers of either
     * method parse one shape.
     */
    @HTTP(method = "DELETE", path = "apigateway/admin/api/v1/email", hasBody = true)
    fun deleteMail(@Body deleteMailRequestForm: DataModel.DeleteMailRequestForm): Call<NewMailResponse>

    @HTTP(method = "DELETE", path = "apigateway/admin/api/v1/user/deleteMyUser", hasBody = true)
    fun deleteMyUser(@Body deleteUserModel: DataModel.DeleteUserModel): Call<BaseResponse>

    @HTTP(method = "DELETE", path = "apigateway/trading/api/v1/priceAlerts", hasBody = true)
    fun deletePriceAlerts(@Body deletePriceAlertForm: DataModel.DeletePriceAlertForm): Call<DeletePriceAlertResponse>

    @GET("apigateway/admin/api/v1/amountUnit")
    fun getAmountUnit(): Call<GetAmountUnitsResponse>

    @GET("apigateway/admin/api/v1/bank")
    fun getBanks(): Call<GetBanksResponse>

    @GET("apigateway/admin/api/v1/branch")
    fun getBranches(): Call<GetBranchesResponse>

    /**
     * By default Retrofit percent-encodes the userId path value, so a value containing '/' stays
     * within one segment instead of adding path levels.
     */
    @GET("apigateway/trading/api/v1/cashRequest/{userId}")
    fun getCashRequests(@Path("userId") userId: String): Call<GetCashRequestsResponse>

    /**
     * The default argument is filled in by Kotlin at the call site, so Retrofit always receives a
     * value and the query always carries includeCurrentCandle, for example
     * includeCurrentCandle=false. limit is a Long, and offsetDate is passed through exactly as the
     * caller formats it.
     */
    @GET("apigateway/chart/api/v1/chart/chartData/{currencyId}")
    fun getChartData(
        @Path("currencyId") currencyId: String,
        @Query("type") type: String,
        @Query("period") period: String,
        @Query("offsetDate") offsetDate: String,
        @Query("limit") limit: Long,
        @Query("includeCurrentCandle") includeCurrentCandle: Boolean = false
    ): Call<GetChartResponse>

    @GET("apigateway/trading/api/v1/client/trading/getClientPendingOrders/{userId}")
    fun getClientPendingOrders(@Path("userId") userId: String): Call<ClientPendingOrders>

    @GET
    fun getCountry(@Url countryUrl: String): Call<DataModel.LocationResponse>

    @GET("apigateway/admin/api/v1/creditLoan/{userId}")
    fun getCreditLoans(@Path("userId") userId: String): Call<GetLoanResponse>

    /**
     * The path order here is policyId, then userType. getGenericPolicy below uses the reverse
     * order, so swapped String arguments compile but request the wrong resource.
     */
    @GET("apigateway/admin/api/v1/currency/policy/{policyId}/{userType}")
    fun getCurrencyPolicy(
        @Path("policyId") policyId: String,
        @Path("userType") userType: String
    ): Call<CurrencyPolicyResponse>

    @GET("apigateway/trading/api/v1/depositRequest/{userId}")
    fun getDepositRequests(@Path("userId") userId: String): Call<GetDepositRequestResponse>

    /**
     * Entry orders, open positions and SL/TP orders all decode into the same GetTradesResponse
     * model.
     */
    @GET("apigateway/trading/api/v1/entryOrder/{userId}")
    fun getEntryOrders(@Path("userId") userId: String): Call<GetTradesResponse>

    @GET("apigateway/trading/api/v1/userFinancials/{userId}")
    fun getFinancialStanding(@Path("userId") userId: String): Call<FinancialStandingResponse>

    /**
     * Frequent alerts are read into GetPriceAlertsResponse, the same model that getPriceAlerts
     * uses.
     */
    @GET("apigateway/trading/api/v1/frequentAlerts/{userId}")
    fun getFreqAlerts(@Path("userId") userId: String): Call<GetPriceAlertsResponse>

    /**
     * The path order here is userType, then policyId, the reverse of getCurrencyPolicy.
     */
    @GET("apigateway/admin/api/v1/dealer/policy/{userType}/{policyId}")
    fun getGenericPolicy(
        @Path("userType") userType: String,
        @Path("policyId") policyId: String
    ): Call<GenericPolicyResponse>

    /**
     * fromDate and toDate are sent as raw strings, so the caller owns the date format. withOpen
     * defaults to false at the call site and is therefore always present in the query.
     */
    @GET("apigateway/trading/api/v1/user/{userId}/history")
    fun getHistories(
        @Path("userId") userId: String,
        @Query("fromDate") fromDate: String,
        @Query("toDate") toDate: String,
        @Query("withOpen") withOpen: Boolean = false
    ): Call<GetHistoryResponse>

    @GET("apigateway/admin/api/v1/email/{mailId}")
    fun getMailBody(@Path("mailId") mailId: String): Call<GetMailBodyResponse>

    /**
     * The mail list is filtered only by the date range strings. No user id is passed.
     */
    @GET("apigateway/admin/api/v1/email")
    fun getMails(
        @Query("fromDate") fromDate: String,
        @Query("toDate") toDate: String
    ): Call<GetMailResponse>

    @GET("apigateway/trading/api/v1/trading/{userId}")
    fun getOpenPositions(@Path("userId") userId: String): Call<GetTradesResponse>

    @GET("apigateway/trading/api/v1/priceAlerts/{userId}")
    fun getPriceAlerts(@Path("userId") userId: String): Call<GetPriceAlertsResponse>

    @GET("apigateway/admin/api/v1/user/profileInfo")
    fun getProfileInfo(): Call<GetProfileInfoResponse>

    @GET("apigateway/admin/api/v1/publicSettings")
    fun getPublicSettings(): Call<PublicSettingsResponse>

    /**
     * The path has no apigateway prefix and decodes straight into a bare List of Server rather
     * than a response wrapper. Passing a different timestamp on each call makes every URL
     * distinct, so an HTTP cache keyed by URL cannot answer with an earlier list.
     */
    @GET("mobilecompanies.json")
    fun getServers(
        @Query("timestamp") timeStamp: String
    ): Call<List<Server>>

    @GET("apigateway/trading/api/v1/sltp/{userId}")
    fun getSltpOrders(@Path("userId") userId: String): Call<GetTradesResponse>

    @GET("apigateway/admin/api/v1/SoukItem")
    fun getSoukItems(): Call<GetSoukItemsResponse>

    @GET("apigateway/admin/api/v1/currency")
    fun getSymbols(): Call<GetSymbolsResponse>

    @GET("apigateway/admin/api/v1/user")
    fun getUsers(): Call<GetUserResponse>

    /**
     * Hedge pairs of the given symbols (comma-separated ids); called from a coroutine, so it
     * returns the response itself.
     */
    @GET("apigateway/admin/api/v1/currency/hedge")
    suspend fun getHedge(
        @Query("symbols") availableSymbols: String,
        @Query("hedged") hedged: Boolean,
        @Query("systemRatesOnly") systemRatesOnly: Boolean
    ): Response<GetHedgeResponse>

    /**
     * This is a plain GET on the currency-type endpoint, decoded only as the generic
     * BaseArrayResponse.
     */
    @GET("apigateway/admin/api/v1/currencyType")
    fun heartBeat(): Call<BaseArrayResponse>

    @POST("apigateway/login/api/v1/login")
    fun login(@Body loginForm: DataModel.LoginInRequestModel): Call<LoginResponse>

    @DELETE("apigateway/login/api/v1/logout")
    fun logout(): Call<LoginResponse>

    @POST("apigateway/trading/api/v1/cashRequest")
    fun newCashRequest(@Body multiCreateCashRequestForm: DataModel.NewCashRequestModel): Call<NewCashRequestResponse>

    @POST("apigateway/admin/api/v1/creditLoan")
    fun newCreditLoan(@Body multiNewCreditLoanForm: DataModel.NewCreditLoanModel): Call<NewLoanResponse>

    @POST("apigateway/trading/api/v1/depositRequest")
    fun newDepositRequest(@Body multiCreateDepositRequestForm: DataModel.NewDepositRequestModel): Call<NewDepositRequestResponse>

    @POST("apigateway/trading/api/v1/entryOrder")
    fun newEntry(@Body entryOrderCreateForms: DataModel.NewEntryOrderRequest): Call<NewEntryResponse>

    @POST("apigateway/trading/api/v1/frequentAlerts")
    fun newFreqAlert(@Body multiFrequentAlertCreateForm: DataModel.NewFreqAlertRequestModel): Call<NewFrequentAlertResponse>

    @POST("apigateway/admin/api/v1/email")
    fun newMail(@Body newMailForm: DataModel.NewMailForm): Call<NewMailResponse>

    @POST("apigateway/trading/api/v1/client/trading/new/market")
    fun newMarket(@Body multiNewMarketForm: DataModel.NewMarketRequestModel): Call<NewMarketResponse>

    @POST("apigateway/trading/api/v1/priceAlerts")
    fun newPriceAlert(@Body multiPriceAlertCreateForm: DataModel.NewPriceAlertRequestModel): Call<NewPriceAlertResponse>

    /**
     * The return type is raw ResponseBody, so no converter runs. The caller receives the unparsed
     * bytes and is responsible for reading or closing them.
     */
    @PUT("apigateway/admin/api/v1/email")
    fun readMail(@Body updateMailForm: DataModel.UpdateMailFrom): Call<ResponseBody>

    /**
     * The email is placed in a path segment, and Retrofit percent-encodes any characters that are
     * not allowed there.
     */
    @PUT("apigateway/login/api/v1/resend/verify/email/{email}")
    fun resendToken(@Path("email") email: String): Call<BaseResponse>

    @PUT("apigateway/admin/api/v1/user/resetPassword")
    fun resetPassword(@Body password: DataModel.ConfirmPasswordData): Call<ResetPasswordResponse>

    @PUT("apigateway/login/api/v1/user/deviceToken")
    fun sendDeviceToken(@Body userTokenForm: DataModel.SendDeviceTokenRequestModel): Call<BaseResponse>

    @POST("apigateway/login/api/v1/signup")
    fun signUp(@Body signUpForm: DataModel.SignUpForm): Call<BaseResponse>

    @PUT("apigateway/admin/api/v1/money/transaction")
    fun transferMoney(@Body transferMoneyForm: DataModel.TransferMoneyForm): Call<BaseResponse>

    @PUT("apigateway/trading/api/v1/trading/transfer/position")
    fun transferPosition(@Body multiTransferPositionForm: DataModel.TransferPositionRequest): Call<TransferPositionResponse>

    @PUT("apigateway/admin/api/v1/user/update2FA")
    fun update2FA(@Query("twoFactorAuthenticationEnabled") twoFactorAuthenticationEnabled: Boolean): Call<TwoFactorAuthResponse>

    @PUT("apigateway/trading/api/v1/cashRequest")
    fun updateCashRequest(@Body multiUpdateCashRequestForm: DataModel.UpdateCashRequestModel): Call<UpdateCashResponse>

    @PUT("apigateway/admin/api/v1/creditLoan")
    fun updateCreditLoan(@Body multiUpdateCreditLoanForm: DataModel.UpdateLoanModel): Call<UpdateLoanResponse>

    @PUT("apigateway/trading/api/v1/depositRequest")
    fun updateDepositRequest(@Body multiUpdateDepositRequestForm: DataModel.UpdateDepositRequestModel): Call<UpdateDepositRequestResponse>

    /**
     * The entry order is addressed by its id in the path, while the changed fields travel in the
     * body.
     */
    @PUT("apigateway/trading/api/v1/entryOrder/{entryOrderId}")
    fun updateEntry(
        @Path("entryOrderId") entryOrderId: String,
        @Body updateEntryOrderForm: DataModel.UpdateEntryForm
    ): Call<BaseResponse>

    @PUT("apigateway/trading/api/v1/frequentAlerts")
    fun updateFreqAlert(@Body multiFrequentAlertUpdateForm: DataModel.UpdateFreqAlertRequestModel): Call<NewFrequentAlertResponse>

    @PUT("apigateway/trading/api/v1/priceAlerts")
    fun updatePriceAlert(@Body multiPriceAlertUpdateForm: DataModel.UpdatePriceAlertRequestModel): Call<UpdatePriceAlertResponse>

    @PUT("apigateway/trading/api/v1/sltp")
    fun updateSltp(@Body updateSltpForm: DataModel.UpdateSltpForm): Call<BaseResponse>

    @PUT("apigateway/login/api/v1/verify/email")
    fun verifyEmail(@Body emailVerificationForm: DataModel.EmailVerificationForm): Call<BaseResponse>

    /**
     * This GET hits the forgotPassword endpoint with the email as a query parameter. It shares
     * ResetPasswordResponse with resetPassword.
     */
    @GET("apigateway/admin/api/v1/user/forgotPassword")
    fun verifyMail(@Query("email") email: String): Call<ResetPasswordResponse>

    /**
     * The one-time code goes in the query, and the same LoginInRequestModel used by login is
     * posted again as the body. The result decodes into LoginResponse, just as login does.
     */
    @POST("apigateway/login/api/v1/verifyOTP")
    fun verifyOTP(
        @Query("code") code: String,
        @Body loginForm: DataModel.LoginInRequestModel
    ): Call<LoginResponse>

    /**
     * Only the code is sent, as a query parameter. The path is used exactly as written, including
     * its inner api/v1 segment.
     */
    @POST("apigateway/admin/api/v1/user/api/v1/enabled2FA")
    fun verifyOTPToEnable2FA(@Query("code") code: String): Call<BaseResponse>
}
