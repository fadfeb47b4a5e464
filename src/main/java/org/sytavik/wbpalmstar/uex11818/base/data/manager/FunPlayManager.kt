/*
 * Converts play and category names between API codes and the per-game display strings from
 * GameConfigManager.getTransFormStringFromApi, and sorts bet options. Each converter maps a
 * matching value to its counterpart and returns any other value unchanged, so paired functions
 * undo each other for the known values.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.manager

import android.content.Context

object FunPlayManager {
    /**
     * 趣味投注使用对应的排序方法
     */
    fun funBetSorted(context: Context, set: Set<String>, gameCateCode: String?): List<String> {
        // The translated LON, NHO, LE and CHAN names get keys -4 to -1, and other entries are
        // parsed as Int, or null when not numeric. compareValues puts null first, so {"10", "3",
        // CHAN name, "x"} sorts to x, CHAN name, 3, 10.
        return set.sortedWith(Comparator { t1, t2 ->
            var a: Int? = null
            when (t1) {
                // Branches are tried from the top, and every comparison looks up each translation
                // again.
                GameConfigManager.getTransFormStringFromApi("LON", gameCateCode) -> a = -4
                GameConfigManager.getTransFormStringFromApi("NHO", gameCateCode) -> a = -3
                GameConfigManager.getTransFormStringFromApi("LE", gameCateCode) -> a = -2
                GameConfigManager.getTransFormStringFromApi("CHAN", gameCateCode) -> a = -1
                else -> {
                    a = t1.toIntOrNull()
                }
            }
            var b:Int? = null
            when(t2){
                GameConfigManager.getTransFormStringFromApi("LON", gameCateCode) -> b = -4
                GameConfigManager.getTransFormStringFromApi("NHO", gameCateCode) -> b =-3
                GameConfigManager.getTransFormStringFromApi("LE", gameCateCode) -> b = -2
                GameConfigManager.getTransFormStringFromApi("CHAN", gameCateCode) -> b = -1
                else -> b = t2.toIntOrNull()
            }
            compareValues(a, b)
        })
    }

    /**
     * 获取api规定的玩法，和前端的不同
     */
    fun getCateCode(old: String?, gameCateCode: String?): String ?{
        // Only the translated DXDS and SUM names change, to GDL2S and GDL2STGT.
        var cateCode = old
        when (old) {
            GameConfigManager.getTransFormStringFromApi("DXDS", gameCateCode) -> {
                cateCode = "GDL2S"
            }
            GameConfigManager.getTransFormStringFromApi("SUM", gameCateCode) -> {
                cateCode = "GDL2STGT"
            }
        }
        return cateCode
    }

    fun getCateName(cateCode: String?, gameCateCode: String?): String? {
        // The inverse of getCateCode: the two API codes become their translated names again.
        var name = cateCode
        when (cateCode) {
            "GDL2S" -> name = GameConfigManager.getTransFormStringFromApi("DXDS", gameCateCode)
            "GDL2STGT" -> name = GameConfigManager.getTransFormStringFromApi("SUM", gameCateCode)
        }
        return name
    }

    fun getPlayCode(playName: String?, gameCateCode: String?): String? {
        // Maps a translated play name back to one of the four codes.
        var code = playName
        when (code) {
            GameConfigManager.getTransFormStringFromApi("LON", gameCateCode)   -> code = "LON"
            GameConfigManager.getTransFormStringFromApi("NHO", gameCateCode)  -> code = "NHO"
            GameConfigManager.getTransFormStringFromApi("LE", gameCateCode) -> code = "LE"
            GameConfigManager.getTransFormStringFromApi("CHAN", gameCateCode) -> code = "CHAN"
        }
        return code
    }

    fun getPlayName(playCode: String?, gameCateCode: String?): String? {
        var name = playCode
        when (name) {
            "LON" -> name = GameConfigManager.getTransFormStringFromApi("LON", gameCateCode)
            "NHO" -> name = GameConfigManager.getTransFormStringFromApi("NHO", gameCateCode)
            "LE" -> name = GameConfigManager.getTransFormStringFromApi("LE", gameCateCode)
            "CHAN" -> name = GameConfigManager.getTransFormStringFromApi("CHAN", gameCateCode)
        }
        return name
    }

}
