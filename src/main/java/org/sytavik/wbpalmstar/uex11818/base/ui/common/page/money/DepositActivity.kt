/*
 * Shows the deposit screen: it fetches the recharge configuration, adds one tab for each deposit
 * channel that has data (fiat, on-chain) and places the matching fragment in the container.
 * onCreate inflates and styles the layout and installs the tab listener. It then starts collecting
 * the refresh and config flows, and only after that asks the view model to fetch. A successful
 * config is stored in MoneyManager.rechargeConfig, and showDepositContent reads it back to choose
 * the tabs and the first fragment. Child fragments send scroll requests back through the listener
 * interfaces, and the activity forwards them, after a delay, to whichever fragment the container
 * holds.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.tabs.TabLayout
import fragment.BindingMode
import fragment.ViewBindingHelper
import app.chat.DensityUtils
import androidx.core.content.ContextCompat as ContextColors
import app.constants.ColorRes
import app.constants.StringRes
import app.coroutine.CoroutineHandlers
import app.coroutine.FragmentTransactions
import app.coroutine.ResourceUtils
import app.coroutine.ViewLayoutUtils
import app.coroutine.launchAndCollect
import app.core.AppGlobals
import app.currency.DrawerBaseActivity
import delegate.ActivityBindingDelegate
import app.log.AppLogger
import app.recharge3.OnChainDepositFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.manager.MoneyManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.data.service.UserMessageService
import org.sytavik.wbpalmstar.uex11818.base.databinding.ActivityDepositBinding
import org.sytavik.wbpalmstar.uex11818.base.databinding.TabItemBinding
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.fragment.BaseMoneyFragment
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.fragment.FiatDepositFragment
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.fragment.PhCryptoPayFragment
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.fragment.ScratchCardPayFragment
import app.viewmodel.AppViewModelFactory
import viewmodel.FinanceViewModel
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Acts as the listener for every child deposit fragment, so those fragments reach the activity's
 * loading, visibility and scroll handling only through the overrides below.
 */
