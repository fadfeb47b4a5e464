/*
 * Top-level helpers that move the user between screens, show the login or register UI, open
 * promotion and feature pages behind login and config checks, and share text to other apps. Most
 * screen changes go through navigateToMain, which starts the main activity with a NavPage in the
 * page_type extra and updates two file-private tab flags that isHomeTabActive and isMineTabActive
 * report. showLogin and showRegister share StartupDialogManager state with each other: they cancel
 * its pending startup job, reuse a dialog already registered as current, register a new dialog
 * once it starts, and clear it on dismiss. Sharing helpers try a specific app first and fall back
 * to a web page or the system chooser when that fails.
 */
package app.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import kotlinx.coroutines.launch
import app.core.AppGlobals
import app.core.NavRoutes
import app.login.LoginRegisterDialog
import app.game.status.GameStatusHelper
import app.R
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.ActivityType
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.Promotion
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PromotionManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiUrl
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.ConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.BaseCustomWebActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeTabPageData
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.invitefriend.InviteFriendsActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.raldatro.RaldaTroActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.melnovik.MelnoVikActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion.activity.relief_fund.DranoDorActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion.activity.roulette.RouletteDetailActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.returnevent.ReturnEventActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.yuebao.YueBaoActivity

// ---- Tab 标记 ----
private var homeTabActive: Boolean = false
/**
 * Both flags are rewritten on every navigateToMain call; mineTabActive ends up true only when the
 * last target was NavPage.Main.Mine, while homeTabActive can also be set directly through
 * setHomeTabActive.
 */
private var mineTabActive: Boolean = false

/** 打开代理规则页面 */
fun openAgentRule(context: Context?) {
    // A null context is passed through; navigateToMain returns early for it.
    navigateToMain(context, NavPage.Others.RegisterAgentRule)
}

/** 显示注册弹窗 */
fun showRegister(context: Context?, isNormalAuthType: Boolean = true, isActivityStackable: Boolean = false) {
    if (context == null) return
    // Registration turned off in config makes this a silent no-op, checked before any dialog state
    // is touched.
    if (!AppConfigManager.isRegisterOpen) return

    // Cancels the pending startup dialog job so it cannot pop up over the register UI, then drops
    // the reference so later callers see no job.
    StartupDialogManager.getPendingJob()?.cancel()
    StartupDialogManager.setPendingJob(null)

    val config = AppConfigManager

    // Three routes, tried in order: a dialog when NavRoutes is initialized, the context is a
    // FragmentActivity and config allows the dialog; otherwise a separate register activity when
    // the caller wants it stacked; otherwise the Register page inside the main activity.
    when {
        // 已初始化且可用时以弹窗方式显示
        NavRoutes.isInitialized() && context is FragmentActivity && config.isLoginRegisterDialogAvailable -> {
            val existingDialog = StartupDialogManager.getCurrentDialog()
            // An existing current dialog is reused by switching it to the register tab instead of
            // stacking a second one; the lookup tag is the login dialog class name, the same tag
            // both showLogin and showRegister show under.
            if (existingDialog != null) {
                val dialog = context.supportFragmentManager.findFragmentByTag(NavRoutes.getLoginDialog().simpleName) as? LoginRegisterDialog
                dialog?.selectTab(1) // Register tab
                return
            }
            StartupDialogManager.setLoginRegisterPending(false)
            // Built through the no-arg constructor of whatever class NavRoutes supplies; the cast
            // throws ClassCastException if that class is not a LoginRegisterDialog.
            val dialog = NavRoutes.getRegisterDialog().getConstructor().newInstance() as LoginRegisterDialog
            // Fast mode is off only when both conditions fail, for example isNormalAuthType=false
            // with enableQuickRegister "1" gives false, while false with "0", or true with any
            // value, gives true.
            val isFast = isNormalAuthType || config.appConfig.enableQuickRegister != "1"
            dialog.setFastMode(isFast)
            dialog.setTabIndex(1) // Register tab
            // A stacked caller keeps its own screen on close, so returning home is the inverse of
            // isActivityStackable.
            dialog.setReturnToHome(!isActivityStackable)
            dialog.setOnDismissCallback {
                resetRegisterState()
            }
            dialog.show(context.supportFragmentManager, NavRoutes.getLoginDialog().simpleName)

            // show() only commits a fragment transaction, so dialog.dialog is read after
            // withStarted waits for the fragment to reach STARTED; only then is it registered as
            // the current dialog.
            context.lifecycleScope.launch {
                dialog.withStarted {
                    StartupDialogManager.setCurrentDialog(dialog.dialog)
                }
            }
            return
        }
        // 非弹窗方式: 打开 Activity
        isActivityStackable -> {
            // Stackable route passes both flags as extras so the register activity knows it was
            // stacked and which auth mode to use.
            val intent = Intent(context, NavRoutes.getRegisterActivity())
            intent.putExtra("is_activity_stackable", true)
            intent.putExtra("is_normal_auth_type", isNormalAuthType)
            context.startActivity(intent)
        }
        else -> {
            // Default route: the main activity shows its Register page, with the auth-mode flag
            // merged into its extras by navigateToMain.
            navigateToMain(context, NavPage.Auth.Register,
                bundleOf("is_normal_auth_type" to isNormalAuthType))
        }
    }
}

