package icons

import android.content.Context
import app.coroutine.ResourceUtils

/** The art of the mini games: a game's tab icon is the mipmap named after its code. */
object DiceImageResolver {
    /** The icon `ic_mini_game_<code>`, or null when the game has no code or the app no such icon. */
    fun miniGameIcon(context: Context, code: String?): Int? =
        code?.let { ResourceUtils.getResourceId(context, "mipmap", "ic_mini_game_${it.lowercase()}") }?.takeIf { it != 0 }
}
