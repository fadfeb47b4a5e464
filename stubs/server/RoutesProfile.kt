// Stand-in for the platform's Google Authenticator keys: RFC 4648 base32 keys and the RFC 6238
// time-based codes (HMAC-SHA1, 30-second steps, 6 digits) the authenticator app shows for them.
package server

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object GoogleTotp {
    private const val ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"

    /** A 16-character base32 key made from [seed]. */
    fun newKey(seed: Long): String {
        val random = java.util.Random(seed)
        return (1..16).map { ALPHABET[random.nextInt(32)] }.joinToString("")
    }

    /** The six-digit code for [key] at [timeMillis]. */
    fun code(key: String, timeMillis: Long = System.currentTimeMillis()): String {
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(decode(key), "HmacSHA1")) }
        val step = timeMillis / 1000 / 30
        val hash = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(step).array())
        val offset = hash[hash.size - 1].toInt() and 0xf
        val binary = ((hash[offset].toInt() and 0x7f) shl 24) or ((hash[offset + 1].toInt() and 0xff) shl 16) or
            ((hash[offset + 2].toInt() and 0xff) shl 8) or (hash[offset + 3].toInt() and 0xff)
        return (binary % 1_000_000).toString().padStart(6, '0')
    }

    /** Whether [code] is the key's code now or one step before or after (clock drift). */
    fun matches(key: String, code: String?): Boolean {
        val now = System.currentTimeMillis()
        return key.isNotEmpty() && (-1..1).any { code(key, now + it * 30_000L) == code }
    }

    private fun decode(key: String): ByteArray {
        val out = java.io.ByteArrayOutputStream()
        var buffer = 0
        var bits = 0
        for (ch in key.uppercase()) {
            val v = ALPHABET.indexOf(ch)
            if (v < 0) continue
            buffer = (buffer shl 5) or v
            bits += 5
            if (bits >= 8) {
                out.write((buffer shr (bits - 8)) and 0xff)
                bits -= 8
            }
        }
        return out.toByteArray()
    }
}
