package app.game.status

import org.sytavik.wbpalmstar.uex11818.base.data.enum_.SwitchStatus
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.BaseGame
import org.sytavik.wbpalmstar.uex11818.base.model.data.common.IGameCate

// Extension forms of GameStatusHelper for the entries of the home menu lists.

/** A menu entry's firm switch: a firm's as the game config has it; any other entry is CLOSE. */
fun IGameCate?.getFirmSwitchStatus(): SwitchStatus =
    GameStatusHelper.getFirmSwitchStatus(this as? ZenvoDexOutput.GameFirm)

/** A game's own switch: lottery game, firm or third-party game (see GameStatusHelper.getGameSwitchStatus). */
fun BaseGame?.getSwitchStatus(): SwitchStatus = GameStatusHelper.getGameSwitchStatus(this)
