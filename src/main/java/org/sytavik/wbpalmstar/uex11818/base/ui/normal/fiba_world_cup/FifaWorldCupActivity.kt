package org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.R
import app.base2.RedEnvelopeRainActivity
import app.binding.ActivityFifaWorldCupBinding
import app.coroutine.launchCollect
import app.viewmodel.AppViewModelFactory
import app.viewmodel.FifaWorldCupViewModel
import knockout.GroupStageFragment
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult

/**
 * The World Cup page, opened from the home screen's World Cup button when the config enables it
 * (AppConfigManager.isFifaWorldCupEnabled): the countdown to the opening match (CountdownTimer),
 * the stage the tournament is in (the group stage, GroupStageFragment) from the fixtures, and the
 * way to all fixtures. The stage fragments share this page's FifaWorldCupViewModel.
 */
class FifaWorldCupActivity : RedEnvelopeRainActivity() {

    lateinit var mBinding: ActivityFifaWorldCupBinding

    val mFifaWorldCupViewModel: FifaWorldCupViewModel by lazy {
        ViewModelProvider(this, AppViewModelFactory.getInstance())[FifaWorldCupViewModel::class.java]
    }

    private var timer: CountdownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityFifaWorldCupBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        mBinding.ivFifaWorldCupBack.setOnClickListener { finish() }
        mBinding.tvFixtures.setOnClickListener { startActivity(android.content.Intent(this, FifaFixturesActivity::class.java)) }
        observeFixtures()
        mFifaWorldCupViewModel.loadFixtures()
    }

    /** The fixtures give the opening time (the countdown) and the stage the page shows. */
    private fun observeFixtures() {
        mFifaWorldCupViewModel.getFixtures().launchCollect(this) { result ->
            val fixtures = (result as? RepoApiResult.Success)?.data?.t ?: return@launchCollect
            val start = fixtures.worldCupStartTime
            cancelTimerCount()
            if (start != null && start > System.currentTimeMillis()) {
                timer = CountdownTimer(start - System.currentTimeMillis(), this).also { it.start() }
            } else {
                setTimeThings(true, false)
            }
            showStage()
        }
    }

    private fun showStage() {
        if (supportFragmentManager.findFragmentById(R.id.fl_stage) != null) return
        supportFragmentManager.beginTransaction().replace(R.id.fl_stage, GroupStageFragment()).commitAllowingStateLoss()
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
