/*
 * Hashes the string's UTF-8 bytes with MD5 and returns the digest as lowercase hex.
 */
package app.coroutine

import java.security.MessageDigest

@OptIn(ExperimentalStdlibApi::class)
fun String.md5() = MessageDigest.getInstance("MD5").digest(toByteArray()).toHexString()
