package gamedialog

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput

/**
 * Shown by the Vietnamese lottery screen when its game is closed for betting (ban 1): it names the
 * game and lists the other playable games of the same category. Picking one makes it the last game
 * (the one the game screens open) and hands it to the listener; the host dismisses the dialog.
 */
class GameCateDialog : DialogFragment() {

    private var gameName: String = ""
    private var onGameSelected: ((NavGameInfoOutput.Game) -> Unit)? = null

    fun setGameName(name: String) {
        gameName = name
    }

    fun setOnGameSelectedListener(listener: (NavGameInfoOutput.Game) -> Unit) {
        onGameSelected = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val padding = dp(16)
        val list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        list.addView(TextView(context).apply {
            text = getString(R.string.nav_game_closed, gameName)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            gravity = Gravity.CENTER
        })
        val games = otherGames()
        if (games.isEmpty()) {
            list.addView(TextView(context).apply {
                text = getString(R.string.nav_no_other_game)
                gravity = Gravity.CENTER
                setPadding(0, padding, 0, 0)
            })
        }
        games.forEach { game ->
            list.addView(TextView(context).apply {
                text = game.name.orEmpty()
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                setPadding(0, padding / 2, 0, padding / 2)
                setOnClickListener {
                    GameConfigManager.setLastGameCode(game.code)
                    onGameSelected?.invoke(game)
                }
            })
        }
        return ScrollView(context).apply { addView(list) }
    }

    /** The playable, not banned games of the current game's category, the current one left out. */
    private fun otherGames(): List<NavGameInfoOutput.Game> {
        val current = GameConfigManager.getGameDataByCode(GameConfigManager.lastGameCode)
        return GameConfigManager.getNavGameInfoData()?.games.orEmpty().filter {
            it.code != current?.code && it.cateCode == current?.cateCode &&
                it.ban != 1 && GameConfigManager.isValidGame(it)
        }.sortedBy { it.sort ?: Int.MAX_VALUE }
    }

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()
}
