// Joins the obfuscated com.luck.picture.lib.basic.PictureSelector (h_2) and its two selection models
// to PictureSelector 3.11.1 (io.github.lucksiege:pictureselector). Members keep their place among the
// names the app uses: h_2.a/b = create(Activity/FragmentActivity), d = openCamera, e = openGallery.
// CameraModel: a forResult, b setCompressEngine, c setCropEngine, d setDefaultLanguage, e setLanguage,
// f setPermissionDescriptionListener, g setRequestedOrientation. GalleryModel: a forResult,
// b isDisplayCamera, c setCompressEngine, d setCropEngine, e setDefaultLanguage,
// f setEditMediaInterceptListener, g setImageEngine, h setLanguage (and, given a style,
// setSelectorUIStyle), j setPermissionDescriptionListener,
// k setRequestedOrientation, l setSelectionMode. The app's listeners are handed on as the library's.
package ye

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.luck.picture.lib.basic.PictureSelectionCameraModel
import com.luck.picture.lib.basic.PictureSelectionModel
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.engine.CropEngine
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnMediaEditInterceptListener
import com.luck.picture.lib.interfaces.OnPermissionDescriptionListener
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.style.PictureSelectorStyle

class h_2 private constructor(private val selector: PictureSelector) {
    fun d(chooseMode: Int) = CameraModel(selector.openCamera(chooseMode))
    fun e(chooseMode: Int) = GalleryModel(selector.openGallery(chooseMode))

    companion object {
        @JvmStatic fun a(activity: Activity?): h_2 = h_2(PictureSelector.create(activity as Context?))
        @JvmStatic fun b(activity: FragmentActivity?): h_2 = h_2(PictureSelector.create(activity))
    }

    class CameraModel internal constructor(private val model: PictureSelectionCameraModel) {
        fun a(listener: ff.o_2<*>) = model.forResult(results(listener))
        fun b(engine: ff.CompressEngine) = apply { model.setCompressEngine(compress(engine)) }
        fun c(engine: cf.b_2) = apply { model.setCropEngine(crop(engine)) }
        fun d(language: Int) = apply { model.setDefaultLanguage(language) }
        fun e(language: Int) = apply { model.setLanguage(language) }
        fun f(listener: ff.f_2) = apply { model.setPermissionDescriptionListener(permissions(listener)) }
        fun g(orientation: Int) = apply { model.setRequestedOrientation(orientation) }
    }

    class GalleryModel internal constructor(private val model: PictureSelectionModel) {
        fun a(listener: ff.o_2<*>) = model.forResult(results(listener))
        fun b(displayCamera: Boolean) = apply { model.isDisplayCamera(displayCamera) }
        fun c(engine: ff.CompressEngine) = apply { model.setCompressEngine(compress(engine)) }
        fun d(engine: cf.b_2) = apply { model.setCropEngine(crop(engine)) }
        fun e(language: Int) = apply { model.setDefaultLanguage(language) }
        fun f(listener: ff.EditInterceptListener) = apply {
            model.setEditMediaInterceptListener(OnMediaEditInterceptListener { fragment, media, requestCode ->
                listener.a(fragment, media?.let { df.a_2(it) }, requestCode)
            })
        }
        fun g(engine: ImageEngine?) = apply { model.setImageEngine(engine) }
        fun h(language: Int) = apply { model.setLanguage(language) }
        fun h(style: PictureSelectorStyle?) = apply { model.setSelectorUIStyle(style) }
        fun j(listener: ff.f_2) = apply { model.setPermissionDescriptionListener(permissions(listener)) }
        fun k(orientation: Int) = apply { model.setRequestedOrientation(orientation) }
        fun l(selectionMode: Int) = apply { model.setSelectionMode(selectionMode) }
    }
}

@Suppress("UNCHECKED_CAST")
private fun results(listener: ff.o_2<*>) = object : OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: ArrayList<LocalMedia>?) {
        (listener as ff.o_2<Any?>).a(result?.mapTo(ArrayList<Any?>()) { df.a_2(it) })
    }
    override fun onCancel() = listener.b()
}

private fun compress(engine: ff.CompressEngine) = CompressFileEngine { context, source, callback ->
    engine.a(context, source, ff.d_2 { src, result -> callback?.onCallback(src, result) })
}

private fun crop(engine: cf.b_2) = CropEngine { fragment, current, data, requestCode ->
    engine.a(fragment, current?.let { df.a_2(it) }, data?.mapTo(ArrayList<Any?>()) { df.a_2(it) }, requestCode)
}

private fun permissions(listener: ff.f_2) = object : OnPermissionDescriptionListener {
    override fun onPermissionDescription(fragment: androidx.fragment.app.Fragment?, permissions: Array<out String>?) =
        listener.b(fragment, permissions)
    override fun onDismiss(fragment: androidx.fragment.app.Fragment?) = listener.a(fragment)
}
