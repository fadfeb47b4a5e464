/*
 * onCreate builds the views, fills in the last saved account, wires the three buttons and starts
 * two collectors on the user view model. login() checks the fields, saves the account, shows
 * loading and sends the request. Its answer comes back either through loginEventFlow to
 * onLoginSuccess or through loginErrorEventFlow to onLoginFail. Both of these hide the loading
 * indicator. The success path turns its answer into a failure when no token can be read from it.
 */
package org.sytavik.wbpalmstar.uex11818.ui.register

import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.base2.EventBusActivity
import app.core.NavRoutes
import app.coroutine.JsonUtils
import app.coroutine.md5
import app.util.ClickTracker
import app.util.navigateToMain
import app.viewmodel.AppViewModelFactory
import cn.jpush.android.api.JPushInterface
import delegate.ActivityBindingDelegate
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.LoginInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.CommonLoginOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.LoginOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.UserViewModel
import org.sytavik.wbpalmstar.uex11818.databinding.ActivityLoginBinding
import res.R

/**
 * The login screen (NavRoutes.loginActivityClass, skinned by LoginActivity): account and password,
 * the password sent as its MD5. A success keeps the answer's login data with its token and goes
 * back, to the caller when the screen was stacked on it, else to the home page, flagged as a
 * return from login; a refusal shows the server's message. The forgot-password link opens
 * ForgotPasswordActivity.
 */
open class LoginActivity2 : EventBusActivity() {

    /**
     * Inflated from this activity's own layoutInflater. onCreate sets its root as the content
     * view.
     */
    val binding: ActivityLoginBinding by ActivityBindingDelegate {
        ActivityLoginBinding.inflate(it.layoutInflater)
    }

    private val userViewModel: UserViewModel by ActivityBindingDelegate {
        ViewModelProvider(it, AppViewModelFactory.getInstance()).get(UserViewModel::class.java)
    }

    /**
     * Read lazily from the launching intent. A missing extra counts as false, so a success opens
     * the home page.
     */
    private val isStackable by lazy { intent.getBooleanExtra("is_activity_stackable", false) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Fills in the name saved by login() at its last attempt, which is saved even when that
        // attempt failed.
        binding.etAccount.setText(LoginManager.loadLoginName())
        binding.btnBack.setOnClickListener {
            ClickTracker.trackClick(it)
            finish()
        }
        binding.btnLogin.setOnClickListener {
            ClickTracker.trackClick(it)
            login()
        }
        binding.tvForgotPassword.setOnClickListener {
            ClickTracker.trackClick(it)
            startActivity(Intent(this, ForgotPasswordActivity::class.java))
        }
        // The collectors run in lifecycleScope, so they stop when the activity is destroyed.
        observeLogin()
    }

    private fun observeLogin() {
        lifecycleScope.launch {
            userViewModel.loginEventFlow.collect { output -> onLoginSuccess(output as CommonLoginOutput?) }
        }
        lifecycleScope.launch {
            // A result that is not an Error, or an Error without an error, becomes an empty
            // ErrorOutput. onLoginFail then fills that in with the generic failure message.
            userViewModel.loginErrorEventFlow.collect { result ->
                onLoginFail((result as? RepoApiResult.Error<*>)?.error ?: ErrorOutput())
            }
        }
    }

    private fun login() {
        // Both fields are trimmed, so text made only of spaces counts as empty. Spaces around the
        // password are not part of its hash.
        val account = binding.etAccount.text.toString().trim()
        val password = binding.etPassword.text.toString().trim()
        if (account.isEmpty() || password.isEmpty()) {
            showError(ErrorOutput(getString(R.string.login_account_password_required)))
            return
        }
        // Saved before the request is sent, so the next visit fills in this name whatever the
        // outcome.
        LoginManager.saveLoginName(account)
        // Cleared again by onLoginSuccess or onLoginFail.
        mainViewModel.setLoading(true)
        userViewModel.login(
            LoginInput()
                .setAccount(account)
                .setPassword(password.md5())
                .setLoginSrc(2)
                .setDeviceSn(JPushInterface.getRegistrationID(applicationContext))
                .setAppVersion(packageManager?.getPackageInfo(packageName, 0)?.versionName ?: "")
        )
    }

    private fun onLoginSuccess(output: CommonLoginOutput?) {
        mainViewModel.setLoading(false)
        // t carries the login data as JSON text.
        val data = JsonUtils.fromJson(output?.t, NavRoutes.moshi, LoginOutput.Data::class.java)
        // Covers both a null token and JSON in t that does not parse to data, such as a null t.
        // Either case becomes a failure that carries the answer's message.
        if (data?.token.isNullOrBlank()) {
            onLoginFail(ErrorOutput(output?.message))
            return
        }
        // The login data and the token are stored before any navigation, so the page that opens
        // next can read them.
        UserDataManager.setLoginData(data)
        LoginManager.saveToken(data?.token)
        isLoginExtra = true
        // When the screen is stacked, finishing it alone returns to the caller.
        if (!isStackable) {
            navigateToMain(NavPage.Main.Home(), bundleOf("is_login_extra" to true))
        }
        finish()
    }

    private fun onLoginFail(error: ErrorOutput) {
        mainViewModel.setLoading(false)
        // A failure without a message gets the generic login-failed text.
        if (error.msg.isNullOrEmpty()) error.msg = getString(R.string.login_failed_message)
        showError(error)
    }
}
