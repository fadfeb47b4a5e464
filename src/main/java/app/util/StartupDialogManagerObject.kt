package app.util

import android.app.Dialog
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.Job
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory

/** The startup dialog chain's state and entry points (StartupDialogManager.kt) under the names its callers use. */
object StartupDialogManager {
    var currentDialog: Dialog?
        @JvmName("currentDialogValue") get() = app.util.currentDialog
        @JvmName("currentDialogSet") set(value) { app.util.currentDialog = value }

    fun getCurrentDialog(): Dialog? = app.util.currentDialog
    fun setCurrentDialog(dialog: Dialog?) { app.util.currentDialog = dialog }
    fun getPendingJob(): Job? = pendingJob
    fun setPendingJob(job: Job?) { pendingJob = job }
    fun setLastLoginTime(time: Long?) { lastLoginTime = time }
    fun setDepositHintPending(pending: Boolean) { depositHintPending = pending }
    fun setLoginRegisterPending(pending: Boolean) { loginRegisterPending = pending }
    fun setRoulettePending(pending: Boolean) { roulettePending = pending }
    fun setLoginPushPending(pending: Boolean) { loginPushPending = pending }
    /** The mission popup is shown again by the next chain. */
    fun setPendingSync(pending: Boolean) { missionPopupPending = pending }

    /** Starts the chain (unless one is showing). */
    fun showStartupDialogs(activity: FragmentActivity) = activity.showStartupDialogs()
    fun show(activity: FragmentActivity) = activity.showStartupDialogs()

    fun onCategorySelected(category: HomeFirstLevelMenuCategory?) = onHomeCategorySelected(category)
}
