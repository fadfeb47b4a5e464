/*
 * Sets the startup deposit hint pending after a successful login result, and leaves it unchanged
 * for other result types.
 */
package app.viewmodel

import app.util.StartupDialogManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.LoginOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult

internal class LoginSuccessCollector {
    suspend operator fun invoke(apiResult: RepoApiResult<*>) {
        if (apiResult is RepoApiResult.Success) {
            // Null data or a false isSuccess sets the hint to false.
            val data = apiResult.data as LoginOutput?
            StartupDialogManager.setDepositHintPending(data?.isSuccess == true)
        }
    }
}
