/*
 * Builds and runs the top summary card of the yuebao screen. It sizes and colours that card's
 * views, fills them from view-model results, and checks the receive, deposit and withdraw taps
 * before it opens a dialog. bindView applies sizes and theme styles first, then wires the click
 * listeners, then starts five flow collectors, and ends by writing currency labels and zero
 * placeholders. Each collector turns the activity-wide loading flag on for Loading and off for
 * Success or Error. The three action collectors react to Success by asking yuebaoViewModel to
 * reload deposit info, and the depositInfo collector then refreshes depositData and the texts. The
 * click handlers read only depositData, so before the first deposit-info Success every amount
 * counts as 0.0.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.yuebao

import delegate.getValue
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.CountDownTimer
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.google.android.material.shape.ShapeAppearanceModel

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlin.math.roundToInt

import app.core.AppGlobals
import delegate.LazyValue
import app.chat.DensityUtils
import app.coroutine.collectIn
import app.coroutine.getColorByName
import app.coroutine.setBackgroundByName
import app.coroutine.setImageByName
import app.coroutine.setMargins
import app.coroutine.setSize
import app.coroutine.setTextColorByName
import app.coroutine.setViewHeight
import app.coroutine.updateMargins
import app.coroutine.updateSize
import fragment.BaseBindingFragment

import org.sytavik.wbpalmstar.uex11818.base.R
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.databinding.FragmentYuebaoTopInfoBinding
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.YuebaoDepositInfoData
import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel
import app.viewmodel.YuebaoViewModel

import app.util.formatAmount
import app.util.formatNumberWithCommas
import app.util.ToastUtil.showIconToast
import app.util.ClickTracker.trackClick
import app.ui.section.DepositReceiveDialog
import widget.YueBaoInterestInfoPopup

class YuebaoTopInfoFragment : BaseBindingFragment<FragmentYuebaoTopInfoBinding>() {

    /**
     * Scoped to the activity through requireActivity(), so the instance is shared with other
     * fragments of the same activity. Here it is used only for the loading flag and for
     * showMessage. The provider lambda throws if it runs while the fragment is detached.
     */
    private val mainViewModel: MainViewModel by AppViewModelFactory.getInstance().let { factory ->
        LazyValue { ViewModelProvider(requireActivity(), factory)[MainViewModel::class.java] }
    }

    /**
     * Also activity-scoped. It supplies the depositInfo, money, receiveResult, transferIn and
     * transferOut flows, and loadDepositInfo() re-triggers the depositInfo flow.
     */
    private val yuebaoViewModel: YuebaoViewModel by AppViewModelFactory.getInstance().let { factory ->
        LazyValue { ViewModelProvider(requireActivity(), factory)[YuebaoViewModel::class.java] }
    }

    /**
     * Inflated with a null parent and attachToParent false, so the layout params come only from
     * the layout's own root attributes.
     */
    override val binding: FragmentYuebaoTopInfoBinding by LazyValue {
        FragmentYuebaoTopInfoBinding.inflate(layoutInflater, null, false)
    }

    private var depositData: YuebaoDepositInfoData.Data? = null

    /**
     * Kept in a field so that onDestroyView can cancel the refresh cooldown.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Converts dp to px as a Float by multiplying by the display density, e.g. 16f at density 2.75
     * gives 44f. Int setters receive it through dimenInt.
     */
    private val Float.dp: Float
        get() = this * DensityUtils.getDensity()

    /**
     * 布局大小：dp -> px，转 Int 时 0<w<1 按 1 处理
     */
    private fun applyLayoutSizes(nc: FragmentYuebaoTopInfoBinding) {
        nc.clTopLayout.updateMargins(left = dimenInt(16f.dp), right = dimenInt(16f.dp))

        // ivEarningsIcon: 宽高 26，marginStart/marginTop=16
        nc.ivEarningsIcon.setSize(dimenInt(26f.dp), dimenInt(26f.dp))
        nc.ivEarningsIcon.updateMargins(left = dimenInt(16f.dp), top = dimenInt(16f.dp))

        // tvEarningsLabel: marginStart=6, textSize=12
        nc.tvEarningsLabel.updateMargins(left = dimenInt(6f.dp))
        nc.tvEarningsLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12f.dp)

        // tvEarningsAmount: marginStart=16, textSize=26, autoSize min=8, max=26
        nc.tvEarningsAmount.updateMargins(left = dimenInt(16f.dp))
        nc.tvEarningsAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26f.dp)
        // Uniform auto-size takes over from the fixed 26dp size. Long amounts shrink in 1dp steps
        // down to 8dp instead of being cut off.
        nc.tvEarningsAmount.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
        nc.tvEarningsAmount.setAutoSizeTextTypeUniformWithConfiguration(
            dimenInt(8f.dp),
            dimenInt(26f.dp),
            dimenInt(1f.dp),
            TypedValue.COMPLEX_UNIT_PX
        )

        // tvEarningsHintBtn: w/h=24, marginStart=6, marginEnd=16, textSize=12
        nc.tvEarningsHintBtn.setSize(dimenInt(24f.dp), dimenInt(24f.dp))
        nc.tvEarningsHintBtn.updateMargins(left = dimenInt(6f.dp), right = dimenInt(16f.dp))
        nc.tvEarningsHintBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12f.dp)

        // Corner family 0 with a 6dp size rounds all four corners of the receive background.
        nc.ivReceiveBg.setShapeAppearanceModel(ShapeAppearanceModel.builder().setAllCorners(0, 6f.dp).build())

        // btnReceive: height=36, marginTop=48, marginEnd=16, padding start=34 end=10, textSize=14
        nc.btnReceive.height = dimenInt(36f.dp)
        nc.btnReceive.updateMargins(top = dimenInt(48f.dp), right = dimenInt(16f.dp))
        nc.btnReceive.setPadding(dimenInt(34f.dp), 0, dimenInt(10f.dp), 0)
        nc.btnReceive.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f.dp)
        // Only the DAY appearance gets one text colour; every other AppearanceStyle value falls to
        // the else branch.
        if (AppGlobals.appearanceStyle == AppearanceStyle.DAY) {
            nc.btnReceive.setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            nc.btnReceive.setTextColor(Color.parseColor("#8C3C00"))
        }

        // ivArrow: w/h=20, marginStart=10
        nc.ivArrow.setSize(dimenInt(20f.dp), dimenInt(20f.dp))
        nc.ivArrow.updateMargins(left = dimenInt(10f.dp))

        // cvBottom: radius=8, marginTop -8，margin start/end/bottom 12
        nc.cvBottom.setMargins(dimenInt(12f.dp), dimenInt(-8f.dp), dimenInt(12f.dp), dimenInt(12f.dp))
        nc.cvBottom.radius = 8f.dp

        // Padding, not margins, so the divider view's own background spans the whole padded area.
        nc.vDivider.setPadding(
            /* left = */ dimenInt(16f.dp),
            /* top = */ dimenInt(12f.dp),
            /* right = */ dimenInt(16f.dp),
            /* bottom = */ dimenInt(16f.dp)
        )

        // tvDailyRate: height=25, padding start/end=6, textSize=16
        nc.tvDailyRateLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f.dp)
        nc.tvDailyRate.height = dimenInt(25f.dp)
        nc.tvDailyRate.setPadding(dimenInt(6f.dp), 0, dimenInt(6f.dp), 0)
        nc.tvDailyRate.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16f.dp)
        // dimenInt keeps this 1dp spacer at least 1px on low densities, e.g. 1dp at density 0.75
        // is 0.75f, which becomes 1 instead of rounding to 1 anyway only by luck.
        nc.vSpacer.setViewHeight(dimenInt(1f.dp))
        nc.vSpacer.updateMargins(top = dimenInt(12f.dp))

        nc.tvPrincipalLabel.updateMargins(top = dimenInt(16f.dp))
        nc.tvPrincipalLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f.dp)
        nc.tvPrincipalAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16f.dp)

        // btnWithdraw: height=40, marginTop=47, marginEnd=10，textSize=14
        nc.btnWithdraw.updateSize(height = dimenInt(40f.dp))
        nc.btnWithdraw.updateMargins(top = dimenInt(47f.dp), right = dimenInt(10f.dp))
        nc.btnWithdraw.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f.dp)

        // btnDeposit: height=40, textSize=14
        nc.btnDeposit.updateSize(height = dimenInt(40f.dp))
        nc.btnDeposit.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f.dp)

        // 圆点: w/h=4
        nc.ivTodayInDot.setSize(dimenInt(4f.dp), dimenInt(4f.dp))
        nc.ivTodayInDot.updateMargins(top = dimenInt(12f.dp))
        // The dot is drawn in code as an oval. In the "ph" region its colour is looked up by name
        // with the appearance and skin suffixes. A null context or failed lookup gives colour 0,
        // which is fully transparent.
        nc.ivTodayInDot.setImageDrawable(GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            if (AppGlobals.regionCode == "ph") {
                setColor(
                    nc.ivTodayInDot.context?.getColorByName(
                        addSkinColorSuffix(addAppearanceSuffix("ph_main_tab_text_selected"))
                    ) ?: 0
                )
            } else {
                setColor(Color.parseColor("#C0CBF3"))
            }
        })

        nc.tvTodayIn.updateMargins(left = dimenInt(4f.dp))
        if (AppGlobals.regionCode == "ph") {
            nc.tvTodayIn.setTextColorByName(addAppearanceSuffix("ph_primary_text"))
        }

        nc.ivTransferLimitDot.setSize(dimenInt(4f.dp), dimenInt(4f.dp))
        nc.ivTransferLimitDot.updateMargins(top = dimenInt(12f.dp))
        // Same oval-dot rule as the today-in dot, applied to the transfer-limit dot.
        nc.ivTransferLimitDot.setImageDrawable(GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            if (AppGlobals.regionCode == "ph") {
                setColor(
                    nc.ivTransferLimitDot.context?.getColorByName(
                        addSkinColorSuffix(addAppearanceSuffix("ph_main_tab_text_selected"))
                    ) ?: 0
                )
            } else {
                setColor(Color.parseColor("#C0CBF3"))
            }
        })

        nc.tvTransferLimit.updateMargins(left = dimenInt(4f.dp))
        if (AppGlobals.regionCode == "ph") {
            nc.tvTransferLimit.setTextColorByName(addAppearanceSuffix("ph_primary_text"))
        }

        // tvEarningsHint: marginTop=8, textSize=12
        nc.tvEarningsHint.updateMargins(top = dimenInt(8f.dp))
        // The "ph" region reads the colour by name with only the appearance suffix. A null lookup
        // gives 0, i.e. a transparent hint text.
        val hintColor = if (AppGlobals.regionCode == "ph") {
            nc.tvEarningsHint.context.getColorByName(addAppearanceSuffix("ph_primary_text")) ?: 0
        } else {
            Color.parseColor("#373D4D")
        }
        nc.tvEarningsHint.setTextColor(hintColor)
        nc.tvEarningsHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12f.dp)

        // ivInterest: w/h=12, marginStart=4
        nc.ivInterest.setSize(dimenInt(12f.dp), dimenInt(12f.dp))
        nc.ivInterest.updateMargins(left = dimenInt(4f.dp))
    }

    /**
     * 文本/颜色/背景：按站点与外观适配
     */
    private fun applyThemeStyles(nc: FragmentYuebaoTopInfoBinding) {
        // In the "ph" region resources are chosen by name with the appearance suffix, and for the
        // card images also by appearance style. All other regions use fixed colours and the day
        // assets regardless of appearanceStyle.
        if (AppGlobals.regionCode == "ph") {
            nc.tvEarningsLabel.setTextColorByName(addAppearanceSuffix("ph_primary_text"))
            nc.tvEarningsAmount.setTextColorByName(addAppearanceSuffix("ph_primary_text"))
            nc.ivReceiveBg.setBackgroundByName(addAppearanceSuffix("bg_yuebao_receive"))

            nc.tvDailyRateLabel.setTextColorByName(addAppearanceSuffix("ph_primary_text"))
            nc.tvPrincipalLabel.setTextColorByName(addAppearanceSuffix("ph_primary_text"))
            nc.tvPrincipalAmount.setTextColorByName(addAppearanceSuffix("ph_primary_text"))

            // This name has no suffix, so the withdraw background is the same in every appearance.
            nc.btnWithdraw.setBackgroundByName("ic_yuebao_withdraw_bg_ph")

            if (AppGlobals.appearanceStyle == AppearanceStyle.DAY) {
                nc.ivTopBg.setImageByName("bg_yuebao_top_info")
                nc.cvBottom.setCardBackgroundColor(Color.parseColor("#FFFFFF"))
                nc.tvDailyRate.background = GradientDrawable().apply {
                    setColor(Color.parseColor("#1AFFA228")) // 10% 透明度
                    cornerRadius = 4f.dp
                }
            } else {
                // A non-DAY appearance adds both the appearance and skin suffixes, so each skin
                // variant needs its own top and bottom drawables.
                nc.ivTopBg.setImageByName(
                    addSkinColorSuffix(addAppearanceSuffix("ic_yuebao_top_info_top_bg"))
                )
                nc.cvBottom.setBackgroundByName(
                    addSkinColorSuffix(addAppearanceSuffix("ic_yuebao_top_info_bottom_bg"))
                )
                nc.tvDailyRate.background = GradientDrawable().apply {
                    setColor(Color.parseColor("#4D000000")) // 30% 透明度
                    cornerRadius = 4f.dp
                }
            }
        } else {
            // Other regions never read appearanceStyle here, so they always get the day image and
            // the white card.
            nc.ivTopBg.setImageByName("bg_yuebao_top_info")

            nc.tvEarningsLabel.setTextColor(Color.parseColor("#373D4D"))
            nc.tvEarningsAmount.setTextColor(Color.parseColor("#373D4D"))
            nc.ivReceiveBg.setBackgroundByName("bg_yuebao_receive_day")

            nc.tvDailyRateLabel.setTextColor(Color.parseColor("#373D4D"))
            nc.tvPrincipalLabel.setTextColor(Color.parseColor("#373D4D"))
            nc.tvPrincipalAmount.setTextColor(Color.parseColor("#373D4D"))

            nc.cvBottom.setCardBackgroundColor(Color.parseColor("#FFFFFF"))
            nc.tvDailyRate.background = GradientDrawable().apply {
                setColor(Color.parseColor("#1AFFA228")) // 10% 透明度
                cornerRadius = 4f.dp
            }
        }
    }

    /**
     * Appends the currency from AppConfigManager in parentheses. It is read once at bind time, so
     * later currency changes are not reflected until the view is bound again.
     */
    private fun bindCurrencyLabels(nc: FragmentYuebaoTopInfoBinding) {
        nc.tvEarningsLabel.text = getString(R.string.yuebao_earnings)+"(${AppConfigManager.currency})"
        nc.tvPrincipalLabel.text = getString(R.string.yuebao_principal)+"(${AppConfigManager.currency})"
    }

    /**
     * Placeholders shown until the depositInfo and money collectors deliver real values.
     */
    private fun resetAmountTexts(nc: FragmentYuebaoTopInfoBinding) {
        nc.tvEarningsAmount.text = "0"
        nc.tvDailyRate.text = "0.0%"
        nc.tvPrincipalAmount.text = "0"
    }

    /**
     * With the hint shown, the icon's top margin shrinks from 16dp to 8dp and the receive button's
     * top margin drops from 6dp to 0. This also replaces the 48dp top margin that applyLayoutSizes
     * gave btnReceive, starting from the first deposit-info Success.
     */
    private fun updateEarningsVisibility(nc: FragmentYuebaoTopInfoBinding, showHint: Boolean) {
        nc.ivEarningsIcon.updateMargins(
            left = dimenInt(16f.dp),
            top = dimenInt((if (showHint) 8f else 16f).dp)
        )
        nc.btnReceive.updateMargins(
            top = if (showHint) 0 else dimenInt(6f.dp),
            right = dimenInt(16f.dp)
        )

        nc.groupAvailableInterest.visibility = if (showHint) View.VISIBLE else View.GONE
    }

    /**
     * Rounds to the nearest Int, but a positive value under 1 becomes 1 so a tiny size never
     * collapses to 0. Examples: 0.4 gives 1, 0 stays 0, 2.5 gives 3 (ties round up), and -0.4
     * gives 0.
     */
    private fun dimenInt(value: Float): Int {
        val f = if (value > 0f && value < 1f) 1f else value
        return f.roundToInt()
    }

    /**
     * Cancelling stops onFinish from touching the button of a destroyed view; the field is then
     * cleared.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * Kotlin receiver extension, so the binding's views are reached directly inside the body. The
     * order matters: sizes and styles first, then listeners, then collectors, then labels and
     * placeholders.
     */
    override fun FragmentYuebaoTopInfoBinding.bindView() {
        applyLayoutSizes(this)
        applyThemeStyles(this)

        // Requests fresh deposit info and then blocks further refresh taps for five seconds.
        tvEarningsHintBtn.setOnClickListener { view ->
            trackClick(view)
            yuebaoViewModel.loadDepositInfo()
            startCountdownAnimation(this)
        }

        btnReceive.setOnClickListener { view ->
            trackClick(view)
            // Unclaimed earnings are a String in the payload; null or unparsable text counts as
            // 0.0.
            val unclaimedMoney = depositData?.unclaimedMoney
                ?.toDoubleOrNull()
                ?: 0.0
            // The "vi" region rejects anything below 1.0. Other regions reject only exactly 0.0,
            // so 0.5 passes outside "vi" but fails inside it.
            if (AppGlobals.regionCode == "vi") {
                if (unclaimedMoney < 1.0) {
                    showIconToast(
                        context,
                        getString(R.string.yuebao_insufficient_amount),
                        R.drawable.ic_toast_error
                    )
                    return@setOnClickListener
                }
            } else if (unclaimedMoney == 0.0) {
                showIconToast(
                    context,
                    getString(R.string.yuebao_insufficient_amount),
                    R.drawable.ic_toast_error
                )
                return@setOnClickListener
            }
            // The isBlack flag is checked only after the amount check, so a restricted account
            // with nothing to claim sees the insufficient-amount toast.
            if (depositData?.isBlack == true) {
                showIconToast(
                    context,
                    getString(R.string.yuebao_account_restricted),
                    R.drawable.ic_toast_error
                )
            } else {
                // The dialog receives the depositData snapshot held at tap time.
                DepositReceiveDialog(depositData)
                    .show(parentFragmentManager, "YuebaoReceiveDialog")
            }
        }

        btnDeposit.setOnClickListener { view ->
            trackClick(view)
            // The transfer limit is checked before the wallet balance, so a zero limit wins over
            // an empty balance.
            val transferLimit = depositData?.transferLimit
                ?.toDoubleOrNull()
                ?: 0.0
            if (transferLimit == 0.0) {
                showIconToast(
                    context,
                    getString(R.string.yuebao_no_transfer_limit),
                    R.drawable.ic_toast_error
                )
                return@setOnClickListener
            }
            // The wallet balance comes from UserDataManager, not from depositData. It follows the
            // same region thresholds as the receive button: below 1.0 for "vi", exactly 0.0
            // elsewhere.
            val money = UserDataManager.money
            if (AppGlobals.regionCode == "vi") {
                if (money < 1.0) {
                    showIconToast(
                        context,
                        getString(R.string.yuebao_insufficient_amount),
                        R.drawable.ic_toast_error
                    )
                    return@setOnClickListener
                }
            } else if (money == 0.0) {
                showIconToast(
                    context,
                    getString(R.string.yuebao_insufficient_amount),
                    R.drawable.ic_toast_error
                )
                return@setOnClickListener
            }
            if (depositData?.isBlack == true) {
                showIconToast(
                    context,
                    getString(R.string.yuebao_account_restricted),
                    R.drawable.ic_toast_error
                )
            } else {
                // Opens the shared deposit/withdraw dialog in DEPOSIT mode with the current
                // depositData.
                YueBaoDepositWithdrawDialog(
                    YueBaoDepositWithdrawDialog.TYPE.DEPOSIT,
                    depositData
                )
                    .show(parentFragmentManager, "YuebaoDepositWithdrawDialog")
            }
        }

        btnWithdraw.setOnClickListener { view ->
            trackClick(view)
            // Withdrawal depends only on a nonzero deposited principal, with no region-specific
            // minimum and no transfer-limit check.
            val canWithdraw = (depositData?.depositMoney?.toDoubleOrNull() ?: 0.0) != 0.0
            if (!canWithdraw) {
                showIconToast(
                    context,
                    getString(R.string.yuebao_insufficient_amount),
                    R.drawable.ic_toast_error
                )
            } else {
                if (depositData?.isBlack == true){
                    showIconToast(
                        context,
                        getString(R.string.yuebao_account_restricted),
                        R.drawable.ic_toast_error,
                    )
                }
                else {
                    // Same dialog class as deposit, in WITHDRAW mode.
                    YueBaoDepositWithdrawDialog(
                        YueBaoDepositWithdrawDialog.TYPE.WITHDRAW,
                        depositData
                    )
                        .show(parentFragmentManager, "YuebaoDepositWithdrawDialog")
                }
            }
        }

        ivInterest.setOnClickListener { view ->
            trackClick(view)
            YueBaoInterestInfoPopup(view.context) {
                // Centres the popup horizontally under the icon through integer division, e.g.
                // icon width 36 and content width 301 give (36 - 301) / 2 = -132.
                showAsDropDown(view, (view.width - contentView.measuredWidth) / 2, 0)
            }
        }

        // The collectors are registered before resetAmountTexts writes its zeros.
        observeMoney()
        loadDepositInfo()
        observeTransferAction()
        observeDepositAction()
        observeWithdrawAction()
        bindCurrencyLabels(this)
        resetAmountTexts(this)
    }

    /**
     * 刷新按钮冷却：倒计时期间不可点击
     */
    private fun startCountdownAnimation(nc: FragmentYuebaoTopInfoBinding) {
        // Turning off clickability alone blocks the re-tap; onFinish only turns it back on.
        nc.tvEarningsHintBtn.isClickable = false
        // The background switches to a white oval here, and onFinish does not change it back.
        nc.tvEarningsHintBtn.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.WHITE)
        }

        // 5000 ms in total with 1000 ms ticks. onTick does nothing, so only onFinish matters. The
        // reference is stored so that onDestroyView can cancel it.
        countDownTimer = object : CountDownTimer(5 * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                nc.tvEarningsHintBtn.isClickable = true
            }
        }.start()
    }

    /**
     * Collects receiveResult. A Success shows the receive toast and reloads deposit info, which
     * reaches the screen through the depositInfo collector. An Error clears loading through
     * showErrorToast.
     */
    fun observeDepositAction(){
        yuebaoViewModel.receiveResult.collectIn(this) { result ->
            if (result is RepoApiResult.Loading) {
                mainViewModel.setLoading(true)
            } else if (result is RepoApiResult.Success) {
                mainViewModel.setLoading(false)
                try {
                    showIconToast(
                        context, getString(R.string.yuebao_receive_success), R.drawable.ic_toast_success
                    )
                    yuebaoViewModel.loadDepositInfo()
                } catch (e: Exception) {
                    // Any exception from the toast or the reload ends in a toast built from a
                    // default ErrorOutput.
                    e.printStackTrace()
                    showErrorToast(ErrorOutput())
                }
            } else if (result is RepoApiResult.Error) {
                showErrorToast(result.error)
            }
        }
    }

    /**
     * Collects transferIn with the same Loading/Success/Error handling as the receive collector,
     * but shows the transfer-in success text.
     */
    fun observeWithdrawAction(){
        yuebaoViewModel.transferIn.collectIn(this) { result ->
            if (result is RepoApiResult.Loading) {
                mainViewModel.setLoading(true)
            } else if (result is RepoApiResult.Success) {
                mainViewModel.setLoading(false)
                try {
                    showIconToast(
                        context, getString(R.string.yuebao_transfer_in_success), R.drawable.ic_toast_success
                    )
                    yuebaoViewModel.loadDepositInfo()
                } catch (e: Exception) {
                    e.printStackTrace()
                    showErrorToast(ErrorOutput())
                }
            } else if (result is RepoApiResult.Error) {
                showErrorToast(result.error)
            }
        }
    }

    /**
     * Collects transferOut with the same handling, showing the transfer-out success text.
     */
    fun observeTransferAction(){
        yuebaoViewModel.transferOut.collectIn(this) { result ->
            if (result is RepoApiResult.Loading) {
                mainViewModel.setLoading(true)
            } else if (result is RepoApiResult.Success) {
                mainViewModel.setLoading(false)
                try {
                    showIconToast(
                        context, getString(R.string.yuebao_transfer_out_success), R.drawable.ic_toast_success
                    )
                    yuebaoViewModel.loadDepositInfo()
                } catch (e: Exception) {
                    e.printStackTrace()
                    showErrorToast(ErrorOutput())
                }
            } else if (result is RepoApiResult.Error) {
                showErrorToast(result.error)
            }
        }
    }

    /**
     * Writes into tvPrincipalAmount, the same view the depositInfo collector fills from
     * depositMoney, so whichever Success arrives last is shown. Errors go through showMessage
     * instead of a toast.
     */
    fun observeMoney(){
        yuebaoViewModel.money.collectIn(this) { result ->
            if (result is RepoApiResult.Loading) {
                mainViewModel.setLoading(true)
            } else if (result is RepoApiResult.Success) {
                mainViewModel.setLoading(false)
                try {
                    binding.tvPrincipalAmount.text = result.data?.t.formatAmount(withCurrency = false)
                } catch (e: Exception) {
                    e.printStackTrace()
                    showMessage(ErrorOutput())
                }
            } else if (result is RepoApiResult.Error) {
                showMessage(result.error)
            }
        }
    }

    /**
     * Only collects the depositInfo flow; the network load itself is triggered through
     * yuebaoViewModel.loadDepositInfo().
     */
    private fun loadDepositInfo(){
        yuebaoViewModel.depositInfo.collectIn(this) { result ->
            if (result is RepoApiResult.Loading) {
                mainViewModel.setLoading(true)
            } else if (result is RepoApiResult.Success) {
                mainViewModel.setLoading(false)
                try {
                    // Stored before any formatting, so depositData is already updated even if a
                    // later step throws.
                    depositData = result.data?.t
                    // Annual rate = interestRate × 365, formatted with US symbols, grouping, at
                    // most two decimals and a literal percent sign, truncated toward zero.
                    // Example: 0.0123 × 365 = 4.4895 becomes "4.48%". If interestRate is null,
                    // format receives null and throws, which leads to the catch below.
                    val formatDailyRate = DecimalFormat(
                        "#,##0.##'%'",
                        DecimalFormatSymbols(Locale.US)
                    ).apply {
                        roundingMode = RoundingMode.DOWN
                    }.format(depositData?.interestRate?.toDouble()?.times(365))
                    binding.run {
                        tvPrincipalAmount.text = depositData?.depositMoney.formatAmount(withCurrency = false)
                        tvEarningsAmount.text = depositData?.unclaimedMoney.formatAmount(withCurrency = false)
                        tvDailyRate.text = formatDailyRate
                        tvTodayIn.text = "${getString(R.string.yuebao_today_transfer_in)}：${depositData?.todayTransferIn.formatAmount(withCurrency = false)}"
                        tvTransferLimit.text = "${getString(R.string.yuebao_transfer_limit)}：${depositData?.transferLimit.formatAmount(withCurrency = false)}"
                        //可领取利息
                        val maxInterest = depositData?.interestLimit?.toDoubleOrNull() ?: 0.0
                        val todayIn = depositData?.dailyDeposit?.toDoubleOrNull() ?: 0.0
                        // Remaining claimable interest is interestLimit minus dailyDeposit.
                        // Example: limit 100 and daily 30 show 70. With daily 120 the result is
                        // -20, which hides the group, yet the text is still set.
                        val remainingInterest = maxInterest - todayIn
                        val showEarningsHint = maxInterest > 0 && remainingInterest > 0
                        updateEarningsVisibility(binding, showEarningsHint)
                        tvEarningsHint.text = "${getString(R.string.yuebao_available_interest)}：${remainingInterest.formatNumberWithCommas(withCurrency = false)}"
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    showMessage(ErrorOutput())
                }
            } else if (result is RepoApiResult.Error) {
                showMessage(result.error)
            }
        }
    }

    /**
     * Clears loading and hands the message to the activity-wide view model; a null msg becomes an
     * empty string.
     */
    private fun showMessage(errorOutput: ErrorOutput){
        mainViewModel.setLoading(false)
        mainViewModel.showMessage(errorOutput.msg ?: "")
    }

    /**
     * Clears loading before the error toast; msg is passed on as is, even when null.
     */
    private fun showErrorToast(errorOutput: ErrorOutput){
        mainViewModel.setLoading(false)
        showIconToast(context, errorOutput.msg, R.drawable.ic_toast_error)
    }
}
