/*
 * Lets the user submit an email address, shows the server's answer, and hosts a menu fragment in a
 * side drawer. onCreate inflates the binding, wires the buttons, attaches the drawer fragment and
 * starts collecting the view model's result flow before any submit can happen. A valid submit goes
 * to updateWithdrawInfo, and its results come back through observeEmailUpdate. That observer
 * toggles the shared loading flag, saves the email into UserDataManager on success and routes
 * every failure through postErrorToUi. When the config flag is on, the form is prefilled and
 * adjusted by the stored verify status.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.profile_bar

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.base2.RedEnvelopeRainActivity
import app.tallanix.TallaNixFragment
import app.constants.IntConstants
import app.constants.StringRes
import app.binding.ActivitySettingEmailBinding
import delegate.ActivityBindingDelegate
import extension.defaultCommit
import app.coroutine.launchAndCollect as launchObservation
import org.greenrobot.eventbus.EventBus
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.SettingUserInfoInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import app.util.ClickTracker
import app.util.DimensionUtils
import fragment.BindingMode
import fragment.ViewBindingHelper
import app.viewmodel.AccountViewModel
import app.viewmodel.AppViewModelFactory

class SettingEmailActivity : RedEnvelopeRainActivity() {

    /**
     * Built by the delegate from the shared factory through ViewModelProvider, so it is scoped to
     * this activity and survives configuration changes.
     */
    private val userViewModel: AccountViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ActivityBindingDelegate<AccountViewModel>> { factory ->
        ActivityBindingDelegate { ViewModelProvider(this, factory).get(AccountViewModel::class.java) }
    }
    /**
     * Inflated on first access, which is setContentView in onCreate, so every later use sees the
     * attached views.
     */
    private val binding: ActivitySettingEmailBinding by ActivityBindingDelegate {
        ViewBindingHelper.createBinding(this, ActivitySettingEmailBinding::class.java, BindingMode.INFLATE)
    }

    private fun initDrawerFragment() {
        try {
            val container = IntConstants.drawerFragmentContainer
            val tag = TallaNixFragment::class.java.simpleName
            val fragmentManager = supportFragmentManager
            // Looks up the fragment by its class-name tag first, so a recreated activity shows the
            // existing instance instead of adding a second copy.
            val existing = fragmentManager.findFragmentByTag(tag) as? TallaNixFragment
            val fragment: TallaNixFragment
            if (existing != null) {
                fragment = existing
                fragmentManager.defaultCommit(fragment, tag, false, null) { show(fragment) }
            } else {
                fragment = TallaNixFragment.newInstance()
                fragmentManager.defaultCommit(fragment, tag, false, null) { add(container, fragment, tag) }
            }
            // Set on both the reused and the new fragment, so either one closes the drawer.
            fragment.setLeftClickListener { closeDrawerOnClick() }
            binding.drawerPanel.layoutParams.width = DimensionUtils.getDesignHeight()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupClickListeners() {
        binding.btnBack.setOnClickListener { onBackClicked() }
        binding.btnMenu.setOnClickListener { onMenuClicked() }
    }

    fun observeEmailUpdate() {
        userViewModel.withdrawInfoFlow.launchObservation(this) { apiResult ->
            when (apiResult) {
                RepoApiResult.Loading -> mainViewModel.setLoading(true)
                is RepoApiResult.Success -> {
                    try {
                        mainViewModel.setLoading(false)
                        // A null body is reported as an empty ErrorOutput, and the labeled return
                        // ends handling of this emission only, not the collection.
                        val data = apiResult.data as BaseResponseData? ?: run {
                            postErrorToUi(ErrorOutput())
                            return@launchObservation
                        }
                        if (data.isSuccess()) {
                            // The saved email is read from the field when the response arrives,
                            // not from the request, so text edited after submitting is what gets
                            // stored.
                            UserDataManager.userInfo.email = binding.etEmail.text.toString()
                            showErrorDialog(
                                this@SettingEmailActivity.getString(StringRes.dialogTitle),
                                getString(StringRes.emailUpdateSuccess)
                            ) {
                                // Finishes the activity only after the user dismisses the success
                                // dialog.
                                finishOnClick()
                            }
                        } else {
                            postErrorToUi(data.errorOutput)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        postErrorToUi(ErrorOutput(e.message))
                    }
                }
                is RepoApiResult.Error -> {
                    mainViewModel.setLoading(false)
                    postErrorToUi(apiResult.error)
                }
                else -> mainViewModel.setLoading(false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupClickListeners()
        initDrawerFragment()
        observeEmailUpdate()

        binding.btnSubmit.setOnClickListener { view ->
            ClickTracker.track(view)
            val email: String = binding.etEmail.text.toString()
            // A request is sent only when xo.a_2.a().k accepts the text. Otherwise, blank text
            // gets the empty-email message and any other rejected text gets the invalid-email
            // message.
            if (xo.a_2.a().k(email)) {
                val httpParam = SettingUserInfoInput()
                httpParam.email = email
                userViewModel.updateWithdrawInfo(httpParam)
            } else if (email.isBlank()) {
                showErrorDialog(
                    this@SettingEmailActivity.getString(StringRes.dialogTitle),
                    getString(StringRes.emailEmpty)
                )
            } else {
                showErrorDialog(
                    this@SettingEmailActivity.getString(StringRes.dialogTitle),
                    getString(StringRes.emailInvalid)
                )
            }
        }

        // 檢查是否開啟完善資訊功能
        if (AppConfigManager.isUserInfoVerifyOpen) {
            // Prefills the stored email, which the status branches below may disable or clear.
            binding.etEmail.setText(UserDataManager.userInfo.email)

            val authStatus = UserDataManager.userInfo.emailVerifyStatus
            when (authStatus) {
                "3" -> {
                    // Status "3" keeps the prefilled email editable and shows the hint with a
                    // bullet prefix.
                    binding.tvVerifyHint.visibility = View.VISIBLE
                    binding.tvVerifyHint.text = "• ${getString(StringRes.emailVerifyHint)}"
                }
                "1" -> {
                    // Status "1" locks the form by disabling the field and the button and dimming
                    // the button to half opacity.
                    binding.etEmail.isEnabled = false
                    binding.btnSubmit.isEnabled = false
                    binding.btnSubmit.alpha = 0.5F
                }
                "0" -> {
                    // Status "0" clears the prefilled text, and any status not listed leaves it in
                    // place.
                    binding.etEmail.setText(null)
                }
            }
        }
    }

    // Hides the loading state and shows the error on the main thread
    private fun postErrorToUi(output: ErrorOutput?) {
        // The work runs through postToMainThread so the loading flag and error UI are changed from
        // the main thread. A null output falls back to an empty ErrorOutput.
        postToMainThread {
            mainViewModel.setLoading(false)
            handleError(output ?: ErrorOutput(), true)
        }
    }

    private fun closeDrawerOnClick() {
        binding.drawerLayout.closeDrawers()
    }

    private fun onMenuClicked() {
        hideKeyboard(this)
        // The button toggles the drawer. Before opening, it posts a GameMenuRefreshEvent so any
        // EventBus subscribers can refresh the menu first.
        if (binding.drawerLayout.isDrawerOpen(binding.drawerPanel)) binding.drawerLayout.closeDrawers()
        else {
            EventBus.getDefault().post(GameMenuRefreshEvent())
            binding.drawerLayout.openDrawer(binding.drawerPanel)
        }
    }

    private fun onBackClicked() = onBackPressed()

    private fun finishOnClick() = finish()

    /**
     * Empty, and nothing in this class uses it.
     */
    companion object
}
