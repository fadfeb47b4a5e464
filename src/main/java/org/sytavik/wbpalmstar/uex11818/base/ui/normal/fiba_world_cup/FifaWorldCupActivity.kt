package org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.PagerSnapHelper
import app.R
import app.base2.RedEnvelopeRainActivity
import app.binding.ActivityFifaWorldCupBinding
import app.core.AppGlobals
import app.coroutine.launchCollect
import app.news.NewsAdapter2
import app.news.RecommendAdapter
import app.util.showLogin
import app.viewmodel.AppViewModelFactory
import app.viewmodel.FifaWorldCupViewModel
import app.viewmodel.GameViewModel
import betting.history.BettingHistoryDialog
import knockout.FifaKnockOutStageFragment
import knockout.GroupStageFragment
import knockout.KnockoutR32Fragment
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiUrl
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FifaStage
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FifaWorldCupRecommend
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FixturesOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup.utils.KnockoutStage

/**
 * The World Cup page, opened from the home screen's World Cup button when the config enables it
 * (AppConfigManager.isFifaWorldCupEnabled): the countdown to the opening match (CountdownTimer),
 * the pick'em carousel (RecommendAdapter: pick a side, vote, then go to the match's bets), the
 * stage (GroupStageFragment, then the knockout stage: KnockoutR32Fragment, FifaKnockOutStageFragment), the way to all fixtures, the user's pick record (BettingHistoryDialog) and the news
 * (NewsAdapter2; "more" opens FifaWorldCupNewsActivity). The stage fragments share this page's
 * FifaWorldCupViewModel.
 */
class FifaWorldCupActivity : RedEnvelopeRainActivity() {

    lateinit var mBinding: ActivityFifaWorldCupBinding

    val mFifaWorldCupViewModel: FifaWorldCupViewModel by lazy {
        ViewModelProvider(this, AppViewModelFactory.getInstance())[FifaWorldCupViewModel::class.java]
    }

    private val gameViewModel: GameViewModel by lazy {
        ViewModelProvider(this, AppViewModelFactory.getInstance())[GameViewModel::class.java]
    }

    private val recommendAdapter = RecommendAdapter(onVoteClick = { vote(it) }, onGoToBet = { goToBet(it) })

    private val newsAdapter = NewsAdapter2 { openNewsDetail(it.id) }

    private var timer: CountdownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityFifaWorldCupBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        mBinding.ivFifaWorldCupBack.setOnClickListener { finish() }
        mBinding.tvFixtures.setOnClickListener { startActivity(Intent(this, FifaFixturesActivity::class.java)) }
        mBinding.tvPickRecord.setOnClickListener { openPickRecord() }

        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(mBinding.rvRecommend)
        mBinding.rvRecommend.adapter = recommendAdapter
        mBinding.rvRecommend.addOnScrollListener(ScrollPositionListener(snapHelper, this))

        mBinding.newsHeader.setTitle(getString(R.string.worldcup_news))
        mBinding.newsHeader.setActionText(getString(R.string.worldcup_more))
        mBinding.newsHeader.setOnActionClickListener { startActivity(Intent(this, FifaWorldCupNewsActivity::class.java)) }
        mBinding.rvNews.adapter = newsAdapter

