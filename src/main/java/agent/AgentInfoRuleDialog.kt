/*
 * Shows a dialog that lists which games earn agent commission, grouped by game category. When the
 * binding is created, the layout is adjusted, then the plan result is collected and a plan request
 * is started. On success, each commission entry is sorted by its category code: named categories
 * are added to their own text buffer, and the rest are looked up as lottery games by id. Each
 * non-empty group then becomes a title/names row added in code to the lottery or other-games
 * container. All this state lives in the dialog instance and is only added to, never cleared.
 */
package agent

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.R
import app.binding.DialogAgentInfoRuleBinding
import app.compat.DrawableCompatUtils
import app.core.AppGlobals
import app.coroutine.launch
import app.coroutine.setMargins
import delegate.FragmentPropertyDelegate
import display.screenDensity
import app.util.gone
import app.util.visible
import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel
import fragment.BaseBindingDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity.CommissionGameProductEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity.MemberAgentQueryPlanOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory.GameMenu
import kotlin.math.roundToInt

class AgentInfoRuleDialog : BaseBindingDialogFragment<DialogAgentInfoRuleBinding>() {

    override val binding: DialogAgentInfoRuleBinding by FragmentPropertyDelegate {
        ViewBindingHelper.createBinding(this, DialogAgentInfoRuleBinding::class.java, null, false, BindingMode.INFLATE)
    }
    private val viewModel: AgentViewModel by FragmentPropertyDelegate {
        ViewModelProvider(this, AppViewModelFactory.getInstance()).get(AgentViewModel::class.java)
    }
    private val mainViewModel: MainViewModel by FragmentPropertyDelegate {
        ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
    }

    /**
     * Read from GameConfigManager on first use, which happens in the first indexLotteryGame call,
     * and kept for the dialog's lifetime.
     */
    private val gameCates: List<NavGameInfoOutput.GameCate> by lazy { GameConfigManager.allLotteryGameData }
    /**
     * Lottery category name mapped to the game names found in it; a null key is never written
     * because the put is skipped when cateName is null.
     */
    private val gameNamesByCate = HashMap<String?, MutableList<String>>()

    /**
     * Each buffer collects firm names as "name, " entries; removeTrailingSeparator drops the final
     * separator when the row is rendered.
     */
    private val dzNames = StringBuffer()
    private val cgNames = StringBuffer()
    private val liveNames = StringBuffer()
    private val spNames = StringBuffer()
    private val byNames = StringBuffer()
    private val djNames = StringBuffer()
    private val qpNames = StringBuffer()
    private val esportNames = StringBuffer()

    private val kcpNames = StringBuffer()
    private val tykcpNames = StringBuffer()

    /**
     * Layout runs first so that the containers have their margins before observeAgentPlan adds
     * rows to them.
     */
    override fun DialogAgentInfoRuleBinding.onBindingCreated() {
        applyLayout(this)
        observeAgentPlan()
    }

    private fun applyLayout(binding: DialogAgentInfoRuleBinding) {
        // Margins are given in dp and converted here, so spacing scales with screen density.
        binding.root.setMargins(0, 47.dpToPx(), 0, 47.dpToPx())
        binding.tvCommissionRule.setMargins(0, 20.dpToPx(), 0, 0)
        binding.tvCommissionGame.setMargins(12.dpToPx(), 24.dpToPx(), 0, 0)

        binding.tvLotteryGame.setMargins(12.dpToPx(), 8.dpToPx(), 12.dpToPx(), 0)
        binding.lnLotterGameTop.setMargins(12.dpToPx(), 8.dpToPx(), 12.dpToPx(), 0)
        // The negative top margin moves the container up by one dp so it overlaps the header row
        // above it.
        binding.lnLotterGame.setMargins(12.dpToPx(), (-1).dpToPx(), 12.dpToPx(), 0)
        binding.tvOtherGame.setMargins(12.dpToPx(), 8.dpToPx(), 12.dpToPx(), 0)
        binding.lnOtherGameTop.setMargins(12.dpToPx(), 8.dpToPx(), 12.dpToPx(), 0)
        binding.lnOtherGame.setMargins(12.dpToPx(), (-1).dpToPx(), 12.dpToPx(), 0)

        binding.tvClose.height = 44.dpToPx()
        // cancel() is the only dismissal path besides back, because onStart turns off
        // cancel-on-touch-outside.
        binding.tvClose.setOnClickListener { dialog?.cancel() }

        if (AppGlobals.getCountryTheme() == "ph") {
            binding.lnLotterGameTop.setBackgroundResource(R.drawable.shape_pn_addr_bg9)
            binding.lnOtherGameTop.setBackgroundResource(R.drawable.shape_pn_addr_bg9)
            binding.ivCloud.visible()
        }
    }

