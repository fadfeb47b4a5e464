package font

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat

/**
 * Loads a font resource (res/font) as a Typeface through ResourcesCompat, which caches it; a font
 * id that is missing throws Resources.NotFoundException, as ResourcesCompat.getFont does. The
 * several names are the ones the callers use.
 */
object FontLoader {

    @JvmStatic fun getFont(context: Context, fontRes: Int): Typeface? = ResourcesCompat.getFont(context, fontRes)
    @JvmStatic fun load(context: Context, fontRes: Int): Typeface? = getFont(context, fontRes)
    @JvmStatic fun loadFont(context: Context, fontRes: Int): Typeface? = getFont(context, fontRes)
    @JvmStatic fun loadTypeface(context: Context, fontRes: Int): Typeface? = getFont(context, fontRes)
}
