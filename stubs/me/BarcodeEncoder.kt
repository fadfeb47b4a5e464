// Joins the obfuscated com.journeyapps.barcodescanner.BarcodeEncoder to zxing-android-embedded: d = encodeBitmap.
package me

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder

class b_2 {
    private val encoder = BarcodeEncoder()

    fun d(contents: String, format: BarcodeFormat, width: Int, height: Int): Bitmap =
        encoder.encodeBitmap(contents, format, width, height)
}