    private fun observeAgentPlan() {
        // The collector is attached before requestPlan is called, and every emission goes through
        // this when; any emission not listed falls to else and is ignored.
        viewModel.planFlow().launch(this) { result ->
            when (result) {
                is RepoApiResult.Loading -> mainViewModel.setLoading(true)
                is RepoApiResult.Success -> {
                    mainViewModel.setLoading(false)
                    val data: MemberAgentQueryPlanOutput? = result.data
                    // Entries are classified in list order, so names appear in each row in the
                    // order the server returned them.
                    data?.t?.commissionGameProductList?.forEachIndexed { _, entity ->
                        classifyCommissionGame(entity)
                    }
                    // Called once per Success after classification, so each row reflects every
                    // entry of that result.
                    renderGameSections()
                }
                is RepoApiResult.Error -> mainViewModel.setLoading(false)
                else -> Unit
            }
        }
        viewModel.requestPlan()
    }

    private fun renderGameSections() {
        // Lottery rows follow HashMap iteration order, so the category order is not fixed; names
        // within a category are joined with a comma and line break.
        if (gameNamesByCate.isNotEmpty()) {
            binding.lnLotterGame.run {
                gameNamesByCate.forEach { (cate, games) ->
                    addGameRow(cate.toString(), games.joinToString(",\n"), this)
                }
            }
        } else {
            // With no lottery games, both the lottery title and its header row are hidden instead
            // of showing an empty table.
            binding.tvLotteryGame.gone()
            binding.lnLotterGameTop.gone()
        }
        // The other-game rows are added in this fixed order, and a category with no names gets no
        // row.
        if (dzNames.isNotEmpty()) {
            binding.lnOtherGame.run { addGameRow(getString(R.string.hs_toctian_5630_text), dzNames.toString().removeTrailingSeparator(), this) }
        }
        if (cgNames.isNotEmpty()) {
            binding.lnOtherGame.run { addGameRow("CG", cgNames.toString().removeTrailingSeparator(), this) }
        }
        if (liveNames.isNotEmpty()) {
            binding.lnOtherGame.run { addGameRow(getString(R.string.hs_9web_3375_text), liveNames.toString().removeTrailingSeparator(), this) }
        }
        if (spNames.isNotEmpty()) {
            binding.lnOtherGame.run { addGameRow(getString(R.string.hs_666_4368_text), spNames.toString().removeTrailingSeparator(), this) }
        }
        if (byNames.isNotEmpty()) {
            binding.lnOtherGame.run { addGameRow(getString(R.string.hs_hjy_4375_text), byNames.toString().removeTrailingSeparator(), this) }
        }
        if (djNames.isNotEmpty()) {
            binding.lnOtherGame.run { addGameRow(getString(R.string.hs_tjc_5909_text), djNames.toString().removeTrailingSeparator(), this) }
        }
        if (qpNames.isNotEmpty()) {
            binding.lnOtherGame.run { addGameRow(getString(R.string.hs_qp_3561_text), qpNames.toString().removeTrailingSeparator(), this) }
        }
        if (esportNames.isNotEmpty()) {
            binding.lnOtherGame.run { addGameRow(getString(R.string.hs_lj_3238_text), esportNames.toString().removeTrailingSeparator(), this) }
        }
        if (kcpNames.isNotEmpty()) {
            binding.lnOtherGame.run { addGameRow(getString(R.string.hs_kcp_3811_text), kcpNames.toString().removeTrailingSeparator(), this) }
        }
        if (tykcpNames.isNotEmpty()) {
            binding.lnOtherGame.run { addGameRow(getString(R.string.hs_tykcp_5910_text), tykcpNames.toString().removeTrailingSeparator(), this) }
        }
    }

