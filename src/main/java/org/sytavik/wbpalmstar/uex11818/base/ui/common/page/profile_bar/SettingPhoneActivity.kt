/*
 * Shows a screen where the user enters a phone number and submits it, with a side drawer that
 * hosts a menu fragment. onCreate sets the content view and the status bar, wires the buttons and
 * the drawer fragment, and starts collecting userViewModel.withdrawInfoFlow before it sizes any
 * views. View sizes are computed in code from dp values times DensityUtils.getDensity(). The
 * submit button validates the trimmed input and passes a SettingUserInfoInput to
 * updateWithdrawInfo. Results arriving on withdrawInfoFlow toggle mainViewModel's loading state,
 * show errors, or set RESULT_OK and finish after a dialog.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.profile_bar

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.util.TypedValue
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider

import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.UserViewModel

import kotlin.math.roundToInt

import app.base2.RedEnvelopeRainActivity

import app.constants.IntConstants
import app.constants.StringRes

import app.tallanix.TallaNixFragment

import app.chat.DensityUtils

import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.SettingUserInfoInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult

import util.StatusBarUtils as ScreenUtils
import app.coroutine.collectIn
import app.coroutine.defaultCommit
import app.coroutine.load
import app.coroutine.setLayoutHeight
import app.coroutine.setMargins
import app.coroutine.setSize

import px.ActivityPropertyDelegate

import fragment.BindingMode
import fragment.ViewBindingHelper

import org.greenrobot.eventbus.EventBus

import app.binding.ActivitySettingPhonelBinding

import androidx.core.view.WindowInsetsControllerCompat

import app.util.ClickTracker
import app.util.DimensionUtils
import app.util.InputValidator

import app.core.AppGlobals

class SettingPhoneActivity : RedEnvelopeRainActivity() {

    /**
     * The delegate's lambda gets the model from a ViewModelProvider bound to this activity with
     * the shared AppViewModelFactory, so the model's lifetime is tied to this activity rather than
     * to any single access.
     */
    private val userViewModel: UserViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ActivityPropertyDelegate<SettingPhoneActivity, UserViewModel>> { factory ->
        ActivityPropertyDelegate { _ -> ViewModelProvider(this, factory).get(UserViewModel::class.java) }
    }
    /**
     * Inflated through ViewBindingHelper in INFLATE mode; onCreate hands binding.root to
     * setContentView, so every later view access goes through this same instance.
     */
    val binding: ActivitySettingPhonelBinding by ActivityPropertyDelegate { _ ->
        ViewBindingHelper.createBinding(this, ActivitySettingPhonelBinding::class.java, BindingMode.INFLATE)
    }

    /**
     * Shows the drawer fragment if the fragment manager already holds one under the tag, and adds
     * a new one to the container otherwise. On both paths it attaches the close-drawer listener
     * and sets the panel width. Any exception is only printed, so the activity keeps running even
     * if the drawer has no content.
     */
    private fun setupContentFragment() {
        try {
            val containerId = IntConstants.menuContainer
            // The lookup tag and the tag used in add are both the class's simple name, so a
            // fragment added earlier is found here and not added twice.
            val tag = TallaNixFragment::class.java.simpleName
            val fm = supportFragmentManager
            var fragment = fm.findFragmentByTag(tag) as? TallaNixFragment
            if(fragment != null) {
                val existFragment = fragment
                defaultCommit(fm, existFragment, tag, false, null) {
                    show(existFragment)
                }
            } else {
                val newFragment = TallaNixFragment.newInstance()
                defaultCommit(fm, newFragment, tag, false, null) {
                    add(containerId, newFragment, tag)
                }
                fragment = newFragment
            }
            // Set on both paths, so a fragment found by tag also closes this activity's drawer
            // rather than keeping a stale listener.
            fragment.setLeftClickListener { _ ->
                binding.drawer.closeDrawers()
            }
            binding.menuPanel.layoutParams.width = DimensionUtils.getDesignHeight()
        } catch(e: Exception) {
            e.printStackTrace()
        }
    }

    private fun bindClickListeners() {
        binding.backButton.setOnClickListener { onBackPressed() }

        // Hides the keyboard before toggling the drawer. GameMenuRefreshEvent is posted only when
        // the drawer opens, never when it closes.
        binding.menuButton.setOnClickListener {
            hideKeyboard(this)
            if (binding.drawer.isDrawerOpen(binding.menuPanel)) {
                binding.drawer.closeDrawers()
            } else {
                EventBus.getDefault().post(GameMenuRefreshEvent())
                binding.drawer.openDrawer(binding.menuPanel)
            }
        }
    }

    /**
     * Lifetime is tied to this activity through collectIn. The helper showErrorOnUi posts to the
     * main thread, clears loading, then shows the error, so each failure path leaves the spinner
     * off.
     */
    private fun observeSubmitResult() {
        userViewModel.withdrawInfoFlow.collectIn(this) { result ->
            fun showErrorOnUi(error: ErrorOutput) {
                postToMainThread {
                    mainViewModel.setLoading(false)
                    showError(error)
                }
            }

            when (result) {
                RepoApiResult.Loading -> {
                    mainViewModel.setLoading(true)
                }

                is RepoApiResult.Success -> {
                    try {
                        mainViewModel.setLoading(false)
                        val successOutput = result.data
                        // If the data is null, a default ErrorOutput is shown instead of a
                        // success.
                        if(successOutput == null) {
                            showErrorOnUi(ErrorOutput())
                        } else {
                            if (successOutput.isSuccess()) {
                                // The result is set before the dialog, so the caller receives
                                // RESULT_OK when finish() later runs from the dialog's callback.
                                setResult(Activity.RESULT_OK)

                                showErrorDialog(
                                    getString(StringRes.dialogTitle),
                                    getString(StringRes.saveSuccess)
                                ) { finish() }
                            } else {
                                showErrorOnUi(successOutput.errorOutput)
                            }
                        }
                    }catch (e: Exception) {
                        e.printStackTrace()
                        showErrorOnUi(ErrorOutput(e.message))
                    }
                }

                is RepoApiResult.Error -> {
                    mainViewModel.setLoading(false)
                    showErrorOnUi(result.error)
                }

                else -> {
                    mainViewModel.setLoading(false)
                }
            }
        }
    }

    /**
     * Assigning systemUiVisibility replaces every earlier flag with LAYOUT_FULLSCREEN alone, so
     * content draws under the status bar. Dark status-bar icons are requested only for the DAY
     * appearance.
     */
    override fun updateStatusBarSkin() {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // 2. 让状态栏透明
        window.statusBarColor = Color.TRANSPARENT
        // 3. 根据明暗主题设置状态栏文字颜色
        WindowInsetsControllerCompat(window, window.decorView)
            .isAppearanceLightStatusBars = AppGlobals.getAppearanceStyle() == AppearanceStyle.DAY
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        updateStatusBarSkin()

        bindClickListeners()
        setupContentFragment()
        observeSubmitResult()

        // Computed once and reused. At density 2.75, for example, 48dp becomes 132px and 28dp
        // becomes 77px.
        val uiDp48 = dpToPx(48f)
        val uiDp28 = dpToPx(28f)
        val uiDp8 = dpToPx(8f)
        val uiDp16 = dpToPx(16f)
        val uiDp4 = dpToPx(4f)
        val uiDp10 = dpToPx(10f)
        val uiDp6 = dpToPx(6f)
        val uiDp24 = dpToPx(24f)
        val uiDp20 = dpToPx(20f)
        val uiDp52 = dpToPx(52f)
        val uiDp14 = dpToPx(14f)
        val textSize16 = dpToPxFloat(16f)
        val textSize12 = dpToPxFloat(12f)

        val toolbar = binding.toolbar
        // After layout, the toolbar's height is set to the status bar height, filling the strip
        // that the fullscreen layout flag exposes.
        toolbar.doOnLayout {
            toolbar.setSize(height = ScreenUtils.getStatusBarHeight(this))
        }
        binding.titleBar.setLayoutHeight(uiDp48)
        binding.backButton.setSize(uiDp28, uiDp28)
        binding.backButton.setMargins(left = uiDp8)
        binding.menuButton.setSize(uiDp28, uiDp28)
        binding.menuButton.setMargins(right = uiDp8)
        DensityUtils.applyFontWeight(binding.titleText, 510)
        binding.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize16)
        binding.phoneIcon.setSize(uiDp20, uiDp20)
        binding.phoneIcon.setMargins(left = uiDp16)
        binding.phoneLabel.setMargins(left = uiDp4)
        DensityUtils.applyFontWeight(binding.phoneLabel, 500)
        binding.phoneLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize16)

        binding.inputContainer.setSize(height = uiDp52)
        // The clamp in dpToPx skips negative values, so this stays a true negative margin, for
        // example -22px at density 2.75.
        binding.inputContainer.setMargins(left = dpToPx(-8f))
        binding.inputContainer.setPadding(0, uiDp10, 0, uiDp6)
        (binding.inputContainer.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            it.goneStartMargin = uiDp16
        }

        // The country row is visible only for the "vi" theme. The flag image name is built from
        // the theme, giving "icon_flag_vi" in that case.
        binding.groupCountry.isVisible = AppGlobals.getCountryTheme() == "vi"
        binding.countryFlag.setSize(uiDp24, uiDp16)
        binding.countryFlag.setMargins(uiDp24, uiDp10, 0, uiDp6)
        binding.countryFlag.load(OnlineResourceManager.staticLoginRegister("icon_flag_${AppGlobals.getCountryTheme()}"))
        binding.countryCode.setMargins(left = uiDp6)
        DensityUtils.applyFontWeight(binding.countryCode, 500)
        binding.countryCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize12)
        binding.countryCode.text = InputValidator.getCountryCode()
        // Uses the Double overload, so at density 1.5 the 0.6dp width (0.9px) is raised to 1px
        // instead of rounding to zero.
        binding.countryDivider.setSize(dpToPx(0.6), uiDp14)
        binding.countryDivider.setMargins(left = uiDp6)
        DensityUtils.applyFontWeight(binding.phoneInput, 400)
        binding.phoneInput.setMargins(top = uiDp10, right = uiDp16, bottom = uiDp6)
        (binding.phoneInput.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            it.goneStartMargin = uiDp16
        }
        binding.phoneInput.setPadding(uiDp6, 0, uiDp6, 0)
        binding.phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize12)
        binding.phoneInput.setHint(if(AppGlobals.getCountryTheme() == "vi") StringRes.phoneHintVi else StringRes.phoneHint)
        // The length filter caps typing at InputValidator.getPhoneMaxLength() characters, so
        // longer input never reaches the submit checks.
        binding.phoneInput.filters = arrayOf(InputFilter.LengthFilter(InputValidator.getPhoneMaxLength()))
        binding.hintIcon.setSize(uiDp4, uiDp4)
        binding.hintIcon.setMargins(left = uiDp4)
        DensityUtils.applyFontWeight(binding.hintText, 400)
        binding.hintText.setMargins(left = uiDp6)
        binding.hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize12)
        binding.phoneUnderline.setSize(height = dpToPx(0.8))
        binding.phoneUnderline.setMargins(top = uiDp10)

        binding.tvVerifyHint.setMargins(top = uiDp8)
        binding.tvVerifyHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize12)
        binding.tvVerifyHint.text = "• ${getString(StringRes.verifyHint)}"
        val uiDp40 = dpToPx(40f)
        binding.submitButton.setSize(height = uiDp40)
        binding.submitButton.setMargins(uiDp20, uiDp16, uiDp20, uiDp16)
        DensityUtils.applyFontWeight(binding.submitButton, 500)
        binding.submitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize16)

        // The checks run in order: blank, then a leading zero under the "vi" theme, then
        // InputValidator. The first failing check shows a dialog and returns. Only input that
        // passes all three is sent, with phone as the only field set on the request.
        binding.submitButton.setOnClickListener { view ->
            ClickTracker.track(view)
            val phone = binding.phoneInput.text.toString().trim()
            if(phone.isBlank()) {
                showErrorDialog(getString(StringRes.dialogTitle) , getString(StringRes.phoneEmpty), null)
                return@setOnClickListener
            }
            // Runs on the trimmed text, so " 0123" is caught by this check. The blank check above
            // ensures later checks never see an empty string.
            if(phone.startsWith("0") && AppGlobals.getCountryTheme() == "vi") {
                showErrorDialog(getString(StringRes.dialogTitle) , getString(StringRes.phoneLeadingZero), null)
                return@setOnClickListener
            }

            // A null return means the number passed. Otherwise the returned string is shown as the
            // dialog message as-is.
            val phoneError = InputValidator.getPhoneError(phone, StringRes.phoneInvalid)
            if (phoneError != null) {
                showErrorDialog(getString(StringRes.dialogTitle), phoneError, null)
                return@setOnClickListener
            }

            val input = SettingUserInfoInput()
            input.phone = phone
            userViewModel.updateWithdrawInfo(input)
        }

        // The field is prefilled only while the verify switch is on. Under "vi" it keeps the last
        // nine characters, so "84912345678" becomes "912345678", and a null phone leaves the field
        // empty.
        if(AppConfigManager.isUserInfoVerifyOpen) {
            binding.phoneInput.setText(if (AppGlobals.getCountryTheme() == "vi") UserDataManager.getUserInfo().phone?.takeLast(9) else UserDataManager.getUserInfo().phone)
            // Status "0" clears the prefill again. "1" locks the input and dims submit to half
            // opacity. "3" shows the hint. Any other value leaves the prefilled, editable field as
            // it is.
            when(UserDataManager.getUserInfo().phoneVerifyStatus) {
                "0" ->{
                    binding.phoneInput.setText(null)
                }
                "1" -> {
                    binding.phoneInput.isEnabled = false
                    binding.submitButton.isEnabled = false
                    binding.submitButton.alpha = 0.5f
                }
                "3" -> {
                    binding.tvVerifyHint.isVisible = true
                    binding.tvVerifyHint.text = "• ${getString(StringRes.verifyHint)}"
                }
            }
        }
    }

    // Converts dp to whole pixels; a positive size below one pixel is kept at one pixel.
    private fun dpToPx(dp: Float): Int {
        val px = dp * DensityUtils.getDensity()
        // roundToInt rounds to the nearest integer with halves going up. At density 2.625, 0.2dp
        // (0.525px) is clamped to 1, and zero or negative results pass through unchanged.
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

    /**
     * Same clamp and rounding as the Float version, used for the sub-dp line sizes such as 0.6 and
     * 0.8.
     */
    private fun dpToPx(dp: Double): Int {
        val px = DensityUtils.getDensity() * dp
        return (if (px > 0.0 && px < 1.0) 1.0 else px).roundToInt()
    }

    /**
     * Left unrounded because it feeds setTextSize in COMPLEX_UNIT_PX; at density 3, 16 gives 48f.
     */
    private fun dpToPxFloat(dp: Float): Float = dp * DensityUtils.getDensity()

    companion object

}
