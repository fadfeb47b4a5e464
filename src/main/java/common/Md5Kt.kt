package common

import app.coroutine.md5 as md5Hex

/** The MD5 of [text], as lowercase hex (how passwords are sent). */
fun md5(text: String): String = text.md5Hex()
