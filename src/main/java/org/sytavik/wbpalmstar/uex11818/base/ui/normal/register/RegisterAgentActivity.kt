package org.sytavik.wbpalmstar.uex11818.base.ui.normal.register

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import app.base2.RedEnvelopeRainActivity
import app.binding.ActivityRegisterAgentBinding
import app.coroutine.md5
import app.util.navigateToMain
import app.viewmodel.AccountViewModel
import app.viewmodel.AppViewModelFactory
import ext.collectIn
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.RegisterAgentInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.LoginOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult

/**
 * Registering as an agent (NavRoutes.registerAgentActivityClass), opened by the agent rules'
 * Register button and by NavPage.Others.RegisterAgent. The account, password (typed twice), name
 * and phone go to the agent registration (AccountViewModel.registerAgent); a success logs the new
 * agent in and opens the home page, a refusal shows the server's message.
 */
class RegisterAgentActivity : RedEnvelopeRainActivity() {

    private val binding: ActivityRegisterAgentBinding by lazy {
        ViewBindingHelper.createActivityBinding(this, ActivityRegisterAgentBinding::class.java, BindingMode.INFLATE)
    }

    private val accountViewModel: AccountViewModel by lazy {
        ViewModelProvider(this, AppViewModelFactory.getInstance()).get(AccountViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.ivBack.setOnClickListener { finish() }
        binding.btnSubmit.setOnClickListener { submit() }
        accountViewModel.agentEventFlow.collectIn(this) { result -> onRegistered(result) }
    }

    private fun submit() {
        val account = binding.etAccount.text.toString().trim()
        val password = binding.etPassword.text.toString()
        val problem = when {
            account.isEmpty() -> R.string.agent_register_account_empty
            password.isEmpty() -> R.string.agent_register_password_empty
            password != binding.etPasswordAgain.text.toString() -> R.string.agent_register_password_mismatch
            else -> null
        }
        if (problem != null) {
            showError(ErrorOutput(getString(problem)))
            return
        }
        val input = RegisterAgentInput()
        input.bodyParams = hashMapOf(
            "userName" to account,
            "password" to password.md5(),
            "fullName" to binding.etName.text.toString().trim(),
            "phone" to binding.etPhone.text.toString().trim(),
            "loginSrc" to 2,
        )
        accountViewModel.registerAgent(input, "agent")
    }

    private fun onRegistered(result: Any?) {
        when (result) {
            is RepoApiResult.Loading -> mainViewModel.setLoading(true)
            is RepoApiResult.Success<*> -> {
                mainViewModel.setLoading(false)
                val output = result.data as? LoginOutput ?: return
                if (!output.isSuccess()) {
                    showError(output.errorOutput)
                    return
                }
                UserDataManager.setLoginData(output.t)
                LoginManager.saveToken(output.t?.token)
                navigateToMain(this, NavPage.Main.Home(), bundleOf("is_login_extra" to true))
                finish()
            }
            is RepoApiResult.Error<*> -> {
                mainViewModel.setLoading(false)
                showError(result.error)
            }
        }
    }
}
