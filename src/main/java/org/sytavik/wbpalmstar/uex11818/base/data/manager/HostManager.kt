/*
 * Saves and reads the host URL string under one fixed preference key, making a new
 * SharedPreferencesManager from the global app context on each call.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.manager

import app.core.AppGlobals

object HostManager {
    private lateinit var mSharedPreferencesManager: SharedPreferencesManager
    private const val mKeyHostData = "key-host-url"

    /**
     * 加载本地保存的域名
     */
    fun loadHostUrl(): String {
        // Rebuilt on every call, so either method can run first despite the lateinit field.
        mSharedPreferencesManager = SharedPreferencesManager(AppGlobals.context)
        return mSharedPreferencesManager.get(mKeyHostData, "")
    }

    /**
     * 保存域名到本地
     */
    fun saveHostUrl(jsonData: String) {
        mSharedPreferencesManager = SharedPreferencesManager(AppGlobals.context)
        mSharedPreferencesManager.put(mKeyHostData, jsonData)
    }
}
