// Stand-in for the broker's REST gateway and its server list (which can't be had here): an HTTP server on
// 127.0.0.1 (JDK com.sun.net.httpserver + Gson) answering every ApiInterface endpoint that the app's jobs call,
// plus mobilecompanies.json and the broker's web pages (online deposit/withdrawal, bank images), over
// GatewayState; it drives RedisFeed. Test sources only.
// Start: Gateway.start() from a test, or main (see README "Stand-ins (stubs/)").
// Settings (system property, else environment variable, else default):
//   arktrader.gateway.port  / ARKTRADER_GATEWAY_PORT  8480
//   arktrader.redis.port    / ARKTRADER_REDIS_PORT    6390 (the port in stubs/redis.conf)
//   arktrader.gateway.data  / ARKTRADER_GATEWAY_DATA  stubs/gateway/data.json
//   arktrader.feed.interval / ARKTRADER_FEED_INTERVAL 1000 (ms between price ticks)
package com.lanredor.arktrader.stub

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.Executors
import javax.imageio.ImageIO

class Call(val state: GatewayState, val groups: List<String>, val query: Map<String, String>, val body: JsonElement?, val session: Session?) {
    val user get() = session!!
    fun obj() = body as? JsonObject ?: JsonObject()
    /** The forms of a multi-form body: a JSON array, or the first array inside the wrapper object. */
    fun forms(): List<JsonObject> = (body as? JsonArray ?: obj().entrySet().map { it.value }
        .firstOrNull { it.isJsonArray && it.asJsonArray.any { e -> e.isJsonObject } }?.asJsonArray)
        ?.filter { it.isJsonObject }?.map { it.asJsonObject } ?: listOf(obj())
    /** The ids of a delete/cancel body: the numbers of its array (bare or inside the wrapper object). */
    fun ids(): List<Long> = (body as? JsonArray ?: obj().entrySet().firstOrNull { it.value.isJsonArray }?.value?.asJsonArray)
        ?.mapNotNull { runCatching { it.asLong }.getOrNull() } ?: emptyList()
}

/** A JSON reply, or a file's [bytes] of [type] (the static pages and feeds). */
class Reply(val status: Int, val json: JsonElement, val type: String = "application/json; charset=utf-8", val bytes: ByteArray? = null)

object Gateway {
    private class Route(val method: String, val path: Regex, val public: Boolean, val handle: Call.() -> Reply)

    private val routes = ArrayList<Route>()
    private var server: HttpServer? = null
    private var feed: RedisFeed? = null
    lateinit var state: GatewayState
        private set

    fun setting(property: String, env: String, default: String) = System.getProperty(property) ?: System.getenv(env) ?: default
    val port get() = setting("arktrader.gateway.port", "ARKTRADER_GATEWAY_PORT", "8480").toInt()
    val redisPort get() = setting("arktrader.redis.port", "ARKTRADER_REDIS_PORT", "6390").toInt()
    /** The base URLs under which mobilecompanies.json is served (AppConfig.serverJsonUrls). */
    val serverJsonUrls get() = listOf("http://127.0.0.1:$port/", "http://localhost:$port/")

    @JvmStatic
    fun main(args: Array<String>) {
        start()
        println("gateway: ${serverJsonUrls[0]}mobilecompanies.json, Redis feed on 127.0.0.1:$redisPort")
        Thread.currentThread().join()
    }

