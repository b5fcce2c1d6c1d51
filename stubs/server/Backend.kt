/*
 * Stand-in for the app's backend (a plain replacement, not the real server), run in-process on this machine.
 * HTTP: every path is answered {"code":200,"msg":"SUCCESS","xtTime":<now>,"data":D}, D taken from the data files
 * stubs/server/answers*.json (path -> data; a path without an entry gets data null; answers.json is read first, the
 * areas' files after it). The pay paths answer unpaid; only a test may set paid. Each request is recorded with its
 * fields and printed.
 * Socket: line-based JSON, one message per line. Each PING is acked with method OK; after the first PING of a
 * connection the messages listed in stubs/server/pushes.json are sent.
 * Ports: the system properties that network/Apis reads; unset, 18080/18081, or free ports when those are taken.
 * Tests: Backend.start(), answer(path, data, code, msg), requests(path), received(), push(message), paid, reset().
 */
package com.valberex.user.backend

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.valberex.user.network.Apis
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

object Backend {
    /** Paths that take a payment: they answer unpaid unless a test sets [paid]. */
    val PAY_PATHS = setOf(
        "api/taxi/payTaxiOrder1", "api/taxi/cancleOrderTaxi", "api/taxi/payThankYouFee",
        "api/orderLogistics/payOrderLogisticsSpread", "api/taxiCard/payTaxiCard", "api/user/depositBalance"
    )

    private const val HOST = "valberex.server.host"
    private const val HTTP_PORT = "valberex.server.httpPort"
    private const val SOCKET_PORT = "valberex.server.socketPort"

    // One server per JVM: its state is kept in JDK types under a system property, so that every class loader
    // that loads this class (Robolectric sandboxes, plain JUnit) shares it.
    @Suppress("UNCHECKED_CAST")
    private val state: MutableMap<String, Any>
        get() = synchronized(System.getProperties()) {
            System.getProperties().getOrPut("valberex.backend") { ConcurrentHashMap<String, Any>() }
        } as MutableMap<String, Any>

    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> shared(key: String, create: () -> T): T = state.getOrPut(key, create) as T

    private val answers get() = shared("answers") { ConcurrentHashMap<String, String>() }
    private val records get() = shared("requests") { CopyOnWriteArrayList<Map<String, String>>() }
    private val socketLines get() = shared("received") { CopyOnWriteArrayList<String>() }
    private val clients get() = shared("clients") { CopyOnWriteArrayList<Socket>() }
    private val paidFlag get() = shared("paid") { AtomicBoolean(false) }

    /** Set by a test only: the pay paths then answer from their data like any other path. */
    var paid: Boolean
        get() = paidFlag.get()
        set(value) = paidFlag.set(value)

    /** Starts the HTTP and socket servers once per JVM, on the ports network/Apis reads. */
    fun start() = synchronized(System.getProperties()) {
        if (state.containsKey("started")) return@synchronized
        val host = System.getProperty(HOST, "127.0.0.1")
        val http = bind(HTTP_PORT, 18080) { port -> HttpServer.create(InetSocketAddress(InetAddress.getByName(host), port), 0) }
        http.createContext("/") { exchange -> handle(exchange) }
        http.executor = Executors.newCachedThreadPool { r -> Thread(r, "backend-http").apply { isDaemon = true } }
        http.start()
        val socket = bind(SOCKET_PORT, 18081) { port -> ServerSocket(port, 50, InetAddress.getByName(host)) }
        System.setProperty(HTTP_PORT, http.address.port.toString())
        System.setProperty(SOCKET_PORT, socket.localPort.toString())
        thread(isDaemon = true, name = "backend-socket") {
            while (true) {
                val client = socket.accept()
                thread(isDaemon = true, name = "backend-client") { serve(client) }
            }
        }
        state["started"] = true
        check(Apis.HTTP_PORT == http.address.port && Apis.SOCKET_PORT == socket.localPort) {
            "Backend.start() must run before the app first reads Apis"
        }
    }

    /** A set port is used as it is; unset, the default, or a free port when another process holds it. */
    private fun <T> bind(key: String, default: Int, open: (Int) -> T): T {
        Integer.getInteger(key)?.let { return open(it) }
        return try {
            open(default)
        } catch (e: IOException) {
            open(0)
        }
    }

    /** Answers [path] with [data] (JSON text, or null) under [code] and [msg] until [reset]. */
    fun answer(path: String, data: String?, code: Int = 200, msg: String = "SUCCESS") {
        answers[path] = JsonObject().apply {
            addProperty("code", code)
            addProperty("msg", msg)
            add("data", if (data == null) JsonNull.INSTANCE else JsonParser.parseString(data))
        }.toString()
    }

