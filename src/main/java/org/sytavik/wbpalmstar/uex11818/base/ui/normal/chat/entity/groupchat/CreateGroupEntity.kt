package org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat

/** A new chat group as sent to the chat server: its name, optional password and first members. */
class CreateGroupEntity {
    var name: String? = null
    var password: String? = null
    var userIds: List<String>? = null

    /** Replaces the password by its MD5 hex digest; no password stays none. */
    fun md5Password() {
        val plain = password ?: return
        password = java.security.MessageDigest.getInstance("MD5").digest(plain.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }
}