/**
 * Runs on dialog dismiss; clearing the current dialog makes the next showLogin or showRegister
 * create a fresh dialog instead of looking for one that is gone.
 */
private fun resetRegisterState() {
    StartupDialogManager.setCurrentDialog(null)
    StartupDialogManager.setLastLoginTime(null)
}

/** 打开救济金活动 */
fun openDranoDor(context: Context?, activityID: String, activityType: Int) {
    // Login is checked before the null context, so a logged-out call with null still reaches
    // showLogin, which then returns at once.
    if (!LoginManager.isLogin()) {
        showLogin(context)
        return
    }
    if (context == null) return
    val intent = Intent(context, DranoDorActivity::class.java)
    intent.putExtra("activity_id", activityID)
    intent.putExtra("activity_type", activityType)
    context.startActivity(intent)
}

/** 打开 ReturnEvent 活动页面 */
fun openReturnEvent(context: Context?) {
    if (context == null) return
    context.startActivity(Intent(context, ReturnEventActivity::class.java))
}

/** 打开轮盘详情 */
fun openRouletteDetail(context: Context?) {
    if (context == null) return
    context.startActivity(Intent(context, RouletteDetailActivity::class.java))
}

/**
 * 启动游戏厂商（通过 HomeTabPageData）
 */
fun HomeTabPageData.launchGameFirm(zenvoDexEvent: (String?, String?) -> Unit): Unit? =
    gameFirm?.dispatchGameFirm(zenvoDexEvent)

/**
 * 启动第三方游戏（通过 GameFirm）
 */
fun Context.launchZenvoDex(gameFirm: ZenvoDexOutput.GameFirm?) {
    // Goes through dispatchGameFirm so the maintenance check applies; a null gameFirm does
    // nothing.
    gameFirm?.dispatchGameFirm { firmType, firmCode ->
        openZenvoDex(this, firmType, firmCode)
    }
}

/**
 * 启动主页面第三方连结
 */
fun Context.launchZenvoDexFromHome(homeTabPageData: HomeTabPageData) {
    launchZenvoDex(homeTabPageData.gameFirm)
}

/** GameFirm 系统维护检查（统一入口） */
fun ZenvoDexOutput.GameFirm.dispatchGameFirm(zenvoDexEvent: (String?, String?) -> Unit) {
    // Single gate for every firm launch: when GameStatusHelper reports the firm's system closed
    // the callback never runs; otherwise it gets firmType and firmCode, either of which may be
    // null.
    if (GameStatusHelper.isFirmSysClosed(this)) return
    zenvoDexEvent(firmType, firmCode)
}

private fun openZenvoDex(context: Context?, firmType: String?, firmCode: String?) {
    // Third-party games open as a ZenvoDex page inside the main activity, not as their own
    // activity.
    navigateToMain(context, NavPage.Others.ZenvoDex(firmType, firmCode))
}

