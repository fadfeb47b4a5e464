/*
 * Works out whether game firms, third-party dicts and navigation games are hot, recommended,
 * certified, closed, open or in maintenance. Badge checks read Int flags on the passed object,
 * where 1 means set. Closed and switch checks take only the item's firm code or game id and read
 * the flags from the config cached in GameConfigManager, so a missing cache or an unmatched key
 * counts as closed.
 */
package app.game.status

import app.core.NavRoutes
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.SwitchStatus
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.BaseGame
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput

object GameStatusHelper {

    /**
     * Hot and official recommend exclude each other while NavRoutes.isAutoRefreshEnabled() is
     * true: hot=1 with officialRecommend=1 gives true only when it returns false.
     */
    fun isHotFirm(firm: ZenvoDexOutput.GameFirm?): Boolean =
        firm?.hot == 1 && (firm.officialRecommend != 1 || !(NavRoutes.isAutoRefreshEnabled()))

    fun isHotGame(game: NavGameInfoOutput.Game?): Boolean =
        game?.hot == 1

    /**
     * sysOpen 2 also counts as closed here, though the switch-status methods report it as
     * MAINTENANCE.
     */
    fun isFirmSysClosed(firm: ZenvoDexOutput.GameFirm?): Boolean {
        val configFirm = GameConfigManager.zenvoDexData?.gameFirmMap?.get(firm?.firmCode)
        return configFirm == null || configFirm.sysOpen != 1
    }

    fun isDictSysClosed(dict: ZenvoDexOutput.ThirdDict?): Boolean {
        val configFirm = GameConfigManager.zenvoDexData?.gameFirmMap?.get(dict?.firmCode)
        return configFirm == null || configFirm.sysOpen != 1
    }

    fun isGameSysClosed(game: NavGameInfoOutput.Game?): Boolean {
        // Searches the cached game list by gameId and takes the first match.
        val configGame = GameConfigManager.navGameInfoData?.games?.find { it.gameId == game?.gameId }
        return configGame == null || configGame.sysOpen != 1
    }

    fun isCertified(firm: ZenvoDexOutput.GameFirm?): Boolean =
        firm?.certificate == 1

    /**
     * True only in the case that isHotFirm rules out.
     */
    fun isOfficialRecommended(firm: ZenvoDexOutput.GameFirm?): Boolean =
        firm?.officialRecommend == 1 && (NavRoutes.isAutoRefreshEnabled())

    // status looked up by firm code
    fun getSwitchStatusByCode(code: String?): SwitchStatus {
        val configFirm = GameConfigManager.zenvoDexData?.gameFirmMap?.get(code)

        // open must be 1 before sysOpen is read: open=1 with sysOpen=2 gives MAINTENANCE, while
        // open=0 with sysOpen=1 gives CLOSE.
        return if (configFirm?.open == 1) {
            when (configFirm.sysOpen) {
                1 -> SwitchStatus.OPEN
                2 -> SwitchStatus.MAINTENANCE
                else -> SwitchStatus.CLOSE
            }
        } else {
            SwitchStatus.CLOSE
        }
    }

    /**
     * Uses the same lookup and mapping as getSwitchStatusByCode, keyed by the firm's firmCode.
     */
    fun getFirmSwitchStatus(firm: ZenvoDexOutput.GameFirm?): SwitchStatus {
        val configFirm = GameConfigManager.zenvoDexData?.gameFirmMap?.get(firm?.firmCode)

        return if (configFirm?.open == 1) {
            when (configFirm.sysOpen) {
                1 -> SwitchStatus.OPEN
                2 -> SwitchStatus.MAINTENANCE
                else -> SwitchStatus.CLOSE
            }
        } else {
            SwitchStatus.CLOSE
        }
    }

    /**
     * Dicts are resolved through their firm's entry, so a dict shares its firm's status.
     */
    fun getDictSwitchStatus(dict: ZenvoDexOutput.ThirdDict?): SwitchStatus {
        val configFirm = GameConfigManager.zenvoDexData?.gameFirmMap?.get(dict?.firmCode)

        return if (configFirm?.open == 1) {
            when (configFirm.sysOpen) {
                1 -> SwitchStatus.OPEN
                2 -> SwitchStatus.MAINTENANCE
                else -> SwitchStatus.CLOSE
            }
        } else {
            SwitchStatus.CLOSE
        }
    }

    /**
     * Dispatches on runtime type; null or any other BaseGame subtype gives CLOSE.
     */
    fun getGameSwitchStatus(game: BaseGame?): SwitchStatus =
        when (game) {
            is NavGameInfoOutput.Game -> getNavGameSwitchStatus(game) // 导航接口
            is ZenvoDexOutput.GameFirm -> getFirmSwitchStatus(game) // 第三方接口
            is ZenvoDexOutput.ThirdDict -> getDictSwitchStatus(game) // 第三方接口
            else -> SwitchStatus.CLOSE
        }

    fun getNavGameSwitchStatus(game: NavGameInfoOutput.Game?): SwitchStatus {
        // Follows the same open/sysOpen mapping as the firm methods, but reads the navigation game
        // list.
        val navGame = GameConfigManager.navGameInfoData?.games?.find { it.gameId == game?.gameId }

        return if (navGame?.open == 1) {
            when (navGame.sysOpen) {
                1 -> SwitchStatus.OPEN
                2 -> SwitchStatus.MAINTENANCE
                else -> SwitchStatus.CLOSE
            }
        } else {
            SwitchStatus.CLOSE
        }
    }
}
