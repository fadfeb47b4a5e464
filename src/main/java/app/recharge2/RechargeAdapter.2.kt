/*
 * Converts dp to pixels through private extension properties and defines a RecyclerView adapter
 * for recharge promotion cards, with mutable selection state, a listener interface and two
 * callback lambdas. The adapter's PromotionViewHolder sets every fixed size, margin, text size and
 * drawable once, in its init block. Clicks on a card's select area go through onItemClick, which
 * receives the holder, the outer adapter and the clicked view. The select icon depends on
 * AppGlobals.instance.countryTheme: "ph" builds layered drawables from named theme colors, and any
 * other value uses a fixed resource.
 */
package app.recharge2

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.util.TypedValue
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemDepositPromotionBinding
import app.chat.DensityUtils
import app.constants.DrawableRes
import app.coroutine.ResourceUtils
import app.coroutine.ViewLayoutUtils
import app.core.AppGlobals
import app.currency.ThemeColors
import androidx.core.content.ContextCompat
import kotlin.math.roundToInt
import n.d_2
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput
import com.google.android.material.shape.ShapeAppearanceModel

// dp to px as Int; positive values below one pixel become one pixel
private val Int.dp: Int
    get() {
        // Scales by the current screen density, so 3 dp at density 2.0 gives 6.0 before rounding.
        val px = DensityUtils.getDensity() * this
        // A fraction between 0 and 1 px becomes 1 px, so a thin line never rounds away to nothing;
        // for example 0.6 dp at density 1.5 gives 0.9 px, which becomes 1. Zero and negative
        // values skip the clamp and are rounded normally.
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

/**
 * Double form of the same conversion for fractional dp sizes such as the 0.6 dp divider, with the
 * same one-pixel clamp.
 */
private val Double.dp: Int
    get() {
        val px = DensityUtils.getDensity() * this
        return (if (px > 0.0 && px < 1.0) 1.0 else px).roundToInt()
    }

// dp to px as Float, without rounding
private val Int.dpFloat: Float
    get() = DensityUtils.getDensity() * this

/**
 * items is typed MutableList<Any?>, so it accepts elements of any type, including null.
 */
class RechargeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var hasPrizeChecked = false
    var expanded = false
    var selectedPosition = 0
    var listener: RechargeActionListener? = null
    val horizontalPadding = 0
    val itemHeight = 0
    val itemHeight2 = 0
    var onPrizeSelected: ((RechargeConfigOutput.RechAct, String) -> Unit)? = null
    var onPrizeClaimed: ((RechargeConfigOutput.RechItem, RechargeConfigOutput.RechAct) -> Unit)? =
        null

    /**
     * Each callback receives a RechAct plus a tab, position or code; onRangeChanged receives only
     * a start and end pair.
     */
    interface RechargeActionListener {
        fun onPrizeClick(act: RechargeConfigOutput.RechAct, tab: Int)
        fun onDepositClick(act: RechargeConfigOutput.RechAct, position: Int)
        fun onActCodeClicked(act: RechargeConfigOutput.RechAct, code: String)
        fun onRechargeClicked(act: RechargeConfigOutput.RechAct, tab: Int)
        fun onRangeChanged(start: Int, end: Int)
    }

    val items: MutableList<Any?> = mutableListOf()

    var title: String = ""

    /**
     * Declared inner so that init can pass this@RechargeAdapter to onItemClick together with the
     * holder.
     */
    inner class PromotionViewHolder(val binding: ItemDepositPromotionBinding) :
        RecyclerView.ViewHolder(binding.root) {
        var currentCode: String? = null
        var boundPosition = 0

        /**
         * Runs once per holder, so these layout values use the density at creation time and are
         * not reapplied when the holder is rebound.
         */
        init {
            var bg = binding.clPromotionCard
            ViewLayoutUtils.updateMargins(
                bg,
                start = 12.dp,
                top = 8.dp,
                end = 12.dp,
            )
            bg.setMinHeight(92.dp)
            val selectArea = binding.vSelectArea
            selectArea.setPadding(8.dp, 8.dp, 8.dp, 8.dp)
            // it is the clicked view, which onItemClick receives together with the holder and the
            // adapter.
            selectArea.setOnClickListener {
                onItemClick(this, this@RechargeAdapter, it)
            }
            ViewLayoutUtils.setSize(binding.ivSelect, 16.dp, 16.dp)
            if (AppGlobals.instance.countryTheme == "ph") {

                val normalBg = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    cornerRadius = 16.dpFloat
                    setStroke(
                        1.dp,
                        ResourceUtils.getColorByName(
                            binding.ivSelect.context,
                            addAppearanceSuffix("ph_select_box")
                        ) ?: 0
                    )
                    setColor(
                        ResourceUtils.getColorByName(
                            binding.ivSelect.context,
                            addSkinColorSuffix(
                                addAppearanceSuffix(
                                    "ph_theme_skin_design_2"
                                )
                            )
                        ) ?: 0
                    )
                }

                val selectedBg = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    cornerRadius = 16.dpFloat
                    setColor(
                        ResourceUtils.getColorByName(
                            binding.ivSelect.context,
                            addSkinColorSuffix(
                                addAppearanceSuffix(
                                    "ph_theme_skin_design_3"
                                )
                            )
                        ) ?: 0
                    )
                }

                val innerCheck =
                    ContextCompat.getDrawable(binding.ivSelect.context, DrawableRes.icon_checked_bg)
                // Insets are fractions of the bounds
                val innerInset = InsetDrawable(innerCheck, 0.3125f, 0.3125f, 0.25f, 0.3125f)


                // Layers draw in array order, so the check mark sits on top of the filled circle.
                val selectedLayers = LayerDrawable(arrayOf<Drawable>(selectedBg, innerInset))


                val selector = d_2().apply {
                    i(intArrayOf(-android.R.attr.state_selected), normalBg)
                    i(intArrayOf(android.R.attr.state_selected), selectedLayers)
                }

                binding.ivSelect.setImageDrawable(selector)
            } else {
                binding.ivSelect.setImageResource(DrawableRes.normal_unselect_bg)
            }

            ViewLayoutUtils.setSize(binding.ivCover, 76.dp, 76.dp)
            ViewLayoutUtils.updateMargins(binding.ivCover, start = 8.dp)

            // Corner family 0 is CornerFamily.ROUNDED, which gives the 76 dp cover 4 dp rounded
            // corners.
            binding.ivCover.shapeAppearanceModel =
                ShapeAppearanceModel.builder().setAllCorners(0, 4.dpFloat)
                    .build()

            ViewLayoutUtils.updateMargins(
                binding.rlInfoButtonLayout,
                top = 9.dp,
            )
            var btn = binding.tvInfoButton
            btn.setPadding(6.dp, 2.dp, 6.dp, 2.dp)
            // Because the size is set in raw pixels from dp, the text scales with density only and
            // ignores the user's font-scale setting.
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpFloat)
            DensityUtils.setTextWeight(btn, 400)
            ViewLayoutUtils.setSize(binding.ivInfoButton, 12.dp, 12.dp)
            var mbg = binding.clDetail
            ViewLayoutUtils.setMargins(
                mbg,
                8.dp,
                8.dp,
                8.dp,
                8.dp
            )
            ViewLayoutUtils.updateMargins(binding.vTimeBg, 8.dp, 8.dp, 8.dp)


            // A rounded rectangle filled with the deposit promotion color sits behind the time row
            // in both the ph theme and the other themes.
            val normalBg = GradientDrawable()
                .apply {
                    cornerRadius = 4.dpFloat
                    setColor(
                        ThemeColors.getDepositPromotionBgColor(
                            binding.vTimeBg.context,
                        )
                    )
                }

            binding.vTimeBg.background = normalBg

            ViewLayoutUtils.setSize(binding.ivTime, 16.dp, 16.dp)
            ViewLayoutUtils.updateMargins(binding.ivTime, 4.dp, 6.dp)
            var weekTxt = binding.tvWeekTime
            ViewLayoutUtils.updateMargins(
                weekTxt,
                4.dp,
                6.dp,
                bottom = 6.dp
            )
            // The text color is looked up by resource name instead of by resource ID.
            ResourceUtils.setTextColorRes(weekTxt, "deposit_promotion_week_time_text")
            weekTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpFloat)
            DensityUtils.setTextWeight(weekTxt, 400)

            var div = binding.vDivider
            // 0.6 dp gives 1 px at density 1.0 because of the clamp, and 2 px at density 3.0 (1.8
            // rounded).
            val strokeH = 0.6.dp

            ViewLayoutUtils.updateSize(div, height = strokeH)
            ViewLayoutUtils.updateMargins(div, top = 12.dp)

            var limitT = binding.tvLimit
            DensityUtils.setTextWeight(limitT, 400)

            ViewLayoutUtils.setMargins(
                limitT,
                12.dp,
                12.dp,
                12.dp,
                16.dp
            )
            limitT.setTextSize(TypedValue.COMPLEX_UNIT_PX, 11.dpFloat)

            ViewLayoutUtils.updateSize(
                binding.rvGarreLin,
                height = 22.dp
            )
            ViewLayoutUtils.updateMargins(
                binding.rvGarreLin,
                top = 2.dp,
                end = 9.dp
            )
            val lm = LinearLayoutManager(
                binding.rvGarreLin.context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            // With stackFromEnd set, a short list in the horizontal strip fills in from the end
            // side.
            lm.stackFromEnd = true
            binding.rvGarreLin.layoutManager = lm

            // Each holder gets its own GarreLinAdapter2 instance, so nested lists share no adapter
            // state.
            binding.rvGarreLin.adapter = GarreLinAdapter2()


            binding.rvGarreLin.apply {
                // The count check keeps a single LeftSpacingDecoration on the list if this block
                // runs again on the same RecyclerView.
                if (itemDecorationCount == 0) {
                    addItemDecoration(LeftSpacingDecoration())
                }
            }

            val bottomLayout = binding.llBottom
            // The positional arguments set the bottom layout's margins to 12 dp.
            ViewLayoutUtils.updateMargins(bottomLayout, 12.dp, 12.dp, 12.dp)
        }
    }
}