    /** Starts the gateway and its Redis feed (once per JVM; later calls return the running state). */
    @Synchronized
    fun start(): GatewayState {
        if (server != null) return state
        val redis = RedisFeed("127.0.0.1", redisPort)
        state = GatewayState(File(setting("arktrader.gateway.data", "ARKTRADER_GATEWAY_DATA", "stubs/gateway/data.json")), redis::publish)
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { exchange -> exchange.use { answer(it) } }
            createContext("/downloads/") { exchange -> exchange.use { sendApk(it) } }
            executor = Executors.newFixedThreadPool(4) { Thread(it, "gateway-http").apply { isDaemon = true } }
            start()
        }
        redis.start(state, setting("arktrader.feed.interval", "ARKTRADER_FEED_INTERVAL", "1000").toLong())
        feed = redis
        return state
    }

    @Synchronized
    fun stop() {
        server?.stop(0); server = null
        feed?.stop(); feed = null
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath.trimStart('/')
        val query = exchange.requestURI.rawQuery?.split("&")?.filter { it.contains("=") }
            ?.associate { decode(it.substringBefore("=")) to decode(it.substringAfter("=")) } ?: emptyMap()
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val reply = try {
            val body = if (text.isBlank()) null else JsonParser.parseString(text)
            var match: MatchResult? = null
            val route = routes.firstOrNull { it.method == exchange.requestMethod && it.path.matchEntire(path).also { m -> match = m } != null }
                ?: throw GatewayError(404, "No endpoint ${exchange.requestMethod} /$path")
            synchronized(state) {
                val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
                val session = token?.let { state.sessions[it] }
                if (!route.public && session == null) throw GatewayError(401, "Your session has been expired, please login again.")
                route.handle(Call(state, match!!.groupValues.drop(1).map { decode(it) }, query, body, session))
            }
        } catch (e: GatewayError) {
            Reply(e.status, fail(e.status, e.message!!))
        } catch (e: Exception) {
            e.printStackTrace()
            Reply(400, fail(400, "Bad request: ${e.message}"))
        }
        val bytes = reply.bytes ?: reply.json.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", reply.type)
        exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** The update APK of the server list's androidURL: a stand-in archive (the broker's build can't be had). */
    val apkUrl get() = "${serverJsonUrls[0]}downloads/arktrader.apk"
    val updateApk: ByteArray by lazy {
        java.io.ByteArrayOutputStream().also { bytes ->
            java.util.zip.ZipOutputStream(bytes).use { zip ->
                zip.putNextEntry(java.util.zip.ZipEntry("stand-in.txt"))
                zip.write("Stand-in for the broker's update APK, served by stubs/gateway.".toByteArray())
            }
        }.toByteArray()
    }

    private fun sendApk(exchange: HttpExchange) {
        exchange.responseHeaders.add("Content-Type", "application/vnd.android.package-archive")
        exchange.sendResponseHeaders(200, updateApk.size.toLong())
        exchange.responseBody.write(updateApk)
    }

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")

    fun ok(data: Any?, message: String = "") = Reply(200, envelope(data, message, 200))
    fun fail(status: Int, message: String) = envelope(null, message, status).apply { addProperty("success", false) }
    private fun envelope(data: Any?, message: String, status: Int) = obj("data" to when (data) {
        null -> JsonNull.INSTANCE; is JsonElement -> data; is List<*> -> JsonArray().apply { data.forEach { add(it as JsonElement) } }
        else -> com.google.gson.JsonPrimitive(data.toString())
    }, "message" to message, "success" to true, "httpStatus" to status, "timestamp" to System.currentTimeMillis())

    /** Each form answered by [handle] with its own "message" ("" = done), the list shape the app's parseResponse reads. */
    private fun Call.perForm(handle: (JsonObject) -> String) = ok(forms().map { f -> handle(f).let { m -> f.deepCopy().apply { addProperty("message", m) } } })

    private fun route(method: String, path: String, public: Boolean = false, handle: Call.() -> Reply) {
        val full = if (path.endsWith(".json") || path.startsWith("pages/")) path else "apigateway/$path"
        routes.add(Route(method, Regex(Regex.escape(full).replace(Regex("\\{\\w+\\}"), "\\\\E([^/]+)\\\\Q")), public, handle))
    }

    /** mobilecompanies.json: the brokers of the data file, every address pointing at this machine. */
    private fun serverList() = JsonArray().apply {
        state.brokers.forEach { b ->
            add(b.deepCopy().apply {
                addProperty("serverUrl", serverJsonUrls[0])
                addProperty("redisUrl", "127.0.0.1:$redisPort")
                addProperty("cRedisUrl", "127.0.0.1:$redisPort")
                addProperty("onlineDepositURL", serverJsonUrls[0] + "pages/deposit")
                addProperty("onlineWithdrawURL", serverJsonUrls[0] + "pages/withdraw")
                add("proxyServers", JsonArray().apply {
                    add(obj("name" to "Primary", "URL" to serverJsonUrls[0]))
                    add(obj("name" to "Local", "URL" to serverJsonUrls[1]))
                })
                add("balanceServers", JsonArray().apply { add(obj("URL" to serverJsonUrls[1])) })
            })
        }
    }

    init {
        route("GET", "mobilecompanies.json", public = true) { Reply(200, serverList()) }
        // the broker's web pages and the news feed stand-in: the files of stubs/gateway/static
        routes.add(Route("GET", Regex("static/([\\w.-]+)"), true) {
            val file = File(setting("arktrader.gateway.data", "ARKTRADER_GATEWAY_DATA", "stubs/gateway/data.json")).absoluteFile.resolveSibling("static/${groups[0]}")
            if (!file.isFile) throw GatewayError(404, "No file ${groups[0]}")
            val type = mapOf("xml" to "application/rss+xml", "html" to "text/html")[file.extension] ?: "application/octet-stream"
            Reply(200, JsonNull.INSTANCE, "$type; charset=utf-8", file.readBytes())
        })

        // ---- login, sign-up, e-mail, password, profile, 2FA
        route("POST", "login/api/v1/login", public = true) { ok(state.loginData(state.login(obj(), null))) }
        route("POST", "login/api/v1/verifyOTP", public = true) { ok(state.loginData(state.login(obj(), query["code"] ?: ""))) }
        route("DELETE", "login/api/v1/logout") {
            state.sessions.remove(user.token)
            ok(state.loginData(user).apply { addProperty("token", "") }, "Logged out.")
        }
        route("PUT", "login/api/v1/user/deviceToken") { user.login.add("deviceToken", obj().get("token")); ok(null) }
        route("POST", "login/api/v1/signup", public = true) { ok(null, state.signUp(obj())) }
        route("PUT", "login/api/v1/verify/email", public = true) { state.verifyEmail(obj()); ok(null, "Email verified.") }
        route("PUT", "login/api/v1/resend/verify/email/{email}", public = true) { state.resendToken(groups[0]); ok(null, "Verification token sent.") }
        route("GET", "admin/api/v1/user/forgotPassword", public = true) { ok(state.forgotPassword(query["email"] ?: ""), "A reset token was sent to your e-mail.") }
        route("PUT", "admin/api/v1/user/resetPassword", public = true) { state.resetPassword(obj()); ok(null, "Password changed.") }
        route("PUT", "admin/api/v1/user/acceptTerms") { user.login.addProperty("termsAccepted", true); ok(null, "Terms accepted.") }
        route("PUT", "admin/api/v1/user/profile") { state.updateProfile(user, obj()); ok(null, "Profile updated.") }
        route("GET", "admin/api/v1/user/profileInfo") { ok(state.profile(user)) }
        route("DELETE", "admin/api/v1/user/deleteMyUser") { state.deleteUser(user, obj().str("password")); ok(null) }
        route("PUT", "admin/api/v1/user/update2FA") { ok(state.update2fa(user, query["twoFactorAuthenticationEnabled"].toBoolean())) }
        route("POST", "admin/api/v1/user/api/v1/enabled2FA") { state.enable2fa(user, query["code"]); ok(null) }

        // ---- accounts, symbols, policies, settings
        route("GET", "admin/api/v1/user") { ok(state.accountsOf(user.login).map { state.userJson(it) }) }
        route("GET", "admin/api/v1/currency") { ok(state.symbols.map { state.symbolJson(it) }) }
        route("GET", "admin/api/v1/currencyType") { ok(state.symbols.map { it.int("currencyTypeId") }.distinct().map { obj("id" to it) }) }
        route("GET", "admin/api/v1/currency/policy/{policyId}/{userType}") {
            ok(dataEntry("currencyPolicies", groups[0]))
        }
        route("GET", "admin/api/v1/dealer/policy/{userType}/{policyId}") { ok(dataEntry("dealerPolicies", groups[1])) }
        for ((path, key) in listOf("publicSettings" to "publicSettings", "amountUnit" to "amountUnits", "bank" to "banks",
                "branch" to "branches", "SoukItem" to "soukItems")) {
            route("GET", "admin/api/v1/$path") { ok(if (key == "banks") banks() else dataEntry(key, null)) }
        }

        // ---- the broker's web pages: online deposit/withdrawal for ?username=&id=, bank images
        for (kind in listOf("deposit", "withdraw")) route("GET", "pages/$kind", public = true) { page(this, kind) }
        route("GET", "pages/bank/{bankId}.png", public = true) {
            val bank = (dataOf("banks") as JsonArray).map { it.asJsonObject }.firstOrNull { it.str("id") == groups[0] }
                ?: throw GatewayError(404, "Bank ID ${groups[0]} not found.")
            Reply(200, JsonNull.INSTANCE, "image/png", bankImage(bank.int("id")))
        }
        route("POST", "admin/api/v1/checkout") { perForm { checkout(this, it) } }
        route("PUT", "admin/api/v1/money/transaction") { ok(null, state.transferMoney(user, obj())) }

        // ---- mails
        route("GET", "admin/api/v1/email") {
            val from = query["fromDate"] ?: ""; val to = query["toDate"] ?: "9999"
            ok(state.rows(user, "email").filter { (it.str("date") ?: "") in from..to }
                .sortedByDescending { it.str("date") }.map { it.deepCopy().apply { remove("body") } })
        }
        route("GET", "admin/api/v1/email/{mailId}") {
            ok(state.row(user, "email", groups[0].toLong())?.str("body") ?: throw GatewayError(404, "Mail ID ${groups[0]} not found."))
        }
        route("POST", "admin/api/v1/email") { ok(forms().map { state.create(user, "email", it) }) }
        route("PUT", "admin/api/v1/email") {
            val read = obj().bool("read", true)
            val ids = obj().getAsJsonArray("mailIds")?.map { it.asLong } ?: ids()
            ok(ids.mapNotNull { state.row(user, "email", it)?.apply { addProperty("mailRead", read) } })
        }
        route("DELETE", "admin/api/v1/email") { deleteRows("email") }

        // ---- requests and alerts: list by account, create, change, delete
        for ((resource, prefix) in listOf("creditLoan" to "admin", "cashRequest" to "trading", "depositRequest" to "trading",
                "priceAlerts" to "trading", "frequentAlerts" to "trading")) {
            route("GET", "$prefix/api/v1/$resource/{userId}") { ok(state.rows(user, resource, state.owned(user, groups[0]).str("id"))) }
            route("POST", "$prefix/api/v1/$resource") {
                perForm { f -> state.checkRow(resource, f) ?: "".also { f.add(state.idKeys[resource]!!, state.create(user, resource, f).get(state.idKeys[resource]!!)) } }
            }
            route("PUT", "$prefix/api/v1/$resource") {
                perForm { f ->
                    val row = state.row(user, resource, f.long(state.idKeys[resource]!!)) ?: return@perForm "Request ID ${f.long(state.idKeys[resource]!!)} not found."
                    state.checkRow(resource, f) ?: "".also { f.entrySet().filter { it.key != "message" && it.key != "userId" }.forEach { (k, v) -> row.add(k, v) } }
                }
            }
            route("DELETE", "$prefix/api/v1/$resource") { deleteRows(resource) }
        }

        // ---- trading
        route("GET", "trading/api/v1/userFinancials/{userId}") { ok(state.financialStanding(state.owned(user, groups[0]))) }
        route("GET", "trading/api/v1/trading/{userId}") { ok(ownedRows(state.positions)) }
        route("GET", "trading/api/v1/entryOrder/{userId}") { ok(ownedRows(state.entryOrders)) }
        route("GET", "trading/api/v1/sltp/{userId}") { ok(ownedRows(state.sltpOrders)) }
        route("GET", "trading/api/v1/client/trading/getClientPendingOrders/{userId}") {
            state.owned(user, groups[0])
            // orders execute at once here, so nothing waits for a dealer
            ok(obj("pendingOpenPositions" to JsonArray(), "pendingClosePositions" to JsonArray()))
        }
        route("POST", "trading/api/v1/client/trading/new/market") { perForm { state.newMarket(user, it) } }
        route("POST", "trading/api/v1/client/trading/close/market") { perForm { state.closeMarket(user, it) } }
        route("POST", "trading/api/v1/client/trading/close/market/hedge") { perForm { state.closeByHedge(user, it) } }
        route("PUT", "trading/api/v1/trading/transfer/position") { perForm { state.transferPosition(user, it) } }
        route("POST", "trading/api/v1/entryOrder") { perForm { state.newEntry(user, it) } }
        route("PUT", "trading/api/v1/entryOrder/{entryOrderId}") { state.updateEntry(user, groups[0].toLong(), obj()); ok(null) }
        route("DELETE", "trading/api/v1/entryOrder") {
            ok(ids().map { obj("orderID" to it, "message" to state.cancel(user, state.entryOrders, HistoryKind.ENTRY, it)) })
        }
        route("POST", "trading/api/v1/sltp") { perForm { state.createSltp(user, it) } }
        route("PUT", "trading/api/v1/sltp") { state.updateSltp(user, obj()); ok(null) }
        route("DELETE", "trading/api/v1/sltp") {
            ok(ids().map { obj("orderID" to it, "message" to state.cancel(user, state.sltpOrders, HistoryKind.SLTP, it)) })
        }
        route("GET", "trading/api/v1/user/{userId}/history") {
            val id = state.owned(user, groups[0]).str("id")
            val from = query["fromDate"] ?: ""; val to = query["toDate"] ?: "9999"
            val open = if (query["withOpen"].toBoolean()) emptyList() else state.positions.map { it.long("ticketID") }
            ok(state.history.filter { it.str("userId") == id && (it.str("dateTime") ?: "") in from..to &&
                !(it.int("historyType") == HistoryKind.OPEN && it.long("id") in open) }
                .map { row -> row.deepCopy().apply { state.symbols.firstOrNull { it.str("name") == row.str("currencyName") }?.let { add("symbol", state.symbolJson(it)) } } })
        }
        route("GET", "chart/api/v1/chart/chartData/{currencyId}") { ok(candles(this)) }
    }

    private fun Call.ownedRows(list: List<JsonObject>): List<JsonObject> {
        val id = state.owned(user, groups[0]).str("id")
        return list.filter { it.str("userId") == id }
    }

    private fun Call.deleteRows(resource: String): Reply {
        val results = ids().map { id ->
            val row = state.row(user, resource, id)
            if (row != null) state.lists[resource]!!.remove(row)
            obj(state.idKeys[resource]!! to id, "message" to if (row != null) "" else "Request ID $id not found.")
        }
        return ok(results, "Deleted ${results.count { it.str("message") == "" }} of ${results.size}.")
    }

    private fun dataEntry(key: String, id: String?): JsonElement {
        val e = dataOf(key)
        return if (id == null) e else e.asJsonObject.get(id) ?: throw GatewayError(404, "Policy ID $id not found.")
    }

    private fun dataOf(key: String): JsonElement = state.data.get(key)

    /** The banks, each without an image of its own showing the one served under pages/bank/. */
    private fun banks() = JsonArray().apply {
        (dataOf("banks") as JsonArray).forEach { b ->
            add(b.asJsonObject.deepCopy().apply {
                if (str("bankImageUrl").isNullOrEmpty()) addProperty("bankImageUrl", "${serverJsonUrls[0]}pages/bank/${int("id")}.png")
            })
        }
    }

    /** A bank's image: a card in a colour of its own with a stripe per id. */
    private fun bankImage(id: Int): ByteArray {
        val img = BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = Color(Color.HSBtoRGB(id * 0.17f, 0.6f, 0.8f)); g.fillRect(0, 0, 160, 100)
        g.color = Color.WHITE; repeat(id) { g.fillRect(10 + it * 14, 70, 8, 20) }
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    /** The online deposit or withdrawal page of the account ?id= of user ?username=. */
    private fun page(call: Call, kind: String): Reply {
        val a = call.state.account(call.query["id"])?.takeIf { it.str("userName") == call.query["username"] }
            ?: throw GatewayError(404, "Account ${call.query["id"]} of ${call.query["username"]} not found.")
        val title = if (kind == "deposit") "Online deposit" else "Online withdrawal"
        val html = "<html><head><title>$title</title></head><body><h1>$title</h1><p>Account ${a.str("accountId")} " +
            "(${a.str("firstName")} ${a.str("lastName")}), balance ${a.dbl("balance")} ${a.str("currencySign")}</p></body></html>"
        return Reply(200, JsonNull.INSTANCE, "text/html; charset=utf-8", html.toByteArray())
    }

    /** CheckoutForm: a souk item bought for its gold weight at the current ask plus its fee, paid from the balance. */
    private fun checkout(call: Call, f: JsonObject): String {
        val state = call.state
        val account = state.owned(call.user, f.str("userId") ?: state.accountsOf(call.user.login).first().str("id"))
        val item = (dataOf("soukItems") as JsonArray).map { it.asJsonObject }.firstOrNull { it.int("id") == f.int("itemId", "soukItemId", "id") }
            ?: return "Item ID not found."
        val branch = f.int("branchId", "selectedBranch")
        val at = (dataOf("branches") as JsonArray).map { it.asJsonObject }.firstOrNull { it.int("id") == branch }
        if (branch != 0 && at == null) return "Branch ID not found."
        val count = (f.num("itemCount", "count", "quantity") ?: 1.0).toInt()
        if (count <= 0) return "Invalid item count."
        val s = state.symbol(item.int("currencyId"))!!
        val cost = Math.round((state.ask(s, account) * item.dbl("weight") + item.dbl("fee")) * count * 100) / 100.0
        if (state.financialStanding(account).dbl("freeMargin") < cost) return "Not enough money for this order."
        account.addProperty("balance", Math.round((account.dbl("balance") - cost) * 100) / 100.0)
        state.money(account, "Withdrawal", cost, "Souk order: $count x ${item.str("name")}" + (at?.let { ", collect at ${it.str("name")}" } ?: ""), "2")
        return ""
    }

    /** Candles of [period] (e.g. "1", "5", "H1", "D1"; minutes by default) from the price path, ending at offsetDate. */
    private fun candles(call: Call): JsonArray {
        val state = call.state
        val s = state.symbol(call.groups[0].toInt()) ?: throw GatewayError(404, "Currency ID ${call.groups[0]} not found.")
        val period = call.query["period"] ?: "1"
        val unit = when (period.firstOrNull { it.isLetter() }?.uppercaseChar()) { 'H' -> 60; 'D' -> 1440; 'W' -> 10080; else -> 1 }
        val step = (period.filter { it.isDigit() }.toLongOrNull() ?: 1L) * unit * 60_000L
        val offset = call.query["offsetDate"]?.let { o ->
            o.toLongOrNull()?.let { if (it < 100_000_000_000L) it * 1000 else it }
                ?: runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(o).time }.getOrNull()
        } ?: System.currentTimeMillis()
        val spread = if (call.query["type"].equals("ask", true)) state.ask(s, state.accountsOf(call.user.login).first()) - state.bid(s) else 0.0
        val current = call.query["includeCurrentCandle"].toBoolean()
        val groups = (state.ticks[s.int("id")] ?: emptyList()).filter { it.first <= offset }.groupBy { it.first / step }
            .filterKeys { current || it < System.currentTimeMillis() / step }
        return JsonArray().apply {
            groups.entries.toList().takeLast((call.query["limit"]?.toIntOrNull() ?: 100).coerceAtLeast(1)).forEach { (k, t) ->
                val prices = t.map { state.round(s, it.second + spread) }
                add(obj("time" to k * step, "date" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(k * step),
                    "open" to prices.first(), "high" to prices.max(), "low" to prices.min(), "close" to prices.last()))
            }
        }
    }
}
