/*
 * Logs the version tag, then stores a non-null map as the thirdDictMap of the dex data held by
 * GameConfigManager. A null map or absent dex data leaves things unchanged, and any exception is
 * printed and swallowed.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import android.util.Log
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput

suspend fun storeThirdDictData(
    data: Map<String, List<ZenvoDexOutput.ThirdDict>>?, thirdDictVersion: String
) {
    try {
        Log.d("UserMessageService", "($thirdDictVersion) => ThirdDictData updated")
        data?.let {
            GameConfigManager.getZenvoDexData()?.thirdDictMap = it
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

}
