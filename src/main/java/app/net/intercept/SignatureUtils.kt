/*
 * Builds the two signing headers for a request. x-key is five random letters or digits followed by
 * the Base64 of the server-adjusted timestamp. xc-tk is an MD5 over the URL path, that timestamp
 * with its last three digits appended, and a key unpacked from an embedded string.
 */
package app.net.intercept

import app.coroutine.md5
import java.util.Base64
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager

object SignatureUtils {

    fun randomString(length: Int): String {
        val chars = ('A'..'Z') + ('a'..'z') + ('0'..'9')
        return (1..length).map { chars.random() }.joinToString("")
    }

    fun buildSignHeaders(url: String): Pair<String, String> {
        val timestamp = System.currentTimeMillis() - AppConfigManager.diffTimeWithServer
        val randomPrefix = randomString(5)
        val timestampBase64 = Base64.getEncoder().encodeToString(timestamp.toString().toByteArray())
        val xKey = randomPrefix + timestampBase64
        val encoded = "FKGCCZWVbZXx4NX05aCE2LXNedmpr"
        val decodedKey = Base64.getDecoder().decode(encoded.drop(5))
        val plainKey = String(decodedKey).dropLast(3)
        val hashKey = timestamp.toString().takeLast(3)

        val path = extractPath(url)
        val stringToHash = "$path&$timestamp$hashKey&$plainKey"
        val xcTk = stringToHash.md5()

        return Pair(xKey, xcTk)
    }

    fun extractPath(fullPath: String): String {
        val regex = Regex("(?:https?://[^/]+)(/[^?]+)(?:\\?.*)?")
        return regex.find(fullPath)?.groups?.get(1)?.value ?: fullPath
    }

}
