package app.game.status

import org.sytavik.wbpalmstar.uex11818.base.data.enum_.SwitchStatus
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput

// Extension forms of GameStatusHelper under the names the home game lists call them.

/** Whether the game's firm is missing from the game config or not switched open there. */
fun ZenvoDexOutput.ThirdDict?.isDictSysClosed(): Boolean = GameStatusHelper.isDictSysClosed(this)

/** Whether the firm is one the platform officially recommends (shown first in the home lists). */
fun ZenvoDexOutput.GameFirm?.isFirmFeatured(): Boolean = GameStatusHelper.isOfficialRecommended(this)

/** Whether the game's firm is switched to maintenance in the loaded game config. */
fun GameStatusHelper.isUnderMaintenance(dict: ZenvoDexOutput.ThirdDict?): Boolean =
    getDictSwitchStatus(dict) == SwitchStatus.MAINTENANCE
