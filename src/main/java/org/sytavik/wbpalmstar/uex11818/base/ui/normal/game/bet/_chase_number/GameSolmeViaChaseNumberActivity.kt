package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._chase_number

import android.os.Bundle
import app.base2.AppBaseActivity
import app.util.formatAmount
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GardeLixManager
import org.sytavik.wbpalmstar.uex11818.databinding.ActivityGameChaseNumberBinding

/**
 * The chase-number screen the bet bar opens for a chase game: the bet being chased, as the bet
 * bar left it in GardeLixManager (its turn, its bet count and the money of one turn).
 */
class GameSolmeViaChaseNumberActivity : AppBaseActivity() {

    private val binding by lazy { ActivityGameChaseNumberBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.btnChaseBack.setOnClickListener { finish() }
        binding.tvChaseSummary.text = getString(
            R.string.chase_summary_format,
            GardeLixManager.turnNumber.orEmpty(),
            GardeLixManager.betAmountNum.toString(),
            GardeLixManager.minMoneyEachChase.toDouble().formatAmount(),
        )
    }
}
