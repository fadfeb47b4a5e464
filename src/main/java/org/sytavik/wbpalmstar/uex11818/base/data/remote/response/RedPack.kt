package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

/** A red packet carried by a chat message; its id opens it. */
class RedPack : java.io.Serializable {
    var id: Long? = null
}
