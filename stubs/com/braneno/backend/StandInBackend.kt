// Stand-in for the app's backend (can't be had here): a small working replacement that listens on 127.0.0.1 and
// serves every endpoint the app's services name in their Endpoints classes, doing the work in memory (accounts and
// balances, streamers, follows, blocks, reports, chats, paid media, rooms and calls, gifts, products, auto messages,
// first-week bonuses, ad bonus views) and writing what the real backend writes to Firestore into the Firestore
// stand-in. Built on the JDK's com.sun.net.httpserver and kotlinx.serialization.json. Requests authenticate with the
// "idToken" header (tokens of the Firebase Auth stand-in); errors answer with the app's ErrorResponse JSON.
// Start: StandInBackend.start() -> "http://127.0.0.1:<port>", then point the app at it with the system property
// BASE_URL. Data files: stubs/backend-data/*.json (system property BACKEND_DATA_DIR overrides the folder).
package com.braneno.backend

import com.google.firebase.auth.FirebaseAuthStandIn
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Duration
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/** One incoming request: path parameters, headers, body, and the caller's uid from its idToken. */
internal class Req(val exchange: HttpExchange, val params: Map<String, String>, val state: BackendState) {
    val bytes: ByteArray = exchange.requestBody.readBytes()

    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

    fun param(name: String): String = params.getValue(name)

    fun query(name: String): String? = exchange.requestURI.rawQuery?.split('&')
        ?.map { it.split('=', limit = 2) }
        ?.firstOrNull { it[0] == name }
        ?.let { URLDecoder.decode(it.getOrElse(1) { "" }, "UTF-8") }

    /** The request body as a JSON object ({} when empty; 400 when it is not an object). */
    fun json(): JsonObject {
        val text = String(bytes, Charsets.UTF_8).trim()
        if (text.isEmpty() || text == "null") return JsonObject(emptyMap())
        return runCatching { Json.parseToJsonElement(text) as? JsonObject }.getOrNull() ?: badRequest("Body is not a JSON object")
    }

    /** The uid behind the idToken header; 401 when it is missing or not a stand-in token. */
    val uid: String by lazy {
        FirebaseAuthStandIn.uidOfToken(header("idToken")?.removePrefix("Bearer ")?.trim())
            ?: throw ApiError(401, null, "Missing or invalid idToken")
    }

    /** The caller's account; 404 until it has registered. */
    fun account(): Account = state.accounts[uid] ?: throw ApiError(404, null, "User not registered")

    /** For read-only catalog endpoints: the caller's account, or an empty one before registration. */
    fun accountOrGuest(): Account = state.accounts[uid] ?: Account(uid, "", "", "", state.now())
}

private class Route(val method: String, pattern: String, val auth: Boolean, val handler: (Req) -> Any?) {
    val segments = pattern.split('/')

    fun match(path: List<String>): Map<String, String>? {
        if (path.size != segments.size) return null
        val params = HashMap<String, String>()
        for ((pattern, value) in segments.zip(path)) {
            if (pattern.startsWith("{")) params[pattern.trim('{', '}')] = value
            else if (pattern != value) return null
        }
        return params
    }
}

object StandInBackend {
    private var server: HttpServer? = null
    private var scheduler: ScheduledExecutorService? = null
    private var executor: ExecutorService? = null
    internal var state: BackendState? = null
        private set

    /** What the app sent, oldest first: "METHOD /path" and the request's headers (for runs and tests to read). */
    @JvmStatic
    val requestsSeen = java.util.concurrent.CopyOnWriteArrayList<Pair<String, com.sun.net.httpserver.Headers>>()

