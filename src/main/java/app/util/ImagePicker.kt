package app.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import android.widget.ImageView
import androidx.fragment.app.Fragment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.UUID
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener
import picker.SelectorEngine
import ye.h_2
import ze.c_2

class ImagePicker(private val activity: Activity) {

    private val simpleName = ImagePicker::class.java.simpleName

    /**
     * Writes a JPEG at quality 100 into the app-private "Images" directory. The random UUID name
     * keeps files from overwriting each other.
     */
    fun saveBitmapToFile(bitmap: Bitmap): File {
        val cw = ContextWrapper(activity)
        val directory = cw.getDir("Images", Context.MODE_PRIVATE)
        val path = File(directory, UUID.randomUUID().toString() + ".jpg")

        var fos: OutputStream? = null
        try {
            fos = FileOutputStream(path)
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos))
                throw IOException("Could not write bitmap to $path")
            fos.flush()
            fos.close()
        } catch (e: IOException) {
            e.printStackTrace()
            runCatching { fos?.close() }
            path.delete()
            throw e
        }

        return path

    }

    fun pickAndCompress(context: Context, onResult: (path: String) -> Unit) {
            h_2.a(activity)
                .d(ze.d_2.c())
                .e(
                    PhotoUtil.getLocaleCode(
                        context
                    )
                )
                .b { context, list, listener ->
                    Luban.with(context)
                        .load(list)
                        .ignoreBy(100)
                        .setCompressListener(object : OnNewCompressListener {
                            override fun onStart() {}
                            override fun onSuccess(
                                source: String?,
                                compressFile: File?
                            ) {
                                // Passes the source with the resulting absolute path, or null when
                                // no file came back.
                                listener?.a(
                                    source,
                                    compressFile?.absolutePath
                                )
                            }

                            override fun onError(s: String?, e: Throwable?) {
                                // On error the source is reported with a null path.
                                listener?.a(s, null)
                            }

                        })
                        .launch()
                }
                .c(CropLauncher())
                .a(object : ff.o_2<df.a_2> {
                    override fun a(list: java.util.ArrayList<df.a_2>?) {
                        // onResult is never called for a null list or from b().
                        if (list != null) {
                            onResult.invoke(firstPathOf(list))
                        }
                    }

                    override fun b() {

                    }
                })
    }

    fun pickAndCrop(context: Context, onResult: (path: String) -> Unit) {
        h_2.a(activity)
            .e(ze.d_2.c())
            .h(
            PhotoUtil.getLocaleCode(
                context
            )
        )
            .g(SelectorEngine.create())
            .b(false)
            .l(1)
            .c { context, list, listener ->
                Luban.with(context)
                    .load(list)
                    .ignoreBy(100)
                    .setCompressListener(object : OnNewCompressListener {
                        override fun onStart() {

                        }

                        override fun onSuccess(source: String?, compressFile: File?) {
                            listener?.a(source, compressFile?.absolutePath)
                        }

                        override fun onError(source: String?, e: Throwable?) {
                            listener?.a(source, null)
                        }

                    })
                    .launch()
            }
            .f { fragment, item, REQUEST_CODE ->
                val cropBitmapPath =
                    if (c_2.c(item?.f())) Uri.parse(item?.f())
                    else Uri.fromFile(File(item?.f()))
                // Output goes to the shared public Pictures directory, which is created if
                // missing. The mkdirs result is not checked.
                val storageDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES)
                if (!storageDir.exists())
                    storageDir.mkdirs()
                val imageFileName = pf.d_2.c("CROP_")
                // A new name is built from the "CROP_" prefix on every call.
                val file = File(storageDir.absolutePath, "$imageFileName.jpeg")
                val storageDestUri = Uri.fromFile(file)
                val options = ug.k_2.i(cropBitmapPath, storageDestUri)
                options.j(CropImageLoader())
                options.l(1f, 1f)
                // Nothing starts unless the fragment is attached to an activity.
                fragment?.let {
                    it.activity?.let { fragmentActivity -> options.k(fragmentActivity, it, REQUEST_CODE) }
                }
            }
            .a(object : ff.o_2<df.a_2> {
                override fun a(list: java.util.ArrayList<df.a_2>?) {
                    if (list != null) {
                        onResult.invoke(firstPathOf(list))
                    }
                }

                override fun b() {

                }
            })
    }

    class CropImageLoader : ug.m_2 {

        @SuppressLint("CheckResult")
        override fun a(context: Context?, s: String?, view: ImageView?) {
            // Returns without loading when pf.a_2.a rejects the context.
            if (!pf.a_2.a(context)) return

            context?.let {
                view?.let {
                    com.bumptech.glide.Glide.with(context)
                        .load(s)
                        .into(view)
                }
            }
        }

        @SuppressLint("CheckResult")
        override fun b(context: Context?, uri: Uri?, width: Int, height: Int, callback: ug.m_2.a_2?) {
            if (!pf.a_2.a(context)) return

            context?.let {
                com.bumptech.glide.Glide.with(context)
                    .asBitmap()
                    .load(uri)
                    .override(width, height)
                    .into(object : com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: o7.d_2<in Bitmap>?) {
                            // The callback gets the bitmap on success and null on failure. A
                            // cleared load reports nothing.
                            if (callback != null) callback.a(resource)
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            if (callback != null) callback.a(null)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {

                        }

                    })
            }
        }

    }

    /**
     * Uses only the first item. An empty list or a null chosen path throws.
     */
    private fun firstPathOf(list: java.util.ArrayList<df.a_2>): String {
        return list[0]!!.run {
            when {
                // X() is checked before W(). Q() is the fallback when neither holds.
                X() -> m()
                W() -> i()
                else -> Q()
            }
        }!!
    }


    /**
     * Same crop setup as the lambda in pickAndCrop, but with GlideImageLoader. Keep the two in
     * step.
     */
    private class CropLauncher : cf.b_2 {
        override fun a(fragment: Fragment?, item: df.a_2?, list: java.util.ArrayList<Any?>?, REQUEST_CODE: Int) {
            val cropBitmapPath =
                if (c_2.c(item?.f())) Uri.parse(item?.f())
                else Uri.fromFile(File(item?.f()))
            val storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES)
            if (!storageDir.exists())
                storageDir.mkdirs()
            val imageFileName = pf.d_2.c("CROP_")
            val file = File(storageDir.absolutePath, "$imageFileName.jpeg")
            val storageDestUri = Uri.fromFile(file)
            val options = ug.k_2.i(cropBitmapPath, storageDestUri)
            options.j(GlideImageLoader())
            options.l(1f, 1f)
            fragment?.let {
                it.activity?.let { fragmentActivity -> options.k(fragmentActivity, it, REQUEST_CODE) }
            }
        }

        /**
         * Same behaviour as CropImageLoader.
         */
        class GlideImageLoader : ug.m_2 {

            @SuppressLint("CheckResult")
            override fun a(context: Context?, s: String?, view: ImageView?) {
                if (!pf.a_2.a(context)) return

                context?.let {
                    view?.let {
                        com.bumptech.glide.Glide.with(context)
                            .load(s)
                            .into(view)
                    }
                }
            }

            @SuppressLint("CheckResult")
            override fun b(context: Context?, uri: Uri?, width: Int, height: Int, callback: ug.m_2.a_2?) {
                // Returns without loading when pf.a_2.a rejects the context, so the callback is
                // never called.
                if (!pf.a_2.a(context)) return

                context?.let {
                    com.bumptech.glide.Glide.with(context)
                        .asBitmap()
                        .load(uri)
                        .override(width, height)
                        .into(object : com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: o7.d_2<in Bitmap>?) {
                                if (callback != null) callback.a(resource)
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                if (callback != null) callback.a(null)
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {

                            }

                        })
                }
            }

        }


    }
}