/**
 * Tab flags, traced: homeTabActive starts true and turns false only when the caller is not exactly
 * the main activity class and the target is Home or GameLobby. From another activity to Home gives
 * false; from the main activity to Home, or to any other page, gives true. The class comparison is
 * exact, so a subclass of the main activity counts as another activity.
 */
fun navigateToMain(context: Context?, navPage: NavPage = NavPage.Main.Home(), args: Bundle? = null) {
    if (context == null) return
    homeTabActive = true
    if (context::class.java != NavRoutes.getMainActivity()) {
        if (navPage is NavPage.Main.Home ||
            navPage is NavPage.Others.GameLobby) {
            homeTabActive = false
        }
    }
    mineTabActive = navPage is NavPage.Main.Mine
    // Any target other than Home cancels and forgets the pending startup dialog job, so it will
    // not fire after the user has left the home tab.
    if (navPage !is NavPage.Main.Home) {
        // 切换到非 Home Tab 时，取消待触发的对话框协程
        StartupDialogManager.getPendingJob()?.cancel()
        StartupDialogManager.setPendingJob(null)
    }
    val intent = Intent(context, NavRoutes.getMainActivity())
    intent.putExtra("page_type", navPage)
    if (args != null) {
        // args are copied in after page_type, so a page_type key inside args would replace the
        // NavPage.
        intent.putExtras(args)
    }
    context.startActivity(intent)
}

/** The same from a context. */
@JvmName("navigateToMainFrom")
fun Context.navigateToMain(navPage: NavPage, args: Bundle? = null) = navigateToMain(this, navPage, args)

/** 从 View 导航（仅 View 扩展） */
fun View.navigateFromView(navPage: NavPage, args: Bundle? = null) {
    // Uses the view's own context, which goes through the same null check and tab-flag logic.
    navigateToMain(context, navPage, args)
}

/** 分享到第三方 App */
fun shareToApp(context: Context?, promoteApp: String, shareContent: String?) {
    // Unknown promoteApp keys fall through the when and do nothing; most keys map to a fixed
    // package for shareTextToPackage, while viber and telegram use URI schemes, sms and email
    // build their own intents and "more" goes straight to the chooser.
    when (promoteApp) {
        "wechat" -> shareTextToPackage(context, "com.tencent.mm", shareContent)
        "fb" -> shareTextToPackage(context, "com.facebook.katana", shareContent)
        "qq" -> shareTextToPackage(context, "com.tencent.mobileqq", shareContent)
        "whatsapp" -> shareTextToPackage(context, "com.whatsapp", shareContent)
        "sms" -> sendSms(context, null, shareContent)
        "twitter" -> shareTextToPackage(context, "com.twitter.android", shareContent)
        "mchat" -> shareTextToPackage(context, "com.mcmsgbangong.mc", shareContent)
        "viber" -> {
            // The share text is percent-encoded into the text query parameter of the viber URI.
            val txt = "viber://forward?text=" + Uri.encode(shareContent)
            val intent = Intent(Intent.ACTION_VIEW).also {
                it.data = Uri.parse(txt)
            }
            // Any failure to start, such as no app handling the scheme, falls back to the generic
            // share chooser with the same text.
            try {
                context?.startActivity(intent)
            } catch (ex: Exception) {
                shareTextChooser(context, shareContent)
            }
        }
        "telegram" -> {
            val txt = "tg://msg?text=" + shareContent
            val intent = Intent(Intent.ACTION_VIEW).also {
                it.data = Uri.parse(txt)
            }
            try {
                context?.startActivity(intent)
            } catch (ex: Exception) {
                shareTextChooser(context, shareContent)
            }
        }
        "zalo" -> shareTextToPackage(context, "com.zing.zalo", shareContent)
        "more" -> shareTextChooser(context, shareContent)
        "email" -> {
            // ACTION_SENDTO with mailto: data limits the chooser to mail handlers; the text
            // travels in EXTRA_TEXT.
            val shareIntent = Intent(Intent.ACTION_SENDTO)
            shareIntent.also { intent ->
                intent.putExtra(Intent.EXTRA_EMAIL, "")
                intent.putExtra(Intent.EXTRA_SUBJECT, "")
                intent.putExtra(Intent.EXTRA_TEXT, shareContent)
                intent.data = Uri.parse("mailto:")
            }
            try {
                context?.startActivity(Intent.createChooser(shareIntent, "choose an email client"))
            } catch (ex: Exception) {
                ex.printStackTrace()
                shareTextChooser(context, shareContent)
            }
        }
    }
}

