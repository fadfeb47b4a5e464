// Stand-in for uCrop (com.yalantis.ucrop, LuckSiege's fork; io.github.lucksiege:ucrop is not served)
// under its obfuscated names: k_2 = UCrop (i = of(source, destination), j = setImageEngine,
// l = withAspectRatio, k = start(context, fragment, requestCode)); m_2 = UCropImageEngine (a loads a
// picture into a view, b loads a bitmap for the crop and answers through m_2.a_2). CropActivity does
// the crop without a crop screen: it reads the picture from its Uri (file or content resolver), takes
// the largest centred area of the asked aspect ratio, writes it as JPEG to the destination and answers
// with uCrop's result extras (the ones PictureSelector's Crop reads).
package ug

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream

class k_2 private constructor(source: Uri, destination: Uri) {
    private val extras = Bundle().apply {
        putParcelable(EXTRA_INPUT_URI, source)
        putParcelable(EXTRA_OUTPUT_URI, destination)
    }

    fun j(engine: m_2?) = apply { imageEngine = engine }

    fun l(x: Float, y: Float) = apply {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x)
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y)
    }

    fun getIntent(context: Context): Intent = Intent(context, CropActivity::class.java).putExtras(extras)

    fun k(context: Context, fragment: Fragment, requestCode: Int) =
        fragment.startActivityForResult(getIntent(context), requestCode)

    companion object {
        const val EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri"
        const val EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri"
        const val EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX"
        const val EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY"
        const val EXTRA_OUTPUT_CROP_ASPECT_RATIO = "com.yalantis.ucrop.CropAspectRatio"
        const val EXTRA_OUTPUT_IMAGE_WIDTH = "com.yalantis.ucrop.ImageWidth"
        const val EXTRA_OUTPUT_IMAGE_HEIGHT = "com.yalantis.ucrop.ImageHeight"
        const val EXTRA_OUTPUT_OFFSET_X = "com.yalantis.ucrop.OffsetX"
        const val EXTRA_OUTPUT_OFFSET_Y = "com.yalantis.ucrop.OffsetY"
        const val EXTRA_ERROR = "com.yalantis.ucrop.Error"
        const val RESULT_ERROR = 96

        /** The engine of the last request (uCrop keeps it the same way, for its crop screen). */
        @JvmStatic var imageEngine: m_2? = null

        @JvmStatic fun i(source: Uri, destination: Uri) = k_2(source, destination)
    }

    class CropActivity : Activity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (savedInstanceState != null) return
            val source = intent.getParcelableExtra<Uri>(EXTRA_INPUT_URI)
            crop(source?.let { uri -> open(uri)?.use(BitmapFactory::decodeStream) })
        }

        private fun open(uri: Uri): InputStream? =
            if (uri.scheme == "file") FileInputStream(uri.path) else contentResolver.openInputStream(uri)

        private fun crop(bitmap: Bitmap?) {
            val output = intent.getParcelableExtra<Uri>(EXTRA_OUTPUT_URI)
            try {
                if (bitmap == null || output == null) throw IllegalArgumentException("No picture to crop")
                val ratioX = intent.getFloatExtra(EXTRA_ASPECT_RATIO_X, 0f)
                val ratioY = intent.getFloatExtra(EXTRA_ASPECT_RATIO_Y, 0f)
                val ratio = if (ratioX > 0f && ratioY > 0f) ratioX / ratioY else bitmap.width.toFloat() / bitmap.height
                var width = bitmap.width
                var height = Math.round(width / ratio)
                if (height > bitmap.height) {
                    height = bitmap.height
                    width = Math.round(height * ratio)
                }
                val x = (bitmap.width - width) / 2
                val y = (bitmap.height - height) / 2
                val cropped = Bitmap.createBitmap(bitmap, x, y, width, height)
                (if (output.scheme == "file") FileOutputStream(output.path) else contentResolver.openOutputStream(output)!!).use { cropped.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                setResult(RESULT_OK, Intent()
                    .putExtra(EXTRA_OUTPUT_URI, output)
                    .putExtra(EXTRA_OUTPUT_CROP_ASPECT_RATIO, ratio)
                    .putExtra(EXTRA_OUTPUT_IMAGE_WIDTH, width)
                    .putExtra(EXTRA_OUTPUT_IMAGE_HEIGHT, height)
                    .putExtra(EXTRA_OUTPUT_OFFSET_X, x)
                    .putExtra(EXTRA_OUTPUT_OFFSET_Y, y))
            } catch (e: Exception) {
                setResult(RESULT_ERROR, Intent().putExtra(EXTRA_ERROR, e))
            }
            finish()
        }
    }
}

interface m_2 {
    fun a(context: Context?, url: String?, imageView: ImageView?)
    fun b(context: Context?, uri: Uri?, maxWidth: Int, maxHeight: Int, callback: a_2?)

    fun interface a_2 {
        fun a(bitmap: Bitmap?)
    }
}
