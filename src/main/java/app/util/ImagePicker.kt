/*
 * Starts image selection through PictureSelector and hands the caller one file path, and
 * separately saves a Bitmap as a JPEG in app-private storage. pickAndCompress opens the camera and
 * pickAndCrop opens a single-choice gallery, and both pass each chosen file through Luban and then
 * through a crop screen built from the letter-named options under ug. That crop screen is fed by
 * Glide-backed loaders that either draw a path into an ImageView or deliver a sized Bitmap to a
 * callback. When the selector returns, firstPathOf reduces the first item to a single path, and
 * the caller's lambda receives it.
 */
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
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.engine.CropEngine
import com.luck.picture.lib.utils.ActivityCompatHelper
import com.luck.picture.lib.utils.DateUtils
import com.bumptech.glide.request.transition.Transition

/**
 * The activity given here hosts both selector flows and is the Context whose private directory
 * receives saved bitmaps.
 */
class ImagePicker(private val activity: Activity) {

    private val simpleName = ImagePicker::class.java.simpleName

    /**
     * Writes at JPEG quality 100 to a fresh random UUID name inside the private Images directory,
     * so each call gets its own file. On an IOException the stream is closed quietly, the partial
     * file is deleted and the exception is rethrown to the caller.
     */
    fun saveBitmapToFile(bitmap: Bitmap): File {
        val cw = ContextWrapper(activity)
        val directory = cw.getDir("Images", Context.MODE_PRIVATE)
        val path = File(directory, UUID.randomUUID().toString() + ".jpg")

        var fos: OutputStream? = null
        try {
            fos = FileOutputStream(path)
            // compress returns false instead of throwing when it cannot encode, so that case is
            // turned into an IOException to reach the same cleanup.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos))
                throw IOException("Could not write bitmap to $path")
            fos.flush()
            fos.close()
        } catch (e: IOException) {
            e.printStackTrace()
            // runCatching swallows a second failure on close, so the exception that is rethrown is
            // still the original one.
            runCatching { fos?.close() }
            path.delete()
            throw e
        }

        return path

    }

