package app.util

import android.content.Context
import java.io.File
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiUrl

/**
 * The Cocos games' web bundle kept in the app's files (cocos/web-mobile/index.html and what it
 * loads). The update check names the host and the bundle version of the server's ver.json; when
 * that version is new, checkAndUpdate downloads the version's zip from the host's qwcocos folder,
 * unpacks it in place of the old bundle and records the version. Version "0", "null" or blank
 * means the server has no bundle, and nothing is fetched.
 */
class WebResourceUpdater private constructor(context: Context) {

    private val appContext = context.applicationContext ?: context
    private val prefs = appContext.getSharedPreferences("cocos_bundle", Context.MODE_PRIVATE)
    private val bundleDir = File(appContext.filesDir, "cocos")

    private var downloadUrl: String? = null
    private var version: String? = null
    private var projectName: String = "web-mobile"

    /** The bundle of [version] on [host] (a bare host, as the update check gives it). */
    fun setDownloadUrl(host: String, version: String): WebResourceUpdater = apply {
        this.version = version
        downloadUrl = ApiUrl.getCountrySubdomain() + "." + host + "/qwcocos/" + version + ".zip"
    }

    /** The name the bundle's version is recorded under. */
    fun setProjectName(name: String): WebResourceUpdater = apply { projectName = name }

    /** The downloaded bundle's start page (it exists only once a bundle has been unpacked). */
    fun getIndexFile(): File = File(bundleDir, "web-mobile/index.html")

    /** Whether the app carries a bundle of its own in assets/cocos/web-mobile. */
    fun hasBundledAssets(): Boolean =
        runCatching { appContext.assets.open("cocos/web-mobile/index.html").close(); true }.getOrDefault(false)

    suspend fun checkAndUpdate() {
        val version = version?.takeUnless { it.isBlank() || it == "0" || it == "null" } ?: return
        val url = downloadUrl ?: return
        if (prefs.getString(KEY_VERSION, null) == version && getIndexFile().exists()) return
        withContext(Dispatchers.IO) {
            runCatching {
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body
                    if (!response.isSuccessful || body == null) return@use
                    val staging = File(appContext.cacheDir, "cocos_staging").apply { deleteRecursively(); mkdirs() }
                    ZipInputStream(body.byteStream()).use { zip ->
                        generateSequence { zip.nextEntry }.forEach { entry ->
                            val target = File(staging, entry.name)
                            // Entries that would land outside the folder are skipped.
                            if (!target.canonicalPath.startsWith(staging.canonicalPath + File.separator)) return@forEach
                            if (entry.isDirectory) target.mkdirs()
                            else target.apply { parentFile?.mkdirs() }.outputStream().use { zip.copyTo(it) }
                        }
                    }
                    if (File(staging, "web-mobile/index.html").exists()) {
                        bundleDir.deleteRecursively()
                        staging.renameTo(bundleDir)
                        prefs.edit().putString(KEY_VERSION, version).putString(KEY_PROJECT, projectName).apply()
                    } else {
                        staging.deleteRecursively()
                    }
                }
            }
        }
    }

    companion object {
        private const val KEY_VERSION = "version"
        private const val KEY_PROJECT = "project"
        private val client = OkHttpClient()

        @Volatile
        private var instance: WebResourceUpdater? = null

        fun getInstance(context: Context): WebResourceUpdater =
            instance ?: synchronized(this) { instance ?: WebResourceUpdater(context).also { instance = it } }
    }
}
