/*
 * Runs an avatar flow: a PictureSelector pick (camera capture in pickAvatar, single-image gallery
 * in pickAvatarAlt) is compressed with Luban and handed to a crop request. The first result is
 * uploaded with uploadImage, and the returned server path is then saved with updateIconPath. The
 * two uploads are chained: uploadAvatar writes the new icon URL into UserDataManager, then calls
 * startAvatarUpdate, whose success notifies PhotoCallback, posts an UpdateProfileEvent and
 * restarts ChatService. uploadChatImage is a separate one-step upload, and saveBitmapAsync writes
 * a bitmap to public storage. Every request flow ends in a toast helper or success branch that
 * dismisses LoadingUtil.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.util.Log
import android.widget.ImageView
import androidx.fragment.app.Fragment
import camera.CameraConfig
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.engine.CropEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import com.luck.picture.lib.interfaces.OnPermissionDescriptionListener
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.utils.ActivityCompatHelper
import com.luck.picture.lib.utils.DateUtils
import com.makeramen.roundedimageview.RoundedImageView
import app.coroutine.CoroutineContexts as CoroutineErrorHandler
import app.coroutine.CoroutineLauncher
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import loading.LoadingUtil
import org.greenrobot.eventbus.EventBus
import org.sytavik.wbpalmstar.uex11818.base.R
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.LocaleType
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.ChatManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UploadImageOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.service.ChatService
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.UpdateProfileEvent
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener
import app.viewmodel.AppViewModelFactory

/**
 * Holds no fields of its own; everything it reads or changes between calls lives in
 * AppConfigManager, UserDataManager and ChatManager.
 */
object PhotoUtil {

