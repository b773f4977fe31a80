// Stand-in for the broker's servers (which can't be had here): the in-memory state of the REST gateway
// (logins, accounts, prices, positions, orders, requests, mails, history), loaded from stubs/gateway/data.json.
// JSON keys follow the app's model classes (@SerializedName) or, where a class is missing, the names its
// callers use. Test sources only.
package com.lanredor.arktrader.stub

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.imageio.ImageIO
import kotlin.math.abs
import kotlin.math.pow

/** A wrong request: answered with [status] and a JSON body {"message": …}, the form the app's error paths parse. */
class GatewayError(val status: Int, message: String) : Exception(message)

class Session(val token: String, val login: JsonObject, val redisKey: String)

/** History row kinds; the app's HistoryType values must match (1 open, 2 close, 3 money, 4 entry, 5 SL/TP). */
object HistoryKind { const val OPEN = 1; const val CLOSE = 2; const val MONEY = 3; const val ENTRY = 4; const val SLTP = 5 }

class GatewayState(dataFile: File, private val publish: (String, String) -> Unit) {
    val data = JsonParser.parseString(dataFile.readText()).asJsonObject
    private val random = SecureRandom()
    private val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
    private var nextId = 1000L

    val brokers = list("brokers")
    val logins = list("logins")
    val accounts = list("accounts")
    val symbols = list("symbols")
    val sessions = HashMap<String, Session>()
    val positions = ArrayList<JsonObject>()
    val entryOrders = ArrayList<JsonObject>()
    val sltpOrders = ArrayList<JsonObject>()
    val history = ArrayList<JsonObject>()
    /** Requests, alerts and mails: resource name → rows, each row keyed by [idKeys]. */
    val lists = HashMap<String, ArrayList<JsonObject>>()
    val idKeys = mapOf("priceAlerts" to "id", "frequentAlerts" to "id", "cashRequest" to "requestId",
        "depositRequest" to "requestId", "creditLoan" to "requestId", "email" to "mailId")
    /** Price path per symbol: (time, bid), for chart candles. */
    val ticks = HashMap<Int, ArrayList<Pair<Long, Double>>>()

    init {
        idKeys.keys.forEach { lists[it] = ArrayList() }
        list("mails").forEach { if (!it.has("date")) it.addProperty("date", now()); lists["email"]!!.add(it) }
        val start = System.currentTimeMillis() - 300 * 60_000L
        symbols.filter { tradable(it) }.forEach { s ->
            s.addProperty("high", bid(s)); s.addProperty("low", bid(s)); s.addProperty("open", bid(s))
            s.addProperty("close", bid(s)); s.addProperty("lastPrice", bid(s))
            // five hours of one-minute steps before start, so the chart has a past
            val path = ArrayList<Pair<Long, Double>>()
            var price = bid(s)
            for (m in 300 downTo 1) { path.add(0, Pair(start + m * 60_000L, price)); price = step(s, price) }
            ticks[s.int("id")] = path
        }
        accounts.forEach { a ->
            val balance = a.dbl("balance")
            if (balance > 0) money(a, "Deposit", balance, "Initial deposit")
        }
    }

    private fun list(key: String) = ArrayList(data.getAsJsonArray(key)?.map { it.asJsonObject } ?: emptyList())
    fun now(): String = fmt.format(Date())
    fun newId() = synchronized(this) { ++nextId }
    fun setting(key: String) = data.getAsJsonObject("settings").get(key)

    // ---- prices -------------------------------------------------------------------------------------------

    fun tradable(s: JsonObject) = s.int("currencyTypeId") == 1 && s.dbl("volatility") > 0
    fun symbol(id: Int) = symbols.firstOrNull { it.int("id") == id }
    fun point(s: JsonObject) = 10.0.pow(-s.int("decimalDigits"))
    fun bid(s: JsonObject) = s.dbl("bid")
    fun policy(account: JsonObject, symbolId: Int): JsonObject? =
        data.getAsJsonObject("currencyPolicies").getAsJsonArray(account.str("currencyPolicyId"))
            ?.map { it.asJsonObject }?.firstOrNull { it.int("currencyId") == symbolId }
    /** Ask = bid plus the account's policy spread in points. */
    fun ask(s: JsonObject, account: JsonObject) = round(s, bid(s) + (policy(account, s.int("id"))?.dbl("spread") ?: 0.0) * point(s))
    fun round(s: JsonObject, v: Double) = java.math.BigDecimal(v).setScale(s.int("decimalDigits"), java.math.RoundingMode.HALF_UP).toDouble()
    private fun step(s: JsonObject, price: Double) =
        round(s, maxOf(point(s), price + (random.nextInt(2 * s.int("volatility") + 1) - s.int("volatility")) * point(s)))

