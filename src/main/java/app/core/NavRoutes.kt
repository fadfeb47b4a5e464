/*
 * Holds, in one process-wide singleton, the classes of the app's screens, dialogs, fragments and
 * managers, plus feature flags, counters and text settings that other code reads when it opens a
 * page or decides what to show. Most class slots are lateinit, so startup code must assign each
 * one before any read, whether direct or through an alias. A read before that throws
 * UninitializedPropertyAccessException. The aliases and getter functions further down are computed
 * on every call, so a slot reassigned later is seen through all its names at once.
 */
package app.core

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.base.RouletteDialogFragment
import com.google.gson.Gson
import com.squareup.moshi.Moshi
import component.Component
import componentimpl.DefaultComponentFactory
import deposit.DepositHintDialog
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.floating_button.FloatingButtonProvider
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.bet_result.GameVietnamLotteryResultFragment
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.register.BindingAccountActivity
import org.sytavik.wbpalmstar.uex11818.base.model.data.SkinStyle

/**
 * 导航路线 — 路由表
 *
 * 存放应用内界面跳转目标引用
 */
object NavRoutes {


    /**
     * This is the only Boolean flag here that starts true. isGameLobbyEnabled() returns it, so the
     * lobby reads as on until something sets this to false.
     */
    var obsanorEnabled = true

    var iconFolderName = "gameicons"

    var emptyText = ""

    /**
     * Read through isOnboardingShown(). It starts false each time the object is initialised.
     */
    var splashShown = false

    /**
     * Holds an AppearanceStyle instance, not a Class. Like every lateinit slot, it must be
     * assigned before its first read.
     */
    lateinit var loginRegisterAppearanceStyle: AppearanceStyle

    lateinit var homeGameSwitchFragmentClass: Class<out Fragment>

    lateinit var homeGameSwitchGridAdapterClass: Class<*>

    /**
     * Typed Class<*>, so any class can replace the DepositHintDialog default. Callers get no
     * compile-time check on what kind of class it is.
     */
    var mainPageFragment: Class<*> = DepositHintDialog::class.java

    var redEnvelopeEnabled = false

    /**
     * Created eagerly when the object is first touched, so reads never hit an unassigned value.
     * getPageStyleManager() returns this same instance until the var is reassigned.
     */
    var pageStyleManager: FloatingButtonProvider = FloatingButtonProvider()
    var componentFactory: Component.Factory = DefaultComponentFactory()
    /**
     * A val initialised to null, so it stays null for the life of the process and every reader has
     * to handle null.
     */
    val sharedConfig: SharedConfig? = null
    lateinit var loginActivityClass: Class<*>
    lateinit var gameFunnyABetPageFragmentClass: Class<out Fragment>
    lateinit var gameFunnyBBetPageFragmentClass: Class<out Fragment>

    /**
     * Bound to subclasses of BaseTimingRedEnpDialog, so only such a dialog class compiles here.
     * getTimingRedEnpDialog() returns it.
     */
    lateinit var timingRedEnpDialogClass: Class<out org.sytavik.wbpalmstar.uex11818.base.ui.base.dialog.BaseTimingRedEnpDialog<*>>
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
     * The inferred type is Class<BindingAccountActivity>, and Java's Class is invariant in Kotlin.
     * So this var accepts only that exact class object, not a subclass's.
     */
    var bindingAccountActivity = BindingAccountActivity::class.java
    lateinit var loginDialogClass: Class<*> //登录弹窗


    lateinit var forgotPasswordDialogClass: Class<*>   //忘记密码
    lateinit var registerDialogClass: Class<*>  //注册弹窗
    lateinit var bindOtpVerifyDialog: Class<*>

    lateinit var firstTimeLoginSettingsDialog: Class<out Fragment>

    lateinit var floatingButtonViewClass: Class<*>
    /**
     * Nullable with a null default, unlike the lateinit slots. Reading it never throws, but
     * callers must check for null before using it.
     */
    var exitDialogClass: Class<*>? = null


    var pushEnabled = false
    lateinit var personalInformationActivityClass: Class<*>
    lateinit var registerActivityClass: Class<*>
    lateinit var registerAgentActivityClass: Class<*>
    lateinit var registerAgentRuleActivityClass: Class<*>

    /**
     * Despite the name, this holds a SkinStyle value rather than a Class.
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
     * Starts as GameVietnamLotteryResultFragment's class. Being Class<*>, it can be replaced by
     * any class.
     */
    var gameResultFragment: Class<*> = GameVietnamLotteryResultFragment::class.java

    lateinit var settleDetailActivityClass: Class<*>

