/*
 * Builds a fixed-height introduction dialog that shows a title and a scrollable body passed in
 * through fragment arguments, with styling that switches on whether ThemeManager reports the "ph"
 * country theme. newInstance stores the two strings under the "content" and "title" keys, and
 * setupViews reads them back while sizing, coloring and wiring each view. Both the close icon and
 * the confirm button only dismiss the dialog. All sizes go through the private dp helper, which
 * turns dp into pixels in the requested number type.
 */
package app.raldatro

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.method.ScrollingMovementMethod
import android.util.TypedValue
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.toColorInt
import androidx.core.os.bundleOf
import androidx.core.view.setPadding
import fragment.BaseBindingDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import databinding.DialogMissionIntroductionBinding
import delegate.FragmentViewBindingDelegate
import display.getScreenDensity
import extensions.getSkinColor
import extensions.loadImage
import extensions.setSize
import extensions.setSkinTextColor
import extensions.updateMargins
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import resources.R
import themes.ThemeManager
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * 任务详情中心介绍弹窗
 */
class MissionIntroductionDialog : BaseBindingDialogFragment<DialogMissionIntroductionBinding>() {

    override val binding: DialogMissionIntroductionBinding by FragmentViewBindingDelegate {
        ViewBindingHelper.create(this, DialogMissionIntroductionBinding::class.java, null, false, BindingMode.INFLATE)
    }

    /**
     * Runs as an extension on the binding, so root, ivClose and the other names refer to its
     * views; every theme check reads the shared ThemeManager again.
     */
    override fun DialogMissionIntroductionBinding.setupViews() {
        dialog?.window?.setDimAmount(0.6f)
        val theme = ThemeManager
        if (theme.countryTheme == "ph") {
            // Only the "ph" theme replaces the root background; other themes keep whatever the
            // layout defines.
            root.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE   // 矩形形状
                cornerRadius = 16.dp<Float>()  // 四个角的圆角半径

                // 设置背景颜色
                if (theme.appearanceStyle == AppearanceStyle.NIGHT) {
                    // A missing night skin color falls back to 0, which leaves the rounded
                    // background fully transparent.
                    setColor(requireContext().getSkinColor("ph_blue_tab_bg_night".addSkinColorSuffix()) ?: 0)
                } else {
                    // -1 is 0xFFFFFFFF, opaque white.
                    setColor(-1)
                }
            }
        }

        // Only the height is fixed, so body text longer than the remaining space relies on the
        // scrolling set on tvContent.
        root.setSize(height = 296.dp<Int>())

        ivClose.apply {
            // The "ph" theme hides the close icon, which leaves the confirm button as the only
            // in-dialog way to dismiss.
            visibility = if (theme.countryTheme == "ph") {
                View.GONE
            } else {
                View.VISIBLE
            }
            setSize(width = 42.dp<Int>(), height = 42.dp<Int>())
            // The 42dp square with 16dp padding on every side leaves a 10dp area for the icon.
            setPadding(16.dp<Int>())
            loadImage(
                OnlineResourceManager.staticTaskCenter("ic_dialog_close"),
            )

            setOnClickListener(::onCloseClick)
        }