    /** Moves every tradable price one step, fills entry orders and SL/TP that the new price reaches, and
     *  returns the ticks in the JSON that JedisClient.processFeed reads: its id/ask/bid/low keys are the blank
     *  literal "" there, so the one "" key carries the symbol id. */
    @Synchronized
    fun tick(): JsonArray {
        val out = JsonArray()
        val time = System.currentTimeMillis()
        symbols.filter { tradable(it) }.forEach { s ->
            val price = step(s, bid(s))
            s.addProperty("bid", price); s.addProperty("lastPrice", price); s.addProperty("time", now())
            if (price > s.dbl("high")) s.addProperty("high", price)
            if (price < s.dbl("low")) s.addProperty("low", price)
            ticks[s.int("id")]!!.apply { add(Pair(time, price)); if (size > 20_000) removeAt(0) }
            out.add(obj("" to s.int("id"), "High" to s.dbl("high"), "Open" to s.dbl("open"), "Close" to s.dbl("close"),
                "LastPrice" to price, "TickTime" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(Date(time))))
        }
        fillOrders()
        return out
    }

    private fun fillOrders() {
        entryOrders.toList().forEach { o ->
            val account = account(o.str("userId")) ?: return@forEach
            val s = symbol(o.int("orderCurrencyId")) ?: return@forEach
            val type = o.int("orderType"); val price = o.dbl("orderPrice")
            val hit = when (type) { 1 -> ask(s, account) <= price; 2 -> ask(s, account) >= price; 3 -> bid(s) >= price; else -> bid(s) <= price }
            if (hit) {
                entryOrders.remove(o)
                history.add(orderRow(o, HistoryKind.ENTRY, "filled"))
                open(account, s, if (type <= 2) 1 else 2, o.dbl("orderAmount"), price, "Entry order ${o.long("orderId")} filled",
                    o.dbl("orderSLPrice"), o.dbl("orderTPPrice"))
            }
        }
        sltpOrders.toList().forEach { o ->
            val p = positions.firstOrNull { it.long("ticketID") == o.long("posTicketID") }
            if (p == null) { sltpOrders.remove(o); return@forEach }
            val account = account(p.str("userId"))!!
            val s = symbol(p.int("posCurrencyId"))!!
            val price = closePrice(p, s, account)
            val sl = o.dbl("orderSLPrice"); val tp = o.dbl("orderTPPrice"); val buy = p.int("posType") == 1
            val reason = when {
                sl > 0 && (if (buy) price <= sl else price >= sl) -> "SL"
                tp > 0 && (if (buy) price >= tp else price <= tp) -> "TP"
                else -> null
            }
            if (reason != null) {
                sltpOrders.remove(o)
                history.add(orderRow(o, HistoryKind.SLTP, "filled ($reason)"))
                close(p, remaining(p), "Closed by $reason")
            }
        }
    }

    // ---- logins, accounts ---------------------------------------------------------------------------------

    fun account(id: String?) = accounts.firstOrNull { it.str("id") == id }
    fun accountsOf(login: JsonObject) = login.getAsJsonArray("accounts").map { account(it.asString)!! }
    fun loginByName(name: String?) = logins.firstOrNull { it.str("userName").equals(name, true) }
    fun owned(session: Session, userId: String?): JsonObject =
        accountsOf(session.login).firstOrNull { it.str("id") == userId } ?: throw GatewayError(403, "Account ID $userId does not belong to this user.")

    /** Checks the login form; with 2FA on, [otp] must be the current code of the user's secret. */
    fun login(form: JsonObject, otp: String?): Session {
        val login = loginByName(form.str("userName") ?: form.str("username"))
            ?: throw GatewayError(404, "This username is not registered.")
        if (login.str("password") != form.str("password")) throw GatewayError(401, "Invalid username or password")
        if (!login.bool("emailVerified", true)) throw GatewayError(401, "Email not verified")
        if (login.bool("twoFactorAuthenticationEnabled")) {
            if (otp == null) throw GatewayError(401, "Required OTP verification")
            if (!otpValid(login.str("twoFactorSecret")!!, otp)) throw GatewayError(401, "Invalid OTP")
        }
        synchronized(sessions) {
            if (!login.bool("isMultiSession")) sessions.values.filter { it.login === login }.forEach { old ->
                sessions.remove(old.token)
                accountsOf(login).forEach { a ->
                    event(a, "14", obj("redisKey" to old.redisKey))
                }
            }
            val session = Session(UUID.randomUUID().toString().replace("-", ""), login, UUID.randomUUID().toString())
            sessions[session.token] = session
            login.addProperty("deviceInfo", form.str("deviceInfo") ?: "")
            return session
        }
    }

    /** The login answer (data of LoginResponse, keys of data.model.response.ResponseData). */
    fun loginData(session: Session): JsonObject {
        val l = session.login
        val first = accountsOf(l).first()
        return obj("id" to first.str("id"), "parentId" to first.str("parentId"), "firstName" to l.str("firstName"),
            "lastName" to l.str("lastName"), "userName" to l.str("userName"), "userTypeId" to l.str("userTypeId"),
            "gmtOffset" to setting("gmtOffset").asString, "serverGmtOffset" to setting("serverGmtOffset").asString,
            "termsAccepted" to l.bool("termsAccepted", true), "demo" to first.bool("demo"), "forceChangePW" to l.bool("forceChangePW"),
            "isMultiSession" to l.bool("isMultiSession"), "amountScaleValue" to setting("amountScaleValue").asInt,
            "token" to session.token, "canTransferMoney" to l.bool("canTransferMoney"),
            "canTransferPosition" to l.bool("canTransferPosition"), "creditLoanPercentage" to first.int("creditLoanPercentage"),
            "enableCashDelivery" to l.bool("enableCashDelivery"), "enableDepositRequest" to l.bool("enableDepositRequest"),
            "redisKey" to session.redisKey, "userCurrencyId" to first.str("userCurrencyId"),
            "twoFactorAuthenticationEnabled" to l.bool("twoFactorAuthenticationEnabled"), "bankDetails" to l.str("bankDetails"))
    }

