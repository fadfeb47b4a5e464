/*
 * Builds URL strings for remote images, animations and config files on one fixed host. Every URL
 * starts with the host and a "cp" segment. After that, one group of builders uses the theme,
 * "custom" and channel folders, onlineRes assembles a configurable layout, and most builders use a
 * fixed "static" folder followed by a feature folder, an optional country or channel folder, the
 * file name and an extension. THEME, CHANNEL_NAME, COUNTRY_THEME and versionPath are shared
 * mutable state. They are read when a call evaluates its defaults or body, so they must be set
 * before URLs are built, and a change only affects later calls.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.manager

import app.core.AppGlobals

import org.sytavik.wbpalmstar.uex11818.base.data.enum_.LocaleType
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle

//
// 在线资源地址管理器
//
object OnlineResourceManager {
    /**
     * Has no trailing slash; every builder adds the separator itself.
     */
    private const val HOST = "https://files.example/app"
    private const val CP = "cp"

    /**
     * Extensions are stored without a dot; each builder inserts the "." between the file name and
     * the extension.
     */
    const val PNG = "png"
    const val SVGA = "svga"
    const val WEBP = "webp"

    /**
     * Is read on every call rather than captured once. customOnlineRes and customHotOnlineRes
     * always use it, while customStyleConfig and onlineRes only use it as an overridable default.
     * staticCasinoLobby compares it against a fixed list of themes.
     */
    var THEME = "ph_777"
    /**
     * Most builders lowercase it in their defaults, but onlineRes appends it unchanged in
     * custom-style mode, so its case matters there.
     */
    var CHANNEL_NAME = "plat1"

    /**
     * Is the default country folder for many static builders, usually lowercased.
     * staticCasinoLobby uses it without lowercasing as its fallback folder.
     */
    var COUNTRY_THEME = "vi"

    /**
     * Folder segment constants. Several values differ from their constant names, so check the
     * value when matching a server path.
     */
    private const val VIP = "vip"
    private const val IMG = "img"
    private const val CONFIG = "config"
    private const val CUSTOM = "custom"
    private const val DISCOVERY = "discovery"
    private const val JACKPOT = "jackpot"
    private const val STATIC = "static"
    private const val LOTTERY = "lottery"
    private const val SIMPLE_PLAY = "simple_play"
    private const val OBSANOR = "obsanor"
    private const val ANIMAL_SPORTS = "animal_sports"
    private const val NATION_PROMOTION = "national_promotion"
    private const val PROMOTION_CODE = "code_redemption"
    private const val TECH_SUPPORT = "tech_support"
    private const val FLOATING_BUTTON = "floating_button"
    private const val DISCLAIMER = "disclaimer"
    private const val RETURN_EVENT = "return_event"
    private const val THIRD_REBATE = "third_rebate"
    private const val FESTIVAL = "festival"
    private const val MY_NEWS = "my_news"
    private const val OFFICIAL_RECOMMEND = "official_recommend"
    private const val POINTS_MALL = "points_mall"
    private const val CUSTOMER_SERVICE = "customer_service"
    private const val TASK_CENTER = "task_center"
    private const val YUEBAO = "yuebao"
    private const val BET_RECORD = "bet_record"
    private const val DEPOSIT = "deposit"
    private const val GAME_BET = "game_bet"
    private const val DEPOSIT_HINT = "deposit_hint"
    private const val RECOMMENDED = "recommended"
    private const val LEAVE_CONFIRM = "leave_confirm"
    private const val HOME_BANNER = "home_banner"
    private const val ROULETTE = "roulette"
    private const val NAV_MINE = "nav_mine"
    private const val LANGUAGE = "language"
    private const val HOT = "hot"
    private const val SPRITE = "sprite"
    private const val VOUCHER = "voucher"
    private const val GOOGLE_AUTH = "google_auth"
    private const val RED_ENVELOPE = "red_envelope"
    private const val RELIEF_FUND = "relief"
    private const val LOGIN_REGISTER = "login_register"
    private const val INVITE_FRIENDS = "invite_friends"

    private const val PROMOTION = "promotion"
    private const val UNKNOWN = "unknown"
    private const val TEMP = "temp"
    /**
     * Is the default group segment for onlineRes, used when the caller passes no group.
     */
    private const val GROUP = "third"
    private const val MINI_GAME = "mini_game"
    // $HOST/cp/ph_777/custom/plat1/config_v4.json
    fun customStyleConfig(theme: String = THEME, channelName: String = CHANNEL_NAME.lowercase()) =
        "$HOST/$CP/${theme}/$CUSTOM/$channelName/config_v4.json"

    // $HOST/cp/ph_777/custom/plat1/img/activity_rotate.png
    fun customOnlineRes(
        path: String,
        channelName: String = CHANNEL_NAME.lowercase(),
        extendName: String = PNG
    ) =
        "$HOST/$CP/${THEME}/$CUSTOM/$channelName/$IMG/$path.$extendName"

    // $HOST/cp/ph_777/custom/plat1/hot/hot_pg.png
    fun customHotOnlineRes(file: String, channelName: String = CHANNEL_NAME.lowercase()) =
        "$HOST/$CP/$THEME/$CUSTOM/$channelName/$HOT/$file.$PNG"

    /**
     * Assembles the path in a fixed order: host, cp, theme, style, group, version, channel,
     * function, then file. isCustomStyle swaps the style and function segments for the channel
     * name. For example, with function HOME, file "Banner" and versionPath null, the result is
     * HOST/cp/ph_777/third/index/banner.png. With isCustomStyle true, CHANNEL_NAME "plat1" and
     * version "v2", it becomes HOST/cp/ph_777/third/v2/plat1/banner.png.
     */
    fun onlineRes(
        theme: String = THEME,
        appearanceStyle: AppearanceStyle? = null,
        function: FUNCTION? = null,
        group: String = GROUP,
        isCustomStyle: Boolean = false,
        file: String = UNKNOWN,
        extendName: String = PNG,
        version: String? = versionPath
    ): String {
        // Each optional segment carries its own trailing slash, so skipping one never leaves a
        // double slash.
        return StringBuilder().apply {
            // 拼接基础路径
            append(HOST).append("/")
            append(CP).append("/")
            append(theme).append("/")
            // 如果不为空并且没有命中自定义样式标记的时候拼入地址
            if (appearanceStyle != null && !isCustomStyle) {
                // Uses the lowercased name of the style as the folder.
                append(appearanceStyle.name.lowercase()).append("/")
            }
            append(group).append("/")
            // 如果版本号字段不为空可拼入地址
            if (!version.isNullOrBlank()) {
                // Both null and blank versions are skipped. The default comes from versionPath at
                // call time, so setting that field changes every later call that does not pass a
                // version.
                append(version).append("/")
            }
            // 如果命中自定义标记拼入运营商地址
            if (isCustomStyle) {
                // Is appended exactly as stored, without the lowercasing that the other
                // channel-based builders apply.
                append(CHANNEL_NAME).append("/")
            }
            // 如果功能标识字段不为空并且没有命中自定义样式标示的时候拼入地址
            if (function != null && !isCustomStyle) {
                append(function.value).append("/")
            }
            // Only the file name is lowercased; the extension is used exactly as passed.
            append(file.lowercase()).append(".").append(extendName)
        }.toString()
    }

    /**
     * value is the folder segment written into the URL and can differ from the constant name; for
     * example, HOME writes "index".
     */
    enum class FUNCTION(val value: String) {
        ERROR("error"),
        HOME("index"),
        HOME_SECOND("second"),
        HOME_SCROLL_SCALE("scroll_scale"),
        JACKPOT("jackpot"),
        LOGIN_NEWS("login_news"),
        WINNING_LIST("winning_list"),
        LOBBY("lobby"),
        HOME_SIDE_MENU("sidemenu")
    }

    /**
     * The lowercased constant name becomes the roulette folder, either "popup" or "detail".
     */
    enum class RouletteType {
        POPUP,
        DETAIL
    }

    // 静态图片
    // $HOST/cp/static/lobby/live/ph_777/bet_amount_logo.png
    fun staticCasinoLobby(fileName: String): String {
        // Three themes have their own lobby folders. Any other THEME falls back to COUNTRY_THEME,
        // for example "vi", giving HOST/cp/static/lobby/live/vi/name.png.
        val imageTheme = when (THEME) {
            "ph_origin_f", "ph_777", "vn_origin_g" -> THEME
            else -> COUNTRY_THEME
        }
        // The folder is not lowercased here, so a mixed-case COUNTRY_THEME passes through
        // unchanged.
        return "$HOST/$CP/$STATIC/lobby/live/$imageTheme/$fileName.$PNG"
    }

    // $HOST/cp/static/lottery/animal_sports/ph/111.png
    fun staticAnimalSports(fileName: String, countryTheme: String = COUNTRY_THEME.lowercase()) =
        "$HOST/$CP/$STATIC/$LOTTERY/$ANIMAL_SPORTS/$countryTheme/$fileName.$PNG"

    // $HOST/cp/static/bet_record/ph/gucafe.png
    fun staticTaldaTor(fileName: String, type: String = COUNTRY_THEME.lowercase()) =
        "$HOST/$CP/$STATIC/$BET_RECORD/$type/$fileName.$PNG"

    // $HOST/cp/static/lottery/obsanor/ph/obsanor_0.png
    fun staticObsanor(fileName: String, countryTheme: String = COUNTRY_THEME.lowercase()) =
        "$HOST/$CP/$STATIC/$LOTTERY/$OBSANOR/$countryTheme/$fileName.$PNG"

    // $HOST/cp/static/deposit/lvvvv/mobilebanking.png
    fun staticDeposit(fileName: String, type: String = COUNTRY_THEME.lowercase()) =
        "$HOST/$CP/$STATIC/$DEPOSIT/$type/$fileName.$PNG"

    // $HOST/cp/static/yuebao/ph/xxx.png
    fun staticYuebao(fileName: String, type: String = COUNTRY_THEME.lowercase()) =
        "$HOST/$CP/$STATIC/$YUEBAO/$type/$fileName.$PNG"

    // $HOST/cp/static/lottery/simple_play/ph/myarticle_winning.png
    fun staticSimplePlay(fileName: String, countryTheme: String = COUNTRY_THEME.lowercase()) =
        "$HOST/$CP/$STATIC/$LOTTERY/$SIMPLE_PLAY/$countryTheme/$fileName.$PNG"

    // $HOST/cp/static/invite_friends/ph/ios_not_support.png
    fun staticInviteFriends(
        fileName: String,
        countryTheme: String = AppGlobals.instance.countryTheme.lowercase()
    ): String {
        // The folder defaults to AppGlobals' country theme, lowercased, rather than to
        // COUNTRY_THEME.
        return "$HOST/$CP/$STATIC/$INVITE_FRIENDS/$countryTheme/$fileName.$PNG"
    }

    // $HOST/cp/static/google_auth/ph/google_head.png
    fun staticGoogleAuth(fileName: String): String {
        // Is used without lowercasing, unlike the AppGlobals-based defaults in staticInviteFriends
        // and staticReturnEvent.
        val imageTheme = AppGlobals.instance.countryTheme
        return "$HOST/$CP/$STATIC/$GOOGLE_AUTH/$imageTheme/$fileName.$PNG"
    }

    // $HOST/cp/static/floating_button/kh/apk.png
    fun staticFloatingButton(fileName: String, type: String, extendName: String = PNG) =
        "$HOST/$CP/$STATIC/$FLOATING_BUTTON/$type/$fileName.$extendName"

    // $HOST/cp/static/login_register/vi/email_register.png
    fun staticLoginRegister(fileName: String, countryTheme: String = COUNTRY_THEME.lowercase()) =
        "$HOST/$CP/$STATIC/$LOGIN_REGISTER/$countryTheme/$fileName.$PNG"

    // $HOST/cp/static/discovery/ph/tutorial.png
    fun staticDiscovery(fileName: String) =
        "$HOST/$CP/$STATIC/$DISCOVERY/${AppGlobals.instance.countryTheme}/$fileName.$PNG"

    // $HOST/cp/static/deposit_hint/ph/tips.png
    fun staticDepositHint(fileName: String) =
        "$HOST/$CP/$STATIC/$DEPOSIT_HINT/${AppGlobals.instance.countryTheme}/$fileName.$PNG"

    // $HOST/cp/static/game_bet/ph/2328.png
    fun staticGameBet(fileName: String, type: String = COUNTRY_THEME.lowercase()) =
        "$HOST/$CP/$STATIC/$GAME_BET/$type/$fileName.$PNG"

    // $HOST/cp/static/nav_mine/ph/mine_about.png
    fun staticNavMine(fileName: String, type: String = COUNTRY_THEME.lowercase()) =
        "$HOST/$CP/$STATIC/$NAV_MINE/$type/$fileName.$PNG"

    // $HOST/cp/static/leave_confirm/leave_tip_1.png
    fun staticLeaveConfirm(fileName: String) = "$HOST/$CP/$STATIC/$LEAVE_CONFIRM/$fileName.$PNG"

    // $HOST/cp/static/promotion/home_banner/v1/6825e890-89c7-11ee-bcbe-df15eefba565.png
    fun staticMainRecommendUrl(fileName: String, version: String = "v1"): String {
        // version defaults to "v1" and does not depend on versionPath.
        return "$HOST/$CP/$STATIC/$PROMOTION/$HOME_BANNER/$version/$fileName.$PNG"
    }

    // $HOST/cp/static/promotion/roulette/popup/ratio.png
    fun staticRouletteUrl(rouletteType: RouletteType, fileName: String): String {
        // For example, DETAIL with file "ratio" produces
        // HOST/cp/static/promotion/roulette/detail/ratio.png.
        val rouletteName = rouletteType.name.lowercase()
        return "$HOST/$CP/$STATIC/$PROMOTION/$ROULETTE/$rouletteName/$fileName.$PNG"
    }

    //推荐游戏背景
    fun staticPromotionRecommendedUrl(fileName: String): String {
        // Has no country or channel folder, so every locale gets the same image.
        return "$HOST/$CP/$STATIC/$PROMOTION/$RECOMMENDED/$fileName.$PNG"
    }

    // $HOST/cp/static/promotion/dialog/ph/nation.png
    // $HOST/cp/static/promotion/dialog/vi/nation.png
    fun staticPromotionWithCountryDialog(
        fileName: String,
        countryTheme: String = COUNTRY_THEME.lowercase()
    ): String {
        // Shares the dialog folder with staticPromotionDialog but adds a country folder, so both
        // builders must stay consistent with the same server layout.
        return "$HOST/$CP/$STATIC/$PROMOTION/dialog/$countryTheme/$fileName.$PNG"
    }

    //活动详情 dialog 通用背景
    // $HOST/cp/static/promotion/dialog/all_background_v2.png
    fun staticPromotionDialog(fileName: String): String {
        return "$HOST/$CP/$STATIC/$PROMOTION/dialog/$fileName.$PNG"
    }

    // $HOST/cp/static/promotion/relief/bankruptcy_subsidy.png
    fun staticDranoDorUrl(fileName: String) =  "$HOST/$CP/$STATIC/$PROMOTION/$RELIEF_FUND/$fileName.$PNG"

    // $HOST/cp/static/promotion/national_promotion/bg.png
    fun staticNationPromotion(fileName: String) =
        "$HOST/$CP/$STATIC/$PROMOTION/$NATION_PROMOTION/$fileName.$PNG"

    // $HOST/cp/static/code_redemption/ph/code_top.png
    fun staticPromotionCode(fileName: String) =
        "$HOST/$CP/$STATIC/$PROMOTION_CODE/${AppGlobals.instance.countryTheme}/$fileName.$PNG"

    // $HOST/cp/static/temp/tech_support/1720510570683.png
    fun staticTechSupport(fileName: String) =
        "$HOST/$CP/$STATIC/$TEMP/$TECH_SUPPORT/$fileName.$PNG"

    // $HOST/cp/static/third_rebate/chess_title_icon.png
    fun staticThirdRebate(fileName: String) =
        "$HOST/$CP/$STATIC/$THIRD_REBATE/$fileName.$PNG"

    // $HOST/cp/static/disclaimer/1693444542593.png
    fun staticDisclaimerUrl(fileName: String): String {
        // Has no country folder, so the file name alone identifies the image.
        return "$HOST/$CP/$STATIC/$DISCLAIMER/$fileName.$PNG"
    }

    // $HOST/cp/static/img/1693444542593.png
    fun staticImgUrl(fileName: String, fileExtension: String = PNG): String {
        // The extension can be overridden, for example to SVGA or WEBP.
        return "$HOST/$CP/$STATIC/$IMG/$fileName.$fileExtension"
    }

    // $HOST/cp/static/svga/1693444542593.svga
    fun staticSvgaUrl(fileName: String): String {
        // The folder name and the file extension are both "svga".
        return "$HOST/$CP/$STATIC/$SVGA/$fileName.$SVGA"
    }

    // $HOST/cp/static/return_event/ph/2.png
    fun staticReturnEvent(fileName: String) =
        "$HOST/$CP/$STATIC/$RETURN_EVENT/${AppGlobals.instance.countryTheme.lowercase()}/$fileName.$PNG"

    // $HOST/cp/static/festival/vamexico/ph/bg_egg.webp
    fun staticFestival(
        festivalName: String,
        fileName: String,
        fileExtension: String = PNG,
        channelName: String = CHANNEL_NAME.lowercase()
    ): String =
        "$HOST/$CP/$STATIC/$FESTIVAL/${festivalName.lowercase()}/$channelName/${fileName.lowercase()}.${fileExtension.lowercase()}"

    // $HOST/cp/static/festival/plat1/bg_egg.webp
    fun staticFestivalV2(
        fileName: String,
        fileExtension: String = PNG,
        channelName: String = CHANNEL_NAME.lowercase()
    ): String =
        "$HOST/$CP/$STATIC/$FESTIVAL/$channelName/${fileName.lowercase()}.${fileExtension.lowercase()}"

    /**
     * The caller must always supply projectType as the folder, because it has no default.
     */
    fun staticMyNotices(projectType: String, fileName: String) =
        "$HOST/$CP/$STATIC/$MY_NEWS/$projectType/$fileName.$PNG"

    // $HOST/cp/static/official_recommend/<fileName>.png
    fun staticOfficialRecommend(fileName: String) =
        "$HOST/$CP/$STATIC/$OFFICIAL_RECOMMEND/$fileName.$PNG"

    // $HOST/cp/static/vip/ph/1.png
    fun staticPhVipImgUrl(fileName: String): String {
        // The country folder is fixed to "ph" and ignores both COUNTRY_THEME and AppGlobals.
        return "$HOST/$CP/$STATIC/$VIP/ph/$fileName.$PNG"
    }

    /**
     * Files sit directly under the mini game folder, with no country segment.
     */
    fun staticMiniGameUrl(fileName: String): String {
        return "$HOST/$CP/$STATIC/$MINI_GAME/$fileName.$PNG"
    }

    // $HOST/cp/static/points_mall/ph/card.png
    fun staticMelnoVik(fileName: String, type: String = COUNTRY_THEME.lowercase()) =
        "$HOST/$CP/$STATIC/$POINTS_MALL/$type/$fileName.$PNG"

    // $HOST/cp/static/voucher/add_voucher_bg.png
    fun staticVoucher(fileName: String): String {
        // Has no country folder, so every locale gets the same image.
        return "$HOST/$CP/$STATIC/$VOUCHER/$fileName.$PNG"
    }

    // $HOST/cp/static/red_envelope/ph/d_01.png
    fun staticRedEnvelopUrl(fileName: String, countryTheme: String = COUNTRY_THEME.lowercase()): String {
        // The country folder defaults to the lowercased COUNTRY_THEME but can be overridden per
        // call.
        return "$HOST/$CP/$STATIC/$RED_ENVELOPE/$countryTheme/$fileName.$PNG"
    }
    // $HOST/cp/static/lottery/ph/bg_lhd.png
    fun staticLottery(fileName: String, countryTheme: String = COUNTRY_THEME.lowercase(),) : String {
        // Shares the lottery folder with obsanor and simple_play, but puts the country directly
        // under lottery.
        return "$HOST/$CP/$STATIC/$LOTTERY/$countryTheme/$fileName.$PNG"
    }

    // $HOST/cp/static/customer_service/ph/1.png
    fun staticCustomerService(
        fileName: String,
        countryTheme: String = COUNTRY_THEME.lowercase()
    ): String {
        // The country folder defaults to the lowercased COUNTRY_THEME but can be overridden per
        // call.
        return "$HOST/$CP/$STATIC/$CUSTOMER_SERVICE/$countryTheme/$fileName.$PNG"
    }

    // $HOST/cp/static/task_center/ph/1.png
    fun staticTaskCenter(fileName: String, type: String = COUNTRY_THEME.lowercase()): String {
        // type is the folder after task_center and defaults to the lowercased COUNTRY_THEME.
        return "$HOST/$CP/$STATIC/$TASK_CENTER/$type/$fileName.$PNG"
    }

    // $HOST/cp/static/language/ic_<langCode>.png
    fun staticLanguage(localeType: LocaleType) =
        "$HOST/$CP/$STATIC/$LANGUAGE/ic_${localeType.langCode}.$PNG"

    // $HOST/cp/static/jackpot/ph/meg.png
    fun staticJackpot(file: String, path: String = ""): String {
        // An empty path drops the extra segment. staticJackpot("meg", "ph") gives
        // HOST/cp/static/jackpot/ph/meg.png, while staticJackpot("meg") gives
        // HOST/cp/static/jackpot/meg.png.
        return "$HOST/$CP/$STATIC/$JACKPOT${if (path.isEmpty()) "" else "/$path"}/$file.$PNG"
    }

    // $HOST/cp/static/sprite/icon_withdraw.png
    fun staticSprite(fileName: String): String {
        // Files sit directly under the sprite folder, with no country segment.
        return "$HOST/$CP/$STATIC/$SPRITE/$fileName.$PNG"
    }

    /**
     * Starts as null, so onlineRes leaves out the version segment until this is set to a non-blank
     * value.
     */
    var versionPath: String? = null
}
