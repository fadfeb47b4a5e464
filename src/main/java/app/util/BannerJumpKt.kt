package app.util

import android.content.Context
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.ConfigOutput

/** Follows the banner image's jump from this context, then runs [onAfter] (see [handleBannerJump]). */
fun Context.handleBannerJump(imageData: ConfigOutput.ImageData?, onAfter: () -> Unit = {}) =
    handleBannerJump(this, imageData, onAfter)
