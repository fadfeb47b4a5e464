package app.gameconfig

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import util.navigateTo

/**
 * The game lobby panel of a game screen: the playable games of each game category, to switch game
 * without leaving for the home screen. The close button asks the host to toggle the panel; the
 * host hears when the panel goes (its view is destroyed, e.g. popped from the back stack). A game
 * of the host's own kind reopens the host screen on it; any other game opens the lottery tab.
 */
class GameLobbyFragment : Fragment() {

    private var onToggle: (() -> Unit)? = null
    private var onDismiss: (() -> Unit)? = null

    fun setOnToggleListener(listener: () -> Unit) {
        onToggle = listener
    }

    fun setOnDismissListener(listener: () -> Unit) {
        onDismiss = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val padding = (16 * resources.displayMetrics.density).toInt()
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        content.addView(TextView(context).apply {
            text = getString(R.string.nav_lobby_close)
            gravity = Gravity.END
            setOnClickListener { onToggle?.invoke() }
        })
        GameConfigManager.getNavGameInfoData()?.gameCates.orEmpty().forEach { cate ->
            val games = GameConfigManager.createLotteryPageData(cate).mapNotNull { it.gameData }
            if (games.isEmpty()) return@forEach
            content.addView(TextView(context).apply {
                text = cate.gameCate.orEmpty()
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                setPadding(0, padding, 0, padding / 2)
            })
            games.forEach { game ->
                content.addView(TextView(context).apply {
                    text = game.name.orEmpty()
                    isSelected = game.code == GameConfigManager.lastGameCode
                    setPadding(padding, padding / 2, 0, padding / 2)
                    setOnClickListener { openGame(game) }
                })
            }
        }
        return ScrollView(context).apply { addView(content) }
    }

    private fun openGame(game: NavGameInfoOutput.Game) {
        val host = activity ?: return
        val current = GameConfigManager.getGameDataByCode(GameConfigManager.lastGameCode)
        GameConfigManager.setLastGameCode(game.code)
        host.finish()
        if (current != null && game.cateCode == current.cateCode) {
            host.startActivity(host.intent)
        } else {
            host.navigateTo(NavPage.Main.LotteryGame())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        onDismiss?.invoke()
    }
}
