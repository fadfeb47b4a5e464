package org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat

/** A chat group's new name, password and members (besides the sender) as sent to the chat server. */
class UpdateGroupEntity {
    var name: String? = null
    var password: String? = null
    var userIds: List<String>? = null

    /** Replaces the password by its MD5 hex digest, as a new group's; no password stays none. */
    fun md5Password() {
        val plain = password ?: return
        password = java.security.MessageDigest.getInstance("MD5").digest(plain.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }
}