    /**
     * The context is used only to read the stored LocaleType, while activity hosts the selector
     * and receives the upload toasts. The chain registers the permission, compress and crop
     * engines, and only a non-null result reaches dispatchPickedImages.
     */
    fun pickAvatar(
        context: Context,
        activity: Activity,
        iv_photo: RoundedImageView,
        listener: PhotoCallback
    ) {

        // 開啟選圖：語系、權限、壓縮、裁切與結果回呼
        PictureSelector.create(activity)

            .openCamera(SelectMimeType.ofImage())

            .setRequestedOrientation(1)
            .setLanguage(getLocaleCode(context))
            .setDefaultLanguage(getLocaleCode(context))


            .setPermissionDescriptionListener(object : OnPermissionDescriptionListener {
                // This and onPermissionDescription both re-run applyLocale with the same stored
                // LocaleType, so the activity's Configuration is set back to it whichever callback
                // the selector fires.
                override fun onDismiss(fragment: Fragment?) {

                    applyLocale(activity,AppConfigManager.getLocaleType(context))

                }

                override fun onPermissionDescription(fragment: Fragment?, deniedPermissions: Array<out String?>?) {

                    applyLocale(activity,AppConfigManager.getLocaleType(context))

                }
            })


            .setCompressEngine(CompressFileEngine { ctx, list, callback ->
                compressPhotos(ctx,list,callback)
            })

            .setCropEngine(object : CropEngine{
                // Builds an input Uri from the media's availablePath and a new output file under
                // public Pictures, configures a crop request with both, and starts it. This only
                // happens when the selector's fragment and that fragment's activity are both
                // present.
                override fun onStartCrop(fragment: Fragment?, media: LocalMedia?, uriList: ArrayList<LocalMedia>?, req: Int) {
                    val input = media?.availablePath

                    // If PictureMimeType.isContent accepts the input, it is parsed as a URI string.
                    // Otherwise it is wrapped as a file path.
                    val inputUri = if (PictureMimeType.isContent(input))
                        Uri.parse(input)
                    else
                        Uri.fromFile(File(input))

                    // 裁切輸出：公用 Pictures 目錄下的 CROP_*.jpeg
                    val publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    // Creates the Pictures directory, with any missing parents, so the output file
                    // built below has a parent directory.
                    if (!publicDir.exists()) publicDir.mkdirs()

                    // The name is CROP_ + whatever DateUtils.getCreateFileName returns + ".jpeg".
                    val fileName = DateUtils.getCreateFileName("CROP_") + ".jpeg"
                    // The output is a file-scheme Uri, so the cropped image is written to a plain
                    // path in public storage.
                    val outUri: Uri = Uri.fromFile(File(publicDir.absolutePath, fileName))

                    val request = ug.k_2.i(inputUri, outUri)

                    // The anonymous object gives the request two loaders: a loads a url straight
                    // into an ImageView, and b decodes a bounded Bitmap and returns it through a
                    // callback.
                    request.j(object : ug.m_2 {

                        // 1) 顯示到 ImageView 的實作
                        override fun a(ctx: Context?, url: String?, imageView: ImageView?) {
                            // When ActivityCompatHelper.assertValidRequest(ctx) is false, nothing is
                            // loaded into the view.
                            if(!ActivityCompatHelper.assertValidRequest(ctx)){
                                return
                            }
                            // If either the context or the ImageView is null, the call returns
                            // quietly and nothing is shown.
                            if (ctx != null && imageView != null) {
                                Glide.with(ctx).load(url).into(imageView)
                            }
                        }

                        // 2) 以 CustomTarget 非同步取得 Bitmap，結果經 callback 回傳
                        override fun b(
                            ctx: Context?,
                            uri: Uri?,
                            maxWidth: Int,
                            maxHeight: Int,
                            callback: ug.m_2.a_2?
                        ) {
                            // When ActivityCompatHelper.assertValidRequest(ctx) is false, this returns
                            // before Glide starts, so the callback is never invoked on this path.
                            if(!ActivityCompatHelper.assertValidRequest(ctx)){
                                return
                            }

                            // A null context also returns before Glide is called, so the callback
                            // is not invoked in that case either.
                            if (ctx == null) return

                            // Calling override makes Glide size the decode to maxWidth by
                            // maxHeight. Without it, the no-argument CustomTarget asks for the
                            // original size.
                            Glide.with(ctx)
                                .asBitmap()
                                .load(uri)
                                .override(maxWidth, maxHeight)
                                .into(object : CustomTarget<Bitmap>() {
                                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                        callback?.a(resource)                    // 成功
                                    }
                                    // Nothing here keeps the delivered Bitmap, so there is nothing
                                    // to drop when Glide clears the load.
                                    override fun onLoadCleared(placeholder: Drawable?) {
                                        // no-op
                                    }
                                    override fun onLoadFailed(errorDrawable: Drawable?) {
                                        callback?.a(null)                        // 失敗回 null
                                    }
                                })
                        }
                    })

                    request.l(1f,1f)

                    val cropFragment =  fragment
                    // When the fragment or its activity is null, the request is built but never
                    // started, and the selector gets no crop result from this call.
                    if(cropFragment != null) {
                        val hostActivity = cropFragment.activity
                        if(hostActivity != null){
                            // The req code is passed through unchanged from the selector, so the
                            // crop result can be matched to this request.
                            request.k(hostActivity, cropFragment, req)
                        }
                    }

                }

            })

