package org.sytavik.wbpalmstar.uex11818.base.model.data.bet

/**
 * A game's play configuration, as read from its config file: the play categories. The bet view
 * models drop categories and plays from the list while they fill in the names and odds.
 */
abstract class GameConfigData {
    abstract val playCates: MutableList<out GamePlayCateData>
}
