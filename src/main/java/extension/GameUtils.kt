package extension

import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager

/** Display helpers for lottery games. */
object GameUtils {

    /**
     * The name of the play category [playCate] in the game category [cateCode], from the play
     * names the server gave for each category; the code itself when it has no name there.
     */
    fun formatPlayCate(cateCode: String?, playCate: String): String =
        GameConfigManager.getTransFormStringFromApi(playCate, cateCode)
}
