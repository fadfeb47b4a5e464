package org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.SwitchStatus
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.ConfigOutput

/**
 * A first-level menu of the home page: the home page itself and the DZ lobby ([Main]), the game
 * categories ([GameMenu]), the entries that open a page or an action instead of a game list
 * ([Other]), and the three tabs of the bet records ([All], [Sport], [EGame]).
 *
 * [name] is the menu's name as the server's category codes spell it, upper case: a game
 * category's code is its name in lower case ("cp", "dz", "live", ...), see [valueOf]. The menus
 * without arguments are objects, so `==` and `is` both work on them; [Main.HOME], [Main.DZ_LOBBY]
 * and [GameMenu.GAME_FIRM] are made anew for each request (a home request may ask for a reset and
 * an animation), and each such request is its own value.
 *
 * Parcelable, so a menu can go in a fragment's arguments (the home pager's pages read theirs);
 * an object menu comes back from a parcel as that same object.
 */
sealed class HomeFirstLevelMenuCategory(val name: String) : Parcelable {

    /**
     * Whether the menu can be opened. A menu without a game platform of its own is always open;
     * the ones backed by one platform (live casino, firm menus) follow that platform's switch.
     */
    open fun status(): SwitchStatus = SwitchStatus.OPEN

    /** Set on a request to open this menu with the entry animation (the home button sets it). */
    @IgnoredOnParcel
    var runAnimation: Boolean = false

    override fun toString(): String = name

    sealed class Main(name: String) : HomeFirstLevelMenuCategory(name) {
        /**
         * The home page. [isReset] asks for the page to be shown from its start (the category bar
         * jumps instead of scrolling).
         */
        @Parcelize
        class HOME(val isReset: Boolean = false) : Main("HOME")

        /** The DZ (slots) lobby, opened on the platform [firmType]/[firmCode] when given. */
        @Parcelize
        class DZ_LOBBY(val firmType: String? = null, val firmCode: String? = null) : Main("DZ_LOBBY")
    }

    sealed class GameMenu(name: String) : HomeFirstLevelMenuCategory(name) {
        /** 彩票 lottery */
        @Parcelize
        object CP : GameMenu("CP")
        /** 热门 hot games */
        @Parcelize
        object HOT : GameMenu("HOT")
        /** 小游戏 mini games */
        @Parcelize
        object MINI : GameMenu("MINI")
        /** 电子 slots */
        @Parcelize
        object DZ : GameMenu("DZ")
        /** 捕鱼 fishing */
        @Parcelize
        object BY : GameMenu("BY")
        /** 体育 sports */
        @Parcelize
        object SP : GameMenu("SP")
        /** 棋牌 card games */
        @Parcelize
        object QP : GameMenu("QP")
        /** 电竞 e-sports */
        @Parcelize
        object DJ : GameMenu("DJ")
        @Parcelize
        object ESPORT : GameMenu("ESPORT")
        @Parcelize
        object CG : GameMenu("CG")
        /** 真人 live casino */
        @Parcelize
        object LIVE : GameMenu("LIVE")
        /** 我的最爱 the player's favourites */
        @Parcelize
        object FAVORITE : GameMenu("FAVORITE")
        /** A category the app has no menu of its own for. */
        @Parcelize
        object EMPTY : GameMenu("EMPTY")

        /** The casino lobby of the bottom bar's "ONSEXY" item, on its own platform. */
        @Parcelize
        object ONSEXY : GameMenu("ONSEXY") {
            /** The platform of this menu (the firm whose code is the menu's name), if configured. */
            val gameFirm: ZenvoDexOutput.GameFirm?
                get() = firmOf(name)

            override fun status(): SwitchStatus = switchOf(gameFirm)
        }

        /** The live gaming tables (video streams of the live casino) shown first on the home page. */
        @Parcelize
        object ON_LIVE : GameMenu("ON_LIVE") {
            /** The platform the tables belong to (the firm whose code is the menu's name), if configured. */
            val gameFirm: ZenvoDexOutput.GameFirm?
                get() = firmOf(name)

            /** The tables the app configuration lists now; empty when none. */
            val liveGamingTableList: List<ConfigOutput.CasinoLiveGamingTable>
                get() = AppConfigManager.appConfig.casinoLiveGamingTableList.orEmpty()

