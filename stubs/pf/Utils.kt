// Joins PictureSelector's com.luck.picture.lib.utils ActivityCompatHelper (a_2: a = assertValidRequest)
// and DateUtils (d_2: c = getCreateFileName) under their obfuscated names.
package pf

import android.content.Context
import com.luck.picture.lib.utils.ActivityCompatHelper
import com.luck.picture.lib.utils.DateUtils

object a_2 {
    @JvmStatic fun a(context: Context?): Boolean = ActivityCompatHelper.assertValidRequest(context)
}

object d_2 {
    @JvmStatic fun c(prefix: String): String = DateUtils.getCreateFileName(prefix)
}
