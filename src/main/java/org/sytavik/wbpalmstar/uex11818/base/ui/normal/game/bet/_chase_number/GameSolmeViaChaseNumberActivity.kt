package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._chase_number

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.base2.AppBaseActivity
import app.util.formatAmount
import app.viewmodel.AppViewModelFactory
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GardeLixManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PlayManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.vietnam.ChaseBetAddInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.vietnam.ChaseBets
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ChaseNumberOutput.ChaseData
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ChaseNumberOutput.ChaseSelectData
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._chase_number.advanced.ChaseNumberTypeAdvancedFragment
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._chase_number.advanced.ChaseNumberTypeAdvancedFragment.BetType
import org.sytavik.wbpalmstar.uex11818.databinding.ActivityGameChaseNumberBinding
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._chase_number.rule.GameSolmeViaChaseRuleActivity
import ui.chasenumber.ChaseNumberFragment
import java.util.UUID

/**
 * The chase-number screen the bet bar opens for a chase game: the bet being chased, as the bet
 * bar left it in GardeLixManager (its turn, its bet count and the money of one turn), how many
 * turns to chase from the current one and the multiple of each; submitting places the chase
 * (one bet a turn) and shows the server's answer. Its advanced chase (a lottery bet only) hands
 * the chase to ChaseNumberTypeAdvancedFragment, which works out each turn's multiple from a
 * profit rule, and its doubling chase to ChaseNumberFragment (each turn's multiple a factor of the
 * one before); the chase's parameters live in the companion, where those fragments and the chase
 * rule page read them.
 */
open class GameSolmeViaChaseNumberActivity : AppBaseActivity() {

    private val binding by lazy { ActivityGameChaseNumberBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.btnChaseBack.setOnClickListener { finish() }
        binding.tvChaseSummary.text = summary()
        binding.btnChaseSubmit.setOnClickListener { submit() }
        chaseType_ = ChaseType.SELECT
        binding.btnChaseAdvanced.visibility = if (offersAdvanced()) android.view.View.VISIBLE else android.view.View.GONE
        binding.btnChaseAdvanced.setOnClickListener { openAdvanced(advanced = true) }
        binding.btnChaseDoubling.visibility = binding.btnChaseAdvanced.visibility
        binding.btnChaseDoubling.setOnClickListener { openAdvanced(advanced = false) }
        binding.btnChaseRule.setOnClickListener { startActivity(android.content.Intent(this, GameSolmeViaChaseRuleActivity::class.java)) }
    }

    /** Whether the page offers the advanced chase (the lottery's own bet, as GardeLixManager holds it). */
    protected open fun offersAdvanced(): Boolean = true

    /**
     * The advanced chase ([advanced]: ChaseNumberTypeAdvancedFragment) or the doubling one
     * (ChaseNumberFragment): the chase parameters set from the bet being chased, the turns still
     * open for bets (from the current one on) handed to the fragment.
     */
    private fun openAdvanced(advanced: Boolean) {
        val game = GameConfigManager.getGameDataByCode(GameConfigManager.getLastGameCode())
        binding.btnChaseAdvanced.isEnabled = false
        lifecycleScope.launchWhenStarted {
            val rows = runCatching {
                AppViewModelFactory.getInstance().profileRepository.gameTimeNext60(game?.gameId?.toString().orEmpty()).body()?.rows.orEmpty()
                    .filter { (it.betEndTime ?: Long.MAX_VALUE) > System.currentTimeMillis() }
            }.getOrElse { emptyList() }
            binding.btnChaseAdvanced.isEnabled = true
            if (rows.isEmpty()) {
                binding.tvChaseAnswer.text = getString(R.string.chase_no_turns)
                return@launchWhenStarted
            }
            val page = if (advanced) ChaseNumberTypeAdvancedFragment().withChaseData(rows.also { startAdvanced(it) })
            else ChaseNumberFragment().setData(startDoubling(rows))
            binding.llChaseSimple.visibility = android.view.View.GONE
            binding.btnChaseRule.visibility = android.view.View.VISIBLE
            supportFragmentManager.beginTransaction().replace(R.id.flChaseAdvanced, page).commitNow()
        }
    }

    /** Back from a doubling or advanced chase goes back to the simple one. */
    override fun onBackPressed() {
        val advanced = supportFragmentManager.findFragmentById(R.id.flChaseAdvanced)
        if (advanced == null) return super.onBackPressed()
        supportFragmentManager.beginTransaction().remove(advanced).commitNow()
        binding.llChaseSimple.visibility = android.view.View.VISIBLE
        binding.btnChaseRule.visibility = android.view.View.GONE
        chaseType_ = ChaseType.SELECT
    }

