/*
 * Glide target that shows a loaded bitmap in the holder's image view, enlarging it threefold where
 * that stays under the screen width, and shows a placeholder on failure. It reads and writes the
 * isLoading flag of the object returned by ImageDisplayHost.findBankCardService: a success puts
 * back the flag it read before drawing, while clearing and failure set it false.
 */
package app.betting

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import app.config.NavResIds
import app.util.ScreenUtil
import com.bumptech.glide.request.target.SimpleTarget
import common.LazyValue

class BitmapLoadTargetX(
    private val viewHolder: ImageDisplayHost.ImageHolder,
    private val rouletteDialog: ImageDisplayHost,
    screenWidth: Int
) : SimpleTarget<Bitmap>(screenWidth, Int.MIN_VALUE) {

    fun applyBitmap(
        bitmap: Bitmap,
        transition: LazyValue?
    ) {
        val isLoading = ImageDisplayHost.findBankCardService(rouletteDialog)?.isLoading ?: false
        // Example: on a 1080-pixel-wide screen a 300-pixel-wide bitmap gets a layout width of 900,
        // while a 400-pixel one (1200) keeps its layout width.
        if (bitmap.width * 3 < ScreenUtil.getScreenWidth(rouletteDialog.context)) {
            viewHolder.imageView.layoutParams.width = bitmap.width * 3
        }
        // Height is also compared with the screen width, not the screen height.
        if (bitmap.height * 3 < ScreenUtil.getScreenWidth(rouletteDialog.context)) {
            viewHolder.imageView.layoutParams.height = bitmap.height * 3
        }
        viewHolder.imageView.maxHeight = ScreenUtil.getScreenHeight(rouletteDialog.context)
        viewHolder.imageView.maxWidth = ScreenUtil.getScreenWidth(rouletteDialog.context)
        viewHolder.imageView.setImageBitmap(bitmap)
         ImageDisplayHost.findBankCardService(rouletteDialog)?.isLoading = isLoading
    }
    override fun onLoadCleared(placeholder: Drawable?) {
        super.onLoadCleared(placeholder)
         ImageDisplayHost.findBankCardService(rouletteDialog)?.isLoading = false
    }
    override fun onLoadFailed(errorDrawable: Drawable?) {
        val errorDrawable = NavResIds.PLACEHOLDER_IMAGE
        viewHolder.imageView.setImageResource(
            errorDrawable
        )
         ImageDisplayHost.findBankCardService(rouletteDialog)?.isLoading = false
    }
    override fun onResourceReady(
        resource: Bitmap,
        transition: LazyValue?
    ) {
        applyBitmap(resource, transition)
    }
}