    private fun classifyCommissionGame(entity: CommissionGameProductEntity) {
        when (entity.cateCode) {
            // CP entries are skipped here; lottery games are only reached through the else branch
            // by their lottoGameId.
            GameMenu.CP.name -> Unit
            GameMenu.DZ.name -> {
                dzNames.append(entity.firmShowName).append(", ")
            }
            GameMenu.CG.name -> {
                cgNames.append(entity.firmShowName).append(", ")
            }
            GameMenu.LIVE.name -> {
                liveNames.append(entity.firmShowName).append(", ")
            }
            GameMenu.SP.name -> {
                spNames.append(entity.firmShowName).append(", ")
            }
            GameMenu.BY.name -> {
                byNames.append(entity.firmShowName).append(", ")
            }
            GameMenu.DJ.name -> {
                djNames.append(entity.firmShowName).append(", ")
            }
            GameMenu.QP.name -> {
                qpNames.append(entity.firmShowName).append(", ")
            }
            GameMenu.ESPORT.name -> {
                esportNames.append(entity.firmShowName).append(", ")
            }
            else -> {
                // Any code that is not one of the listed names, including a null cateCode, is
                // treated as a lottery game id.
                indexLotteryGame(entity.lottoGameId)
            }
        }
    }

    fun indexLotteryGame(lottoGameId: String?) {
        // The first category with a matching gameId wins; the return exits the whole function, so
        // one id adds at most one name.
        gameCates.forEach { cate ->
            cate.games.firstOrNull { it.gameId == lottoGameId?.toLong() }?.let { game ->
                // An absent or empty list for the category is replaced by a fresh one
                val names = gameNamesByCate[game.cateName].takeUnless { it.isNullOrEmpty() } ?: ArrayList()
                // Example: two ids from category "X" named A and B give gameNamesByCate["X"] = [A,
                // B], because the second lookup reuses the non-empty list.
                game.name?.let(names::add)
                // With a null cateName the name is added to a list that is never stored, so the
                // game is dropped.
                game.cateName?.let { gameNamesByCate[it] = names }
                return
            }
        }
    }

    /**
     * Drops exactly two characters, the trailing ", " that every append leaves; for example "A, B,
     * " becomes "A, B".
     */
    private fun String.removeTrailingSeparator(): String {
        return if (isNotEmpty()) dropLast(2) else this
    }

    private fun addGameRow(title: String, names: String, layout: LinearLayout) {
        // Builds one horizontal table row from three children: the title cell, a one-pixel-wide
        // divider and the names cell.
        val itemLayout = LinearLayout(context).run {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            background = this@AgentInfoRuleDialog.context?.let {
                DrawableCompatUtils.getDrawable(it, R.drawable.shape_pn_addr_rmk)
            }
            orientation = LinearLayout.HORIZONTAL
            // The row is moved up one dp so that its border overlaps the border of the row above
            // instead of doubling it.
            setMargins(0, (-1).dpToPx(), 0, 0)
            this
        }

        TextView(context).apply {
            // Zero width with weights splits the row's width between the title cell and the names
            // cell in proportion to their weights.
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f)
            text = title
            setTextColor(Color.parseColor("#181E2A"))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, this@AgentInfoRuleDialog.resources.getDimension(R.dimen.agent_rule_text_size))
            setMargins(10.dpToPx(), 10.dpToPx(), 0, 10.dpToPx())
            itemLayout.addView(this)
        }

        View(context).run {
            // The divider is 1dp wide and fills the row height, so it stretches to match whichever
            // cell wraps to more lines.
            layoutParams = LinearLayout.LayoutParams(1.dpToPx(), ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundColor(Color.parseColor("#ECECEC"))
            itemLayout.addView(this)
        }

        TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.9081633f)
            text = names
            setTextColor(Color.parseColor("#3E4558"))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, this@AgentInfoRuleDialog.resources.getDimension(R.dimen.agent_rule_text_size))
            setMargins(10.dpToPx(), 10.dpToPx(), 0, 10.dpToPx())
            itemLayout.addView(this)
        }

        // The finished row is appended last, so rows stack in call order inside the given
        // container.
        layout.addView(itemLayout)
    }

    override fun onStart() {
        super.onStart()
        // Window settings are applied after super.onStart, when the dialog and its window are
        // available; until then each call is skipped through the null-safe chain.
        dialog?.window?.setDimAmount(0.6f)
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        dialog?.setCanceledOnTouchOutside(false)
        // Makes the dialog window fill the screen in both directions; the 47dp top and bottom
        // margins on the root give the visible inset.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    // Converts dp to whole pixels; a positive size below one pixel still takes one pixel.
    private fun Number.dpToPx(): Int {
        // Negative input is not clamped: -1 at density 3.0 gives -3 px, which keeps the one-dp
        // overlap margins working.
        val px = toFloat() * screenDensity()
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }
}
