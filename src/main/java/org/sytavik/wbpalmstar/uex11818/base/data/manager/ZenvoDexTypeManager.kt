package org.sytavik.wbpalmstar.uex11818.base.data.manager

import android.content.Context

/** Keeps, per screen (its preferences key), the lobby layout the user last chose. */
object ZenvoDexTypeManager {

    /** The stored layout under [key]; NORMAL when none or an unknown one is stored. */
    fun zenvoDexType(context: Context, key: String): ZenvoDexType {
        val name = SharedPreferencesManager(context).get(key)
        return ZenvoDexType.entries.firstOrNull { it.name == name } ?: ZenvoDexType.NORMAL
    }
}
