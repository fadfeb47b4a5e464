package app.core

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.base.RouletteDialogFragment
import com.squareup.moshi.Moshi
import component.Component
import componentimpl.DefaultComponentFactory
import deposit.DepositHintDialog
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.floating_button.FloatingButtonProvider
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.bet_result.GameVietnamLotteryResultFragment
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.register.BindingAccountActivity
import skin.SkinStyle

/**
 * 导航路线 — 路由表
 *
 * 存放应用内界面跳转目标引用
 */
object NavRoutes {


    /**
     * The only feature flag that starts true; the other enabled flags start false.
     */
    var obsanorEnabled = true

    var iconFolderName = "gameicons"

    var emptyText = ""

    var splashShown = false

    /**
     * Like every lateinit entry here, reading this before it is assigned throws
     * UninitializedPropertyAccessException. Setup must fill each one before any screen reads it.
     */
    lateinit var loginRegisterAppearanceStyle: AppearanceStyle

    /**
     * The Fragment bound limits assignments to Fragment subclasses at compile time. Class<*>
     * entries accept any class.
     */
    lateinit var homeGameSwitchFragmentClass: Class<out Fragment>

    lateinit var homeGameSwitchGridAdapterClass: Class<*>

    /**
     * Unlike the lateinit entries, this has a default, so a read before setup returns
     * DepositHintDialog's class instead of throwing. It is typed Class<*>, so any class can
     * replace it.
     */
    var mainPageFragment: Class<*> = DepositHintDialog::class.java

    var redEnvelopeEnabled = false

    /**
     * Both instances are created when this object is first accessed. Being vars, they can be
     * swapped out later.
     */
    var pageStyleManager: FloatingButtonProvider = FloatingButtonProvider()
    var componentFactory: Component.Factory = DefaultComponentFactory()
    /**
     * Declared as a val initialised to null, so this always reads null and nothing can assign it;
     * every caller must handle the null.
     */
    val sharedConfig: SharedConfig? = null
    lateinit var loginActivityClass: Class<*>
    lateinit var gameFunnyABetPageFragmentClass: Class<out Fragment>
    lateinit var gameFunnyBBetPageFragmentClass: Class<out Fragment>

    lateinit var timingRedEnpDialogClass: Class<*>
    lateinit var timingRedEnpClass: Class<*> //定时红包

    lateinit var redEnpRainDialogClass: Class<*>

    lateinit var redEnpRainGrabTimerClass: Class<*>
    lateinit var redEnpRainPrepareTimerClass: Class<*>

    lateinit var informationWebActivityClass: Class<*>
    lateinit var customWebActivity: Class<*>   // 自定义网页页面

    lateinit var promotionActivityClass: Class<*>
    lateinit var promotionCodeActivityClass: Class<*>
    var promotionEnabled = false
    var pendingSync = false
    lateinit var messageReadActivityClass: Class<*>
    lateinit var sessionFragmentClass: Class<*>

    lateinit var chatActivityClass: Class<*>
    lateinit var chatSettingActivityClass: Class<*>
    lateinit var chatPrivateActivityClass: Class<*>
    lateinit var chatGroupActivityClass: Class<*>

    lateinit var myMessageActivityClass: Class<*>
    lateinit var mainActivityClass: Class<*>
    lateinit var homeStartPageFragmentClass: Class<*>
    lateinit var obsanorGameActivity: Class<*>
    lateinit var vipActivityClass: Class<*>
    lateinit var vipDetailActivityClass: Class<*>
    lateinit var vipLoginActivityClass: Class<*>
    var vipEnabled = false
    var inviteEnabled = false

    var gameEnabled = false
    /**
     * The type is inferred as Class<BindingAccountActivity>, and Class is invariant, so a
     * subclass's Class will not compile here. Only that exact class can be assigned.
     */
    var bindingAccountActivity = BindingAccountActivity::class.java
    lateinit var loginDialogClass: Class<*> //登录弹窗


    lateinit var forgotPasswordDialogClass: Class<*>   //忘记密码
    lateinit var registerDialogClass: Class<*>  //注册弹窗
    lateinit var bindOtpVerifyDialog: Class<*>

