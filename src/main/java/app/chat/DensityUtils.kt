package app.chat

import android.content.res.Resources
import android.graphics.Typeface
import android.os.Build
import android.widget.TextView

/**
 * Design sizes (dp) to pixels with the display density, and the app's text typefaces and weights.
 * The many names are the ones the screens call; each pair of names means the same thing.
 */
object DensityUtils {

    /** Pixels per dp of the display. */
    @JvmStatic
    val density: Float
        @JvmName("densityValue") get() = Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun density(): Float = density

    @JvmStatic
    fun getDensity(): Float = density

    @JvmStatic
    fun getScale(): Float = density

    @JvmStatic
    fun scale(): Float = density

    @JvmStatic
    fun getDensityScale(): Float = density

    @JvmStatic
    fun scaleFactor(): Float = density

    @JvmStatic
    fun screenScale(): Float = density

    @JvmStatic
    fun getSizeFactor(): Float = density

    @JvmStatic
    val newDensity: Float
        get() = density

    /** dp to whole pixels, rounded to the nearest pixel. */
    @JvmStatic
    fun dp(dp: Int): Int = (dp * density + 0.5f).toInt()

    @JvmStatic
    fun dpToPx(dp: Int): Int = dp(dp)

    @JvmStatic
    fun dp2px(dp: Int): Int = dp(dp)

    @JvmStatic
    fun dip2px(dp: Int): Int = dp(dp)

    /** The app's text typeface: the system default family. */
    @JvmStatic
    fun typeface(): Typeface = Typeface.DEFAULT

    @JvmStatic
    fun defaultTypeface(): Typeface = typeface()

    @JvmStatic
    fun getTypeface(): Typeface = typeface()

    @JvmStatic
    fun getFontFamily(): Typeface = typeface()

    @JvmStatic
    fun fontFamily(): Typeface = typeface()

    @JvmStatic
    fun font2(): Typeface = typeface()

    /** The medium (500) family of the system font. */
    @JvmStatic
    fun getMediumFont(): Typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)

    /**
     * Sets the text's font weight (100..1000, 400 normal, 700 bold) on the app's typeface. Before
     * API 28 there are no weights: 600 and above becomes bold, below stays normal.
     */
    @JvmStatic
    fun setFontWeight(view: TextView, weight: Int) {
        val italic = view.typeface?.isItalic == true
        view.typeface = if (Build.VERSION.SDK_INT >= 28) {
            Typeface.create(typeface(), weight.coerceIn(1, 1000), italic)
        } else {
            val bold = weight >= 600
            Typeface.create(
                typeface(),
                when {
                    bold && italic -> Typeface.BOLD_ITALIC
                    bold -> Typeface.BOLD
                    italic -> Typeface.ITALIC
                    else -> Typeface.NORMAL
                }
            )
        }
    }

    @JvmStatic
    fun applyFontWeight(view: TextView, weight: Int) = setFontWeight(view, weight)

    @JvmStatic
    fun setTextWeight(view: TextView, weight: Int) = setFontWeight(view, weight)

    @JvmStatic
    fun setMaxWidth(view: TextView, weight: Int) = setFontWeight(view, weight)

    @JvmStatic
    fun setWidth(view: TextView, weight: Int) = setFontWeight(view, weight)

    @JvmStatic
    fun setScaledTextSize(view: TextView, weight: Int) = setFontWeight(view, weight)

    fun TextView.setFontWeightPro(weight: Int) = setFontWeight(this, weight)
}
