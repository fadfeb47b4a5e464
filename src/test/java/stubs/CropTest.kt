package stubs

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import org.robolectric.RuntimeEnvironment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ug.k_2

@RunWith(RobolectricTestRunner::class)
class CropTest {
    @Test
    fun cropsTheCentredSquareIntoTheDestination() {
        val context = RuntimeEnvironment.getApplication()
        val source = File(context.cacheDir, "wide.png")
        source.outputStream().use { Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val destination = File(context.cacheDir, "CROP_1.jpeg")
        val intent = k_2.i(Uri.fromFile(source), Uri.fromFile(destination)).j(null).l(1f, 1f).getIntent(context)

        val activity = Robolectric.buildActivity(k_2.CropActivity::class.java, intent).setup().get()

        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(50, result.resultIntent.getIntExtra(k_2.EXTRA_OUTPUT_OFFSET_X, -1))
        val cropped = BitmapFactory.decodeFile(destination.path)
        assertEquals(100, cropped.width)
        assertEquals(100, cropped.height)
    }
}