/** 打开链接，带 fallback */
fun openLinkWithFallback(context: Context?, jumpLink: String?, shareContent: String?) {
    // Null or blank links do nothing.
    if (jumpLink.isNullOrBlank()) return
    val url = when {
        jumpLink.startsWith("http://") -> jumpLink
        jumpLink.startsWith("https://") -> jumpLink
        else -> "https://$jumpLink"
    }
    val uri = Uri.parse(url)
    val intent = Intent(Intent.ACTION_VIEW, uri)
    if (context == null) return
    // When no browser can take the link, the user gets the share chooser with shareContent
    // instead, not the link itself.
    try {
        ContextCompat.startActivity(context, intent, null)
    } catch (ex: ActivityNotFoundException) {
        shareTextChooser(context, shareContent)
        ex.printStackTrace()
    } catch (ex: Exception) {
        shareTextChooser(context, shareContent)
        ex.printStackTrace()
    }
}

fun sendSms(context: Context?, address: String?, shareContent: String?) {
    // A null address gives "smsto:" with no recipient so the user picks one; a null content gives
    // an empty body.
    val smsBody = shareContent ?: ""
    val url = "smsto:" + (address ?: "")
    val uri = Uri.parse(url)
    val intent = Intent(Intent.ACTION_SENDTO, uri)
    intent.putExtra("sms_body", smsBody)
    if (context == null) return
    try {
        ContextCompat.startActivity(context, intent, null)
    } catch (ex: ActivityNotFoundException) {
        shareTextChooser(context, shareContent)
        ex.printStackTrace()
    } catch (ex: Exception) {
        shareTextChooser(context, shareContent)
        ex.printStackTrace()
    }
}

/** 设置是否显示首页 tab */
fun setHomeTabActive(show: Boolean) {
    // Overrides the flag only until the next navigateToMain call rewrites it.
    homeTabActive = show
}

/** 获取首页 tab 是否显示 */
fun isHomeTabActive() = homeTabActive

/** 获取个人 tab 是否显示 */
fun isMineTabActive() = mineTabActive

/**
 * setPackage restricts the send to that one app, so startActivity throws when it is missing and
 * the catch block decides the fallback.
 */
fun shareTextToPackage(context: Context?, pkgName: String?, shareContent: String?) {
    val shareIntent = Intent(Intent.ACTION_SEND)
    shareIntent.also { intent ->
        intent.setPackage(pkgName)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, shareContent)
    }
    try {
        context?.startActivity(shareIntent)
    } catch (ex: Exception) {
        // Two packages fall back to a web page through openLinkWithFallback, which itself falls
        // back to the chooser; every other package goes straight to the chooser.
        when (pkgName) {
            "com.mcmsgbangong.mc" -> openLinkWithFallback(context, "https://www.mchat.com/#/home", shareContent)
            "com.tencent.mobileqq" -> openLinkWithFallback(context, "https://im.qq.com/index/", shareContent)
            else -> shareTextChooser(context, shareContent)
        }
        ex.printStackTrace()
    }
}

/**
 * Last-resort share path used by every fallback above; it has no catch of its own, and a null
 * context makes it a no-op.
 */
fun shareTextChooser(context: Context?, shareContent: String?) {
    val shareIntent = Intent(Intent.ACTION_SEND)
    shareIntent.type = "text/plain"
    shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent)
    val chooser = Intent.createChooser(shareIntent, null)
    context?.startActivity(chooser)
}

