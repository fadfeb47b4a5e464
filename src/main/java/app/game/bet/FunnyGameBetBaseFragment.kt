package app.game.bet

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.AppViewModelFactory
import app.viewmodel.GameFunnyProcessViewModel
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.network.result.game_time.GameTimeOutput
import util.collectIn

/**
 * Base of the funny game's bet pages. NavFunnyGameActivity keeps at most one of them attached:
 * on each refresh it destroys and removes every instance of this class before adding a new page,
 * so the pages are built fresh (by reflection, from NavRoutes) and need a public no-arg
 * constructor. The page shows the current turn of the last game opened
 * (GameConfigManager.lastGameCode) as its title and counts down to that turn's draw; at the draw
 * it loads the next turn.
 */
open class FunnyGameBetBaseFragment : Fragment() {
    /** Set by the loading action while a refresh waits; the countdown's end clears it. */
    var isRefreshPending = false

    /** Whether the current turn takes bets (the game-change check runs only then). */
    var isBetOpen = false

    /** The current turn's time (its number and draw time) as last shown. */
    var gameTimeOutput: GameTimeOutput? = null

    /** The game's turn times and draws (GameFunnyProcessViewModel), kept for this page. */
    val processVM: GameFunnyProcessViewModel by lazy {
        ViewModelProvider(this, AppViewModelFactory.getInstance())[GameFunnyProcessViewModel::class.java]
    }

    /** Counts down to the current turn's draw. */
    lateinit var countDownTimerView: FunnyCountDownView

    private var titleView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        titleView = TextView(context).apply { id = R.id.tvFunnyTurn; gravity = Gravity.CENTER }
        countDownTimerView = FunnyCountDownView(context).apply {
            id = R.id.tvFunnyCountdown
            gravity = Gravity.CENTER
            onFinish = { refreshTimeAction() }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(titleView)
            addView(countDownTimerView)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        processVM.gameTimeState.collectIn(viewLifecycleOwner) { showGameTime(it) }
        processVM.getGameTime()
    }

    override fun onDestroyView() {
        countDownTimerView.stop()
        titleView = null
        super.onDestroyView()
    }

    /** Shows [output]'s turn and counts down to its draw; a null answer keeps what shows. */
    private fun showGameTime(output: GameTimeOutput?) {
        if (output == null) return
        gameTimeOutput = output
        isBetOpen = output.t?.turnNum != null
        countDownTimerView.setCountDownStartTime(output.t?.openTime ?: 0L)
        setTitleDateAction(output.t?.turnNum)
    }

    /** Shows [turnNum] as the page's title. */
    fun setTitleDateAction(turnNum: String?) {
        titleView?.text = turnNum.orEmpty()
    }

    /** Fetches the turn's time again (at the draw, the next turn's). */
    open fun refreshTimeAction() {
        processVM.getGameTime()
    }

    /** Resets the page when the selected game changed; a page with a game selector overrides it. */
    open fun checkGameChangedAction() {}
}
