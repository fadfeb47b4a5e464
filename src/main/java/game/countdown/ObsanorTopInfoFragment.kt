/*
 * Binds lottery countdown state to a top info panel: timer states drive the countdown group or the
 * description text, round states write the formatted turn number, and a list's size becomes the
 * bet count. The game config looked up from the last game code is read on each timer update, and a
 * ban value of 1 overrides any timer state. The helper factories return lambdas that, when
 * invoked, fetch the activity-scoped LotteryViewModel or OddsQuotaViewModel or bind
 * FragmentObsanorTopInfoBinding, so nothing is created until a lambda runs.
 */
package game.countdown

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import androidx.viewbinding.ViewBinding

import fragment.BindingMode
import fragment.ViewBindingHelper

import app.constants.StringRes
import app.core.AppGlobals
import image.loadImage
import app.viewmodel.LotteryViewModel
import app.viewmodel.LotteryViewModel.RoundState
import app.viewmodel.LotteryViewModel.RoundState.CurrentRound
import app.viewmodel.LotteryViewModel.TimerState
import app.viewmodel.LotteryViewModel.TimerState.EndedTimerState
import app.viewmodel.LotteryViewModel.TimerState.RunningTimerState
import app.binding.FragmentObsanorTopInfoBinding
import odds.quota.OddsQuotaViewModel

import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffixWithNoFilter

class ObsanorTopInfoFragment  {



    private fun loadBetCountIcon(ivBetCount: ImageView?) {
        // Only the "ph" country theme uses the plain icon name; every other theme gets the skin
        // colour suffix appended.
        val betCountIconRes = if (AppGlobals.instance.getCountryTheme() == "ph"){
            "ic_bet_count"
        }else {
            "ic_bet_count".addSkinColorSuffixWithNoFilter()
        }

        // The non-null assertion throws if ivBetCount is null, so callers must pass an existing
        // view.
        ivBetCount!!.loadImage(
            url = OnlineResourceManager.staticObsanor(betCountIconRes),
        )

    }
    private fun collectState(event: TimerState, binding: FragmentObsanorTopInfoBinding) {
        val game = GameConfigManager.getGameDataByCode(GameConfigManager.getLastGameCode())
        // Branches are checked in order, so a banned game shows the banned text even while the
        // timer is running; a TimerState of neither subtype leaves the views unchanged.
        when {
            game?.ban==1 -> {
                binding.groupCountDown.visibility = View.GONE
                binding.tvDescription.visibility = View.VISIBLE
                binding.tvDescription.setText(StringRes.gameBanned)
            }
            event is EndedTimerState -> {
                binding.groupCountDown.visibility = View.GONE
                binding.tvDescription.visibility = View.VISIBLE
                binding.tvDescription.setText(StringRes.timerEnded)
                // The bet count is reset to "0" when the timer ends, and collectList sets it again
                // from the next list.
                binding.tvBetCount.text = "0"
            }
            event is RunningTimerState -> {
                binding.groupCountDown.visibility = View.VISIBLE
                binding.tvDescription.visibility = View.GONE
                // The hour field and its dots come from the passed binding
                if (event.time.size == 2){
                    binding.tvHour.visibility = View.GONE
                    binding.vDot3.visibility = View.GONE
                    binding.vDot4.visibility = View.GONE
                    binding.tvMinute.text = event.time[0]
                    binding.tvSecond.text = event.time[1]
                }else {
                    binding.tvHour.visibility = View.VISIBLE
                    binding.vDot3.visibility = View.VISIBLE
                    binding.vDot4.visibility = View.VISIBLE
                    binding.tvHour.text = event.time[0]
                    binding.tvMinute.text = event.time[1]
                    binding.tvSecond.text = event.time[2]
                }
            }
        }
    }
    private fun collectTurnState(state: RoundState, binding: FragmentObsanorTopInfoBinding) {
        when (state) {
            is CurrentRound -> {
                // The turn is formatted with the game id from the last game code's config; if no
                // config is found, the id passed is null.
                binding.tvTurnNum.text =
                    GameConfigManager.gameTurnNumFormatByHighLevel(state.turn, GameConfigManager.getGameDataByCode(GameConfigManager.getLastGameCode())?.gameId?.toInt())
                // onGameTimeChanged runs after the turn number is written, once for each
                // CurrentRound state.
                onGameTimeChanged()
            }
        }
    }

    private fun collectList(list: List<*>, binding: FragmentObsanorTopInfoBinding) {
        // Only the list's size is used, not its contents.
        binding.tvBetCount.text = list.size.toString()
    }
    private fun getCountDownViewModel(
        fragment: Fragment,
        factory: ViewModelProvider.Factory
    ): (Fragment) -> ViewModel {
        // requireActivity is called inside the lambda, so it throws if the fragment is not
        // attached when the lambda runs; scoping to the activity gives every caller with the same
        // activity the same instance, and the lambda's own Fragment argument is ignored.
        return { ViewModelProvider(fragment.requireActivity(), factory).get(LotteryViewModel::class.java) }
    }
    private fun getGroupViewModel(
        fragment: Fragment,
        factory: ViewModelProvider.Factory,
    ): (Fragment) -> ViewModel {
        return { ViewModelProvider(fragment.requireActivity(), factory).get(OddsQuotaViewModel::class.java) }
    }

    private fun Fragment.createBinding(
        parent: ViewGroup,
        attachToParent: Boolean,
        bindingMode: BindingMode
    ): (Fragment) -> ViewBinding {


        // The receiver fragment is captured, not the lambda's argument.
        return { ViewBindingHelper.bind(this, FragmentObsanorTopInfoBinding::class.java, parent, attachToParent, bindingMode) }
    }
}
