/*
 * Builds the header of a return-event screen: a banner, a localized title image, a level number
 * with a label, and a period line with a clock icon. Every dimension is a design value multiplied
 * by the screen density through the private scaled helper, so sizes and pixel text sizes follow
 * the display. bindViews sets sizes, margins, fonts, images and initial texts, and the two range
 * callbacks later overwrite the level and period texts through the same binding.
 */
package app.returnevent

import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import androidx.fragment.app.Fragment
import app.binding.ReturnEventTopBinding
import delegate.ViewBindingProperty
import fragment.BindingMode
import fragment.ViewBindingHelper
import math.MathUtils
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.LocaleType
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import app.chat.DensityUtils
import app.coroutine.ImageLoader
import app.coroutine.ViewLayoutUtils

/**
 * Scales a design size by the screen density and converts it to [T];
 * positive values below one are raised to one before rounding.
 */
private inline fun <reified T : Number> Int.scaled(): T {
    val value = this * DensityUtils.scale()
    // The reified type picks the conversion, and any other Number type throws.
    return when (T::class) {
        // The product is returned unchanged here, so Float and Double results keep fractions below
        // one.
        Float::class -> value as T
        Double::class -> value.toDouble() as T
        // With a scale of 0.5, 1 gives 0.5, which is raised to 1; 332 at a scale of 2 gives 664.
        // Zero and negative products are rounded as they are.
        Int::class -> MathUtils.roundToInt(if (value > 0f && value < 1f) 1f else value) as T
        Long::class -> MathUtils.roundToLong(if (value > 0f && value < 1f) 1f else value) as T
        else -> throw IllegalStateException("Type not supported")
    }
}

class ReturnEventTopFragment : BaseDateRangeFragment<ReturnEventTopBinding>() {
    /**
     * The binding is inflated on first access by the delegate.
     */
    override val binding: ReturnEventTopBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.createBinding(this, ReturnEventTopBinding::class.java, null, false, BindingMode.INFLATE)
    }

    override fun ReturnEventTopBinding.bindViews() {
        // The banner gets only a scaled height, and its image name carries the locale's image
        // language code.
        bannerImage.apply {
            // size
            ViewLayoutUtils.updateSize(this,
                height = 332.scaled<Int>()
            )
            // image
            ImageLoader.load(
                this,
                OnlineResourceManager.staticReturnEvent(
                    "ic_top_level_banner_background_${AppConfigManager.currentLocaleType.getImageLangCode()}"
                )
            )
        }
        // Only CN, VN and TL get their own title image, and every other locale falls back to the
        // en suffix.
        titleImage.apply {
            // image
            ImageLoader.load(
                this,
                OnlineResourceManager.staticReturnEvent(
                    "ic_title_${
                        when (AppConfigManager.currentLocaleType) {
                            LocaleType.CN -> "cn"
                            LocaleType.VN -> "vn"
                            LocaleType.TL -> "tl"
                            else -> "en"
                        }
                    }"
                )
            )
            // size
            ViewLayoutUtils.setSize(this,
                278.scaled<Int>(),
                80.scaled<Int>()
            )
            // margin
            ViewLayoutUtils.setMargins(this,
                top = 86.scaled<Int>()
            )
        }
        levelText.apply {
            // size
            ViewLayoutUtils.setSize(this,
                53.scaled<Int>(),
                48.scaled<Int>()
            )
            // margin
            ViewLayoutUtils.setMargins(this,
                top = 195.scaled<Int>()
            )
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 40.scaled<Float>())
            // On API 28 and up a numeric weight of 700 is applied; older versions can only fall
            // back to the bold style.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){setTypeface(Typeface.create(typeface,700,false))}else{setTypeface(typeface, Typeface.BOLD)}

            // The sizes are already in pixels, so the unit is PX and the text shrinks in steps of
            // one scaled pixel, from 40 down to 1, to fit the 53 by 48 box.
            setAutoSizeTextTypeUniformWithConfiguration(
                1.scaled<Int>(),
                40.scaled<Int>(),
                1.scaled<Int>(),
                TypedValue.COMPLEX_UNIT_PX
            )
            // This initial value stays until onRangeSelected replaces it.
            text = "8"
        }
        levelLabel.apply {
            // margin
            ViewLayoutUtils.setMargins(this,
                top = 242.scaled<Int>()
            )
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 8.scaled<Float>())
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){setTypeface(Typeface.create(typeface,700,false))}else{setTypeface(typeface, Typeface.BOLD)}
            text = "MAX"
        }
        periodText.apply {
            // margin
            ViewLayoutUtils.setMargins(this,
                top = 308.scaled<Int>()
            )
            setTextColor(Color.parseColor("#54525A"))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.scaled<Float>())
            // On older versions the 510 weight cannot be expressed, so this text renders in the
            // full bold style there.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){setTypeface(Typeface.create(typeface,510,false))}else{setTypeface(typeface, Typeface.BOLD)}
            // This initial period stays until showRangeLabel replaces it.
            text = "2025/06/01 ~ 2025/07/31"
        }
        // period
        timeIcon.apply {
            // size
            ViewLayoutUtils.setSize(this,
                16.scaled<Int>(),
                16.scaled<Int>()
            )
            // margin
            ViewLayoutUtils.setMargins(this,
                end = 4.scaled<Int>()
            )
            ImageLoader.load(this, OnlineResourceManager.staticReturnEvent("ic_time_period"))
        }
    }

    /**
     * The period string is shown as given, with no formatting here.
     */
    override fun showRangeLabel(period: String) {
        binding.periodText.text = period
    }

    /**
     * A null start shows 0. The label reads MAX only when both values are non-null and equal; for
     * example, 8 and 8 give 8 and MAX, and 3 and 8 give 3 and LEVEL.
     */
    override fun onRangeSelected(start: String?, end: String?) {
        binding.levelText.text = start ?: "0"
        if(start!=null && end!=null&&start==end){
            binding.levelLabel.text = "MAX"
        }else{
            binding.levelLabel.text = "LEVEL"
        }
    }
}