/** 以淡入淡出效果启动 Activity 并等待结果 */
fun startActivityForResultWithFade(
    activity: Activity?,
    targetActivity: Class<*>,
    requestCode: Int = 201,
    f: () -> Bundle? = { null }
) {
    // The bundle supplier runs once, only after the null check; requestCode defaults to 201 and
    // comes back in onActivityResult.
    if (activity == null) return
    val intent = Intent(activity, targetActivity)
    f()?.let { intent.putExtras(it) }
    activity.startActivityForResult(intent, requestCode)
    // Called right after startActivityForResult so the fade applies to this launch.
    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
}

/** 根据图片数据的跳转类型进行跳转 */
fun handleBannerJump(
    context: Context?,
    imageData: ConfigOutput.ImageData?,
    onAfter: () -> Unit = {}
) {
    // Nothing happens without image data or a jump link.
    val jumpLink = imageData?.jumpLink ?: return

    // Codes 0/4, 2 and 3 are matched first; any other jumpLink value falls to the last branch,
    // which looks only at imageLink.
    when {
        jumpLink == "0" || jumpLink == "4" -> {
            // 推荐活动
            val promotion = PromotionManager.filterRecommendedActivity(imageData.activityId ?: "")
            // onAfter runs only when a recommended promotion is found and opened.
            promotion?.let { openPromotion(context, it, true); onAfter() }
        }
        jumpLink == "2" -> {
            // 活动跳转
            val promotion = PromotionManager.filterGeneralActivity(imageData.activityId ?: "")
            // For code 2 a non-empty imageLink1 opens as a URL without calling onAfter; otherwise
            // imageUrl2 or imageText2 opens the promotion page and calls onAfter. A null promotion
            // makes both checks false, so nothing opens.
            when {
                !promotion?.imageLink1.isNullOrEmpty() -> JumpUtil.openUrl(context, promotion?.imageLink1)
                !promotion?.imageUrl2.isNullOrEmpty() || !promotion?.imageText2.isNullOrEmpty() -> {
                    openPromotion(context, promotion, false); onAfter()
                }
            }
        }
        jumpLink == "3" -> {
            // In-app 页面跳转
            when (imageData.imageLink) {
                "POINTS_MALL" -> if (AppConfigManager.isMelnoVikOpen && !AppConfigManager.isFeaturesHiding) context?.startActivity(Intent(context, MelnoVikActivity::class.java))
                "QUEST_CENTER" -> if (AppConfigManager.isRaldaTroOpen && !AppConfigManager.isFeaturesHiding) context?.startActivity(Intent(context, RaldaTroActivity::class.java))
                "MEMBER_LINE" -> if (AppConfigManager.appConfig.allAgentFlag == "1" && !AppConfigManager.isFeaturesHiding) context?.startActivity(Intent(context, InviteFriendsActivity::class.java))
                "PROMO_CODE" -> if (AppConfigManager.isPromotionCodeOpen) openPromoCode(context)
                "YU_E_BAO" -> {
                    // Needs the config flag and visible features; guests and logged-out users get
                    // a toast and the login UI instead of the page.
                    if (AppConfigManager.appConfig.enableYuEBao == "1" && !AppConfigManager.isFeaturesHiding) {
                        if (LoginManager.isLogin() && !LoginManager.isGuestLogin()) {
                            context?.startActivity(Intent(context, YueBaoActivity::class.java))
                        } else {
                            context?.let { ToastUtil.showCenteredLongToast(it, it.getString(R.string.login_required)) }
                            showLogin(context, true)
                        }
                    }
                }
            }
        }
        !imageData.imageLink.isNullOrEmpty() -> {
            // Non-null because the branch condition checked it.
            val imageLink = imageData.imageLink!!
            if (imageLink.contains("https://") || imageLink.contains("http://")) {
                JumpUtil.openUrl(context, imageLink)
            }
        }
    }
}

// ---- 活动页相关 ----

/** 以淡入淡出效果结束当前 Activity */
fun Context?.finishWithFadeOut() {
    val activity = this as Activity
    // Sets a zero enter and a fade-out exit animation for the finish that follows.
    activity.overridePendingTransition(0, android.R.anim.fade_out)
    activity.finish()
}

