package org.sytavik.wbpalmstar.uex11818.base.ui.normal.login_register.view_model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The login / register pop-up's shared state (activity scoped): the pop-up's button asks the login
 * page to submit, the page reports the login back, and both follow the login mode (account and
 * password, or phone and texted code).
 */
class LoginViewModel : ViewModel() {

    // Each submit carries the captcha token the login goes with ("" before any captcha).
    private val _captchaToken = MutableSharedFlow<String>()
    val captchaTokenFlow: Flow<String> = _captchaToken.asSharedFlow()

    // true: account and password; false: phone and texted code.
    private val _accountMode = MutableStateFlow(true)
    val accountModeFlow: StateFlow<Boolean> = _accountMode.asStateFlow()

    // Each value asks the login page to fill the saved account and password again.
    private val _cachedCredentials = MutableStateFlow(0)
    val cachedCredentialsFlow: StateFlow<Int> = _cachedCredentials.asStateFlow()

    // Each value tells the pop-up a field's content or error changed, so it checks the form again.
    private val _inputChanged = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val inputChangedFlow: Flow<Unit> = _inputChanged.asSharedFlow()

    private val _loginSuccess = MutableSharedFlow<Unit>()
    val loginSuccessFlow: Flow<Unit> = _loginSuccess.asSharedFlow()

    val isAccountMode: Boolean get() = _accountMode.value

    /** The pop-up's button: the login page checks the form and logs in. */
    fun submit(captchaToken: String = "") {
        viewModelScope.launch { _captchaToken.emit(captchaToken) }
    }

    fun validateInput() {
        _inputChanged.tryEmit(Unit)
    }

    /** Records the mode the page shows; the same value emits nothing. */
    fun setAccountMode(accountMode: Boolean) {
        _accountMode.value = accountMode
    }

    /** Switches the login page to the phone and texted code. */
    fun requestValidPhone() {
        _accountMode.value = false
    }

    fun reloadCredentials() {
        _cachedCredentials.value++
    }

    /** Whether a code was texted to the phone for the phone login. */
    var isOtpSent = false
        private set

    fun setOtpSent(sent: Boolean) {
        isOtpSent = sent
    }

    fun notifyLoginSuccess() {
        viewModelScope.launch { _loginSuccess.emit(Unit) }
    }
}