        tvTitle
            .also {
                it.updateMargins(42.dp<Int>(), 12.dp<Int>(), 42.dp<Int>(), 0)
                // A missing argument shows an empty title instead of failing.
                val title = arguments?.getString("title") ?: ""
                it.text = title
                // The size is given in raw pixels already scaled by density, so it does not follow
                // the user's font-size setting.
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16.dp<Float>())
                if (theme.countryTheme == "ph") {
                    it.typeface = ResourcesCompat.getFont(it.context, R.font.ph_font)
                    it.setSkinTextColor("ph_primary_text".addAppearanceSuffix())
                } else {
                    it.setTextColor(Color.BLACK)
                }
            }

        tvContent
            .also {
                it.updateMargins(16.dp<Int>(), 12.dp<Int>(), 16.dp<Int>(), 20.dp<Int>())
                val content = arguments?.getString("content") ?: ""
                it.text = content
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
                if (theme.countryTheme == "ph") {
                    it.typeface = ResourcesCompat.getFont(it.context, R.font.ph_font)
                    it.setSkinTextColor("ph_secondary_text".addAppearanceSuffix())
                } else {
                    it.setTextColor("#6D7693".toColorInt())
                }
                // ScrollingMovementMethod lets the TextView scroll its own text inside the fixed
                // dialog height.
                it.movementMethod = ScrollingMovementMethod()
            }

        ivConfirm
            .also {
                it.setSize(height = 32.dp<Int>())
                it.updateMargins(bottom = 16.dp<Int>())
                // The rounded shape model and the 16dp gradient corner radius use the same value,
                // so the outline and the fill line up on the 32dp-high button.
                it.setShapeAppearanceModel(
                    ShapeAppearanceModel.builder().setAllCorners(
                        CornerFamily.ROUNDED,
                        16.dp<Float>()).build())
                it.background =
                    GradientDrawable().apply {
                        orientation = GradientDrawable.Orientation.LEFT_RIGHT
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = 16.dp<Float>()
                        // With LEFT_RIGHT orientation the first array entry is drawn at the left
                        // edge, so in the "ph" branch the color named "right" appears on the left.
                        // Any missing color becomes 0, which is transparent.
                        colors = if (theme.countryTheme == "ph") {
                            intArrayOf(
                                it.context.getSkinColor(
                                    "mission_center_main_card_border_right".addSkinColorSuffix()
                                ) ?: 0,
                                it.context.getSkinColor(
                                    "mission_center_main_card_border_left".addSkinColorSuffix()
                                ) ?: 0,
                            )
                        } else {
                            intArrayOf(
                                it.context.getSkinColor(
                                    "points_mall_btn_gradient_left".addSkinColorSuffix()
                                ) ?: 0,
                                it.context.getSkinColor(
                                    "points_mall_btn_gradient_right".addSkinColorSuffix()
                                ) ?: 0,
                            )
                        }
                    }

                it.setOnClickListener(::onConfirmClick)
            }

        tvConfirm.also {
            it.setMinimumWidth(120.dp<Int>())
            it.setTextColor(Color.WHITE)
            if (theme.countryTheme == "ph") {
                val typeface = ResourcesCompat.getFont(it.context, R.font.ph_font)
                // Numeric weights need API 28 (P). Older devices fall back to plain bold.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    it.typeface = Typeface.create(
                        typeface,
                        590,// 范围是 0 到 1000，500 是中等粗细
                        false  // italic 表示是否是斜体
                    )
                } else {
                    it.setTypeface(typeface, Typeface.BOLD)
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    it.typeface = Typeface.create(
                        it.typeface,
                        500,// 范围是 0 到 1000，500 是中等粗细
                        false  // italic 表示是否是斜体
                    )
                } else {
                    // A null typeface with BOLD asks the system for its default bold font.
                    it.setTypeface(null, Typeface.BOLD)
                }
            }
            it.setPadding(6.dp<Int>(), 0, 6.dp<Int>(), 0)
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
        }
    }

    companion object {
        /**
         * The bundle keys must match the keys that setupViews reads, or the dialog shows empty
         * text.
         */
        fun newInstance(content: String, title: String): MissionIntroductionDialog {
            return MissionIntroductionDialog().apply {
                arguments =
                    bundleOf(
                        "content" to content,
                        "title" to title,
                    )
            }
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onConfirmClick(view: View) {
        dismiss()
    }
}

/**
 * Converts a dp value to pixels in the requested number type; whole-number results
 * never round a positive value below one pixel down to zero.
 */
private inline fun <reified T : Number> Number.dp(): T {
    // For example, at density 2.75, 16.dp<Int>() gives 44.0, which rounds to 44.
    val px = toFloat() * getScreenDensity()
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        // A small positive result such as 0.4 is raised to 1 before rounding. A negative value
        // like -0.4 is not raised and still rounds to 0.
        Int::class -> (if (px > 0f && px < 1f) 1f else px).roundToInt() as T
        Long::class -> (if (px > 0f && px < 1f) 1f else px).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}
