// Stands in for XUpdate's file download listener (com.xuexiang.xupdate.service.OnFileDownloadListener,
// not served): start, progress as a fraction of the total size, the finished file, failure.
package com.xuexiang.xupdate.service

import java.io.File

interface OnFileDownloadListener {
    fun onStart()
    fun onProgress(progress: Float, total: Long)
    fun onCompleted(file: File): Boolean
    fun onError(throwable: Throwable)
}
