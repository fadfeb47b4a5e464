// Part of the stand-in for the app's platform and chat servers (see StubServer.kt): a request as the
// handlers read it, the replies in the app's envelopes (BaseResponseData: code, success, msg,
// total, and the payload in t or rows), and the table of paths. Adding a path is one line in a
// Routes*.kt file: on("GET", "/api/front/x") { c -> ok(...) }.
package server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import java.net.URLDecoder
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

val gson: Gson = GsonBuilder().serializeNulls().create()

/** A handler's answer: an HTTP status and a JSON body, or a MockResponse of its own (websocket). */
class Reply(val status: Int, val body: Any?, val raw: MockResponse? = null)

/** The session token is missing or unknown: answered 401, which the app shows as a kick-out. */
class Unauthorized : RuntimeException("token invalid")

/** A rule of the server refused the request: answered 200 with success=false and this code. */
class Refused(val code: Int, message: String) : RuntimeException(message)

/** Success envelope with the payload in t. */
fun ok(t: Any? = null, total: Int? = null): Reply =
    Reply(200, linkedMapOf("code" to 0, "success" to true, "msg" to "success", "total" to (total ?: 0), "t" to t))

/** Success envelope for lists: rows and total (no t: classes that read t want an object there). */
fun okRows(rows: List<Any?>, total: Int = rows.size, extra: Map<String, Any?> = emptyMap()): Reply =
    Reply(200, linkedMapOf<String, Any?>("code" to 0, "success" to true, "msg" to "success", "total" to total, "rows" to rows).apply { putAll(extra) })

/** A bare JSON value (static files, chat-server lists). */
fun json(body: Any?): Reply = Reply(200, body)

fun fail(code: Int, msg: String): Reply =
    Reply(200, linkedMapOf("code" to code, "success" to false, "msg" to msg, "total" to 0, "t" to null))

/** One request: method, host, path (the /api/front/wl/ form of not-logged-in calls folded back), parameters. */
class Call(val request: RecordedRequest, val state: State) {
    val method: String = request.method ?: "GET"
    val host: String = request.getHeader("Host")?.substringBefore(':') ?: "localhost"
    val rawPath: String = (request.requestUrl?.encodedPath ?: request.path?.substringBefore('?') ?: "/")
    val path: String = rawPath.replace("/api/front/wl/", "/api/front/")
    val query: Map<String, String> = request.requestUrl?.let { url ->
        url.queryParameterNames.associateWith { url.queryParameter(it) ?: "" }
    } ?: emptyMap()
    val bodyText: String = request.body.clone().readUtf8()

    /** The body as a map: JSON object, form fields, or the text fields of a multipart body. */
    val body: Map<String, Any?> = parseBody()

    /** Path variables of a route such as /home/data/oddsQuota.{v}. */
    var vars: Map<String, String> = emptyMap()

    private fun parseBody(): Map<String, Any?> {
        val type = request.getHeader("Content-Type") ?: ""
        val text = bodyText.trim()
        return when {
            text.startsWith("{") -> runCatching {
                @Suppress("UNCHECKED_CAST")
                val map = gson.fromJson(text, Map::class.java) as Map<String, Any?>
                // LoginInput and the like wrap their fields in keyValuePair.
                (map["keyValuePair"] as? Map<String, Any?>)?.let { map + it } ?: map
            }.getOrDefault(emptyMap())
            type.startsWith("multipart/") -> multipartFields(text, type)
            type.startsWith("application/x-www-form-urlencoded") || (text.contains('=') && !text.startsWith("[")) ->
                text.split('&').filter { it.isNotEmpty() }.associate {
                    val k = URLDecoder.decode(it.substringBefore('='), "UTF-8")
                    val v = URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
                    k to v
                }
            else -> emptyMap()
        }
    }

    private fun multipartFields(text: String, type: String): Map<String, Any?> {
        val boundary = type.substringAfter("boundary=", "").trim('"')
        if (boundary.isEmpty()) return emptyMap()
        val out = linkedMapOf<String, Any?>()
        for (part in text.split("--$boundary")) {
            val name = Regex("name=\"([^\"]+)\"").find(part)?.groupValues?.get(1) ?: continue
            if (part.contains("filename=")) { out[name] = "file"; continue }
            out[name] = part.substringAfter("\r\n\r\n", "").trimEnd('\r', '\n', '-')
        }
        return out
    }

    /** The bytes of the multipart body's file part [name] (ISO-8859-1 keeps each byte as one char). */
    fun file(name: String): ByteArray? {
        val boundary = (request.getHeader("Content-Type") ?: "").substringAfter("boundary=", "").trim('"')
        if (boundary.isEmpty()) return null
        val part = request.body.clone().readString(Charsets.ISO_8859_1).split("--$boundary")
            .firstOrNull { it.contains("name=\"$name\"") && it.contains("filename=") } ?: return null
        return part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
    }

