/*
 * Holds process-wide settings in one singleton: init copies each argument into the property of the
 * same name, and the rest of the object only reads those properties back under other names.
 * context is lateinit, so init or setContext must run before getContext, appContext or screenWidth
 * is read, or Kotlin throws UninitializedPropertyAccessException. Until init runs, string settings
 * are empty, flags are false and appearanceStyle is DAY.
 */
package app.core

import android.content.Context
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle

object AppGlobals {

    // 全局上下文
    lateinit var context: Context

    /** 初始化全局变量 */
    fun init(
        context: Context,
        superUserId: String,
        inviteCode: String,
        appsflyerDevCode: String,
        marketCode: String,
        debugMode: Boolean,
        testMode: Boolean,
        pushEnabled: Boolean,
        countryTheme: String,
        platDefaultLang: String,
        channelName: String,
        appearanceStyle: AppearanceStyle
    ) {
        this.context = context
        this.superUserId = superUserId
        this.inviteCode = inviteCode
        this.appsflyerDevCode = appsflyerDevCode
        this.marketCode = marketCode
        this.debugMode = debugMode
        this.testMode = testMode
        this.pushEnabled = pushEnabled
        this.countryTheme = countryTheme
        this.platDefaultLang = platDefaultLang
        this.channelName = channelName
        this.appearanceStyle = appearanceStyle
    }

    /** 是否开启调试模式 */
    var debugMode: Boolean = false

    /** 是否处于测试模式 */
    var testMode: Boolean = false

    /** 是否启用推送 */
    var pushEnabled: Boolean = false

    /** 超级用户 ID */
    var superUserId: String = ""

    /** 渠道名 */
    var channelName: String = ""

    /** 邀请码 */
    var inviteCode: String = ""

    /** AppsFlyer 开发者码 */
    var appsflyerDevCode: String = ""

    /** 应用市场渠道码 */
    var marketCode: String = ""

    /** 国家主题 */
    var countryTheme: String = ""

    /** 平台默认语言 */
    var platDefaultLang: String = ""

    /** 默认外观风格 */
    val defaultAppearanceStyle: AppearanceStyle = AppearanceStyle.DAY

    /** 当前使用的外观风格 */
    var appearanceStyle: AppearanceStyle = defaultAppearanceStyle

    /** Whether this build is the channel's VVIP package (its downloads sit under /vvip). */
    var isVvipChannel: Boolean = false

    // The values above, under the other names that callers read them by.
    val instance: AppGlobals get() = this
    @JvmName("instanceOf") fun getInstance(): AppGlobals = this
    @JvmName("contextOf") fun getContext(): Context = context
    /**
     * This replaces the context that init stored; later reads of context, appContext and
     * screenWidth use the new one.
     */
    @JvmName("contextTo") fun setContext(context: Context) { this.context = context }
    val appContext: Context get() = context
    @JvmName("appContextOf") fun getAppContext(): Context = context
    val isDebugMode: Boolean get() = debugMode
    @JvmName("debugModeOf") fun isDebugMode(): Boolean = debugMode
    val isTestMode: Boolean get() = testMode
    val isPushEnabled: Boolean get() = pushEnabled
    @JvmName("channelNameOf") fun getChannelName(): String = channelName
    @JvmName("platDefaultLangOf") fun getPlatDefaultLang(): String = platDefaultLang
    /**
     * This returns the platform's default language as passed to init, not the device locale.
     */
    fun getLanguage(): String = platDefaultLang
    @JvmName("appearanceStyleOf") fun getAppearanceStyle(): AppearanceStyle = appearanceStyle
    @JvmName("countryThemeOf") fun getCountryTheme(): String = countryTheme
    /**
     * Every alias from here down returns countryTheme unchanged, so one write to countryTheme
     * changes them all.
     */
    val countryCode: String get() = countryTheme
    @JvmName("countryCodeOf") fun getCountryCode(): String = countryTheme
    val flavor: String get() = countryTheme
    val siteCode: String get() = countryTheme
    val regionCode: String get() = countryTheme
    val region: String get() = countryTheme
    val themeCountry: String get() = countryTheme
    val themeType: String get() = countryTheme
    val appVariant: String get() = countryTheme
    fun getSkinCode(): String = countryTheme
    fun getSkinStyle(): String = countryTheme

    /** The screen's width in pixels. */
    val screenWidth: Int get() = context.resources.displayMetrics.widthPixels
}
