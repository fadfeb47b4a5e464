// Joins PictureSelector's com.luck.picture.lib.config SelectMimeType (d_2: c = ofImage) and
// PictureMimeType (c_2: c = isContent) under their obfuscated names.
package ze

import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType

object d_2 {
    @JvmStatic fun c(): Int = SelectMimeType.ofImage()
}

object c_2 {
    @JvmStatic fun c(path: String?): Boolean = PictureMimeType.isContent(path)
}
