/*
 * Binds the layout, launches the collectors and wires the claim button, then loads, so each answer
 * has a collector already running. isNew picks between the two call sets for both loading and
 * claiming. Both name flows feed showName and both loss flows feed showLoss, so the page draws the
 * same way with either set. Claim results go to PromotionResultHandler, and errors go to
 * showError.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion.activity.relief_fund

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.R
import app.base2.AppBaseActivity
import app.binding.DranoDorBinding
import app.viewmodel.AppViewModelFactory
import dranodor.RescueFundViewModel
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PromotionManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toV1RescueFundData
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult

/**
 * The relief fund (rescue fund) activity: its name, how much the user has lost in it, and the
 * claim button. Started by openDranoDor with the extras activity_id and activity_type; activities
 * of the new types use the v2 endpoints.
 */
class DranoDorActivity : AppBaseActivity() {

    private lateinit var binding: DranoDorBinding

    /** The page's countdowns (RefreshCountDownTimer, FormattedCountDownTimer), each cleared when it ends. */
    var countDownTimer: android.os.CountDownTimer? = null
    var fallbackTimer: android.os.CountDownTimer? = null

    /**
     * A missing activity_id becomes an empty string rather than null.
     */
    val activityId: String by lazy { intent.getStringExtra("activity_id").orEmpty() }
    /**
     * Read as an Int extra (0 when absent) and kept as its decimal text, the form isNewActivity
     * takes; an extra of 5 gives "5".
     */
    val activityType: String by lazy { intent.getIntExtra("activity_type", 0).toString() }

    val viewModel: RescueFundViewModel by lazy {
        ViewModelProvider(this, AppViewModelFactory.getInstance())[RescueFundViewModel::class.java]
    }

    /**
     * A getter, so the check runs again on each load and each click instead of being stored once.
     */
    private val isNew: Boolean get() = PromotionManager.isNewActivity(promotionType = activityType)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DranoDorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The collectors are launched before load() below.
        observe()
        binding.btnApply.setOnClickListener {
            if (isNew) viewModel.applyDranoDorV2(activityId) else viewModel.applyDranoDor(activityId)
        }
        load()
    }

    private fun load() {
        if (isNew) {
            viewModel.getRescueFundInfoV2(activityId)
            viewModel.getUserProfitInfoV2(activityId)
        } else {
            viewModel.getRescueFundInfo(activityId)
            viewModel.getUserProfitInfo(activityId)
        }
    }

    private fun observe() {
        lifecycleScope.launch {
            viewModel.rescueFundOutputsFlow.collect { showName(it.t?.activity?.activityName) }
        }
        lifecycleScope.launch {
            viewModel.rescueFundV2Flow.collect {
                // The v2 info is converted to the v1 shape so that one name path serves both;
                // results that are not a success are ignored.
                if (it is RepoApiResult.Success) showName(it.data.toV1RescueFundData().activity?.activityName)
            }
        }
        lifecycleScope.launch {
            viewModel.profitTextFlow.collect { showLoss(it) }
        }
        lifecycleScope.launch {
            viewModel.userProfitV2Flow.collect {
                // The server counts a loss as a negative profit; a profit or nothing shows 0.
                val profit = (it as? RepoApiResult.Success)?.data?.t?.userProfit ?: return@collect
                // A profit of -120.5 shows as 120.5, and a profit of 30.0 shows as 0.0. When there
                // is no successful profit, the collector returns and the text stays as it was.
                showLoss((if (profit < 0.0) -profit else 0.0).toString())
            }
        }
        lifecycleScope.launch {
            // Each result's second part defaults to empty text, and a new handler is created for
            // every result and called with the pair.
            viewModel.applyFlow.collect { PromotionResultHandler(binding, this@DranoDorActivity)(it.first to it.second.orEmpty()) }
        }
        lifecycleScope.launch {
            viewModel.rescueErrorFlow.collect { showError(it) }
        }
    }

    private fun showName(name: String?) {
        // A null or blank name leaves the current title in place.
        if (!name.isNullOrBlank()) binding.tvTitle.text = name
    }

    private fun showLoss(amount: String) {
        binding.tvUserProfit.text = getString(R.string.drano_dor_profit, amount)
    }
}