    /** The fields of each request made to [path], oldest first. */
    fun requests(path: String): List<Map<String, String>> =
        records.filter { it["@path"] == path }.map { it - "@path" }

    /** The lines the app sent over the socket. */
    fun received(): List<String> = socketLines.toList()

    /** Sends [message] (one JSON object) to every connected app. */
    fun push(message: String) = clients.forEach { send(it, message) }

    /** Forgets the answers set by tests, the records and the paid state. */
    fun reset() {
        answers.clear()
        records.clear()
        socketLines.clear()
        paid = false
    }

    /** Runs the main looper (Robolectric) until [done] holds, for at most [timeoutMs]. */
    fun await(timeoutMs: Long = 5000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            if (done()) return true
            Thread.sleep(10)
        }
        return false
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/")
        val fields = LinkedHashMap<String, String>()
        exchange.requestURI.rawQuery?.let { form(it, fields) }
        val body = exchange.requestBody.readBytes()
        val type = exchange.requestHeaders.getFirst("Content-Type") ?: ""
        if (type.startsWith("multipart/")) multipart(body, type.substringAfter("boundary="), fields)
        else form(String(body, Charsets.UTF_8), fields)
        records.add(fields + ("@path" to path))
        println("backend: $path $fields")
        val out = reply(path).toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, out.size.toLong())
        exchange.responseBody.use { it.write(out) }
    }

    private fun reply(path: String): JsonObject {
        val set = answers[path]
        val envelope = when {
            set != null -> JsonParser.parseString(set).asJsonObject
            path in PAY_PATHS && !paid -> JsonObject().apply {
                addProperty("code", 500)
                addProperty("msg", "未支付")
                add("data", JsonNull.INSTANCE)
            }
            else -> JsonObject().apply {
                addProperty("code", 200)
                addProperty("msg", "SUCCESS")
                add("data", dataFiles()[path] ?: JsonNull.INSTANCE)
            }
        }
        return JsonObject().apply {
            add("code", envelope["code"])
            add("msg", envelope["msg"])
            addProperty("xtTime", System.currentTimeMillis())
            add("data", envelope["data"])
        }
    }

    private fun dataDir() = File(System.getProperty("valberex.server.data", "stubs/server"))

    private fun dataFiles(): Map<String, JsonElement> =
        (dataDir().listFiles { f -> f.name.startsWith("answers") && f.name.endsWith(".json") } ?: arrayOf())
            .sortedBy { if (it.name == "answers.json") "" else it.name } // the areas' files come after the base
            .flatMap { JsonParser.parseString(it.readText()).asJsonObject.entrySet() }
            .associate { it.key to it.value }

    private fun form(text: String, fields: MutableMap<String, String>) = text.split('&').filter { it.isNotEmpty() }
        .forEach {
            fields[URLDecoder.decode(it.substringBefore('='), "UTF-8")] =
                URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }

    // A file part is recorded as its file name, any other part as its text.
    private fun multipart(body: ByteArray, boundary: String, fields: MutableMap<String, String>) =
        String(body, Charsets.ISO_8859_1).split("--$boundary").forEach { part ->
            val head = part.substringBefore("\r\n\r\n", "")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@forEach
            val file = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            fields[name] = file ?: String(
                part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8
            )
        }

    private fun serve(client: Socket) {
        clients.add(client)
        var pinged = false
        try {
            client.getInputStream().bufferedReader(Charsets.UTF_8).forEachLine { line ->
                socketLines.add(line)
                println("backend socket: $line")
                val message = runCatching { JsonParser.parseString(line).asJsonObject }.getOrNull()
                if (message?.get("method")?.asString == "PING") {
                    send(client, """{"code":200,"msg":"SUCCESS","method":"OK","data":{}}""")
                    if (!pinged) {
                        pinged = true
                        val pushes = File(dataDir(), "pushes.json")
                        if (pushes.exists()) JsonParser.parseString(pushes.readText()).asJsonArray
                            .forEach { send(client, it.toString()) }
                    }
                }
            }
        } catch (e: IOException) {
            // the app closed the connection
        } finally {
            clients.remove(client)
        }
    }

    private fun send(client: Socket, message: String) = synchronized(client) {
        try {
            client.getOutputStream().write("$message\n".toByteArray(Charsets.UTF_8))
            client.getOutputStream().flush()
        } catch (e: IOException) {
            clients.remove(client)
        }
    }
}
