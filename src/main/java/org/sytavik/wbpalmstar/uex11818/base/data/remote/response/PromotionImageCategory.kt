package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

/** A promotion category tab: its id, its name and the path of its icon. */
class PromotionImageCategory() {
    /** A category made by the app (the list's "all" entry), shown as [name]. */
    constructor(name: String?) : this() {
        typeName = name
    }

    var id: Long? = null
    var typeName: String? = null
    var iconPath: String? = null
}
