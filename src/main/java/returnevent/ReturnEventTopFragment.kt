/*
 * Lays out and fills the top header of a return event screen, sizing every view from fixed design
 * values multiplied by the screen scale through scaled. applyLayout styles the banner, title
 * image, texts and guidelines and loads their online images. onRangeSelected and showRangeLabel
 * then replace the text of text1, text2 and text3 with the values they receive.
 */
package returnevent

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.constants.FontResources
import delegate.ViewBindingProperty
import app.chat.DensityUtils
import font.FontLoader
import fragment.BindingMode
import fragment.ViewBindingHelper
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.LocaleType
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.databinding.FragmentPhReturnEventTopBinding
import ui.load
import ui.setMargin
import ui.setSize

/**
 * Multiplies the value by the screen scale and converts it to the requested type;
 * integer results of positive values below one are raised to one.
 */
private inline fun <reified T : Number> Number.scaled(): T {
    val value = toFloat() * DensityUtils.getScale()
    // The branch is picked by the reified type argument, so 38.scaled<Float>() keeps fractions
    // while 38.scaled<Int>() is rounded.
    return when (T::class) {
        Float::class -> value as T
        Double::class -> value.toDouble() as T
        // With a scale of 0.5, a value of 1 gives 0.5, which is raised to 1 so small sizes never
        // round down to zero; with a scale of 1.5, 313 gives 469.5 and rounds to 470.
        Int::class -> (if (value > 0f && value < 1f) 1f else value).roundToInt() as T
        Long::class -> (if (value > 0f && value < 1f) 1f else value).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}

class ReturnEventTopFragment : BaseDateRangeFragment<FragmentPhReturnEventTopBinding>() {

    /**
     * The binding is created through ViewBindingHelper in INFLATE mode with no parent view.
     */
    override val binding: FragmentPhReturnEventTopBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.createBinding(this, FragmentPhReturnEventTopBinding::class.java, null, false, BindingMode.INFLATE)
    }

    override fun FragmentPhReturnEventTopBinding.applyLayout() {
        image4.setSize(height = 313.scaled<Int>())
        image4.load(OnlineResourceManager.staticReturnEvent("ic_top_level_banner_background"))
        // The title image name gets a locale suffix; every locale other than CN, TL and VN falls
        // back to "en".
        image3.load(OnlineResourceManager.staticReturnEvent("ic_title_" + when (AppConfigManager.currentLocaleType) {
            LocaleType.CN -> "cn"
            LocaleType.TL -> "tl"
            LocaleType.VN -> "vn"
            else -> "en"
        }))
        image3.setSize(276.scaled<Int>(), 120.scaled<Int>())
        image3.setMargin(20.scaled<Int>(), 94.scaled<Int>())
        text1.setTextColor(Color.WHITE)
        text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38.scaled<Float>())
        // On API 28 and later the weight is passed explicitly (400 here); older versions can only
        // apply the BOLD style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) text1.typeface = Typeface.create(text1.typeface, 400, false)
        else text1.setTypeface(text1.typeface, Typeface.BOLD)
        // When the text does not fit, it shrinks from 38 scaled pixels, matching the size set
        // above, down to 1 in steps of 1.
        text1.setAutoSizeTextTypeUniformWithConfiguration(1.scaled<Int>(), 38.scaled<Int>(), 1.scaled<Int>(), TypedValue.COMPLEX_UNIT_PX)
        text2.setMargin(top = 248.scaled<Int>())
        text2.setTextColor(Color.WHITE)
        text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.scaled<Float>())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) text2.typeface = Typeface.create(text2.typeface, 500, false)
        else text2.setTypeface(text2.typeface, Typeface.BOLD)
        // This is the default label; onRangeSelected may replace it with "MAX".
        text2.text = "LEVEL"
        text3.setTextColor(Color.WHITE)
        text3.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.scaled<Float>())
        text3.setMargin(left = 4.scaled<Int>(), right = 6.scaled<Int>())
        val typeface = FontLoader.load(text3.context, FontResources.DEFAULT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) text3.typeface = Typeface.create(typeface, 510, false)
        else text3.setTypeface(text3.typeface, Typeface.BOLD)
        text3.setAutoSizeTextTypeUniformWithConfiguration(1.scaled<Int>(), 12.scaled<Int>(), 1.scaled<Int>(), TypedValue.COMPLEX_UNIT_PX)
        image1.setSize(12.scaled<Int>(), 12.scaled<Int>())
        image1.setMargin(6.scaled<Int>())
        image1.load(OnlineResourceManager.staticReturnEvent("ic_time_period"))
        image2.setSize(165.scaled<Int>(), 24.scaled<Int>())
        image2.setMargin(24.scaled<Int>(), 8.scaled<Int>())
        // The corner radius of 12 is half of the 24 height set on image2, so the ends are full
        // semicircles at any scale.
        image2.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 12.scaled<Float>()
            setColor(Color.parseColor("#3D282FFF"))
        }
        // The layout params are assigned back to the view so the changed value takes effect in a
        // new layout pass.
        val guideline4Params = guideline4.layoutParams as ConstraintLayout.LayoutParams
        guideline4Params.a = 205.scaled<Int>()
        guideline4.layoutParams = guideline4Params
        val guideline1Params = guideline1.layoutParams as ConstraintLayout.LayoutParams
        guideline1Params.a = 242.scaled<Int>()
        guideline1.layoutParams = guideline1Params
    }

    override fun onRangeSelected(s: String?, e: String?) {
        // A null start value shows "0".
        binding.text1.text = s ?: "0"
        // For example, s = "5" and e = "5" give "MAX"; s = "3" and e = "5", or either one null,
        // give "LEVEL".
        binding.text2.text = if (s != null && e != null && s == e) "MAX" else "LEVEL"
    }

    override fun showRangeLabel(period: String) {
        // The period text is shown as given, with no formatting.
        binding.text3.text = period
    }

}
