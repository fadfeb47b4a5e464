/*
 * Builds the registration screen's form fields, a banner and the listeners that tie them to the
 * rest of the class. Each setup method configures one field or group of fields through the
 * binding: its title, length limit, input type, validator and the shared cacheHolder listener.
 * Normal-form fields are collected in bannerImages and fast-register fields in extraItems.
 * setupEnterKeyField uses AppConfigManager flags to pick which field submits on enter.
 * setupAirBanner filters the configured images by this agent's invite code and superior id, then
 * sets the banner card's visibility and a scroll listener.
 */
package app.login

import android.text.InputType
import android.view.View
import android.widget.EditText
import app.banner.BannerImageLoader
import app.binding.RegisterBinding
import app.chat.DensityUtils
import app.common.R as CommonR
import app.input.PhoneInputHelper
import app.util.InputValidator
import fragment.BaseBindingFragment
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import kotlin.jvm.internal.Ref
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.AgentInfo
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.login_register.component.CustomEditText
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

/**
 * Abstract; subclasses supply onSubmit. It also takes activity results through
 * ActivityResultCallback.
 */
abstract class RegisterFragment : BaseBindingFragment<RegisterBinding>(), ActivityResultCallback {
    companion object {
        private val TAG: String = RegisterFragment::class.java.simpleName
    }
    
    // --- State ---
    var enabled = false
    private var mode = 0
    lateinit var activityLauncher: ActivityResultLauncher
    private var capchaVerifyId = ""
    private var firstText: String? = null
    
    /**
     * Read by both invite-field visibility checks and by the banner filter, which compares its
     * inviteCode and superUserID against each image's lists.
     */
    private val agentInfo: AgentInfo
    private val helper: Lazy<RegisterDropDownHelper>
    /**
     * Given as mListener to every text field set up here except the birthday field and the four
     * withdraw-password boxes.
     */
    private val cacheHolder: InputListener
    /**
     * Holds the views of the normal registration form, added in the order their setup methods run.
     */
    private var bannerImages: MutableList<View> = mutableListOf()
    /**
     * Holds the views of the fast-register form (phone, OTP, real name, invite), kept apart from
     * bannerImages.
     */
    private var extraItems: MutableList<View> = mutableListOf()
    // --- ViewBinding ---
    override val binding by viewBinding(RegisterBinding::bind)
    
    abstract fun onSubmit()
    
    private fun setupRegisterPhoneField(binding: RegisterBinding) {
        with(binding.editRegisterPhone) {
            inputType = InputType.TYPE_CLASS_NUMBER
            // Each text change is passed on with both the binding and this field, so the handler
            // can reach other views.
            textWatcherEvent = { text -> onPhoneCodeTextChanged(binding, this, text) }
            mListener = cacheHolder
            bannerImages.add(binding.editRegisterPhone)
        }
    }
    
    private fun setupAccountField(binding: RegisterBinding) {
        with(binding.editAccount) {
            title = getString(CommonR.string.user_id)
            inputMaxLength = 16
            // The validator is given a lambda rather than a value, so it reads getSavedPhone for
            // this fragment through the lambda.
            PhoneInputHelper.setAccountValidator(this, context) { getSavedPhone(this@RegisterFragment) }
            mListener = cacheHolder
            bannerImages.add(binding.editAccount)
        }
    }
    