        observeFixtures()
        observeRecommend()
        observeNews()
        mFifaWorldCupViewModel.loadFixtures()
        mFifaWorldCupViewModel.loadRecommend()
        mFifaWorldCupViewModel.loadNewsRecommend()
    }

    /** The fixtures give the opening time (the countdown) and the stage the page shows. */
    private fun observeFixtures() {
        mFifaWorldCupViewModel.getFixtures().launchCollect(this) { result ->
            val fixtures = (result as? RepoApiResult.Success)?.data?.t ?: return@launchCollect
            val start = fixtures.worldCupStartTime
            cancelTimerCount()
            if (start == null) {
                setTimeThings(false, true)
            } else if (start > System.currentTimeMillis()) {
                timer = CountdownTimer(start - System.currentTimeMillis(), this).also { it.start() }
            } else {
                setTimeThings(true, false)
            }
            showStage(fixtures)
        }
    }

    /** The matches open for picks; a vote's answer: its error shown, or the cards loaded again with the pick. */
    private fun observeRecommend() {
        mFifaWorldCupViewModel.recommendState.launchCollect(this) { result ->
            if (result is RepoApiResult.Success) recommendAdapter.setItems(result.data.rows)
        }
        mFifaWorldCupViewModel.voteState.launchCollect(this) { result ->
            when (result) {
                is RepoApiResult.Success -> mFifaWorldCupViewModel.loadRecommend()
                is RepoApiResult.Error -> showError(result.error)
                else -> Unit
            }
        }
    }

    private fun observeNews() {
        mFifaWorldCupViewModel.newsRecommendState.launchCollect(this) { result ->
            if (result is RepoApiResult.Success) newsAdapter.setItems(result.data.t?.filterNotNull())
        }
    }

    /**
     * The stage part of the page: the group stage (GroupStageFragment) while the groups play, then the
     * knockout stage: the round of 32's matches two a page (KnockoutR32Fragment), from the round of 16
     * on the bracket (FifaKnockOutStageFragment). A stage already shown stays.
     */
    private fun showStage(fixtures: FixturesOutput) {
        val stage = when {
            fixtures.stage == FifaStage.GROUP -> GroupStageFragment::class.java
            fixtures.stageCode == KnockoutStage.ROUND_OF_32.code -> KnockoutR32Fragment::class.java
            else -> FifaKnockOutStageFragment::class.java
        }
        if (stage.isInstance(supportFragmentManager.findFragmentById(R.id.fl_stage))) return
        supportFragmentManager.beginTransaction().replace(R.id.fl_stage, stage.getDeclaredConstructor().newInstance()).commitAllowingStateLoss()
    }

    /** Picks need a logged-in user; the side chosen on the card goes to the server. */
    private fun vote(item: FifaWorldCupRecommend) {
        if (!LoginManager.isLogin()) {
            showLogin()
            return
        }
        val matchId = item.matchId ?: return
        val side = item.userPickSide ?: return
        mFifaWorldCupViewModel.submitVote(matchId, side)
    }

    /** A picked match: its bets in the sports game. */
    private fun goToBet(item: FifaWorldCupRecommend) {
        if (!LoginManager.isLogin()) {
            showLogin()
            return
        }
        gameViewModel.launchZenvoDex(this, "SBTY_S", null, "SBTY_S", item.sbtyMatchId, item.sbtyLeagueKey, "1")
    }

    private fun openPickRecord() {
        if (!LoginManager.isLogin()) {
            showLogin()
            return
        }
        BettingHistoryDialog().show(supportFragmentManager, "pick_record")
    }

    /** A news article: the site's World Cup news page for [id] (the same address the news list opens). */
    private fun openNewsDetail(id: Any?) {
        val base = if (AppGlobals.countryTheme == "vi") "${ApiUrl.getBaseUrl()}/home/mobile.html" else "${ApiUrl.getBaseUrl()}/mobile.html"
        val url = "$base#/fifa/news/$id?from=android&lang=${AppConfigManager.getCurrentLocaleType().langCode}"
        startActivity(Intent(this, FifaWorldCupNewsDetailActivity::class.java).putExtra("key_url", url))
    }

    fun cancelTimerCount() {
        timer?.cancel()
        timer = null
    }

    /**
     * [started]: the tournament has begun, so the countdown gives way to the "on" line;
     * [hidden]: neither shows (nothing known about the start yet).
     */
    fun setTimeThings(started: Boolean, hidden: Boolean) {
        mBinding.groupCountingDown.visibility = if (!started && !hidden) View.VISIBLE else View.GONE
        mBinding.tvStarted.visibility = if (started && !hidden) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        cancelTimerCount()
        super.onDestroy()
    }
}