    private val routes: List<Route> by lazy {
        fun r(method: String, pattern: String, handler: (Req) -> Any?) = Route(method, pattern, true, handler)
        listOf(
            r("POST", "register", UserHandlers::register),
            r("GET", "me", UserHandlers::getMe),
            r("POST", "me", UserHandlers::updateAbout),
            r("POST", "me/photo", UserHandlers::addPhoto),
            r("POST", "me/pp", UserHandlers::setProfilePhoto),
            r("DELETE", "me/photo/{id}", UserHandlers::deletePhoto),
            r("GET", "login-reward", UserHandlers::loginReward),
            r("GET", "adBonus") { BonusHandlers.list(it, "ad_bonus") },
            r("POST", "adBonus") { BonusHandlers.collect(it, "ad_bonus") },
            r("GET", "adFreeBonus") { BonusHandlers.list(it, "ad_free_bonus") },
            r("POST", "adFreeBonus") { BonusHandlers.collect(it, "ad_free_bonus") },
            r("POST", "adBonusView", BonusHandlers::postView),
            r("POST", "adBonusView/reject", BonusHandlers::rejectView),
            r("GET", "streamerHighlights", StreamerHandlers::highlights),
            r("GET", "id/{id}") { StreamerHandlers.profile(it, withPaidMedia = true) },
            r("GET", "user/id/{id}") { StreamerHandlers.profile(it, withPaidMedia = false) },
            r("GET", "block/list", StreamerHandlers::blockList),
            r("POST", "block/{id}", StreamerHandlers::block),
            r("DELETE", "block/{id}", StreamerHandlers::unblock),
            r("POST", "report/{id}", StreamerHandlers::report),
            r("GET", "follow/list", StreamerHandlers::followList),
            r("POST", "follow/{id}", StreamerHandlers::follow),
            r("DELETE", "follow/{id}", StreamerHandlers::unfollow),
            r("POST", "paidMedia/purchase/{id}", StreamerHandlers::purchaseMedia),
            r("GET", "autoMessages/{streamerId}/{language}", StreamerHandlers::autoMessage),
            r("GET", "gifts", StreamerHandlers::gifts),
            r("GET", "products/list", StreamerHandlers::products),
            r("POST", "message/create/{id}", ChatHandlers::create),
            r("POST", "message/{id}/read", ChatHandlers::read),
            r("POST", "message/{id}", ChatHandlers::send),
            r("DELETE", "message/{id}", ChatHandlers::delete),
            r("GET", "room/list", RoomHandlers::recentCalls),
            r("POST", "room/private/{id}/ping", RoomHandlers::ping),
            r("POST", "room/{id}/join", RoomHandlers::join),
            r("POST", "room/{id}/participant", RoomHandlers::participant),
            r("POST", "room/{id}/request", RoomHandlers::request),
            r("POST", "room/{id}/cancel/{requestId}", RoomHandlers::cancel),
            r("POST", "room/{id}/message", RoomHandlers::message),
            r("POST", "room/{id}/gift", RoomHandlers::gift),
            // The ad network's server-side verification callback (AdMob calls the backend with the reward's custom data).
            Route("GET", "ssv", false) { req ->
                BonusHandlers.reward(req.state, req.query("user_id") ?: badRequest("user_id"), req.query("custom_data") ?: "")
                obj()
            },
        )
    }

    /** Starts the stand-in on 127.0.0.1:[port] (0 = any free port) with fresh state; returns its base URL. */
    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun start(port: Int = 0): String {
        stop()
        requestsSeen.clear()
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        val baseUrl = "http://127.0.0.1:${http.address.port}"
        val newState = BackendState(dataDir(), baseUrl)
        state = newState
        http.executor = Executors.newFixedThreadPool(4) { Thread(it, "stand-in-backend").apply { isDaemon = true } }
            .also { executor = it }
        http.createContext("/") { exchange -> serve(exchange, newState) }
        http.start()
        server = http
        scheduler = Executors.newSingleThreadScheduledExecutor { Thread(it, "stand-in-backend-timer").apply { isDaemon = true } }
            .also { it.scheduleWithFixedDelay({ tick(newState) }, 1, 1, TimeUnit.SECONDS) }
        return baseUrl
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
        scheduler?.shutdownNow()
        scheduler = null
        executor?.shutdownNow()
        executor = null
    }

    /** Base URL of the running stand-in, or null. */
    val baseUrl: String? get() = server?.let { state?.baseUrl }

    private fun dataDir(): File {
        System.getProperty("BACKEND_DATA_DIR")?.let { return File(it) }
        var dir: File? = File("").absoluteFile
        while (dir != null) {
            val candidate = File(dir, "stubs/backend-data")
            if (File(candidate, "streamers.json").exists()) return candidate
            dir = dir.parentFile
        }
        error("stubs/backend-data not found from ${File("").absolutePath}; set BACKEND_DATA_DIR")
    }

