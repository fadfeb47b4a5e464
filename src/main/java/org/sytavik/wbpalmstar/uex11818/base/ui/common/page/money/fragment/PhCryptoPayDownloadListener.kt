/*
 * Turns download results into a path callback: the file's absolute path on success, null on
 * failure.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.fragment

import callback.PathCallback
import download.FileDownloadListener
import java.io.File

internal class PhCryptoPayDownloadListener(
    private val callback: PathCallback?,
) : FileDownloadListener {

    override fun onStart() = Unit

    override fun onSuccess(key: String?, file: File?) {
        // A null file also reports a null path, just as a failure does.
        callback?.onResult(key, file?.absolutePath)
    }

    override fun onFailure(key: String?, throwable: Throwable?) {
        callback?.onResult(key, null)
    }
}
