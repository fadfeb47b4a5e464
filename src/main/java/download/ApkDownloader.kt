package download

import android.content.Context
import com.xuexiang.xupdate.XUpdate
import com.xuexiang.xupdate.service.OnFileDownloadListener
import installer.ApkInstaller
import java.io.File
import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiUrl

/**
 * Downloads the app's update package (ApiUrl.getAppDownloadUrl, on the current server host) into
 * the cache's apk folder and reports progress (a fraction, with the total size), the finished
 * file's path or the failure, on the main thread, to whichever of the two listener forms the
 * caller gives.
 */
object ApkDownloader {

    /** The background pre-download's listener. */
    interface Listener {
        fun onProgress(progress: Float, size: Long)
        fun onSuccess(apkFilePath: String)
        fun onError(throwable: Throwable)
    }

    /** The version page's listener. */
    interface DownloadCallback {
        fun onProgress(progress: Float, indeterminate: Long)
        fun onDownloadComplete(apkFilePath: String)
        fun onError(error: Throwable)
    }

    fun download(context: Context, listener: Listener? = null, callback: DownloadCallback? = null) {
        val url = ApiUrl.getAppDownloadUrl()
        val dir = File(context.externalCacheDir ?: context.cacheDir, "apk").path
        XUpdate.newBuild(context).apkCacheDir(dir).build().download(url, object : OnFileDownloadListener {
            override fun onStart() {}

            override fun onProgress(progress: Float, total: Long) {
                listener?.onProgress(progress, total)
                callback?.onProgress(progress, total)
            }

            override fun onCompleted(file: File): Boolean {
                listener?.onSuccess(file.path)
                callback?.onDownloadComplete(file.path)
                return true
            }

            override fun onError(throwable: Throwable) {
                listener?.onError(throwable)
                callback?.onError(throwable)
            }
        })
    }

    fun installApk(context: Context, apkFilePath: String) {
        ApkInstaller.installApk(context, apkFilePath)
    }
}