    /**
     * The context argument only picks the selector language. The compress engine lambda declares
     * its own context parameter, which shadows it inside the lambda. Luban's ignoreBy(100) leaves
     * files under 100 KB uncompressed.
     */
    fun pickAndCompress(context: Context, onResult: (path: String) -> Unit) {
            PictureSelector.create(activity)
                .openCamera(SelectMimeType.ofImage())
                .setLanguage(
                    PhotoUtil.getLocaleCode(
                        context
                    )
                )
                .setCompressEngine(CompressFileEngine { context, list, listener ->
                    Luban.with(context)
                        .load(list)
                        .ignoreBy(100)
                        .setCompressListener(object : OnNewCompressListener {
                            override fun onStart() {}
                            override fun onSuccess(
                                source: String?,
                                compressFile: File?
                            ) {
                                listener?.onCallback(
                                    source,
                                    compressFile?.absolutePath
                                )
                            }

                            // A failed compression still answers the listener, passing null in
                            // place of a compressed path.
                            override fun onError(s: String?, e: Throwable?) {
                                listener?.onCallback(s, null)
                            }

                        })
                        .launch()
                })
                .setCropEngine(CropLauncher())
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(list: java.util.ArrayList<LocalMedia>?) {
                        // onResult is never called for a null list or from onCancel().
                        if (list != null) {
                            // Only the first item is used; see firstPathOf for which of its paths
                            // is returned.
                            onResult.invoke(firstPathOf(list))
                        }
                    }

                    override fun onCancel() {

                    }
                })
    }

    /**
     * Gallery variant that is image-only, has no camera tile, allows one item at a time and draws
     * thumbnails with SelectorEngine. Cropping goes through setEditMediaInterceptListener instead
     * of a CropEngine, but it builds the request with the same steps as CropLauncher, using
     * CropImageLoader.
     */
    fun pickAndCrop(context: Context, onResult: (path: String) -> Unit) {
        PictureSelector.create(activity)
            .openGallery(SelectMimeType.ofImage())
            .setLanguage(
            PhotoUtil.getLocaleCode(
                context
            )
        )
            .setImageEngine(SelectorEngine.create())
            .isDisplayCamera(false)
            .setSelectionMode(SelectModeConfig.SINGLE)
            .setCompressEngine(CompressFileEngine { context, list, listener ->
                Luban.with(context)
                    .load(list)
                    .ignoreBy(100)
                    .setCompressListener(object : OnNewCompressListener {
                        override fun onStart() {

                        }

                        override fun onSuccess(source: String?, compressFile: File?) {
                            listener?.onCallback(source, compressFile?.absolutePath)
                        }

                        // As in the camera flow, a failure reports the source with a null path.
                        override fun onError(source: String?, e: Throwable?) {
                            listener?.onCallback(source, null)
                        }

                    })
                    .launch()
            })
            .setEditMediaInterceptListener { fragment, item, REQUEST_CODE ->
                val cropBitmapPath =
                    if (PictureMimeType.isContent(item?.availablePath)) Uri.parse(item?.availablePath)
                    else Uri.fromFile(File(item?.availablePath))
                // The crop output goes to the shared public Pictures directory, which is created
                // when it is missing.
                val storageDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES)
                if (!storageDir.exists())
                    storageDir.mkdirs()
                // The output name comes from DateUtils.getCreateFileName with the CROP_ prefix
                // plus a .jpeg extension. It is then turned into a file Uri for the crop
                // destination.
                val imageFileName = DateUtils.getCreateFileName("CROP_")
                val file = File(storageDir.absolutePath, "$imageFileName.jpeg")
                val storageDestUri = Uri.fromFile(file)
                // The options object is built from the source and destination Uris. It is then
                // given CropImageLoader and two 1f values, and finally started with the fragment's
                // activity, the fragment and the selector's REQUEST_CODE.
                val options = ug.k_2.i(cropBitmapPath, storageDestUri)
                options.j(CropImageLoader())
                options.l(1f, 1f)
                // When the fragment or its activity is null, the last call is skipped and no crop
                // screen is started from here.
                fragment?.let {
                    it.activity?.let { fragmentActivity -> options.k(fragmentActivity, it, REQUEST_CODE) }
                }
            }
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(list: java.util.ArrayList<LocalMedia>?) {
                    if (list != null) {
                        onResult.invoke(firstPathOf(list))
                    }
                }

                override fun onCancel() {

                }
            })
    }

    /**
     * Glide-backed implementation of the ug.m_2 interface that is handed to the crop options in
     * pickAndCrop. Its two overrides have the same bodies as GlideImageLoader.
     */
    class CropImageLoader : ug.m_2 {

        /**
         * a loads the string s straight into the view, and nothing happens when context or view is
         * null. Glide.with(context) ties the request to that context's lifecycle.
         */
        @SuppressLint("CheckResult")
        override fun a(context: Context?, s: String?, view: ImageView?) {
            // Returns without loading when ActivityCompatHelper.assertValidRequest rejects the context.
            if (!ActivityCompatHelper.assertValidRequest(context)) return

            context?.let {
                view?.let {
                    com.bumptech.glide.Glide.with(context)
                        .load(s)
                        .into(view)
                }
            }
        }

        /**
         * b decodes the Uri as a Bitmap resized to width by height through override. It reports
         * the result through callback.a, passing the Bitmap on success and null on failure. A
         * rejected context returns before any load, so the callback receives nothing.
         */
        @SuppressLint("CheckResult")
        override fun b(context: Context?, uri: Uri?, width: Int, height: Int, callback: ug.m_2.a_2?) {
            if (!ActivityCompatHelper.assertValidRequest(context)) return

            context?.let {
                com.bumptech.glide.Glide.with(context)
                    .asBitmap()
                    .load(uri)
                    .override(width, height)
                    .into(object : com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            if (callback != null) callback.a(resource)
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            if (callback != null) callback.a(null)
                        }

                        // There is nothing to release here because the target never keeps the
                        // Bitmap; it only passes it on to the callback.
                        override fun onLoadCleared(placeholder: Drawable?) {

                        }

                    })
            }
        }

    }

    /**
     * For an item whose isCut is false and isCompressed is true, compressPath is returned. An
     * empty list throws IndexOutOfBoundsException, and a null chosen path throws
     * NullPointerException at the trailing !!.
     */
    private fun firstPathOf(list: java.util.ArrayList<LocalMedia>): String {
        return list[0]!!.run {
            when {
                // isCut is checked before isCompressed. realPath is the fallback when neither holds.
                isCut -> cutPath
                isCompressed -> compressPath
                else -> realPath
            }
        }!!
    }


    /**
     * CropEngine for the camera flow, where the selector calls onStartCrop for the captured item.
     * Its steps match the edit interceptor in pickAndCrop, except that GlideImageLoader is used.
     */
    private class CropLauncher : CropEngine {
        override fun onStartCrop(fragment: Fragment?, item: LocalMedia?, list: java.util.ArrayList<LocalMedia>?, REQUEST_CODE: Int) {
            // Paths that PictureMimeType.isContent accepts are parsed as Uri strings, and any
            // other value is wrapped as a file path with Uri.fromFile. The list argument is not
            // used.
            val cropBitmapPath =
                if (PictureMimeType.isContent(item?.availablePath)) Uri.parse(item?.availablePath)
                else Uri.fromFile(File(item?.availablePath))
            val storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES)
            if (!storageDir.exists())
                storageDir.mkdirs()
            val imageFileName = DateUtils.getCreateFileName("CROP_")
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
         * Same two loaders as CropImageLoader, nested here for use by CropLauncher.
         */
        class GlideImageLoader : ug.m_2 {

            @SuppressLint("CheckResult")
            override fun a(context: Context?, s: String?, view: ImageView?) {
                if (!ActivityCompatHelper.assertValidRequest(context)) return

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
                // Returns without loading when ActivityCompatHelper.assertValidRequest rejects the
                // context, so the callback is never called.
                if (!ActivityCompatHelper.assertValidRequest(context)) return

                context?.let {
                    com.bumptech.glide.Glide.with(context)
                        .asBitmap()
                        .load(uri)
                        .override(width, height)
                        .into(object : com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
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
