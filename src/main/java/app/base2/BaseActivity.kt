/*
 * Base activity that every screen extends, covering locale, keyboard, result extras, error and
 * session dialogs, permission prompts and screenshot watermarking. It wraps the base context in
 * the configured locale, hides the keyboard on taps outside a focused field, and packs flag fields
 * into a result intent on finish. onCreate registers the activity and starts collecting the stack
 * trace dialog state and user notices. onResume starts services, re-shows a stored kicked-out
 * message, re-applies the status bar skin and registers a media observer, which onPause
 * unregisters. A new screenshot triggers a permission request whose grant path copies the window,
 * draws a device and host footer, and saves it as a JPEG.
 */
package app.base2

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.view.MotionEvent
import android.view.PixelCopy
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.constants.StringRes
import app.core.AppGlobals
import app.core.NavRoutes
import app.coroutine.PermissionState
import app.coroutine.checkPermissions
import app.coroutine.collectStackTrace
import app.coroutine.collectWithLifecycle
import app.coroutine.ioDispatcher
import app.coroutine.openAppSettings
import app.coroutine.permissions
import app.coroutine.requestActivityPermissions
import app.coroutine.setSkinBackground
import delegate.ActivityBindingDelegate
import app.dialog.ConfirmDialog
import app.dialog.StackTraceDialogFragment
import app.dialog.UserNoticeDialog
import app.mission.QuestCompletePresenter
import app.timing.TimingFlagManager
import app.util.LocaleUtils
import app.util.StartupDialogManager
import app.util.ToastUtil
import app.util.isHomeTabActive
import app.util.navigateToMain
import app.util.setHomeTabActive
import dialog.NoticePopupDialogFragment
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import l.u_2
import timber.log.Timber
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.UserMsgEntity
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.HostManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.MessageManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PromotionManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.RedEnpRainManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addActivity
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.currentActivity
import org.sytavik.wbpalmstar.uex11818.base.data.manager.removeActivity
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.service.CasinoLobbyService
import org.sytavik.wbpalmstar.uex11818.base.data.service.ChatService
import org.sytavik.wbpalmstar.uex11818.base.data.service.UserMessageService
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.LogoutEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.SplashActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.raldatro.service.MissionCheckService
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.ScopeProvider
import app.viewmodel.TaskViewModel
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.UserViewModel
import org.greenrobot.eventbus.EventBus

