/*
 * Collects an account name, a password and its confirmation, validates them, and sends them to the
 * account view model's username login along with the phone, invite code, super id and full name
 * read from the launching intent. onCreate builds the binding, header, fields and submit button,
 * then starts collecting thirdLoginFlow. A submit click starts the request, and its result comes
 * back only through that flow. On success the login data and token are stored, binding success is
 * set and the activity finishes. Every failure path clears the loading state and shows the error.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.register

import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import app.base2.EventBusActivity
import cn.jpush.android.api.JPushInterface
import com.bumptech.glide.Glide
import app.binding.ActivityBindingAccountBinding
import delegate.ActivityBindingDelegate
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addParentheses
import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiUrl
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.edittext.CustomRegisterEditText
import app.constants.DrawableRes
import app.constants.StringRes
import ui.showKeyboard
import app.coroutine.collectIn
import app.coroutine.md5
import app.coroutine.setBackgroundDrawableRes
import validation.setupAccountValidator
import validation.setupPasswordConfirmValidator
import validation.setupPasswordValidator
import fragment.BindingMode
import fragment.ViewBindingHelper
import app.viewmodel.AccountViewModel
import app.viewmodel.RechargeViewModel2
import app.viewmodel.AppViewModelFactory as ScopeProvider

/**
 * 綁定帳號
 * - 如果成功 -> 直接登入
 * - 如果失敗 -> 提示錯誤訊息
 */
class BindingAccountActivity : EventBusActivity() {

  /**
   * Both view models come from the shared factory instance, so the ViewModelProvider scope decides
   * whether other screens see the same instances.
   */
  private val userViewModelDelegate =
    ActivityBindingDelegate { ViewModelProvider(
      this,
      factory = ScopeProvider.getInstance()
    )[AccountViewModel::class.java] }

  private val userViewModel by userViewModelDelegate

  private val financeViewModelDelegate =
    ActivityBindingDelegate { ViewModelProvider(
      this,
      factory = ScopeProvider.getInstance()
    )[RechargeViewModel2::class.java] }

  private val financeViewModel by financeViewModelDelegate

  /**
   * activity_binding_account
   */
  private val bindingDelegate = ActivityBindingDelegate {
    // The binding is created by inflation inside the delegate, so it must exist before onCreate
    // calls setContentView(binding.root).
    ViewBindingHelper.createActivityBinding(this, ActivityBindingAccountBinding::class.java, BindingMode.INFLATE)
  }

  val binding by bindingDelegate

  private fun readFullName(activity: BindingAccountActivity): String? {
    return activity.intent.getStringExtra("full_name")
  }

  /**
   * Intent extras are read lazily on first access, so they reflect the intent present at that
   * moment. A missing extra yields null.
   */
  val fullName:String? by lazy {
    readFullName(this)
  }

  private fun readPhone(activity: BindingAccountActivity): String? {
    return activity.intent.getStringExtra("phone")
  }

  private fun readInviteCode(activity: BindingAccountActivity): String? {
    return activity.intent.getStringExtra("invite_code")
  }

  private fun readSuperId(activity: BindingAccountActivity): String? {
    return activity.intent.getStringExtra("super_id")
  }

  /**
   * Routes the flag to the base-class setBindingSuccessReturn. It is called only on a successful
   * response, just before finish().
   */
  private fun setBindingSuccess(activity: BindingAccountActivity, success: Boolean) {
    activity.setBindingSuccessReturn(success)
  }

  /**
   * Each setup call appends its field to validationFields, so this call order is also the order in
   * which isFormValid validates the fields.
   */
  private fun initFields() {
    binding.tvPhone.setText(phone)

    setupIdField()

    setupPasswordField()

    setupPasswordCheckField()
  }

  /**
   * editPwCheck is not cleared here; only the account and password fields lose focus.
   */
  private fun clearFieldFocus() {
    binding.editId.clearFocus()
    binding.editPw.clearFocus()
  }

