// Joins the obfuscated com.bumptech.glide.load.engine.DiskCacheStrategy to Glide 4: c_2.a = ALL.
package y6

import com.bumptech.glide.load.engine.DiskCacheStrategy

object c_2 {
    @JvmField val a: DiskCacheStrategy = DiskCacheStrategy.ALL
}
