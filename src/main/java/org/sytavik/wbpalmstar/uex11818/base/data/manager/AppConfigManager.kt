/*
 * Holds the app's process-wide runtime configuration as one mutable singleton: the server config
 * payload, update and safe-mode data, the current locale, and the currency display values.
 * setAppConfig stores the payload, derives the currency fields and language list from it, and then
 * rebuilds the bottom navigation. Most flags below re-read the stored payload on every access and
 * compare against "1", so they are false until a payload is set. setAppUpdate computes safeMode,
 * which together with isCountryIpAvailable and isAppUpdateConfigEmpty drives isFeaturesHiding, and
 * that in turn gates promotions, chat and navigation items. Persisted values go through a
 * SharedPreferencesManager built from the global context on each call.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.manager

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import app.core.AppGlobals
import app.core.NavRoutes
import app.constants.StringRes
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.LocaleType
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.AgentInfo
import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiUrl
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.CheckAppUpdateForAndroidOnlyOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.ConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle

object AppConfigManager {

    const val DISCLAIMER_KEY = "disclaimerKey"
    /**
     * Preference key under which setLocaleType stores the locale id and getLocaleType reads it
     * back.
     */
    const val LANGUAGE_KEY = "languageKey"

    var isDirectPlat = false
    /**
     * Read by isFeaturesHiding; when false together with safeMode being true, features are hidden
     * in test mode.
     */
    var isCountryIpAvailable = false
    /**
     * Forces isFeaturesHiding to true in test mode while set; setAppUpdate clears it.
     */
    var isAppUpdateConfigEmpty = false
    var apkName: String = ""
    var targetVersion: String = ""
    var storeURL: String? = ""
    var safeMode: Boolean = false
    var serverTime: Long? = null
    var platformTargetVersionCode: String? = null
    var diffTimeWithServer: Long = 0L
    /**
     * The JVM accessor names are renamed so that the explicit getPlatformId() below does not clash
     * with the generated getter; the same pattern is used for currentLocaleType, currency,
     * currencySign, phHomePath, appConfig and platformName.
     */
    @get:JvmName("platformIdValue")
    @set:JvmName("platformIdAssign")
    var platformId: Int? = null

    fun getPlatformId(): Int? = platformId
    /**
     * Must be non-empty for isEnableGoogleChannel to be true, whatever the config switch says.
     */
    var googleAppId: String? = null
    var fbAppId: String? = null
    var fbClientToken: String? = null

    // 语言
    @get:JvmName("currentLocaleTypeValue")
    @set:JvmName("currentLocaleTypeAssign")
    var currentLocaleType = LocaleType.VN

    fun getCurrentLocaleType(): LocaleType = currentLocaleType
    var isTimingRedEnpTimerShown = true
    var isYHDWinnerDialogShown = true
    /**
     * Default derived from the country theme; setAppConfig replaces it with the config's
     * moneyShowIndex when present, and falls back to this same table otherwise.
     */
    var currencyDecimals = when (AppGlobals.instance.countryTheme) {
        "vi" -> 0
        "ph" -> 2
        "cn" -> 2
        else -> 0
    }

    /**
     * Multiplier used by getCurrentMoneyMagnification; an unrecognised theme gives 0, which makes
     * every converted amount 0 until a config provides baseMoney.
     */
    var baseMoneyMagnification = when (AppGlobals.instance.countryTheme) {
        "vi" -> 1000
        "ph" -> 1
        "cn" -> 1
        else -> 0
    }
    @get:JvmName("currencyValue")
    @set:JvmName("currencyAssign")
    var currency = "—"

    fun getCurrency(): String = currency

    @get:JvmName("currencySignValue")
    @set:JvmName("currencySignAssign")
    var currencySign = "—"

    fun getCurrencySign(): String = currencySign
    /**
     * Raw sign from the config, unlike currencySign, which prefers a localized resource string for
     * known currency codes.
     */
    var DollarSign = "—"
    var availableLanguageList: List<LocaleType> = listOf()
    var h5CarouselSize = "big"
    /**
     * Null until setAppConfig is called; every flag that reads it with ?. then sees null.
     */
    private var mConfigOutput: ConfigOutput.Data? = null

    var bottomNavItems: List<ConfigOutput.BottomNav>? = null

    /**
     * safeMode is true for any value other than "0", including null; for "0" it is true only when
     * platformTargetVersionCode is non-empty and the installed versionCode does not exceed it,
     * with an unparseable target counting as 0. Example: target "120" with versionCode 118 gives
     * true, and with versionCode 121 gives false. platformTargetVersionCode must already be set
     * before this runs.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun setSafeMode(value: String?) {
        val context = AppGlobals.instance.context
        val packageName = context.packageName
        val versionCode = context.packageManager.getPackageInfo(packageName, 0).versionCode
        safeMode = if (value == "0") {
            !platformTargetVersionCode.isNullOrEmpty() &&
                    (versionCode <= (platformTargetVersionCode?.toIntOrNull() ?: 0)) &&
                    (versionCode <= (platformTargetVersionCode?.toIntOrNull() ?: 0))
        } else {
            true
        }

        Log.d(
            "SafeMode",
            "PackageName => $packageName\nSafeMode => $safeMode\nVersionCode => $versionCode\nplatformTargetVersionCode => $platformTargetVersionCode"
        )
    }

    /**
     * These keys are getters that return constant strings, so each access yields the same key.
     */
    val KEY_LAST_SHOW_UPDATE_TIME
        get() = "key-last-show-update-time"

    val KEY_SUPER_USER_ID
        get() = "key_super_user_id"

    val KEY_INVITE_CODE
        get() = "key_invite_code"

    /**
     * Returns 0L when nothing has been saved yet or after removeLastShowUpdateTime.
     */
    fun loadLastShowUpdateTime(): Long =
        SharedPreferencesManager(context = AppGlobals.instance.context).get(
            KEY_LAST_SHOW_UPDATE_TIME, 0L
        )

    fun saveLastShowUpdateTime(lastTimeMillis: Long) {
        SharedPreferencesManager(context = AppGlobals.instance.context).put(
            KEY_LAST_SHOW_UPDATE_TIME, lastTimeMillis
        )
    }

    fun removeLastShowUpdateTime() {
        SharedPreferencesManager(context = AppGlobals.instance.context).remove(
            KEY_LAST_SHOW_UPDATE_TIME
        )
    }

    fun getCurrentLanguageName(context: Context = AppGlobals.instance.context): String {
        return context.getString(currentLocaleType.stringResId)
    }

    /**
     * Divides by 1000.0, so the math is done in floating point and truncated at the end. Example:
     * orgMoney 2500 with magnification 1000 gives 2500, while magnification 1 gives 2.5, which
     * truncates to 2.
     */
    fun getCurrentMoneyMagnification(orgMoney: Int) =
        (orgMoney / 1000.0 * baseMoneyMagnification).toInt()

    /**
     * 检测当前代理信息
     */
    fun checkAgentInfo() {
        // Only non-empty global values are written, so a previously stored id or code is never
        // overwritten by a blank one.
        val globals = AppGlobals.instance
        val manager = SharedPreferencesManager(globals.context)
        if (globals.superUserId.isNotEmpty()) {
            manager.put(KEY_SUPER_USER_ID, globals.superUserId)
        }
        if (globals.inviteCode.isNotEmpty()) {
            manager.put(KEY_INVITE_CODE, globals.inviteCode)
        }
    }

    /**
     * 菲律宾没有 home 路径
     */
    @get:JvmName("phHomePathValue")
    val phHomePath: String get() = if (isHasHomePath) "/home" else ""

    fun getPhHomePath(): String = phHomePath

    /**
     * Only the "vi" theme has a home path, so phHomePath is "/home" there and empty for every
     * other theme.
     */
    val isHasHomePath: Boolean get() = AppGlobals.instance.countryTheme == "vi"

    val isAppearanceStyleIsNight: Boolean get() = AppGlobals.instance.appearanceStyle == AppearanceStyle.NIGHT

    /**
     * A stored preference wins; the current global value is used only when the key has never been
     * written.
     */
    fun getAgentInfo(): AgentInfo {
        val globals = AppGlobals.instance
        val manager = SharedPreferencesManager(globals.context)
        return AgentInfo(
            superUserId = manager.get(KEY_SUPER_USER_ID, globals.superUserId),
            inviteCode = manager.get(KEY_INVITE_CODE, globals.inviteCode)
        )
    }

    /**
     * Never null: when no config is set, a freshly constructed default Data is returned, so
     * callers see its defaults rather than a null.
     */
    @get:JvmName("appConfigValue")
    val appConfig get() = mConfigOutput ?: ConfigOutput.Data()

    fun getAppConfig(): ConfigOutput.Data = appConfig

    /**
     * ----------------------------- 配置相关 -----------------------------
     */
    // 首页 banner（imageType 为 2）
    fun getHomeBannerData(): List<ConfigOutput.ImageData> {
        // Keeps only entries with imageType 2, and yields an empty list when there is no config or
        // no image list.
        val data = mConfigOutput?.imageList
        return data?.filter { it.imageType == 2 } ?: listOf()
    }

    // 登录注册弹窗
    val isLoginRegisterDialogAvailable: Boolean
        get() = (mConfigOutput?.loginAndRegisterPromptWindowSwitch == "1") || NavRoutes.isRedEnvelopeEnabled

    /**
     * Empty string when no config or host is set.
     */
    val miniGameHost get() = mConfigOutput?.miniGameHost ?: ""

    //随机在线支付开关
    val isRandomOnlinePay get() = mConfigOutput?.randomOnlinePay == "1"

    //用户信息是否需校验
    val isUserInfoVerifyOpen get() = mConfigOutput?.userInfoVerifyFlag == "1"

    //是否开启VIP
    val isVipFlag get() = mConfigOutput?.vipFlag == "1"

    //百元VIP个人中心入口-开关
    val is100VipBannerOpen get() = mConfigOutput?.hundredVipPersonalCenterBannerToggle == "1"

    /**
     * Like the other "== \"1\"" flags, this is false when the config or the field is missing.
     */
    val is88PayEntranceOpen get() = mConfigOutput?.a88payEntranceStatus == "1"

    //是否允许注册
    val isRegisterOpen get() = mConfigOutput?.disableUserRegistration != "1"

    //三方转账开关
    val isThirdTransferOpen get() = mConfigOutput?.thirdTransferOpen == "1"

    //三方返水显示
    val isThirdRebateOpen: Boolean get() = mConfigOutput?.realTimeRebate == "1"

    //开启代理注册渠道
    val isDisplayAgentRegister get() = mConfigOutput?.agentRegisterFlag == "1"

    //全局代理开关
    val isEnableAgent get() = mConfigOutput?.allAgentFlag == "1"

    //代理是URL跳转
    val isEnableAgentUrlRedirectSwitch get() = mConfigOutput?.enableAgentUrlRedirectSwitch == "1"

    /**
     * Platform-wide switch; isNoticeHideInfo additionally requires the logged-in user's own
     * hideInfo to be "1".
     */
    val isHideInfo get() = mConfigOutput?.hideInfo == "1"

    /**
     * Used by updateBottomNav to drop the NOTICE tab.
     */
    val isNoticeHideInfo get() = isHideInfo && UserDataManager.getUserInfo().hideInfo == "1"

    val isRaldaTroOpen get() = mConfigOutput?.questSystemOpen == "1"    //任务中心

    /** 任务中心奖金（AWARD）动画精灵图 */
    val questAwardAnimationUrl get() = OnlineResourceManager.staticTaskCenter("sprite_diamond")

    /** 任务中心彩金（BONUS）动画精灵图 */
    val questBonusAnimationUrl get() = OnlineResourceManager.staticTaskCenter("sprite_treasure")

    val isMelnoVikOpen get() = mConfigOutput?.pointSystemOpen == "1"       //积分商城

    // 浮窗游戏入口
    val isMiniGameFloatBtn get() = mConfigOutput?.miniGameFloatBtn == "1"
    val isFifaWorldCupEnabled get() = mConfigOutput?.worldCupActivity == "1"

    val isOpenHundredVipFlag get() = mConfigOutput?.hundredVipFlag == "1"

    val isRegAgentJumpFlag get() = mConfigOutput?.regAgentJumpFlag == "1" // 注册代理开关

    val isEnableValidBetWithdrawCheck get() = mConfigOutput?.enableValidBetWithdrawCheck == "1" // 打码量检测

    /**
     * True when the field is "1" or absent, and also when no config is set at all, since ?. then
     * yields null.
     */
    val isServiceEntrance get() = mConfigOutput?.customerServiceEntrance == "1" || mConfigOutput?.customerServiceEntrance == null


    /**
     * A missing config or field counts as false.
     */
    val isWithdrawalDoubleCheck get() = mConfigOutput?.isWithdrawalDoubleCheck ?: false

    val isWithdrawalAllowed get() = mConfigOutput?.isWithdrawalAllowed ?: false


    //新提现检测开关，未配置时默认开启
    val isEnableNewWithdrawCheck: Boolean
        get() {
            // Defaults to "1", so this check is on unless the config explicitly sets another
            // value.
            val enableNewWithdrawCheck = mConfigOutput?.enableNewWithdrawCheck ?: "1"
            return enableNewWithdrawCheck == "1"
        }

    //EasyPay 开关
    val isEnableEasyPay: Boolean
        get() = mConfigOutput?.enableEasyPay == "1"

    //银行卡名称复制开关 true开 false关
    val isBankNameCopyOpen get() = mConfigOutput?.frontendBankNameCopy == "1"

    //绑定银行卡Google Auth开关 true开 false关
    fun enableBankCardGoogleAuth(): Boolean = mConfigOutput?.bankCardGoogleKey == "1"

    //会员Google Auth开关 true开 false关
    fun enableGoogleAuth(): Boolean = mConfigOutput?.enableMemberGoogleKey == "1"

    //修改登录密码开关 true开 false关
    val isChangePasswordUseVerificationCodeOpen get() = mConfigOutput?.changePasswordUseVerificationCodeSwitch == "1"

    //第三方注册时同步注册信息开关 true开 false关
    fun enableThirdLoginRegisterInfo(): Boolean = mConfigOutput?.thirdLoginRegisterInfo == "1"

    // 第三方注册时随机生成会员开关 true开 false关
    fun enableThirdLoginAutoGenAccount(): Boolean = mConfigOutput?.thirdLoginAutoGenAccount == "1" // 第三方注册自动生成账号

    // 开启邀请码
    fun enableInvite(): Boolean = mConfigOutput?.showInviteCode == "1"

    // 登入验证码
    val isEnableLoginCaptcha: Boolean get() = mConfigOutput?.enableLoginCaptcha == "1"

    // 注册验证码
    val isEnableRegCaptcha: Boolean get() = mConfigOutput?.enableRegCaptcha == "1"

    // 系统验证码
    val isEnableSystemCaptcha: Boolean get() = mConfigOutput?.enableSystemCaptcha == "1"

    //Free Spin 开关
    val isGarreLinSwitchOpen: Boolean get() = mConfigOutput?.garreLinSwitch == "1"

    // 快捷注册开关
    val isEnableQuickRegister: Boolean get() = appConfig.enableQuickRegister == "1"

    // 首页上方公告模块
    val isHomeTopBlockCollapsed: Boolean get() = mConfigOutput?.homeTopBlockCollapsible == "1"// 上方公告模块是否可折叠:1-可折叠,其余-不可折叠

    /**
     * Only the value "1" expands the block by default; any other value or a missing one keeps it
     * collapsed.
     */
    val isTopBlockDefaultExpanded: Boolean get() = mConfigOutput?.homeTopBlockDefaultState == "1" // 上方公告模块默认展开:1-展开,其余-合并起来

    /**
     * Requires both the rankings switch and the chat switch, read through appConfig so a missing
     * config yields default-Data values.
     */
    val isRankingsOpen: Boolean get() = (appConfig.rankingOpen == "1") && (appConfig.chatOpen == "1") // 发财排行榜开关

    // 注册后存款提醒弹窗
    val isDepositHintDialogOpen: Boolean get() = mConfigOutput?.registerDepositReminderPopup == "1"

    val isEnableValidPhone: Boolean
        get() = appConfig.enableValidPhone == "1"

    val isDateOfBirthOpen: Boolean get() = mConfigOutput?.dateOfBirth == "1"

    // 优惠分类是否竖排展示
    val isPromotionCategoryVertical: Boolean get() = mConfigOutput?.h5PromoteLayout == "1"

    /**
     * Hidden whenever isFeaturesHiding is true, regardless of the config switch.
     */
    val isPromotionCodeOpen: Boolean get() = !isFeaturesHiding && mConfigOutput?.promoCodeEntrySwitch == "1"

    /**
     * Compares against the Int 1, unlike most switches here, which compare strings.
     */
    val isRouletteDialogTurnOn: Boolean get() = mConfigOutput?.roulettePopup == 1

    // 未配置时默认显示
    val isRouletteFloatOpen: Boolean get() = (mConfigOutput?.rouletteFloatBtn ?: 1) == 1

    val isCasinoBGMLiveEnabled: Boolean get() = mConfigOutput?.casinoBGMLiveEnabled == "1"

    val isCasinoBGMLiveSoundEnabled: Boolean get() = mConfigOutput?.casinoLiveSound == "1"

    // 需同时配置 app id 与 client token
    val isEnableFacebookChannel: Boolean
        get() = mConfigOutput?.enableFacebookChannel == "1" && !fbAppId.isNullOrEmpty() && !fbClientToken.isNullOrEmpty()

    /**
     * Requires googleAppId to have been assigned in addition to the config switch.
     */
    val isEnableGoogleChannel: Boolean
        get() = mConfigOutput?.enableGoogleChannel == "1" && !googleAppId.isNullOrEmpty()

    // 需同时配置 bot 名称与域名
    val isEnableTelegramChannel: Boolean
        get() = mConfigOutput?.enableTelegramChannel == "1" &&
                !mConfigOutput?.telegramBotName.isNullOrEmpty() &&
                !mConfigOutput?.telegramBotDomain.isNullOrEmpty()


    /**
     * Needs the service entrance to be on and at least one of the two customer service URLs to be
     * non-empty.
     */
    val isShowServiceButton: Boolean
        get() = isServiceEntrance && (!mConfigOutput?.customerServiceUrl.isNullOrEmpty() || !mConfigOutput?.customerServiceUrl2.isNullOrEmpty())

    // 开启隐藏功能是是否还有显示
    val isFeaturesHiding: Boolean
        get() {
            // 只在测试模式下才有隐藏功能
            if (AppGlobals.instance.isTestMode) {
                // In test mode, features hide when the country IP is unavailable and safe mode is
                // on, or whenever the update config is marked empty. Example: isCountryIpAvailable
                // false and safeMode true gives true; outside test mode the result is always
                // false.
                val isHiding = (!isCountryIpAvailable && safeMode) || isAppUpdateConfigEmpty
                return isHiding
            } else {
                return false
            }
        }

    //客服浮窗
    val isCustomerFloatingButton: Boolean get() = mConfigOutput?.customerFloatingButton == "1"

    //客服浮窗是否在左边
    val isCustomerFloatingButtonLocationLeft: Boolean get() = mConfigOutput?.customerFloatingButtonLocation == "0" || mConfigOutput?.customerFloatingButtonLocation == null

    //是否有新活动按钮
    val isEnableNewActivity: Boolean get() = mConfigOutput?.enableNewActivity == "1"

    //是否有红包雨按钮
    val isEnableScheduleRedEnvelopeNewActivity: Boolean get() = mConfigOutput?.enableScheduleRedEnvelopeNewActivity == "1"

    //是否启用聊天室自动登录
    val isChatAutoLoginIsOpen get() = appConfig.chatOpen == "1" && mConfigOutput?.chatAutoLogin == "1"

    /**
     * Same value as isShowServiceButton.
     */
    val isShowServiceFloatingButton: Boolean
        get() = isShowServiceButton

    /**
     * When logged out, chat is shown unless notLoginShowChat is exactly "0"; a missing value
     * counts as showing it.
     */
    val isChatOpen: Boolean get() = !isFeaturesHiding && (appConfig.chatOpen == "1") && (LoginManager.isLogin() || mConfigOutput?.notLoginShowChat != "0")

    val isSqbaQuickBetEnabled
        get() = mConfigOutput?.homeSabaQuickBetSwitch == "1"

    /**
     * Passing null clears the stored config and resets currency values to the theme defaults and
     * placeholder signs.
     */
    fun setAppConfig(configOutput: ConfigOutput.Data?) {
        mConfigOutput = configOutput

        currencyDecimals = configOutput?.currency?.moneyShowIndex ?: when (AppGlobals.instance.countryTheme) {
            "vi" -> 0
            "ph" -> 2
            "cn" -> 2
            else -> 0
        }

        baseMoneyMagnification = configOutput?.currency?.baseMoney ?: when (AppGlobals.instance.countryTheme) {
            "vi" -> 1000
            "ph" -> 1
            "cn" -> 1
            else -> 0
        }
        // With no currency in the config this becomes "—", which matches no case below, so
        // currencySign falls back to the config sign or "—".
        currency = configOutput?.currency?.currency ?: "—"
        // Matching ignores case, so "vnd" also picks the VND resource string.
        currencySign = when (currency.uppercase()) {
            "VND" -> { AppGlobals.instance.context.getString(StringRes.currency_sign_vnd) }
            "RMB" -> { AppGlobals.instance.context.getString(StringRes.currency_sign_rmb) }
            "PHP" -> { AppGlobals.instance.context.getString(StringRes.currency_sign_php) }
            "USD" -> { AppGlobals.instance.context.getString(StringRes.currency_sign_usd) }
            else -> configOutput?.currency?.sign ?: "—"
        }
        DollarSign = configOutput?.currency?.sign ?: "—"
        // Splits on commas without trimming; any code for which fromLangCode returns null is
        // dropped, and a missing language string gives an empty list.
        availableLanguageList = configOutput?.defaultNation?.language?.split(",")?.mapNotNull { code ->
            LocaleType.fromLangCode(langCode = code)
        }.orEmpty()

        // Falls back to "big" when the config has no value.
        h5CarouselSize = configOutput?.h5CarouselSize ?: "big"

        // Runs last so that the flag reads inside updateBottomNav see the config just stored.
        updateBottomNav()
    }

    /**
     * Falls back to "GMT+8" when no config or time zone is set.
     */
    fun timezone(): String = mConfigOutput?.timeZone ?: "GMT+8"

    /**
     * platformTargetVersionCode is assigned before setSafeMode because that method reads it. The
     * bottom navigation is not rebuilt here, so items filtered by isFeaturesHiding reflect the
     * state at the last setAppConfig or updateBottomNav call.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun setAppUpdate(appUpdate: CheckAppUpdateForAndroidOnlyOutput) {
        apkName = appUpdate.name.orEmpty()
        targetVersion = appUpdate.version.orEmpty()
        storeURL = appUpdate.storeURL
        platformTargetVersionCode = appUpdate.platformTargetVersionCode
        setSafeMode(value = appUpdate.safeMode)
        ApiUrl.setCurrentServerUrl(appUpdate.host)
        isAppUpdateConfigEmpty = false
    }

    /**
     * ----------------------------- 语言相关 -----------------------------
     */

    fun setLocaleType(context: Context?, type: LocaleType) {
        // The in-memory value changes immediately, while the preference write is asynchronous.
        currentLocaleType = type
        SharedPreferencesManager(context ?: AppGlobals.instance.context).putByAsync(
            LANGUAGE_KEY,
            currentLocaleType.localeId()
        )
    }

    /**
     * Falls back to the config or platform default through findLocaleTypeFromLangCode when the
     * stored id is missing or not recognized.
     */
    fun getLocaleType(context: Context?): LocaleType {
        val manager = SharedPreferencesManager(context ?: AppGlobals.instance.context)
        val localeId = manager.get(LANGUAGE_KEY)
        val type = LocaleType.fromLocaleId(localeId = localeId)
        return type ?: findLocaleTypeFromLangCode()
    }

    /**
     * Resolution order: the given code, then the config's default language lowercased, then the
     * platform default language, and finally EN if none maps to a LocaleType.
     */
    fun findLocaleTypeFromLangCode(langCode: String? = null): LocaleType {
        // langCode 参数如果为 null 或空白，则使用 mConfigOutput 中的默认语言
        val code = langCode.orEmpty().ifBlank { mConfigOutput?.defaultLanguage?.lowercase().orEmpty() }
        val type = LocaleType.fromLangCode(langCode = code.ifBlank { AppGlobals.instance.platDefaultLang })
        return type ?: LocaleType.EN

    }

    /**
     * An empty name is turned into null, so callers only need a null check.
     */
    fun getPlatformName(): String? = mConfigOutput?.platformName?.ifEmpty { null }

    @get:JvmName("platformNameValue")
    val platformName: String? get() = getPlatformName()

    /**
     * Keeps HOME and MINE always, keeps unknown values, and drops other tabs whose feature flag is
     * off; at most the first 6 survivors are kept. Example: 8 configured tabs with CHAT filtered
     * out leaves 7, of which the first 6 are used.
     */
    fun updateBottomNav() {
        val bottomList: List<ConfigOutput.BottomNav>? = mConfigOutput?.bottomNavVOList?.filter { vip ->
                when (vip.value) {
                    "HOME", "MINE" -> true
                    "PROMOTIONS" -> !isFeaturesHiding
                    "MARKETING" -> isEnableAgent
                    "PRODUCT" -> isMelnoVikOpen
                    "CHAT" -> isChatOpen
                    "QUEST" -> isRaldaTroOpen
                    "CUSTOMER" -> isServiceEntrance
                    "NOTICE" -> !isNoticeHideInfo
                    else -> true
                }
            }?.toCollection(ArrayList())
            ?.take(6)

        // 配置为空时使用默认的数据
        if (bottomList.isNullOrEmpty()) {
            // Used when the config is absent, lists no tabs, or every tab was filtered out,
            // leaving just HOME and MINE.
            val bottomNav: MutableList<ConfigOutput.BottomNav> = mutableListOf()
            bottomNav.add(
                ConfigOutput.BottomNav(
                    value = "HOME",
                )
            )
            bottomNav.add(
                ConfigOutput.BottomNav(
                    value = "MINE",
                )
            )
            bottomNavItems = bottomNav
            return
        }

        // Non-empty filtered list, already limited to 6 entries.
        bottomNavItems = bottomList
    }
}
