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
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.vietnam.ChaseBetAddInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.vietnam.ChaseBets
import org.sytavik.wbpalmstar.uex11818.databinding.ActivityGameChaseNumberBinding
import java.util.UUID

/**
 * The chase-number screen the bet bar opens for a chase game: the bet being chased, as the bet
 * bar left it in GardeLixManager (its turn, its bet count and the money of one turn), how many
 * turns to chase from the current one and the multiple of each; submitting places the chase
 * (one bet a turn) and shows the server's answer.
 */
open class GameSolmeViaChaseNumberActivity : AppBaseActivity() {

    private val binding by lazy { ActivityGameChaseNumberBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.btnChaseBack.setOnClickListener { finish() }
        binding.tvChaseSummary.text = summary()
        binding.btnChaseSubmit.setOnClickListener { submit() }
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
                val next = factory.profileRepository.gameTimeNext60(game?.gameId?.toString().orEmpty()).a()?.rows.orEmpty()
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
