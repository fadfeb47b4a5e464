/*
 * Copies each category entry into GameConfigManager.realCateInfo, keyed by realCateCode.
 */
package app.viewmodel

import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RealCateInfoOutput

/**
 * @description 对游戏配置设置本地属性
 */
class RealCateInfoStore : suspend (RealCateInfoOutput) -> Unit {
    override suspend fun invoke(output: RealCateInfoOutput) {
        // A null list stores nothing; a repeated code overwrites the earlier entry's map.
        output.t?.forEach {
            GameConfigManager.realCateInfo[it.realCateCode] = it.playNameMap
        }
    }
}
