/*
 * Shows a points rules screen with three cards: ways to earn points, ways to use them, and
 * deduction rules. onCreate reads an optional PointRule from the launching intent, adds or
 * re-shows a toolbar fragment, then applies fixed dp-based sizes and fills every text row from
 * string resources and the rule's values. Which earning rows appear, and how the tips after them
 * are numbered, depends on whether the rule is present and on its two status fields. Colors and
 * card backgrounds are set in onResume from the global country theme and appearance style, so they
 * are refreshed each time the screen returns to the foreground. The status bar is made
 * transparent, with the content drawn beneath it.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.melnovik

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import app.base2.RedEnvelopeRainActivity
import app.constants.IntConstants
import app.constants.StringRes
import app.core.AppGlobals
import delegate.ActivityBindingDelegate
import app.chat.DensityUtils
import app.coroutine.commitTransaction
import app.coroutine.getColorResource
import app.coroutine.setBackgroundColorRes
import app.coroutine.setMargin
import app.coroutine.setTextColorRes
import app.util.formatCurrency
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PointRule
import app.binding.ActivityPointsRulesBinding
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import app.toolbar.ToolbarFragment2
import v1.WindowInsetsHelper
import kotlin.math.roundToInt

/**
 * Overrides onCreate, onResume and updateStatusBarSkin from RedEnvelopeRainActivity; the other
 * methods only act on this screen's binding.
 */
class PointsRulesActivity:RedEnvelopeRainActivity() {
    /**
     * Binding for the whole screen, obtained through ActivityBindingDelegate from a lambda that
     * inflates the layout with this activity's layoutInflater; every other method reads its views
     * from here.
     */
    val binding by ActivityBindingDelegate { activity ->
        ActivityPointsRulesBinding.inflate(activity.layoutInflater)
    }

    /**
     * Adds the toolbar fragment, or re-shows the one the fragment manager already holds under the
     * same tag, so a recreated activity does not end up with a second toolbar in the container.
     */
    private fun showRulesFragment() {
        val tag = ToolbarFragment2::class.java.simpleName
        val fragmentManager = this@PointsRulesActivity.supportFragmentManager
        // The safe cast yields null both when no fragment carries the tag and when a fragment of
        // another type does; in either case a new ToolbarFragment2 is created.
        val existingFragment = fragmentManager.findFragmentByTag(tag) as? ToolbarFragment2
        val toolbarFragment = existingFragment ?: ToolbarFragment2.newInstance(
            this@PointsRulesActivity.getString(StringRes.pointsRulesTitle),
            rightDrawButton = false,
            bindDrawerLayout = false
        )
        // The back button in the toolbar closes this screen directly. A restored fragment has
        // lost its listener, so it is set on both paths.
        toolbarFragment.setOnBackClick {
            this@PointsRulesActivity.finish()
        }
        fragmentManager.commitTransaction(toolbarFragment, tag, false, null) {
            // A fragment that was found is already attached and only needs show; a new one is
            // added into IntConstants.toolbarContainer under the same tag used for the lookup.
            if (existingFragment != null) show(toolbarFragment)
            else add(IntConstants.toolbarContainer, toolbarFragment, tag)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view is set before any view in binding is touched and before the toolbar
        // transaction is issued.
        setContentView(binding.root)

        // On API 33 (TIRAMISU) and above the typed overload is used; older releases use the
        // deprecated untyped call and a safe cast. Either way rule is null when the extra is
        // missing or is not a PointRule, and bindRuleTexts handles that case.
        @Suppress("DEPRECATION")
        val rule = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("rule", PointRule::class.java)
        } else {
            intent.getParcelableExtra<Parcelable>("rule") as? PointRule
        }

        showRulesFragment()

        // Sizes and texts are applied once per creation; colors are left to onResume, which runs
        // after onCreate.
        applySizes(binding)
        bindRuleTexts(binding, rule)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, not only the first, so colors follow AppGlobals.countryTheme and
        // appearanceStyle as they stand at that moment; each call builds new card drawables.
        applyTheme(binding)
    }

