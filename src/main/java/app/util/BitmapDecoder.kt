package app.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

object BitmapDecoder {
    /** Декодирует Base64 строку в Bitmap, при любой ошибке возвращает null */
    fun decode(base64 : String?): Bitmap? =
        try {
            // A null or malformed string throws here and yields null. Undecodable bytes also give
            // null.
            val decoded64 = Base64.decode(base64, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(decoded64, 0, decoded64.size)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
}
