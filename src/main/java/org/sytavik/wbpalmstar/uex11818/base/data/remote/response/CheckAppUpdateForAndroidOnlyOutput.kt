package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

/**
 * The app's update manifest (version-Android.json or the market's config file): the released
 * and the lowest supported version, whether to check them ("1"), the package to install, and the
 * host kept for later update checks and the download.
 */
class CheckAppUpdateForAndroidOnlyOutput {
    var name: String? = null
    var version: String? = null
    var miniVersion: String? = null
    var check: String? = null
    var updateFromFTP: String? = null
    var storeURL: String? = null
    var platformTargetVersionCode: String? = null
    var safeMode: String? = null
    var host: String? = null
    var content: String? = null
    var url: String? = null

    /** "1" when the update is to be checked against the list (and offered). */
    fun isUpdateFromFTP(): String? = updateFromFTP
}