  private val phone: String? by lazy {
    readPhone(this)
  }

  val inviteCode: String? by lazy {
    readInviteCode(this)
  }

  val superId: String? by lazy {
    readSuperId(this)
  }

  private fun setupIdField() {

    binding.editId.apply {

      setIcon(DrawableRes.icon_account)
      setTitle(getString(StringRes.account))
      setHint(getString(StringRes.account_hint).addParentheses())

      setupAccountValidator(context)

      mListener = editTextCallback
    }

    validationFields.add(binding.editId)
  }

  private fun setupPasswordField() {
    binding.editPw.apply {

      showToggleIcon()

      setIcon(DrawableRes.icon_password)
      setTitle(getString(StringRes.password))
      setHint(getString(StringRes.password_hint))
      setMaxLength(20)

      // The lambda reads idContent only when validation runs, so the password rule sees the
      // account text as it is at submit time.
      setupPasswordValidator(context) { idContent }

      mListener = editTextCallback
    }

    validationFields.add(binding.editPw)
  }

  private fun setupPasswordCheckField() {

    binding.editPwCheck.apply {

      showToggleIcon()

      setIcon(DrawableRes.icon_password)
      setTitle(getString(StringRes.password_confirm))
      setHint(getString(StringRes.password_confirm).addParentheses())
      setMaxLength(20)

      // passwordContent is read when validation runs, so the confirmation is checked against the
      // current password text.
      setupPasswordConfirmValidator(context) { passwordContent }

      mListener = editTextCallback
    }

    validationFields.add(binding.editPwCheck)
  }

  private fun setupHeader() {
    Glide.with(this)
      .load(ApiUrl.getLoginLogoUrl())
      .into(binding.imgLogo)

    binding.btnBack.setOnClickListener(::onBackClick)
  }

  private val idContent: String
    get() = binding.editId.getContent()

  private val passwordContent: String
    get() = binding.editPw.getContent()

  private fun setupSubmit() {
    binding.btnSubmit.setOnClickListener(::onSubmitClick)
  }

  /**
   * Filled only by the three setup methods. Calling initFields twice would add each field again
   * and validate it twice.
   */
  private var validationFields = mutableListOf<CustomRegisterEditText>()

  /**
   * Errors are cleared first so that only messages from this validation pass stay visible. The
   * result is true only when validate() returns false for every field checked.
   */
  private fun isFormValid(): Boolean {

    this.clearFieldErrors()

    // all() 遇到第一個 false 就停止執行
    return validationFields.all { !it.validate() }
  }

  private fun onSubmitClick(view: View) {

    if (isFormValid()) {

      // Account and password are trimmed before sending. The password is then hashed with md5(),
      // so the server never receives the raw text.
      val account = binding.editId.getContent()
        .trim()

      val password = binding.editPw.getContent()
        .trim()

      // The JPush registration id is read at submit time and sent with the login request.
      val jPushRegId = JPushInterface.getRegistrationID(applicationContext)

      // A null phone is sent as an empty string. The other optional extras are passed on as they
      // are, including null.
      userViewModel.loginByUserName(
        account = account,
        password = password.md5(),
        phone = phone ?: "",
        jPushRegId = jPushRegId,
        inviteCode = inviteCode,
        superId = superId,
        fullName = fullName,
        memo = "A0032",
      )
    }
  }

  /**
   * An empty string is used to clear each field's error message.
   */
  private fun clearFieldErrors() {
    binding.editId.setErrorMessage("")
    binding.editPw.setErrorMessage("")
    binding.editPwCheck.setErrorMessage("")
  }

  private fun goBack() {
    onBackPressed()
  }

  private fun onBackClick(view: View) {
    goBack()
  }