class DepositActivity : DrawerBaseActivity(),
    FiatDepositFragment.DepositListener,
    OnChainDepositFragment.OnDepositListener,
    PhCryptoPayFragment.ScrollPositionListener,
    ScratchCardPayFragment.ScrollOffsetListener,
    BaseMoneyFragment.OnFragmentInteractionListener {

    /**
     * Built by ViewBindingHelper; onCreate hands its root to setContentView before any other view
     * work, and every method below reads views through this property.
     */
    val binding: ActivityDepositBinding by ActivityBindingDelegate {
        ViewBindingHelper.inflateThis(this, ActivityDepositBinding::class.java, BindingMode.INFLATE)
    }

    /**
     * 充值渠道类型
     * FIAT: 法币充值
     * ON_CHAIN: 链上充值
     */
    enum class DepositChannel {
        FIAT,        // 法币充值
        ON_CHAIN     // 链上充值
    }

    /***
     * 财务相关 VIEWMODEL
     */
    private val factory = AppViewModelFactory.getInstance()
    /**
     * Obtained through ViewModelProvider with the shared factory, so it is scoped to this activity
     * and keeps the recharge config flow that observeRechargeConfig collects.
     */
    private val financeViewModel: FinanceViewModel by ActivityBindingDelegate {
        ViewModelProvider(this, factory).get(FinanceViewModel::class.java)
    }

    /**
     * Recolors the tab indicator when the skin changes; in both branches a missing color resource
     * falls back to the color int 0.
     */
    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        binding.depositTabLayout.setSelectedTabIndicatorColor(
            if (AppGlobals.countryTheme == "ph") {
                ResourceUtils.getColorResource(
                    this,
                    addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_3"))
                ) ?: 0
            } else {
                ResourceUtils.getColorResource(
                    this,
                    addSkinColorSuffix("deposit_indicator")
                ) ?: 0
            }
        )
    }

    // 設定 TabLayout（包含 ph 風格的顏色處理）
    fun setupTabLayout(binding: ActivityDepositBinding) {
        // ph 風格 TabLayout 設置
        when (AppGlobals.countryTheme) {
            "ph" -> {
                // The ph theme swaps in an indicator drawable, then picks a tab background: at
                // night the name gets both suffixes, otherwise only the appearance suffix.
                binding.depositTabLayout.setSelectedTabIndicator(
                    ResourceUtils.getResourceId(
                        this,
                        "drawable",
                        addSkinColorSuffix(addAppearanceSuffix("tab_indicator"))
                    )
                )
                when (AppGlobals.appearanceStyle) {
                    AppearanceStyle.NIGHT -> ResourceUtils.setBackgroundColorRes(
                        binding.depositTabLayout,
                        addSkinColorSuffix(addAppearanceSuffix("ph_blue_tab_bg"))
                    )

                    else -> ResourceUtils.setBackgroundColorRes(
                        binding.depositTabLayout,
                        addAppearanceSuffix("ph_blue_tab_bg")
                    )
                }
            }

            else -> {
                // 其他風格，無特殊處理
            }
        }

        // 設定 TabLayout 監聽器
        binding.depositTabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            // Styles the chosen tab, then shows its channel's fragment; this runs only on a real
            // selection change, because reselecting a tab does nothing.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // 在 TabLayout 被选中时设置字体颜色
                tab?.customView?.let { view ->
                    val itemBinding = TabItemBinding.bind(view)
                    itemBinding.tvTitle.isSelected = true
                    itemBinding.tvTitle.setTypeface(null, Typeface.BOLD) // 選中時加粗
                }

                when (tab?.tag as? DepositChannel) {
                    // Each tab's tag holds its DepositChannel, set when the tab is added, so the
                    // branch does not depend on the tab's position.
                    DepositChannel.FIAT -> {
                        // 如果 Fragment 已经存在，则不需要再次 replace
                        if (kotlin.runCatching { binding.depositContainer.getFragment<FiatDepositFragment>() }
                                .getOrNull() != null
                        ) {
                            return
                        }

                        val containerId = binding.depositContainer.id
                        val tag = FiatDepositFragment::class.java.simpleName
                        val fragmentManager = supportFragmentManager
                        // A new instance with null arguments is created on each switch, so the
                        // previous fragment's on-screen state is not carried over.
                        val fragment = FiatDepositFragment::class.java.getConstructor().newInstance().apply {
                            arguments = null
                        }
                        FragmentTransactions.defaultCommit(fragmentManager, fragment, tag, false, null) {
                            replace(containerId, fragment, tag)
                        }
                    }

                    // Mirrors the FIAT branch with OnChainDepositFragment and its own class-name
                    // tag.
                    DepositChannel.ON_CHAIN -> {
                        // 如果 Fragment 已经存在，则不需要再次 replace
                        if (kotlin.runCatching { binding.depositContainer.getFragment<OnChainDepositFragment>() }
                                .getOrNull() != null
                        ) {
                            return
                        }

                        val containerId = binding.depositContainer.id
                        val tag = OnChainDepositFragment::class.java.simpleName
                        val fragmentManager = supportFragmentManager
                        val fragment = OnChainDepositFragment::class.java.getConstructor().newInstance().apply {
                            arguments = null
                        }
                        FragmentTransactions.defaultCommit(fragmentManager, fragment, tag, false, null) {
                            replace(containerId, fragment, tag)
                        }
                    }

                    // A tab without a DepositChannel tag changes no fragment.
                    null -> {}
                }
            }

            // Reverses the selected styling, keeping exactly one title bold when tabs change.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.let { view ->
                    val itemBinding = TabItemBinding.bind(view)
                    itemBinding.tvTitle.isSelected = false
                    itemBinding.tvTitle.setTypeface(null, Typeface.NORMAL) // 未選中恢復正常
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }


    // 動態設定文字顏色、背景顏色
    fun applyLayoutSizes(binding: ActivityDepositBinding) {
        // Sets the sizes and theme colors, then the title and drawer, and finally installs the tab
        // listener. setupTabLayout must run here, in onCreate, before showDepositContent adds
        // tabs, so that selection of those tabs reaches the listener.
        with(binding) {
            // 设置TabLayout高度
            ViewLayoutUtils.setLayoutSize(depositTabLayout, height = 44f.toScaledSize<Int>())

            // 设置图标大小（宽度和高度）
            ViewLayoutUtils.setLayoutWidth(ivIcon, 120f.toScaledSize<Int>())
            // 120f is scaled by density, so at density 3 the icon becomes 360 by 360 pixels.
            ViewLayoutUtils.setLayoutHeight(ivIcon, 120f.toScaledSize<Int>())

            when (AppGlobals.countryTheme) {
                "ph" -> {
                    ResourceUtils.setBackgroundColorRes(
                        root,
                        addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_2"))
                    )
                    ResourceUtils.setBackgroundColorRes(
                        vTabDivider,
                        addAppearanceSuffix("ph_all_area_divider")
                    )
                    when (AppGlobals.appearanceStyle) {
                        AppearanceStyle.NIGHT -> {
                            // 设置文字颜色（支持选中/未选中状态）
                            depositTabLayout.setTabTextColors(
                                ContextColors.getColor(this@DepositActivity, ColorRes.tabTextNormalNight), // 未选中文字
                                ContextColors.getColor(this@DepositActivity, ColorRes.tabTextSelectedNight) // 选中文字
                            )
                        }

                        else -> {}
                    }
                }

                else -> {
                    // Outside the ph theme, the root and the tab strip share one background color
                    // so the tabs blend into the page.
                    root.setBackgroundColor(root.context.getColor(ColorRes.depositBackground))
                    depositTabLayout.setBackgroundColor(root.context.getColor(ColorRes.depositBackground))
                }
            }
            /// 标题文字
            showTitledFragment(
                StringRes.depositTitle,
                drawerLayout,
                navRight
            )
            showDrawerFragment(
                drawerLayout,
                navRight
            )
            // TabLayout selects the first tab added to an empty layout, so once this listener is
            // set, adding that tab runs onTabSelected.
            setupTabLayout(binding)

        }
    }

    /**
     * 观察后台充值有更新
     */
    private fun observeRechargeRefresh() {
        // When the back end signals a recharge change, the activity closes and starts a fresh copy
        // of itself. The new Intent carries no extras from the current one. The fresh copy then
        // fetches the config again in its own onCreate.
        UserMessageService.rechCfgRefreshFlow.launchAndCollect(this) {
            Log.d("後台充值更新", "後台充值更新")
            finish()
            startActivity(Intent(this, this::class.java))
        }
    }

    // 在Activity中观察充值配置更新事件
    fun observeRechargeConfig() {
        /// 辅助方法：处理失败情况
        fun handleFailure(errorOutput: ErrorOutput?) {
            // Shared by the failed-result and exception paths: it clears the loading state and
            // always shows an error, using an empty ErrorOutput when none is given.
            AppLogger.log("獲取 充值配置 失敗!!!")
            hideLoading()
            showError(errorOutput ?: ErrorOutput())
        }
        financeViewModel.getRechargeConfigFlow().launchAndCollect(this) { config ->
            when (config) {
                is RepoApiResult.Loading -> {
                    showLoading()
                }

                is RepoApiResult.Success -> {
                    // Loading is cleared before the data is inspected, so every Success outcome,
                    // including failures, ends with loading hidden.
                    hideLoading()
                    try {
                        // A null payload, or a response whose success is not true, goes to
                        // handleFailure. An exception thrown while storing or showing the content
                        // is caught below and also shown as an error.
                        val response = config.data as RechargeConfigOutput?
                        if (response == null) {
                            handleFailure(ErrorOutput())
                            return@launchAndCollect
                        }

                        if (response.success == true) {
                            // Must be stored before showDepositContent, which reads the channels
                            // back from MoneyManager rather than from this response.
                            MoneyManager.rechargeConfig = response.t
                            showDepositContent()
                        } else {
                            handleFailure(response.errorOutput)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        handleFailure(ErrorOutput())
                    }
                }

                is RepoApiResult.Error -> {
                    handleFailure(config.error)
                }
            }
        }
    }


    /**
     * 設定內容容器的可見性
     *
     */
    override fun setSubmitButtonVisible(visible: Boolean) {
        // Despite the method's name, this toggles the whole fragment container; GONE also removes
        // it from layout.
        binding.setContainerVisible(visible)
    }

    fun ActivityDepositBinding.setContainerVisible(visible: Boolean) {
        depositContainer.visibility = if (visible) View.VISIBLE else View.GONE
    }


    /**
     * 根据充值配置显示充值内容
     */
    fun showDepositContent() {
        // 根据充值类型动态配置 TabLayout
        val fiatChannels = MoneyManager.rechargeConfig?.rechTypes
        // All three lists are null when no config has been stored.
        val fiatConfigs = MoneyManager.rechargeConfig?.rechCfgs
        val onChainConfigs = MoneyManager.rechargeConfig?.onChainRechCfgs
        // 根据存在的充值渠道动态添加 tab
        if (!fiatChannels.isNullOrEmpty() && !fiatConfigs.isNullOrEmpty()) {
            // The fiat tab needs both the type list and the config list to be non-empty; on-chain
            // needs only its own list. The enum tag is what onTabSelected switches on.
            binding.depositTabLayout.addTab(binding.depositTabLayout.newTab().setText(getString(StringRes.fiatDeposit)).setTag(DepositChannel.FIAT))
        }
        if (!onChainConfigs.isNullOrEmpty()) {
            binding.depositTabLayout.addTab(binding.depositTabLayout.newTab().setText(getString(StringRes.onChainDeposit)).setTag(DepositChannel.ON_CHAIN))
        }
        // 如果只有一个 tab，可以隐藏 TabLayout
        if (binding.depositTabLayout.tabCount <= 1) {
            // With one tab the strip and its divider are hidden, leaving that channel's fragment
            // alone. With zero tabs they are hidden too, and the empty block below is shown.
            binding.depositTabLayout.visibility = View.GONE
            binding.vTabDivider.visibility = View.GONE
        }
        // 根据可用的充值渠道显示对应的 Fragment
        if (!fiatChannels.isNullOrEmpty() && !fiatConfigs.isNullOrEmpty()) {
            // 显示法币充值 Fragment
            val containerId = binding.depositContainer.id
            val tag = FiatDepositFragment::class.java.simpleName
            val fragmentManager = supportFragmentManager
            // Fiat wins when both channels exist, matching the first tab added above. For example,
            // with fiat and on-chain configs present, the fiat fragment is shown and the on-chain
            // fragment loads only when its tab is selected.
            val fragment = FiatDepositFragment::class.java.getConstructor().newInstance().apply {
                arguments = null
            }
            FragmentTransactions.defaultCommit(fragmentManager, fragment, tag, false, null) {
                replace(containerId, fragment, tag)
            }
        } else if (!onChainConfigs.isNullOrEmpty()) {
            // 显示链上充值 Fragment
            val containerId = binding.depositContainer.id
            val tag = OnChainDepositFragment::class.java.simpleName
            val fragmentManager = supportFragmentManager
            val fragment = OnChainDepositFragment::class.java.getConstructor().newInstance().apply {
                arguments = null
            }
            FragmentTransactions.defaultCommit(fragmentManager, fragment, tag, false, null) {
                replace(containerId, fragment, tag)
            }
        } else {
            // 如果没有充值渠道，显示空视图
            binding.blockNoType.visibility = View.VISIBLE
        }
    }


    /**
     * Loading state goes through mainViewModel.
     */
    override fun hideLoading() {
        mainViewModel.setLoading(false)
    }

    override fun showLoading() {
        mainViewModel.setLoading(true)
    }

    /***
     * 延迟后将滑动偏移量转发给当前的充值 Fragment
     */
    override fun onOffsetChanged(offset: Int) {
        // Each call starts its own coroutine in lifecycleScope, so the work is cancelled when the
        // activity is destroyed. Calls that arrive close together are not merged, and each one
        // applies its offset after 300 ms. The two casts let at most one of the two scroll calls
        // run, depending on which fragment the container holds.
        lifecycleScope.launch(Dispatchers.Main + CoroutineHandlers.exceptionHandler()) {
            delay(300)
            (binding.depositContainer.getFragment<Fragment>() as? FiatDepositFragment)?.scrollTo(offset)
            (binding.depositContainer.getFragment<Fragment>() as? OnChainDepositFragment)?.scrollContentTo(offset)
        }
    }

    // The fiat pages (BaseMoneyFragment) ask to scroll to a y offset; onConfirm and onPageChange
    // have no caller.
    override fun onScrollTo(y: Int) = onOffsetChanged(y)

    /**
     * Required by OnFragmentInteractionListener; it does nothing here.
     */
    override fun onConfirm() {}

    /**
     * Also a required no-op.
     */
    override fun onPageChange() {}

    /**
     * Collectors are registered before fetchRechargeConfig is called, so the fetch starts only
     * once this activity is collecting the config flow.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        updateStatusBarSkin()
        applyLayoutSizes(binding)

        observeRechargeRefresh()
        observeRechargeConfig()
        financeViewModel.fetchRechargeConfig()
    }


}

/**
 * 按屏幕密度换算尺寸；换算为整数时，介于 0 和 1 之间的值取 1
 */
private inline fun <reified T : Number> Float.toScaledSize(): T {
    // For example, 44f at density 2.75 gives 121 pixels. The Int and Long branches raise sizes
    // strictly between 0 and 1 to 1, so 0.2f at density 2 (0.4) becomes 1 instead of rounding to
    // 0. A size of exactly 0 stays 0.
    val size = this * DensityUtils.density()
    // The type parameter is reified, so the size can be converted to the requested type. Float
    // returns the size as it is and Double widens it. Any other type throws IllegalStateException.
    return when (T::class) {
        Float::class -> size as T
        Double::class -> size.toDouble() as T
        Int::class -> (if (size > 0f && size < 1f) 1f else size).roundToInt() as T
        Long::class -> (if (size > 0f && size < 1f) 1f else size).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}
