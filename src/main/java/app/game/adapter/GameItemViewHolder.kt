/*
 * A view holder with no members of its own; it passes item and v, in swapped order, to
 * BaseGameViewHolder.
 */
package app.game.adapter

import android.view.View
import android.view.ViewGroup

class GameItemViewHolder(v :ViewGroup,item :View) : BaseGameViewHolder(item,v) {

}