            override fun status(): SwitchStatus = switchOf(gameFirm)

            /** The streams start on their own when the configuration says "1". */
            fun isAutoPlay(): Boolean = AppConfigManager.appConfig.casinoLiveAutoPlayEnabled == "1"

            /** The menu is shown while there are tables and their platform is not closed. */
            fun isLiveGamingTableEnable(): Boolean =
                liveGamingTableList.isNotEmpty() && status() != SwitchStatus.CLOSE
        }

        /** A category that is one platform, [firmType]/[firmCode]. */
        @Parcelize
        class GAME_FIRM(val firmType: String? = null, val firmCode: String? = null) : GameMenu("GAME_FIRM") {
            override fun status(): SwitchStatus =
                switchOf(GameConfigManager.zenvoDexData?.gameFirmMap?.get(firmCode))
        }
    }

    sealed class Other(name: String) : HomeFirstLevelMenuCategory(name) {
        /** 更新 the app update */
        @Parcelize
        object VERSION : Other("VERSION")
        /** 优惠 promotions */
        @Parcelize
        object PROMOTION : Other("PROMOTION")
        /** 下载主播端 the streamer app download */
        @Parcelize
        object NAVIGATION_LIVE_DOWNLOAD : Other("NAVIGATION_LIVE_DOWNLOAD")
        /** 代理 the agent page */
        @Parcelize
        object AGENT : Other("AGENT")
        /** sponsorship and other tasks */
        @Parcelize
        object OTHER : Other("OTHER")
        /** 充值 deposit tasks */
        @Parcelize
        object RECHARGE : Other("RECHARGE")
        @Parcelize
        object XOAITV : Other("XOAITV")
        /** 更多 the "more" entry */
        @Parcelize
        object MORE : Other("MORE")
    }

    /** The bet-record tab of all games. */
    @Parcelize
    object All : HomeFirstLevelMenuCategory("ALL")

    /** The bet-record tab of sports. */
    @Parcelize
    object Sport : HomeFirstLevelMenuCategory("SPORT")

    /** The bet-record tab of e-sports. */
    @Parcelize
    object EGame : HomeFirstLevelMenuCategory("EGAME")

    companion object {
        private val byCode: List<HomeFirstLevelMenuCategory> by lazy {
            listOf(
                GameMenu.CP, GameMenu.HOT, GameMenu.MINI, GameMenu.DZ, GameMenu.BY, GameMenu.SP,
                GameMenu.QP, GameMenu.DJ, GameMenu.ESPORT, GameMenu.CG, GameMenu.LIVE, GameMenu.FAVORITE,
                GameMenu.ONSEXY, GameMenu.ON_LIVE,
                Other.VERSION, Other.PROMOTION, Other.NAVIGATION_LIVE_DOWNLOAD, Other.AGENT,
                Other.OTHER, Other.RECHARGE, Other.XOAITV, Other.MORE,
            )
        }

        /**
         * The menu of the server's category code [code], ignoring case ("dz" and "DZ" give
         * [GameMenu.DZ]); null for a null or unknown code.
         */
        fun valueOf(code: String?): HomeFirstLevelMenuCategory? =
            code?.let { byCode.firstOrNull { menu -> menu.name.equals(it, ignoreCase = true) } }

        /**
         * A platform's switch: closed unless it is turned on (open 1); then sysOpen 1 is open,
         * 2 is under maintenance and anything else closed. No platform is closed.
         */
        private fun switchOf(firm: ZenvoDexOutput.GameFirm?): SwitchStatus =
            if (firm?.open == 1) {
                when (firm.sysOpen) {
                    1 -> SwitchStatus.OPEN
                    2 -> SwitchStatus.MAINTENANCE
                    else -> SwitchStatus.CLOSE
                }
            } else {
                SwitchStatus.CLOSE
            }

        private fun firmOf(code: String): ZenvoDexOutput.GameFirm? =
            GameConfigManager.zenvoDexData?.gameFirmMap?.entries
                ?.firstOrNull { it.key.equals(code, ignoreCase = true) }?.value
    }
}
