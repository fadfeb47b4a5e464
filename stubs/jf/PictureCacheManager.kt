// Joins PictureSelector's com.luck.picture.lib.manager.PictureCacheManager under its obfuscated name:
// a = deleteAllCacheDirFile.
package jf

import android.content.Context
import com.luck.picture.lib.manager.PictureCacheManager

object a_2 {
    @JvmStatic fun a(context: Context?) = PictureCacheManager.deleteAllCacheDirFile(context)
}
