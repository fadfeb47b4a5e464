/*
 * Starts LoginOutputMapper in the view model's scope, so the caller returns at once and the result
 * arrives later on the binding channel.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.CommonLoginOutput

internal class LoginLaunchAction(
    private val viewModel: AccountViewModel,
    private val output: CommonLoginOutput?
) {
    operator fun invoke() {
        viewModel.viewModelScope.launch {
            val mapper = LoginOutputMapper(output, viewModel)
            mapper()
        }
    }
}
