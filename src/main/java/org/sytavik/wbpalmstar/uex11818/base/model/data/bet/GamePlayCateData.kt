package org.sytavik.wbpalmstar.uex11818.base.model.data.bet

/**
 * A play category of a game's configuration: its plays, the id that names it (also the key of its
 * translated name), whether it is the jackpot category, and the display name the bet view model
 * fills in.
 */
abstract class GamePlayCateData {
    abstract val plays: MutableList<out GamePlayData>

    abstract var uniqueId: String

    abstract var showJackpot: Boolean

    @Transient
    var name: String = ""
}