/**
 * 泛指所有Activity类型的基类
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * The one error dialog shared by the showErrorDialog overloads and showErrorDialogWithButton.
     * Each call dismisses a showing instance before replacing it, so at most one of these dialogs
     * from this activity is on screen.
     */
    private var errorDialog: ConfirmDialog? = null
    /**
     * Main-looper handler behind postToMainThread, so dialog work requested from any thread runs
     * on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Taken from this activity's own ViewModelProvider, so every caller asking this activity's
     * provider for MainViewModel gets the same instance.
     */
    val mainViewModel: MainViewModel by ActivityBindingDelegate {
        ViewModelProvider(this).get(MainViewModel::class.java)
    }
    /**
     * The factory is built once when the delegate is created and is handed to the provider.
     * clearUserSession uses this view model to wipe user data.
     */
    private val userViewModel: UserViewModel by run<ActivityBindingDelegate<UserViewModel>> {
        val factory = ScopeProvider.createFactory()
        ActivityBindingDelegate { ViewModelProvider(this, factory).get(UserViewModel::class.java) }
    }
    /**
     * Set only by showStackTraceDialog and cleared only by dismissStackTraceDialog. While
     * stackTraceDialogLocked is true, dismiss requests leave both the dialog and this reference in
     * place.
     */
    var stackTraceDialog: StackTraceDialogFragment? = null
        private set
    var stackTraceDialogLocked: Boolean = false
    private var statusBarView: View? = null

    /**
     * The flags and fields down to dateOfBirth are read only by finishWithResult. Because this one
     * defaults to true, a plain finish sends if_back_to_home with RESULT_OK unless a subclass
     * turns it off.
     */
    open var isBackToHome = true

    open var isLoginExtra = false

    open var isLotteryPage = false

    open var isPendingNotify = false

    open var isCloseRouter = false

    open var isBindingSuccessReturn = false

    open var chatGroupUserList: ArrayList<*>? = null
    open var nickName2: String? = null
    open var bindingPhoneNumber: String? = null
    open var dateOfBirth: String? = null

    /**
     * Permission-settings dialog built once by showNegativeDialog. onResume closes it once
     * permissions are granted, and onDestroy dismisses it with the window.
     */
    private var negativeDialog: ConfirmDialog? = null

    /**
     * Callbacks run by the permission result. The screenshot observer overwrites onSuccess just
     * before each request, so a result triggers whichever callback was assigned last.
     */
    var onSuccess: (() -> Unit)? = null
    var onFailure: (() -> Unit)? = null
    /**
     * Result checks run in order. Any Granted entry wins even if others were denied, e.g.
     * [Granted, Denied] runs onSuccess. Otherwise any Denied shows a toast and runs onFailure. Any
     * other list opens the settings dialog, and onFailure runs only when its negative button is
     * tapped.
     */
    val refreshCallback = requestActivityPermissions(permissions) { stateList ->
        when {
            stateList.any { it is PermissionState.Granted } -> onSuccess?.invoke()
            stateList.any { it is PermissionState.Denied } -> {
                ToastUtil.showCenteredLongToast(this, getString(StringRes.permissionRequiredMessage))
                onFailure?.invoke()
            }

            else -> {
                showNegativeDialog(getString(StringRes.permissionRequiredMessage)) {
                    onFailure?.invoke()
                }
            }
        }
    }
    /**
     * One flow shared by every BaseActivity instance, exposed read-only through noticeFlow.
     */
    companion object {
        private val noticeEvents = MutableSharedFlow<Any>()
        val noticeFlow = noticeEvents.asSharedFlow()
    }

    /**
     * One observer per activity, registered in onResume and unregistered in onPause, so only the
     * resumed screen reacts to new images.
     */
    private val screenshotObserver = ScreenshotObserver(Handler(Looper.getMainLooper()))
    /**
     * avoidFastDoubleClick clears this for one second after each accepted change, so a burst of
     * media notifications for one image is handled once.
     */
    var isScreenshotEnabled = true
        private set

    /**
     * Gates only the status bar skinning set up in registerIdleLayoutListener. The screenshot
     * observer registered in onResume does not consult it.
     */
    open fun shouldDetectScreenshot(): Boolean = true

    /**
     * onResume calls this with the current style. The base version ignores the argument and defers
     * the status bar update until the main queue is idle.
     */
    open fun onSkinChanged(skinStyle: String) {
        registerIdleLayoutListener()
    }


    /**
     * The idle handler applies the skin once the queue empties, then again on every later layout
     * change of the decor view. Since each onResume calls this, each resume adds one more layout
     * listener.
     */
    private fun registerIdleLayoutListener() {
        Looper.myQueue().addIdleHandler {
            if (shouldDetectScreenshot()) {

                updateStatusBarSkin()

                window.decorView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                    updateStatusBarSkin()
                }
            }
            // Returning false removes the idle handler after this single run.
            return@addIdleHandler false
        }
    }

    // 依目前的皮膚設定狀態列背景
    open fun updateStatusBarSkin() {
        // The platform status bar background view is looked up by its android id and cached. If
        // the window has no such view, the lookup repeats on the next call and nothing is skinned.
        if (statusBarView == null) {
            val identifier = resources.getIdentifier("statusBarBackground", "id", "android")
            statusBarView = window.findViewById(identifier)
        }
        val view = statusBarView
        if (view != null) {
            // The style is lowercased into a resource name, e.g. style "Dark" gives
            // "skin_bar_dark".
            val skinStyle = SystemSettingsManager.getSkinStyle().lowercase()
            setSkinBackground(view, "skin_bar_$skinStyle")
        }
    }

    fun dismissStackTraceDialog() {
        // When locked, the reference is kept as well, so showStackTraceDialog will not open a
        // second dialog.
        if (stackTraceDialogLocked) return

        stackTraceDialog?.dismiss()
        stackTraceDialog = null
    }

    /**
     * Acts only when this is the current activity in the activity list, so only the top screen
     * reacts. The message is stored and the session cleared before the dialog appears. The message
     * is removed only by the positive button, so onResume of any later screen shows this dialog
     * again until it is acknowledged.
     */
    fun showTokenExpiredDialog(message: String?, isSkinEnabled: Boolean = true) {
        if (currentActivity() != this) return

        // 儲存踢線訊息
        LoginManager.saveKickedOutMessage(message)

        // 清除所有使用者資料、token、任務狀態、定時標記
        clearUserSession()

        // 建立踢線 dialog
        ConfirmDialog(this).apply {
            // No negative button and no cancel by touch or back, so only the positive button
            // closes it. That button clears the stored message, posts LogoutEvent, and goes to
            // main in debug mode. It then closes this dialog and any startup dialog.
            setSkinEnabled(isSkinEnabled)
            setTitle(getString(StringRes.tokenExpiredTitle))
            setMessage(message)
            setNegativeText(null)
            setCanceledOnTouchOutside(false)
            setPositiveListener {
                LoginManager.saveKickedOutMessage(null)
                EventBus.getDefault().post(LogoutEvent())
                if (AppGlobals.instance.isDebugMode) {
                    navigateToMain(this@BaseActivity)
                }

                dismiss()
                StartupDialogManager.currentDialog?.dismiss()
                StartupDialogManager.currentDialog = null
            }
            setCancelable(false)
            show()
        }
    }

    override fun getDelegate(): AppCompatDelegate {
        return u_2.i1(this, this)
    }


    /**
     * Called once from onCreate. Each emitted UserMsgEntity goes to handleUserMessage.
     */
    fun observeUserNotices() {
        UserMessageService.userNoticesFlow.collectWithLifecycle(this) { entity ->
            handleUserMessage(entity)
        }
    }

    /**
     * The hidden-notice setting returns first, even before errors. A null list means the entity
     * carries an error, routed through showError, which can lead to the kicked-out dialog. The
     * popup lock suppresses both kinds of notice. The rest are split by popupType, e.g. types
     * [null, "x", null] give a dialog with two notices and a popup with one, and both may show at
     * once.
     */
    fun handleUserMessage(entity: UserMsgEntity) {
        // 確保非隱藏模式
        if (AppConfigManager.isNoticeHideInfo) return

        val userNoticeList = entity.userNoticeList
        if (userNoticeList == null) {
            // 顯示錯誤訊息
            showError(entity.error)
            return
        }

        if (MessageManager.getPopupNoticeLock()) {
            // 被鎖定不顯示
            return
        }
        // popupType 不為 null 的通知
        val popupNotices = userNoticeList.filter { it.popupType != null }

        // 一般通知（popupType 為 null）
        val normalNotices = userNoticeList.filter { it.popupType == null }
        if (normalNotices.isNotEmpty()) {
            // 顯示一般公告彈窗
            val dialogTag = UserNoticeDialog::class.java.simpleName
            // A visible dialog under the same tag is dismissed before the new one is added, so a
            // fresh batch replaces it instead of stacking. A hidden one under that tag is left
            // alone.
            val existing = supportFragmentManager.findFragmentByTag(dialogTag) as? DialogFragment
            if (existing?.isVisible == true) {
                existing.dismiss()
            }

            val dialog = UserNoticeDialog(ArrayList(normalNotices))
            dialog.show(supportFragmentManager, UserNoticeDialog::class.java.simpleName)
        }

        if (popupNotices.isNotEmpty()) {

            // The popup class comes from NavRoutes and is built reflectively through its no-arg
            // constructor, then cast. A class lacking that constructor or of another type throws
            // here.
            val routeClass = NavRoutes.noticesPopupDialogFragment
            val existing = supportFragmentManager.findFragmentByTag(routeClass.simpleName) as? DialogFragment
            if (existing?.isVisible == true) {
                existing.dismiss()
            }

            // 彈出廣播格式通知彈窗
            val dialog = routeClass.getConstructor().newInstance() as NoticePopupDialogFragment<*>
            dialog.setNotices(ArrayList(popupNotices))
            dialog.show(supportFragmentManager, routeClass.simpleName)
        }
    }


    /**
     * The locale type read from the incoming context wraps it before super sees it, so resources
     * loaded by this activity follow the configured language rather than the system one.
     */
    override fun attachBaseContext(context: Context?) {
        Log.d(
            "BaseActivity",
            "attachBaseContext: AppConfigManager.getLangCode(this): ${AppConfigManager.getLocaleType(context)}"
        )
        val configuredContext = context?.let {
            LocaleUtils.wrapContextWithLocale(it, AppConfigManager.getLocaleType(it))
        }
        val wrapperContext = ContextWrapper(configuredContext)
        super.attachBaseContext(wrapperContext)
    }


    // 點擊空白處收取鍵盤
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only the down event of a gesture is checked, and the event is always passed on to super
        // afterwards, so the tap still reaches its target view.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // 1. 獲取當前焦點控件
            val v = currentFocus
            // 2. 判斷該控件是否為輸入框
            if (v is EditText) {
                // 3. 獲取該輸入框的區域
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                // 4. 檢查用戶點擊的位置
                if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    // 5. 點擊位置不在 EditText 區域內，隱藏鍵盤
                    hideKeyboard(this)
                    // 6. 取消焦點
                    v.clearFocus()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 隱藏虛擬鍵盤
     *
     * @param activity 當前的 Activity
     */
    fun hideKeyboard(activity: Activity) {
        // Uses the window token of the focused view. Any exception is printed and otherwise
        // ignored.
        try {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val view = activity.currentFocus
            imm.hideSoftInputFromWindow(view?.windowToken, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 重啟應用程序
     *
     * @param context 應用程序的上下文
     */
    fun restartApp(context: Context) {
        // Starts a task-clearing intent for this package's launch activity, then exits the process
        // with status 0, so nothing after this call runs.
        val packageManager = context.packageManager
        val intent = packageManager.getLaunchIntentForPackage(context.packageName)

        // 创建一个启动主 Activity 的 Intent
        val restartIntent = Intent.makeRestartActivityTask(intent?.component)

        // 启动 Intent
        context.startActivity(restartIntent)

        // 确保当前应用程序进程结束
        Runtime.getRuntime().exit(0)
    }

    /**
     * Result extras are set before super.finish so the caller receives them.
     */
    override fun finish() {
        finishWithResult()
        super.finish()
    }

    /**
     * The result is set only when at least one extra was added; otherwise the caller sees any
     * earlier result, or RESULT_CANCELED by default. nickName2 and bindingPhoneNumber are skipped
     * only when empty, while dateOfBirth is also skipped when blank.
     */
    fun finishWithResult() {
        val intent = Intent()

        if (isBackToHome) intent.putExtra("if_back_to_home", true)
        if (isLoginExtra) intent.putExtra("is_login_extra", true)
        if (isLotteryPage) intent.putExtra("page_type", NavPage.Main.LotteryGame())
        if (isCloseRouter) intent.putExtra("close_router", true)
        if (isBindingSuccessReturn) intent.putExtra("bindingSuccessReturn", true)
        if (chatGroupUserList != null) intent.putExtra(
            "org.sytavik.wbpalmstar.uex11818.base.ARG_CHAT_GROUP_USER_LIST",
            chatGroupUserList
        )
        if (!nickName2.isNullOrEmpty()) intent.putExtra("nickNameResult", nickName2)
        if (!bindingPhoneNumber.isNullOrEmpty()) intent.putExtra(
            "bindingPhoneNumberReturn",
            bindingPhoneNumber
        )
        if (dateOfBirth.isNullOrBlank().not()) intent.putExtra("dateOfBirthResult", dateOfBirth)

        // With no extra added, extras is null and the comparison is false.
        if (intent.extras?.isEmpty == false) {
            this.setResult(RESULT_OK, intent)
        }
    }

    /** The error dialog with a message only. */
    fun showErrorDialog(message: String?) {
        // These overloads all end in the four-argument showErrorDialog with skinning on. They
        // differ only in which arguments they expose.
        showErrorDialog(null, message, true, null)
    }

    fun showErrorDialog(
        title: String? = null,
        message: String?,
        listener: android.view.View.OnClickListener? = null
    ) {
        showErrorDialog(title, message, true, listener)
    }

    fun showErrorDialog(
        title: String? = null,
        message: String?,
        isSkinEnabled: Boolean = true,
        listener: android.view.View.OnClickListener? = null
    ) {
        // The whole build is posted, so it runs later even when called on the main thread. With a
        // listener, the positive button calls it with a null view and then closes the dialog. Any
        // exception while building or showing is printed and ignored.
        postToMainThread {
            try {
                if (errorDialog?.isShowing == true) {
                    errorDialog?.dismiss()
                }
                errorDialog = ConfirmDialog(this).apply { setSkinEnabled(isSkinEnabled) }
                errorDialog?.setTitle(title)
                errorDialog?.setMessage(message)
                errorDialog?.setNegativeText(null)
                if (listener != null) {
                    errorDialog?.setPositiveListener {
                        listener.onClick(null)
                        errorDialog?.dismiss()
                    }
                }
                errorDialog?.setCanceledOnTouchOutside(false)
                errorDialog?.setCancelable(false)
                errorDialog?.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * post only queues the runnable; it never runs it inline.
     */
    fun postToMainThread(runnable: Runnable) {
        try {
            mainHandler.post(runnable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showErrorMessage(message: String?) {
        showErrorDialog(null, message, true, null)
    }

    /** The error dialog whose one button carries [buttonText] and runs [onClick] before closing. */
    fun showErrorDialogWithButton(message: String?, buttonText: String?, onClick: () -> Unit) {
        // Same replace-then-show rule as showErrorDialog, but with a custom button label. It sets
        // no title or skin flag and has no exception guard.
        postToMainThread {
            if (errorDialog?.isShowing == true) {
                errorDialog?.dismiss()
            }
            errorDialog = ConfirmDialog(this).apply {
                setMessage(message)
                setNegativeText(null)
                setPositiveText(buttonText)
                setPositiveListener {
                    onClick()
                    dismiss()
                }
                setCanceledOnTouchOutside(false)
                setCancelable(false)
            }
            errorDialog?.show()
        }
    }

    fun showErrorDialogWithListener(
        message: String?,
        listener: android.view.View.OnClickListener?
    ) {
        showErrorDialog(null, message, true, listener)
    }

    /**
     * A null alert does nothing.
     */
    fun showAlertDialogOnUi(alert: androidx.appcompat.app.AlertDialog?) {
        postToMainThread {
            alert?.show()
        }
    }

    /**
     * Always shows with skinning enabled.
     */
    fun showError(error: ErrorOutput) {
        handleError(error, true)
    }

    /**
     * The first matching branch wins. statusCode 401 goes to the kicked-out flow, with an empty
     * message if msg is null, even when code is also 2610. Code 2610, or a message starting
     * "[2610]", only adds a log line before the same error dialog used for every other case, e.g.
     * statusCode 500 with code 2610.
     */
    fun handleError(error: ErrorOutput, isSkinEnabled: Boolean) {
        try {
            val statusCode = error.statusCode
            val code = error.code
            val message = error.msg
            if (statusCode != null && statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                showTokenExpiredDialog(error.msg ?: "", isSkinEnabled)
            } else if (code != null && code == 2610 || (message != null && message.startsWith("[2610]"))) {
                Log.e(
                    ErrorOutput::class.java.getSimpleName(),
                    "Old token used in new host.\n" +
                            "Status Code:$statusCode, Code:$code, Message:$message, Info:${error.info}"
                )
                showErrorDialog(getString(StringRes.errorTitle), error.msg, isSkinEnabled)
            } else {
                showErrorDialog(getString(StringRes.errorTitle), error.msg, isSkinEnabled)
            }
        } catch (e: java.lang.Exception) {
            // If anything above throws, a generic unknown-error dialog is shown. The null listener
            // selects the three-argument overload, which keeps skinning on.
            e.printStackTrace()
            showErrorDialog(getString(StringRes.errorTitle), getString(StringRes.unknownErrorMessage), null)
        }
    }

    /**
     * 偵測到新截圖時，組出裝置與版本資訊作為浮水印，並重新截取畫面存檔
     */
    fun onScreenshotTaken(uri: Uri) {
        // The brand is prefixed only when the model lacks it, with a case-sensitive check. Brand
        // "abc" with model "abc 5" gives "abc 5", and with model "Z5" gives "abc Z5".
        val deviceModel = Build.MODEL
        val deviceBrand = Build.BRAND
        val deviceInfo = if (deviceModel.contains(deviceBrand)) {
            deviceModel.toString()
        } else {
            "$deviceBrand $deviceModel"
        }
        val systemVersion = "Android ${Build.VERSION.RELEASE}"
        val packageManager: PackageManager? = packageManager
        val packageInfo: PackageInfo? = packageManager?.getPackageInfo(packageName, 0)
        val clientVersion = "v${packageInfo?.versionName}"

        val host = HostManager.loadHostUrl()
        val filterHost = host.replace("https:", "")
            .replace("www.", "")
            .replace(".com", "")
            .replace(".", "")
            .replace("/", "")

        val memberId = UserDataManager.loginData.userId.toString()

        // This bundle is used only in the log line below.
        val bundle: Bundle = bundleOf(
            "brand" to deviceInfo,
            "android_version" to systemVersion,
            "version" to clientVersion,
            "host" to host,
            "user_id" to memberId,
        )
        Timber.i("ScreenshotObserver screen_shot, bundle: $bundle")

        // The file path comes from the DATA column. Only paths containing "/Screenshots" start a
        // capture. The copy saved later goes straight into Pictures with a "Screenshot_" prefix,
        // so it does not match again. The cursor is closed by use.
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val cursor: Cursor? = contentResolver.query(uri, projection, null, null, null)
        cursor?.use { c ->
            try {
                if (c.moveToFirst()) {
                    val filePath =
                        c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                    if (filePath.contains("/Screenshots")) {
                        // After one second on the IO dispatcher, a three-line footer is built and
                        // the decor view is captured. Example: "abc Z5", then "Android <release> |
                        // v<versionName>", then the filtered host plus " | <userId>", with the id
                        // only when logged in.
                        lifecycleScope.launch(ioDispatcher()) {
                            delay(1000)
                            val recordText =
                                "$deviceInfo\n" +
                                        "$systemVersion | $clientVersion\n" +
                                        "$filterHost" +
                                        if (LoginManager.isLogin) {
                                            " | $memberId"
                                        } else {
                                            ""
                                        }
                            Timber.i("createNewScreenshot recordText: $recordText")
                            captureScreenshot(window.decorView, recordText = recordText)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Only logs the scanner connection and the scan completion.
     */
    class ScreenshotScanListener : MediaScannerConnection.MediaScannerConnectionClient {
        /**
         * 掃描成功
         *
         * @param path 文件的路徑
         * @param uri 文件的 Uri
         */
        override fun onScanCompleted(path: String?, uri: Uri?) {
            Timber.d("createNewScreenshot onScanCompleted")
        }

        /**
         * 掃描連接成功
         */
        override fun onMediaScannerConnected() {
            Timber.d("createNewScreenshot onMediaScannerConnected")
        }
    }

    /**
     * Reacts to any change under the external images URI; onResume registers with
     * notifyForDescendants true. While the gate is open, it closes the gate for one second, points
     * onSuccess at onScreenshotTaken for this URI and starts the permission request. The capture
     * therefore happens only when the result holds a Granted entry.
     */
    @Suppress("DEPRECATION")
    inner class ScreenshotObserver(handler: Handler) : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            if (uri != null && uri.toString()
                    .startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())
            ) {
                // 檢查防快
                if (!isScreenshotEnabled) return
                avoidFastDoubleClick()

                onSuccess = { onScreenshotTaken(uri) }
                refreshCallback()
            }
        }
    }

    /**
     * After the default handling, the result is forwarded to every fragment and, recursively, to
     * their children. Null entries are only logged, and exceptions are printed and ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            for (fragment in supportFragmentManager.fragments) {
                if (fragment == null) Log.w(
                    "BaseActivity",
                    "Activity result no fragment exists for index: 0x"
                            + Integer.toHexString(requestCode)
                )
                else dispatchFragmentResult(fragment, requestCode, resultCode, data)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Depth-first: each fragment receives the result before its child fragments.
     */
    fun dispatchFragmentResult(
        fragment: Fragment?,
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        fragment?.onActivityResult(requestCode, resultCode, data)
        fragment?.let {
            for (childFragment in it.childFragmentManager.fragments) {
                dispatchFragmentResult(childFragment, requestCode, resultCode, data)
            }
        }
    }

    /**
     * The activity is added to the activity list right after super, which the currentActivity
     * check in showTokenExpiredDialog relies on. A true stack trace state shows the dialog, and
     * false dismisses it unless locked.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addActivity(this)

        mainViewModel.stackTraceDialogState.collectWithLifecycle(this) { show ->
            if (show) {
                showStackTraceDialog()
            } else {
                dismissStackTraceDialog()
            }
        }

        observeUserNotices()

        QuestCompletePresenter().startMissionObserver(this)
    }

    /**
     * The activity is removed from the list, and the settings dialog is dismissed and dropped so
     * it does not outlive the window.
     */
    override fun onDestroy() {
        super.onDestroy()
        removeActivity(this)
        negativeDialog?.dismiss()
        negativeDialog = null
    }

    /**
     * Foreground is cleared only when the home-tab flag is unset. onResume clears that flag, so
     * the next resume marks foreground again.
     */
    override fun onPause() {
        super.onPause()
        // 取消截圖監聽
        contentResolver.unregisterContentObserver(screenshotObserver)

        if (!isHomeTabActive()) {
            mainViewModel.setForeground(false)
        }
    }

    /**
     * The skin is re-applied on every resume through onSkinChanged.
     */
    override fun onResume() {
        super.onResume()
        onSkinChanged(SystemSettingsManager.getSkinStyle())
        // Services are skipped on SplashActivity.
        if (this !is SplashActivity) {
            // UserMessageService starts only when its job is missing or no longer active.
            if (UserMessageService.job?.isActive != true) {   // 若尚未啟動或已停止
                startService(Intent(this, UserMessageService::class.java))
            }

            // CasinoLobbyService starts only when a bottom navigation item holds that exact value.
            if (AppConfigManager.bottomNavItems?.find { it.value == "ONSEXY" } != null) {
                startService(
                    Intent(
                        this,
                        CasinoLobbyService::class.java
                    )
                )
            }
        }

        // 若被踢，顯示被踢提示
        lifecycleScope.launch {
            // After a 200 ms delay, any stored kicked-out message re-opens the dialog, which still
            // requires this to be the current activity.
            delay(200)
            LoginManager.kickedOutMessage?.let { showTokenExpiredDialog(it) }
        }

        // Checked only while the settings dialog shows, e.g. after returning from app settings. A
        // grant closes the dialog, and the empty onRequestPermissions starts no new request here.
        if (negativeDialog?.isShowing == true) {
            checkPermissions(permissions,
                onPermissionsGranted = { negativeDialog?.dismiss(); negativeDialog = null },
                onRequestPermissions = {})
        }
        // 註冊截圖監聽
        contentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, screenshotObserver
        )

        // A set home-tab flag is consumed here instead of marking foreground, matching the check
        // in onPause.
        if (!isHomeTabActive()) {
            mainViewModel.setForeground(true)
        } else {
            setHomeTabActive(false)
        }
    }

    /**
     * Clears stored user data, the login data, the token and the task cache. The statistic notice
     * cache is cleared asynchronously and may finish after return. The first-time flags are reset
     * to true and the closed flag to false, mission promotions are emptied, and the user view
     * model is cleared. Finally the message, mission and chat services are stopped.
     */
    fun clearUserSession() {
        // 清所有使用者資料
        UserDataManager.clear()

        // 清 token
        UserDataManager.setLoginData(null)
        LoginManager.removeToken()

        // 清任務快取
        TaskViewModel.clearCache()

        // 清 WinBet 統計通知快取
        clearWinBetCache()

        // 清定時標記
        RedEnpRainManager.setFirstTimingRedEnp(true)
        RedEnpRainManager.setFirstTimingRedEnpClosed(false)
        TimingFlagManager.setFirstTiming(true)
        StartupDialogManager.setPendingSync(true)
        StartupDialogManager.setRoulettePending(true)
        StartupDialogManager.setLoginPushPending(true)
        //清空任務相關
        PromotionManager.missionPromotionList.clear()

        // 清user ViewModel
        userViewModel.clearUserData()

        // 停止相關服務
        stopService(Intent(this, UserMessageService::class.java))
        stopService(Intent(this, MissionCheckService::class.java))
        stopService(Intent(this, ChatService::class.java))
    }

    /**
     * Runs in lifecycleScope, so it is cancelled if the activity is destroyed before it completes.
     */
    fun clearWinBetCache() {
        lifecycleScope.launch(ioDispatcher()) {
            UserDataManager.clearWinBetStatisticNoticeCacheList()
        }
    }

    /**
     * The new thread only issues the PixelCopy request. The callback is delivered on the main
     * looper, so watermarking, JPEG writing and the scan request run there. Exceptions in either
     * stage are printed and logged.
     */
    fun captureScreenshot(targetView: View, recordText: String) {
        Thread {
            try {
                targetView.captureScreenshotWindow(window) { sourceBitmap ->
                    try {
                    val watermarkBitmap = drawWatermark(sourceBitmap, recordText)
                    // 生成文件名，使用当前时间戳来保证唯一性
                    val timestamp =
                        SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(Date())
                    // Names follow "Screenshot_" plus a yyyyMMdd-HHmmss timestamp in the default
                    // locale.
                    val fileName = "Screenshot_$timestamp.jpg"

                    // 获取文件保存路径
                    val picturesDir = Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    // Saved at JPEG quality 100 in the public Pictures directory. The media
                    // scanner is then asked to index the file so it appears with other images.
                    val file = File(picturesDir.path, fileName)

                    // 将Bitmap写入文件
                    FileOutputStream(file).use { fos ->
                        watermarkBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                        fos.flush()
                    }

                    // 通知系统扫描新文件
                    MediaScannerConnection.scanFile(
                        this, arrayOf(file.absolutePath), null,
                        ScreenshotScanListener()
                    )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Timber.e("createNewScreenshot fail Exception: ${e.message}")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.e("createNewScreenshot fail Exception: ${e.message}")
            }
        }.start()
    }

    /**
     * The bitmap matches the view's size in RGB_565, so it has no alpha. The copy rect is the
     * view's position in the window. A result other than SUCCESS drops the bitmap silently, and
     * the callback never runs.
     */
    fun View.captureScreenshotWindow(window: Window, bitmapCallback: (Bitmap) -> Unit) {
        val bitmap = Bitmap.createBitmap(
            width,
            height,
            Bitmap.Config.RGB_565
        ) // 创建一个DecorView的快照

        // Get the location of the target view's top-left corner
        val location = IntArray(2)
        getLocationInWindow(location)
        val x = location[0]
        val y = location[1]

        // Define the area that should be captured during the screen capture
        val rect = Rect(x, y, x + width, y + height)
        PixelCopy.request(
            window, rect, bitmap,
            { result ->
                if (result == PixelCopy.SUCCESS) {
                    bitmapCallback(bitmap)
                }
            }, Handler(Looper.getMainLooper())
        )
    }

    /**
     * Draws into a new ARGB_8888 copy. The band height sums, per line, the text bound height plus
     * the font's bottom metric. Alpha 51 of 255 makes the band about 20% black. The first baseline
     * sits 32 px below the band top, and each later line is 30 px lower: with height 2400 and band
     * 120, baselines fall at 2312, 2342 and 2372.
     */
    fun drawWatermark(originalBitmap: Bitmap, recordText: String): Bitmap {
        val mutableBitmap =
            Bitmap.createBitmap(originalBitmap.width, originalBitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(mutableBitmap)
        canvas.drawBitmap(originalBitmap, 0f, 0f, null)

        val watermarkRectPaint = Paint()
        watermarkRectPaint.color = Color.argb(51, 0, 0, 0) // 水印透明度

        val paint = Paint()
        paint.color = Color.WHITE
        paint.textSize = 30f // 设置文字大小
        paint.textAlign = Paint.Align.LEFT // 设置文字对齐方式为左对齐

        // 获取文字宽度和高度
        val textWidth = paint.measureText(recordText)
        val bounds = Rect()

        // 获取行数
        val textLineBounds = recordText.split("\n")

        // 计算总高度
        var measureTextHeight = 0
        for (i in textLineBounds.indices) {
            val text = textLineBounds[i]
            paint.getTextBounds(text, 0, text.length, bounds)
            measureTextHeight += bounds.height() + paint.fontMetrics.bottom.toInt()
        }

        // 绘制长方形背景
        canvas.drawRect(
            RectF(
                0f,
                (originalBitmap.height - measureTextHeight).toFloat(),
                originalBitmap.width.toFloat(),
                originalBitmap.height.toFloat()
            ), watermarkRectPaint
        )

        // 计算文字起始位置，使文字在背景垂直居中
        val startX = (originalBitmap.width - textWidth / 2) / 2
        val startY = originalBitmap.height - measureTextHeight + 32f

        // 绘制文字
        var multiHeight: Float = startY
        for (text in textLineBounds) {
            canvas.drawText(text, startX, multiHeight, paint)
            multiHeight += paint.textSize
        }

        return mutableBitmap
    }

    /**
     * Each call posts its own re-enable, and the earliest one wins. Calls at 0 ms and 500 ms
     * re-enable at 1000 ms, not 1500 ms.
     */
    fun avoidFastDoubleClick(timeout: Long = 1000) {
        isScreenshotEnabled = false
        Handler(Looper.getMainLooper()).postDelayed({
            isScreenshotEnabled = true
        }, timeout)
    }

    /**
     * Posts LogoutEvent without clearing the session itself. The dialog keeps ConfirmDialog's own
     * cancel settings.
     */
    fun showLogoutDialog() {
        ConfirmDialog(this).apply {
            setTitle(getString(StringRes.logoutTitle))
            setMessage(getString(StringRes.logoutMessage))
            setPositiveListener {
                EventBus.getDefault().post(LogoutEvent())
                if (AppGlobals.instance.isDebugMode) {
                    navigateToMain(this@BaseActivity)
                }
                dismiss()
            }
            show()
        }
    }

    /**
     * Built only on the first call; later calls reuse that dialog with its first message and
     * callback. The positive button opens app settings without closing, leaving onResume to close
     * it once permissions are granted. The negative button runs the callback, closes the dialog
     * and drops the reference. When countryTheme equals the literal, the skin path comes from a
     * fixed base name passed through the appearance and skin color suffixes.
     */
    fun showNegativeDialog(message: String, onNegative: () -> Unit) {
        if (negativeDialog == null) {
            negativeDialog = ConfirmDialog(this).apply {
                setSkinEnabled(true)
                setTitle(null)
                setMessage(message)
                setCanceledOnTouchOutside(false)
                setCancelable(false)
                setPositiveText(getString(StringRes.goToSettings))
                setNegativeListener {
                    onNegative.invoke()
                    dismiss()
                    negativeDialog = null
                }
                setPositiveListener {
                    this@BaseActivity.openAppSettings()
                }

                if (AppGlobals.instance.countryTheme == "ph")
                    setSkinPath(
                        addSkinColorSuffix(
                            addAppearanceSuffix(
                                "ph_theme_skin_design_3"
                            )
                        )
                    )
            }
        }
        if (negativeDialog?.isShowing == false) negativeDialog?.show()
    }

    /**
     * A tracked dialog blocks any new one. The trace is collected before the fragment lookup, even
     * when an existing fragment is reused.
     */
    fun showStackTraceDialog() {
        if (stackTraceDialog != null) return

        val args = bundleOf(
            "key_stack_trace" to collectStackTrace()
        )

        val dialogFragmentTag = StackTraceDialogFragment::class.java.simpleName
        val fragment = supportFragmentManager.findFragmentByTag(dialogFragmentTag) as? StackTraceDialogFragment
        // A hidden existing fragment is shown again and reused: it is already added (e.g. restored
        // with a re-created screen), so its own dialog shows. A reused fragment keeps its old
        // arguments, and only a new one gets the fresh trace.
        if (fragment?.isVisible == false) fragment.dialog?.show()

        // A visible existing fragment is reused untouched. Either way, the reference is stored so
        // later calls return early.
        val dialogFragment = fragment ?: StackTraceDialogFragment::class.java.getConstructor()
            .newInstance()
            .apply {
                arguments = args
            }.apply {
                show(supportFragmentManager, dialogFragmentTag)
            }

        stackTraceDialog = dialogFragment
    }


}