    /** User rows as data.model.User reads them (its @SerializedName keys). */
    fun userJson(a: JsonObject): JsonObject = copy(a, "id", "accountId", "parentId", "firstName", "lastName", "genericPolicyId",
        "currencyPolicyId", "userType", "tradingType", "locked", "userName", "currencySign", "accountIdPrefix", "whiteLabel",
        "demo", "creditLoanPercentage", "userCurrencyId", "accountType")

    fun signUp(form: JsonObject): String {
        val name = form.str("userName") ?: form.str("username") ?: throw GatewayError(400, "Username is required.")
        val email = form.str("email") ?: throw GatewayError(400, "Email is required.")
        if (loginByName(name) != null) throw GatewayError(400, "Username already exists.")
        if (logins.any { it.str("email").equals(email, true) }) throw GatewayError(400, "Email already registered.")
        val template = account(setting("demoTemplateAccount").asString)!!
        val id = newId().toString()
        val account = template.deepCopy().apply {
            addProperty("id", id); addProperty("accountId", id); addProperty("parentId", "0"); addProperty("demo", true)
            addProperty("userName", name); addProperty("firstName", form.str("firstName") ?: ""); addProperty("lastName", form.str("lastName") ?: "")
            addProperty("balance", setting("demoBalance").asDouble); addProperty("credit", 0.0)
        }
        accounts.add(account)
        money(account, "Deposit", account.dbl("balance"), "Demo deposit")
        logins.add(obj("userName" to name, "password" to (form.str("password") ?: ""), "email" to email,
            "firstName" to (form.str("firstName") ?: ""), "lastName" to (form.str("lastName") ?: ""),
            "mobile" to (form.str("mobile") ?: ""), "country" to (form.str("country") ?: ""), "userTypeId" to "1",
            "emailVerified" to false, "emailToken" to code(email)).apply { add("accounts", JsonArray().apply { add(id) }) })
        return "Account created. A verification token was sent to $email."
    }

    fun loginByEmail(email: String?) = logins.firstOrNull { it.str("email").equals(email, true) }
        ?: throw GatewayError(400, "No user is registered with this e-mail.")
    /** A 6-digit token "mailed" to the user: no mail leaves this machine, so the gateway's log shows it. */
    fun code(email: String?) = (100000 + random.nextInt(900000)).toString().also { println("gateway: token $it mailed to $email") }
    /** The token last "mailed" to [email] (for e-mail verification or password reset). */
    fun mailedToken(email: String, key: String) = loginByEmail(email).str(key)

    fun verifyEmail(form: JsonObject) {
        val login = loginByEmail(form.str("email"))
        if (login.str("emailToken") != form.str("token")) throw GatewayError(400, "Invalid verification token.")
        login.addProperty("emailVerified", true); login.remove("emailToken")
    }

    fun resendToken(email: String) = loginByEmail(email).addProperty("emailToken", code(email))

    fun forgotPassword(email: String): JsonObject {
        val login = loginByEmail(email)
        login.addProperty("resetToken", code(email))
        return obj("email" to login.str("email"), "userName" to login.str("userName"))
    }

    fun resetPassword(form: JsonObject) {
        val login = loginByName(form.str("username")) ?: throw GatewayError(400, "Invalid username.")
        if (login.str("resetToken") == null || login.str("resetToken") != form.str("token")) throw GatewayError(400, "Invalid or expired token.")
        if (form.str("password").isNullOrEmpty() || form.str("password") != form.str("confirmPassword")) throw GatewayError(400, "Passwords do not match.")
        login.addProperty("password", form.str("password")); login.remove("resetToken")
    }

    /** Password change (login / investor / trading triple) and profile fields, as UserProfileForm carries them. */
    fun updateProfile(session: Session, form: JsonObject) {
        val l = session.login
        listOf(Triple("loginCurrentPassword", "loginPassword", "loginPasswordConfirm") to "password",
            Triple("investorCurrentPassword", "investorPassword", "investorPasswordConfirm") to "investorPassword",
            Triple("tradingPasswordCurrent", "tradingPassword", "tradingPasswordConfirmation") to "tradingPassword").forEach { (keys, field) ->
            val new = form.str(keys.second)
            if (!new.isNullOrEmpty()) {
                if (form.str(keys.first) != (l.str(field) ?: l.str("password"))) throw GatewayError(400, "Current password is incorrect.")
                if (new != form.str(keys.third)) throw GatewayError(400, "Passwords do not match.")
                l.addProperty(field, new)
                if (field == "password") l.remove("forceChangePW")
            }
        }
        listOf("firstName", "lastName", "email", "mobile", "country", "address", "telephonePass").forEach { k ->
            form.str(k)?.takeIf { it.isNotEmpty() }?.let { l.addProperty(k, it) }
        }
    }