    /** A parameter from the body, else the query, as text. */
    fun str(name: String): String? {
        val v = body[name] ?: query[name] ?: vars[name] ?: return null
        return when (v) {
            is Double -> if (v == Math.floor(v) && !v.isInfinite()) v.toLong().toString() else v.toString()
            is String -> v
            else -> v.toString()
        }
    }

    fun num(name: String): Double? = str(name)?.toDoubleOrNull()
    fun int(name: String, default: Int): Int = num(name)?.toInt() ?: default

    /** The session token of the request: the app's headers, else a token field (chat calls). */
    val token: String? =
        request.getHeader("x-session-token")?.takeIf { it.isNotBlank() }
            ?: request.getHeader("x-session-trial-token")?.takeIf { it.isNotBlank() }

    /** The signed-in account, or null. */
    val account: Account? get() = token?.let { state.session(it) }

    /** The signed-in account; a request without a valid token is refused with 401. */
    val user: Account get() = account ?: throw Unauthorized()

    /** Page and size the list calls send (pageNum/pageSize, page/size, current/rows). */
    fun <T> page(items: List<T>): List<T> {
        val size = (num("pageSize") ?: num("size") ?: num("limit") ?: num("rows"))?.toInt()?.takeIf { it > 0 } ?: 20
        val page = (num("pageNum") ?: num("page") ?: num("current") ?: num("pageNo"))?.toInt()?.takeIf { it > 0 } ?: 1
        return items.drop((page - 1) * size).take(size)
    }
}

/** The path table. Templates may hold {name} segments and a trailing ** for any rest. */
class Router(private val state: State) {
    private class Route(val method: String?, val template: String, val regex: Regex, val names: List<String>, val handler: (Call) -> Reply)

    private val exact = HashMap<String, MutableList<Route>>()
    private val patterns = ArrayList<Route>()

    /** method null answers any method. */
    fun on(method: String?, template: String, handler: (Call) -> Reply) {
        val names = Regex("\\{(\\w+)}").findAll(template).map { it.groupValues[1] }.toList()
        val normal = if (template.startsWith("/")) template else "/$template"
        val regex = templateRegex(normal)
        val route = Route(method, normal, regex, names, handler)
        if (names.isEmpty() && !normal.contains("**")) exact.getOrPut(normal) { ArrayList() }.add(route)
        else patterns.add(route)
    }

    private fun templateRegex(template: String): Regex {
        val token = Regex("\\{\\w+}|\\*\\*")
        val out = StringBuilder()
        var last = 0
        for (m in token.findAll(template)) {
            out.append(Regex.escape(template.substring(last, m.range.first)))
            out.append(if (m.value == "**") ".*" else "([^/]+?)")
            last = m.range.last + 1
        }
        out.append(Regex.escape(template.substring(last)))
        return Regex(out.toString())
    }

    fun get(template: String, handler: (Call) -> Reply) = on("GET", template, handler)
    fun post(template: String, handler: (Call) -> Reply) = on("POST", template, handler)
    fun any(template: String, handler: (Call) -> Reply) = on(null, template, handler)

    /** Every template in the table, for the report of answered paths. */
    fun templates(): List<String> = (exact.keys + patterns.map { it.template }).sorted()

    fun handle(request: RecordedRequest): MockResponse {
        val call = Call(request, state)
        val reply = try {
            val route = find(call)
            if (route == null) Reply(404, linkedMapOf("code" to 404, "success" to false, "msg" to "no such path: ${call.path}"))
            else route.handler(call)
        } catch (e: Unauthorized) {
            Reply(401, linkedMapOf("code" to 401, "success" to false, "msg" to "token invalid, please log in again"))
        } catch (e: Refused) {
            fail(e.code, e.message ?: "refused")
        } catch (e: Exception) {
            Reply(500, linkedMapOf("code" to 500, "success" to false, "msg" to (e.toString())))
        }
        reply.raw?.let { return it }
        return MockResponse()
            .setResponseCode(reply.status)
            .setHeader("Content-Type", "application/json;charset=UTF-8")
            .setBody(if (reply.body is String) reply.body else gson.toJson(reply.body))
    }

    private fun find(call: Call): Route? {
        exact[call.path]?.let { list -> list.firstOrNull { it.method == null || it.method == call.method }?.let { return it } }
        for (route in patterns) {
            if (route.method != null && route.method != call.method) continue
            val m = route.regex.matchEntire(call.path) ?: continue
            call.vars = route.names.zip(m.groupValues.drop(1)).toMap()
            return route
        }
        // A path sent under its other method (a GET the app declares as POST) is still answered.
        exact[call.path]?.firstOrNull()?.let { return it }
        return null
    }
}

/** Parses a JSON text the chat frames carry. */
@Suppress("UNCHECKED_CAST")
fun parseObject(text: String?): Map<String, Any?> =
    runCatching { JsonParser.parseString(text ?: "").let { gson.fromJson(it, Map::class.java) as Map<String, Any?> } }
        .getOrDefault(emptyMap())
