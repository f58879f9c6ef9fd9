package server

import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.net.BindException
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.security.MessageDigest
import java.time.LocalDate
import java.time.ZoneId
import java.util.Base64
import java.util.Collections
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong
import kotlin.concurrent.thread

/**
 * Stand-in for the servers that the app talks to and that can't be had here: the platform (setting
 * `cloud_url`, port 80 on this machine), the microservices (`microservices_url`, port 8080, with their
 * token endpoint `auth/token`) and the AI workout socket (`ai_workout_service_url`, a websocket on 8080).
 *
 * It keeps in memory what it is sent, starting from the data file beside it (data.json). There, under
 * "platform" and "microservices", a path holds an array (a collection, its items named by their id key)
 * or an object; "id_keys" names a collection's id key ("*" stands for any one path segment; "id"
 * otherwise); "queries" names the paths whose POST asks for items; "answers_as_list" the collections
 * whose new item is answered in a list of one; "sockets" what a socket path answers. A string "today",
 * "today+N" or "today-N" in the data file is that day's noon in epoch seconds.
 * - GET answers the object or item at the path, or the items of the collection under it: a `sync_from`,
 *   `updated_after` or `timestamp_start` query keeps those changed since then (seconds or milliseconds),
 *   a query naming an item field those with that value; `limit`/`per_page` with `page`/`offset` pages.
 * - POST stores the body as a new item of the collection at the path and gives it an id (the next
 *   number, or a UUID for a guid key); on a "queries" path it answers the collection's items, the body's
 *   fields as the query. PUT replaces the fields of what is at the path, adds a new item where the path
 *   is a collection, else stores an item (under a collection) or an object. DELETE removes it.
 * - Login: a path with `current` (`user/current`) signs in with Basic auth as the item of the platform's
 *   collection "user" whose email and password match, `current` standing for its id; no match answers
 *   401. A new user (sign-up) is stored like any item; a taken email answers 406 "Email already in use".
 *   `auth/token` gives the same users a microservices token.
 * - The platform answers in its envelope (`statusCode`, `statusMessage`, `result`, `timestamp`, with
 *   `result_count` and `status` for lists; an item asked for by its path comes as a list of one), the
 *   microservices under `data` (with `meta` for lists); a socket answers each text message with the
 *   data file's answer for its path.
 * Start: `StandInServer.fromFile().start()` (ports 80 and 8080), or its main.
 */
class StandInServer(data: JSONObject) {

    /** Every request, "METHOD /path?query -> status", in the order they came. */
    val requests: MutableList<String> = Collections.synchronizedList(mutableListOf())

    private val idKeys = data.optJSONObject("id_keys") ?: JSONObject()
    private val nextId = AtomicLong(1)
    private val platform = Store(resolveDays(data.optJSONObject("platform") ?: JSONObject()) as JSONObject)
    private val microservices = Store(resolveDays(data.optJSONObject("microservices") ?: JSONObject()) as JSONObject)
    private val sockets = data.optJSONObject("sockets") ?: JSONObject()
    private val queries = data.optJSONArray("queries") ?: JSONArray()
    private val listAnswers = data.optJSONArray("answers_as_list") ?: JSONArray()
    private val listeners = mutableListOf<ServerSocket>()

    /** Listens on the platform's and the microservices' ports, once other runs on this machine let them go. */
    fun start(platformPort: Int = 80, microservicesPort: Int = 8080): StandInServer {
        listen(platformPort) { serve(it, micro = false) }
        listen(microservicesPort) { serve(it, micro = true) }
        return this
    }

    fun stop() = listeners.forEach { runCatching { it.close() } }

    private fun listen(port: Int, handle: (Socket) -> Unit) {
        var listener: ServerSocket? = null
        for (attempt in 1..120) {
            try {
                listener = ServerSocket().apply { reuseAddress = true; bind(java.net.InetSocketAddress(port)) }
                break
            } catch (e: BindException) {
                Thread.sleep(500)
            }
        }
        val server = listener ?: throw BindException("port $port is taken")
        listeners += server
        thread(isDaemon = true, name = "stand-in :$port") {
            while (!server.isClosed) {
                val socket = try { server.accept() } catch (e: Exception) { break }
                thread(isDaemon = true) { socket.use { runCatching { handle(it) } } }
            }
        }
    }

    // ---- HTTP ----

    private class Request(val method: String, val path: String, val query: Map<String, String>, val headers: Map<String, String>, val body: String)

    private class Reply(val status: Int, val reason: String, val body: String)

