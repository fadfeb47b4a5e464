package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.settled_up_today

import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.base2.RedEnvelopeRainActivity
import app.util.CurrencyFormatter
import org.sytavik.wbpalmstar.uex11818.base.R
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.network.result.settle.BetSettledOutputData
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil

/**
 * A settled bet's detail (NavRoutes.settleDetailActivityClass): today's-win list puts the tapped bet,
 * wrapped in a list, under "key_select_gameData" (and BettingRecordType.Settled under "key_type").
 * Shows the first bet of that list: game, turn, play and what was bet, the stake, what it won,
 * its order number and when it was placed.
 */
class SettleDetailActivity : RedEnvelopeRainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settle_detail)
        findViewById<TextView>(R.id.btnBack).setOnClickListener { finish() }
        val bet = (intent.getSerializableExtra("key_select_gameData") as? List<*>)
            ?.firstOrNull() as? BetSettledOutputData ?: return
        val currency = AppConfigManager.getCurrency()
        text(R.id.tvGameName, bet.gameName.orEmpty())
        text(R.id.tvTurnNum, bet.turnNum.orEmpty())
        text(R.id.tvPlay, listOfNotNull(bet.playCateName ?: bet.playName, bet.betInfo).joinToString(" "))
        text(R.id.tvBetMoney, "${CurrencyFormatter.formatAmount(bet.totalMoney ?: 0.0)} $currency")
        text(R.id.tvValidBet, "${CurrencyFormatter.formatAmount(bet.validBetAmount ?: 0.0)} $currency")
        // What the bet won: positive in the win colour, nothing won in the loss colour, as in the list.
        val win = bet.winnable ?: 0.0
        text(R.id.tvWin, "${CurrencyFormatter.formatAmount(win)} $currency")
            .setTextColor(ContextCompat.getColor(this, if (win > 0.0) R.color.colorPositive else R.color.colorNegative))
        text(R.id.tvOrderNo, bet.orderNo.orEmpty())
        text(R.id.tvAddTime, bet.addTime?.let { TimeUtil.format(it, "yyyy-MM-dd HH:mm:ss") }.orEmpty())
    }

    private fun text(id: Int, value: String): TextView = findViewById<TextView>(id).also { it.text = value }
}