    fun profile(session: Session) = copy(session.login, "firstName", "lastName", "email", "mobile", "country", "address", "telephonePass")
        .apply { addProperty("username", session.login.str("userName")) }

    fun deleteUser(session: Session, password: String?) {
        if (session.login.str("password") != password) throw GatewayError(400, "Invalid password.")
        logins.remove(session.login)
        synchronized(sessions) { sessions.values.removeIf { it.login === session.login } }
    }

    // ---- 2FA (RFC 6238 time-based codes over a base32 secret) ---------------------------------------------

    fun update2fa(session: Session, enable: Boolean): JsonObject {
        val l = session.login
        if (!enable) { l.addProperty("twoFactorAuthenticationEnabled", false); return JsonObject() }
        if (l.bool("twoFactorAuthenticationEnabled")) throw GatewayError(400, "Two-factor authentication is already enabled.")
        val secret = (1..16).map { BASE32[random.nextInt(32)] }.joinToString("")
        l.addProperty("pendingSecret", secret)
        return obj("secretCode" to secret, "qrCodeImage" to "data:image/png;base64," + secretImage(secret))
    }

    fun enable2fa(session: Session, code: String?) {
        val secret = session.login.str("pendingSecret") ?: throw GatewayError(400, "Two-factor setup was not started.")
        if (code == null || !otpValid(secret, code)) throw GatewayError(400, "Invalid OTP")
        session.login.addProperty("twoFactorSecret", secret); session.login.remove("pendingSecret")
        session.login.addProperty("twoFactorAuthenticationEnabled", true)
    }

    private fun otpValid(secret: String, code: String) =
        (-1..1).any { totp(secret, System.currentTimeMillis() + it * 30_000L) == code }

    /** A PNG of the secret's bits as a module grid (not a QR code: an image the app can decode and show). */
    private fun secretImage(secret: String): String {
        val bits = secret.flatMap { c -> (0 until 5).map { (BASE32.indexOf(c) shr it) and 1 } }
        val img = BufferedImage(100, 100, BufferedImage.TYPE_BYTE_BINARY)
        bits.forEachIndexed { i, b -> if (b == 0) for (x in 0 until 10) for (y in 0 until 10) img.setRGB((i % 10) * 10 + x, (i / 10) * 10 + y, -1) }
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray().let { Base64.getEncoder().encodeToString(it) }
    }

