/*
 * Turns a raw login response into a LoginOutput and emits it on the view model's binding channel
 * as Success. When the response is null, it emits an empty Error instead.
 */
package app.viewmodel

import app.core.NavRoutes
import app.coroutine.JsonUtils
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.CommonLoginOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.LoginOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult

internal class LoginOutputMapper(
    private val output: CommonLoginOutput?,
    private val viewModel: AccountViewModel
) {
    suspend operator fun invoke() {
        if (output != null) {
            // Fields are copied one by one, and only t needs parsing into LoginOutput.Data.
            val dto = LoginOutput()
            dto.code = output.code
            dto.isSuccess = output.isSuccess
            dto.message = output.message
            dto.total = output.total
            // t carries the login data as JSON; blank or missing gives no data
            val t = output.t
            dto.t = if (t.isNullOrBlank()) null
            else JsonUtils.fromJson(t, NavRoutes.moshi, LoginOutput.Data::class.java)

            viewModel.bindingChannelState.emit(RepoApiResult.Success(dto))
        } else {
            // A null response carries no details, so a default ErrorOutput is sent.
            viewModel.bindingChannelState.emit(RepoApiResult.Error(ErrorOutput()))
        }
    }
}
