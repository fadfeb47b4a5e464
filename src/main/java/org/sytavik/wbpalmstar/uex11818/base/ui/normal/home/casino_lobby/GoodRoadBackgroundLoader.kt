/*
 * Fetches the "good road" center image and places it behind a TextView, loading in the caller's
 * context and assigning on the main thread.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.casino_lobby

import android.graphics.drawable.Drawable
import android.widget.TextView
import app.coroutine.ImageLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager

/**
 * 加载“好路”中心背景图片。
 */
class GoodRoadBackgroundLoader(
    private val view: TextView,
) {
    suspend operator fun invoke() {
        val context = view.context
        // The key is resolved by OnlineResourceManager before ImageLoader loads the image.
        val resourceName = OnlineResourceManager.staticCasinoLobby(
            "bg_casino_lobby_good_road_center",
        )
        // A null or non-Drawable result leaves the current background in place.
        val bgGoodRoadBackground = ImageLoader.loadDrawable(
            context = context,
            imageUrl = resourceName,
        ) as? Drawable ?: return
        // Android lets views change only on the main thread, so only this assignment switches
        // dispatcher.
        withContext(Dispatchers.Main) {
            view.background = bgGoodRoadBackground
        }
    }
}