  /**
   * Only focus requests do anything here: they open the soft keyboard for the given EditText. All
   * other callbacks are ignored.
   */
  private val editTextCallback = object : CustomRegisterEditText.EditTextCallback {

    override fun onErrorMessage(errorMessage: String) {
    }

    override fun onFocusRequested(edittext: EditText) {
      showKeyboard(edittext)
    }

    override fun onCountdownFinished() {

    }

    override fun onResendRequested(editView: CustomRegisterEditText) {
    }

    override fun onFocusLost(editView: CustomRegisterEditText) {
    }
  }

  /**
   * Drawable names are built from the lowercased style. For example, "Dark" gives
   * "icon_arrow_dark" and "line_dark_gradual".
   */
  private fun applySkin(skinStyle: String) {


    binding.btnBack
      .setBackgroundDrawableRes("icon_arrow_${skinStyle.lowercase()}")

    binding.titleLine
      .setBackgroundDrawableRes("line_${skinStyle.lowercase()}_gradual")
  }

  /**
   * Collection is tied to this activity through collectIn. Loading turns the shared loading
   * indicator on, and each other branch turns it off.
   */
  private fun observeRegisterResult() {
    userViewModel.thirdLoginFlow.collectIn(this) { it ->

        when (it) {
          is RepoApiResult.Loading -> {

            mainViewModel.setLoading(true)
          }

          is RepoApiResult.Success -> {

            try {

              mainViewModel.setLoading(false)

              val output = it.data

              // A Success result with no data is treated as a failure with an empty ErrorOutput.
              if (output == null) {
                showRegisterError(ErrorOutput())
                return@collectIn
              }

              // 判斷狀態
              if (output.isSuccess) {

                Log.d("BindingAccountActivity", "==> 註冊帳號 成功!!! 直接登入")

                // The login data is stored before the token is saved from output.t. A null
                // output.t passes a null token.
                UserDataManager.setLoginData(output.t)

                LoginManager.saveToken(output.t?.token)

                // Finishing right after setting the flag means the caller receives the result as
                // soon as this screen closes.
                setBindingSuccess(this@BindingAccountActivity, true)
                finish()

              }
              else {
                showRegisterError(output.errorOutput)
              }
            }

            catch (e: Exception) {

              // Any exception thrown while handling the success data becomes an ErrorOutput
              // carrying the exception message.
              e.printStackTrace()

              showRegisterError(ErrorOutput().apply {
                msg = e.message
              })
            }
          }

          is RepoApiResult.Error -> {
            showRegisterError(it.error)
          }
        }
    }
  }

  /**
   * Shared by every failure path, so the loading indicator is always cleared before the error is
   * shown.
   */
  private fun showRegisterError(it: ErrorOutput) {

    Log.e("BindingAccountActivity", "==> 註冊帳號 失敗!!! ")

    mainViewModel.setLoading(false)

    showError(it)
  }

  override fun onSkinChanged(skinStyle: String) {
    super.onSkinChanged(skinStyle)

    this@BindingAccountActivity.applySkin(skinStyle)
  }

  /**
   * Touches go to the window's views first. onTouchEvent runs only when no view consumes the
   * event. Unlike Activity's default, onUserInteraction is not called here.
   */
  override fun dispatchTouchEvent(ev: MotionEvent): Boolean {

    if (window.superDispatchTouchEvent(ev)) {
      return true
    }

    // 本Activity所有的View都沒有處理這個事件，由本Activity的 onTouchEvent 來處理
    return onTouchEvent(ev)
  }

  /**
   * Order matters: the content view must be set before the views are configured, and the fields
   * must exist before their focus is cleared. The result flow is collected last, once the submit
   * button is ready.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // activity_binding_account
    setContentView(binding.root)

    // Header
    this@BindingAccountActivity.setupHeader()

    // Fields
    this@BindingAccountActivity.initFields()

    // Submit
    this@BindingAccountActivity.setupSubmit()

    // 清除焦點
    this@BindingAccountActivity.clearFieldFocus()

    // 綁定結果
    this@BindingAccountActivity.observeRegisterResult()
  }

  companion object
}