    // dp value scaled by the screen density
    private fun dpToPx(value: Float): Float = value * DensityUtils.getDensity()

    // dp value scaled by the screen density and rounded, never below 1 px for a positive size
    private fun dpToPxInt(value: Float): Int {
        val px = value * DensityUtils.getDensity()
        // Example: at density 2, 0.2 dp gives 0.4 px and is raised to 1; 8 dp at density 2.75
        // gives 22. Zero and negative sizes pass through unchanged apart from rounding.
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

    /**
     * Applies fixed dp dimensions to the three sections: 20 dp horizontal margin on the list, 14
     * dp titles, 12 dp body text, and cards 8 dp below their title with 12 dp inner padding. Text
     * sizes are passed in pixels (COMPLEX_UNIT_PX), so the user's font scale setting does not
     * enlarge them.
     */
    fun applySizes(binding: ActivityPointsRulesBinding) {
        val listPadding = dpToPxInt(8f)
        val cardPadding = dpToPxInt(12f)
        val listMarginHorizontal = dpToPxInt(20f)
        val titleMarginTop = dpToPxInt(20f)
        // Only the first title gets 20 dp on top; the use-points and deduction titles both use
        // this 16 dp value.
        val usePointMarginTop = dpToPxInt(16f)
        binding.rlLayout.setMargin(
            left = listMarginHorizontal,
            right = listMarginHorizontal
        )
        binding.tvGetPointTitle.setMargin(top = titleMarginTop)
        binding.tvGetPointTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(14f))
        binding.viewGetPointBg.setMargin(top = listPadding)
        binding.viewGetPointBg.setPadding(
            cardPadding,
            cardPadding,
            cardPadding,
            cardPadding
        )
        binding.tvGetPointContent1.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(12f))
        binding.tvGetPointContent2.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(12f))
        binding.tvGetPointContent3.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(12f))
        binding.tvGetPointContent4.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(12f))
        binding.tvGetPointContent5.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(12f))
        binding.tvGetPointContent6.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(12f))

        binding.tvUsePointTitle.setMargin(top = usePointMarginTop)
        binding.tvUsePointTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(14f))
        binding.viewUsePointBg.setMargin(top = listPadding)
        binding.viewUsePointBg.setPadding(
            cardPadding,
            cardPadding,
            cardPadding,
            cardPadding
        )
        binding.tvUsePointContent1.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(12f))
        binding.tvUsePointContent2.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(12f))
        binding.tvUsePointContent3.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(12f))

        binding.tvDeductionRulesTitle.setMargin(top = usePointMarginTop)
        binding.tvDeductionRulesTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(14f))
        binding.viewDeductionRulesBg.setMargin(top = listPadding)
        binding.viewDeductionRulesBg.setPadding(
            cardPadding,
            cardPadding,
            cardPadding,
            cardPadding
        )
        binding.tvDeductionRulesContent1.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(12f))
        binding.tvDeductionRulesContent2.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(12f))
        binding.tvDeductionRulesContent3.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(12f))
    }

    /**
     * Fills every text row of the three cards. The earning card has six rows: row 1 holds the
     * recharge rule, row 2 the valid-bet rule, row 3 and row 4 fixed tips, row 5 the clear-time
     * and protect-period line, and row 6 a last tip. A rule row keeps its text only when its
     * status equals 1. The numbers of the rows after it shift so the visible list counts from 1
     * without gaps. This method never sets a row back to VISIBLE.
     */
    fun bindRuleTexts(binding: ActivityPointsRulesBinding, rule: PointRule?) {
        // This branch covers a null rule and any rule where at most one status is 1; the final
        // else covers both statuses being 1, with rows numbered 1 to 6.
        if (rule == null ||
            (
                rule.rechStatus != 1 ||
                    rule.validBetStatus != 1
                )
        ) {
            // Neither earning rule applies, so both rule rows are hidden and the tips start at 1.
            // Only here can rule be null. A null rule hides the clear-time row, and the last tip
            // then takes number 3.
            if (rule == null ||
                (
                    rule.rechStatus != 1 &&
                        rule.validBetStatus != 1
                    )
            ) {
                binding.tvGetPointContent1.visibility = View.GONE
                binding.tvGetPointContent2.visibility = View.GONE
                binding.tvGetPointContent3.text = "1. ${binding.root.context.getString(StringRes.getPointsTip1)}"
                binding.tvGetPointContent4.text = "2. ${binding.root.context.getString(StringRes.getPointsTip2)}"
                if (rule == null) {
                    binding.tvGetPointContent5.visibility = View.GONE
                } else {
                    binding.tvGetPointContent5.text = "3. ${binding.root.context.getString(StringRes.pointsClearTime, rule.clearTime)}, ${binding.root.context.getString(StringRes.pointsProtectPeriod, rule.protectPeriod)}"
                }
                binding.tvGetPointContent6.text = "${if (rule == null) 3 else 4}. ${binding.root.context.getString(StringRes.getPointsTip3)}"
            } else {
                // Reached only when exactly one status is 1, so just one of these two blocks runs.
                // Example: rechStatus 1 and validBetStatus 0 hide row 2, show the recharge rule in
                // row 1 as number 1, and number the tips 2 to 5.
                if (rule.rechStatus == 1) {
                    binding.tvGetPointContent2.visibility = View.GONE
                    val rechContent = SpannableStringBuilder(
                        binding.root.context.getString(StringRes.rechargePointsRule,rule.rechPoint.formatCurrency(withSymbol = false),rule.rechMoney.formatCurrency(withSymbol = false))
                    )
                    // The keys are the same formatted strings passed into the resource, points
                    // first and then the amount, so highlightNumbers can find them in the
                    // resulting text.
                    val rechRedKeys = mutableListOf<String>()
                    rechRedKeys.add(rule.rechPoint.formatCurrency(withSymbol = false))
                    rechRedKeys.add(rule.rechMoney.formatCurrency(withSymbol = false))
                    highlightNumbers(rechContent, rechRedKeys)

                    // Built with SpannableStringBuilder rather than a string template so that the
                    // red spans set by highlightNumbers are kept when the number prefix is joined
                    // on.
                    binding.tvGetPointContent1.text = SpannableStringBuilder("1.").apply {
                        append(rechContent)
                    }
                }

                if (rule.validBetStatus == 1) {
                    // Mirrors the recharge case: the valid-bet rule is shown in row 2, still
                    // numbered 1 because row 1 is hidden.
                    binding.tvGetPointContent1.visibility = View.GONE
                    val validBetContent = SpannableStringBuilder(
                        binding.root.context.getString(StringRes.validBetPointsRule,rule.validBetPoint.formatCurrency(withSymbol = false),rule.validBet.formatCurrency(withSymbol = false))
                    )
                    val validBetRedKeys = mutableListOf<String>()
                    validBetRedKeys.add(rule.validBetPoint.formatCurrency(withSymbol = false))
                    validBetRedKeys.add(rule.validBet.formatCurrency(withSymbol = false))
                    highlightNumbers(validBetContent, validBetRedKeys)

                    binding.tvGetPointContent2.text = SpannableStringBuilder("1.").apply {
                        append(validBetContent)
                    }
                }

                binding.tvGetPointContent3.text = "2. ${binding.root.context.getString(StringRes.getPointsTip1)}"
                binding.tvGetPointContent4.text = "3. ${binding.root.context.getString(StringRes.getPointsTip2)}"
                // Row 5 joins two formatted strings with a comma: the rule's clear time and its
                // protect period.
                binding.tvGetPointContent5.text = "4. ${binding.root.context.getString(StringRes.pointsClearTime,rule.clearTime)}, ${binding.root.context.getString(StringRes.pointsProtectPeriod, rule.protectPeriod)}"
                binding.tvGetPointContent6.text = "5. ${binding.root.context.getString(StringRes.getPointsTip3)}"
            }
        } else {
            // Both statuses are 1: both rule rows stay visible, each with its own highlighted
            // values, and all six rows are numbered in order.
            val rechContent = SpannableStringBuilder(
                binding.root.context.getString(StringRes.rechargePointsRule,rule.rechPoint.formatCurrency(withSymbol = false),rule.rechMoney.formatCurrency(withSymbol = false))
            )
            val rechRedKeys = mutableListOf<String>()
            rechRedKeys.add(rule.rechPoint.formatCurrency(withSymbol = false))
            rechRedKeys.add(rule.rechMoney.formatCurrency(withSymbol = false))
            highlightNumbers(rechContent, rechRedKeys)

            val validBetContent = SpannableStringBuilder(
                binding.root.context.getString(StringRes.validBetPointsRule,rule.validBetPoint.formatCurrency(withSymbol = false),rule.validBet.formatCurrency(withSymbol = false))
            )
            val validBetRedKeys = mutableListOf<String>()
            validBetRedKeys.add(rule.validBetPoint.formatCurrency(withSymbol = false))
            validBetRedKeys.add(rule.validBet.formatCurrency(withSymbol = false))
            highlightNumbers(validBetContent, validBetRedKeys)

            binding.tvGetPointContent1.text = SpannableStringBuilder("1.").apply {
                append(rechContent)
            }
            binding.tvGetPointContent2.text = SpannableStringBuilder("2.").apply {
                append(validBetContent)
            }
            binding.tvGetPointContent3.text = "3. ${binding.root.context.getString(StringRes.getPointsTip1)}"
            binding.tvGetPointContent4.text = "4. ${binding.root.context.getString(StringRes.getPointsTip2)}"
            binding.tvGetPointContent5.text = "5. ${binding.root.context.getString(StringRes.pointsClearTime,rule.clearTime)}, ${binding.root.context.getString(StringRes.pointsProtectPeriod, rule.protectPeriod)}"
            binding.tvGetPointContent6.text = "6. ${binding.root.context.getString(StringRes.getPointsTip3)}"
        }

        // The use-points and deduction cards do not depend on rule; they always show three fixed
        // tips numbered 1 to 3.
        binding.tvUsePointContent1.text = "1. ${binding.root.context.getString(StringRes.usePointsTip1)}"
        binding.tvUsePointContent2.text = "2. ${binding.root.context.getString(StringRes.usePointsTip2)}"
        binding.tvUsePointContent3.text = "3. ${binding.root.context.getString(StringRes.usePointsTip3)}"

        binding.tvDeductionRulesContent1.text = "1. ${binding.root.context.getString(StringRes.deductionRulesTip1)}"
        binding.tvDeductionRulesContent2.text = "2. ${binding.root.context.getString(StringRes.deductionRulesTip2)}"
        binding.tvDeductionRulesContent3.text = "3. ${binding.root.context.getString(StringRes.deductionRulesTip3)}"
    }

    /**
     * Colors each key red inside spannable. Keys are searched in list order, and each search
     * starts where the previous match ended, so the keys must occur in the text in that order.
     * Example: for text "x 10 y 1" with keys ["10", "1"], "10" is found at 2 and start becomes 4.
     * "1" is then found at 7 instead of inside "10", giving spans 2..4 and 7..8.
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge uncolored.
     */
    fun highlightNumbers(spannable: SpannableStringBuilder, keys: List<String>) {
        var start = 0
        keys.forEach { key ->
            val startIndex = spannable.indexOf(key, start)
            start = startIndex + key.length
            spannable.setSpan(
                ForegroundColorSpan(Color.RED),
                startIndex,
                startIndex + key.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Colors the screen in one of two schemes. With the "ph" country theme, every color comes from
     * a resource name passed through addAppearanceSuffix. Otherwise fixed resource names and a
     * literal card color are used, with no day or night variation. Both branches set the same
     * views, so each resume fully overwrites whatever scheme was applied before.
     */
    fun applyTheme(binding: ActivityPointsRulesBinding) {
        // Shared by all three cards; at density 3 this is 36 px per corner.
        val cardCorner = dpToPx(12f)

        if (AppGlobals.countryTheme == "ph") {
            // The root background name always gets the skin suffix on top of the appearance
            // suffix, whatever the appearance style.
            binding.root.setBackgroundColorRes(
                addSkinColorSuffix(addAppearanceSuffix("home_main_bg"))
            )
            binding.tvGetPointTitle.setTextColorRes(
                addAppearanceSuffix("ph_primary_text")
            )

            //获取积分规则
            binding.viewGetPointBg.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                // cornerRadii takes eight values, an x and y radius for each corner in the order
                // top-left, top-right, bottom-right, bottom-left; with all eight equal, the four
                // corners round alike.
                cornerRadii =
                    floatArrayOf(
                        cardCorner,
                        cardCorner,
                        cardCorner,
                        cardCorner,
                        cardCorner,
                        cardCorner,
                        cardCorner,
                        cardCorner
                    )
                // The card color name gets the skin suffix only in NIGHT style, unlike the root
                // background. When getColorResource returns null, the color falls back to 0, which
                // is fully transparent.
                val bgColorName = addAppearanceSuffix("ph_blue_tab_bg")
                setColor(
                    binding.viewGetPointBg.context.getColorResource(
                        if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) addSkinColorSuffix(bgColorName) else bgColorName
                    ) ?: 0
                )
            }
            binding.tvGetPointContent1.setTextColorRes(
                addAppearanceSuffix("ph_secondary_text")
            )
            binding.tvGetPointContent2.setTextColorRes(
                addAppearanceSuffix("ph_secondary_text")
            )
            binding.tvGetPointContent3.setTextColorRes(
                addAppearanceSuffix("ph_secondary_text")
            )
            binding.tvGetPointContent4.setTextColorRes(
                addAppearanceSuffix("ph_secondary_text")
            )
            binding.tvGetPointContent5.setTextColorRes(
                addAppearanceSuffix("ph_secondary_text")
            )
            binding.tvGetPointContent6.setTextColorRes(
                addAppearanceSuffix("ph_secondary_text")
            )

            binding.tvUsePointTitle.setTextColorRes(
                addAppearanceSuffix("ph_primary_text")
            )

            //使用积分
            binding.viewUsePointBg.background = GradientDrawable().apply {
                // Same rounded shape as the earning card above.
                shape = GradientDrawable.RECTANGLE
                cornerRadii =
                    floatArrayOf(
                        cardCorner,
                        cardCorner,
                        cardCorner,
                        cardCorner,
                        cardCorner,
                        cardCorner,
                        cardCorner,
                        cardCorner
                    )
                // Same night-only skin suffix and null-to-0 fallback as the earning card.
                val bgColorName = addAppearanceSuffix("ph_blue_tab_bg")
                setColor(
                    binding.viewUsePointBg.context.getColorResource(
                        if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) addSkinColorSuffix(bgColorName) else bgColorName
                    ) ?: 0
                )
            }
            binding.tvUsePointContent1.setTextColorRes(
                addAppearanceSuffix("ph_secondary_text")
            )
            binding.tvUsePointContent2.setTextColorRes(
                addAppearanceSuffix("ph_secondary_text")
            )
            binding.tvUsePointContent3.setTextColorRes(
                addAppearanceSuffix("ph_secondary_text")
            )

            binding.tvDeductionRulesTitle.setTextColorRes(
                addAppearanceSuffix("ph_primary_text")
            )

            //扣分规则
            binding.viewDeductionRulesBg.background = GradientDrawable().apply {
                // Same rounded shape as the other two cards.
                shape = GradientDrawable.RECTANGLE
                cornerRadii =
                    floatArrayOf(
                        cardCorner,
                        cardCorner,
                        cardCorner,
                        cardCorner,
                        cardCorner,
                        cardCorner,
                        cardCorner,
                        cardCorner
                    )
                // Same color lookup as the other two cards, so all three share one background
                // color.
                val bgColorName = addAppearanceSuffix("ph_blue_tab_bg")
                setColor(
                    binding.viewDeductionRulesBg.context.getColorResource(
                        if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) addSkinColorSuffix(bgColorName) else bgColorName
                    ) ?: 0
                )
            }
            binding.tvDeductionRulesContent1.setTextColorRes(
                addAppearanceSuffix("ph_secondary_text")
            )
            binding.tvDeductionRulesContent2.setTextColorRes(
                addAppearanceSuffix("ph_secondary_text")
            )
            binding.tvDeductionRulesContent3.setTextColorRes(
                addAppearanceSuffix("ph_secondary_text")
            )
        } else {
            // Outside the "ph" theme, the colors do not depend on appearanceStyle.
            binding.root.setBackgroundColorRes("white")
            binding.tvGetPointTitle.setTextColorRes("points_mall_primary_text_color")

            //获取积分规则
            binding.viewGetPointBg.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadii =
                    floatArrayOf(
                        cardCorner,
                        cardCorner,
                        cardCorner,
                        cardCorner,
                        cardCorner,
                        cardCorner,
                        cardCorner,
                        cardCorner
                    )
                // A literal color instead of a resource lookup; the same value is used for all
                // three cards in this branch.
                setColor(Color.parseColor("#F7FAFC"))
            }
            binding.tvGetPointContent1.setTextColorRes("points_mall_secondary_text_color")
            binding.tvGetPointContent2.setTextColorRes("points_mall_secondary_text_color")
            binding.tvGetPointContent3.setTextColorRes("points_mall_secondary_text_color")
            binding.tvGetPointContent4.setTextColorRes("points_mall_secondary_text_color")
            binding.tvGetPointContent5.setTextColorRes("points_mall_secondary_text_color")
            binding.tvGetPointContent6.setTextColorRes("points_mall_secondary_text_color")

            binding.tvUsePointTitle.setTextColorRes("points_mall_primary_text_color")

            //使用积分
            binding.viewUsePointBg.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadii =
                    floatArrayOf(
                        cardCorner,
                        cardCorner,
                        cardCorner,
                        cardCorner,
                        cardCorner,
                        cardCorner,
                        cardCorner,
                        cardCorner
                    )
                setColor(Color.parseColor("#F7FAFC"))
            }
            binding.tvUsePointContent1.setTextColorRes("points_mall_secondary_text_color")
            binding.tvUsePointContent2.setTextColorRes("points_mall_secondary_text_color")
            binding.tvUsePointContent3.setTextColorRes("points_mall_secondary_text_color")

            binding.tvDeductionRulesTitle.setTextColorRes("points_mall_primary_text_color")

            //扣分规则
            binding.viewDeductionRulesBg.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadii =
                    floatArrayOf(
                        cardCorner,
                        cardCorner,
                        cardCorner,
                        cardCorner,
                        cardCorner,
                        cardCorner,
                        cardCorner,
                        cardCorner
                    )
                setColor(Color.parseColor("#F7FAFC"))
            }
            binding.tvDeductionRulesContent1.setTextColorRes("points_mall_secondary_text_color")
            binding.tvDeductionRulesContent2.setTextColorRes("points_mall_secondary_text_color")
            binding.tvDeductionRulesContent3.setTextColorRes("points_mall_secondary_text_color")
        }
    }

    /**
     * Draws the layout behind a transparent status bar. Assigning systemUiVisibility replaces any
     * earlier flags with LAYOUT_FULLSCREEN alone. The light status bar appearance is requested
     * only for the "ph" theme in DAY style; every other combination sets it to false.
     */
    override fun updateStatusBarSkin() {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        val insetsController = WindowInsetsHelper(window, window.decorView)
        insetsController.isAppearanceLightStatusBars = AppGlobals.countryTheme == "ph" && AppGlobals.appearanceStyle == AppearanceStyle.DAY
    }

    companion object
}
