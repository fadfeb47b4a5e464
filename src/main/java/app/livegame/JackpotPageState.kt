package app.livegame

import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.JackpotWinnerVOs

/** The live game's jackpot history panel: open (its list loaded) or shut. */
sealed class JackpotPageState {
    /**
     * [loaded]: the panel is open with its list; [animated]: it opens or shuts with an animation
     * (the list's expand and collapse take it).
     */
    data class Success(private val loaded: Boolean, private val animated: Boolean) : JackpotPageState() {
        fun isLoaded() = loaded
        fun jackpotList() = animated
    }
}

/** The jackpot winners of the day the history panel shows. */
sealed class JackpotState {
    /** No winner that day (or the list could not be fetched). */
    object EmptyJackpotState : JackpotState()

    data class LoadedJackpotState(val lotteryData: List<JackpotWinnerVOs>) : JackpotState()
}