/** 以自定义过渡动画结束当前 Activity */
fun Context?.finishWithTransition() {
    // Non-activity or null contexts are ignored; the slide-out is set after finish.
    val activity = this as? Activity ?: return
    activity.finish()
    activity.overridePendingTransition(R.anim.stay, R.anim.slide_out)
}

/** 无动画结束当前 Activity */
fun Context?.finishAfterTransitionNoAnim() {
    val activity = this as Activity
    // Starts any shared-element exit, then sets a 0,0 pending transition.
    activity.finishAfterTransition()
    activity.overridePendingTransition(0, 0)
}

/** 以淡入淡出效果启动 Activity */
fun Context?.startActivityWithFade(targetActivity: Class<*>, f: () -> Bundle?) {
    // Null receivers do nothing; the supplied bundle is merged before starting, then a fade is set
    // for the launch.
    if (this == null) return
    val intent = Intent(this, targetActivity)
    f()?.let { intent.putExtras(it) }
    startActivity(intent)
    (this as Activity).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
}

/** 从 Activity 启动另一个 Activity */
fun Context?.startActivityFromActivity(targetActivity: Class<*>, f: () -> Bundle?) {
    // Needs an Activity receiver, since the slide-in transition can only be set on one.
    val activity = this as? Activity ?: return
    val intent = Intent(this, targetActivity)
    f()?.let { intent.putExtras(it) }
    activity.startActivity(intent)
    activity.overridePendingTransition(R.anim.slide_in, R.anim.stay)
}

/** 打开网页页面 */
fun Context?.openWebPage(
    url: String,
    toolbarTitle: String = "",
    webType: BaseCustomWebActivity.WebType = BaseCustomWebActivity.WebType.NORMAL
) {
    // Null receivers do nothing; the web screen gets its type, toolbar title and URL as extras.
    this?.let { ctx ->
        val intent = Intent(ctx, NavRoutes.getCustomWebActivity())
        intent.putExtra("extra_web_type", webType)
        intent.putExtra("extra_toolbar_title", toolbarTitle)
        intent.putExtra("extra_url", url)
        ctx.startActivity(intent)
    }
}

/** 打开推荐优惠 */
fun Context?.openRecommendedPromotion(activityType: String) {
    // Login is checked before the empty type and null context checks, so a logged-out user sees
    // login whatever the arguments.
    if (!LoginManager.isLogin()) {
        showLogin(this, true)
        return
    }
    if (activityType.isEmpty()) return
    this?.let { ctx ->
        openWebPage(ApiUrl.getRecommendedUrl(activityType), ctx.getString(R.string.promotion), BaseCustomWebActivity.WebType.PROMOTION)
    }
}

