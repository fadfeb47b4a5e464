/*
 * Drives a menu screen that shows login state, balance, today's win and unsettled amounts, a
 * config-picked banner and rows that open other screens. Views come from the FragmentViMenuBinding
 * delegate. onViewCreated registers activityLauncher and applies the fragment arguments. onResume
 * refreshes login-dependent visibility, rewires click listeners, reloads the avatar and starts the
 * balance collection. Row taps check login or guest state, then launch screens through
 * activityLauncher, and onActivityResult turns their results into main-page navigation. EventBus
 * handlers reset the view on logout and update amounts or the avatar on refresh events.
 */
package menu

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import app.tallanix.TallaNixFragment
import fragment.BindingMode
import com.bumptech.glide.Glide
import app.core.AppGlobals
import app.core.NavRoutes
import databinding.FragmentViMenuBinding
import delegate.ViewBindingProperty
import ext.applyStatusBarPadding
import ext.getStatusBarHeight
import ext.launchCollect
import ext.setBackgroundDrawableRes
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.LocaleType
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.updateCurrentLang
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshUIEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.LogoutEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.UpdateProfileEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.goToPageTypeOrNull
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.BaseCustomWebActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.bet_record.TaldaTorV2Activity
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.bet_record.TaldaTorStatus
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.bet_result.GameVietnamLotteryResultActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.chase_record.ChaseRecordActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.not_settle_up_yet.GameUnsettleUpActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.change_skin.SystemSettingsActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.rankings.RankingsActivityNew
import org.sytavik.wbpalmstar.uex11818.ui.menu.CustomWebActivity
import res.R
import app.util.ClickTracker
import util.ToastHelper
import util.formatAmount
import util.formatDecimal
import util.formatNumericString
import util.handleBannerJump
import util.hide
import util.navigateToMain
import util.openInvitePage
import util.showLogin
import util.showRegister
import app.viewmodel.GameCateViewModel
import java.math.RoundingMode

/**
 * Acts as the click listener for the menu rows through onClick, and as the callback for every
 * screen started through activityLauncher.
 */
class MenuFragment : TallaNixFragment(), View.OnClickListener, ActivityResultCallback<ActivityResult> {
    /**
     * Built with no container and no attach, so onCreateView simply returns its root for the
     * framework to attach.
     */
    private val binding: FragmentViMenuBinding by ViewBindingProperty(BindingFactory(this, null, false, BindingMode.INFLATE))
    /**
     * Starts as a no-op so it can be called before the host supplies one; it runs on most row
     * taps, on banner jumps and on logout.
     */
    private var leftClickListener = View.OnClickListener { }
    private var listener = View.OnClickListener { }
    /**
     * Stays View.NO_ID until setButtonClickListener runs; onClick checks it before any built-in
     * row, so a host id equal to a row's id takes over that row.
     */
    private var id: Int = View.NO_ID
    private val mainViewModel: GameCateViewModel by ViewBindingProperty(MainViewModelProvider(this))
    private lateinit var activityLauncher: ActivityResultLauncher<Intent>

    override fun applySkin(skinStyle: String) {
        super.applySkin(skinStyle)
        // Resource names are built from the lowercased style, e.g. "Blue" gives
        // "skin_menu_bg_blue" and "skin_button_capsule_gradient_select_effect_blue".
        binding.blockProfile.setBackgroundDrawableRes("skin_menu_bg_${skinStyle.lowercase()}")
        binding.btnCashSave.setBackgroundDrawableRes("skin_button_capsule_gradient_select_effect_${skinStyle.lowercase()}")
    }

    override fun setLeftClickListener(listener: View.OnClickListener) {
        leftClickListener = listener
    }

    override fun setButtonClickListener(id: Int, listener: View.OnClickListener) {
        this.id = id
        this.listener = listener
    }

