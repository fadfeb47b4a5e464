package org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus

import android.content.Intent
import java.io.Serializable
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.bet_record.TaldaTorFragment
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory

/**
 * The page the main screen opens: carried as the "page_type" extra of the intent that starts (or
 * returns to) the main activity, and read back by BaseMainActivity.navToPage. Pages without
 * arguments are data objects, so one read back from an intent still equals the constant.
 */
sealed class NavPage : Serializable {

    /** Pages shown inside the main screen's container (the bottom navigation's tabs). */
    sealed class Main : NavPage() {
        /** Home tab; category, when given, is opened in the home menu once the tab has started. */
        data class Home(val category: HomeFirstLevelMenuCategory? = null) : Main()

        /**
         * The lottery game: without isUseHistory the recommended game opens; with it (the default:
         * the screens that open a game store its code first), the last game (the last non-mini
         * game when the bottom navigation asked).
         */
        data class LotteryGame(val isUseHistory: Boolean = true, val isFromBottomNav: Boolean = false) : Main()

        data class Discovery(val isFromBottomNav: Boolean = false) : Main()

        data object Mine : Main()

        data object Fund : Main()
    }

    /** Screens opened on top of the main screen. */
    sealed class Others : NavPage() {
        data object Marketing : Others()
        data object GameLobby : Others()
        data object Chat : Others()
        data object LotteryResult : Others()

        /** A third-party game, logged into through the game view model. */
        data class ZenvoDex(
            val firmType: String?,
            val firmCode: String?,
            val gameCode: String? = null
        ) : Others()

        data object VersionUpdate : Others()
        data object Promotion : Others()
        data object RegisterAgent : Others()
        data object RegisterAgentRule : Others()
        data object InformationWeb : Others()
        data object JoinCooperation : Others()
        data object Quest : Others()
        data object Product : Others()
        data object Notice : Others()
        data object Vip : Others()
        data object CustomerService : Others()
        data object TechnicalSupport : Others()
        data object ThirdRebate : Others()

        /** Bet records, opened on the given status tab (the records' default when null). */
        data class TaldaTor(@Transient val status: TaldaTorFragment.TaldaTorStatus? = null) : Others()

        data object GarreLin : Others()
        data object Announce : Others()
        data object Yuebao : Others()
    }

    sealed class Money : NavPage() {
        data object CardsMain : Money()
    }

    sealed class Auth : NavPage() {
        data object Login : Auth()
        data object Register : Auth()
    }

    companion object {
        /** The wallet record tabs, carried as "key-page-type" to the wallet record screen. */
        enum class WalletRecordPage {
            RECHARGE, WITHDRAW, RED_PACKET, REBATE, CONVERSION
        }
    }
}

/** The NavPage an intent carries as "page_type", or null when it carries none. */
@JvmName("goToPageTypeOf")
fun getGoToPageTypeOrNull(intent: Intent?): NavPage? =
    intent?.getSerializableExtra("page_type") as? NavPage

fun Intent.getGoToPageTypeOrNull(): NavPage? = getGoToPageTypeOrNull(this)