/** 显示登录弹窗 */
fun showLogin(context: Context?, isNormalAuthType: Boolean = true, isActivityStackable: Boolean = false) {
    // Mirrors showRegister with the login tab and the login dialog class, but without the
    // registration-open gate, and with debug mode sending the user to the VIP login activity
    // before any dialog logic.
    if (context == null) return

    StartupDialogManager.getPendingJob()?.cancel()
    StartupDialogManager.setPendingJob(null)

    if (AppGlobals.isDebugMode()) {
        context.startActivity(Intent(context, NavRoutes.getVipLoginActivity()))
        return
    }

    val config = AppConfigManager

    when {
        // 已初始化且可用时以弹窗方式显示
        NavRoutes.isInitialized() && context is FragmentActivity && config.isLoginRegisterDialogAvailable -> {
            // An existing current dialog is switched to the login tab instead of opening a second
            // one.
            val existingDialog = StartupDialogManager.getCurrentDialog()
            if (existingDialog != null) {
                val dialog = context.supportFragmentManager.findFragmentByTag(NavRoutes.getLoginDialog().simpleName) as? LoginRegisterDialog
                dialog?.selectTab(0) // Login tab
                return
            }
            StartupDialogManager.setLoginRegisterPending(false)
            // Built through the no-arg constructor of the login dialog class; the cast needs a
            // LoginRegisterDialog.
            val dialog = NavRoutes.getLoginDialog().getConstructor().newInstance() as LoginRegisterDialog
            val isFast = isNormalAuthType || config.appConfig.enableQuickRegister != "1"
            dialog.setFastMode(isFast)
            dialog.setTabIndex(0) // Login tab
            dialog.setReturnToHome(!isActivityStackable)
            dialog.setOnDismissCallback { resetLoginState() }
            dialog.show(context.supportFragmentManager, NavRoutes.getLoginDialog().simpleName)

            // Registered as current only after the fragment starts, for the same reason as in
            // showRegister.
            context.lifecycleScope.launch {
                dialog.withStarted {
                    StartupDialogManager.setCurrentDialog(dialog.dialog)
                }
            }
            return
        }
        // 非弹窗方式: 打开 Activity
        isActivityStackable -> {
            if (AppGlobals.isDebugMode()) {
                context.startActivity(Intent(context, NavRoutes.getVipLoginActivity()))
            } else {
                val intent = Intent(context, NavRoutes.getLoginActivity())
                intent.putExtra("is_activity_stackable", true)
                intent.putExtra("is_normal_auth_type", isNormalAuthType)
                context.startActivity(intent)
            }
        }
        else -> {
            // Default route: the main activity's Login page, carrying the auth-mode flag.
            navigateToMain(context, NavPage.Auth.Login,
                bundleOf("is_normal_auth_type" to isNormalAuthType))
        }
    }
}

/**
 * Dismiss handler for the login dialog, clearing the same StartupDialogManager state as
 * resetRegisterState.
 */
private fun resetLoginState() {
    StartupDialogManager.setCurrentDialog(null)
    StartupDialogManager.setLastLoginTime(null)
}

/** 打开优惠码页面 */
fun openPromoCode(context: Context?) {
    // This gate uses isUserLogin; when it is false the user gets a toast and the login UI instead
    // of the code page.
    if (!LoginManager.isUserLogin()) {
        context?.let { ToastUtil.showCenteredLongToast(it, it.getString(R.string.login_required)) }
        showLogin(context)
    } else {
        context?.startActivity(Intent(context, NavRoutes.getPromotionCodeActivity()))
    }
}

/** 打开优惠领取页 */
fun openPromotionCollect(context: Context?) {
    if (context == null) return
    val intent = Intent(context, NavRoutes.getPromotionActivity())
    // The flag tells the promotion page to open its collect view.
    intent.putExtra("arg_target_promotion_collect", true)
    context.startActivity(intent)
}

/** 打开优惠页面 */
fun openPromotion(context: Context?, promotion: Promotion? = null, isRecommendPromotion: Boolean = false) {
    // Roulette events skip the login check; a null promotion has no type, so it needs login like
    // any other type.
    if (promotion?.activityTypeEnum != ActivityType.ROULETTE_EVENT && !LoginManager.isLogin()) {
        showLogin(context)
        return
    }
    if (context == null) return
    val intent = Intent(context, NavRoutes.getPromotionActivity())
    // A recommended promotion passes only its type and id, others pass the whole object; with no
    // promotion the page opens without extras.
    promotion?.let {
        if (isRecommendPromotion) {
            intent.putExtra("arg_recommend_activity_type", it.activityType)
            intent.putExtra("arg_recommend_activity_id", it.activityId)
        } else {
            intent.putExtra("arg_promotion", it)
        }
    }
    context.startActivity(intent)
}

/** 从图片数据打开优惠页面 */
fun openPromotionFromImage(context: Context?, imageData: ConfigOutput.ImageData? = null) {
    if (context == null) return
    val intent = Intent(context, NavRoutes.getPromotionActivity())
    imageData?.let {
        // Builds a Promotion with only imageLink1 set here, taken from the image's imageLink, so
        // the page can open it like a normal promotion.
        val promotion = Promotion(imageLink1 = it.imageLink)
        intent.putExtra("arg_promotion", promotion)
    }
    context.startActivity(intent)
}
