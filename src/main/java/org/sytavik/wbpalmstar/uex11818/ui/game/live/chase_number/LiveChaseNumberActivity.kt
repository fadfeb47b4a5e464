package org.sytavik.wbpalmstar.uex11818.ui.game.live.chase_number

import app.util.formatAmount
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.vietnam.ChaseBetAddInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.vietnam.ChaseBets
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._chase_number.GameSolmeViaChaseNumberActivity
import java.util.UUID

/**
 * The chase page the live game's bottom bet opens for a chase game (BottomBetFragment's
 * CheckBetCoroutine): the lottery's chase page, on the picked option of the play (play_cate_code,
 * play_code, bet_info), its bet count (bet_amount_num) and the least money of one bet
 * (min_money_each_stroke).
 */
class LiveChaseNumberActivity : GameSolmeViaChaseNumberActivity() {

    private val betCount get() = intent.getIntExtra("bet_amount_num", 0)
    private val minMoneyEachStroke get() = intent.getDoubleExtra("min_money_each_stroke", 0.0)
    private val playCateCode get() = intent.getStringExtra("play_cate_code").orEmpty()
    private val playCode get() = intent.getStringExtra("play_code").orEmpty()
    private val betInfo get() = intent.getStringExtra("bet_info").orEmpty()

    override fun summary(): String =
        getString(R.string.live_chase_summary_format, betInfo, betCount.toString(), (minMoneyEachStroke * betCount).formatAmount())

    /** The advanced chase is the lottery bet's (GardeLixManager's), not the live option's. */
    override fun offersAdvanced() = false

    override fun chaseInput(gameId: Long?, next: List<ChaseBets>) = ChaseBetAddInput(
        gameId, playCateCode, playCode.ifBlank { playCateCode }, UUID.randomUUID().toString(),
        minMoneyEachStroke.toLong(), betCount.coerceAtLeast(1), 0, next, 2, next.firstOrNull()?.turnNum,
    )
}
