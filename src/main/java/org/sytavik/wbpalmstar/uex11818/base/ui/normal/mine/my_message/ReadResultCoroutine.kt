/*
 * Logs whether a mark-as-read request worked; the result is only logged and changes no state.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.my_message

import android.util.Log
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserNoticeReadOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult

// 處理設定已讀的結果
internal fun handleReadResult(result: RepoApiResult<UserNoticeReadOutput>) {
    // Any result that is neither Success nor Error is ignored without a log.
    when (result) {
        is RepoApiResult.Success -> {
            val response: UserNoticeReadOutput? = result.data
            // A null response, or one whose success is not true, is logged as a failure.
            if (response?.success == true) {
                Log.i("MyMessageActivity", "設定 此則訊息為已讀 成功!!!")
            } else
                Log.e("MyMessageActivity", "設定 此則訊息為已讀 失敗!!!")
        }

        is RepoApiResult.Error -> Log.e("MyMessageActivity", "設定 此則訊息為已讀 失敗!!!")
        else -> {}
    }
}
