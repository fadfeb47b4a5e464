/*
 * Collects the account details a user still lacks (real name, fund password, phone, email, QQ,
 * WeChat) before a recharge, withdrawal or global deposit, and sends them through
 * AccountViewModel. The screen opens on a notice layout; btnGoSet, or initView itself for
 * FROM_GLOBAL_DEPOSIT, runs updateFieldVisibility, which shows only fields the app config enables
 * and the stored user info lacks. From then on, layout visibility drives everything:
 * checkAllFields validates only visible fields, the submit methods copy only visible values into
 * SettingUserInfoInput, and the two flow collectors write only those values back to
 * UserDataManager.userInfo. The page value picks the title and which request is sent, and listener
 * receives the loading, error and success events.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.money.set_user_data

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import base.BaseFragment
import app.binding.SetUserDataBinding
import app.chat.DensityUtils
import androidx.core.content.ContextCompat as ContextColors
import app.constants.ColorRes
import app.constants.StringRes
import app.core.AppGlobals
import app.coroutine.collect
import app.coroutine.getColorResource
import app.coroutine.md5
import app.coroutine.setMargin
import app.coroutine.setSize
import app.coroutine.setTextColorRes
import app.delegate.appViewModel
import app.delegate.viewBinding
import app.drawable.StateListBuilder
import app.util.InputGroupValidator
import app.util.InputValidator
import app.viewmodel.AccountViewModel
import app.viewmodel.AppViewModelFactory
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.SettingUserInfoInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.edittext.FrameEditText

class SetUserDataFragment : BaseFragment() {

    /**
     * Picks the title in initView and the request in onSubmitClick: FROM_ADDING_PAGE sends only
     * the name through updateRechargeInfo, while the other two send every visible field through
     * updateWithdrawInfo; FROM_GLOBAL_DEPOSIT also opens the form as soon as the view is built.
     */
    enum class Page {
        FROM_ADDING_PAGE,
        FROM_GETTING_PAGE,
        FROM_GLOBAL_DEPOSIT,
    }

    /**
     * Driven by the two flow collectors: onShowLoading on Loading, onHideLoading on every Success
     * before its data is checked and again inside postError, onSuccess only after userInfo has
     * been updated.
     */
    interface SettingListener {
        fun onShowLoading()
        fun onHideLoading()
        fun onSuccess()
    }

    private val binding by viewBinding<SetUserDataBinding>()
    private val userViewModel by appViewModel<AccountViewModel>(AppViewModelFactory.instance)
    /**
     * Owns the four password boxes; updateFieldVisibility binds it to either the inline editPw
     * group or the full-screen editWithdrawPw group, and applyState, hasEmptyField and joinTexts
     * then act on whichever group was bound.
     */
    private val passwordViewModel by lazy { InputGroupValidator() }
    /**
     * Every call goes through ?. so with no listener the loading and success events are dropped,
     * while postError still calls showErrorOutput.
     */
    var listener: SettingListener? = null
    var page: Page = Page.FROM_ADDING_PAGE

    /**
     * Returns this so it can be chained onto construction; it must run before onViewCreated,
     * because initView reads page there to set the title and decide the auto-open.
     */
    fun setPage(page: Page): SetUserDataFragment {
        this.page = page
        return this
    }

    fun setSettingListener(onSettingListener: SettingListener) {
        listener = onSettingListener
    }

    private fun bindClickListeners() {
        binding.btnSubmit.setOnClickListener {
            onSubmitClick()
        }
        binding.btnGoSet.setOnClickListener {
            onEditClick()
        }

    }

    /**
     * checkAllFields also restyles every field, so a rejected tap shows the errors; when any
     * visible field fails, no request is sent.
     */
    private fun onSubmitClick() {
        if (!checkAllFields()) return

        when (page) {
            Page.FROM_ADDING_PAGE -> saveUserInfo()
            Page.FROM_GETTING_PAGE -> submitWithdraw()
            Page.FROM_GLOBAL_DEPOSIT -> submitWithdraw()
        }

    }

    /**
     * Recomputes the fields from the current userInfo and config on each tap, then swaps the
     * notice for the form.
     */
    private fun onEditClick() {
        updateFieldVisibility()
        binding.lytSetNotice.isVisible = false
        binding.lytSetForm.isVisible = true
    }


    /**
     * The recharge path sends only the full name, and only when lytNameSet is shown; otherwise the
     * SettingUserInfoInput goes out with no field set.
     */
    private fun saveUserInfo() {
        val model = SettingUserInfoInput().apply {
            // Include name if it's being set
            if (binding.lytNameSet.isVisible) {
                // Trim, then collapseSpaces; submitUserInfo stores the name with the same steps,
                // so the local copy matches what was sent.
                fullName = InputValidator.instance.collapseSpaces(binding.editNameSet.text.toString().trim())
            }
        }
        userViewModel.updateRechargeInfo(model)
    }

    /**
     * Each field is added only when its layout is visible; the phone is trimmed but email, QQ and
     * WeChat go as typed, and submitWithdrawInfo stores them the same way.
     */
    private fun submitWithdraw() {
        val model = SettingUserInfoInput().apply {
            // Include name if it's being set
            if (binding.lytNameSet.isVisible) {
                fullName = InputValidator.instance.collapseSpaces(binding.editNameSet.text.toString().trim())
            }
            // Include password if one of the password layouts is shown
            if (binding.lytPwSet.isVisible || binding.clWithdrawPwd.isVisible) {
                // The text joined from the bound password group passes through md5() before being
                // sent, so the request carries the hash, not the typed digits.
                fundPwd = passwordViewModel.joinTexts().md5()
            }
            // Include other fields if they were fillable
            if (binding.lytPhoneNumberSet.isVisible) phone = binding.editPhoneNumberSet.text.toString().trim()
            if (binding.lytEmailSet.isVisible) email = binding.editEmailSet.text.toString()
            if (binding.lytQqSet.isVisible) qq = binding.editQqSet.text.toString()
            if (binding.lytWxSet.isVisible) wechat = binding.editWxSet.text.toString()
        }

        // The answer arrives on withdrawInfoFlow, handled in submitWithdrawInfo.
        userViewModel.updateWithdrawInfo(model)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The viewBinding delegate builds the view, so inflater and container are not used here.
        return binding.root
    }

    /**
     * bindClickListeners must come before initView, whose callOnClick on btnGoSet for
     * FROM_GLOBAL_DEPOSIT needs the listener; the text watchers come after, so the setText in
     * updateFieldVisibility does not yet run checkAllFields.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        initView()
        addTextWatchers()
        submitUserInfo()
        submitWithdrawInfo()

    }

    // dp to px as a rounded Int; a positive value under one pixel becomes one pixel
    private fun Int.density(): Int {
        val px = DensityUtils.getDensity() * this
        // Example: at density 2.75, 36 gives 99.0, so 99 px; at density 0.75, 1 gives 0.75, which
        // is lifted to 1 px; zero and negatives are just rounded.
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

    /**
     * Same rule for fractional dp: 1.2 at density 3.0 gives 3.6, so 4 px; at density 0.75 it gives
     * 0.9, lifted to 1 px.
     */
    private fun Double.density(): Int {
        val px = DensityUtils.getDensity() * this
        return (if (px > 0.0 && px < 1.0) 1.0 else px).roundToInt()
    }

    // dp to px without rounding
    private fun Int.densityPx(): Float = DensityUtils.getDensity() * this

    private fun initView() {
        when (page) {
            Page.FROM_ADDING_PAGE -> binding.tvTitle.text = getString(StringRes.setRechargeInfoTitle)
            Page.FROM_GETTING_PAGE -> binding.tvTitle.text = getString(StringRes.setWithdrawInfoTitle)
            Page.FROM_GLOBAL_DEPOSIT -> binding.tvTitle.text = getString(StringRes.setGlobalDepositInfoTitle)
        }
        // Overrides the page title on any page when fullNameVerifyStatus is "3", showing the
        // realNameVerifyFailed string in red.
        if (UserDataManager.userInfo.fullNameVerifyStatus == "3") {
            binding.tvTitle.text = getString(StringRes.realNameVerifyFailed)
            binding.tvTitle.setTextColor(Color.RED)
        }


        // The name hint depends on countryTheme "cn"; the name field gets the max-length and
        // Chinese filters, and the phone field the Chinese-length filter.
        InputValidator.instance.run {
            binding.editNameSet.run {
                hint = getString(
                    if (AppGlobals.instance.countryTheme.equals("cn")
                    ) StringRes.realNameHintCn
                    else StringRes.realNameHint
                )

                addMaxLengthFilter(this)
                addChineseFilter(this)
            }
            addChineseLengthFilter(binding.editPhoneNumberSet)
        }

        // The form stays hidden behind the notice until onEditClick runs.
        binding.lytSetForm.isVisible = false
        binding.lytSetNotice.isVisible = true
        binding.tvPhoneTip.setTextColor(
            ContextColors.getColor(
                requireContext(), if (AppGlobals.instance.countryTheme.equals("ph")) ColorRes.phoneTipPh
                else ColorRes.phoneTip
            )
        )
        binding.tvPhoneTip.text =
            if (AppGlobals.instance.countryTheme.equals("ph")) getString(StringRes.phoneTipPh)
            else getString(StringRes.phoneTip)

        // Inline password boxes: size and margin are given in dp and converted by density(); each
        // box gets its own newly built background instead of one shared between them.
        binding.editPw1.run {
            setSize(36.density())
            setMargin(6.density())
            background = createWithdrawBackground()
        }
        binding.editPw2.run {
            setSize(36.density())
            setMargin(6.density())
            background = createWithdrawBackground()
        }
        binding.editPw3.run {
            setSize(36.density())
            setMargin(6.density())
            background = createWithdrawBackground()
        }

        binding.editPw4.run {
            setSize(36.density())
            setMargin(6.density())
            background = createWithdrawBackground()
        }

        // The full-screen password panel is fixed at 328 dp tall; its image, title, boxes and tip
        // below are sized the same way, with text sizes set in raw pixels from densityPx().
        binding.clWithdrawPwd.run {
            setSize(height = 328.density())
        }

        binding.ivWithdrawPwd.run {
            setSize(100.density(), 100.density())
            setMargin(top = 36.density())
        }
        binding.tvWithdrawPwdTitle.run {
            setMargin(top = 20.density())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.densityPx())
        }

        binding.editWithdrawPw1.run {
            setSize(48.density(), 60.density())
            setMargin(top = 20.density())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 18.densityPx())
            background = createEditBackground()
        }

        binding.editWithdrawPw2.run {
            setSize(48.density(), 60.density())
            setMargin(12.density())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 18.densityPx())
            background = createEditBackground()
        }
        binding.editWithdrawPw3.run {
            setSize(48.density(), 60.density())
            setMargin(12.density())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 18.densityPx())
            background = createEditBackground()
        }
        binding.editWithdrawPw4.run {
            setSize(48.density(), 60.density())
            setMargin(12.density())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 18.densityPx())
            background = createEditBackground()
        }


        binding.tvWithdrawPwTip.run {
            setMargin(top = 12.density(), bottom = 72.density())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.densityPx())
        }

        // Opens the form at once, so the global deposit flow never stays on the notice.
        if (page == Page.FROM_GLOBAL_DEPOSIT) {
            binding.btnGoSet.callOnClick()
        }
    }


    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)

        // The color resource name is built by appending skinStyle to "skinAccent".
        binding.iconRealName.setTextColorRes("skinAccent" + skinStyle)
    }


    /**
     * Builds four backgrounds for the selected and focused combinations; all share the #F7F7F7
     * fill and 8 dp corners, focused ones get a skin-primary stroke and selected-unfocused a fixed
     * #E44438 one. It calls requireContext, so it only works while the fragment is attached.
     */
    fun createEditBackground(): StateListBuilder {
        return StateListBuilder().apply {
            // 未选中状态（未聚焦）

            addState(
                intArrayOf(
                    -android.R.attr.state_selected,
                    -android.R.attr.state_focused
                ), GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 8.densityPx()
                    setColor(Color.parseColor("#F7F7F7"))
                }
            )

            // 焦点状态
            addState(
                intArrayOf(
                    -android.R.attr.state_selected,
                    android.R.attr.state_focused
                ), GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 8.densityPx()
                    // 1.2 dp at density 2.0 gives 2.4, so a 2 px stroke; when getColorResource
                    // returns null the color falls back to 0, a fully transparent color.
                    setStroke(
                        1.2.density(),
                        getColorResource(requireContext(), addSkinColorSuffix("skinPrimary"))
                            ?: 0
                    )
                    setColor(Color.parseColor("#F7F7F7"))
                }
            )

            // 选中+有焦点
            addState(
                intArrayOf(
                    android.R.attr.state_selected,
                    android.R.attr.state_focused
                ), GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 8.densityPx()
                    setStroke(
                        1.2.density(),
                        getColorResource(requireContext(), addSkinColorSuffix("skinPrimary"))
                            ?: 0
                    )
                    setColor(Color.parseColor("#F7F7F7"))
                }
            )

            // 选中但没有焦点
            addState(
                intArrayOf(
                    android.R.attr.state_selected,
                    -android.R.attr.state_focused
                ), GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 8.densityPx()
                    setStroke(1.density(), Color.parseColor("#E44438"))
                    setColor(Color.parseColor("#F7F7F7"))
                }
            )
        }

    }


    /**
     * Backgrounds for the inline password boxes: outline only with no fill and 6 dp corners; grey
     * #DDDDDD when idle, skin primary when focused, and ColorRes.pwdBoxSelectedStroke when
     * selected without focus.
     */
    fun createWithdrawBackground(): StateListBuilder {
        return StateListBuilder().apply {
            // 1. 默认/未选中+无焦点
            addState(intArrayOf(-android.R.attr.state_selected, -android.R.attr.state_focused),
                GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 6.densityPx()
                    setStroke(1.density(), Color.parseColor("#DDDDDD"))
                })

            // 2. 未选中+有焦点
            addState(intArrayOf(-android.R.attr.state_selected, android.R.attr.state_focused),
                GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 6.densityPx()
                    // A null skin color falls back to 0, so the focused stroke is then
                    // transparent.
                    setStroke(
                        1.density(),
                        getColorResource(requireContext(), addSkinColorSuffix("skinPrimary"))
                            ?: 0
                    )
                })

            // 3. 选中+有焦点
            addState(intArrayOf(android.R.attr.state_selected, android.R.attr.state_focused),
                GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 6.densityPx()
                    setStroke(
                        1.density(),
                        getColorResource(requireContext(), addSkinColorSuffix("skinPrimary"))
                            ?: 0
                    )
                })

            // 4. 选中+无焦点
            addState(intArrayOf(android.R.attr.state_selected, -android.R.attr.state_focused),
                GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 6.densityPx()
                    setStroke(1.density(), requireContext().getColor(ColorRes.pwdBoxSelectedStroke))
                })

        }
    }


    /**
     * One shared watcher on the five text fields, so any edit revalidates the whole form; the
     * password boxes get no watcher here.
     */
    private fun addTextWatchers() {
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                checkAllFields()
            }
        }
        binding.editNameSet.addTextChangedListener(watcher)
        binding.editPhoneNumberSet.addTextChangedListener(watcher)
        binding.editQqSet.addTextChangedListener(watcher)
        binding.editEmailSet.addTextChangedListener(watcher)
        binding.editWxSet.addTextChangedListener(watcher)
    }

    /**
     * Every check runs before the final &&, so each field's style is refreshed even after an
     * earlier one fails; any field whose layout is hidden counts as valid.
     */
    private fun checkAllFields(): Boolean {
        val isWeChatValid =
            if (binding.lytWxSet.isVisible) InputValidator.instance.isValidUsername(binding.editWxSet.text.toString()) else true
        setFieldValid(binding.editWxSet, isWeChatValid)
        val isEmailValid =
            if (binding.lytEmailSet.isVisible) InputValidator.instance.isEmail(binding.editEmailSet.text.toString()) else true
        setFieldValid(binding.editEmailSet, isEmailValid)
        val isQQValid =
            if (binding.lytQqSet.isVisible) InputValidator.instance.hasMinLength(binding.editQqSet.text.toString()) else true
        setFieldValid(binding.editQqSet, isQQValid)
        val isPhoneValid =
            if (binding.lytPhoneNumberSet.isVisible) {
                // The phone is trimmed here just as in submitWithdraw, and a null error means
                // valid.
                InputValidator.instance.getPhoneError(binding.editPhoneNumberSet.text.toString().trim()) == null
            } else true
        setFieldValid(binding.editPhoneNumberSet, isPhoneValid)
        // isNameValid returns an error text or null; it always runs, but its result counts only
        // while lytNameSet is visible.
        val nameError = InputValidator.instance.isNameValid(
            binding.editNameSet.text.toString()
        )
        binding.tvErrorRealName.run {
            isVisible =
                nameError != null && binding.lytNameSet.isVisible
            text = nameError ?: ""
        }
        // Example: a hidden name layout with a non-null error still gives true, because the layout
        // check comes first.
        val isNameValid = !(binding.lytNameSet.isVisible && nameError != null)
        setFieldValid(binding.editNameSet, isNameValid)

        // Password boxes are only checked for being filled; applyState runs first to refresh their
        // look. On FROM_ADDING_PAGE neither group is ever shown, so this is always true there.
        val isPasswordFilled = if (binding.lytPwSet.isVisible || binding.clWithdrawPwd.isVisible) {
            passwordViewModel.run {
                applyState()
                hasEmptyField.not()
            }
        } else {
            true
        }


        return isNameValid && isPhoneValid && isQQValid && isEmailValid && isWeChatValid && isPasswordFilled
    }

    /**
     * Wrapped in runOnUiThread so hiding the loader and showing the error happen on the main
     * thread whatever thread calls it.
     */
    private fun postError(errorOutput: ErrorOutput?) {
        runOnUiThread {
            listener?.onHideLoading()
            showErrorOutput(errorOutput)
        }
    }

    private fun setFieldValid(field: FrameEditText, isValid: Boolean) {
        // How the valid or invalid state is shown is left to FrameEditText.setValid.
        field.setValid(isValid)
    }

    /**
     * Everything is hidden first, so a second tap never keeps fields from an earlier state.
     */
    private fun updateFieldVisibility() {
        // Reset all to gone
        binding.lytNameSet.isVisible = false
        binding.lytPwSet.isVisible = false
        binding.lytPhoneNumberSet.isVisible = false
        binding.lytEmailSet.isVisible = false
        binding.lytQqSet.isVisible = false
        binding.lytWxSet.isVisible = false

        binding.tvNameTip.isVisible = false
        binding.tvPhoneTip.isVisible = false
        binding.tvQqTip.isVisible = false
        binding.tvEmailTip.isVisible = false
        binding.tvWxTip.isVisible = false

        binding.clWithdrawPwd.isVisible = false


        // Applies on every page: the name shows when enableWithdrawFullName is "1" and the stored
        // name is empty or its status is "3"; with status "3" the old name is filled in and the
        // failure text is shown.
        if (AppConfigManager.appConfig.enableWithdrawFullName == "1" && (UserDataManager.userInfo.fullName.isNullOrEmpty() || UserDataManager.userInfo.fullNameVerifyStatus == "3")) {
            binding.lytNameSet.isVisible = true
            binding.tvNameTip.isVisible = true
            if (UserDataManager.userInfo.fullNameVerifyStatus == "3") {
                binding.editNameSet.setText(UserDataManager.userInfo.fullName ?: "")
                binding.tvErrorRealName.isVisible = true
                binding.tvErrorRealName.text = getString(StringRes.realNameVerifyFailed)
            }
        }


        if (page == Page.FROM_GETTING_PAGE || page == Page.FROM_GLOBAL_DEPOSIT) {

            if (AppConfigManager.appConfig.enableWithdrawFullName == "1" && (UserDataManager.userInfo.fullName.isNullOrEmpty() || UserDataManager.userInfo.fullNameVerifyStatus == "3")) {
                binding.lytNameSet.isVisible = true
                binding.tvNameTip.isVisible = true

            }

            // If update_pay_pw is 1, show password fields
            if (UserDataManager.userInfo.updatePayPw == 1) {
                binding.lytPwSet.isVisible = true
            }

            if (AppConfigManager.appConfig.enableWithdrawPhone == "1" && UserDataManager.userInfo.phone.isNullOrEmpty()) {
                binding.lytPhoneNumberSet.isVisible = true
                // The phone tip stays hidden for the "ph" theme, whose tip text and color initView
                // already set.
                binding.tvPhoneTip.isVisible =
                    if (AppGlobals.instance.countryTheme.equals("ph")) false
                    else true
            }

            if (AppConfigManager.appConfig.enableWithdrawQQ == "1" && UserDataManager.userInfo.qq.isNullOrEmpty()) {
                binding.lytQqSet.isVisible = true
                binding.tvQqTip.isVisible = true
            }

            if (AppConfigManager.appConfig.enableWithdrawEmail == "1" && UserDataManager.userInfo.email.isNullOrEmpty()) {
                binding.lytEmailSet.isVisible = true
                binding.tvEmailTip.isVisible = true
            }

            if (AppConfigManager.appConfig.enableWithdrawWechat == "1" && UserDataManager.userInfo.wechat.isNullOrEmpty()) {
                binding.lytWxSet.isVisible = true
                binding.tvWxTip.isVisible = true
            }

            // With other fields to fill, the inline boxes are used; when the password is the only
            // item, the full-screen panel replaces them. Example: updatePayPw 1 with name, phone,
            // QQ, email and WeChat all present shows only clWithdrawPwd.
            if (binding.lytPwSet.isVisible) {
                if (binding.lytNameSet.isVisible || binding.lytPhoneNumberSet.isVisible || binding.lytQqSet.isVisible || binding.lytEmailSet.isVisible || binding.lytWxSet.isVisible) {
                    passwordViewModel.bind(listOf(binding.editPw1, binding.editPw2, binding.editPw3, binding.editPw4), listOf(binding.tvPwTip))
                } else {
                    binding.lytPwSet.isVisible = false
                    binding.clWithdrawPwd.isVisible = true
                    passwordViewModel.bind(listOf(binding.editWithdrawPw1, binding.editWithdrawPw2, binding.editWithdrawPw3, binding.editWithdrawPw4), listOf(binding.tvWithdrawPwTip))
                }
            }
        }
    }

    /**
     * Handles the withdrawal answer: Loading shows the loader, Error and a null Success payload go
     * to postError, and any exception while handling becomes an ErrorOutput with its message.
     */
    private fun submitWithdrawInfo() {
        userViewModel.withdrawInfoFlow.collect(this) { result ->
            if (result == RepoApiResult.Loading) {
                listener?.onShowLoading()
            } else if (result is RepoApiResult.Success) {
                try {
                    listener?.onHideLoading()
                    val data = result.data

                    if (data == null) {
                        postError(ErrorOutput())
                        // Leaves only this emission; the collector keeps receiving later ones.
                        return@collect
                    }

                    // Only on success are the visible values written into userInfo, using the same
                    // trimming and collapsing as the request, so a new updateFieldVisibility call
                    // sees them filled.
                    if (data.isSuccess) {
                        if (binding.lytNameSet.isVisible) {
                            UserDataManager.userInfo.fullName =
                                InputValidator.instance.collapseSpaces(binding.editNameSet.text.toString().trim())
                        }
                        if (binding.lytPwSet.isVisible || binding.clWithdrawPwd.isVisible) {
                            // Resetting updatePayPw to 0 stops the next updateFieldVisibility call
                            // from asking for the password again.
                            UserDataManager.userInfo.updatePayPw = 0
                        }

                        if (binding.lytPhoneNumberSet.isVisible) UserDataManager.userInfo.phone =
                            binding.editPhoneNumberSet.text.toString().trim()
                        if (binding.lytEmailSet.isVisible) UserDataManager.userInfo.email =
                            binding.editEmailSet.text.toString()
                        if (binding.lytQqSet.isVisible) UserDataManager.userInfo.qq = binding.editQqSet.text.toString()
                        if (binding.lytWxSet.isVisible) UserDataManager.userInfo.wechat =
                            binding.editWxSet.text.toString()

                        listener?.onSuccess()
                    } else {
                        postError(data.errorOutput)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    postError(ErrorOutput(e.message))
                }
            } else if (result is RepoApiResult.Error) {
                postError(result.error)
            }

        }
    }

    /**
     * Same flow as submitWithdrawInfo for the recharge request, but on success only the full name
     * is stored locally.
     */
    private fun submitUserInfo() {
        userViewModel.rechargeInfoFlow.collect(this) { result ->
            if (result == RepoApiResult.Loading) {
                listener?.onShowLoading()
            } else if (result is RepoApiResult.Success) {
                try {
                    listener?.onHideLoading()
                    val data = result.data

                    if (data == null) {
                        postError(ErrorOutput())
                        return@collect
                    }

                    if (data.isSuccess) {
                        if (binding.lytNameSet.isVisible) {
                            UserDataManager.userInfo.fullName =
                                InputValidator.instance.collapseSpaces(binding.editNameSet.text.toString().trim())
                        }
                        listener?.onSuccess()
                    } else {
                        postError(data.errorOutput)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    postError(ErrorOutput(e.message))
                }
            } else if (result is RepoApiResult.Error) {
                postError(result.error)
            }
        }

    }

    companion object


}
