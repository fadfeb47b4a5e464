/*
 * Runs the launch screen: onCreate sets the locale, background, device text and fingerprint, then
 * reacts to three flows from SplashViewModel. On Idle the config flow adds a loading view and
 * calls syncServerTime. Host errors offer a dialog that calls it again, and Success applies locale
 * and skin before asking for an update check. The hostState result then leads to the main screen,
 * a store dialog, or a permission request that ends in an APK download or a download URL. Both
 * permission passes share stateListener and stateLoader, so the listener must be set before each
 * stateLoader call.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.base2.BaseActivity
import app.binding.ActivitySplashBinding
import app.constants.StringRes
import app.coroutine.AppCoroutineContext
import app.coroutine.CoroutineLauncher
import app.coroutine.PermissionState
import app.coroutine.ResourceUtils
import app.coroutine.getPermissions
import app.coroutine.requestActivityPermissions
import app.core.AppGlobals
import app.delegate.ActivityLazyProperty
import app.dialog.AbstractInputLayout
import app.dialog.LoadingStateView
import app.dialog.LoadingView
import app.dialog.LoadingView2
import app.fingerprint.FingerprintHelper
import app.install.InstallPermissionHelper
import app.popup.ConfirmDialog
import app.util.AppUpdateChecker
import app.util.JumpUtil
import app.util.LocaleUtils
import app.util.openNavPage
import app.util.showLogin
import app.viewmodel.AppViewModelFactory
import app.viewmodel.SplashViewModel
import fragment.BindingMode
import fragment.ViewBindingHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SharedPreferencesManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiUrl
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.ConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.data.changeSkin
import org.sytavik.wbpalmstar.uex11818.base.model.data.getSkinStyleFromName
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.update.DownloadApkService

class SplashActivity : BaseActivity() {

    /**
     * Assigned only in addLoadingView, which runs on Idle; applyConfig reads it on Success, so
     * Idle must have been handled first.
     */
    private lateinit var loadingView: AbstractInputLayout
    /**
     * Holds the dialog built by showDialog and reuses it once created. The dialog from
     * showUpdateDialog is not stored here, so startApkDownload dismisses this one before showing
     * that one, and onDestroy dismisses it.
     */
    private var updateDialog: ConfirmDialog? = null

    companion object {
        // 記錄是否已套用預設皮膚
        private var isSkinApplied = false

        fun setSkinApplied(value: Boolean) {
            isSkinApplied = value
        }

        /** Whether the splash is still up: the main screen clears it once it has started. */
        var isShowing = true
            private set

        /**
         * isShowing has a private setter, so this is the only way for other code to change it.
         */
        fun setShowing(showing: Boolean) {
            isShowing = showing
        }
    }

    /**
     * Routes each permission result. It is set to onStatesForLaunch before the first request and
     * to onStatesForRetry from the retry dialog, so one launcher serves both passes.
     */
    private var stateListener: ((List<PermissionState>) -> Unit)? = null

    // 權限請求，結果交給 stateListener 處理
    private val stateLoader = requestActivityPermissions(
        getPermissions()
    ) {
        // While the listener is null, the result is ignored.
        stateListener?.invoke(it)
    }

    private val launchViewModel: SplashViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ActivityLazyProperty<SplashViewModel>> { factory ->
        ActivityLazyProperty {
            ViewModelProvider(this@SplashActivity, factory).get(SplashViewModel::class.java)
        }
    }

    private val binding: ActivitySplashBinding by ActivityLazyProperty {
        ViewBindingHelper.create(this@SplashActivity, ActivitySplashBinding::class.java, BindingMode.INFLATE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so AppGlobals holds the locale-wrapped context before the
        // base activity's onCreate runs.
        AppGlobals.instance.setContext(
            LocaleUtils.wrapContextWithLocale(applicationContext, AppConfigManager.getLocaleType(this))
        )
        super.onCreate(savedInstanceState)

        setContentView(binding.c)
        // Lays the content out behind the status bar, which is made transparent next.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = android.graphics.Color.TRANSPARENT

        loadSplashBackground()
        loadDeviceInfo()
        loadFingerprint()

        // Runs off the main thread; failures go to AppCoroutineContext.errorHandler().
        lifecycleScope.launch(Dispatchers.Default + AppCoroutineContext.errorHandler()) {
            AppConfigManager.checkAgentInfo()
        }

        // Login data is cleared on each launch, before any flow is collected.
        UserDataManager.clear()
        UserDataManager.setLoginData(null)

        // Collectors are registered in this order: the event flow, then the config flow, which
        // starts loading, then hostState.
        openWebPage()

        observeLaunchState()

        checkAppUpdate()
    }

    override fun onDestroy() {
        super.onDestroy()
        updateDialog?.dismiss()
    }

    /**
     * 載入本地 splash 背景圖
     */
    private fun loadSplashBackground() {
        // Any exception while finding or setting the image is discarded, so a missing resource
        // does not stop the launch.
        runCatching {
            binding.b.setImageResource(ResourceUtils.getResourceId(this, "mipmap", "splash_bg"))
        }
    }

    /**
     * 檢查 App 版本更新
     */
    private fun checkAppUpdate() {
        // hostState is filled after observeLaunchState's Success branch calls
        // launchViewModel.checkAppUpdate. An Error and a null payload both end in
        // onAppUpdateCheckFailed, which still continues to the main screen. Other states are
        // ignored.
        CoroutineLauncher.launchCollect(launchViewModel.hostState, this) {
            when (it) {
                is RepoApiResult.Error -> { onAppUpdateCheckFailed() }
                is RepoApiResult.Success -> {
                    val output = it.data ?: run {
                        onAppUpdateCheckFailed()
                        return@launchCollect
                    }
                    // Saved before the version comparison, so it is stored whatever the outcome.
                    AppConfigManager.setAppUpdate(output)

                    // When package info is unavailable, versionCode falls back to 0 and
                    // versionName to a default; shouldShowUpdate compares both with the server
                    // output.
                    val versionCode = packageManager?.getPackageInfo(
                        packageName, 0
                    )?.versionCode ?: 0

                    val versionName = packageManager?.getPackageInfo(
                        packageName, 0
                    )?.versionName ?: ""

                    val isUpdateRequired = AppUpdateChecker.shouldShowUpdate(
                        output, versionCode, versionName
                    )
                    handleUpdateCheckResult(isUpdateRequired)
                }
                else -> {}
            }
        }
    }

    /**
     * App 版本檢查失敗
     */
    private fun onAppUpdateCheckFailed() {
        Log.e("SplashActivity", "檢查 APP 更新版本 失敗!!!")
        // Records that no update config was received, then continues as if no update were needed,
        // but without the install guide shown on the normal no-update path.
        AppConfigManager.isAppUpdateConfigEmpty = true
        navigateToMain()
    }

    /**
     * 處理版本檢查結果
     */
    private fun handleUpdateCheckResult(isUpdateRequired: Boolean) {
        // No update: show the install guide and leave. Update with a store URL: show the store
        // dialog. Update without one: request permissions and let onStatesForLaunch choose between
        // download and retry.
        if (!isUpdateRequired) {
            InstallPermissionHelper.showInstallGuide(this)
            navigateToMain() // 不需更新，直接進下一步
            return
        }
        val storeURL = AppConfigManager.storeURL
        if (!storeURL.isNullOrBlank()) {
            showStoreDialog()
        } else {
            // The listener must be assigned before stateLoader is invoked, because the result goes
            // to whatever stateListener holds when it arrives.
            stateListener = { onStatesForLaunch(it) }
            stateLoader()
        }
    }

    /**
     * 監聽啟動狀態 取得配置
     */
    private fun observeLaunchState() {
        // Idle adds the loading view and starts syncServerTime. Both host errors show a dialog
        // whose action calls syncServerTime again. Success applies the config and then starts the
        // update check that hostState reports.
        CoroutineLauncher.launchCollect(launchViewModel.configState, this) { result ->
            when (result) {
                SplashViewModel.HostState.Idle -> {
                    addLoadingView()
                    launchViewModel.syncServerTime()
                }

                is SplashViewModel.HostState.LocalHostError -> {
                    val message = getString(StringRes.localHostErrorMessage)
                    showErrorDialogWithListener(message) { launchViewModel.syncServerTime() }
                }

                is SplashViewModel.HostState.RemoteHostError -> {
                    val message = getString(StringRes.remoteHostErrorMessage)
                    showErrorDialogWithListener(message) { launchViewModel.syncServerTime() }
                }

                is SplashViewModel.HostState.Success -> {
                    // applyConfig runs synchronously before checkAppUpdate, so locale and skin are
                    // set before any update dialog from hostState appears.
                    applyConfig(result.config.t)
                    launchViewModel.checkAppUpdate()
                }
                else -> {}
            }
        }
    }

    /**
     * 收到事件時開啟靜態網頁並關閉本頁
     */
    private fun openWebPage() {
        // Every emission, whatever its value, opens the static page under staticResDomain and
        // finishes this activity, leaving the normal launch path.
        CoroutineLauncher.launchCollect(launchViewModel.eventFlow, this) {
            val url = ApiUrl.staticResDomain() + "/wh.html"
            val title = getString(StringRes.webPageTitle)
            JumpUtil.openWebPage(this, url, title)
            finish()
        }
    }

    /**
     * 套用遠端配置的語系與皮膚
     */
    private fun applyConfig(data: ConfigOutput.Data?) {
        val sprMgr = SharedPreferencesManager(this)
        // A stored languageKey wins. Only when none is stored is the global context rewrapped with
        // the locale derived from the server language code.
        val locale = sprMgr.get<String>("languageKey")
        val type = AppConfigManager.findLocaleTypeFromLangCode()
        if (locale.isNullOrEmpty()) {
            val context = LocaleUtils.wrapContextWithLocale(applicationContext, type)
            AppGlobals.instance.setContext(context)
        }
        // The loading text is re-read through a context wrapped with getLocaleType, replacing the
        // text set in addLoadingView.
        val updatedContext = LocaleUtils.wrapContextWithLocale(this, AppConfigManager.getLocaleType(this))
        loadingView.setErrorMessage(updatedContext.getString(StringRes.loadingText))
        // On the default-skin path, the server's defaultSkin name is mapped to a style; if that
        // lookup returns null, changeSkin receives null. Otherwise the locally stored skin style
        // is reapplied.
        if (SystemSettingsManager.isDefaultSkin()) {
            isSkinApplied = true
            val mbSkin = getSkinStyleFromName(data?.defaultSkin)
            onSkinChanged(changeSkin(mbSkin?.name))
        } else {
            onSkinChanged(changeSkin(SystemSettingsManager.getSkinStyle()))
        }
    }

    private fun addLoadingView() {
        // A result of 0 is treated as no anim_loading drawable, which selects LoadingStateView.
        // With the drawable, country theme "ph" picks LoadingView and any other theme picks
        // LoadingView2.
        val hasLoadingAnim = ResourceUtils.getResourceId(this, "drawable", "anim_loading") != 0

        loadingView = when {
            hasLoadingAnim -> when (AppGlobals.instance.countryTheme) {
                "ph" -> LoadingView(this)
                else -> LoadingView2(this)
            }
            else -> LoadingStateView(this)
        }
        // ConstraintSet addresses views by id, so one is generated. The view is added before
        // clone, so the clone includes it.
        loadingView.setId(View.generateViewId())
        loadingView.setErrorMessage(getString(StringRes.loadingText))
        loadingView.setVerticalBias(0.8f)

        binding.c.addView(loadingView)
        val constraintSet = ConstraintSet().apply {
            clone(binding.c)
            // In ConstraintSet, width and height 0 mean match-constraint, so with all four edges
            // linked to the parent the view spans the whole layout.
            constrainWidth(loadingView.id, 0)
            constrainHeight(loadingView.id, 0)
            connect(loadingView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(loadingView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(loadingView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(loadingView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        }
        constraintSet.applyTo(binding.c)
    }

    /**
     * 處理權限狀態結果。
     */
    private fun onStatesForLaunch(states: List<PermissionState>) {
        // One Granted state is enough to start the download, even if others are denied. Otherwise
        // any Denied shows the retry dialog. A list with neither state, including an empty list,
        // shows error "#1" and then the retry dialog.
        val isGranted = states.firstOrNull { it is PermissionState.Granted }
        if (isGranted != null) {
            startApkDownload()
            return
        }
        val isDenied = states.firstOrNull { it is PermissionState.Denied }
        if (isDenied != null) {
            showRetryDialog()
        } else {
            val errorMessage = getString(StringRes.errorFormat, "#1")
            showNegativeDialog(errorMessage) {
                showRetryDialog()
            }
        }
    }

    /**
     * 處理權限狀態結果。
     */
    private fun onStatesForRetry(states: List<PermissionState>) {
        // Same checks as onStatesForLaunch, but a denial opens the download URL, and the neither
        // case reports "#2" before doing so, so this pass does not return to the retry dialog.
        val isGranted = states.firstOrNull { it is PermissionState.Granted }
        if (isGranted != null) {
            startApkDownload()
            return
        }
        val isDenied = states.firstOrNull { it is PermissionState.Denied }
        if (isDenied != null) {
            openAppDownloadUrl()
        } else {
            val errorMessage = getString(StringRes.errorFormat, "#2")
            showNegativeDialog(errorMessage) {
                openAppDownloadUrl()
            }
        }
    }

    /**
     * 依安裝權限檢查結果顯示更新提示對話框，
     * 或啟動 APK 下載服務並導向主畫面。
     */
    private fun startApkDownload() {
        // Without install permission, a separate update dialog asks for it, and this call does not
        // start the download on that path.
        if (!InstallPermissionHelper.hasInstallPermission(this)) {
            updateDialog?.dismiss()
            showUpdateDialog()
        } else {
            // The service is started and the app moves on without waiting for the download.
            startService(Intent(this, DownloadApkService::class.java))
            navigateToMain()
        }
    }

    /**
     * 導向登入或首頁。
     */
    private fun navigateToMain() {
        // Several paths call this: update failure, no update, download start, and remind later.
        // After the first call, finish() sets isFinishing, so later calls return here. Debug mode
        // goes to login, other builds to home.
        if (isFinishing) return
        if (AppGlobals.instance.isDebugMode()) {
            showLogin(this)
        } else {
            openNavPage(
                this,
                NavPage.Main.Home(HomeFirstLevelMenuCategory.Main.HOME(true))
            )
        }
        finish()
    }

    private fun showUpdateDialog() {
        // The confirm button only requests install permission. A cancel listener is attached only
        // when isNewerThanMiniVersion() is false.
        ConfirmDialog(this).apply {
            setupDefault()
            setConfirmListener { onCancelUpdateClick(it) }
            if (!AppUpdateChecker.isNewerThanMiniVersion()) {
                setCancelListener { onRemindLaterClick(this, it) }
            }
        }.also { it.show() }
    }

    private fun showStoreDialog() {
        showDialog { openStoreUrl(it) }
    }

    private fun showRetryDialog() {
        showDialog { onRetryClick(it) }
    }

    private fun showDialog(listener: View.OnClickListener) {
        // The dialog is built once, so the first caller's listener is kept. For example,
        // showRetryDialog after showStoreDialog still confirms with openStoreUrl.
        if (updateDialog == null) {
            updateDialog = ConfirmDialog(this).apply {
                setupNoCancel()
                setConfirmListener(listener)
                if (!AppUpdateChecker.isNewerThanMiniVersion()) {
                    setCancelListener { onDismissUpdateClick(this, it) }
                }
            }
        }
        // Keeps an already visible dialog from being shown again.
        if (updateDialog?.isShowing != true) {
            updateDialog?.show()
        }
    }

    /**
     * 點擊重試按鈕，再次執行權限檢查流程。
     */
    private fun onRetryClick(view: View) {
        // Replacing the listener first sends the next result to onStatesForRetry instead of the
        // launch handler.
        stateListener = { onStatesForRetry(it) }
        stateLoader()
    }

    /**
     * 點擊按鈕開啟 App 商店網址。
     */
    private fun openStoreUrl(view: View) {
        val storeURL = AppConfigManager.storeURL?.let {
            if (it.startsWith("http://") || it.startsWith("https://")) it
            else "https://$it"
        }
        JumpUtil.openUrl(this, storeURL)
    }

    /**
     * 開啟 APK 下載網址。
     */
    private fun openAppDownloadUrl(block: (() -> Unit)? = null) {
        // block runs before the URL is read; both callers shown pass none.
        block?.invoke()
        val isDebug = AppGlobals.instance.isDebugMode()
        // Debug mode uses the backup URL. A null or blank URL shows the matching unavailable
        // message instead of starting a view intent.
        val url = if (isDebug) {
            AppConfigManager.appConfig.mobileAppBackupDownUrl
        } else {
            AppConfigManager.appConfig.mobileAppDownUrl
        }.orEmpty()
        if (url.isBlank()) {
            showErrorDialog(getString(if (isDebug) StringRes.backupDownloadUnavailable else StringRes.downloadUnavailable))
            return
        }
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }


    /**
     * 點擊確認按鈕，請求安裝權限。
     */
    private fun onCancelUpdateClick(view: View) {
        InstallPermissionHelper.requestInstallPermission(this)
    }

    /**
     * 點擊取消按鈕，記錄提示時間、關閉對話框並繼續進入 App 主流程。
     */
    private fun onRemindLaterClick(dialog: ConfirmDialog, view: View) {
        // The time is saved before navigating. navigateToMain finishes the activity, and the
        // dialog is dismissed afterwards.
        AppConfigManager.saveLastShowUpdateTime(System.currentTimeMillis())
        navigateToMain()
        dialog.dismiss()
    }

    /**
     * Same steps as onRemindLaterClick, used as the cancel action of the shared showDialog dialog.
     */
    private fun onDismissUpdateClick(dialog: ConfirmDialog, view: View) {
        AppConfigManager.saveLastShowUpdateTime(System.currentTimeMillis())
        navigateToMain()
        dialog.dismiss()
    }

    private fun loadDeviceInfo() {
        lifecycleScope.launch(
            Dispatchers.Default + AppCoroutineContext.errorHandler()
        ) {
            val brand = Build.BRAND.toString()
            val model = Build.MODEL.toString()
            // The brand is prefixed only when the model does not already contain it. For example,
            // brand "Foo" with model "Foo 5" stays "Foo 5".
            val modelAll = if (model.contains(brand)) model else "$brand $model"
            val os = Build.VERSION.RELEASE.toString()
            val appVersion = packageManager?.getPackageInfo(packageName, 0)?.versionName
            // Produces model and OS on the first line and the app version on the second; a null
            // versionName is printed as "null".
            val deviceInfo = "$modelAll-$os\n$appVersion"
            // The text is built on Default and set on the main dispatcher, because views must be
            // updated on the main thread.
            withContext(Dispatchers.Main) {
                binding.d.text = deviceInfo
            }
        }
    }

    private fun loadFingerprint() {
        lifecycleScope.launch(
            Dispatchers.Default + AppCoroutineContext.errorHandler()
        ) {
            // The string passed to the verify callback goes to saveFingerprint, which logs it and
            // stores it in UserDataManager.mFingerprinter.
            UserDataManager.getFingerPrinter(this@SplashActivity).verify(
                FingerprintHelper.Mode.V_6
            ) {
                saveFingerprint(it)
            }
        }
    }

    private fun saveFingerprint(it: String) {
        Log.d("SplashActivity", "onLogin: fingerprint: $it")
        UserDataManager.mFingerprinter = it
    }
}