    /** The chase's kinds: by multiple (the simple page's same multiple, the doubling chase's growing one) and the advanced one (a profit rule). */
    enum class ChaseType { SELECT, ADVANCED }

    /** What the chase list tells its page: the bottom bar's visibility, a changed selection, loading, an opened row. */
    interface OnChaseChangeListener {
        fun onTallaNixVisible(visible: Boolean)
        fun onSelectionChanged()
        fun onLoading(loading: Boolean)
        fun onExpand(position: Int)
    }

    /** A turn's multiple that hit a limit: the chase's multiple limit, or else the turn's highest multiple. */
    interface OnLimitListener {
        fun onLimit(page: Int)
    }

    /** What the doubling chase's list tells its page: loading, a changed selection or level, whether it has rows. */
    interface ChaseListener {
        fun onLoadingChanged(loading: Boolean)
        fun onAmountChanged()
        fun onLevelChanged(levels: Int)
        fun onVisibilityChanged(visible: Boolean)
    }

    /** A row's multiple that hit a limit: the chase's total (maxTotal), or else a turn's highest (maxBet). */
    interface ItemClickListener {
        fun onItemClick(amount: Int)
    }

    companion object {
        /** The turns an advanced chase starts with, and the most it takes. */
        const val DEFAULT_CHASE_TIMES = 10
        const val MAX_CHASE_TIMES = 60

        /** The lowest profit rate (percent of the money spent so far) an advanced chase starts with. */
        const val DEFAULT_MIN_PROFIT_RATE = 10L

        private var chaseType_ = ChaseType.SELECT
        private var betType = BetType.DEFAULT
        private var stopType = 1
        private var chaseTimes = DEFAULT_CHASE_TIMES
        private var turnsOnOffer = MAX_CHASE_TIMES
        private var minProfitRate = DEFAULT_MIN_PROFIT_RATE
        private var minProfitAmount = 0L
        private var notExceedAmount = 0L
        private var winAmount = 0L
        private var betAmount = 0L
        private var maxMultiple = 0
        private var multipleLimit = 0

        /**
         * The advanced chase of the bet GardeLixManager holds, on [turns]: one turn's money at
         * multiple 1 (minMoneyEachChase), what it wins (the play's odds on one bet's money), the
         * highest multiple of a turn (the play's money limit of a turn, else of a bet, over one
         * turn's money) and of the whole chase (what the balance pays for); the profit amount
         * starts at one turn's money and the money cap at the default turns at multiple 2.
         */
        fun startAdvanced(turns: List<ChaseData>) {
            val (cate, play) = GameConfigManager.getNowGameData()
            val code = GameConfigManager.getLastGameCode()
            val odds = PlayManager.getOddDataByGameName(code, cate, play?.subPlayNameCode)?.odds ?: 0.0
            val quota = PlayManager.getPlayQuotaComDataByGameCode(code, cate, play?.subPlayNameCode)
            chaseType_ = ChaseType.ADVANCED
            turnsOnOffer = turns.size.coerceAtMost(MAX_CHASE_TIMES)
            chaseTimes = chaseTimes.coerceIn(1, turnsOnOffer)
            betAmount = GardeLixManager.minMoneyEachChase.toLong()
            winAmount = (odds * GardeLixManager.minMoneyEachStroke).toLong()
            val perTurn = betAmount.coerceAtLeast(1)
            maxMultiple = ((quota?.maxTurnMoney ?: quota?.maxMoney ?: 0.0) / perTurn).toInt()
            multipleLimit = (UserDataManager.getMoney() / perTurn).toInt()
            minProfitAmount = betAmount
            notExceedAmount = betAmount * DEFAULT_CHASE_TIMES * 2
        }

        fun getChaseType(): ChaseType = chaseType_
        fun getBetType(): BetType = betType
        fun setBetType(type: BetType) { betType = type }
        fun getStopType(): Int = stopType
        fun setStopType(type: Int) { stopType = type }
        fun getChaseTimes(): Int = chaseTimes
        /** At most the turns on offer. */
        fun setChaseTimes(times: Int) { chaseTimes = times.coerceAtMost(turnsOnOffer) }
        fun getMinProfitRate(): Long = minProfitRate
        fun setMinProfitRate(rate: Long) { minProfitRate = rate }
        fun getMinProfitAmount(): Long = minProfitAmount
        fun setMinProfitAmount(amount: Long) { minProfitAmount = amount }
        fun getNotExceedAmount(): Long = notExceedAmount
        fun setNotExceedAmount(amount: Long) { notExceedAmount = amount }
        fun getWinAmount(): Long = winAmount
        fun getBetAmount(): Long = betAmount
        fun getMaxMultiple(): Int = maxMultiple
        fun getMultipleLimit(): Int = multipleLimit
        /** The most a turn can profit: its highest multiple of a turn's win less its money. */
        fun getMaxProfitAmount(): Long = (winAmount - betAmount) * maxMultiple
        /** The most the whole chase can cost: its multiple limit of one turn's money. */
        fun getMaxChaseAmount(): Long = betAmount * multipleLimit

        // The doubling chase (ChaseNumberFragment): [multiple] turns from the first open one, each
        // turn's multiple [amount] times the one before (1, amount, amount², ...).

        /** 1: the chase stops once a turn has won; sent as the chase's stakeType. */
        var selectMode = 1
        val stakeType: Int get() = selectMode
        /** The factor each turn's multiple grows by. */
        var amount = 2
        val defaultAmount: Int get() = amount
        /** The turns of the doubling chase. */
        var multiple = DEFAULT_CHASE_TIMES
        val defaultMultiple: Int get() = multiple
        /** One turn's money at multiple 1. */
        val totalAmount: Long get() = betAmount
        /** The highest multiple of a turn and of the whole chase, and the most the chase can cost. */
        val maxBet: Int get() = maxMultiple
        val maxTotal: Int get() = multipleLimit
        val maxAmount: Long get() = getMaxChaseAmount()

        @get:JvmName("chaseTypeValue")
        val chaseType: ChaseType get() = chaseType_

        /**
         * The doubling chase of the bet GardeLixManager holds, on [turns]: its limits as the
         * advanced chase's; the turns as the list's rows.
         */
        fun startDoubling(turns: List<ChaseData>): List<ChaseSelectData> {
            startAdvanced(turns)
            chaseType_ = ChaseType.SELECT
            return turns.take(MAX_CHASE_TIMES).map { t -> ChaseSelectData().apply { turnNum = t.turnNum; remark = t.remark } }
        }
    }