    /**
     * An instance of RouletteDialogFragment rather than a class. getCustomStyleManager() hands
     * back this same object.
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

    /**
     * Has a default, so getLoginNewsDialog() works without registration. The out bound admits
     * LoginNewsDialog or any subclass.
     */
    var loginNewsDialogClass: Class<out LoginNewsDialog> = LoginNewsDialog::class.java
    lateinit var noticesPopupDialogFragmentClass: Class<out DialogFragment>
    lateinit var disclaimerDialogFragmentClass: Class<out DialogFragment> //免责声明

    lateinit var announceActivityClass: Class<*>

    lateinit var jackpotNumManagerClass: Class<*>

    lateinit var jackpotPrizeManagerClass: Class<*>

    lateinit var jackpotSignManagerClass: Class<*>

    lateinit var jackpotBannerManagerClass: Class<*>

    lateinit var viewModelFactoryClass: Class<*>

    /**
     * Null until assigned, and getLastVersionCode() then returns null. A caller comparing versions
     * has to treat null as "no value yet".
     */
    var lastVersionCode: Int? = null

    var autoRefreshEnabled = false

    /**
     * Both counters start at 0 and are plain vars; this object neither increments, compares nor
     * resets them.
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
     * Unlike gson, which is built eagerly, moshi is lateinit. jsonParser, getJsonParser() and
     * getMoshi() all throw until startup assigns it.
     */
    lateinit var moshi: Moshi
    var customStyleEnabled = false
    var chatEnabled = false
    var agentEnabled = false
    var jackpotEnabled = false
    var garreLinEnabled = false
    var announceEnabled = false

    /**
     * These text slots start null and are only stored here. Some are reread under other names
     * below; for example, loginBannerText is also read as appTitleText.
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

    /**
     * Each read goes to navHomeFragmentClass at that moment. So it throws while that slot is
     * unassigned, and follows any later reassignment.
     */
    val homeFragmentClass: Class<out Fragment> get() = navHomeFragmentClass
    val isMaintenanceMode: Boolean get() = maintenanceMode
    val isRedEnvelopeEnabled: Boolean get() = redEnvelopeEnabled

    /** The timing red envelope (the floating button and its dialog) is on. */
    var isTimingEnabled = false

    /** Home settings the white-label Application registers (AppConfigApplication). */
    var isDialogDismissed = false
    /**
     * getMainPageFragment() returns this field, so that function yields this nullable String
     * rather than the mainPageFragment class.
     */
    var lastErrorText: String? = null
    var cacheKeyText: String? = null
    var userIdText: String? = null

    /**
     * Each function returns its named lateinit slot at call time and throws if the slot was never
     * set. No default or check is added.
     */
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

    // ---- The names the other callers read the slots above by (same values).

    val agentInfoRuleDialogFragment get() = agentInfoRuleDialogFragmentClass
    /**
     * A get() with no backing field. Every read re-fetches the slot, so callers see the current
     * value and share its lateinit failure.
     */
    val agentOverviewGuideDialogFragment get() = agentOverviewGuideDialogFragmentClass
    val bankActivity get() = bankActivityClass
    val bettingRecordActivity get() = bettingRecordActivityClass
    val bindBankCard get() = bindBankCardClass
    @get:JvmName("chatActivity") val chatActivity get() = chatActivityClass
    /**
     * This does not clash with the property of the same name, because that property's getter
     * compiles to getChatActivityClass().
     */
    fun chatActivityClass() = chatActivityClass
    @get:JvmName("chatGroupActivity") val chatGroupActivity get() = chatGroupActivityClass
    /**
     * From Java, these two are chatGroupActivityOf() and chatSettingActivityOf(); Kotlin callers
     * use the declared names.
     */
    @JvmName("chatGroupActivityOf") fun getChatGroupActivity() = chatGroupActivityClass
    @JvmName("chatSettingActivityOf") fun getChatSettingActivity() = chatSettingActivityClass
    fun commissionInfoDialogClass() = commissionInfoDialogClass
    /**
     * The first tab maps to the member fragment class and the second to the report fragment class.
     * The tab order is fixed by these two lines.
     */
    fun firstTabFragmentClass() = agentMemberFragmentClass
    fun secondTabFragmentClass() = agentReportFragmentClass
    val gameFunnyABetFragment get() = gameFunnyABetPageFragmentClass
    /**
     * Despite the name, this returns the B page class, while gameFunnyABetFragment returns the A
     * page class.
     */
    val gameFunnyBetFragment get() = gameFunnyBBetPageFragmentClass
    val homeMarqueeFragment get() = homeMarqueeFragmentClass
    val jackpotNumManager get() = jackpotNumManagerClass
    val jackpotPrizeManager get() = jackpotPrizeManagerClass
    val jackpotSignManager get() = jackpotSignManagerClass
    val loginFragment get() = loginFragmentClass
    val registerFragment get() = registerFragmentClass
    /**
     * Without this rename, the getter would compile to getLotteryResultActivity(), the same JVM
     * signature as the function declared earlier.
     */
    @get:JvmName("lotteryResultActivityValue")
    val lotteryResultActivity get() = lotteryResultActivityCLass
    val moneyAddActivity get() = moneyAddActivityClass
    val moneyGetActivity get() = moneyGetActivityClass
    val noticesPopupDialogFragment get() = noticesPopupDialogFragmentClass
    /**
     * Returns the same slot as getRegisterActivity().
     */
    fun quickRegisterActivity() = registerActivityClass
    val redEnvelopeRainDialog get() = redEnpRainDialogClass
    val redEnvelopeRainGrabTimer get() = redEnpRainGrabTimerClass
    val redEnvelopeRainPrepareTimer get() = redEnpRainPrepareTimerClass
    val timingRedEnvelope get() = timingRedEnpClass
    @get:JvmName("registerAgentActivity") val registerAgentActivity get() = registerAgentActivityClass
    val userInfoSetting get() = userInfoSettingClass
    /**
     * userInfoSettingActivity() and userInfoSetting both return userInfoSettingClass.
     */
    fun userInfoSettingActivity() = userInfoSettingClass
    val walletRecordActivity get() = walletRecordActivityClass

