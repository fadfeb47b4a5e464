package game

import app.game.status.GameStatusHelper
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.SwitchStatus
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.BaseGame

/** True when the game's switch, as the loaded game config gives it, is closed. */
fun isGameUnavailable(game: BaseGame?): Boolean =
    GameStatusHelper.getGameSwitchStatus(game) == SwitchStatus.CLOSE