    lateinit var firstTimeLoginSettingsDialog: Class<out Fragment>

    lateinit var floatingButtonViewClass: Class<*>
    /**
     * Nullable rather than lateinit: it stays null until registered, and readers must check it
     * before use.
     */
    var exitDialogClass: Class<*>? = null


    var pushEnabled = false
    lateinit var personalInformationActivityClass: Class<*>
    lateinit var registerActivityClass: Class<*>
    lateinit var registerAgentActivityClass: Class<*>
    lateinit var registerAgentRuleActivityClass: Class<*>

    /**
     * Holds a SkinStyle instance, not a Class object.
     */
    lateinit var skinStyleClass: SkinStyle

    lateinit var cardsActivityClass: Class<*>

    lateinit var registerFragmentClass: Class<*>
    lateinit var loginFragmentClass: Class<*>
    lateinit var agentInfoActivityClass: Class<*>
    lateinit var agentOverviewFragmentClass: Class<out Fragment>  //代理概览
    lateinit var agentInfoHelperFragmentClass: Class<out Fragment>

    lateinit var agentMemberFragmentClass: Class<out Fragment>
    lateinit var agentTutorialFragmentClass: Class<out Fragment> //新手教程
    lateinit var agentReportFragmentClass: Class<out Fragment>
    lateinit var agentInfoRuleDialogFragmentClass: Class<out DialogFragment>
    lateinit var commissionInfoDialogClass: Class<out DialogFragment>
    lateinit var agentOverviewGuideDialogFragmentClass: Class<out DialogFragment>
    lateinit var joinCooperationActivityClass: Class<*>
    lateinit var lotteryResultActivityCLass: Class<*>
    lateinit var inviteFriendDialogFragmentClass: Class<out DialogFragment>
    lateinit var appVersionUpdateActivityClass: Class<*>

    lateinit var navHomeFragmentClass: Class<out Fragment>

    lateinit var navigationAdapterClass: Class<*>

    lateinit var navigationBarManagerClass: Class<*>

    /**
     * Has a default, so it is usable without setup. Being Class<*>, it can be replaced by any
     * class.
     */
    var gameResultFragment: Class<*> = GameVietnamLotteryResultFragment::class.java

    lateinit var settleDetailActivityClass: Class<*>

    /**
     * Holds a RouletteDialogFragment instance, not a Class object.
     */
    lateinit var customStyleManager: RouletteDialogFragment

    lateinit var bettingRecordActivityClass: Class<*>
    lateinit var fundingDetailActivityClass: Class<*>

    lateinit var userInfoSettingClass: Class<*>
    lateinit var bindBankCardClass: Class<*>

    lateinit var bankActivityClass: Class<*>
    lateinit var walletRecordActivityClass: Class<*>

    lateinit var garreLinActivityClass: Class<*>
    lateinit var gameTodayWinActivity: Class<*> // 今日赢得
    lateinit var conversionQuotaActivityClass: Class<*> //兑换额度

    lateinit var moneyAddActivityClass: Class<*>
    lateinit var moneyGetActivityClass: Class<*>
    lateinit var moneyHistoryActivityClass: Class<*>
    lateinit var moneyMainFragmentClass: Class<out Fragment>

    lateinit var homeBannerFragmentClass: Class<out Fragment>
    lateinit var homeCategoryFragmentClass: Class<*>
    lateinit var homeNoTabFragmentClass: Class<out Fragment>    //没有导航
    lateinit var menuFragmentClass: Class<out Fragment>

    lateinit var userIdentityViewClass: Class<out View>

    lateinit var homeMiniFragmentClass: Class<out Fragment>
    lateinit var homeLiveFragmentClass: Class<out Fragment>
    lateinit var homeTopBarFragmentClass: Class<out Fragment> //头部
    lateinit var homeTabFragmentClass: Class<*>

    lateinit var homeMarqueeFragmentClass: Class<out Fragment>
    lateinit var homeDzCatecoryFragmentClass: Class<out Fragment>