    companion object {
        const val BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"

        /** The 6-digit code of [secret] at [time] (30-second steps, HMAC-SHA1). */
        fun totp(secret: String, time: Long = System.currentTimeMillis()): String {
            var buffer = 0L; var bitsLeft = 0
            val key = ByteArrayOutputStream()
            secret.uppercase().filter { it in BASE32 }.forEach { c ->
                buffer = (buffer shl 5) or BASE32.indexOf(c).toLong(); bitsLeft += 5
                if (bitsLeft >= 8) { key.write((buffer shr (bitsLeft - 8)).toInt() and 0xff); bitsLeft -= 8 }
            }
            val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(key.toByteArray(), "HmacSHA1")) }
            val hash = mac.doFinal(ByteBuffer.allocate(8).putLong(time / 30_000L).array())
            val offset = hash.last().toInt() and 0xf
            val value = ByteBuffer.wrap(hash, offset, 4).int and 0x7fffffff
            return (value % 1_000_000).toString().padStart(6, '0')
        }
    }

    // ---- financial standing -------------------------------------------------------------------------------

    fun remaining(p: JsonObject) = p.dbl("posAmount") - p.dbl("posClosedAmount")
    fun closePrice(p: JsonObject, s: JsonObject, account: JsonObject) = if (p.int("posType") == 1) bid(s) else ask(s, account)
    fun profit(p: JsonObject, amount: Double, price: Double): Double {
        val s = symbol(p.int("posCurrencyId"))!!
        val pl = (price - p.dbl("posPrice")) * amount * s.dbl("contractSize") * (if (p.int("posType") == 2) -1 else 1)
        return Math.round(pl * 100) / 100.0
    }
    fun margin(account: JsonObject, symbolId: Int, amount: Double) = amount * (policy(account, symbolId)?.dbl("requiredMargin") ?: 0.0)

    fun financialStanding(a: JsonObject): JsonObject {
        val open = positions.filter { it.str("userId") == a.str("id") }
        val pl = open.sumOf { profit(it, remaining(it), closePrice(it, symbol(it.int("posCurrencyId"))!!, a)) }
        val used = open.sumOf { margin(a, it.int("posCurrencyId"), remaining(it)) }
        val equity = a.dbl("balance") + a.dbl("credit") + pl
        val closed = history.filter { it.str("userId") == a.str("id") && it.int("historyType") == HistoryKind.CLOSE }
        return obj("accountId" to a.long("accountId"), "userId" to a.long("id"), "balance" to a.dbl("balance"), "credit" to a.dbl("credit"),
            "currentPL" to r2(pl), "equity" to r2(equity), "usedMargin" to r2(used), "freeMargin" to r2(equity - used),
            "marginLevel" to if (used == 0.0) 100.0 else r2(equity / used * 100), "clientCurrencyPolicyId" to a.int("currencyPolicyId"),
            "clientGenericPolicyId" to a.int("genericPolicyId"), "liquidationType" to 1, "liquidationPoint" to a.dbl("liquidationPoint"),
            "totalOpenCommission" to r2(open.sumOf { it.dbl("openCommission") }), "totalCloseCommission" to r2(closed.sumOf { it.dbl("commission") }),
            "totalCloseProfit" to r2(closed.sumOf { it.dbl("closeProfit") }), "totalValues" to r2(open.sumOf { it.dbl("posPrice") * remaining(it) * symbol(it.int("posCurrencyId"))!!.dbl("contractSize") }),
            "assetsValue" to r2(a.dbl("balance") + pl))
    }
    private fun r2(v: Double) = Math.round(v * 100) / 100.0

    // ---- trading ------------------------------------------------------------------------------------------

    private fun checkDeal(account: JsonObject, s: JsonObject?, posType: Int, amount: Double): String? {
        if (s == null || s.int("currencyTypeId") != 1) return "Symbol is not tradable."
        val policy = policy(account, s.int("id")) ?: return "Symbol is not tradable for this account."
        if (account.bool("locked")) return "Account is locked."
        if (amount <= 0 || (policy.dbl("minimumAmountPerDeal") > 0 && amount < policy.dbl("minimumAmountPerDeal"))) return "Amount is below the minimum per deal."
        if (policy.dbl("maximumAmountPerDeal") > 0 && amount > policy.dbl("maximumAmountPerDeal")) return "Amount exceeds the maximum per deal."
        // the app reads buyOnly/sellOnly as "this side may be traded" (QuotesFragment's trade row)
        if (posType == 2 && !policy.bool("sellOnly", true)) return "This symbol is buy only."
        if (posType == 1 && !policy.bool("buyOnly", true)) return "This symbol is sell only."
        if (financialStanding(account).dbl("freeMargin") < margin(account, s.int("id"), amount)) return "Not enough free margin."
        return null
    }

    /** Opens a position at [price]; SL/TP above zero become a linked SL/TP order. */
    fun open(account: JsonObject, s: JsonObject, posType: Int, amount: Double, price: Double, comment: String, sl: Double = 0.0, tp: Double = 0.0,
             charge: Boolean = true): JsonObject {
        val commission = if (charge) r2(amount * (policy(account, s.int("id"))?.dbl("openCommissionValue") ?: 0.0)) else 0.0
        // posDate with milliseconds, as Trade.setPosDateTime parses it
        val p = obj("ticketID" to newId(), "posCurrencyId" to s.int("id"), "currencyName" to s.str("name"), "posDate" to now() + ".000",
            "posOpenAmount" to amount, "posAmount" to amount, "posClosedAmount" to 0.0, "posPrice" to price, "refCurrencyPrice" to 1.0,
            "posType" to posType, "posComment" to comment, "posIsOnHold" to false, "openCommission" to commission,
            "userId" to account.long("id"), "orderId" to -1, "posTicketID" to -1)
        positions.add(p)
        account.addProperty("balance", r2(account.dbl("balance") - commission))
        history.add(obj("id" to p.long("ticketID"), "historyType" to HistoryKind.OPEN, "type" to if (posType == 1) "Buy" else "Sell",
            "currencyName" to s.str("name"), "amount" to amount, "openDate" to p.str("posDate")!!.take(19), "dateTime" to p.str("posDate")!!.take(19),
            "openPriceString" to fmt(s, price), "commission" to commission, "commissionString" to if (commission == 0.0) "---" else commission.toString(),
            "comment" to comment, "userId" to account.long("id"), "deleted" to false))
        if (sl > 0 || tp > 0) sltpOrders.add(sltp(p, sl, tp))
        traded(account)
        return p
    }

    private fun sltp(p: JsonObject, sl: Double, tp: Double) = obj("orderId" to newId(), "orderType" to 5, "posTicketID" to p.long("ticketID"),
        "orderCurrencyId" to p.int("posCurrencyId"), "orderAmount" to remaining(p), "orderSLPrice" to sl, "orderTPPrice" to tp,
        "orderDate" to now() + ".000", "userId" to p.long("userId"), "ticketID" to -1)

    /** Closes [amount] of [p] at the current price: profit to the balance, a close row to history. */
    fun close(p: JsonObject, amount: Double, comment: String, atPrice: Double? = null): Double {
        val account = account(p.str("userId"))!!
        val s = symbol(p.int("posCurrencyId"))!!
        val price = atPrice ?: closePrice(p, s, account)
        val pl = profit(p, amount, price)
        val commission = r2(amount * (policy(account, s.int("id"))?.dbl("closedCommissionValue") ?: 0.0))
        account.addProperty("balance", r2(account.dbl("balance") + pl - commission))
        p.addProperty("posClosedAmount", p.dbl("posClosedAmount") + amount)
        // the position's open row tells how much of it is closed
        history.firstOrNull { it.int("historyType") == HistoryKind.OPEN && it.long("id") == p.long("ticketID") }?.addProperty("closeAmount", p.dbl("posClosedAmount"))
        if (remaining(p) <= 1e-9) { positions.remove(p); sltpOrders.removeIf { it.long("posTicketID") == p.long("ticketID") } }
        history.add(obj("id" to newId(), "openPositionId" to p.long("ticketID"), "historyType" to HistoryKind.CLOSE,
            "type" to if (p.int("posType") == 1) "Buy" else "Sell", "modeType" to if (p.int("posType") == 1) "Sell" else "Buy",
            "currencyName" to s.str("name"), "amount" to p.dbl("posAmount"), "closeAmount" to amount, "closePrice" to price,
            "closeProfit" to pl, "netProfit" to r2(pl - commission), "commission" to commission, "commissionString" to if (commission == 0.0) "---" else commission.toString(),
            "openPositionCommission" to p.dbl("openCommission"), "openPositionCommissionString" to p.dbl("openCommission").toString(),
            "openDate" to p.str("posDate")!!.take(19), "dateTime" to now(), "openPriceString" to fmt(s, p.dbl("posPrice")), "closePriceString" to fmt(s, price),
            "refCurrencyPrice" to 1.0, "userCurrencyBidPrice" to 1.0, "comment" to comment, "userId" to p.long("userId"), "deleted" to false))
        traded(account)
        return pl
    }

    fun fmt(s: JsonObject, v: Double) = String.format(Locale.US, "%.${s.int("decimalDigits")}f", v)

    fun newMarket(session: Session, f: JsonObject): String {
        val account = owned(session, f.str("userId"))
        val s = symbol(f.int("symbolId")); val type = f.int("position"); val amount = f.dbl("amount")
        checkDeal(account, s, type, amount)?.let { return it }
        open(account, s!!, type, amount, if (type == 1) ask(s, account) else bid(s), f.str("comment") ?: "", f.dbl("SL"), f.dbl("TP"))
        return ""
    }

    fun position(session: Session, ticketId: Long): JsonObject? =
        positions.firstOrNull { it.long("ticketID") == ticketId && accountsOf(session.login).any { a -> a.str("id") == it.str("userId") } }

    fun closeMarket(session: Session, f: JsonObject): String {
        val p = position(session, f.long("ticketId")) ?: return "Position ID ${f.long("ticketId")} not found."
        val amount = f.dbl("amount")
        if (amount <= 0 || amount > remaining(p) + 1e-9) return "Invalid close amount."
        close(p, amount, f.str("comment") ?: "")
        return "Close Market Done Successfully."
    }

    fun closeByHedge(session: Session, f: JsonObject): String {
        val a = position(session, f.long("bPositionID")); val b = position(session, f.long("sPositionID"))
        if (a == null || b == null) return "Position ID not found."
        if (a.int("posCurrencyId") != b.int("posCurrencyId") || a.int("posType") == b.int("posType")) return "Positions are not opposite deals of one symbol."
        val amount = f.dbl("amount")
        if (amount <= 0 || amount > remaining(a) + 1e-9 || amount > remaining(b) + 1e-9) return "Invalid close amount."
        // each side closes at the other's open price: together they realise the spread between the two
        close(a, amount, f.str("comment") ?: "Close by hedge", b.dbl("posPrice"))
        close(b, amount, f.str("comment") ?: "Close by hedge", b.dbl("posPrice"))
        return "Close Market Done Successfully."
    }

    fun newEntry(session: Session, f: JsonObject): String {
        val account = owned(session, f.str("userId"))
        val s = symbol(f.int("symbolId")) ?: return "Symbol is not tradable."
        val type = f.int("orderType"); val price = f.dbl("price"); val amount = f.dbl("amount")
        checkDeal(account, s, if (type <= 2) 1 else 2, amount)?.let { return it }
        val market = if (type <= 2) ask(s, account) else bid(s)
        val valid = when (type) { 1, 4 -> price in 0.0..market && price > 0; 2, 3 -> price > market; else -> false }
        if (!valid) return "Invalid entry order price."
        entryOrders.add(obj("orderId" to newId(), "orderType" to type, "orderPrice" to price, "orderAmount" to amount,
            "orderCurrencyId" to s.int("id"), "orderDate" to now() + ".000", "orderComment" to (f.str("comment") ?: ""),
            "orderSLPrice" to f.dbl("SL"), "orderTPPrice" to f.dbl("TP"), "expiryDate" to "",
            "userId" to account.long("id"), "ticketID" to -1, "posTicketID" to -1))
        traded(account)
        return ""
    }

    fun order(list: ArrayList<JsonObject>, session: Session, id: Long) =
        list.firstOrNull { it.long("orderId") == id && accountsOf(session.login).any { a -> a.str("id") == it.str("userId") } }

    fun updateEntry(session: Session, id: Long, f: JsonObject) {
        val o = order(entryOrders, session, id) ?: throw GatewayError(404, "Entry order not found.")
        f.num("price")?.let { o.addProperty("orderPrice", it) }
        f.num("amount")?.let { o.addProperty("orderAmount", it) }
        f.num("SL")?.let { o.addProperty("orderSLPrice", it) }
        f.num("TP")?.let { o.addProperty("orderTPPrice", it) }
        traded(account(o.str("userId"))!!)
    }

    private fun validSltp(p: JsonObject, sl: Double, tp: Double): Boolean {
        val s = symbol(p.int("posCurrencyId"))!!
        val price = closePrice(p, s, account(p.str("userId"))!!)
        return if (p.int("posType") == 1) (sl <= 0 || sl < price) && (tp <= 0 || tp > price)
        else (sl <= 0 || sl > price) && (tp <= 0 || tp < price)
    }

    fun createSltp(session: Session, f: JsonObject): String {
        val p = position(session, f.long("ticketId")) ?: return "Position ID not found."
        val sl = f.dbl("SL"); val tp = f.dbl("TP")
        if ((sl <= 0 && tp <= 0) || !validSltp(p, sl, tp)) return "Invalid SL/TP price."
        sltpOrders.removeIf { it.long("posTicketID") == p.long("ticketID") }
        sltpOrders.add(sltp(p, sl, tp))
        traded(account(p.str("userId"))!!)
        return ""
    }

    fun updateSltp(session: Session, f: JsonObject) {
        val o = order(sltpOrders, session, f.long("orderId")) ?: throw GatewayError(404, "SL/TP order ID not found.")
        val p = positions.first { it.long("ticketID") == o.long("posTicketID") }
        val sl = f.num("SL") ?: o.dbl("orderSLPrice"); val tp = f.num("TP") ?: o.dbl("orderTPPrice")
        if (!validSltp(p, sl, tp)) throw GatewayError(400, "Invalid SL/TP price.")
        o.addProperty("orderSLPrice", sl); o.addProperty("orderTPPrice", tp)
        traded(account(o.str("userId"))!!)
    }

    fun cancel(session: Session, list: ArrayList<JsonObject>, kind: Int, id: Long): String {
        val o = order(list, session, id) ?: return "Order ID not found."
        list.remove(o)
        history.add(orderRow(o, kind, "cancelled"))
        traded(account(o.str("userId"))!!)
        return "Order cancelled."
    }

    private fun orderRow(o: JsonObject, kind: Int, comment: String): JsonObject {
        val s = symbol(o.int("orderCurrencyId"))!!
        val type = listOf("", "Buy Limit", "Buy Stop", "Sell Limit", "Sell Stop", "SL/TP")[o.int("orderType").coerceIn(0, 5)]
        return obj("id" to o.long("orderId"), "historyType" to kind, "type" to type, "currencyName" to s.str("name"),
            "amount" to o.dbl("orderAmount"), "dateTime" to now(), "openDate" to o.str("orderDate"), "openPriceString" to fmt(s, o.dbl("orderPrice")),
            "orderSLPrice" to o.dbl("orderSLPrice"), "orderTPPrice" to o.dbl("orderTPPrice"), "orderSLPriceString" to fmt(s, o.dbl("orderSLPrice")),
            "orderTPPriceString" to fmt(s, o.dbl("orderTPPrice")), "comment" to comment, "userId" to o.long("userId"), "deleted" to false)
    }

    // ---- money --------------------------------------------------------------------------------------------

    private fun tradingPassword(session: Session, password: String?) {
        val l = session.login
        if (password != (l.str("tradingPassword") ?: l.str("password"))) throw GatewayError(400, "Invalid trading password.")
    }

    /** TransferMoneyForm: type 1 moves balance, 2 credit; both sides get a money row and a balance event. */
    fun transferMoney(session: Session, f: JsonObject): String {
        tradingPassword(session, f.str("password"))
        val sender = owned(session, f.str("sender"))
        val receiver = accounts.firstOrNull { it.str("id") == f.str("receiver") || it.str("accountId") == f.str("receiver") }
            ?: throw GatewayError(400, "Receiver Account not found.")
        val amount = f.dbl("amount"); val credit = f.int("type") == 2; val field = if (credit) "credit" else "balance"
        if (amount <= 0) throw GatewayError(400, "Invalid amount.")
        if (receiver === sender) throw GatewayError(400, "Receiver Account is the sender.")
        if (sender.dbl(field) < amount || (!credit && financialStanding(sender).dbl("freeMargin") < amount)) throw GatewayError(400, "Not enough money to transfer.")
        sender.addProperty(field, r2(sender.dbl(field) - amount)); receiver.addProperty(field, r2(receiver.dbl(field) + amount))
        val comment = "transfer " + (f.str("comment") ?: "")
        money(sender, if (credit) "CreditOut" else "Withdrawal", amount, comment, if (credit) "4" else "2")
        money(receiver, if (credit) "CreditIn" else "Deposit", amount, comment, if (credit) "3" else "1")
        return "Transfer done successfully."
    }

    fun transferPosition(session: Session, f: JsonObject): String {
        tradingPassword(session, f.str("password"))
        val p = position(session, f.long("ticketId")) ?: return "Position ID ${f.long("ticketId")} not found."
        val receiver = accounts.firstOrNull { it.str("id") == f.str("receiver") || it.str("accountId") == f.str("receiver") }
            ?: return "Receiver Account not found."
        val amount = f.dbl("amount")
        if (amount <= 0 || amount > remaining(p) + 1e-9) return "Invalid transfer amount."
        val s = symbol(p.int("posCurrencyId"))!!
        p.addProperty("posClosedAmount", p.dbl("posClosedAmount") + amount)
        if (remaining(p) <= 1e-9) positions.remove(p)
        traded(account(p.str("userId"))!!)
        open(receiver, s, p.int("posType"), amount, p.dbl("posPrice"), f.str("comment") ?: "Transfer Position", charge = false)
        return "Position transfer done successfully."
    }

    /** A money row in history; with [trxType] also the balance event on the account's client channel
     *  (FUNCTION_TOKEN 11, JedisClient.processReflection; its trxType key is the blank literal ""). */
    fun money(a: JsonObject, type: String, amount: Double, comment: String, trxType: String? = null) {
        history.add(obj("id" to newId(), "historyType" to HistoryKind.MONEY, "type" to type, "currencyName" to "", "amount" to amount,
            "openDate" to "", "dateTime" to now(), "comment" to comment, "userId" to a.long("id"), "deleted" to false))
        if (trxType != null) event(a, "11", obj("trxAmount" to amount.toString(), "" to trxType))
    }

    /** The dealer's approval of a deposit request: the amount goes to the balance (an event tells the app). */
    fun approveDeposit(requestId: Long) {
        val r = lists["depositRequest"]!!.first { it.long("requestId") == requestId }
        val a = account(r.str("userId"))!!
        a.addProperty("balance", r2(a.dbl("balance") + r.dbl("amount")))
        r.addProperty("status", "Approved")
        money(a, "Deposit", r.dbl("amount"), "Deposit request $requestId", "1")
    }

    /** A change of the account's positions or orders, told on its client channel (FUNCTION_TOKEN 1), so the app fetches them again. */
    fun traded(a: JsonObject) = event(a, "1", obj("userId" to a.str("id")))

    fun event(a: JsonObject, token: String, data: JsonObject) =
        publish("clients_reflection_" + a.str("id"), obj("FUNCTION_TOKEN" to token, "AFFECTED_ID" to a.str("id")).apply { add("data", data) }.toString())

    // ---- requests, alerts, mails (one shape: rows with an id, owned by an account) -------------------------

    /** Validates one create/update form of [resource]; null when it may be stored. */
    fun checkRow(resource: String, f: JsonObject): String? = when (resource) {
        "priceAlerts" -> if (symbol(f.int("currencyId")) == null) "Symbol not available." else if (f.dbl("price") <= 0) "Invalid price." else null
        "frequentAlerts" -> if (symbol(f.int("currencyId")) == null) "Symbol not available." else if (f.int("frequency") <= 0) "Invalid frequency." else null
        "depositRequest" -> if (f.dbl("amount") <= 0) "Invalid amount." else if (f.has("bankId") && list("banks").none { it.int("id") == f.int("bankId") }) "Bank ID not found." else null
        "cashRequest", "creditLoan" -> if (f.has("amount") && f.dbl("amount") <= 0) "Invalid amount." else null
        else -> null
    }

    fun create(session: Session, resource: String, f: JsonObject): JsonObject {
        val row = f.deepCopy()
        row.remove("message")
        row.addProperty("userId", owned(session, f.str("userId") ?: accountsOf(session.login).first().str("id")).long("id"))
        row.addProperty(idKeys[resource]!!, newId())
        row.addProperty("createdDate", now())
        when (resource) {
            "priceAlerts", "frequentAlerts" -> { row.addProperty("enable", true); row.addProperty("hitDate", "") }
            "email" -> { row.addProperty("date", now()); row.addProperty("mailRead", false); row.addProperty("sender", session.login.str("userName")) }
            else -> row.addProperty("status", "Pending")
        }
        lists[resource]!!.add(row)
        return row
    }

    fun rows(session: Session, resource: String, userId: String? = null) = lists[resource]!!.filter { r ->
        if (userId != null) r.str("userId") == userId else accountsOf(session.login).any { it.str("id") == r.str("userId") }
    }

    fun row(session: Session, resource: String, id: Long) = rows(session, resource).firstOrNull { it.long(idKeys[resource]!!) == id }

    /** A symbol as the app's Symbol reads it; the raw ask equals the bid, each account's policy spread comes on top. */
    fun symbolJson(s: JsonObject) = s.deepCopy().apply { remove("volatility"); if (has("bid")) addProperty("ask", dbl("bid")) }
}

