package app.install

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.Toast
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.update.DownloadApkService

/**
 * The permission to install packages from this app (needed to install a downloaded update from
 * Android 8 on): whether it is granted, the settings page that grants it, and a short guide shown
 * when an update is already downloaded but the permission is still missing.
 */
object InstallPermissionHelper {

    fun hasInstallPermission(activity: Activity): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.O || activity.packageManager.canRequestPackageInstalls()

    fun requestInstallPermission(activity: Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val intent = Intent(
            Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
            Uri.parse("package:" + activity.packageName)
        )
        activity.startActivity(intent)
    }

    fun showInstallGuide(activity: Activity) {
        if (hasInstallPermission(activity)) return
        if (DownloadApkService.apkPathFlow.value.isEmpty()) return
        Toast.makeText(activity, activity.getString(app.R.string.install_permission_guide), Toast.LENGTH_LONG).show()
    }
}