    // The last enabled field in form order submits the form on enter.
    private fun setupEnterKeyField(binding: RegisterBinding) {
        // editPwCheck is the default. Each enabled flag below overrides the earlier choice, so the
        // last enabled field in this order wins. For example, with only enablePhone and
        // enableEmail set to "1", the result is editRegisterMail. Only the exact string "1" counts
        // as enabled.
        var lastField: View = binding.editPwCheck
        if (AppConfigManager.appConfig.enableFullName == "1") {
            lastField = binding.editRealName
        }
        if (AppConfigManager.appConfig.dateOfBirth == "1") {
            lastField = binding.editBirthday
        }
        if (AppConfigManager.appConfig.enableFundPwd == "1") {
            lastField = binding.editWithdrawPwd4
        }
        if (AppConfigManager.appConfig.enablePhone == "1") {
            lastField = binding.editRegisterPhone
        }
        if (AppConfigManager.appConfig.enableSmsValidCode == "1") {
            lastField = binding.editRegisterPhoneCode
        }
        if (AppConfigManager.appConfig.enableEmail == "1") {
            lastField = binding.editRegisterMail
        }
        if (AppConfigManager.appConfig.enableWechat == "1") {
            lastField = binding.editRegisterWechat
        }
        if (AppConfigManager.appConfig.enableQQ == "1") {
            lastField = binding.editRegisterQq
        }
        if (AppConfigManager.appConfig.enableZalo == "1") {
            lastField = binding.editRegisterZalo
        }
        if (AppConfigManager.appConfig.enableFacebook == "1") {
            lastField = binding.editRegisterFacebook
        }
        if (AppConfigManager.appConfig.enableWhatsApp == "1") {
            lastField = binding.editRegisterWhatsapp
        }
        if (AppConfigManager.appConfig.enableTelegram == "1") {
            lastField = binding.editRegisterTelegram
        }
        if (AppConfigManager.appConfig.enableRegValidCode == "1") {
            lastField = binding.editRegisterValidCode
        }
        // A CustomEditText gets an enterKeyEvent callback, and a plain EditText gets a raw key
        // listener. A field of any other view type gets neither.
        if (lastField is CustomEditText) {
            lastField.enterKeyEvent = { retryLoad(this) }
        } else if (lastField is EditText) {
            lastField.setOnKeyListener { view, keyCode, event -> onEnterKey(this, view, keyCode, event) }
        }
    }
    
    private fun setupFastPhoneField(binding: RegisterBinding) {
        with(binding.editFastRegisterPhone) {
            inputType = InputType.TYPE_CLASS_NUMBER
            textWatcherEvent = { text -> onRegisterTextChanged(binding, this, text) }
            mListener = cacheHolder
            extraItems.add(binding.editFastRegisterPhone)
        }
    }
    
    private fun setupFastOtpField(binding: RegisterBinding) {
        with(binding.editFastRegisterPhoneOtp) {
            // The OTP button shows but starts disabled, and input is limited to 4 digits.
            showButton()
            title = getString(CommonR.string.otp)
            inputType = InputType.TYPE_CLASS_NUMBER
            inputMaxLength = 4
            endButtonText = getString(CommonR.string.otp_get)
            endButtonEnable = false
            PhoneInputHelper.setOtpValidator(this, context)
            mListener = cacheHolder
            extraItems.add(binding.editFastRegisterPhoneOtp)
        }
    }
    
    private fun setupFastRealNameField(binding: RegisterBinding) {
        with(binding.editFastRealName) {
            showRequiredIndicator()
            title = getString(CommonR.string.realname)
            inputMaxLength = InputValidator.getNameMaxLength()
            PhoneInputHelper.setRealNameValidator(this, context)
            showScaleAnimation()
            mListener = cacheHolder
            extraItems.add(binding.editFastRealName)
        }
    }
    
    private fun setupFastInviteField(binding: RegisterBinding) {
        with(binding.editFastInvite) {
            title = getString(CommonR.string.invite_code)
            // Shown only when the agent has neither a superior id nor an invite code and invites
            // are enabled. Its validator is attached even while it is hidden.
            visibility = if (agentInfo.superUserID.isEmpty() && agentInfo.inviteCode.isEmpty() && AppConfigManager.enableInvite()) View.VISIBLE else View.GONE
            inputType = InputType.TYPE_CLASS_NUMBER
            // The field stays required only when enableInviteCode is exactly "1".
            if (AppConfigManager.appConfig.enableInviteCode != "1") {
                setOptional()
            }
            PhoneInputHelper.setNotEmptyValidator(this, context)
            mListener = cacheHolder
            extraItems.add(binding.editFastInvite)
        }
    }
    
    private fun setupMailField(binding: RegisterBinding) {
        with(binding.editRegisterMail) {
            title = getString(CommonR.string.profile_mail)
            // The email validator gets a lambda that reads getRegisterEmailText from the binding.
            PhoneInputHelper.setEmailValidator(this, context) { getRegisterEmailText(binding) }
            mListener = cacheHolder
            bannerImages.add(binding.editRegisterMail)
        }
    }
    