    lateinit var loginNewsDialogClass: Class<out DialogFragment>
    lateinit var noticesPopupDialogFragmentClass: Class<out DialogFragment>
    lateinit var disclaimerDialogFragmentClass: Class<out DialogFragment> //免责声明

    lateinit var announceActivityClass: Class<*>

    lateinit var jackpotNumManagerClass: Class<*>

    lateinit var jackpotPrizeManagerClass: Class<*>

    lateinit var jackpotSignManagerClass: Class<*>

    lateinit var jackpotBannerManagerClass: Class<*>

    lateinit var viewModelFactoryClass: Class<*>

    /**
     * Stays null until assigned, unlike the numeric fields below, which start at 0.
     */
    var lastVersionCode: Int? = null

    var autoRefreshEnabled = false

    /**
     * Both counters start at 0.
     */
    var retryLimit = 0
    var retryCount = 0
    var offlineMode = false
    var maintenanceMode = false
    var updateRequired = false
    var debugMode = false
    var initialized = false

    var bankEnabled = false
    var bindRequired = false
    var autoBind = false


    /**
     * Must be assigned before any JSON parsing that reads it, or access throws.
     */
    lateinit var moshi: Moshi
    var customStyleEnabled = false
    var chatEnabled = false
    var agentEnabled = false
    var jackpotEnabled = false
    var garreLinEnabled = false
    var announceEnabled = false

    /**
     * These texts read null until assigned, so callers need their own fallback text.
     */
    var defaultAddressText: String? = null
    var defaultAmountText: String? = null
    var defaultPathText: String? = null
    var defaultTitleText: String? = null

    var homeBannerText: String? = null
    var homeRechargeText: String? = null
    var homeShareText: String? = null

    var loginBannerText: String? = null
    var loginCaptionText: String? = null
    var loginTipText: String? = null
    var logoText: String? = null
    var logoTitleText: String? = null
    var lotteryHintText: String? = null

    var registerBannerText: String? = null
    var registerCaptionText: String? = null

    var splashFragmentText: String? = null

    // ---- The names the start path's callers read the slots above by.

    /** The bottom navigation bar's layout, bound by the navigationBarManagerClass instance. */
    var navigationLayoutRes: Int = 0

    val homeFragmentClass: Class<out Fragment> get() = navHomeFragmentClass
    val isMaintenanceMode: Boolean get() = maintenanceMode
    val isRedEnvelopeEnabled: Boolean get() = redEnvelopeEnabled

    /** The timing red envelope (the floating button and its dialog) is on. */
    var isTimingEnabled = false

    /** Home settings the white-label Application registers (AppConfigApplication). */
    var isDialogDismissed = false
    var lastErrorText: String? = null
    var cacheKeyText: String? = null
    var userIdText: String? = null

    fun getMainActivity(): Class<*> = mainActivityClass
    fun getNavFundFragment(): Class<out Fragment> = moneyMainFragmentClass
    fun getChatActivity(): Class<*> = chatActivityClass
    fun getLotteryResultActivity(): Class<*> = lotteryResultActivityCLass
    fun getAppVersionUpdateActivity(): Class<*> = appVersionUpdateActivityClass
    fun getRegisterAgentActivity(): Class<*> = registerAgentActivityClass
    fun getRegisterAgentRuleActivity(): Class<*> = registerAgentRuleActivityClass
    fun getInformationWebActivity(): Class<*> = informationWebActivityClass
    fun getJoinCooperationActivity(): Class<*> = joinCooperationActivityClass
    fun getMyMessageActivity(): Class<*> = myMessageActivityClass
    fun getCardsActivity(): Class<*> = cardsActivityClass
    fun getVipLoginActivity(): Class<*> = vipLoginActivityClass
    fun getLoginActivity(): Class<*> = loginActivityClass
    fun getRegisterActivity(): Class<*> = registerActivityClass
    fun getVipActivity(): Class<*> = vipActivityClass
    fun getGarreLinActivity(): Class<*> = garreLinActivityClass
    fun getAnnounceActivity(): Class<*> = announceActivityClass
}
