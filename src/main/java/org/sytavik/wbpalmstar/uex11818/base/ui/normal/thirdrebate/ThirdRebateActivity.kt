/*
 * Screen where a logged-in user asks for a rebate list, claims the rebate and then waits out a
 * cool-down. onCreate registers three collectors on the view model's claim, claimed and list
 * states. Each collector reacts to results by changing the title text and the rebateInfoUi state.
 * That state decides both the action button's label and enabled flag, and which panel
 * expandRebateList shows, so setRebateInfoUi always runs before expandRebateList. Closing the
 * success dialog after a claim fetches the claimed state again, which restarts the cycle.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.thirdrebate

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.AppViewModelFactory
import android.util.TypedValue
import app.base2.RedEnvelopeRainActivity
import app.binding.ThirdRebateBinding
import app.chat.DensityUtils
import app.constants.StringRes
import app.coroutine.launch
import app.coroutine.setMargins
import delegate.ActivityBindingDelegate
import app.rebate.RebateAdapter
import app.rebate.ThirdRebateViewModel
import app.util.CurrencyFormatter
import app.util.showLogin
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult

class ThirdRebateActivity : RedEnvelopeRainActivity() {

    enum class RebateInfoUI {
        CONTRACT,
        EXPAND,
        COUNT_DOWN
    }

    private val binding by ActivityBindingDelegate { ThirdRebateBinding.inflate(it.layoutInflater) }

    private val viewModel by ActivityBindingDelegate { ViewModelProvider(it, AppViewModelFactory.getInstance())[ThirdRebateViewModel::class.java] }

    private val adapter = RebateAdapter()

    /**
     * Stays null until a result arrives. While it is null, a button tap takes the fetch branch and
     * expandRebateList hides both the list and the cool-down.
     */
    private var rebateInfoUi: RebateInfoUI? = null

    /** The cool-down until the next claim, while one runs. */
    var countDownTimerObj: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        updateStatusBarSkin()
        setupViews()
        binding.rvRebate.adapter = adapter
        binding.rvRebate.addItemDecoration(ThirdRebateItemDecoration())
        claimRebate()
        loadClaimedRebate()
        loadRebateList()
        // A logged-out user gets the hint and the CONTRACT button without any request; tapping
        // that button opens login.
        if (LoginManager.isUserLogin()) viewModel.fetchClaimedThirdDebate() else reloadContracts()
    }

    override fun onDestroy() {
        // RebateCountDownTimer is given this activity, so the timer is stopped here before the
        // activity goes away.
        countDownTimerObj?.cancel()
        super.onDestroy()
    }

    fun getBindingOf(): ThirdRebateBinding = binding

    /** CONTRACT asks for the rebate list, EXPAND claims it, COUNT_DOWN waits for the cool-down. */
    fun setRebateInfoUi(ui: RebateInfoUI) {
        rebateInfoUi = ui
        // Only CONTRACT shows the check label. EXPAND and COUNT_DOWN both show the claim label,
        // and COUNT_DOWN also shows it disabled at half opacity.
        binding.actionButton.setText(if (ui == RebateInfoUI.CONTRACT) app.R.string.third_rebate_check else app.R.string.third_rebate_claim)
        binding.actionButton.isEnabled = ui != RebateInfoUI.COUNT_DOWN
        binding.actionButton.alpha = if (ui == RebateInfoUI.COUNT_DOWN) 0.5f else 1f
    }

    /** Shows the part of the panel that belongs to the current state: the list, the cool-down or neither. */
    fun expandRebateList() {
        binding.rvRebate.visibility = if (rebateInfoUi == RebateInfoUI.EXPAND) View.VISIBLE else View.GONE
        binding.countDownTimerLayout.visibility = if (rebateInfoUi == RebateInfoUI.COUNT_DOWN) View.VISIBLE else View.GONE
        // Always hidden here; showRebateDetail shows it again after this call.
        binding.tvRebateDetail.visibility = View.GONE
    }

    /** Fits the claimed amount, set right after this call, to the title once it is laid out. */
    private fun refreshRebateInfo() {
        // post defers the sizing until after the caller has set the amount text and the view has
        // been laid out, so the length check sees the new text.
        binding.titleText.post { adjustTitleTextSize() }
    }

    /** Nothing claimed (or no answer): the hint, and the button that asks for the rebate list. */
    private fun reloadContracts() {
        showDefaultHint()
        setRebateInfoUi(RebateInfoUI.CONTRACT)
        expandRebateList()
    }

    /** No rebate to claim: the panel shows how the rebate works instead of a list. */
    private fun showRebateDetail() {
        setRebateInfoUi(RebateInfoUI.CONTRACT)
        expandRebateList()
        binding.tvRebateDetail.visibility = View.VISIBLE
    }

    override fun updateStatusBarSkin() {
        val window = window
        // Lets the content draw under the transparent status bar.
        window.decorView.systemUiVisibility = android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
    }

    private fun setupViews() {
        val binding = binding

        binding.backButton.setOnClickListener { finish() }

        binding.actionButton.setOnClickListener {
            if (LoginManager.isUserLogin()) {
                // COUNT_DOWN disables the button, so in practice the else branch handles CONTRACT
                // and the not-yet-set null state.
                when (rebateInfoUi) {
                    RebateInfoUI.EXPAND -> {
                        viewModel.claimThirdDebate()
                    }

                    else -> {
                        viewModel.fetchThirdRebate()
                    }
                }
            } else {
                showLogin(this, true)
            }
        }

        binding.contentContainer.viewTreeObserver.addOnGlobalLayoutListener(
            RebateBackgroundLayoutListener(binding)
        )
    }

    private fun showDefaultHint() {
        binding.titleText.apply {
            text = getString(StringRes.tk)

            // The size is converted to pixels by hand. For example, at density 3 this is 60 px.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * DensityUtils.density())

            setTextColor(Color.parseColor("#B6B0CC"))
        }
    }

    private fun claimRebate() {
        launch(viewModel.claimState, this) { result ->
            when (result) {
                is RepoApiResult.Success -> {
                    mainViewModel.setLoading(false)

                    // A Success with no payload in t is treated as a failure, and the message from
                    // the response is shown instead.
                    result.data?.t?.let { rebate ->
                        RebateSuccessDialog.newInstance(rebate)
                            .apply {
                                // After the dialog closes, the claimed amount is fetched again and
                                // the button goes back to CONTRACT, which hides the list.
                                dismissCallback = {
                                    this@ThirdRebateActivity.viewModel.fetchClaimedThirdDebate()

                                    setRebateInfoUi(RebateInfoUI.CONTRACT)

                                    expandRebateList()
                                }
                            }
                            .show(supportFragmentManager, null)
                    } ?: run {
                        showErrorDialog(result.data?.message)
                    }
                }

                is RepoApiResult.Error -> {
                    mainViewModel.setLoading(false)

                    showError(result.error)
                }

                is RepoApiResult.Loading -> mainViewModel.setLoading(true)

                else -> Unit
            }
        }
    }

    private fun loadClaimedRebate() {
        launch(viewModel.claimedState, this) { result ->
            when (result) {
                is RepoApiResult.Success -> {
                    result.data?.t?.let { entity ->
                        binding.titleText.apply {
                            // With an amount, the title shows it in large orange text. Without
                            // one, the default hint comes back through reloadContracts.
                            entity.claimedRebate?.let { claimedRebate ->
                                setTextSize(
                                    TypedValue.COMPLEX_UNIT_PX,
                                    28 * DensityUtils.density()
                                )

                                setTextColor(Color.parseColor("#FF8025"))

                                refreshRebateInfo()

                                text =
                                    "${AppConfigManager.currencySign} ${CurrencyFormatter.formatNumber(claimedRebate)}"
                            } ?: run {
                                reloadContracts()
                            }

                            // This is checked apart from the amount. A remaining time therefore
                            // switches the panel to COUNT_DOWN even after reloadContracts has set
                            // CONTRACT.
                            entity.trialRemainingTime?.let { remainingTime ->
                                setRebateInfoUi(RebateInfoUI.COUNT_DOWN)

                                expandRebateList()

                                // The remaining time is in seconds and is turned into
                                // milliseconds, so 90 becomes 90000.
                                countDownTimerObj = RebateCountDownTimer(
                                    remainingTime.toLong() * 1000,
                                    this@ThirdRebateActivity
                                ).start()
                            }
                        }
                    } ?: run {
                        // A success with an empty payload is handled the same way as an error.
                        reloadContracts()
                    }
                }

                is RepoApiResult.Error -> reloadContracts()

                else -> Unit
            }
        }
    }

    private fun adjustTitleTextSize() {
        // Only titles longer than 16 characters are auto-sized. These shrink in 1-unit steps from
        // at most 20 density-scaled pixels. For example, at density 0.75 the bounds 0.75 and 15
        // become 1 and 15.
        if (binding.titleText.text.length > 16) {
            // Sizes are rounded to whole pixels, sub-pixel sizes become one pixel
            binding.titleText.setAutoSizeTextTypeUniformWithConfiguration(
                (1 * DensityUtils.density()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                (20 * DensityUtils.density()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                (1 * DensityUtils.density()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                TypedValue.COMPLEX_UNIT_PX
            )
        }
    }

    private fun loadRebateList() {
        launch(viewModel.rebateState, this) { result ->
            when (result) {
                is RepoApiResult.Success -> {
                    mainViewModel.setLoading(false)

                    // Null or empty rows lead to showRebateDetail, with the explanation shown
                    // instead of a list.
                    result.data?.rows?.takeIf { it.isNotEmpty() }?.let {
                        adapter.setRebates(it)

                        setRebateInfoUi(RebateInfoUI.EXPAND)

                        // The cool-down block gets a top margin of 12 density-scaled pixels, for
                        // example 24 px at density 2.
                        binding.countDownTimerLayout.setMargins(
                            top = (12 * DensityUtils.density())
                                .let { size -> if (size > 0f && size < 1f) 1f else size }
                                .roundToInt()
                        )

                        // Called after setRebateInfoUi, so EXPAND shows the list and hides the
                        // cool-down.
                        expandRebateList()

                    } ?: showRebateDetail()
                }

                is RepoApiResult.Error -> {
                    mainViewModel.setLoading(false)

                    showError(result.error)
                }

                is RepoApiResult.Loading -> mainViewModel.setLoading(true)

                else -> Unit
            }
        }
    }

}