// ---- JSON helpers ---------------------------------------------------------------------------------------------

fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply {
    pairs.forEach { (k, v) ->
        when (v) {
            null -> add(k, null); is Number -> addProperty(k, v); is Boolean -> addProperty(k, v)
            is JsonElement -> add(k, v); else -> addProperty(k, v.toString())
        }
    }
}

fun copy(o: JsonObject, vararg keys: String) = JsonObject().apply { keys.forEach { k -> o.get(k)?.let { add(k, it) } } }
fun JsonObject.el(vararg keys: String) = keys.firstNotNullOfOrNull { k -> get(k)?.takeIf { !it.isJsonNull } }
fun JsonObject.str(vararg keys: String): String? = el(*keys)?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
fun JsonObject.num(vararg keys: String): Double? = el(*keys)?.let { runCatching { it.asDouble }.getOrNull() }
fun JsonObject.dbl(vararg keys: String) = num(*keys) ?: 0.0
fun JsonObject.int(vararg keys: String) = num(*keys)?.toInt() ?: 0
fun JsonObject.long(vararg keys: String) = num(*keys)?.toLong() ?: 0L
fun JsonObject.bool(key: String, default: Boolean = false) = el(key)?.let { runCatching { it.asBoolean }.getOrNull() } ?: default
