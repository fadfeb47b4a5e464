/*
 * Lets the user view and change their date of birth, with a side drawer that holds a
 * TallaNixFragment. onCreate inflates the binding, fills the field and enables or disables
 * controls from the stored user info, wires the clicks, adds the drawer fragment and finally
 * starts collecting the view model's update results. The date picker writes "day/month/year" text
 * into birthdayText. Confirm converts that text with TimeUtil.getServerPostTime and sends it
 * through updateDateOfBirth. The outcome comes back on dateOfBirthFlow, where a success dialog
 * stores the new date and closes the screen.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.profile_bar

import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import app.base2.RedEnvelopeRainActivity

import app.tallanix.TallaNixFragment

import fragment.BindingMode
import fragment.ViewBindingHelper

import databinding.ActivitySettingBirthdayBinding

import delegate.ActivityBindingDelegate

import app.callback.DateSetListener
import app.dialog.AgeDatePickerFragment

import app.coroutine.coroutineErrorHandler
import extensions.defaultCommit
import app.coroutine.launchAndCollectIn

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

import res.R

import app.util.ClickTracker
import app.util.DimensionUtils

import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.UserViewModel

import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil

class SettingBirthDayActivity : RedEnvelopeRainActivity() {

    // The factory is fetched when the activity is constructed; the view model itself is created on first access.
    private val userViewModel: UserViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ActivityBindingDelegate<UserViewModel>> { factory ->
        ActivityBindingDelegate {
            // Scoping the provider to this activity means a recreated activity gets the same
            // UserViewModel instance back.
            ViewModelProvider(this, factory).get(UserViewModel::class.java)
        }
    }

    private val binding: ActivitySettingBirthdayBinding by ActivityBindingDelegate {
        // The binding is inflated on its first access, which is setContentView in onCreate, so
        // every later binding use sees the same views.
        ViewBindingHelper.createBinding(this, ActivitySettingBirthdayBinding::class.java, BindingMode.INFLATE)
    }

    private fun bindDateClicks() {
        binding.confirmButton.setOnClickListener {
            ClickTracker.lock(it)

            // This repeats the lock that refreshVerifyState applies for status "1", so a click on
            // the disabled control still sends nothing.
            if (AppConfigManager.isUserInfoVerifyOpen && UserDataManager.getUserInfo().birthVerifyStatus == "1") return@setOnClickListener

            val birthString = binding.birthdayText.text.toString()
            // The text is blank after the picker is cancelled or after status "0" clears it, and
            // in that case no request is made.
            if (birthString.isBlank()) return@setOnClickListener

            // For example, the text "5/3/1990" is converted by getServerPostTime and sent. The
            // result arrives through observeUpdateResult, not here.
            userViewModel.updateDateOfBirth(TimeUtil.getServerPostTime(birthString))
        }

        binding.selectDateButton.setOnClickListener {
            showDatePicker()
        }
    }

    private fun initFragment() {
        try {
            val container = R.id.drawer_fragment_container
            val tag = TallaNixFragment::class.java.simpleName
            val manager = supportFragmentManager

            // Reusing a fragment found by tag keeps a recreated activity from adding a second
            // TallaNixFragment.
            val existing = manager.findFragmentByTag(tag) as? TallaNixFragment
            val fragment = if (existing != null) {
                // The fragment found by tag is only shown, not added again to the container.
                manager.defaultCommit(existing, tag, false, null) {
                    show(existing)
                }
                existing
            } else {
                TallaNixFragment.newInstance().also { created ->
                    manager.defaultCommit(created, tag, false, null) {
                        add(container, created, tag)
                    }
                }
            }

            // The fragment's left button closes the drawer that contains it.
            fragment.setLeftClickListener {
                binding.drawerLayout.closeDrawers()
            }

            val maxWidth = DimensionUtils.getDesignHeight()
            // Any exception while setting up the drawer is caught and printed, so the screen still
            // opens.
            binding.drawerContent.layoutParams.width = maxWidth
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun bindNavClicks() {
        binding.backButton.setOnClickListener {
            onBackPressed()
        }

        binding.menuButton.setOnClickListener {
            hideKeyboard(this)

            if (binding.drawerLayout.isDrawerOpen(binding.drawerContent)) {
                binding.drawerLayout.closeDrawers()
            } else {
                // The event is posted before the drawer opens, so subscribers can refresh the menu
                // ahead of it becoming visible.
                EventBus.getDefault().post(GameMenuRefreshEvent())
                binding.drawerLayout.openDrawer(binding.drawerContent)
            }
        }
    }

    private fun refreshVerifyState() {
        val emptyStr = "DD/MM/YYYY"
        binding.birthdayText.hint = emptyStr
        binding.tipText.text = "\u2022 " + getString(R.string.birthday_tip)

        // With verification off, the field keeps only its hint and every control stays enabled.
        if (AppConfigManager.isUserInfoVerifyOpen) {
            binding.birthdayText.text = TimeUtil.formatLocaleControl("${UserDataManager.getUserInfo().dateOfBirth}")
            // Any status other than "1", "3" or "0" leaves the formatted stored date editable,
            // with no verification hint.
            when (UserDataManager.getUserInfo().birthVerifyStatus) {
                "1" -> {
                    binding.selectDateButton.isEnabled = false
                    binding.birthdayText.isEnabled = false
                    binding.confirmButton.isEnabled = false
                    binding.confirmButton.alpha = 0.5f
                }

                "3" -> {
                    binding.tvVerifyHint.visibility = View.VISIBLE
                    binding.tvVerifyHint.text = "\u2022 " + getString(R.string.birthday_verify_hint)
                }

                "0" -> {
                    // This clears the date written just above, so the hint shows instead.
                    binding.birthdayText.text = null
                }
            }
        }
    }

    private fun observeUpdateResult() {
        // The collection is tied to this activity's lifecycle through launchAndCollectIn(this).
        userViewModel.dateOfBirthFlow.launchAndCollectIn(this, block = {
            if (it is RepoApiResult.Success<*>) {
                Log.e("SettingBirthDayActivity", "修改生日成功!!!")
                // The date as it was sent, handed back to the profile when the screen closes.
                val birthDay = TimeUtil.getServerPostTime(binding.birthdayText.text.toString())

                showErrorDialog(
                    title = getString(R.string.tips_title),
                    message = getString(R.string.birthday_update_success)
                ) {
                    // The date is assigned only when the dialog's listener fires, and the screen
                    // closes right after.
                    dateOfBirth = birthDay
                    onBackPressed()
                }
            } else if (it is RepoApiResult.Error<*>) {
                Log.e("ChangeNicknameActivity", "修改生日失敗!!!")
                // On failure the server's message is shown and the screen stays open, so the user
                // can retry.
                showErrorDialog(title = getString(R.string.tips_title), message = it.error.msg, listener = null)
            }
        })
    }

    /** 日期选择器 */
    private fun showDatePicker() {
        val newFragment = AgeDatePickerFragment().apply {
            // 设置日期回调
            onDateSet = DateSetListener { view, year, month, day ->
                lifecycleScope.launch(Dispatchers.Main + coroutineErrorHandler()) {
                    // The month from the callback is zero-based. For example, 5 March 1990 arrives
                    // as month 2 and is written as "5/3/1990", with no zero padding.
                    binding.birthdayText.text = "$day/${(month + 1)}/$year"
                }
            }

            // Clearing the text on cancel makes a later confirm a no-op, because of the blank
            // check.
            onCancel = {
                binding.birthdayText.text = ""
            }
        }

        newFragment.show(supportFragmentManager, "DatePickerDialogFragment")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // The field state is set before the listeners are wired, and results are observed last,
        // once the binding and views are ready.
        refreshVerifyState()
        bindDateClicks()
        bindNavClicks()
        initFragment()
        observeUpdateResult()
    }

    companion object
}
