/*
 * Suspending wrapper that supplies the stored LoginOutput as is, doing no other work.
 */
package app.viewmodel

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.LoginOutput

internal class LoginResultSupplier(private val output: LoginOutput) {
    suspend operator fun invoke(): LoginOutput {
        return output
    }
}