    /** The service-select dialog's UI manager class (a BaseServiceSelectUIManager). */
    lateinit var statusPageClass: Class<*>

    /** The skin loader the skin library starts with (the built-in one unless a build sets another). */
    var defaultStyleProvider: v00.b_2.SkinLoaderStrategy = BuildInSkinLoader()
    /**
     * The var's getter already compiles to getDefaultStyleProvider(), so this function takes
     * defaultStyleProviderOf on the JVM. Both return the current provider, which starts as a
     * BuildInSkinLoader.
     */
    @JvmName("defaultStyleProviderOf") fun getDefaultStyleProvider() = defaultStyleProvider

    @JvmName("customStyleManagerOf") fun getCustomStyleManager() = customStyleManager
    @JvmName("customWebActivityOf") fun getCustomWebActivity() = customWebActivity
    @JvmName("disclaimerDialogFragmentOf") fun getDisclaimerDialogFragment() = disclaimerDialogFragmentClass
    @JvmName("homeBannerFragmentOf") fun getHomeBannerFragment() = homeBannerFragmentClass
    /**
     * Named for a container fragment, but it returns homeTabFragmentClass.
     */
    @JvmName("homeContainerFragmentOf") fun getHomeContainerFragment() = homeTabFragmentClass
    @JvmName("homeDzCatecoryFragmentOf") fun getHomeDzCatecoryFragment() = homeDzCatecoryFragmentClass
    @JvmName("homeLiveFragmentOf") fun getHomeLiveFragment() = homeLiveFragmentClass
    @JvmName("homeMiniFragmentOf") fun getHomeMiniFragment() = homeMiniFragmentClass
    @JvmName("homeNoTabFragmentOf") fun getHomeNoTabFragment() = homeNoTabFragmentClass
    @JvmName("homeStartPageFragmentOf") fun getHomeStartPageFragment() = homeStartPageFragmentClass
    @JvmName("homeTopBarFragmentOf") fun getHomeTopBarFragment() = homeTopBarFragmentClass
    @JvmName("inviteFriendDialogFragmentOf") fun getInviteFriendDialogFragment() = inviteFriendDialogFragmentClass
    @JvmName("loginDialogOf") fun getLoginDialog() = loginDialogClass
    @JvmName("loginNewsDialogOf") fun getLoginNewsDialog() = loginNewsDialogClass
    @JvmName("menuFragmentOf") fun getMenuFragment() = menuFragmentClass
    /**
     * Returns bindOtpVerifyDialog.
     */
    @JvmName("otpDialogClassOf") fun getOtpDialogClass() = bindOtpVerifyDialog
    @JvmName("promotionActivityOf") fun getPromotionActivity() = promotionActivityClass
    @JvmName("promotionCodeActivityOf") fun getPromotionCodeActivity() = promotionCodeActivityClass
    @JvmName("registerDialogOf") fun getRegisterDialog() = registerDialogClass
    @JvmName("settleDetailActivityOf") fun getSettleDetailActivity() = settleDetailActivityClass
    @JvmName("timingRedEnpDialogOf") fun getTimingRedEnpDialog() = timingRedEnpDialogClass
    @JvmName("userIdentityViewOf") fun getUserIdentityView() = userIdentityViewClass
    @JvmName("pageStyleManagerOf") fun getPageStyleManager() = pageStyleManager
    /**
     * Renamed because the var's getter is already getLastVersionCode(). Java sees both
     * getLastVersionCode() and lastVersionCodeOf(), which return the same value.
     */
    @JvmName("lastVersionCodeOf") fun getLastVersionCode() = lastVersionCode
    @JvmName("defaultPathTextOf") fun getDefaultPathText() = defaultPathText
    @JvmName("cacheKeyTextOf") fun getCacheKeyText() = cacheKeyText
    @JvmName("userIdTextOf") fun getUserIdText() = userIdText
    /** The register page's background colour ("#rrggbb"), the one the Application sets as lastErrorText. */
    @JvmName("mainPageFragmentOf") fun getMainPageFragment() = lastErrorText

