/*
 * Downloads the app's APK in the background whenever the service is bound or started, and
 * publishes the finished file path through a StateFlow held in the companion object. Progress is
 * only logged, and a failure shows a long centered toast. Binding and starting each make their own
 * download call.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.update

import android.content.Intent
import android.os.Binder
import android.os.IBinder
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import app.core.AppGlobals
import coroutine.AppDispatchers
import download.ApkDownloader
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import logging.Logger
import app.constants.StringRes
import util.ToastHelper

/**
 * @Description 后台预下载 App
 */
class DownloadApkService : LifecycleService() {

    /**
     * A plain Binder with no methods of its own, so a bound client gets a connection but no API.
     */
    private val binder = object : Binder() {}

    /**
     * 开始预下载 App
     */
    private fun startPreDownload() {
        Logger.log("[PreDownload] start download apk")
        ApkDownloader.download(this@DownloadApkService, listener = object : ApkDownloader.Listener {

            override fun onProgress(progress: Float, size: Long) {
                Logger.log("[PreDownload] doInternalDownload onProgress: $progress")
            }

            override fun onSuccess(apkFilePath: String) {
                // Emits on the service's lifecycleScope, so the emission is cancelled if the
                // service is destroyed first. StateFlow ignores a path equal to its current value.
                lifecycleScope.launch(AppDispatchers.io()) {
                    apkPathState.emit(apkFilePath)
                }
            }

            override fun onError(throwable: Throwable) {
                ToastHelper.showCenteredLongToast(
                        this@DownloadApkService,
                        AppGlobals.getContext().getString(StringRes.downloadFailed)
                )
            }

        })
    }

    override fun onBind(intent: Intent): IBinder {
        super.onBind(intent)
        startPreDownload()
        return binder
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startPreDownload()
        return super.onStartCommand(intent, flags, startId)
    }

    companion object {
        /**
         * Kept in the companion, so the last path outlives any single service instance. It keeps
         * its initial value until the first success.
         */
        private val apkPathState = MutableStateFlow("")

        val apkPathFlow = apkPathState.asStateFlow()
    }
}