    private fun serve(socket: Socket, micro: Boolean) {
        val input = BufferedInputStream(socket.getInputStream())
        val request = read(input) ?: return
        if (micro && request.headers["upgrade"].equals("websocket", true)) return socket(socket, input, request)
        val reply = try {
            if (micro) microservices(request) else platform(request)
        } catch (e: Exception) {
            Reply(500, "Server Error", JSONObject().put("error", e.toString()).toString())
        }
        requests += "${request.method} /${request.path}${query(request)} -> ${reply.status}"
        val body = reply.body.toByteArray()
        val out = socket.getOutputStream()
        out.write(("HTTP/1.1 ${reply.status} ${reply.reason}\r\nContent-Type: application/json; charset=utf-8\r\n" +
            "Content-Length: ${body.size}\r\nConnection: close\r\n\r\n").toByteArray())
        out.write(body)
        out.flush()
    }

    private fun query(request: Request) =
        if (request.query.isEmpty()) "" else request.query.entries.joinToString("&", "?") { "${it.key}=${it.value}" }

    private fun read(input: InputStream): Request? {
        val first = line(input) ?: return null
        val (method, target) = first.split(" ").let { it[0] to it[1] }
        val headers = mutableMapOf<String, String>()
        while (true) {
            val header = line(input) ?: break
            if (header.isEmpty()) break
            header.indexOf(':').takeIf { it > 0 }?.let { headers[header.substring(0, it).trim().lowercase()] = header.substring(it + 1).trim() }
        }
        val body = when {
            headers["transfer-encoding"].equals("chunked", true) -> ByteArrayOutputStream().also { all ->
                while (true) {
                    val size = line(input)!!.substringBefore(';').trim().toInt(16)
                    if (size == 0) { line(input); break }
                    all.write(bytes(input, size)); line(input)
                }
            }.toByteArray()
            else -> bytes(input, headers["content-length"]?.toInt() ?: 0)
        }
        val query = target.substringAfter('?', "").split('&').filter { it.isNotEmpty() }.associate {
            decode(it.substringBefore('=')) to decode(it.substringAfter('=', ""))
        }
        return Request(method.uppercase(), target.substringBefore('?').trim('/'), query, headers, String(body, Charsets.UTF_8))
    }

    private fun decode(text: String) = URLDecoder.decode(text, "UTF-8")

    private fun line(input: InputStream): String? {
        val line = ByteArrayOutputStream()
        while (true) {
            val b = input.read()
            if (b < 0) return if (line.size() == 0) null else line.toString()
            if (b == '\n'.code) return line.toString().trimEnd('\r')
            line.write(b)
        }
    }

    private fun bytes(input: InputStream, count: Int): ByteArray {
        val bytes = ByteArray(count)
        var read = 0
        while (read < count) {
            val n = input.read(bytes, read, count - read)
            if (n < 0) break
            read += n
        }
        return bytes
    }

    // ---- the platform ----

    private fun platform(request: Request): Reply {
        var path = request.path.replaceFirst(Regex("^api/v\\d+/?"), "")
        if (path.split('/').contains("current")) {
            val user = basicUser(request.headers["authorization"]) ?: return platformReply(401, "Unauthorized", null)
            path = path.split('/').joinToString("/") { if (it == "current") user.get(platform.idKey("user")).toString() else it }
        }
        if (path == "user" && request.method != "GET") {
            val email = body(request).optString("email")
            if (platform.items("user").any { it.json.optString("email").equals(email, true) }) {
                return platformReply(406, "Email already in use", null)
            }
        }
        return platformReply(200, "OK", platform.handle(request, path, micro = false))
    }

    private fun platformReply(status: Int, message: String, value: Answer?): Reply {
        val envelope = JSONObject().put("statusCode", status).put("statusMessage", message)
            .put("result", value?.result ?: JSONObject.NULL).put("timestamp", System.currentTimeMillis() / 1000)
        if (value?.remaining != null) {
            envelope.put("result_count", (value.result as JSONArray).length())
            envelope.put("status", JSONObject().put("results_remaining", value.remaining)
                .put("next_page", if (value.remaining > 0) "page=${value.page + 1}" else JSONObject.NULL))
        }
        return Reply(status, message, envelope.toString())
    }

    /** The stored user whose email and password the Basic authorization names. */
    private fun basicUser(authorization: String?): JSONObject? {
        if (authorization == null || !authorization.startsWith("Basic ", true)) return null
        val (email, password) = String(Base64.getDecoder().decode(authorization.substring(6).trim())).split(":", limit = 2)
            .let { it[0] to it.getOrElse(1) { "" } }
        return user(email, password)
    }

    private fun user(email: String, password: String) = platform.items("user").map { it.json }
        .firstOrNull { it.optString("email").equals(email, true) && it.optString("password") == password }

    // ---- the microservices and the socket ----

