// Stands in for the app's backend (its API and media API, not reachable here): an HTTP server on
// 127.0.0.1 for the tests and the start command, answering from in-memory state seeded from
// stubs/server/data.json (on the test class path as stand-in/data.json).
package com.m360.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Starts on a free port when built; [url] is the base URL to put in the app's settings. Routes
 * answer with the user of the request's bearer token, or 401 for an unknown or expired one unless
 * declared `open`. A feature adds its routes in a `XxxRoutes.kt` file beside this one and one line
 * in `init`. Handlers run one at a time, so they may read and change the state freely.
 */
class ApiStandIn(seed: JsonObject = defaultSeed()) : AutoCloseable {

    /** Records by collection name ("users", "medias", ...), each a JSON object with an "id". */
    val data: MutableMap<String, MutableList<JsonObject>> = seed
        .filterKeys { it != "sessions" }
        .mapValuesTo(mutableMapOf()) { (_, records) -> records.jsonArray.mapTo(mutableListOf()) { it.jsonObject } }

    private val sessions: MutableList<Session> = seed["sessions"]?.jsonArray.orEmpty().mapTo(mutableListOf()) {
        val session = it.jsonObject
        Session(session.string("userId")!!, session.string("accessToken"), session.string("refreshToken")!!)
    }

    /** Every request that reached the stand-in, in order. */
    val requests: MutableList<Request> = CopyOnWriteArrayList()

    /** Requests (path and query) whose replies, once their headers are sent, wait for their latch: a download held in progress. */
    val held: MutableMap<String, CountDownLatch> = ConcurrentHashMap()

    private val routes = mutableListOf<Route>()
    private val executor: ExecutorService = Executors.newCachedThreadPool()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        authRoutes()
        accountRoutes()
        mediaRoutes()
        pluginRoutes()
        loginRoutes()
        groupRoutes()
        userRoutes()
        reactionRoutes()
        courseRoutes()
        postRoutes()
        forumRoutes()
        feedRoutes()
        elementRoutes()
        questionRoutes()
        playerRoutes()
        homeRoutes()
        pathRoutes()
        profileRoutes()
        catalogRoutes()
        dashboardRoutes()
        rusticiRoutes()
        statsRoutes()
        offlineRoutes()
        challengeCreationRoutes()
        validationRoutes()
        templateRoutes()
        server.createContext("/", ::handle)
        server.executor = executor
        server.start()
    }

    fun get(path: String, open: Boolean = false, handler: Call.() -> Reply) = route("GET", path, open, handler)

    fun post(path: String, open: Boolean = false, handler: Call.() -> Reply) = route("POST", path, open, handler)

    fun route(method: String, path: String, open: Boolean, handler: Call.() -> Reply) {
        routes += Route(method, path.trim('/').split('/'), open, handler)
    }

    fun record(collection: String, id: String): JsonObject? = data[collection]?.find { it.string("id") == id }

    /** Starts a session for the user: new tokens, as the API's answer carries them. */
    @Synchronized
    fun issueTokens(userId: String): JsonObject {
        val session = Session(userId, "access-${UUID.randomUUID()}", "refresh-${UUID.randomUUID()}")
        sessions += session
        return buildJsonObject {
            put("accessToken", session.accessToken)
            put("refreshToken", session.refreshToken)
        }
    }

    /** Ends the session of the refresh token and gives its user new tokens; null if unknown. */
    @Synchronized
    fun refresh(refreshToken: String): JsonObject? {
        val session = sessions.find { it.refreshToken == refreshToken } ?: return null
        sessions -= session
        return issueTokens(session.userId)
    }

    /** Ends the session of the access token, if any. */
    @Synchronized
    fun endSession(accessToken: String) = sessions.removeAll { it.accessToken == accessToken }

    /** Every access token expires; the refresh tokens stay valid. */
    @Synchronized
    fun expireAccessTokens() = sessions.replaceAll { it.copy(accessToken = null) }

    override fun close() {
        server.stop(0)
        executor.shutdownNow()
    }

    private fun handle(exchange: HttpExchange) = exchange.use {
        val headers = exchange.requestHeaders.entries.associate { (name, values) -> name.lowercase() to values.first() }
        val body = exchange.requestBody.readBytes().decodeToString()
        val path = exchange.requestURI.path
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
            .associate { it.substringBefore('=') to it.substringAfter('=', "") }
        requests += Request(exchange.requestMethod, path, headers, body)
        val reply = synchronized(this) {
            val segments = path.trim('/').split('/')
            val token = headers["authorization"]?.removePrefix("Bearer ")
            val userId = sessions.find { token != null && it.accessToken == token }?.userId
            val match = routes.firstNotNullOfOrNull { route -> route.match(exchange.requestMethod, segments)?.let { route to it } }
            when {
                match == null -> Reply(404).also { System.err.println("API stand-in: no route for ${exchange.requestMethod} $path") }
                !match.first.open && userId == null -> Reply(401)
                else -> runCatching { match.first.handler(Call(match.second, headers, body, userId, query)) }
                    .getOrElse { error -> error.printStackTrace(); Reply(500) }
            }
        }
        if (reply.status == 401) exchange.responseHeaders.add("WWW-Authenticate", "Bearer")
        val bytes = reply.bytes ?: reply.body?.toString()?.encodeToByteArray()
        if (bytes == null) {
            exchange.sendResponseHeaders(reply.status, -1)
        } else {
            exchange.responseHeaders.add("Content-Type", reply.contentType)
            exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
            held[exchange.requestURI.toString()]?.await()
            exchange.responseBody.write(bytes)
        }
    }

    data class Request(val method: String, val path: String, val headers: Map<String, String>, val body: String) {
        fun header(name: String): String? = headers[name.lowercase()]
    }

    /** A request to a route: the `{name}` parts of its path, its body, its user if signed in, its query. */
    class Call(val params: Map<String, String>, val headers: Map<String, String>, val body: String, val userId: String?, val query: Map<String, String> = emptyMap()) {
        val json: JsonObject get() = Json.parseToJsonElement(body).jsonObject
    }

    /** A JSON [body], or raw [bytes] of the [contentType] (a file). */
    class Reply(val status: Int, val body: JsonElement? = null, val bytes: ByteArray? = null, val contentType: String = "application/json")

    private data class Session(val userId: String, val accessToken: String?, val refreshToken: String)

    private class Route(val method: String, val segments: List<String>, val open: Boolean, val handler: Call.() -> Reply) {
        fun match(method: String, path: List<String>): Map<String, String>? {
            if (method != this.method || path.size != segments.size) return null
            val params = mutableMapOf<String, String>()
            for ((pattern, part) in segments.zip(path)) {
                when {
                    pattern.startsWith("{") -> params[pattern.trim('{', '}')] = part
                    pattern != part -> return null
                }
            }
            return params
        }
    }

    companion object {
        fun defaultSeed(): JsonObject = ApiStandIn::class.java.getResource("/stand-in/data.json")!!
            .readText().let { Json.parseToJsonElement(it).jsonObject }
    }
}

fun JsonObject.string(key: String): String? = this[key]?.jsonPrimitive?.takeIf { it.isString }?.content
