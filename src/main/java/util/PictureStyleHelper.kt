package util

import android.content.Context
import com.luck.picture.lib.style.PictureSelectorStyle

/** How the image picker looks: the library's own style (the app sets no colours of its own here). */
object PictureStyleHelper {
    fun createStyle(context: Context): PictureSelectorStyle = PictureSelectorStyle()
}
