// Stands in for XUpdate (com.github.xuexiangjys:XUpdate, not served by Maven Central or Google):
// XUpdate.newBuild(context).apkCacheDir(dir).build().download(url, listener) fetches the file with
// OkHttp into the cache folder and reports start, progress (a fraction, with the total size),
// completion (the file) and failure on the main thread. Running downloads belong to
// service.DownloadService: stopping that service cancels them.
package com.xuexiang.xupdate

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.xuexiang.xupdate.service.DownloadService
import com.xuexiang.xupdate.service.OnFileDownloadListener
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object XUpdate {
    fun newBuild(context: Context): UpdateManager.Builder = UpdateManager.Builder(context)
}

class UpdateManager private constructor(private val cacheDir: File) {

    class Builder(private val context: Context) {
        private var dir: String? = null

        fun apkCacheDir(dir: String): Builder = apply { this.dir = dir }

        fun build(): UpdateManager =
            UpdateManager(File(dir ?: (context.externalCacheDir ?: context.cacheDir).path + "/xupdate"))
    }

    fun download(url: String, listener: OnFileDownloadListener) {
        val main = Handler(Looper.getMainLooper())
        main.post { listener.onStart() }
        val call = client.newCall(Request.Builder().url(url).build())
        DownloadService.running.add(call)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                DownloadService.running.remove(call)
                main.post { listener.onError(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    response.use { save(it, url, main, listener) }
                } catch (e: Exception) {
                    main.post { listener.onError(e) }
                } finally {
                    DownloadService.running.remove(call)
                }
            }
        })
    }

    private fun save(response: Response, url: String, main: Handler, listener: OnFileDownloadListener) {
        if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $url")
        val body = response.body ?: throw IOException("No body for $url")
        val total = body.contentLength()
        cacheDir.mkdirs()
        val file = File(cacheDir, url.substringAfterLast('/').substringBefore('?').ifBlank { "update.apk" })
        body.byteStream().use { input ->
            file.outputStream().use { output ->
                val buffer = ByteArray(8192)
                var done = 0L
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    output.write(buffer, 0, n)
                    done += n
                    if (total > 0) {
                        val progress = done.toFloat() / total
                        main.post { listener.onProgress(progress, total) }
                    }
                }
            }
        }
        main.post { listener.onCompleted(file) }
    }

    private companion object {
        val client = OkHttpClient()
    }
}
