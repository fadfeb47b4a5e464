// Stands in for PictureSelector's com.luck.picture.lib.interfaces under their obfuscated names:
// o_2 = OnResultCallbackListener (a onResult, b onCancel), f_2 = OnPermissionDescriptionListener
// (a onDismiss, b onPermissionDescription), d_2 = OnKeyValueResultCallbackListener (a onCallback),
// EditInterceptListener = OnMediaEditInterceptListener (the lambda of GalleryModel.f). ye.h_2 hands
// them on to the library as its own; CompressEngine.java is CompressFileEngine.
package ff

import androidx.fragment.app.Fragment

interface o_2<T> {
    fun a(result: ArrayList<T>?)
    fun b()
}

interface f_2 {
    fun a(fragment: Fragment?)
    fun b(fragment: Fragment?, permissions: Array<out String?>?)
}

fun interface d_2 {
    fun a(source: String?, result: String?)
}

fun interface EditInterceptListener {
    fun a(fragment: Fragment?, media: df.a_2?, requestCode: Int)
}
