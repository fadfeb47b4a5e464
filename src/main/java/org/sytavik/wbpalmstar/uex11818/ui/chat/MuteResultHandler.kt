/*
 * Logs the result of a mute request under the ChatGroupActivity tag, with the payload on success
 * and the message and code on error; any other result is ignored.
 */
package org.sytavik.wbpalmstar.uex11818.ui.chat

import android.util.Log
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult

// 註釋：用於處理禁言 API 回傳的結果，根據成功或失敗分別記錄日誌資訊
fun handleMuteResult(result: RepoApiResult<*>) {
    when (result) {
        is RepoApiResult.Success -> {
            Log.d("ChatGroupActivity", "禁言api回傳成功 response: ${result.data}")
        }

        is RepoApiResult.Error -> {
            Log.d("ChatGroupActivity", "禁言api回傳失敗 error message: ${result.error.msg}, code: ${result.error.code}")
        }

        else -> {}
    }
}
