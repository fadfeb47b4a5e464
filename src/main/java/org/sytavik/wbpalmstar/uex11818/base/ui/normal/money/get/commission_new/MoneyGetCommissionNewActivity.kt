/*
 * Shows a commission check screen built from values passed in the launching intent: a list of
 * check entries, a total remaining coding string and a total deduction string. onCreate sets the
 * layout, makes the status bar transparent, and attaches a toolbar fragment. It then applies the
 * "ph" country colors when that theme is active, adds a second fragment and sets up the recycler,
 * sizes views from screen density, and fills in the data. The toolbar's menu action opens or
 * closes a drawer on binding.presenter that holds summaryContainer, and it posts a
 * GameMenuRefreshEvent before opening. On a skin change, the hint icon is re-tinted unless the
 * "ph" theme is active.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.money.get.commission_new

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.util.TypedValue
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.base2.RedEnvelopeRainActivity
import app.tallanix.TallaNixFragment
import androidx.core.content.ContextCompat as ContextColors
import app.commission.CommissionCheckAdapter
import app.constants.IntConstants
import app.constants.StringRes
import app.core.AppGlobals
import app.core.NavRoutes
import delegate.ActivityBindingDelegate
import app.chat.DensityUtils
import org.greenrobot.eventbus.EventBus
import extensions.defaultCommit
import extensions.getColorResource
import extensions.getResourceId
import extensions.resize
import extensions.setBackgroundColorRes
import extensions.setBackgroundDrawableRes
import extensions.setMargins
import extensions.setSize
import extensions.setTextColorRes
import app.toolbar.ToolbarFragment2
import app.util.CurrencyFormatter
import app.util.DimensionUtils
import fragment.BindingMode
import fragment.ViewBindingHelper

import v1.SystemBarController

import kotlin.math.roundToInt

import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserCommissionListOutput
import org.sytavik.wbpalmstar.uex11818.base.databinding.ActivityMoneyGetCommissionNewBinding
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil

class MoneyGetCommissionNewActivity : RedEnvelopeRainActivity() {
    /**
     * Lazily read from the intent. A missing extra, or one that is not a List, yields null, which
     * bindData treats as an empty list.
     */
    private val commissionList by lazy {
        intent.getSerializableExtra("key_commission_list") as? List<UserCommissionListOutput.CheckList>
    }
    /**
     * May be null. It is passed unchanged to CurrencyFormatter in bindData.
     */
    private val totalCodingText by lazy {
        intent.getStringExtra("key_commission_total_coding")
    }
    /**
     * bindData uses the numeric value of this string to decide whether a minus sign is shown.
     */
    private val totalDeductText by lazy {
        intent.getStringExtra("key_commission_total_deduct")
    }

    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        // The "ph" theme tints this icon once in applyThemeAndList, so skin changes leave it alone
        // there. In other themes, a null color lookup falls back to 0.
        if (AppGlobals.countryTheme != "ph") {
            binding.ivCheckTimeHint.setColorFilter(
                getColorResource(
                    this,
                    "skinAccent$skinStyle"
                ) ?: 0
            )
        }
    }

    override fun updateStatusBarSkin() {
        // Lets content draw under the transparent status bar. Status bar icons are dark only in
        // the DAY appearance.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        SystemBarController(window, window.decorView).setLightStatusBars(AppGlobals.appearanceStyle == AppearanceStyle.DAY)
    }

    /**
     * Inflated on first access, which happens in onCreate's setContentView before any other view
     * work.
     */
    private val binding: ActivityMoneyGetCommissionNewBinding by ActivityBindingDelegate {
        ViewBindingHelper.createActivityBinding(this, ActivityMoneyGetCommissionNewBinding::class.java, BindingMode.INFLATE)
    }

    private fun bindClickListeners(binding: ActivityMoneyGetCommissionNewBinding) {
        // The dialog class comes from NavRoutes and is built by reflection through a (boolean,
        // Context) constructor. If that constructor is missing, getConstructor throws
        // NoSuchMethodException.
        binding.ivCheckTimeHint.setOnClickListener { view ->
            (NavRoutes.commissionInfoDialogClass()
                .getConstructor(Boolean::class.javaPrimitiveType, Context::class.java)
                .newInstance(true, view.context) as Dialog).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        updateStatusBarSkin()
        // Order matters. applyThemeAndList installs the CommissionCheckAdapter that bindData later
        // casts to. If bindData ran first, the safe cast would give null and no items would be
        // shown.
        attachConfirmFragment(binding)
        applyThemeAndList(binding)
        applyTextSizes(binding)
        bindClickListeners(binding)
        bindData(binding)
    }

    /**
     * A fragment already registered under this tag, for example after recreation, is shown again
     * instead of adding a second copy. Its left click closes every open drawer.
     */
    private fun attachSummaryFragment(binding: ActivityMoneyGetCommissionNewBinding) {
        val summaryId = IntConstants.summaryFragmentContainer
        val tag = TallaNixFragment::class.java.simpleName
        val fm = supportFragmentManager
        val existing = fm.findFragmentByTag(tag) as? TallaNixFragment
        val fragment = existing ?: TallaNixFragment.newInstance()
        if (existing != null) {
            fm.defaultCommit(fragment, tag, false, null) { show(fragment) }
        } else {
            fm.defaultCommit(fragment, tag, false, null) { add(summaryId, fragment, tag) }
        }
        fragment.setLeftClickListener {
            binding.presenter.closeDrawers()
        }
        // The width comes from DimensionUtils.designHeight, replacing whatever width the layout
        // declared.
        binding.summaryContainer.layoutParams.width = DimensionUtils.designHeight
    }

    private fun attachConfirmFragment(binding: ActivityMoneyGetCommissionNewBinding) {
        val containerId = binding.confirmContainer.id
        val tag = ToolbarFragment2::class.java.simpleName
        val fm = supportFragmentManager
        val existing = fm.findFragmentByTag(tag) as? ToolbarFragment2
        // Listeners are set whether the fragment is new or reused. This way a reused fragment
        // calls into the current activity instance.
        val fragment = existing ?: ToolbarFragment2.newInstance(
            title = getString(StringRes.commissionDetailTitle),
            showRightTitle = false,
            showBottomLine = false
        )
        fragment.setOnBackClick { finish() }
        fragment.setOnMenuClick {
            hideKeyboard(this)
            // Acts as a toggle: the refresh event is posted only when the drawer is about to open.
            if (!binding.presenter.isDrawerOpen(binding.summaryContainer)) {
                EventBus.getDefault().post(GameMenuRefreshEvent())
                binding.presenter.openDrawer(binding.summaryContainer)
            } else {
                binding.presenter.closeDrawers()
            }
        }
        if (existing != null) {
            fm.defaultCommit(fragment, tag, false, null) { show(fragment) }
        } else {
            fm.defaultCommit(fragment, tag, false, null) { add(containerId, fragment, tag) }
        }
    }

    /**
     * Only the "ph" theme changes colors here. Every resource name gets the appearance and/or skin
     * suffix, so each appearance/skin pair needs its own resource.
     */
    private fun applyThemeAndList(binding: ActivityMoneyGetCommissionNewBinding) {
        val appGlobals = AppGlobals
        val isPh = appGlobals.countryTheme == "ph"
        if (isPh) {
            binding.root.setBackgroundColorRes("ph_theme_skin_design_2".addAppearanceSuffix().addSkinColorSuffix())
            binding.tvCheckTimeTitle.setTextColorRes("ph_primary_text".addAppearanceSuffix())
            binding.tvCheckTime.setTextColorRes("ph_primary_text".addAppearanceSuffix())
            binding.ivCheckTimeHint.setColorFilter(
                ContextColors.getColor(this, getResourceId(this, "color", "ph_main_tab_text_selected_day".addSkinColorSuffix()))
            )
            binding.tvTotalRemainingCodingTitle.setTextColorRes("ph_primary_text".addAppearanceSuffix())
            binding.tvTotalDeductionTitle.setTextColorRes("ph_primary_text".addAppearanceSuffix())
            // The divider and summary background are replaced only in NIGHT appearance. In other
            // appearances they keep their layout values.
            if (appGlobals.appearanceStyle == AppearanceStyle.NIGHT) {
                binding.dividerTitle.setBackgroundColorRes("ph_theme_skin_design_2".addAppearanceSuffix().addSkinColorSuffix())
                binding.viewSummationBg.setBackgroundDrawableRes("bg_12_radius_ph_deposit_submit_layout".addSkinColorSuffix())
            }
            binding.tvTotalRemainingCodingCurrency.setTextColorRes("ph_theme_skin_design_3".addAppearanceSuffix().addSkinColorSuffix())
            binding.tvTotalRemainingCoding.setTextColorRes("ph_theme_skin_design_3".addAppearanceSuffix().addSkinColorSuffix())
            binding.tvTotalDeductionCurrency.setTextColorRes("ph_theme_skin_design_3".addAppearanceSuffix().addSkinColorSuffix())
            binding.tvTotalDeduction.setTextColorRes("ph_theme_skin_design_3".addAppearanceSuffix().addSkinColorSuffix())
        }

        // Runs after the theme colors, whether or not "ph" is active.
        attachSummaryFragment(binding)
        val rv = binding.commissionRecycler
        rv.layoutManager = LinearLayoutManager(rv.context)
        rv.adapter = CommissionCheckAdapter()
        // The guard stops a second spacing decoration from stacking if this setup runs again on
        // the same view.
        if (rv.itemDecorationCount == 0) {
            rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // Gives a 12dp gap below each row. For example, density 2.0 gives 24px, and a
                    // positive result under one pixel is raised to 1 so the gap never rounds away.
                    val offset = 12 * DensityUtils.density()
                    outRect.bottom = (if (offset > 0f && offset < 1f) 1f else offset).roundToInt()
                }
            })
        }
    }

    private fun applyTextSizes(binding: ActivityMoneyGetCommissionNewBinding) {
        val density = DensityUtils.density()
        // dp to px; positive values below one pixel become one pixel
        fun Number.px(): Int {
            // Example: 16.px() at density 2.75 gives 44.0, which rounds to 44.
            val value = this.toFloat() * density
            return (if (value > 0f && value < 1f) 1f else value).roundToInt()
        }

        binding.tvCheckTimeTitle.apply {
            resize(height = 44.px())
            setMargins(startMargin = 16.px())
            // The size is set in raw pixels derived from density, so the system font scale does
            // not enlarge this text.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 12f * density)
        }

        binding.headerContainer.apply {
            // A 0.8dp width with the same sub-pixel clamp. Density 1.0 gives 0.8, raised to 1px,
            // and density 3.0 gives 2.4, which rounds to 2px.
            val dividerWidth = 0.8 * density
            setSize((if (dividerWidth > 0.0 && dividerWidth < 1.0) 1.0 else dividerWidth).roundToInt(), 20.px())
            setMargins(startMargin = 120.px())
        }

        binding.tvCheckTime.apply {
            setMargins(startMargin = 133.px())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 12f * density)
        }

        binding.ivCheckTimeHint.apply {
            val p = 16.px()
            setPadding(p, p, p, p)
        }

        // Adds 76dp of bottom padding to the list. The sides and top are left at zero.
        binding.commissionRecycler.setPadding(0, 0, 0, 76.px())

        binding.tvTotalRemainingCodingTitle.apply {
            setMargins(startMargin = 16.px(), bottomMargin = 43.px())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f * density)
        }

        binding.tvTotalRemainingCodingCurrency.apply {
            setMargins(endMargin = 4.px())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f * density)
        }

        binding.tvTotalRemainingCoding.apply {
            setMargins(endMargin = 16.px())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f * density)
        }

        binding.tvTotalDeductionTitle.apply {
            setMargins(startMargin = 16.px(), bottomMargin = 11.px())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f * density)
        }

        binding.tvTotalDeductionCurrency.apply {
            setMargins(endMargin = 4.px())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f * density)
        }

        binding.tvTotalDeduction.apply {
            setMargins(endMargin = 16.px())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f * density)
        }
    }

    private fun bindData(binding: ActivityMoneyGetCommissionNewBinding) {
        // Shows the current time when the data is bound, not a time taken from the intent.
        binding.tvCheckTime.text = TimeUtil.formatCurrentTime()
        binding.tvTotalRemainingCodingCurrency.text = AppConfigManager.currencySign
        binding.tvTotalRemainingCoding.text = CurrencyFormatter.formatNumericString(totalCodingText)
        binding.tvTotalDeductionCurrency.text = AppConfigManager.currencySign
        val deductValue = totalDeductText
        val deductDisplay = if (deductValue == null || deductValue.toDoubleOrNull() == 0.0) {
            CurrencyFormatter.formatNumericString(deductValue)
        } else {
            "-${CurrencyFormatter.formatNumericString(deductValue)}"
        }
        binding.tvTotalDeduction.text = deductDisplay

        // Type 2 entries come first, then type 1, and entries of any other type are dropped. The
        // first entry in each group has showHeader set on the shared object taken from the intent
        // list. An empty group sets no header.
        val checkRules = mutableListOf<UserCommissionListOutput.CheckList>()
        checkRules.addAll(commissionList?.filter { it.type == 2 }?.also { it.firstOrNull()?.showHeader = true }.orEmpty())
        checkRules.addAll(commissionList?.filter { it.type == 1 }?.also { it.firstOrNull()?.showHeader = true }.orEmpty())
        (binding.commissionRecycler.adapter as? CommissionCheckAdapter)?.updateItems(checkRules)
    }
}