    private fun setupQqField(binding: RegisterBinding) {
        with(binding.editRegisterQq) {
            title = getString(CommonR.string.qq)
            PhoneInputHelper.setNotEmptyValidator(this, context)
            mListener = cacheHolder
            bannerImages.add(binding.editRegisterQq)
        }
    }
    
    private fun setupFacebookField(binding: RegisterBinding) {
        with(binding.editRegisterFacebook) {
            title = getString(CommonR.string.hint_register_facebook)
            // Facebook is always optional here, unlike the QQ field above, which sets no such
            // flag.
            setOptional()
            PhoneInputHelper.setNotEmptyValidator(this, context)
            mListener = cacheHolder
            bannerImages.add(binding.editRegisterFacebook)
        }
    }
    
    private fun setupPwCheckField(binding: RegisterBinding) {
        with(binding.editPwCheck) {
            title = getString(CommonR.string.password_confirm)
            inputMaxLength = 20
            // The confirm validator gets a lambda returning getRegisterNameText for this fragment.
            PhoneInputHelper.setPasswordCheckValidator(this, context) { getRegisterNameText(this@RegisterFragment) }
            mListener = cacheHolder
            bannerImages.add(binding.editPwCheck)
        }
    }
    
    private fun setupPasswordFields(binding: RegisterBinding) {
        // The callback is set before bind, and the four boxes are bound in order 1 to 4 with
        // withdrawPwdHint as their only hint view.
        getLoader().setCallback { onCaptchaDismissed(this) }
        getLoader().bind(
            listOf<EditText>(binding.editWithdrawPwd1, binding.editWithdrawPwd2, binding.editWithdrawPwd3, binding.editWithdrawPwd4),
            listOf(binding.withdrawPwdHint)
        )
    }
    
    private fun setupPasswordField(binding: RegisterBinding) {
        with(binding.editPw) {
            title = getString(CommonR.string.login_pw)
            inputMaxLength = 20
            PhoneInputHelper.setPasswordValidator(this, context) { getPrimaryInputText(this@RegisterFragment) }
            mListener = cacheHolder
            bannerImages.add(binding.editPw)
        }
    }
    
    private fun setupBirthdayField(binding: RegisterBinding) {
        with(binding.editBirthday) {
            // TYPE_NULL keeps the soft keyboard from typing into this field; the value is set
            // through the contentClick handler. This field gets no mListener.
            inputType = InputType.TYPE_NULL
            title = getString(CommonR.string.profile_birth_date)
            // The error hint is the birth-date hint text with "*" in front of it.
            errorUseHint = "*${getString(CommonR.string.profile_birth_date_hint)}"
            contentClick = { view -> onBirthdayClick(this@RegisterFragment, view) }
            bannerImages.add(binding.editBirthday)
        }
    }
    
    private fun setupRealNameField(binding: RegisterBinding) {
        with(binding.editRealName) {
            showRequiredIndicator()
            title = getString(CommonR.string.realname)
            inputMaxLength = InputValidator.getNameMaxLength()
            PhoneInputHelper.setRealNameValidator(this, context)
            showScaleAnimation()
            mListener = cacheHolder
            bannerImages.add(binding.editRealName)
        }
    }
    
    private fun setupInviteField(binding: RegisterBinding) {
        with(binding.editInvite) {
            visibility = if (agentInfo.superUserID.isEmpty() && agentInfo.inviteCode.isEmpty() && AppConfigManager.enableInvite()) View.VISIBLE else View.GONE
            title = getString(CommonR.string.invite_code)
            inputType = InputType.TYPE_CLASS_NUMBER
            if (AppConfigManager.appConfig.enableInviteCode != "1") {
                setOptional()
            }
            PhoneInputHelper.setNotEmptyValidator(this, context)
            mListener = cacheHolder
            bannerImages.add(binding.editInvite)
        }
    }
    
    private fun setupRegisterPhoneCodeField(binding: RegisterBinding) {
        with(binding.editRegisterPhoneCode) {
            showButton()
            title = getString(CommonR.string.hint_valid_code)
            // The code may be up to 10 characters long, and its send button starts disabled.
            inputMaxLength = 10
            endButtonText = getString(CommonR.string.valid_code_button)
            endButtonEnable = false
            PhoneInputHelper.setNotEmptyValidator(this, context)
            mListener = cacheHolder
            bannerImages.add(binding.editRegisterPhoneCode)
        }
    }
    
