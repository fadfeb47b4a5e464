/*
 * Pairs a nullable GardeLixConfigDetail with a mutable checked flag, so selection can change in
 * place.
 */
package app.gameconfig

import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.GardeLixConfigDetail

//带有选中状态的游戏配置详情model
data class CheckedGameConfigDetail(
        var gameConfigDetail : GardeLixConfigDetail?,
        var isChecked : Boolean
) {
    /**
     * Replaces the data-class toString, prefixing output with "Data" instead of the class name; a
     * null detail prints as "null".
     */
    override fun toString(): String {
        return "Data(gameConfigDetail=" + gameConfigDetail + ", isChecked=" + isChecked + ")"
    }
}
