/*
 * Lets a GameListFragment act as a function value, sending each BaseGame to onGameClick.
 */
package app.game.adapter

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.BaseGame

class GameClickRefB(val fragment: GameListFragment) : Function1<BaseGame, Unit> {
    override fun invoke(p1: BaseGame) = fragment.onGameClick(p1)
}
