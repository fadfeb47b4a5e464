/*
 * Hosts a VIP rewards screen with three tabs, each backed by its own fragment shown in one
 * container. Clicking a tab label calls updateTabs, which restyles the tab strip, records the
 * choice in currentTab and swaps the fragment. Award data comes from a shared VipViewModel:
 * onResume asks it to load awards, and each successful load rebuilds the fragment for currentTab.
 * Claim results are observed separately, and each success or error triggers another award load, so
 * the list refreshes through the same path.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.vip.vip_receive_rewards

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.ViewModelProvider
import app.base2.RedEnvelopeRainActivity
import androidx.core.content.ContextCompat as ContextColors
import databinding.ActivityVipReceiveRewardsBinding
import delegate.ActivityBindingDelegate
import ext.launchCollect
import ext.setMargins
import ext.setSize
import fragment.BindingMode
import fragment.ViewBindingHelper
import v1.SystemBarController as StatusBarController
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import app.vip3.VipViewModel
import resources.R
import ralrono.VipReceiveRewardsFragment as AwardListFragment
import app.vip.rewards.MonthlyRalroNoFragment
import app.vip.rewards.PromotionRalroNoFragment
import app.chat.DensityUtils
import app.util.ToastUtil
import app.viewmodel.AppViewModelFactory
import kotlin.math.roundToInt
import kotlin.math.roundToLong

class VipReceiveRewardsActivity : RedEnvelopeRainActivity() {

    /**
     * The ViewModel is obtained through ViewModelProvider scoped to this activity, using the
     * shared factory instance, so fragments asking the same provider for VipViewModel get the same
     * instance.
     */
    private val vipViewModel: VipViewModel by run<ActivityBindingDelegate<VipViewModel>> {
        val factory = AppViewModelFactory.getInstance()
        ActivityBindingDelegate<VipViewModel> {
            ViewModelProvider(this@VipReceiveRewardsActivity, factory).get(VipViewModel::class.java)
        }
    }
    private val binding: ActivityVipReceiveRewardsBinding by ActivityBindingDelegate {
        ViewBindingHelper.createActivityBinding(
            this@VipReceiveRewardsActivity,
            ActivityVipReceiveRewardsBinding::class.java,
            BindingMode.INFLATE
        )
    }
    /**
     * Starts as LeftTab, so the first successful award load shows the left tab's fragment before
     * any click.
     */
    private var currentTab: TabState = TabState.LeftTab

    /**
     * Restyles all three tabs at once: the selected one gets its background, icon and selected
     * text colour, and the other two are hidden or set to the unselected colour.
     */
    private fun updateTabs(binding: ActivityVipReceiveRewardsBinding, tab: TabState) {
        val isLeft = tab is TabState.LeftTab
        val isMiddle = tab is TabState.MiddleTab
        val isRight = tab is TabState.RightTab

        binding.vLeftTabBg.visibility = if (isLeft) View.VISIBLE else View.GONE
        binding.vMiddleTabBg.visibility = if (isMiddle) View.VISIBLE else View.GONE
        binding.vRightTabBg.visibility = if (isRight) View.VISIBLE else View.GONE

        binding.ivTabLeft.visibility = if (isLeft) View.VISIBLE else View.GONE
        binding.ivTabMiddle.visibility = if (isMiddle) View.VISIBLE else View.GONE
        binding.ivTabRight.visibility = if (isRight) View.VISIBLE else View.GONE

        binding.tvLeftTab.setTextColor(ContextColors.getColor(binding.root.context, if (isLeft) R.color.vip_tab_selected else R.color.vip_tab_unselected))
        binding.tvMiddleTab.setTextColor(ContextColors.getColor(binding.root.context, if (isMiddle) R.color.vip_tab_selected else R.color.vip_tab_unselected))
        binding.tvRightTab.setTextColor(ContextColors.getColor(binding.root.context, if (isRight) R.color.vip_tab_selected else R.color.vip_tab_unselected))

        // Guide percents are fractions of the parent's width; with MiddleTab selected the guides
        // sit at 0.1602, 0.5282 and 0.8115, and with LeftTab selected the left guide moves from
        // 0.1602 to 0.2192.
        binding.leftGuide.updateLayoutParams<ConstraintLayout.LayoutParams> {
            guidePercent = if (isLeft) 0.2192f else 0.1602f
        }
        binding.middleGuide.updateLayoutParams<ConstraintLayout.LayoutParams> {
            guidePercent = if (isMiddle) 0.5282f else 0.5f
        }
        binding.rightGuide.updateLayoutParams<ConstraintLayout.LayoutParams> {
            guidePercent = if (isRight) 0.8551f else 0.8115f
        }
        // Stored before showTab so that a later award reload in observeTabData rebuilds the tab
        // the user last picked.
        currentTab = tab

        showTab(tab)
    }


    /**
     * Sizes the tab icons and text from dp values in code. Text size is passed in pixels, so for a
     * density of 2 the 12 dp label becomes 24 px.
     */
    private fun scaleLayout(binding: ActivityVipReceiveRewardsBinding) {
        //图标
        binding.ivTabLeft.setSize(20.dp<Int>(), 20.dp<Int>())
        binding.ivTabLeft.setMargins(top = 9.dp<Int>(), right = 8.dp<Int>())
        binding.ivTabMiddle.setSize(20.dp<Int>(), 20.dp<Int>())
        binding.ivTabMiddle.setMargins(top = 9.dp<Int>(), right = 8.dp<Int>())
        binding.ivTabRight.setSize(20.dp<Int>(), 20.dp<Int>())
        binding.ivTabRight.setMargins(top = 9.dp<Int>(), right = 8.dp<Int>())

        //字体大小
        binding.tvLeftTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
        binding.tvMiddleTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
        binding.tvRightTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
    }

    /**
     * After a claim finishes, whether it succeeds or fails, loading is cleared and awards are
     * reloaded so the list reflects the server state.
     */
    private fun observeClaimResult() {
        vipViewModel.awardResult.launchCollect(this) { result ->
            when (result) {
                // A null result clears the loading indicator, while Loading sets it, since result
                // != null is true only for Loading.
                null, RepoApiResult.Loading -> mainViewModel.setLoading(result != null)
                is RepoApiResult.Success -> {
                    mainViewModel.setLoading(false)
                    ToastUtil.showResourceToast(this@VipReceiveRewardsActivity, R.string.vip_claim_success)
                    vipViewModel.loadVipAwards()
                }

                is RepoApiResult.Error -> {
                    mainViewModel.setLoading(false)
                    showError(result.error)
                    vipViewModel.loadVipAwards()
                }
            }
        }
    }

    private fun observeTabData() {
        vipViewModel.vipAwards.launchCollect(this) { result ->
            when (result) {
                null, RepoApiResult.Loading -> mainViewModel.setLoading(result != null)
                is RepoApiResult.Success -> {
                    mainViewModel.setLoading(false)
                    // Replaces the fragment even when the tab has not changed, so each successful
                    // load shows a freshly created fragment.
                    showTab(currentTab)
                }

                is RepoApiResult.Error -> {
                    mainViewModel.setLoading(false)
                    showError(result.error)
                }
            }
        }
    }

    private fun showTab(tab: TabState) {
        // TabState is sealed, so this when is exhaustive and needs no else branch; adding a tab
        // requires a branch here.
        val newFragment = when (tab) {
            is TabState.LeftTab -> PromotionRalroNoFragment()
            is TabState.MiddleTab -> AwardListFragment()
            is TabState.RightTab -> MonthlyRalroNoFragment()
        }

        // replace drops whatever fragment is in the container, so only one tab fragment exists at
        // a time.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_rewards_container, newFragment)
            .commit()
    }

    override fun updateStatusBarSkin() {
        window.statusBarColor = ContextColors.getColor(this, R.color.vip_status_bar)
        StatusBarController(window, window.decorView).setLightStatusBars(true)
    }

    private fun bindClicks(binding: ActivityVipReceiveRewardsBinding) {
        binding.ivBack.setOnClickListener { onBackPressed() }
        binding.tvLeftTab.setOnClickListener { updateTabs(binding, TabState.LeftTab) }
        binding.tvMiddleTab.setOnClickListener { updateTabs(binding, TabState.MiddleTab) }
        binding.tvRightTab.setOnClickListener { updateTabs(binding, TabState.RightTab) }
    }

    /**
     * setContentView must run before scaleLayout and bindClicks, which touch views in
     * binding.root; both collectors are started here, before onResume triggers the first load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        scaleLayout(binding)
        bindClicks(binding)
        observeClaimResult()
        observeTabData()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so awards refresh when the user returns from another screen.
        vipViewModel.loadVipAwards()
    }

    /**
     * Each tab is a singleton data object, so the is checks in updateTabs and showTab compare by
     * type.
     */
    sealed class TabState {
        data object LeftTab : TabState() {
            override fun toString(): String {
                return "Left"
            }
        }

        data object MiddleTab : TabState() {
            override fun toString(): String {
                return "Middle"
            }
        }

        data object RightTab : TabState() {
            override fun toString(): String {
                return "RIGHT"
            }
        }
    }
}

// Converts a dp value to pixels in the requested number type; integral results between 0 and 1 become 1.
private inline fun <reified T : Number> Int.dp(): T {
    val px = DensityUtils.getDensity() * this
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        // Positive results under one pixel are raised to 1 before rounding, so for 0.4 px the Int
        // result is 1 rather than 0; zero and negative values round normally.
        Int::class -> (if (px > 0f && px < 1f) 1f else px).roundToInt() as T
        Long::class -> (if (px > 0f && px < 1f) 1f else px).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}
