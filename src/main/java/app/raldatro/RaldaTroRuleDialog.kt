/*
 * Builds a rule dialog and styles all of its content in code when its views are set up. This
 * covers the window dim, the root size and optional background, the title and body text, and a
 * gradient close button that dismisses the dialog. Every dimension is a base number multiplied by
 * DensityUtils.density() and then converted with the private toPx extension. A check of
 * AppGlobals.countryTheme against "ph" picks fonts, color resources and the root background, and
 * AppGlobals.appearanceStyle also picks the night color for that background.
 */
package app.raldatro

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.method.ScrollingMovementMethod
import android.util.TypedValue
import androidx.fragment.app.Fragment
import app.binding.DialogRaldaTroRuleBinding
import app.chat.DensityUtils
import app.constants.FontResources
import app.constants.StringRes
import app.coroutine.getColorResource
import app.coroutine.setSize
import app.coroutine.setSpace
import app.coroutine.setTextColorRes
import app.core.AppGlobals
import delegate.ViewBindingProperty
import font.FontLoader
import fragment.BaseBindingDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import math.MathUtils
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import shape.ShapeAppearance

class RaldaTroRuleDialog : BaseBindingDialogFragment<DialogRaldaTroRuleBinding>() {

    /**
     * The binding is created through ViewBindingHelper in INFLATE mode with a null parent and
     * attach set to false, so the binding is not added to any container.
     */
    override val binding: DialogRaldaTroRuleBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.create(this, DialogRaldaTroRuleBinding::class.java, null, false, BindingMode.INFLATE)
    }

    /**
     * Runs as an extension on the binding, so root, tvTitle, tvContent, ivClose and tvCloseInfo
     * are reached directly. If dialog?.window is null, the dim step is skipped without error.
     */
    override fun DialogRaldaTroRuleBinding.setupViews() {
        // 设置背景变暗比例
        dialog?.window?.setDimAmount(0.6f)

        //ph 包-蓝色切图适配
        if (AppGlobals.countryTheme == "ph") {
            // Only the ph theme replaces the root background; every other theme keeps whatever
            // background the layout already has.
            val drawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = (16 * DensityUtils.density()).toFloat()

                val color = if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) {
                    // If the night color resource cannot be resolved, the fallback 0 is a fully
                    // transparent color, so the rounded background becomes invisible.
                    requireContext().getColorResource(addSkinColorSuffix("ph_blue_tab_bg_night")) ?: 0
                } else {
                    Color.WHITE
                }
                setColor(color)
            }
            root.background = drawable
        }

        //根布局尺寸
        root.setSize(height = (354 * DensityUtils.density()).toPx())
        //标题文字
        tvTitle.setSpace((42 * DensityUtils.density()).toPx(), (12 * DensityUtils.density()).toPx(), (42 * DensityUtils.density()).toPx(),0)
        tvTitle.text = getString(StringRes.str_rule)
        // The size is given in raw pixels (COMPLEX_UNIT_PX) because it is already multiplied by
        // density; for example, a density of 2 gives a 32 px title.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16 * DensityUtils.density())
        if (AppGlobals.countryTheme == "ph"){
            tvTitle.typeface = FontLoader.getFont(tvTitle.context, FontResources.PH_PET_FONT_FAMILY_PRIMARY)
            tvTitle.setTextColorRes(addAppearanceSuffix("ph_primary_text"))
        } else {
            tvTitle.setTextColor(Color.BLACK)
        }
        //内容文字
        tvContent.setSpace((16 * DensityUtils.density()).toPx(), (12 * DensityUtils.density()).toPx(), (16 * DensityUtils.density()).toPx(), (22 * DensityUtils.density()).toPx())
        tvContent.text = getString(StringRes.str_rule_info)
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * DensityUtils.density())
        if (AppGlobals.countryTheme == "ph"){
            tvContent.typeface = FontLoader.getFont(tvContent.context, FontResources.PH_PET_FONT_FAMILY_PRIMARY)
            tvContent.setTextColorRes(addAppearanceSuffix("ph_secondary_text"))
        } else {
            tvContent.setTextColor(Color.parseColor("#6D7693"))
        }
        // The scrolling movement method lets the body text scroll inside its view when the rule
        // text is longer than the view's height.
        tvContent.movementMethod = ScrollingMovementMethod()
        //按钮
        ivClose.setSize(height = (32 * DensityUtils.density()).toPx())
        ivClose.setSpace(bottom = (16 * DensityUtils.density()).toPx())
        ivClose.setShapeAppearanceModel(
            ShapeAppearance.builder()
                .setAllCorners(0,16 * DensityUtils.density())
                .build()
        )
        val buttonDrawable = GradientDrawable()
        buttonDrawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        buttonDrawable.shape = GradientDrawable.RECTANGLE
        buttonDrawable.cornerRadius = 16 * DensityUtils.density()
        // The first color of the pair becomes the gradient's left end and the second its right
        // end, because the orientation is LEFT_RIGHT. A missing color resource falls back to
        // transparent, so the gradient is still built.
        val (startColor, endColor) = if (AppGlobals.countryTheme == "ph") {
            Pair(
                ivClose.context.getColorResource(addSkinColorSuffix("mission_center_main_card_border_right")) ?: Color.TRANSPARENT,
                ivClose.context.getColorResource(addSkinColorSuffix("mission_center_main_card_border_left")) ?: Color.TRANSPARENT
            )
        } else {
            Pair(
                ivClose.context.getColorResource(addSkinColorSuffix("points_mall_btn_gradient_left")) ?: Color.TRANSPARENT,
                ivClose.context.getColorResource(addSkinColorSuffix("points_mall_btn_gradient_right")) ?: Color.TRANSPARENT
            )
        }
        buttonDrawable.setColors(intArrayOf(startColor, endColor))
        ivClose.background = buttonDrawable
        ivClose.setOnClickListener {
            //关闭按钮点击
            dismiss()
        }
        //按钮文字
        tvCloseInfo.minimumWidth = (120 * DensityUtils.density()).toPx()
        tvCloseInfo.setTextColor(Color.WHITE)
        if (AppGlobals.countryTheme == "ph"){
            val typeface = FontLoader.getFont(tvCloseInfo.context, FontResources.PH_PET_FONT_FAMILY_PRIMARY)
            // Typeface.create with a numeric weight only exists from API 28 (P). The ph theme asks
            // for weight 590 on its own font, while older devices get that font in bold instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                tvCloseInfo.typeface = Typeface.create(typeface, 590, false)
            } else {
                tvCloseInfo.setTypeface(typeface, Typeface.BOLD)
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Weight 500 is applied on top of the view's current typeface. Below P, passing
                // null with BOLD gives the default family in bold.
                tvCloseInfo.typeface = Typeface.create(tvCloseInfo.typeface, 500, false)
            } else {
                tvCloseInfo.setTypeface(null, Typeface.BOLD)
            }
        }
        // Horizontal padding is 6 times density on each side (for example, a density of 3 gives 18
        // px) and vertical padding stays 0.
        tvCloseInfo.setPadding(
            (6f * DensityUtils.density()).toPx(), 0,(6 * DensityUtils.density()).toPx(), 0
        )
        tvCloseInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * DensityUtils.density())
    }

    // 像素值四舍五入为整数，(0, 1) 之间的值按 1 处理
    private fun Float.toPx(): Int = MathUtils.roundToInt(if (this > 0f && this < 1f) 1f else this)
}
