/*
 * Shows the signed-in user's profile (avatar, nickname, ids, birthday, email, phone, verified
 * phone, full name, Google auth and the hide-info switch) and opens the screens that edit each
 * item. Views are filled from the shared UserDataManager, LoginManager and AppConfigManager
 * singletons: refreshUi redraws the header and config-driven rows, and refreshAccountViews redraws
 * the account rows. Edits come back in three ways: result launchers write returned extras straight
 * into UserDataManager, a server refetch whose success in loadUserInfo triggers
 * refreshAccountViews, and UpdateProfileEvent handled by onEvent. The hide-info switch sends a
 * fund password to the view model, and observeHideInfo applies the answer.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.my_profile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import app.base2.RedEnvelopeRainActivity
import app.tallanix.TallaNixFragment
import app.core.NavRoutes
import app.coroutine.collectIn
import app.coroutine.defaultCommit
import delegate.ActivityBindingDelegate
import app.dialog.AvatarSelectDialog
import app.log.LogUtil
import app.util.ClickTracker
import app.util.DimensionUtils
import app.util.JumpUtil
import app.util.PhotoUtil
import app.util.ToastUtil
import app.util.gone
import app.util.visible
import app.viewmodel.AppViewModelFactory
import app.vip3.LockedDialog
import fragment.BindingMode
import fragment.ViewBindingHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.sytavik.wbpalmstar.uex11818.base.R
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.ChatManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.service.ChatService
import org.sytavik.wbpalmstar.uex11818.base.databinding.ActivityMineProfileBinding
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.UpdateProfileEvent
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.profile_bar.ChangeNicknameActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.profile_bar.SettingBirthDayActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.profile_bar.SettingEmailActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.profile_bar.SettingPhoneActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.googleauth.GoogleAuthActivity
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.UserViewModel

class MineProfileActivity : RedEnvelopeRainActivity() {
    /**
     * onCreate passes binding.root to setContentView, and every other method reads and writes
     * views through this same property.
     */
    private val binding: ActivityMineProfileBinding by ActivityBindingDelegate {
        ViewBindingHelper.create(this, ActivityMineProfileBinding::class.java, BindingMode.INFLATE)
    }
    /**
     * ViewModelProvider keyed to this activity returns one UserViewModel, so fetchUserInfo and
     * checkFundPwd act on the same instance whose userInfoFlow and fundPwdFlow are collected
     * below.
     */
    private val userViewModel: UserViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ActivityBindingDelegate<UserViewModel>> { factory ->
        ActivityBindingDelegate { ViewModelProvider(this, factory).get(UserViewModel::class.java) }
    }
    /**
     * One dialog is created on first use and reused on every hide-info click; observeHideInfo
     * dismisses it only after a successful password check.
     */
    private val passwordDialog: LockedDialog by lazy { LockedDialog() }

    /**
     * Assigned in initAvatarPicker during onCreate; the avatar click reads it, and reading it
     * before that assignment would throw UninitializedPropertyAccessException.
     */
    private lateinit var mAvatarSelectDialog: DialogFragment

    /**
     * Used by the nickname, birthday, phone-verify and binding screens. It is registered as a
     * field initializer because the Activity Result API needs registration before the activity
     * starts. Each of the three extras is checked on its own, so one result can update several
     * rows, and non-OK results are ignored.
     */
    private val profileEditLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                data?.let {
                    val phoneNumberReturn = it.getStringExtra("bindingPhoneNumberReturn")
                    val nickNameResult = it.getStringExtra("nickNameResult")
                    val dateOfBirthResult = it.getStringExtra("dateOfBirthResult")

                    // 處理手機號碼返回
                    if (!phoneNumberReturn.isNullOrEmpty()) {
                        // The phone text and the stored phone are set only while tvPhone shows no
                        // text. The verified-phone status and validPhone below are updated whether
                        // or not that happened.
                        if (phoneNumberReturn.isNotEmpty() && binding.tvPhone.text.isEmpty()) {
                            binding.tvPhone.text = phoneNumberReturn
                            UserDataManager.userInfo = UserDataManager.userInfo.apply {
                                phone = phoneNumberReturn
                            }
                            binding.btnPhone.visibility = View.VISIBLE
                        }
                        binding.tvValidPhoneStatus.apply {
                            text = getString(R.string.personal_phone)
                            setTextColor(ContextCompat.getColor(this@MineProfileActivity, R.color.valid_phone_bound))
                        }
                        UserDataManager.userInfo = UserDataManager.userInfo.apply {
                            validPhone = phoneNumberReturn
                        }
                    }

                    // 處理暱稱返回
                    if (!nickNameResult.isNullOrEmpty()) {
                        // An exception here is printed and skips the rest of the nickname steps;
                        // the birthday block below still runs.
                        try {
                            // A value of 1 marks the nickname as already changed;
                            // goToNicknameSetting refuses to open the editor again once it sees 1.
                            UserDataManager.userInfo.setted = 1
                            UserDataManager.userInfo.nickName = nickNameResult
                            // onEvent reads loginData.nickName, not userInfo, so this must be set
                            // before the NICKNAME event is posted.
                            UserDataManager.loginData.nickName = nickNameResult
                            binding.tvNickname.text = nickNameResult
                            /**
                             * 通知用戶名改變事件
                             */
                            EventBus.getDefault().post(UpdateProfileEvent(UpdateProfileEvent.Type.NICKNAME))

                            // Restart chat service
                            stopService(Intent(this, ChatService::class.java))
                            // Clearing the stored chat config between the stop and the optional
                            // start means the chat service starts again without the config it held
                            // before the rename. If chat auto login is off, the service stays
                            // stopped.
                            ChatManager.chatConfigOutput = null
                            if (AppConfigManager.isChatAutoLoginIsOpen) {
                                startService(Intent(this, ChatService::class.java))
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // 處理生日返回
                    if (!dateOfBirthResult.isNullOrBlank()) {
                        try {
                            // The stored birthday and the shown text are both the formatted
                            // string. With verification off, a non-blank birthday also makes the
                            // birthday row ignore clicks.
                            UserDataManager.userInfo.dateOfBirth = TimeUtil.formatDate(dateOfBirthResult)
                            binding.tvBirthday.text = TimeUtil.formatDate(dateOfBirthResult)
                            binding.ivBirthdayArrow.visibility = View.GONE
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

    /**
     * Only redraws from cached data. refreshUi does not touch the email row; that row is redrawn
     * by refreshAccountViews once the fetch started in onResume returns success.
     */
    private val emailLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                refreshUi()
            }
        }

    /**
     * Asks the server for fresh user info instead of reading extras; the answer arrives through
     * userInfoFlow in loadUserInfo, which then redraws the account rows.
     */
    private val phoneLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                userViewModel.fetchUserInfo()
            }
        }

    /**
     * setContentView runs first so later steps see the inflated views. initAvatarPicker runs
     * before the avatar click can fire. The two flows start collecting here, before onResume's
     * first fetch, so that fetch's result is received. refreshAccountViews draws from cached data
     * until then.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        bindToolbarClicks()
        setupMenuFragment()
        refreshUi()
        initAvatarPicker()
        bindClickListeners()
        loadUserInfo()
        observeHideInfo()
        refreshAccountViews()
    }

    /**
     * Runs on the main thread and is also called directly by refreshUi with ALL. AVATAR reloads
     * the avatar image, NICKNAME copies loginData.nickName, and ALL does both; any exception is
     * printed and dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpdateProfileEvent) {
        Log.i("MineProfileActivity", "==> UpdateProfileEvent")
        try {
            when (event.type) {
                UpdateProfileEvent.Type.AVATAR -> {
                    UserDataManager.loadUserAvatarIcon(binding.ivHeadThumbnail, true)
                }

                UpdateProfileEvent.Type.NICKNAME -> {
                    binding.tvNickname.text = UserDataManager.loginData.nickName
                }

                UpdateProfileEvent.Type.ALL -> {
                    UserDataManager.loadUserAvatarIcon(binding.ivHeadThumbnail, true)
                    binding.tvNickname.text = UserDataManager.loginData.nickName
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every return to this screen, including from any editor, starts a fetch; a successful answer
     * redraws the account rows through loadUserInfo.
     */
    override fun onResume() {
        super.onResume()
        // 界面恢復時刷新用戶資料
        userViewModel.fetchUserInfo()
    }

    /**
     * Redraws from singletons without any network call. A null validPhone leaves the status row as
     * it is; an empty one shows the no-phone tip in the unbound colour, and a non-empty one shows
     * the bound label and colour.
     */
    private fun refreshUi() {
        onEvent(UpdateProfileEvent(UpdateProfileEvent.Type.ALL))
        binding.let {
            it.tvUserName.text = UserDataManager.loginData.userName
            it.tvUserId.text = UserDataManager.loginData.userId.toString()
            val validPhone = UserDataManager.userInfo.validPhone
            if (validPhone != null) {
                if (validPhone.isNotEmpty()) {
                    it.tvValidPhoneStatus.apply {
                        text = getString(R.string.personal_phone)
                        setTextColor(ContextCompat.getColor(this@MineProfileActivity, R.color.valid_phone_bound))
                    }
                } else {
                    it.tvValidPhoneStatus.apply {
                        text = getString(R.string.no_phone_tips)
                        setTextColor(ContextCompat.getColor(this@MineProfileActivity, R.color.valid_phone_unbound))
                    }
                }
            }
            it.tvCurrency.text = AppConfigManager.currency
            // The config value is compared to the string "1"; any other value, including null,
            // hides both the line and the button.
            it.validPhoneLine.isVisible = AppConfigManager.appConfig.enableValidPhone == "1"
            it.btnValidPhone.isVisible = AppConfigManager.appConfig.enableValidPhone == "1"

            // The hide-info row is shown only while the isHideInfo config flag is true.
            if (AppConfigManager.isHideInfo) {
                it.dataUpdateLayout.visible()
            } else {
                it.dataUpdateLayout.gone()
            }

            // These rows are hidden only when both the Facebook and the Google channels are off;
            // no branch shows them again, so otherwise they keep their layout visibility.
            if (!AppConfigManager.isEnableFacebookChannel && !AppConfigManager.isEnableGoogleChannel) {
                it.btnLinkAccount.setVisibility(View.GONE)
                it.linkAccountLine.setVisibility(View.GONE)
            }
        }
    }

    private fun bindToolbarClicks() {
        binding.btnBack.setOnClickListener { onBackPressed() }
        // The keyboard is hidden on every press. GameMenuRefreshEvent is posted only when opening
        // the drawer, before openDrawer, and not when closing it.
        binding.btnMenu.setOnClickListener {
            hideKeyboard(this)
            if (binding.drawerLayout.isDrawerOpen(binding.drawerContent)) {
                binding.drawerLayout.closeDrawers()
            } else {
                EventBus.getDefault().post(GameMenuRefreshEvent())
                binding.drawerLayout.openDrawer(binding.drawerContent)
            }
        }
    }

    /**
     * Looks the menu fragment up by tag so a fragment the FragmentManager already holds is shown
     * again rather than added twice. If none is found, a new one is added to menu_container.
     * Either way its left click closes the drawer. Any exception is printed and the rest of the
     * setup is skipped.
     */
    private fun setupMenuFragment() {
        try {
            val fragmentId = R.id.menu_container
            val tag = TallaNixFragment::class.java.simpleName
            val fm = supportFragmentManager
            val fragment = fm.findFragmentByTag(tag) as? TallaNixFragment
            val targetFragment = fragment ?: TallaNixFragment.newInstance().also {
                fm.defaultCommit(it, tag, false, null) {
                    add(fragmentId, it, tag)
                }
            }

            if (fragment != null) {
                fm.defaultCommit(fragment, tag, false, null) {
                    show(fragment)
                }
            }
            targetFragment.setLeftClickListener {
                binding.drawerLayout.closeDrawers()
            }
            binding.drawerContent.layoutParams.width = DimensionUtils.getDesignHeight()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the three-choice avatar dialog. Camera and album both pass ivHeadThumbnail to
     * PhotoUtil, and their success callbacks do nothing further. Save downloads the current icon
     * and hands it to PhotoUtil for saving.
     */
    private fun initAvatarPicker() {
        mAvatarSelectDialog = AvatarSelectDialog().apply {
            setListener(object : AvatarSelectDialog.AvatarSelectListener {
                override fun onCameraChosen() {
                    PhotoUtil.pickAvatarAlt(this@MineProfileActivity, this@MineProfileActivity, this@MineProfileActivity.binding.ivHeadThumbnail,
                        object : PhotoUtil.PhotoCallback {
                            override fun onSuccess() {
                            }

                            override fun onFailure() {
                                LogUtil.error("Pick photo fail...")
                            }
                        }
                    )
                }

                // Glide loads iconUrl as a Bitmap; once ready, the bitmap and this activity's
                // lifecycleScope go to saveBitmapAsync.
                override fun onSaveChosen() {
                    Glide.with(this@MineProfileActivity)
                        .asBitmap()
                        .load(UserDataManager.loginData.iconUrl)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                PhotoUtil.saveBitmapAsync(this@MineProfileActivity.lifecycleScope, this@MineProfileActivity, resource)
                            }
                        })
                }

                override fun onAlbumChosen() {
                    PhotoUtil.pickAvatar(this@MineProfileActivity, this@MineProfileActivity, this@MineProfileActivity.binding.ivHeadThumbnail,
                        object : PhotoUtil.PhotoCallback {
                            override fun onSuccess() {
                            }

                            override fun onFailure() {
                                LogUtil.error("Open camera fail...")
                            }
                        }
                    )
                }
            })
        }
    }

    /**
     * Each row click is tracked before acting. The birthday, email and phone rows share one rule:
     * with verification on, only status "2" blocks editing; with verification off, any non-blank
     * stored value blocks it.
     */
    private fun bindClickListeners() {
        binding.let { views ->
            views.btnAvatar.setOnClickListener { v ->
                ClickTracker.track(views.btnAvatar)
                mAvatarSelectDialog.show(supportFragmentManager, "javaClass")
            }

            views.btnNickname.setOnClickListener {
                ClickTracker.track(views.btnNickname)
                goToNicknameSetting()
            }

            // 生日設置點擊事件 - 只有當生日為空且未實名認證時才允許點擊修改
            views.btnBirthday.setOnClickListener { v ->
                ClickTracker.track(v)
                val userInfo = UserDataManager.userInfo
                // Example: verification on, birthday set, status "3" passes both checks and the
                // editor opens; verification off with a birthday set returns at the second check.
                if (AppConfigManager.isUserInfoVerifyOpen && userInfo.birthVerifyStatus == "2") {
                    // 生日已通過實名認證，不允許修改
                    return@setOnClickListener
                }
                if (!AppConfigManager.isUserInfoVerifyOpen && !userInfo.dateOfBirth.isNullOrBlank()) {
                    // 生日已設置，不允許修改
                    return@setOnClickListener
                }
                goToBirthdaySetting()
            }
            
            // 郵箱設置點擊事件 - 只有當郵箱未實名認證時才允許點擊修改
            views.btnEmail.setOnClickListener { v ->
                ClickTracker.track(v)
                val userInfo = UserDataManager.userInfo
                // The same two checks as the birthday row. The email editor's result goes through
                // emailLauncher.
                if (AppConfigManager.isUserInfoVerifyOpen && userInfo.emailVerifyStatus == "2") {
                    // 郵箱已通過實名認證，不允許修改
                    return@setOnClickListener
                }
                if (!AppConfigManager.isUserInfoVerifyOpen && !userInfo.email.isNullOrBlank()) {
                    // 郵箱已設置，不允許修改
                    return@setOnClickListener
                }
                val intent = Intent(this, SettingEmailActivity::class.java)
                emailLauncher.launch(intent)
            }
            
            // 手機設置點擊事件 - 只有當手機未實名認證時才允許點擊修改
            views.btnPhone.setOnClickListener { v ->
                ClickTracker.track(v)
                val userInfo = UserDataManager.userInfo
                // The same two checks again. The phone editor's result goes through phoneLauncher,
                // which refetches instead of reading extras.
                if (AppConfigManager.isUserInfoVerifyOpen && userInfo.phoneVerifyStatus == "2") {
                    // 手機已通過實名認證，不允許修改
                    return@setOnClickListener
                }
                if (!AppConfigManager.isUserInfoVerifyOpen && !userInfo.phone.isNullOrBlank()) {
                    // 手機已設置，不允許修改
                    return@setOnClickListener
                }
                val intent = Intent(this, SettingPhoneActivity::class.java)
                phoneLauncher.launch(intent)
            }
            
            // 實名手機點擊事件 (校驗/綁定)
            views.btnValidPhone.setOnClickListener { v ->
                ClickTracker.track(v)
                // Null or empty validPhone opens the verify screen, otherwise the binding screen;
                // both use profileEditLauncher, so a returned bindingPhoneNumberReturn extra is
                // handled there.
                val validPhone = UserDataManager.userInfo.validPhone
                if (validPhone.isNullOrEmpty()) {
                    // 跳轉到手機校驗頁
                    goToPhoneVerify()
                } else {
                    // 跳轉到綁定頁
                    goToBindingPage()
                }
            }

            views.btnLinkAccount.setOnClickListener { t ->
                ClickTracker.track(t)
                startActivity(Intent(this, LinkAccountActivity::class.java))
            }

            // 隱藏資訊點擊事件
            views.btnHideInfo.setOnClickListener {
                // isShown is true only when tvInfoTips and all its ancestors are visible. That is
                // the case when hide-info is already on, or when the pay-password notice is
                // showing, and then a click opens customer service instead of the password prompt.
                if (views.tvInfoTips.isShown) {
                    // Call CS
                    JumpUtil.openCustomerService(this)
                } else {
                    passwordDialog.show(supportFragmentManager, null)
                    // The listener is set again on every click, on the one lazily created dialog.
                    // An empty entry only shows a toast and leaves the dialog open; a non-empty
                    // one goes to checkFundPwd, whose result arrives in observeHideInfo.
                    passwordDialog.setOnConfirmListener {
                        if (it.isEmpty()) {
                            ToastUtil.showCenteredLongToast(
                                this@MineProfileActivity,
                                this@MineProfileActivity.getString(R.string.empty_pay_password_tips)
                            )
                        } else {
                            userViewModel.checkFundPwd(it)
                        }
                    }
                }
            }

            // 谷歌驗證列表點擊事件
            views.btnGoogleAccountVerify.setOnClickListener {
                startActivity(Intent(this, GoogleAuthActivity::class.java))
            }
        }
    }

    /**
     * Only a Success whose body has success == true redraws the account rows. A false or missing
     * body and an Error are only logged, and Loading is ignored.
     */
    private fun loadUserInfo() {
        userViewModel.userInfoFlow
            .collectIn(this) { result ->
                when (result) {
                    is RepoApiResult.Success -> {
                        val data = result.data
                        if (data != null && data.success == true) {
                            Log.i("MineProfileActivity", "獲取 用户信息 成功!!!")
                            refreshAccountViews()
                        } else {
                            val message = result.data?.msg
                            Log.i("MineProfileActivity", "獲取 用户信息 失敗!!!$message")
                        }
                    }

                    is RepoApiResult.Error -> {
                        val message = result.error.msg
                        Log.i("MineProfileActivity", "獲取 用户信息 失敗!!!$message")
                    }

                    is RepoApiResult.Loading -> {
                    }
                }
            }
    }

    /**
     * A successful check selects the switch, shows the tip, sets hideInfo to "1" and closes the
     * dialog. A Success whose body fails isSuccess changes nothing and leaves the dialog open.
     */
    private fun observeHideInfo() {
        userViewModel.fundPwdFlow
            .collectIn(this) { result ->
                when (result) {
                    is RepoApiResult.Success<*> -> {
                        val data = result.data as? BaseResponseData
                        if (data != null && data.isSuccess()) {
                            binding.btnHideInfo.isSelected = true
                            binding.tvInfoTips.visibility = View.VISIBLE
                            UserDataManager.userInfo = UserDataManager.userInfo.apply {
                                hideInfo = "1"
                            }
                            passwordDialog.dismiss()
                        }
                    }

                    is RepoApiResult.Error<*> -> {
                        // 首先使用 msg 字段
                        val errorMessage = result.error.msg
                            ?: "${result.error.code}: ${result.error.info}"
                        // When msg is null the text is built from code and info; for example, code
                        // 401 with info "denied" shows "401: denied".
                        showErrorToast(errorMessage)
                    }

                    else -> {
                        // Loading state or other state
                    }
                }
            }
    }

    private fun showErrorToast(message: String) {
        ToastUtil.showCenteredLongToast(
            this,
            message
        )
    }

    /**
     * Redraws the account rows from cached singletons. It runs in onCreate and after each
     * successful user-info fetch, so each row must be set fully in every branch that matters to
     * it.
     */
    private fun refreshAccountViews() {
        with(binding) {
            // SetPaymentPasswordStatus
            if (UserDataManager.isNeedUpdatePayPwd) {
                tvInfoTips.setText(getString(R.string.deposit))
                tvInfoTips.visibility = View.VISIBLE
                ivDataUpdateArrow.visibility = View.VISIBLE
                btnHideInfo.visibility = View.GONE
                dataUpdateLayout.setOnClickListener {
                    val intent = Intent(this@MineProfileActivity, NavRoutes.userInfoSettingActivity())
                    val bundle = bundleOf(
                        "FROM_GLOBAL_DEPOSIT" to false
                    )
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            } else {
                // setOnClickListener replaces the previous listener, so this no-op removes the
                // navigation set by the other branch if the state changed between calls.
                dataUpdateLayout.setOnClickListener { // Do nothing
                }
                tvInfoTips.visibility = View.GONE
                ivDataUpdateArrow.visibility = View.GONE
                btnHideInfo.visibility = View.VISIBLE
                // The switch state is taken from LoginManager.isHideInfo, not from
                // userInfo.hideInfo.
                btnHideInfo.isSelected = LoginManager.isHideInfo
                if (btnHideInfo.isSelected) {
                    tvInfoTips.setText(getString(R.string.hide_informatin))
                    tvInfoTips.visibility = View.VISIBLE
                } else {
                    // INVISIBLE keeps the tip's space, so the row height stays the same when
                    // hide-info is toggled.
                    tvInfoTips.visibility = View.INVISIBLE
                }
            }

            // Google Auth
            if (LoginManager.isBindGoogleAuth) {
                // The label names the action on offer: a bound account shows the unbind text, an
                // unbound one the bind text.
                tvGoogleAuthStatus.text = getString(R.string.unbind)
            } else {
                tvGoogleAuthStatus.text = getString(R.string.bind)
            }
            btnGoogleAccountVerify.isVisible = AppConfigManager.enableGoogleAuth()
            
            // 更新生日显示 - 与手机号码逻辑对齐
            val userInfo = UserDataManager.userInfo
            // Four outcomes, and the email and phone blocks below repeat them. With verification
            // on, status "1" shows the value with an arrow, and status "3" shows the reset text in
            // red with an arrow. Any other status shows the value without an arrow, and a blank
            // value shows the unset text with an arrow.
            if (!userInfo.dateOfBirth.isNullOrBlank()) {
                // 用户已设置生日
                if (AppConfigManager.isUserInfoVerifyOpen && userInfo.birthVerifyStatus == "1") {
                    // 审核中的生日状态
                    tvBirthday.text = TimeUtil.formatDate(userInfo.dateOfBirth.toString())
                    tvBirthday.setTextColor(Color.parseColor("#333333"))
                    ivBirthdayArrow.visibility = View.VISIBLE
                } else if (AppConfigManager.isUserInfoVerifyOpen && userInfo.birthVerifyStatus == "3") {
                    // 审核不通过的生日状态
                    tvBirthday.text = getString(R.string.reset)
                    tvBirthday.setTextColor(Color.parseColor("#F12F22"))
                    ivBirthdayArrow.visibility = View.VISIBLE
                } else {
                    // 普通生日显示
                    tvBirthday.text = TimeUtil.formatDate(userInfo.dateOfBirth.toString())
                    tvBirthday.setTextColor(Color.parseColor("#333333"))
                    ivBirthdayArrow.visibility = View.GONE
                }
            } else {
                // 用户未设置生日
                tvBirthday.text = getString(R.string.unset)
                tvBirthday.setTextColor(Color.parseColor("#333333"))
                ivBirthdayArrow.visibility = View.VISIBLE
            }
            
            // 更新邮箱显示 - 与手机号码逻辑对齐
            if (!userInfo.email.isNullOrBlank()) {
                // 用户已设置邮箱
                if (AppConfigManager.isUserInfoVerifyOpen && userInfo.emailVerifyStatus == "1") {
                    // 审核中的邮箱状态
                    tvEmail.text = userInfo.email
                    tvEmail.setTextColor(Color.parseColor("#333333"))
                    ivEmailArrow.visibility = View.VISIBLE
                } else if (AppConfigManager.isUserInfoVerifyOpen && userInfo.emailVerifyStatus == "3") {
                    // 审核不通过的邮箱状态
                    tvEmail.text = getString(R.string.reset)
                    tvEmail.setTextColor(Color.parseColor("#F12F22"))
                    ivEmailArrow.visibility = View.VISIBLE
                } else {
                    // 普通邮箱显示
                    tvEmail.text = userInfo.email
                    tvEmail.setTextColor(Color.parseColor("#333333"))
                    ivEmailArrow.visibility = View.GONE
                }
            } else {
                // 用户未设置邮箱
                tvEmail.text = getString(R.string.unset)
                tvEmail.setTextColor(Color.parseColor("#333333"))
                ivEmailArrow.visibility = View.VISIBLE
            }
            
            // 更新手机号码显示
            if (!userInfo.phone.isNullOrBlank()) {
                // 用户已设置手机号码
                if (AppConfigManager.isUserInfoVerifyOpen && userInfo.phoneVerifyStatus == "1") {
                    // 审核中的手机状态
                    tvPhone.text = userInfo.phone
                    tvPhone.setTextColor(Color.parseColor("#333333"))
                    ivPhoneArrow.visibility = View.VISIBLE
                } else if (AppConfigManager.isUserInfoVerifyOpen && userInfo.phoneVerifyStatus == "3") {
                    // 审核不通过的手机状态
                    tvPhone.text = getString(R.string.reset)
                    tvPhone.setTextColor(Color.parseColor("#F12F22"))
                    ivPhoneArrow.visibility = View.VISIBLE
                } else {
                    // 普通手机状态显示
                    tvPhone.text = userInfo.phone
                    tvPhone.setTextColor(Color.parseColor("#333333"))
                    ivPhoneArrow.visibility = View.GONE
                }
            } else {
                // 用户未设置手机号码
                tvPhone.text = getString(R.string.unset)
                tvPhone.setTextColor(Color.parseColor("#333333"))
                ivPhoneArrow.visibility = View.VISIBLE
            }
            
            // 更新全名显示 - 参考手机号码显示逻辑
            if (AppConfigManager.isUserInfoVerifyOpen && userInfo.fullNameVerifyStatus == "3") {
                // 审核不通过的实名状态
                tvFullName.text = getString(R.string.reset)
                tvFullName.setTextColor(Color.parseColor("#F12F22"))
                // The click listener is attached only in this branch: verification on with
                // full-name status "3".
                tvFullName.setOnClickListener {
                    // 点击可以进入重新设置流程
                    startActivity(Intent(this@MineProfileActivity, NavRoutes.userInfoSettingActivity()))
                }
            } else {
                // 普通实名状态显示 - 使用UserInfo中的fullName字段
                tvFullName.text = userInfo.fullName
                // The else branch shows the stored fullName in the normal colour and attaches no
                // listener.
                tvFullName.setTextColor(Color.parseColor("#333333"))
            }
        }
    }

    private fun goToNicknameSetting() {
        // Null or any value other than 1 opens the editor. Only 1, which the profileEditLauncher
        // sets after a rename, shows the dialog instead.
        val setted = UserDataManager.userInfo.setted
        if (setted == null || setted != 1) {
            val intent = Intent(this, ChangeNicknameActivity::class.java)
            profileEditLauncher.launch(intent)
        } else {
            showErrorDialog(
                getString(R.string.tips_from_cs_online_title),
                getString(R.string.confirm),
                null
            )
        }
    }

    private fun goToBirthdaySetting() {
        // Goes through profileEditLauncher, which reads dateOfBirthResult from an OK result.
        val intent = Intent(this, SettingBirthDayActivity::class.java)
        profileEditLauncher.launch(intent)
    }

    private fun goToPhoneVerify() {
        // Uses the shared launcher, so an OK result is checked for all three extras.
        val intent = Intent(this, MinePhoneVerifyActivity::class.java)
        profileEditLauncher.launch(intent)
    }
    private fun goToBindingPage() {
        // Shown when validPhone is already set; its OK result is handled by the same extras
        // checks.
        val intent = Intent(this, MineBindingActivity::class.java)
        profileEditLauncher.launch(intent)
    }
}