    /**
     * 设置游戏按钮显示
     * @param isVisible 是否显示
     */
    fun setGameButtonsVisible(isVisible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden buttons take no layout space.
        binding.blockGameButtons.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {
        ClickTracker.track(v)
        // Runs for every click before the id is matched, even when the tap then fails a login
        // check.
        leftClickListener.onClick(v)
        // A null view gives a null id, which matches no branch, so only tracking and
        // leftClickListener run.
        when (v?.id) {
            id -> listener.onClick(v)
            binding.btnRegister.id -> {
                context.showRegister()
            }

            binding.menuTodayWin.id -> {
                if (LoginManager.isLogin()) {
                    // With empty category data, the view model retries first; on success with data
                    // the page opens, otherwise a dialog is shown whose confirm action still opens
                    // it.
                    if (GameConfigManager.realCateInfo.isEmpty()) {
                        // 分类数据为空时先重新加载，失败则弹窗，确认后仍打开页面
                        mainViewModel.retryWith { throwable ->
                            if (throwable == null && GameConfigManager.realCateInfo.isNotEmpty()) {
                                openHomeActivity()
                            } else {
                                showDialog(
                                    requireContext().getString(R.string.load_failed_title),
                                    requireContext().getString(R.string.load_failed_retry)
                                ) { openHomeActivity() }
                            }
                        }
                        // Leaves onClick at once; the retry callback opens the page later.
                        return
                    }
                    openHomeActivity()
                } else {
                    ToastHelper.showLongToast(context, activity?.resources?.getString(R.string.please_login))
                    context.showLogin()
                }
            }

            // The row bound as menuWallet opens the lottery result screen.
            binding.menuWallet.id -> {
                openLotteryResult()
            }

            // The row bound as menuTaldaTor opens the web page for the game rules.
            binding.menuTaldaTor.id -> {
                openGameRules()
            }

            // Logged-out users are sent to login, guests only get a toast, and only full accounts
            // reach the rankings screen.
            binding.menuRank.id -> {
                if (!LoginManager.isLogin()) {
                    ToastHelper.showLongToast(context, activity?.resources?.getString(R.string.please_login))
                    context.showLogin()
                } else if (LoginManager.isGuestLogin()) {
                    ToastHelper.showLongToast(context, getString(R.string.guest_not_allowed))
                } else {
                    activityLauncher.launch(Intent(requireContext(), RankingsActivityNew::class.java))
                }
            }

            binding.menuInvite.id -> {
                openInvitePage(activity)
            }

            binding.menuOsSetting.id -> {
                activityLauncher.launch(Intent(requireContext(), SystemSettingsActivity::class.java))
            }

            // Navigates to the main Home page instead of launching a screen here.
            binding.menuHelp.id -> {
                context.navigateToMain(NavPage.Main.Home())
            }

            binding.menuOut.id -> {
                logout()
            }

            // These rows are only visible and wired when AppGlobals.isPushEnabled; note that
            // menuLanguagePh maps to TL and menuLanguageCode to DE.
            binding.menuLanguageVi.id -> updateCurrentLang(LocaleType.VN)
            binding.menuLanguageCn.id -> updateCurrentLang(LocaleType.CN)
            binding.menuLanguageEn.id -> updateCurrentLang(LocaleType.EN)
            binding.menuLanguageTh.id -> updateCurrentLang(LocaleType.TH)
            binding.menuLanguagePh.id -> updateCurrentLang(LocaleType.TL)
            binding.menuLanguageId.id -> updateCurrentLang(LocaleType.ID)
            binding.menuLanguageCeb.id -> updateCurrentLang(LocaleType.CEB)
            binding.menuLanguageCode.id -> updateCurrentLang(LocaleType.DE)
        }
    }

    /**
     * The result code is ignored: any returned Intent carrying a page type sends the main screen
     * there, and a null data Intent does nothing.
     */
    override fun onActivityResult(result: ActivityResult) {
        result.data?.goToPageTypeOrNull?.let { pageType ->
            context.navigateToMain(pageType)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The inflater and container passed in are unused; the view comes from the binding
        // delegate.
        return binding.root
    }

    /**
     * 在onResume中刷新，确保每次显示都是最新数据
     */
    override fun onResume() {
        super.onResume()
        // Login state can change while another screen is open, so visibility and listeners are
        // rebuilt on every resume.
        updateLoginState(binding)
        loadAvatar()
        // Calls the UpdateProfileEvent handler directly rather than posting it, so no EventBus
        // delivery is involved.
        onEvent(UpdateProfileEvent(UpdateProfileEvent.Type.AVATAR))
        observeUserBalance()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 初始化activityLauncher
        activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), this)
        loadBanner(binding)
        applyArguments(binding)
    }

