/*
 * The bitmap given to setBitmap before the dialog is shown is set on the view when it is built.
 * With a null bitmap, an empty view is shown.
 */
package preview

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment

/** Shows a picked picture (a deposit receipt) full size; a tap closes it. */
class ImagePreviewDialog : DialogFragment() {

    private var bitmap: Bitmap? = null

    fun setBitmap(bitmap: Bitmap?): ImagePreviewDialog = apply { this.bitmap = bitmap }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ImageView(inflater.context).apply {
            // Keeps the picture's aspect ratio, and FIT_CENTER scales the whole image to fit
            // inside the view.
            adjustViewBounds = true
            scaleType = ImageView.ScaleType.FIT_CENTER
            setImageBitmap(bitmap)
            setOnClickListener { dismiss() }
        }
}
