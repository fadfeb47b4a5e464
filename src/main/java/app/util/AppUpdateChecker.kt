/*
 * Decides whether to prompt for an app update. It parses the remote version, the remote minimum
 * version and the installed "code_name" into integer lists, compares them, and then requires the
 * remote FTP flag and a 24-hour prompt interval. shouldShowUpdate must run before
 * isNewerThanMiniVersion, because it stores the below-minimum result in object state.
 */
package app.util

import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.CheckAppUpdateForAndroidOnlyOutput

object AppUpdateChecker {

    /**
     * True when the installed version was below the remote minimum at the last successful check; a
     * parse failure leaves the previous value in place.
     */
    private var newerThanMiniVersion = false

    /**
     * 判断是否需要提示更新
     */
    fun shouldShowUpdate(appUpdate: CheckAppUpdateForAndroidOnlyOutput, versionCode: Int, versionName: String): Boolean {
        return try {
            // A null version becomes a string without an underscore, so parseVersion throws and
            // the catch returns false.
            val v = parseVersion(appUpdate.version ?: "")
            val mv = parseVersion(appUpdate.miniVersion ?: "")
            val current = parseVersion("${versionCode}_${versionName}")
            //当前版本是否低于最小支持版本

            newerThanMiniVersion = isVersionGreater(current, mv)
            // Argument order matters here: current is newVer and the remote version is oldVer, so
            // true means the remote one is higher.
            val isNewerVersion = isNewerVersion(current, v,
                appUpdate.check == "1")

            val isNeedCheckList = appUpdate.isUpdateFromFTP() == "1"

            (shouldPromptUpdate(isNeedCheckList, isNewerVersion))
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 两个版本号进行比较，minimum 是否大于 current
     */
    private fun isVersionGreater(current: List<Int>, minimum: List<Int>): Boolean {
        //版本好长度需要相等才可以
        if (current.size != minimum.size) return false
        for (i in minimum.indices) {
            when {
                minimum[i] < current[i] -> return false //小于最小版本 不需要更新
                minimum[i] > current[i] -> return true //大于最版本 需要更新
            }
        }

        return false
    }

    private fun isNewerVersion(newVer: List<Int>, oldVer: List<Int>, check: Boolean): Boolean {
        if (check && oldVer.size == newVer.size) {
            for (i in oldVer.indices) {
                when {
                    oldVer[i] < newVer[i] -> return false
                    oldVer[i] > newVer[i] -> return true
                }
            }
            return false
        }
        // Without the check flag, or with lists of different length, only the leading code is
        // compared; for example, remote 13 against installed 12 gives true.
        return oldVer[0] > newVer[0]
    }

    private fun shouldPromptUpdate(forceUpdate: Boolean, hasUpdate: Boolean): Boolean {
        if (!newerThanMiniVersion && !hasUpdate) {
            return false
        }

        val now = System.currentTimeMillis()
        val lastPrompt = AppConfigManager.loadLastShowUpdateTime()
        // The FTP flag is required in every case. Below minimum prompts at once; otherwise a
        // prompt needs more than 86,400,000 ms since the stored time, which this method reads but
        // never writes.
        return forceUpdate && (newerThanMiniVersion || now - lastPrompt > 24 * 60 * 60 * 1000)
    }

    /**
     * "12_1.2.0" gives [12, 1, 2, 0]. A blank or non-numeric code becomes 0, a blank dotted part
     * becomes 0, and a non-numeric dotted part throws.
     */
    private fun parseVersion(version: String): List<Int> {
        val list = mutableListOf<Int>()
        val version1 = version.split("_")[0]
        val version2 = version.split("_")[1]
        list += if (version1.isBlank()) 0 else version1.toIntOrNull() ?: 0
        list += version2.split(".").map { if (it.isBlank()) 0 else it.toInt() }
        return list
    }

    fun isNewerThanMiniVersion() = newerThanMiniVersion

}