    private fun serve(exchange: HttpExchange, state: BackendState) {
        val (status, body) = try {
            val path = exchange.requestURI.rawPath.trim('/').split('/').map { URLDecoder.decode(it, "UTF-8") }
            requestsSeen.add("${exchange.requestMethod} /${path.joinToString("/")}" to exchange.requestHeaders)
            if (path.firstOrNull() == "media") {
                val file = synchronized(state) { state.uploads[path.drop(1).joinToString("/")] } ?: giftImage(state, path)
                    ?: notFound("Media")
                exchange.responseHeaders.add("Content-Type", file.second)
                exchange.sendResponseHeaders(200, file.first.size.toLong())
                exchange.responseBody.use { it.write(file.first) }
                return
            }
            val matching = routes.mapNotNull { route -> route.match(path)?.let { route to it } }
            val (route, params) = matching.firstOrNull { it.first.method == exchange.requestMethod }
                ?: if (matching.isEmpty()) notFound("Endpoint /${path.joinToString("/")}") else throw ApiError(405, null, "Method not allowed")
            val req = Req(exchange, params, state)
            if (route.auth) req.uid
            val result = synchronized(state) { route.handler(req) }
            200 to j(result ?: obj())
        } catch (e: ApiError) {
            e.status to obj("error_message" to e.message, "code" to e.code)
        } catch (e: Exception) {
            e.printStackTrace()
            500 to obj("error_message" to (e.message ?: e.toString()), "code" to null)
        }
        val bytes = body.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** A gift's image or gif (gifts.json names them; no picture files are kept here): a 1x1 picture in that format. */
    private fun giftImage(state: BackendState, path: List<String>): Pair<ByteArray, String>? {
        val name = path.joinToString("/")
        val format = name.substringAfterLast('.')
        if (state.gifts.none { it.str("image") == name || it.str("gif") == name } || format !in listOf("png", "gif")) return null
        val out = java.io.ByteArrayOutputStream()
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_BYTE_INDEXED), format, out)
        return out.toByteArray() to "image/$format"
    }

    /** Once a second: pending call requests time out, calls whose pings stopped end. */
    private fun tick(state: BackendState) = synchronized(state) {
        val now = state.now()
        val timeout = state.setting("private_request_timeout_seconds").toLong()
        state.requests.values.filter { it.status == "pending" && Duration.between(it.createdAt, now).seconds >= timeout }
            .forEach { it.status = "timeout"; it.updatedAt = now; state.pushRequest(it) }
        val pingTimeout = state.setting("call_ping_timeout_seconds").toLong()
        state.sessions.values.toList().filter { Duration.between(it.lastPing, now).seconds >= pingTimeout }
            .forEach { state.endSession(it) }
    }

    private fun <T> withState(block: BackendState.() -> T): T {
        val s = state ?: error("StandInBackend is not started")
        return synchronized(s) { s.block() }
    }

    // ---- the other side, for runs and tests: what streamers, the store and the ad network do ----------------------

    /** A streamer goes live (new public room) or offline. */
    @JvmStatic
    fun setStreamerOnline(streamerId: String, online: Boolean) = withState {
        val streamer = streamers[streamerId] ?: notFound("Streamer")
        if (online) goLive(streamer) else goOffline(streamer)
    }

    /** The streamer answers a private call request: approved opens a private room and starts the paid call. */
    @JvmStatic
    fun answerCallRequest(requestId: String, approve: Boolean) = withState { RoomHandlers.answer(this, requestId, approve) }

    /** The streamer writes in a room's chat (rooms/{id}/news). */
    @JvmStatic
    fun streamerSaysInRoom(streamerId: String, content: String) = withState {
        val room = streamers[streamerId]?.room ?: notFound("Live room")
        pushNews(room.id, streamerId, "message", content, null)
    }

    /** The streamer sends the user a chat message, or paid media from their profile ([mediaId]); returns the chat id. */
    @JvmStatic
    @JvmOverloads
    fun streamerSendsMessage(streamerId: String, userId: String, text: String?, mediaId: Int? = null): String =
        withState { ChatHandlers.streamerSends(this, streamerId, userId, text, mediaId) }

    /** A store purchase the billing service confirmed: coins added, the user counts as a purchaser. */
    @JvmStatic
    fun purchaseConfirmed(userId: String, coins: Int, paidCents: Int = 0) = withState {
        val account = accounts[userId] ?: notFound("User")
        account.balance += coins
        account.totalPurchase += 1
        account.totalPayment += paidCents
        pushUser(account)
    }

    /** The ad network's server-side verification for [userId] with the reward's custom data (AdRewardDto JSON). */
    @JvmStatic
    fun adRewardVerified(userId: String, customData: String) = withState { BonusHandlers.reward(this, userId, customData) }

    /** Moves the backend's clock forward (bonus timers, call minutes, request timeouts). */
    @JvmStatic
    fun advanceClock(duration: Duration) = withState { clockOffset = clockOffset.plus(duration) }

    /** Balance of a registered user, or null. */
    @JvmStatic
    fun balanceOf(userId: String): Int? = withState { accounts[userId]?.balance }

    /** Standalone: serves on the given port (default 8089) until killed. */
    @JvmStatic
    fun main(args: Array<String>) {
        println(start(args.firstOrNull()?.toInt() ?: 8089))
        Thread.currentThread().join()
    }
}
