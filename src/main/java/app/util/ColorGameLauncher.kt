/*
 * Builds a launch URL for the Cocos colour game and starts ColorGameActivity with it. The game
 * source is chosen in order: a downloaded index file, then the bundled asset copy, then the remote
 * mini-game host. The remote case also starts a background update check. Every variant carries the
 * same query parameters, with the scheme stripped from the server and referrer hosts.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.util.Log
import coroutine.AppDispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.HostManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiUrl
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.third_game.colorgame.ColorGameActivity

/**
 * 打开 [ColorGameActivity] 加载 Cocos 游戏
 */
fun Context?.launchColorGame(
    context: Context,
    token: String?,
    cateId: String = "",
    gameId: String = "",
    lang: String = AppConfigManager.currentLocaleType.langCode
) {
    val serverHost = ApiUrl.getBaseUrl().removePrefix("http://").removePrefix("https://")
    val referrer = HostManager.loadHostUrl().removePrefix("http://").removePrefix("https://")
    val localFilePath = WebResourceUpdater.getInstance(context).getIndexFile()
    val hasAssets = WebResourceUpdater.getInstance(context).hasBundledAssets()

    // 0：已登录用户
    // 1：游客
    // 其余为空
    val demo = if (LoginManager.isUserLogin) "0" else if (LoginManager.isGuestLogin) "1" else ""

    val url = when {
        localFilePath.exists() -> {  // 优先使用已下载的本地版本
            Log.d("DownloaderCocosUtils", "Local(Download path) => exists")
            "file://$localFilePath?source=2&lang=$lang&cateId=$cateId&gameId=$gameId&serverHost=$serverHost&token=${token ?: ""}&referrer=${referrer}&demo=${demo}"
        }
        hasAssets -> {  // 使用内置 Assets
            Log.d("DownloaderCocosUtils", "Local(Asset path) => exists")
            "file:///android_asset/cocos/web-mobile/index.html?source=2&lang=$lang&cateId=$cateId&gameId=$gameId&serverHost=$serverHost&token=${token ?: ""}&referrer=${referrer}&demo=${demo}"
        }
        else -> {  // 本地不可用，用 H5，然后在后台检查更新游戏文件
            Log.d("DownloaderCocosUtils", "Local => not exists, call h5")
            // The update is fire-and-forget. This launch still opens the remote URL, so downloaded
            // files are only picked up by a later call through the first branch.
            MainScope().launch(AppDispatchers.io()) { WebResourceUpdater.getInstance(context).checkAndUpdate() }
            "${AppConfigManager.miniGameHost}?source=2&lang=$lang&cateId=$cateId&gameId=$gameId&serverHost=$serverHost&token=${token ?: ""}&safeTop=0&safeBottom=0&referrer=${referrer}&demo=${demo}"
        }
    }
    // 日志中隐藏 token
    val loggedUrl = if (token.isNullOrEmpty()) url else url.replace(token, "***")
    // The token is masked by replacing all of its occurrences with ***, but the intent still
    // receives the unmasked url.
    Log.d("loadCocosColorGame", "url = $loggedUrl")

    // The activity is started from the receiver, while the context parameter only feeds
    // WebResourceUpdater.
    val intent = Intent(this, ColorGameActivity::class.java)
    intent.putExtra("key-url", url)
    intent.putExtra("game-id", gameId)
    this?.startActivity(intent)
}
