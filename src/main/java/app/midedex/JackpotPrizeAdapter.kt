package app.midedex

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.core.AppGlobals
import app.core.NavRoutes
import org.sytavik.wbpalmstar.uex11818.base.data.manager.ZenvoDexTypeManager

/**
 * The electronic-games (DZ) lobby of one game firm, which HomeFragment lays over the home content
 * when the DZ_LOBBY category is chosen (its class name is the tag and back-stack name there).
 */
object JackpotPrizeAdapter {

    /**
     * The routed DZ category page (NavRoutes.getHomeDzCatecoryFragment, built by reflection, so
     * it needs a public no-argument constructor) opened on [firmCode], with the home
     * third-game-type key and without its own menu, as the home game list opens it.
     */
    fun newInstance(firmCode: String?): Fragment =
        (NavRoutes.getHomeDzCatecoryFragment().getConstructor().newInstance() as Fragment).apply {
            arguments = bundleOf(
                "firm_code" to firmCode.orEmpty(),
                "third_game_type" to ZenvoDexTypeManager.zenvoDexType(AppGlobals.context, "sp_third_game_type_home"),
                "sp_key" to "sp_third_game_type_home",
                "is_show_menu" to false
            )
        }
}
