/*
 * The screen lets the user type a new nickname, checks it locally and sends it through
 * UserViewModel.updateNickName. The outcome arrives later on nickNameFlow, which
 * observeNicknameUpdate turns into a success or error dialog. A side drawer holds a
 * TallaNixFragment that opens and closes from the menu button and closes from the fragment's left
 * click. onCreate sets the content view before wiring listeners, the drawer fragment and the flow
 * collector.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.profile_bar

import android.os.Bundle
import android.util.Log
import androidx.lifecycle.ViewModelProvider
import app.base2.RedEnvelopeRainActivity
import app.tallanix.TallaNixFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import delegate.ActivityBindingDelegate
import extensions.defaultCommit
import app.coroutine.launchAndCollect
import org.sytavik.wbpalmstar.uex11818.base.databinding.ActivityChangeNicknameBinding
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.UserViewModel
import app.constants.IntConstants
import app.constants.StringRes
import org.greenrobot.eventbus.EventBus
import app.util.DimensionUtils

class ChangeNicknameActivity : RedEnvelopeRainActivity() {

    /**
     * The view model is obtained through ViewModelProvider with the shared AppViewModelFactory,
     * scoped to this activity.
     */
    private val userViewModel: UserViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ActivityBindingDelegate<UserViewModel>> { factory ->
        ActivityBindingDelegate { ViewModelProvider(this, factory).get(UserViewModel::class.java) }
    }
    /**
     * onCreate passes this binding's root to setContentView, so views reached through binding are
     * the ones on screen.
     */
    val binding: ActivityChangeNicknameBinding by ActivityBindingDelegate {
        ViewBindingHelper.createBinding(this, ActivityChangeNicknameBinding::class.java, BindingMode.INFLATE)
    }

    /**
     * Any exception here is only printed, so a failure can leave the drawer without its fragment
     * or close listener while the screen keeps running.
     */
    private fun initFragment() {
        try {
            val fragmentId = IntConstants.tallaNixContainer
            val tag = TallaNixFragment::class.java.simpleName
            val fragmentManager = supportFragmentManager
            // Reuse the fragment already attached under this tag, otherwise add a new one.
            val tallaNixFragment = (fragmentManager.findFragmentByTag(tag) as? TallaNixFragment)
                ?.also { fragment ->
                    fragmentManager.defaultCommit(fragment, tag, false, null) {
                        show(fragment)
                    }
                }
                ?: TallaNixFragment.newInstance().also { fragment ->
                    fragmentManager.defaultCommit(fragment, tag, false, null) {
                        add(fragmentId, fragment, tag)
                    }
                }
            // The listener is set on both the reused and the new fragment, so either one closes
            // this activity's drawer.
            tallaNixFragment.apply {
                setLeftClickListener { onCloseMenuClick() }
            }
            // The width comes from a design height value and is written into the existing layout
            // params.
            binding.drawerContent.layoutParams.width = DimensionUtils.getDesignHeight()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun bindClickListeners() = binding.run {
        backButton.setOnClickListener { onBackClick() }
        menuButton.setOnClickListener { onMenuClick() }
    }

    private fun onCloseMenuClick() {
        binding.drawerLayout.close()
    }

    private fun onBackClick() {
        onBackPressed()
    }

    private fun onMenuClick() {
        hideKeyboard(this)
        if (binding.drawerLayout.isDrawerOpen(binding.drawerContent)) {
            binding.drawerLayout.close()
        } else {
            // The refresh event is posted only when opening, not when closing.
            EventBus.getDefault().post(GameMenuRefreshEvent())
            binding.drawerLayout.openDrawer(binding.drawerContent)
        }
    }

    /**
     * The checks run in order, blank first: "a" and "   " are rejected as blank, and a
     * 51-character name as too long. Only a name passing both reaches updateNickName, and its
     * result is handled by the collector in observeNicknameUpdate, not here.
     */
    private fun onSubmitClick() {
        val nickname = binding.nicknameInput.text.toString()
        if (nickname.isBlank()) {
            showErrorDialog(
                getString(StringRes.dialogTitle),
                getString(StringRes.nicknameInvalid),
                null
            )
        } else if (nickname.isTooLong()) {
            showErrorDialog(
                getString(StringRes.dialogTitle),
                getString(StringRes.nicknameTooLong),
                null
            )
        } else {
            userViewModel.updateNickName(nickname)
        }
    }

    // Shorter than two characters, or made of spaces only.
    fun String.isBlank(): Boolean =
        length < 2 || replace(" ", "").isEmpty()

    /**
     * Lengths 2 to 50 pass both checks; 50 passes, 51 fails.
     */
    fun String.isTooLong(): Boolean = length > 50

    fun observeNicknameUpdate() {
        // The collector is started once from onCreate and bound to this activity by
        // launchAndCollect.
        userViewModel.nickNameFlow.launchAndCollect(this) { result ->
            when (result) {
                is RepoApiResult.Success<*> -> {
                    Log.e("ChangeNicknameActivity", "修改暱稱成功!!!")
                    showErrorDialog(
                        getString(StringRes.dialogTitle),
                        getString(StringRes.nicknameChanged)
                    ) {
                        // Runs only after the dialog button is pressed. The new name is passed on
                        // before closing the screen.
                        nickName2 = binding.nicknameInput.text.toString()
                        onBackPressed()
                    }
                }
                is RepoApiResult.Error<*> -> {
                    Log.e("ChangeNicknameActivity", "修改暱稱失敗!!!")
                    // The error text comes from the result itself, and with no callback the screen
                    // stays open for another try.
                    showErrorDialog(
                        getString(StringRes.dialogTitle),
                        result.error.msg,
                        null
                    )
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        bindClickListeners()
        initFragment()
        observeNicknameUpdate()

        binding.confirmButton.setOnClickListener {
            onSubmitClick()
        }
    }

    /**
     * The companion object is empty.
     */
    companion object
}
