/*
 * Wraps an existing LoginOutput so that a suspend call returns it unchanged.
 */
package app.viewmodel

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.LoginOutput

class LoginOutputSupplier(private val output: LoginOutput) {
    suspend operator fun invoke(): LoginOutput = output
}