    private fun setupClickListeners(binding: RegisterBinding) {
        // Each button hands this fragment and the clicked view to its handler.
        binding.btnRegisterValidCode.setOnClickListener { view -> onSendValidCodeClick(this, view) }
        binding.btnRegisterPhoneCode.setOnClickListener { view -> onSendPhoneCodeClick(this, view) }
        binding.btnBack.setOnClickListener { view -> onBackClick(this, view) }
    }
    
    private fun setupAirBanner(binding: RegisterBinding) {
        with(binding.cvBanner) {
            // Converts 8 dp to pixels; at a density of 2.75 the radius is 22.
            radius = 8 * DensityUtils.getDensity()
        }
        
        with(binding.banner) {
            val currentInviteCode = agentInfo.inviteCode
            val currentSuperUserId = agentInfo.superUserID
            
            // Keeps active register banners (type 10) whose invite code and superior id lists match this agent.
            val filteredBannerList = AppConfigManager.appConfig.imageList?.filter { bannerData ->
                val inviteCodes = bannerData.inviteCodes?.split(";")?.let {
                    // Splitting an empty string on ";" gives one empty element, which is treated
                    // as no list. Otherwise "a;b" gives the list [a, b].
                    if (it.size == 1 && it[0].isEmpty()) null else it
                }
                val superUserIds = bannerData.superIds?.split(";")?.let {
                    if (it.size == 1 && it[0].isEmpty()) null else it
                }
                
                // The image matches if it has no invite-code list, or if that list contains this
                // agent's nonempty invite code or nonempty superior id. Either value is enough.
                val inviteCodeMatch =
                    if (inviteCodes.isNullOrEmpty()) true else (currentInviteCode.isNotEmpty() && inviteCodes.contains(
                        currentInviteCode
                    )) || (currentSuperUserId.isNotEmpty() && inviteCodes.contains(currentSuperUserId))
                // Same rule for the superior-id list, which also accepts either the agent's invite
                // code or superior id.
                val superUserIdMatch =
                    if (superUserIds.isNullOrEmpty()) true else (currentInviteCode.isNotEmpty() && superUserIds.contains(
                        currentInviteCode
                    )) || (currentSuperUserId.isNotEmpty() && superUserIds.contains(currentSuperUserId))
                
                // Both list checks must pass, and the image must also have type 10 and status 1.
                val shouldKeep =
                    inviteCodeMatch && superUserIdMatch && bannerData.imageType == 10 && bannerData.imageStatus == 1
                shouldKeep
            }?.sortedWith(ImageSortComparator()) ?: emptyList()
            
            // The click handler receives the filtered, sorted list, so the position refers to that
            // list.
            setOnItemClickListener { clickedBanner, model, view, position ->
                onBannerClick(this, filteredBannerList, clickedBanner, model, view, position)
            }
            
            val glideRequestOptions =
                RequestOptions().placeholder(CommonR.drawable.fg_placeholder).error(CommonR.drawable.fg_error)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate()
            
            // An empty list hides the card only when features are not being hidden. Otherwise the
            // banner is filled, even with an empty list, and it auto-plays only when there are at
            // least two images.
            if (filteredBannerList.isEmpty() && !AppConfigManager.isFeaturesHiding()) {
                binding.cvBanner.visibility = View.GONE
            } else {
                setBannerData(filteredBannerList, BannerImageLoader(glideRequestOptions))
                setAutoPlayAble(filteredBannerList.size > 1)
            }
        }
        
        // The spacer follows the card's visibility as it stands after the branch above.
        binding.space.visibility = if (binding.cvBanner.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        
        // A mutable holder shared with the scroll listener, starting true only when the banner
        // card is visible.
        val flag = Ref.BooleanRef().apply { element = binding.cvBanner.visibility == View.VISIBLE }
        binding.root.setOnScrollChangeListener(View.OnScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY ->
            onBannerPageChanged(flag, binding, view, scrollX, scrollY, oldScrollX, oldScrollY)
        })
    }

}
