package app.dalvovex

import android.graphics.Typeface
import android.os.Build
import android.text.style.TypefaceSpan
import androidx.annotation.RequiresApi

/** A span that draws its text in the given typeface (with its weight), from API 28 on. */
object TypefaceSpanFactory {
    @RequiresApi(Build.VERSION_CODES.P)
    fun create(typeface: Typeface): TypefaceSpan = TypefaceSpan(typeface)
}
