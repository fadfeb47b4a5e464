/*
 * Handles the repository result of the V2 user profit request. A success with a successful body
 * shows the user's loss as a positive amount. Errors and unsuccessful bodies are logged, and
 * Loading is ignored.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion.activity.relief_fund

import android.util.Log
import app.binding.DranoDorBinding
import logging.Logger
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.DranoDorUserProfitV2
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import util.formatValue

class UserProfitHandler (private val binding: DranoDorBinding) :
    suspend (RepoApiResult<*>) -> Unit {
    override suspend fun invoke(result: RepoApiResult<*>) {
        when (result) {
            is RepoApiResult.Success<*> -> {
                // The cast allows null data. A null body, or one with isSuccess false, is logged
                // with the body's message, which may itself be null.
                val response = (result.data as DranoDorUserProfitV2?)
                if (response != null && response.isSuccess) {
                    response.t?.run {
                        // A null userProfit counts as 0.0. A value of -40.0 shows as 40.0
                        // formatted, and zero or positive shows 0. A null t leaves the text
                        // unchanged.
                        binding.tvUserProfit.text =
                            (if ((userProfit ?: 0.0) < 0.0) ((userProfit ?: 0.0) * -1).toString() else "0").formatValue(
                                roundUp = false,
                            )
                    }
                } else logError(ErrorOutput(msg = response?.message))
            }

            is RepoApiResult.Error<*> -> logError(error = result.error)
            is RepoApiResult.Loading -> {}
        }
    }

    private fun logError(error: ErrorOutput) {
        Logger.error("獲取 新活動V2救援金 當前用戶輸贏 失敗")
        Log.d("BaseActivity", "onError: ${error.msg}")
    }
}
