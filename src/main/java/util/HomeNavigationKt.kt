package util

import android.app.Activity
import android.content.Context
import android.view.View
import app.util.JumpUtil
import app.util.handleBannerJump
import app.util.navigateToMain
import app.util.openRouletteDetail
import app.util.openWebPage
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.ConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage

/** The promotion list page. */
fun Context?.openPromotion() = app.util.openPromotion(this)

/** The agent plan's rules page (as the bottom bar's and the game list's agent entries open it). */
fun Context?.openAgent() = app.util.openAgentRule(this)

/** The url in the device's browser; a null context does nothing. */
fun Context?.openBrowser(url: String?) {
    if (this != null) JumpUtil.openUrl(this, url)
}

/** The in-app web page of the url under that title. */
fun Context.openWebView(url: String, title: String) = openWebPage(url, title)

/** The jump that the image's link type asks for (see handleBannerJump). */
fun Context.openImageLink(imageData: ConfigOutput.ImageData?) = handleBannerJump(this, imageData)

/** The roulette detail page. */
fun Activity?.openRoulette() = openRouletteDetail(this)

/** A short toast of the text. */
fun Context.showToast(text: CharSequence?) = ToastHelper.showToast(this, text)

/** Records the click on this view. */
fun View.trackClick() = app.util.trackClick(this)

/** The main page's navigation to that page; a null context does nothing. */
fun Context?.navigate(page: NavPage) = navigateToMain(this, page)