    /** The bet being chased. */
    protected open fun summary(): String = getString(
        R.string.chase_summary_format,
        GardeLixManager.turnNumber.orEmpty(),
        GardeLixManager.betAmountNum.toString(),
        GardeLixManager.minMoneyEachChase.toDouble().formatAmount(),
    )

    /** The chase of the bet on the turns [next] of the game [gameId]. */
    protected open fun chaseInput(gameId: Long?, next: List<ChaseBets>): ChaseBetAddInput {
        val (date, play) = GameConfigManager.getNowGameData()
        val bets = GardeLixManager.betAmountNum.toInt().coerceAtLeast(1)
        return ChaseBetAddInput(
            gameId, date, play?.subPlayNameCode, UUID.randomUUID().toString(),
            (GardeLixManager.minMoneyEachChase / bets).toLong(), bets, 0, next, 2, next.firstOrNull()?.turnNum,
        )
    }

    private fun submit() {
        val turns = binding.etChaseTurns.text.toString().toIntOrNull() ?: 0
        val multiple = binding.etChaseMultiple.text.toString().toIntOrNull() ?: 0
        if (turns < 1 || multiple < 1) {
            binding.tvChaseAnswer.text = getString(R.string.chase_turns_and_multiple_required)
            return
        }
        val game = GameConfigManager.getGameDataByCode(GameConfigManager.getLastGameCode())
        val factory = AppViewModelFactory.getInstance()
        binding.btnChaseSubmit.isEnabled = false
        lifecycleScope.launch {
            val answer = runCatching {
                // The turns still open for bets, from the current one on.
                val next = factory.profileRepository.gameTimeNext60(game?.gameId?.toString().orEmpty()).body()?.rows.orEmpty()
                    .filter { (it.betEndTime ?: Long.MAX_VALUE) > System.currentTimeMillis() }
                    .take(turns).map { ChaseBets(it.turnNum, multiple) }
                val response = factory.recordRepository.chaseBetAdd(chaseInput(game?.gameId, next))
                val body = response.body()
                if (response.isSuccessful && body?.isSuccess() == true) getString(R.string.chase_placed, next.size)
                else body?.message?.takeIf { it.isNotEmpty() } ?: response.errorBody()?.string()?.let { JSONObject(it).optString("msg") } ?: response.message()
            }.getOrElse { it.message ?: it.toString() }
            binding.tvChaseAnswer.text = answer
            binding.btnChaseSubmit.isEnabled = true
        }
    }
}