    private fun microservices(request: Request): Reply {
        if (request.path == "auth/token") {
            val form = request.body.split('&').associate { decode(it.substringBefore('=')) to decode(it.substringAfter('=', "")) }
            val user = user(form["username"].orEmpty(), form["password"].orEmpty())
                ?: return Reply(401, "Unauthorized", JSONObject().put("error", "invalid_grant").toString())
            return Reply(200, "OK", JSONObject().put("access_token", UUID.randomUUID().toString()).put("token_type", "Bearer")
                .put("expires_in", 3600).toString())
        }
        val path = request.path.replaceFirst(Regex("^([\\w-]+/)?api/?"), "")
        val value = microservices.handle(request, path, micro = true)
        val body = JSONObject().put("data", value?.result ?: JSONObject.NULL)
        if (value?.remaining != null) {
            body.put("meta", JSONObject().put("page", value.page).put("per_page", value.perPage)
                .put("total_results", value.total))
        }
        return Reply(200, "OK", body.toString())
    }

    /** A websocket (RFC 6455): each text message is answered with what the data file holds for the socket's path. */
    private fun socket(socket: Socket, input: InputStream, request: Request) {
        val accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
            .digest((request.headers["sec-websocket-key"] + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").toByteArray()))
        val out = socket.getOutputStream()
        out.write("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: $accept\r\n\r\n".toByteArray())
        out.flush()
        requests += "SOCKET /${request.path} -> 101"
        while (true) {
            val head = input.read()
            if (head < 0) return
            val second = input.read()
            var length = (second and 0x7f).toLong()
            if (length == 126L) length = ((input.read() shl 8) or input.read()).toLong()
            else if (length == 127L) length = bytes(input, 8).fold(0L) { n, b -> (n shl 8) or (b.toLong() and 0xff) }
            val mask = if (second and 0x80 != 0) bytes(input, 4) else null
            val payload = bytes(input, length.toInt())
            mask?.let { for (i in payload.indices) payload[i] = (payload[i].toInt() xor it[i % 4].toInt()).toByte() }
            when (head and 0x0f) {
                0x1 -> {
                    requests += "SOCKET /${request.path} message"
                    frame(out, 0x1, (sockets.opt(request.path) ?: JSONObject()).toString().toByteArray())
                }
                0x8 -> { frame(out, 0x8, payload); return }
                0x9 -> frame(out, 0xA, payload)
            }
        }
    }

    private fun frame(out: OutputStream, opcode: Int, payload: ByteArray) {
        out.write(0x80 or opcode)
        when {
            payload.size < 126 -> out.write(payload.size)
            payload.size < 65536 -> { out.write(126); out.write(payload.size shr 8); out.write(payload.size and 0xff) }
            else -> { out.write(127); for (shift in 56 downTo 0 step 8) out.write((payload.size.toLong() shr shift).toInt() and 0xff) }
        }
        out.write(payload)
        out.flush()
    }

    // ---- the store ----

    private class Entry(var json: JSONObject, val item: Boolean, var changed: Long)

    /** What a request answers: an object, or a page of a list with what remains. */
    private class Answer(val result: Any, val remaining: Int? = null, val page: Int = 1, val perPage: Int = 0, val total: Int = 0)

    private fun body(request: Request): JSONObject =
        request.body.trim().takeIf { it.startsWith("{") }?.let { JSONObject(it) } ?: JSONObject()

    private inner class Store(paths: JSONObject) {
        private val entries = LinkedHashMap<String, Entry>()
        private val collections = HashSet<String>()

        init {
            val now = now()
            for (path in paths.keys()) when (val value = paths.get(path)) {
                is JSONArray -> {
                    collections += path
                    for (i in 0 until value.length()) {
                        val item = value.getJSONObject(i)
                        item.opt(idKey(path))?.let { id -> (id as? Number)?.let { nextId.set(maxOf(nextId.get(), it.toLong() + 1)) } }
                        entries["$path/${item.opt(idKey(path))}"] = Entry(item, true, now)
                    }
                }
                is JSONObject -> entries[path] = Entry(value, false, now)
            }
        }

        fun idKey(collection: String): String =
            idKeys.keys().asSequence().firstOrNull { matches(it, collection) }?.let { idKeys.getString(it) } ?: "id"

        @Synchronized
        fun items(collection: String): List<Entry> = entries.filter { (path, entry) ->
            entry.item && path.substringBeforeLast('/', "") == collection
        }.values.toList()

        private fun isCollection(path: String) = path in collections || items(path).isNotEmpty()

        private fun shown(json: JSONObject) = JSONObject(json.toString()).apply { remove("password") }

        @Synchronized
        fun handle(request: Request, path: String, micro: Boolean): Answer? = when (request.method) {
            "GET" -> get(request, path, micro)
            "DELETE" -> {
                entries.keys.removeAll { it == path || it.startsWith("$path/") }
                null
            }
            "POST" -> if ((0 until queries.length()).any { matches(queries.getString(it), path) }) {
                val body = body(request)
                get(Request("GET", path, request.query + body.keys().asSequence().associateWith { body.get(it).toString() }, request.headers, ""), path, micro)
            } else {
                created(path, create(path, body(request)))
            }
            else -> {
                val body = body(request)
                val entry = entries[path]
                val parent = path.substringBeforeLast('/', "")
                val stored = when {
                    entry != null -> entry.apply { json = merge(json, body); changed = now() }.json
                    isCollection(path) -> return created(path, create(path, body))
                    parent.isNotEmpty() && isCollection(parent) -> {
                        if (body.opt(idKey(parent)) == null) body.put(idKey(parent), path.substringAfterLast('/'))
                        entries[path] = Entry(body, true, now())
                        body
                    }
                    else -> body.also { entries[path] = Entry(it, false, now()) }
                }
                Answer(shown(stored))
            }
        }

        private fun get(request: Request, path: String, micro: Boolean): Answer {
            entries[path]?.let { return Answer(if (it.item && !micro) JSONArray().put(shown(it.json)) else shown(it.json)) }
            val query = request.query
            val since = listOf("sync_from", "updated_after", "timestamp_start").firstNotNullOfOrNull { query[it]?.toLongOrNull() }
                ?.let { if (it > 100_000_000_000L) it / 1000 else it } ?: 0L
            val items = items(path).filter { it.changed >= since }.map { it.json }.filter { item ->
                query.all { (key, value) -> !item.has(key) || item.opt(key).toString() == value }
            }
            val limit = (query["limit"] ?: query["per_page"] ?: request.headers["limit"])?.toIntOrNull()?.takeIf { it > 0 } ?: items.size.coerceAtLeast(1)
            val page = (query["page"] ?: request.headers["page"])?.toIntOrNull()?.coerceAtLeast(1) ?: 1
            val from = (query["offset"]?.toIntOrNull() ?: ((page - 1) * limit)).coerceIn(0, items.size)
            val to = minOf(items.size, from + limit)
            val shownItems = JSONArray().also { list -> items.subList(from, to).forEach { list.put(shown(it)) } }
            return Answer(shownItems, items.size - to, page, limit, items.size)
        }

        /** A new item as its collection's create answers it: the item, or (where "answers_as_list" names it) a list of it. */
        private fun created(collection: String, item: JSONObject) = Answer(
            if ((0 until listAnswers.length()).any { matches(listAnswers.getString(it), collection) }) JSONArray().put(shown(item)) else shown(item)
        )

        private fun create(collection: String, body: JSONObject): JSONObject {
            val key = idKey(collection)
            val given = body.opt(key)
            if (given == null || given == JSONObject.NULL || given.toString() == "0" || given.toString().isEmpty()) {
                body.put(key, if (key.contains("guid") || key.contains("uuid")) UUID.randomUUID().toString() else nextId.getAndIncrement())
            }
            collections += collection
            entries["$collection/${body.get(key)}"] = Entry(body, true, now())
            return body
        }

        private fun merge(stored: JSONObject, sent: JSONObject) = stored.also { for (key in sent.keys()) it.put(key, sent.get(key)) }
    }

    private fun now() = System.currentTimeMillis() / 1000

    /** Whether [path] is one that [pattern] names, a "*" standing for any one segment. */
    private fun matches(pattern: String, path: String): Boolean {
        val parts = pattern.split('/')
        val segments = path.split('/')
        return parts.size == segments.size && parts.indices.all { parts[it] == "*" || parts[it] == segments[it] }
    }

    /** Strings "today", "today+N", "today-N" become that day's noon in epoch seconds. */
    private fun resolveDays(value: Any): Any = when (value) {
        is JSONObject -> value.apply { keys().asSequence().toList().forEach { put(it, resolveDays(get(it))) } }
        is JSONArray -> value.apply { for (i in 0 until length()) put(i, resolveDays(get(i))) }
        is String -> Regex("^today([+-]\\d+)?$").matchEntire(value)?.let {
            LocalDate.now().plusDays(it.groupValues[1].ifEmpty { "0" }.toLong())
                .atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond()
        } ?: value
        else -> value
    }

    companion object {
        const val DATA_FILE = "stubs/server/data.json"

        fun fromFile(path: String = DATA_FILE) = StandInServer(JSONObject(File(path).readText()))

        @JvmStatic
        fun main(args: Array<String>) {
            fromFile(args.getOrElse(0) { DATA_FILE }).start()
            Thread.currentThread().join()
        }
    }
}