    /** Moshi and Gson for the chat's JSON. */
    val jsonParser: Moshi get() = moshi
    /**
     * Three names share one value: jsonParser, getJsonParser() and getMoshi() all read moshi. The
     * JvmNames keep these functions off the getters' JVM names, getJsonParser and getMoshi.
     */
    @JvmName("jsonParserOf") fun getJsonParser() = moshi
    @JvmName("moshiOf") fun getMoshi() = moshi
    /**
     * One Gson instance, created when the object initialises. getGson() returns it on every call,
     * and it is never replaced.
     */
    private val gson = Gson()
    fun getGson() = gson

    /** Text tags of the home toolbar's login/register bubbles. */
    val appTitleText get() = loginBannerText
    /**
     * Each alias re-reads one login or register text slot. Assigning loginCaptionText, for
     * example, changes agentLinkText too.
     */
    val agentLinkText get() = loginCaptionText
    val promoCodeText get() = registerBannerText
    val shareText get() = registerCaptionText

    /** Text tags of the login/register tab bar and the register page's notice colour and background. */
    var baseUrlText: String? = null
    /**
     * Of this group, only baseUrlText and noticeText get function accessors below.
     */
    var gameTitleText: String? = null
    var versionText: String? = null
    var apiKeyText: String? = null
    var noticeText: String? = null
    /**
     * Renamed because the vars' own getters already compile to getBaseUrlText() and
     * getNoticeText().
     */
    @JvmName("baseUrlTextOf") fun getBaseUrlText() = baseUrlText
    @JvmName("noticeTextOf") fun getNoticeText() = noticeText

    var isAutoLoginEnabled = false
    /**
     * The var's getter compiles to isAutoLoginEnabled(), so the function of the same Kotlin name
     * moves to autoLoginEnabledOf on the JVM.
     */
    @JvmName("autoLoginEnabledOf") fun isAutoLoginEnabled() = isAutoLoginEnabled
    val isCustomStyleEnabled get() = customStyleEnabled
    @JvmName("customStyleEnabledOf") fun isCustomStyleEnabled() = customStyleEnabled
    val isVipEnabled get() = vipEnabled
    /**
     * isGameOpen reads gameEnabled, not a separate flag.
     */
    val isGameOpen get() = gameEnabled
    @JvmName("gameOpenOf") fun isGameOpen() = gameEnabled
    val isInitialized get() = initialized
    @JvmName("initializedOf") fun isInitialized() = initialized
    /**
     * These functions have no same-named property, so no rename is needed. Each returns its flag's
     * current value; isGameLobbyEnabled(), for example, is true until obsanorEnabled is cleared.
     */
    fun isGameLobbyEnabled() = obsanorEnabled
    fun isOnboardingShown() = splashShown
    fun isAutoRefreshEnabled() = autoRefreshEnabled
    fun isBindRequired() = bindRequired
    fun isInviteEnabled() = inviteEnabled
    @JvmName("dialogDismissedOf") fun isDialogDismissed() = isDialogDismissed
    /**
     * The isRedEnvelopeEnabled val declared earlier already compiles to isRedEnvelopeEnabled(). So
     * this function takes redEnvelopeEnabledOf, and both read redEnvelopeEnabled.
     */
    @JvmName("redEnvelopeEnabledOf") fun isRedEnvelopeEnabled() = redEnvelopeEnabled
    /**
     * The isTimingEnabled var's getter holds the name isTimingEnabled(). This function is
     * therefore timingEnabledOf on the JVM and returns the same flag.
     */
    @JvmName("timingEnabledOf") fun isTimingEnabled() = isTimingEnabled
}
