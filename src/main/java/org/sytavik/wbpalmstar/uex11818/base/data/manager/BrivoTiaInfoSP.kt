/*
 * Keeps the points-mall delivery address, name and phone in a private SharedPreferences file named
 * by SP_NAME. Each instance opens that same file through the app-wide context. The getters turn a
 * missing value into an empty string. The setters write asynchronously with apply(), so a read
 * made right after a save sees the new value in memory.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.manager

import android.content.Context
import android.content.SharedPreferences
import app.core.AppGlobals

/**
 * 描述 积分兑换收获信息——sp管理类，便于持久化
 *
 */
class BrivoTiaInfoSP {
    private val sp: SharedPreferences = AppGlobals.context
        .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    companion object {
        private const val SP_NAME = "point_mall"
        private const val KEY_RECEIVE_ADDRESS = "receive_address"
        private const val KEY_RECEIVE_NAME = "receive_name"
        private const val KEY_RECEIVE_PHONE = "receive_phone"
    }

    fun getReceiveAddress(): String = sp.getString(KEY_RECEIVE_ADDRESS, "").orEmpty()
    fun getReceiveName(): String = sp.getString(KEY_RECEIVE_NAME, "") ?: ""
    fun getReceivePhone(): String = sp.getString(KEY_RECEIVE_PHONE, "") ?: ""

    fun saveReceiveAddress(address: String) {
        sp.edit().putString(KEY_RECEIVE_ADDRESS, address).apply()
    }

    fun saveReceiveName(name: String) {
        sp.edit().putString(KEY_RECEIVE_NAME, name).apply()
    }

    fun saveReceivePhone(phone: String) {
        sp.edit().putString(KEY_RECEIVE_PHONE, phone).apply()
    }

    /**
     * Wipes every key in the file, not only the three delivery fields.
     */
    fun clear() {
        sp.edit().clear().apply()
    }
}