    private fun applyArguments(binding: FragmentViMenuBinding) {
        // Shows a zero balance until observeUserBalance gets its first Success.
        setBalanceText(0.formatAmount())
        // Both flags default to false, so with no arguments the game buttons and the status-bar
        // spacer stay hidden.
        setGameButtonsVisible(arguments?.getBoolean("isShowGameButton", false) ?: false)
        binding.vMenuStatusBarTemp.visibility = if (arguments?.getBoolean("isShowStatusBar") == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Padding is only applied when the spacer is shown, so a hidden spacer never has to
        // measure the status bar.
        if (binding.vMenuStatusBarTemp.visibility == View.VISIBLE) {
            binding.vMenuStatusBarTemp.applyStatusBarPadding(statusBarHeight = getStatusBarHeight(activity))
        }
        binding.btnRegister.isVisible = AppConfigManager.isRegisterOpen
    }

    /**
     * 设置今日盈利文本
     * @param text 盈利金额文本
     */
    private fun setTodayWinText(text: String) {
        // RoundingMode.DOWN truncates toward zero, so an amount is never shown larger than the
        // stored value.
        binding.tvTodayWin.text = text.formatNumericString(roundingMode = RoundingMode.DOWN)
    }

    /**
     * 设置待结文本
     * @param text 待结金额文本
     */
    private fun setUnsettleText(text: String) {
        binding.tvUnsettle.text = text.formatNumericString(roundingMode = RoundingMode.DOWN)
    }

    /**
     * 加载头像
     */
    private fun loadAvatar() {
        with(UserDataManager) {
            // with(UserDataManager) brings loadUserAvatarIcon into scope; failed loads show
            // default_avatar, and the image is cropped to a circle.
            binding.ivHead.loadUserAvatarIcon(errorIconRes = R.drawable.default_avatar, isCircle = true)
        }
    }

    /**
     * 设置余额文本
     * @param moneyText 金额文本
     */
    private fun setBalanceText(moneyText: String) {
        // Appends a space and the configured currency to the already formatted amount.
        binding.tvMoney.text = "$moneyText ${AppConfigManager.currency}"
    }

    /**
     * 加载banner图片并设置点击逻辑
     */
    private fun loadBanner(binding: FragmentViMenuBinding) {
        val imageView = binding.bannerImage

        // 取 imageType 为 14 的配置图片
        val menuBanner = AppConfigManager.appConfig.imageList
            ?.find { it.imageType == 14 }

        menuBanner?.let {
            // The host and image name are joined as they are, with no separator added.
            val bannerImageUrl = AppConfigManager.appConfig.resServerHost + it.imageName1
            Glide.with(imageView)
                .load(bannerImageUrl)
                .into(imageView)

            // 设置图片点击事件
            imageView.setOnClickListener { v ->
                ClickTracker.track(v)
                // The banner config decides where to jump; the callback forwards the tapped view
                // to leftClickListener.
                handleBannerJump(imageView.context, it) {
                    leftClickListener.onClick(v)
                }
            }
        }
    }

    private fun openHomeActivity() {
        // The target class comes from NavRoutes rather than a direct class reference.
        activityLauncher.launch(Intent(requireContext(), NavRoutes.gameTodayWinActivity))
    }

    /**
     * 打开游戏未结清Activity
     */
    private fun openUnsettleActivity() {
        activityLauncher.launch(
            Intent(
                requireContext(),
                GameUnsettleUpActivity::class.java
            )
        )
    }

    /**
     * 打开游戏规则Activity
     */
    private fun openGameRules() {
        activityLauncher.launch(
            Intent(requireContext(), CustomWebActivity::class.java).apply { putExtra(
                "extra_web_type", BaseCustomWebActivity.WebType.GAME_RULE) }
        )
    }

    /**
     * 打开彩票结果Activity
     */
    private fun openLotteryResult() {
        activityLauncher.launch(Intent(
            requireContext(),
            GameVietnamLotteryResultActivity::class.java
        ))
    }

    /**
     * 监听用户余额变化
     */
    private fun observeUserBalance() {
        UserDataManager.userBalanceFlow.launchCollect(this) {
            // Only Success results update the text, and the amount is read from
            // UserDataManager.money, not from the result; other states leave the last value.
            if (it is RepoApiResult.Success) {
                setBalanceText(UserDataManager.money.formatAmount())
            }
        }
    }

    /**
     * 处理登出事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(event: LogoutEvent) {
        updateLoginState(binding)
        loadAvatar()
        // No real view was clicked here, so a throwaway View is passed to satisfy the listener
        // signature.
        leftClickListener.onClick(View(requireContext()))
        // The balance is rebuilt from 0.0 with the configured currency decimals, while the two
        // amounts below use formatAmount and DOWN truncation.
        setBalanceText(formatDecimal(0.0, AppConfigManager.currencyDecimals).formatNumericString())
        setTodayWinText(0.formatAmount())
        setUnsettleText(0.formatAmount())
    }

    /**
     * 处理用户信息更新事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpdateProfileEvent) {
        Log.i("MenuFragment", "==> UpdateProfileEvent")
        // Any exception from loading the avatar is printed and swallowed, so the handler returns
        // normally to EventBus.
        try {
            loadAvatar()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 更新登录状态UI显示
     * @param binding ViewBinding实例
     */
    private fun updateLoginState(binding: FragmentViMenuBinding) {
        // The login block shows for logged-out users and guests; only full accounts hide it.
        binding.blockLogin.visibility = if (LoginManager.isLogin() && !LoginManager.isGuestLogin()) View.GONE else View.VISIBLE
        // The rank row needs rankings enabled in config and a logged-in, non-guest account.
        binding.menuRank.visibility =
            if (AppConfigManager.isRankingsOpen && !LoginManager.isGuestLogin() && LoginManager.isLogin())
                View.VISIBLE else View.GONE

        binding.menuOut.visibility =
            if (LoginManager.isLogin() && !LoginManager.isGuestLogin()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        // Runs after the visibility rules above, so feature hiding overrides them, including a
        // rank row just made visible.
        if (AppConfigManager.isFeaturesHiding) {
            // 隐藏功能
            binding.tvMoney.hide()
            binding.menuTodayWin.hide()
            binding.menuBetHistory.hide()
            binding.menuChaseRecord.hide()
            binding.menuRank.hide()
        }

        /**
         * 设置点击事件监听器
         */
        binding.apply {
            // Listeners are set again on every call; setOnClickListener replaces the earlier one,
            // so repeated calls do not stack handlers.
            btnRegister.setOnClickListener(this@MenuFragment)
            menuDeposit.setOnClickListener(this@MenuFragment)
            menuTodayWin.setOnClickListener(this@MenuFragment)
            menuBetHistory.setOnClickListener(this@MenuFragment)
            menuWallet.setOnClickListener(this@MenuFragment)
            menuTaldaTor.setOnClickListener(this@MenuFragment)
            menuRank.setOnClickListener(this@MenuFragment)
            menuChaseRecord.setOnClickListener(this@MenuFragment)
            menuInvite.setOnClickListener(this@MenuFragment)
            menuOsSetting.setOnClickListener(this@MenuFragment)
            menuHelp.setOnClickListener(this@MenuFragment)
            menuOut.setOnClickListener(this@MenuFragment)

            // With the flag off, the language rows keep their layout visibility and get no
            // listener.
            if (AppGlobals.isPushEnabled) {
                menuLanguageCode.isVisible = true
                menuLanguageVi.isVisible = true
                menuLanguageCn.isVisible = true
                menuLanguageEn.isVisible = true
                menuLanguageTh.isVisible = true
                menuLanguagePh.isVisible = true
                menuLanguageId.isVisible = true
                menuLanguageCeb.isVisible = true
                binding.menuLanguageCode.setOnClickListener(this@MenuFragment)
                binding.menuLanguageVi.setOnClickListener(this@MenuFragment)
                binding.menuLanguageCn.setOnClickListener(this@MenuFragment)
                binding.menuLanguageEn.setOnClickListener(this@MenuFragment)
                binding.menuLanguageTh.setOnClickListener(this@MenuFragment)
                binding.menuLanguagePh.setOnClickListener(this@MenuFragment)
                binding.menuLanguageId.setOnClickListener(this@MenuFragment)
                binding.menuLanguageCeb.setOnClickListener(this@MenuFragment)
            }

            // Listed channels hide some rows (platph and php hide the same two); any other channel
            // name leaves them untouched.
            when (AppGlobals.channelName) {
                "cnplat" -> {
                    binding.menuChaseRecord.visibility = View.GONE
                }
                "platph" -> {
                    binding.menuOsSetting.visibility = View.GONE
                    binding.menuChaseRecord.visibility = View.GONE
                }
                "php" -> {
                    binding.menuOsSetting.visibility = View.GONE
                    binding.menuChaseRecord.visibility = View.GONE
                }
            }
            // 点击余额区域等同于点击今日盈利
            binding.menuBalanceView.setOnClickListener {
                // performClick runs whatever listener menuTodayWin holds at tap time, which is the
                // lambda set further down, so a balance tap opens the pending bet records.
                binding.menuTodayWin.performClick()
            }
            // Shown only for logged-in, non-guest accounts when features are not hidden; the click
            // handler still checks login itself.
            binding.btnCashSave.isVisible = AppConfigManager.isFeaturesHiding.not() && LoginManager.isLogin() && LoginManager.isGuestLogin().not()
            binding.btnCashSave.setOnClickListener {
                if (LoginManager.isLogin()) {
                    if (LoginManager.isGuestLogin()) {
                        ToastHelper.showLongToast(context, getString(R.string.guest_not_allowed))
                    } else {
                        context.navigateToMain(NavPage.Main.Fund)
                    }
                } else {
                    context.showLogin()
                }
                // Runs after every branch, including the guest toast.
                leftClickListener.onClick(it)
            }

            // Always opens login, whatever the current login state.
            binding.btnFund.setOnClickListener {
                context.showLogin()
                leftClickListener.onClick(it)
            }

            // Replaces the fragment listener set at the top of this block, so taps on this row run
            // this lambda instead of onClick.
            menuTodayWin.setOnClickListener {
                if (LoginManager.isLogin().not()) {
                    ToastHelper.showLongToast(context, activity?.resources?.getString(R.string.please_login))
                    context.showLogin()
                } else {
                    activityLauncher.launch(Intent(requireContext(), TaldaTorV2Activity::class.java).apply {
                        // The PENDING status makes the record screen open on unsettled entries.
                        putExtra("KEY_STATUS", TaldaTorStatus.Type.PENDING)
                    })
                }
                leftClickListener.onClick(it)
            }

            menuDeposit.setOnClickListener {
                if (!LoginManager.isLogin()) {
                    ToastHelper.showLongToast(context, activity?.resources?.getString(R.string.please_login))
                    context.showLogin()
                } else {
                    // Same retry flow as in onClick: reload empty category data, and on failure
                    // show a dialog whose confirm still opens the screen.
                    if (GameConfigManager.realCateInfo.isEmpty()) {
                        // 分类数据为空时先重新加载，失败则弹窗，确认后仍打开页面
                        mainViewModel.retryWith { throwable ->
                            if (throwable == null && GameConfigManager.realCateInfo.isNotEmpty()) {
                                openUnsettleActivity()
                            } else {
                                showDialog(
                                    requireContext().getString(R.string.load_failed_title),
                                    requireContext().getString(R.string.load_failed_retry)
                                ) { openUnsettleActivity() }
                            }
                        }
                        // Leaves the lambda early, so leftClickListener is skipped while the retry
                        // runs.
                        return@setOnClickListener
                    }
                    openUnsettleActivity()
                }
                leftClickListener.onClick(it)
            }

            menuBetHistory.setOnClickListener {
                if (LoginManager.isLogin().not()) {
                    ToastHelper.showLongToast(context, activity?.resources?.getString(R.string.please_login))
                    context.showLogin()
                } else {
                    // Launched with no status extra, unlike the menuTodayWin row.
                    activityLauncher.launch(Intent(requireContext(), TaldaTorV2Activity::class.java))
                }
                leftClickListener.onClick(it)
            }

            menuChaseRecord.setOnClickListener {
                if (LoginManager.isLogin().not()) {
                    ToastHelper.showLongToast(context, activity?.resources?.getString(R.string.please_login))
                    context.showLogin()
                } else {
                    activityLauncher.launch(Intent(requireContext(), ChaseRecordActivity::class.java))
                }
                leftClickListener.onClick(it)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GameMenuRefreshUIEvent) {
        Log.i("MenuFragment", "GameMenuRefreshUIEvent")
        event.todayWinMoney?.let {
            setTodayWinText(it)
        }

        event.unsettleMoney?.let {
            setUnsettleText(it)
        }
    }

}
