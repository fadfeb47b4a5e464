package org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus

import org.sytavik.wbpalmstar.uex11818.base.network.result.game_time.GameTimeOutput

/** Posted when the current game's turn and draw times have been loaded again. */
class GameTimeRefreshEvent(val gameTimeOutput: GameTimeOutput)
