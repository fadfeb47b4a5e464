/*
 * Shows the installed version, asks the launch view model whether a newer build exists, and offers
 * an in-app APK download or an external download link. onCreate hides both download buttons and
 * the progress bar, starts collecting hostState, and then calls checkAppUpdate. The buttons appear
 * only when a Success result shows that the server version is newer. The in-app button has two
 * phases keyed on its label: while it reads the download label it requests permissions and
 * downloads, and after onDownloadComplete relabels it and stores apkFilePath, the same button
 * installs. Two intent extras can hide the back button and block back navigation.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.version_update

import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.base2.RedEnvelopeRainActivity
import app.core.AppGlobals
import databinding.ActivityAppVersionUpdateBinding
import delegate.ActivityBindingDelegate
import download.ApkDownloader
import app.util.ClickTracker
import app.util.JumpUtil
import app.util.ToastUtil
import logging.Logger
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.CheckAppUpdateForAndroidOnlyOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import app.constants.StringRes
import app.coroutine.getPermissions
import app.coroutine.PermissionState
import app.coroutine.ResourceUtils
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.my_message.loadingDialog
import util.collectIn
import app.coroutine.requestActivityPermissions
import fragment.BindingMode
import fragment.ViewBindingHelper
import app.viewmodel.AppViewModelFactory
import app.viewmodel.SplashViewModel as LaunchViewModel

class AppVersionUpdateActivity : RedEnvelopeRainActivity() {
    private val binding: ActivityAppVersionUpdateBinding by ActivityBindingDelegate {
        ViewBindingHelper.create(this, ActivityAppVersionUpdateBinding::class.java, BindingMode.INFLATE)
    }
    /**
     * The view model comes from ViewModelProvider with this activity as owner, so it is scoped to
     * this activity and built through the shared AppViewModelFactory.
     */
    private val launchViewModel: LaunchViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ActivityBindingDelegate<LaunchViewModel>> { factory ->
        ActivityBindingDelegate { ViewModelProvider(this, factory)[LaunchViewModel::class.java] }
    }
    /**
     * Read once from the intent on first access; when true, onBackPressed does nothing and
     * onCreate hides the back button.
     */
    private val isForceUpdateRequired by lazy {
        intent.getBooleanExtra(EXTRA_FORCE_VERSION_UPDATE, false)
    }
    /**
     * Empty until onDownloadComplete stores the downloaded file's path; installApk passes whatever
     * it holds to the installer.
     */
    private var apkFilePath: String = ""
    var swipeEnabled = false
    /**
     * The inherited flag is backed by swipeEnabled, so setting either one changes the other.
     */
    override var isBackToHome: Boolean
        get() = swipeEnabled
        set(value) { swipeEnabled = value }
    /**
     * Set in onCreate from a different extra than isForceUpdateRequired; when true, onKeyDown
     * consumes the back key.
     */
    var isForceUpdate = false

    /**
     * A failure from the installer is caught here and shown as a toast, so a bad path does not
     * crash the screen.
     */
    private fun installApk() {
        try {
            // 下載完成，安裝 APK
            ApkDownloader.installApk(this, apkFilePath)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.showToast(this, getString(StringRes.installFailed))
        }
    }

    override fun onBackPressed() {
        if (isForceUpdateRequired) {
            return
        }

        super.onBackPressed()
    }

    /**
     * Drawable names are built from the style and lowercased, e.g. style "Dark" gives
     * "skin_bar_dark" for the toolbar and "skin_button_capsule_shape_dark" for both download
     * buttons.
     */
    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        ResourceUtils.setBackgroundDrawableRes(
            binding.toolBar,
            "skin_bar_${skinStyle}".lowercase()
        )
        ResourceUtils.setBackgroundDrawableRes(
            binding.btnInternalDownload,
            "skin_button_capsule_shape_${skinStyle}".lowercase()
        )
        ResourceUtils.setBackgroundDrawableRes(
            binding.btnExternalDownload,
            "skin_button_capsule_shape_${skinStyle}".lowercase()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        try {
            isForceUpdate = intent.getBooleanExtra("key_is_force_update", false)
            if (isForceUpdate) {
                binding.btnBack.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Add common actions
        bindClickListeners()

        // Add common actions
        registerIdleLayoutListener()

        // The back button can be hidden by either force extra.
        if (isForceUpdateRequired) {
            hideSkipButton()
        }

        // 檢測版本號同意更新
        checkAppVersion()
        // The collector is registered first, so the Loading and result states that follow this
        // call reach checkAppVersion's handler.
        launchViewModel.checkAppUpdate()
    }

    /**
     * Returning true marks the back key as handled, so a forced update cannot be dismissed with
     * the hardware key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK && isForceUpdate) true else super.onKeyDown(keyCode, event)
    }

    private fun bindClickListeners() {
        // Top back click
        binding.btnBack.setOnClickListener { view: View ->
            onBackClicked(
                view
            )
        }
    }

    /**
     * Both download buttons and the progress bar start hidden and are shown only after a
     * successful version check finds a newer build.
     */
    private fun registerIdleLayoutListener() {
        binding.ivLogo.setImageResource(
            ResourceUtils.getResourceId(
                this,
                "mipmap",
                "home_logo",
            )
        )

        binding.btnInternalDownload.visibility = View.GONE
        binding.btnExternalDownload.visibility = View.GONE
        binding.progressBar.visibility = View.GONE

        binding.btnInternalDownload.setOnClickListener { view: View ->
            onInternalDownloadClicked(
                view
            )
        }
        binding.btnExternalDownload.setOnClickListener { view: View ->
            onExternalDownloadClicked(
                view
            )
        }
    }

    /**
     * The button stays disabled while the download runs, which prevents a second download from
     * starting on a repeated tap.
     */
    private fun startInternalDownload() {
        binding.btnInternalDownload.isEnabled = false
        binding.progressBar.visibility = View.VISIBLE
        ApkDownloader.download(this, callback = object : ApkDownloader.DownloadCallback {
            override fun onProgress(progress: Float, indeterminate: Long) {
                Logger.log("[PreDownload] doInternalDownload onProgress: $progress")

                // Progress is scaled by 100, e.g. 0.5 sets the bar to 50.
                binding.progressBar.progress = (progress * 100).toInt()
            }

            // Relabelling the button to the install label makes onInternalDownloadClicked install
            // instead of downloading on the next tap.
            override fun onDownloadComplete(apkFilePath: String) {
                binding.progressBar.progress = 100
                binding.btnInternalDownload.isEnabled = true
                binding.btnInternalDownload.setText(StringRes.installLabel)
                this@AppVersionUpdateActivity.apkFilePath = apkFilePath
            }

            // The label is left unchanged, so tapping again starts a new permission request and
            // download.
            override fun onError(error: Throwable) {
                binding.btnInternalDownload.isEnabled = true
                binding.progressBar.visibility = View.GONE
                ToastUtil.showToast(this@AppVersionUpdateActivity, getString(StringRes.downloadFailed))
            }
        })
    }

    /**
     * Loading shows the dialog, Success compares versions, and Error falls back to the
     * already-latest state.
     */
    private fun checkAppVersion() {
        launchViewModel.hostState
            .collectIn(this, action = {
                if (it is RepoApiResult.Loading) {
                    loadingDialog().showLoading(true)

                } else if (it is RepoApiResult.Success) {
                    Log.i("AppVersionUpdate", "檢查 更新版本 成功!!!")
                    try {
                        loadingDialog().showLoading(false)
                        // A null payload is treated as a failed check and ends this emission
                        // early.
                        val output: CheckAppUpdateForAndroidOnlyOutput =
                            it.data
                                ?: run {
                                    showUpdateCheckFailed(ErrorOutput())
                                    return@collectIn
                                }
                        // The server version has the form "code_name" and becomes a list of the
                        // code followed by each dotted part of the name, e.g. "12_1.2.3" gives
                        // [12, 1, 2, 3]. A null version gives [0, 0]. A version without "_" or
                        // with a non-numeric part throws and is handled by the catch below.
                        val latestVersionInt10 =
                            mutableListOf<Int>().apply {
                                add(
                                    (output.version?.split("_")?.get(0) ?: "")
                                        .run { if (this.isBlank()) 0 else this.toInt() },
                                )
                                addAll(
                                    (output.version?.split("_")?.get(1) ?: "")
                                        .split(".")
                                        .map {
                                            if (it.isBlank()) 0 else it.toInt()
                                        }
                                        .toList(),
                                )
                            }
                        // The local list follows the same layout: versionCode, then each part of
                        // versionName, e.g. code 11 with name "1.2.3" gives [11, 1, 2, 3].
                        val localVersionInt =
                            mutableListOf<Int>().apply {
                                add(packageManager?.getPackageInfo(packageName, 0)?.versionCode ?: 0)
                                packageManager?.getPackageInfo(packageName, 0)?.versionName?.apply {
                                    val currentVersionArray = split(".")
                                    currentVersionArray.forEach {
                                        add(
                                            if (it.isBlank()) 0 else it.toInt(),
                                        )
                                    }
                                }
                            }
                        var isUpdate = false
                        // The lists are compared element by element, and the first difference
                        // decides. With [12, 1, 2, 3] against [11, 1, 2, 3], the first element
                        // makes isUpdate true. If the lists differ in length, for example because
                        // the names have different numbers of parts, no update is reported.
                        if (latestVersionInt10.size == localVersionInt.size) {
                            for (i in latestVersionInt10.indices) {
                                if (latestVersionInt10[i] > localVersionInt[i]) {
                                    isUpdate = true
                                    break
                                } else if (latestVersionInt10[i] < localVersionInt[i]) {
                                    break
                                }
                            }
                        }
                        binding.tvCurrentVersion.text =
                            "v${packageManager?.getPackageInfo(packageName, 0)?.versionName}"
                        if (isUpdate) {
                            binding.tvUpdateMessage.text =
                                getString(StringRes.newVersionPrefix) + "(v${output.version?.split("_")?.get(1) ?: ""})" + getString(
                                    StringRes.newVersionSuffix,
                                )
                            binding.btnExternalDownload.visibility = View.VISIBLE
                            binding.btnInternalDownload.visibility = View.VISIBLE
                        } else {
                            binding.tvUpdateMessage.text = getString(StringRes.alreadyLatestVersion)
                            binding.btnExternalDownload.visibility = View.GONE
                            binding.btnInternalDownload.visibility = View.GONE
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showUpdateCheckFailed(ErrorOutput(e.message))
                    }
                } else if (it is RepoApiResult.Error) {
                    showUpdateCheckFailed(it.error)
                }
            })
    }

    /**
     * A failed check is shown as already being on the latest version, with both download buttons
     * hidden.
     */
    private fun showUpdateCheckFailed(error: ErrorOutput) {
        Log.e("AppVersionUpdate", "檢查 更新版本 失敗!!!")
        loadingDialog().showLoading(false)
        binding.tvCurrentVersion.text =
            "v${packageManager?.getPackageInfo(packageName, 0)?.versionName}"
        binding.tvUpdateMessage.text = getString(StringRes.alreadyLatestVersion)
        binding.btnExternalDownload.visibility = View.GONE
        binding.btnInternalDownload.visibility = View.GONE
    }

    private fun hideSkipButton() {
        binding.btnBack.visibility = View.GONE
    }

    companion object {
        private const val EXTRA_FORCE_VERSION_UPDATE = "EXTRA_FORCE_VERSION_UPDATE"
    }

    /**
     * The permission request is created as a field when the activity is constructed; calling
     * retryAction launches it, and its results go to handleUpdateState.
     */
    private val retryAction = requestActivityPermissions(getPermissions()) { permissionStates ->
        handleUpdateState(permissionStates)
    }

    private fun handleUpdateState(stateList: List<PermissionState>) {
        // A single Granted entry in the list is enough to start the download.
        val granted = stateList.firstOrNull { it is PermissionState.Granted }
        if (granted == null) {
            // If nothing was granted, a Denied entry gives a toast and any other state gives a
            // dialog with the same message.
            val denied10 = stateList.firstOrNull { it is PermissionState.Denied }
            if (denied10 != null) {
                ToastUtil.showToast(
                    this,
                    getString(StringRes.permissionRequiredMessage, "")
                )
            } else {
                var permission = getString(StringRes.permissionRequiredMessage, "")
                showNegativeDialog(permission) {}
            }
        } else {
            startInternalDownload()
        }
    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    private fun onExternalDownloadClicked(view: View) {
        ClickTracker.trackClick(binding.btnExternalDownload)
        // Debug builds open the backup download address, and other builds open the main one.
        val url =
            if (AppGlobals.isDebugMode) {
                AppConfigManager.appConfig.mobileAppBackupDownUrl
            } else {
                AppConfigManager.appConfig.mobileAppDownUrl
            }
        JumpUtil.openUrl(
            this,
            url,
        )
    }

    private fun onInternalDownloadClicked(view: View) {
        // The label shows which phase the button is in: the download label means the file is not
        // yet downloaded, and any other text, such as the install label set on completion, means
        // install.
        if (binding.btnInternalDownload.text == getString(StringRes.downloadLabel)) {
            retryAction()
            return
        }
        installApk()
    }
}