            .forResult(object : OnResultCallbackListener<LocalMedia>{

                // A null list is ignored, but an empty list is passed on to dispatchPickedImages,
                // which reads index 0.
                override fun onResult(resultList: java.util.ArrayList<LocalMedia>?) {
                    if(resultList == null){
                        return
                    }

                    dispatchPickedImages(context, activity, resultList,iv_photo,listener)
                }

                // A cancel calls neither method of listener, so the caller gets no notice.
                override fun onCancel() {
                }

            })


    }




    /**
     * Same pick, compress and crop flow as pickAvatar, but also sets CameraConfig,
     * isDisplayCamera(false) and setSelectionMode(SelectModeConfig.SINGLE) on the builder.
     */
    fun pickAvatarAlt(
        context: Context,
        activity: Activity,
        iv_photo: RoundedImageView,
        listener: PhotoCallback
    ) {

        // 另一個選圖模式：語系、權限、額外設定、壓縮、裁切與結果回呼
        PictureSelector.create(activity)

            .openGallery(SelectMimeType.ofImage())

            .setRequestedOrientation(1)
            .setLanguage(getLocaleCode(context))
            .setDefaultLanguage(getLocaleCode(context))


            .setPermissionDescriptionListener(object : OnPermissionDescriptionListener {
                override fun onDismiss(fragment: Fragment?) {

                    applyLocale(activity,AppConfigManager.getLocaleType(context))

                }

                override fun onPermissionDescription(fragment: Fragment?, deniedPermissions: Array<out String?>?) {

                    applyLocale(activity,AppConfigManager.getLocaleType(context))

                }
            })

            .setImageEngine(CameraConfig.create())

            .isDisplayCamera(false)
            .setSelectionMode(SelectModeConfig.SINGLE)

            .setCompressEngine(CompressFileEngine { ctx, list, callback ->

                compressPhotosAlt(ctx,list,callback)

            })


            .setCropEngine(object : CropEngine{
                // The same crop set-up as in pickAvatar, line for line, so a change to one copy
                // has to be made in the other as well.
                override fun onStartCrop(fragment: Fragment?, media: LocalMedia?, uriList: ArrayList<LocalMedia>?, req: Int) {
                    val input = media?.availablePath

                    // Content-scheme strings are parsed as they are, and anything else is treated
                    // as a file path and wrapped with Uri.fromFile.
                    val inputUri = if (PictureMimeType.isContent(input))
                        Uri.parse(input)
                    else
                        Uri.fromFile(File(input))

                    // 裁切輸出：公用 Pictures 目錄下的 CROP_*.jpeg
                    val publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    if (!publicDir.exists()) publicDir.mkdirs()

                    val fileName = DateUtils.getCreateFileName("CROP_") + ".jpeg"
                    val outUri: Uri = Uri.fromFile(File(publicDir.absolutePath, fileName))

                    val request = ug.k_2.i(inputUri, outUri)

                    request.j(object : ug.m_2 {

                        // 1) 顯示到 ImageView 的實作
                        override fun a(ctx: Context?, url: String?, imageView: ImageView?) {
                            if(!ActivityCompatHelper.assertValidRequest(ctx)){
                                return
                            }
                            if (ctx != null && imageView != null) {
                                Glide.with(ctx).load(url).into(imageView)
                            }
                        }

                        // 2) 以 CustomTarget 非同步取得 Bitmap，結果經 callback 回傳
                        override fun b(
                            ctx: Context?,
                            uri: Uri?,
                            maxWidth: Int,
                            maxHeight: Int,
                            callback: ug.m_2.a_2?
                        ) {
                            if(!ActivityCompatHelper.assertValidRequest(ctx)){
                                return
                            }

                            if (ctx == null) return

                            Glide.with(ctx)
                                .asBitmap()
                                .load(uri)
                                .override(maxWidth, maxHeight)
                                .into(object : CustomTarget<Bitmap>() {
                                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                        callback?.a(resource)                    // 成功
                                    }
                                    override fun onLoadCleared(placeholder: Drawable?) {
                                        // no-op
                                    }
                                    override fun onLoadFailed(errorDrawable: Drawable?) {
                                        callback?.a(null)                        // 失敗回 null
                                    }
                                })
                        }
                    })

                    request.l(1f,1f)

                    val cropFragment =  fragment
                    if(cropFragment != null) {
                        val hostActivity = cropFragment.activity
                        if(hostActivity != null){
                            request.k(hostActivity, cropFragment, req)
                        }
                    }

                }

            })

            .forResult(object : OnResultCallbackListener<LocalMedia>{

                // As in pickAvatar, only a non-null list goes on to dispatchPickedImages.
                override fun onResult(resultList: java.util.ArrayList<LocalMedia>?) {
                    if(resultList == null){
                        return
                    }

                    dispatchPickedImages(context, activity, resultList,iv_photo,listener)
                }

                // As in pickAvatar, a cancel does not reach the listener.
                override fun onCancel() {
                }

            })


    }





    /**
     * Builds a Locale from the type's langCode and countryCode, sets it on the Configuration taken
     * from the context's Resources, and writes it back with updateConfiguration using the current
     * display metrics.
     */
    private fun applyLocale(context: Context, type: LocaleType) {
        val res = context.resources
        val config = res.configuration
        val dm = res.displayMetrics

        val locale = Locale(type.langCode,type.countryCode)
        config.setLocale(locale)

        context.createConfigurationContext(config)

        res.updateConfiguration(config, dm)

    }

    /**
     * Maps the stored LocaleType to the selector's language code: CN gives 0, EN gives 2 and VN
     * gives 7. Any other type falls back to 2, the same value as EN. Both setLanguage and
     * setDefaultLanguage receive this value.
     */
    fun getLocaleCode(context: Context): Int {
        val localeType = AppConfigManager.getLocaleType(context)
        return when (localeType) {
            LocaleType.CN -> 0
            LocaleType.EN -> 2
            LocaleType.VN -> 7
            else -> 2
        }
    }

    /**
     * Luban works through every Uri in list. Each result goes back through result.onCallback with
     * the source as key, so the selector can match outputs to inputs. ignoreBy(100) sets Luban's
     * size threshold below which a file is left uncompressed.
     */
    private fun compressPhotos(
        context: Context,
        list: java.util.ArrayList<Uri>?,
        result: OnKeyValueResultCallbackListener?
    ) {
        Luban.with(context)
            .load(list)
            .ignoreBy(100)
            .setCompressListener(object : OnNewCompressListener {
                override fun onStart() {

                }

                override fun onSuccess(source: String?, compressFile: File?) {
                    // On success the value is the compressed file's absolute path, or null if
                    // Luban returns no file.
                    result?.onCallback(source, compressFile?.absolutePath)
                }

                override fun onError(source: String?, e: Throwable?) {
                    // On error the source is still answered, but with a null value, and the
                    // exception is dropped.
                    result?.onCallback(source,null)
                }
            })
            .launch()
    }

    /**
     * Identical to compressPhotos, so both engines compress the same way.
     */
    private fun compressPhotosAlt(
        context: Context,
        list: java.util.ArrayList<Uri>?,
        result: OnKeyValueResultCallbackListener?
    ) {
        Luban.with(context)
            .load(list)
            .ignoreBy(100)
            .setCompressListener(object : OnNewCompressListener {
                override fun onStart() {

                }

                override fun onSuccess(source: String?, compressFile: File?) {
                    result?.onCallback(source, compressFile?.absolutePath)
                }

                override fun onError(source: String?, e: Throwable?) {
                    result?.onCallback(source,null)
                }
            })
            .launch()
    }

    private fun dispatchPickedImages(context: Context,
                                     activity: Activity,
                                     resultList: java.util.ArrayList<LocalMedia>,
                                     ivPhoto: RoundedImageView,
                                     dListener: PhotoCallback){

        // resultList must be non-empty. Only its first element is uploaded; any others are
        // ignored.
        val media = resultList[0]
        // Path precedence is cutPath when isCut is true, then compressPath when isCompressed is
        // true, otherwise realPath.
        val path = when {
            // For example, an item with isCut false and isCompressed true goes to the second
            // branch and uploads compressPath, even though realPath is also set.
            media.isCut -> media.cutPath
            media.isCompressed -> media.compressPath
            else -> media.realPath
        }

        // A null path is replaced here because uploadAvatar takes a non-null String.
        uploadAvatar(activity,path ?: "",dListener)

    }

    /**
     * First step of the avatar chain. It uploads the file at path, and on success stores the full
     * icon URL and hands the server-relative path to startAvatarUpdate. A thrown error or a
     * response whose success is not true goes to handleActivityError, which does not call
     * dListener.
     */
    @OptIn(DelicateCoroutinesApi::class)
    private fun uploadAvatar(activity: Activity, path: String, dListener: PhotoCallback) {
        Log.d("PhotoUtil", "相片路徑: $path")

        // The flow is collected by launchIn(GlobalScope), so the request keeps running if the
        // activity finishes first.
        CoroutineLauncher.requestFlow(
            onError = { _, t ->
                handleActivityError(activity,t.toErrorOutput())
            },

            execute = {
                val file = File(path)
                AppViewModelFactory.getInstance().repository.uploadImage(file)
            },

            onSuccess = { out ->
                if (out.success == true) {
                    Log.d("PhotoUtil", "上傳照片成功")
                    val manager = UserDataManager
                    val loginData = manager.loginData
                    val resServerHost = AppConfigManager.appConfig.resServerHost
                    // The URL is the configured resource host followed by the returned path. For
                    // example, host "h/" and path "p.png" give "h/p.png".
                    loginData.iconUrl = resServerHost + out.t?.path
                    // Copies the new URL into userInfo so that loginData and userInfo hold the
                    // same icon URL.
                    manager.userInfo.iconUrl = manager.loginData.iconUrl
                    // Only the server-relative path is sent on, not the full URL. A null path
                    // becomes an empty string.
                    startAvatarUpdate(activity, out.t?.path ?: "", dListener)
                    // The dismiss runs as soon as startAvatarUpdate has launched its request, not
                    // after it finishes. That request's own success and error paths dismiss the
                    // loading again.
                    LoadingUtil.dismiss(activity)
                } else {
                    // The response's msg is passed on, and handleActivityError shows the generic
                    // error string when msg is null or empty.
                    handleActivityError(activity, ErrorOutput(out.msg))
                }
            }
        ).launchIn(GlobalScope)

    }

    /**
     * A single upload with no follow-up step. On success the loading is dismissed before listener
     * receives the whole UploadImageOutput. On a thrown error or a response whose success is not
     * true, the error is shown by handleContextError and listener is not called.
     */
    @OptIn(DelicateCoroutinesApi::class)
    fun uploadChatImage(
        context: Context,
        path: String,
        listener: UploadCallback
    ) {
        Log.d("PhotoUtil", "相片路徑: $path")

        CoroutineLauncher.requestFlow(
            onError = { _, t ->
                handleContextError( context, t.toErrorOutput())
            },

            execute = {

                val file = File(path)
                AppViewModelFactory.getInstance().repository.uploadImageForChat(file)
            },

            onSuccess = { out ->

                if(out.success == true){

                    Log.d("PhotoUtil", "上傳照片成功")

                    // The dismiss happens before onUploaded, so the listener runs with the loading
                    // already gone.
                    LoadingUtil.dismiss(context)

                    listener.onUploaded(out)


                }else{
                    handleContextError(context,ErrorOutput(out.msg))
                }

            }
        ).launchIn(GlobalScope)


    }

    /**
     * Second step of the avatar chain. It stores path through updateIconPath and ignores the
     * response body. Only here is dListener told the outcome: onSuccess on success, or onFailure
     * through reportUploadError.
     */
    @OptIn(DelicateCoroutinesApi::class)
    private fun startAvatarUpdate(
        activity: Activity,
        path: String,
        dListener: PhotoCallback
    ) {
        CoroutineLauncher.requestFlow(
            onError = { _, t ->
                reportUploadError(activity, dListener, t.toErrorOutput())
            },

            execute = { AppViewModelFactory.getInstance().repository.updateIconPath(path) },

            onSuccess = { _ ->
                Log.d("PhotoUtil", "上傳照片成功")
                ToastUtil.showCenteredLongToast(
                    activity,
                    activity.getString(R.string.avatar_update_success)
                )
                dListener.onSuccess()

                EventBus.getDefault().post(UpdateProfileEvent(UpdateProfileEvent.Type.AVATAR))

                // 重啟聊天服務
                activity.stopService(Intent(activity, ChatService::class.java))
                ChatManager.chatConfigOutput = null
                if (AppConfigManager.isChatAutoLoginIsOpen) {
                    // When auto-login is off, the service stays stopped after the avatar change.
                    activity.startService(Intent(activity, ChatService::class.java))
                }

                LoadingUtil.dismiss(activity)

            }
        ).launchIn(GlobalScope)

    }

    /**
     * Does the work in the caller's scope on the IO dispatcher and returns the Job so the caller
     * can cancel it. A null bitmap, and any exception thrown inside, both end in the failure
     * toast, and the success toast appears only after the file is written.
     */
    fun saveBitmapAsync(
        lifecycleScope: CoroutineScope,
        context: Context,
        bitmap: Bitmap?
    ): Job {
        return lifecycleScope.launch(Dispatchers.IO + CoroutineErrorHandler.get()) {
            try {
                if (bitmap != null) {
                    var path = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Lottery")
                    // Tries Pictures/Lottery, then DCIM/Camera. Because mkdir does not create
                    // parents, each directory needs its parent to exist. If both attempts fail the
                    // code carries on, and the file open below then throws into the catch block.
                    if (!(path.exists() || path.mkdir())) {
                        Log.d(
                            "PhotoUtil",
                            " DIRECTORY_PICTURES mkdir() fail"
                        )
                        path = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
                        if (!(path.exists() || path.mkdir())) {
                            Log.d(
                                "PhotoUtil",
                                " DIRECTORY_DCIM  mkdir() fail"
                            )
                        }
                    }
                    // Has one element because MediaScannerConnection.scanFile takes an array of
                    // paths.
                    val mImagePath = arrayOfNulls<String>(1)
                    val timeFormat =
                        SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                    // The name is the local time to the second, so two saves within the same
                    // second produce the same name, and the later one overwrites the earlier file.
                    val ImageFileName = timeFormat.format(Date()) + ".jpg"
                    val file = File(path.path + File.separator + ImageFileName)
                    // Writes JPEG at quality 100. use closes the stream even if compress or flush
                    // throws.
                    FileOutputStream(file).use { fos ->
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                        fos.flush()
                    }
                    mImagePath[0] = file.absolutePath
                    // The scan is started without waiting for it, and its callbacks only log, so
                    // the toast does not depend on the scan finishing.
                    MediaScannerConnection.scanFile(
                        context, mImagePath, null,
                        object : MediaScannerConnection.MediaScannerConnectionClient {
                            override fun onMediaScannerConnected() {
                                Log.d("PhotoUtil", "onMediaScannerConnected")
                            }

                            override fun onScanCompleted(s: String?, uri: Uri?) {
                                Log.d("PhotoUtil", "onMediaScannerConnected")
                            }
                        })
                    // The toast is shown on Main because this coroutine runs on the IO dispatcher.
                    withContext(Dispatchers.Main) {
                        ToastUtil.showCenteredLongToast(
                            context,
                            context.getString(R.string.save_image_success)
                        )
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        ToastUtil.showCenteredLongToast(
                            context,
                            context.getString(R.string.save_image_failed)
                        )
                    }
                }
            } catch (e: Exception) {
                // The stack trace is printed on Main, after the toast has been requested.
                withContext(Dispatchers.Main) {
                    ToastUtil.showCenteredLongToast(
                        context,
                        context.getString(R.string.save_image_failed)
                    )
                    e.printStackTrace()
                }
            }
        }
    }


    /**
     * onSuccess is called only from startAvatarUpdate's success branch, and onFailure only from
     * reportUploadError. Errors in the first upload reach neither method.
     */
    interface PhotoCallback {
        fun onSuccess()
        fun onFailure()
    }

    /**
     * onUploaded is called only when uploadChatImage gets a response whose success is true.
     */
    interface UploadCallback {
        fun onUploaded(out: UploadImageOutput)
    }


    /**
     * Logs the message, shows it as a toast or falls back to R.string.error_toast when it is null
     * or empty, then dismisses the loading on this activity.
     */
    private fun handleActivityError(activity: Activity, errorOutput: ErrorOutput?) {
        Log.e("PhotoUtil", "上傳照片失敗 ==> " + errorOutput?.msg)
        if (errorOutput?.msg.isNullOrEmpty()) {
            ToastUtil.showCenteredLongToast(
                activity,
                activity.getString(R.string.error_toast)
            )
        } else {
            ToastUtil.showCenteredLongToast(activity, errorOutput?.msg)
        }

        LoadingUtil.dismiss(activity)
    }

    /**
     * Does the same as handleActivityError but takes any Context, so uploadChatImage can use it
     * without an Activity.
     */
    private fun handleContextError(activity: Context, errorOutput: ErrorOutput?) {
        Log.e("PhotoUtil", "上傳照片失敗 ==> " + errorOutput?.msg)
        if (errorOutput?.msg.isNullOrEmpty()) {
            ToastUtil.showCenteredLongToast(
                activity,
                activity.getString(R.string.error_toast)
            )
        } else {
            ToastUtil.showCenteredLongToast(activity, errorOutput?.msg)
        }

        LoadingUtil.dismiss(activity)
    }

    /**
     * Unlike the two helpers above, it shows errorOutput's msg with no fallback string, and it
     * calls dListener.onFailure before dismissing the loading.
     */
    private fun reportUploadError(
        activity: Activity,
        dListener: PhotoCallback,
        errorOutput: ErrorOutput?
    ) {
        Log.e("PhotoUtil", "上傳照片失敗 ==> " + errorOutput?.msg)
        ToastUtil.showCenteredLongToast(activity, errorOutput?.msg)
        dListener.onFailure()
        LoadingUtil.dismiss(activity)
    }

}
