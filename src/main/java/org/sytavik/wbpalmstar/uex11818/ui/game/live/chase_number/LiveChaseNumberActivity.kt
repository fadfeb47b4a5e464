package org.sytavik.wbpalmstar.uex11818.ui.game.live.chase_number

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.base2.AppBaseActivity
import app.util.formatAmount
import app.viewmodel.AppViewModelFactory
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.vietnam.ChaseBetAddInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.vietnam.ChaseBets
import org.sytavik.wbpalmstar.uex11818.databinding.ActivityGameChaseNumberBinding
import java.util.UUID

/**
 * The chase page the live game's bottom bet opens for a chase game (BottomBetFragment's
 * CheckBetCoroutine): the picked option of the play (play_cate_code, play_code, bet_info), its
 * bet count (bet_amount_num) and the least money of one bet (min_money_each_stroke); how many
 * turns to chase from the current one and the multiple of each. Submitting places the chase (one
 * bet a turn) and shows the server's answer.
 */
class LiveChaseNumberActivity : AppBaseActivity() {

    private val binding by lazy { ActivityGameChaseNumberBinding.inflate(layoutInflater) }

    private val betCount get() = intent.getIntExtra("bet_amount_num", 0)
    private val minMoneyEachStroke get() = intent.getDoubleExtra("min_money_each_stroke", 0.0)
    private val playCateCode get() = intent.getStringExtra("play_cate_code").orEmpty()
    private val playCode get() = intent.getStringExtra("play_code").orEmpty()
    private val betInfo get() = intent.getStringExtra("bet_info").orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.btnChaseBack.setOnClickListener { finish() }
        binding.tvChaseSummary.text = getString(
            R.string.live_chase_summary_format,
            betInfo,
            betCount.toString(),
            (minMoneyEachStroke * betCount).formatAmount(),
        )
        binding.btnChaseSubmit.setOnClickListener { submit() }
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
                val response = factory.recordRepository.chaseBetAdd(ChaseBetAddInput(
                    game?.gameId, playCateCode, playCode.ifBlank { playCateCode }, UUID.randomUUID().toString(),
                    minMoneyEachStroke.toLong(), betCount.coerceAtLeast(1), 0, next, 2, next.firstOrNull()?.turnNum,
                ))
                val body = response.body()
                if (response.isSuccessful && body?.isSuccess() == true) getString(R.string.chase_placed, next.size)
                else body?.message?.takeIf { it.isNotEmpty() } ?: response.errorBody()?.string()?.let { JSONObject(it).optString("msg") } ?: response.message()
            }.getOrElse { it.message ?: it.toString() }
            binding.tvChaseAnswer.text = answer
            binding.btnChaseSubmit.isEnabled = true
        }
    }
}
