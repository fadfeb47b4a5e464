package app.widget

import android.widget.TextView
import androidx.core.widget.TextViewCompat

/** Uniform auto-sizing of a text view's text between two sizes (TextViewCompat's). */
object TextAutoSizeUtils {
    @JvmStatic
    fun setAutoSizeUniform(view: TextView, minSize: Int, maxSize: Int, stepGranularity: Int, unit: Int) =
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(view, minSize, maxSize, stepGranularity, unit)
}
