package org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat

import java.security.MessageDigest

/** A request to join a chat group, with the group's password when it has one (sent as its MD5). */
class JoinGroupEntity {
    var password: String? = null

    /** Replaces the password by its MD5 hex digest; no password stays none. */
    fun md5Password() {
        val plain = password ?: return
        password = MessageDigest.getInstance("MD5").digest(plain.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }
}
