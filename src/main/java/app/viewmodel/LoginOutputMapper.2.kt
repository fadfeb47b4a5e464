/*
 * Turns a raw login response into a typed LoginOutput and publishes it on the view model's binding
 * channel. Code, success flag, message and total are copied as they are, while the string t holds
 * JSON that is parsed into LoginOutput.Data. A null output is published as an error carrying an
 * empty ErrorOutput.
 */
package app.viewmodel

import kotlinx.coroutines.CoroutineScope
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.CommonLoginOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.LoginOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import app.coroutine.JsonUtils
import app.core.NavRoutes

class LoginOutputMapper(private val output: CommonLoginOutput?, private val viewModel: AccountViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        if (output != null) {
            val processInputData = LoginOutput().apply {
                code = output.code
                isSuccess = output.isSuccess
                message = output.message
                total = output.total
                // A null or blank t, such as " ", leaves t null instead of being parsed.
                t = output.t?.takeIf { it.isNotBlank() }?.let { jsonString ->
                    JsonUtils.fromJson(jsonString, NavRoutes.moshi, LoginOutput.Data::class.java)
                }
            }
            AccountViewModel.getBindingChannelState(viewModel).emit(RepoApiResult.Success(processInputData))
        } else {
            AccountViewModel.getBindingChannelState(viewModel).emit(RepoApiResult.Error(ErrorOutput()))
        }
    }
}
