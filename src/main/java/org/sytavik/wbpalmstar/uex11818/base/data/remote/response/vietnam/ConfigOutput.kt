/*
 * Models the JSON payload of a configuration response, parsed by Moshi through generated adapters
 * (one per class marked `@JsonClass(generateAdapter = true)`). `ConfigOutput` inherits its
 * envelope from `BaseOutput` and carries the payload as a `Data` object in `t`; `Data` holds flat
 * settings plus nested objects and lists, each typed by the smaller classes below. With codegen, a
 * key missing from the JSON leaves that property at its initializer, while an explicit JSON null
 * for a non-null property makes parsing fail. `ImageData` also serves as a banner item, reading
 * `AppConfigManager` and `PromotionManager` when asked for its URL or device limit.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.JsonClass
import com.stx.xhb.androidx.entity.BaseBannerInfo
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PromotionManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BaseOutput

/**
 * Each nested class carries its own codegen annotation, because Moshi generates an adapter only
 * for the classes marked this way.
 */
@JsonClass(generateAdapter = true)
class ConfigOutput : BaseOutput() {
  /**
   * Stays null when the response omits it, so readers must handle a missing payload.
   */
  var t: Data? = null

  /**
   * Nearly every field is nullable and defaults to null, so omitted settings read as null. The
   * exceptions are the fields given non-null initializers (`defaultNation`, `isWithdrawalAllowed`,
   * `captchaServerUrl`, `bottomNavVOList`, `isWithdrawalDoubleCheck`), which keep those values
   * when absent but reject an explicit JSON null. Flags are mostly strings rather than booleans,
   * so callers compare text values.
   */
  @JsonClass(generateAdapter = true)
  class Data {
    var serverTime: Long? = null
    var defaultSkin: String? = null
    var newDefaultSkin: String? = null
    var customerServiceEntrance: String? = null
    var platformCode: String? = null
    var platformName: String? = null
    /**
     * Starts as a fresh `Nation` whose fields are all empty strings, so an omitted key still
     * leaves a non-null object.
     */
    var defaultNation = Nation()
    var jsonVersions: JsonVersions? = null
    var lhc: Lhc? = null
    var currency: Currency? = null
    var maintainStatus: String? = null
    var enableRegValidCode: String? = null
    var enableValidCode: String? = null
    var minRechMoney: String? = null
    /**
     * Non-null Boolean: absent means false; a JSON null here fails the whole parse.
     */
    var isWithdrawalAllowed = false
    var enableSmsValidCode: String? = null
    var enableQuickRegister: String? = null
    var enableModifyBank: String? = null
    var mobileAppDownUrl: String? = null
    var mobileLiveDownUrl: String? = null
    var customerServiceUrl: String? = null
    var customerServiceUrl2: String? = null
    var registerServiceUrl: String? = null
    var registerServiceUrl2: String? = null
    var customerServiceTg: String? = null
    var withDrawBalanceLimit: String? = null
    /**
     * Entries implement `BaseBannerInfo`, so this list can be handed straight to a banner view.
     */
    var imageList: List<ImageData>? = null
    var enableRegCaptcha: String? = null
    var lotteryLiveUrl: String? = null
    var videoLotteryLiveUrl: String? = null
    var discordApp: String? = null
    var instagramApp: String? = null
    var tiktokApp: String? = null
    var twitterApp: String? = null
    var wechatApp: String? = null
    var qqApp: String? = null
    var youtubeApp: String? = null
    var discordLink: String? = null
    var instagramLink: String? = null
    var tiktokLink: String? = null
    var twitterLink: String? = null
    var wechatLink: String? = null
    var qqAppLink: String? = null
    var youtubeLink: String? = null
    var smsValidTime: String? = null
    var smsResendButtonLockTime: String? = null
    var appDownUrl: String? = null
    var opStatus: Int? = null
    var feedbackUploadImage: String? = null
    var favoriteMaxLimit: Int? = null
    var agentMode: String? = null
    var agentUrl: String? = null
    var guestRebate: String? = null
    var enableGoogleChannel: String? = null
    var enableFacebookChannel: String? = null
    /**
     * Non-null with an empty default, unlike the two nullable captcha fields below, which accept
     * an explicit null.
     */
    var captchaServerUrl = ""
    /**
     * Keeps "TC" only when the key is absent; a JSON null overrides it with null.
     */
    var captchaType: String? = "TC"
    var captchaSiteKey: String? = ""
    var isModfiyOdds: String? = null
    /**
     * Empty rather than null when absent, so callers can iterate without a null check; each
     * element requires a `value` (see `BottomNav`).
     */
    var bottomNavVOList = emptyList<BottomNav>()
    var cancelOrder: String? = null
    var notLoginShowChat: String? = null
    var pointSystemOpen: String? = null
    var enableTelegramChannel: String? = null
    var telegramLink: String? = null
    var enableEmail: String? = null
    var enablePhone: String? = null
    var enableQQ: String? = null
    var enableWechat: String? = null
    var enableWhatsApp: String? = null
    var captchaAppId: String? = null
    var enableFacebook: String? = null
    var whatsApp: String? = null
    var whatsAppLink: String? = null
    var facebook: String? = null
    var facebookLink: String? = null
    var exclusiveAgentUrl: String? = null
    var questSystemOpen: String? = null
    var enableYuEBao: String? = null
    var enableXinDaiBa: String? = null
    var mainQQUrl: String? = null
    var mainWxUrl: String? = null
    var mainEmail: String? = null
    var mainPhone: String? = null
    var telegram: String? = null
    var timeZone: String? = null
    var agentZxkfUrl: String? = null
    var zalo: String? = null
    var rouletteFloatBtn: Int? = null
    var stopBetTime: String? = null
    var stopBetTime2: String? = null
    var mainCustomerQQ: String? = null
    var zaloLink: String? = null
    var customerFloatingButton: String? = null
    var customerFloatingButtonLocation: String? = null
    var changePasswordUseVerificationCodeSwitch: String? = null
    var maintainInfo: String? = null
    var frontendBankNameCopy: String? = null
    var telegramBotName: String? = null
    var telegramBotId: String? = null
    var telegramBotDomain: String? = null
    var dateOfBirth: String? = null
    var enableFullName: String? = null
    var a88payEntranceStatus: String? = null
    var rebateRatio: String? = null
    var liveGameChatState: Int? = null
    var liveGameChatImgList: List<StickerImageData>? = null
    var sbtyQuickBetUrl: String? = null
    var hideInfo: String? = null
    var regAgentJumpFlag: String? = null
    var chatMinBetMoney: String? = null
    var chatHost: String? = null
    var handicapDescribeA: String? = null
    var handicapDescribeB: String? = null
    var handicapDescribeC: String? = null
    var enableLoginCaptcha: String? = null
    var mainAgentQQ: String? = null
    var mainAgentZalo: String? = null
    var chatAutoLogin: String? = null
    var chatAutoConnect: String? = null
    var chatOpen: String? = null
    var sponsorUrlForPc: String? = null
    var enableZalo: String? = null
    var h5PromoteLayout: String? = null
    var allAgentFlag: String? = null
    var flyOpen: String? = null
    var registerDepositReminderPopup: String? = null
    var hundredVipRedirectLink: String? = null
    var hundredVipFlag: String? = null
    var vipFlag: String? = null
    var extendJs: String? = null
    var agentRegisterFlag: String? = null
    var enableFundPwd: String? = null
    var isWithdrawalDoubleCheck = false
    var disableUserRegistration: String? = null
    var eggActivityOpen: String? = null
    var mainAgentTelegram: String? = null
    var mainAgentWhatsApp: String? = null
    var mobileAppBackupDownUrl: String? = null
    var hundredVipPersonalCenterBannerToggle: String? = null
    var hundredVipPersonalCenterBannerRedirectLink: String? = null
    var worldCupActivity: String? = null
    var epageBannerRedirectLink: String? = null
    var randomOnlinePay: String? = null
    var newsUrlAddress: String? = null
    var customiseMessageSetting: String? = null
    var casinoLiveGamingTableList: List<CasinoLiveGamingTable>? = null
    var customerServiceEntranceCustomiseMessageSwitch: String? = null
    var loginAndRegisterPromptWindowSwitch: String? = null
    var roulettePopup: Int? = null
    var sportStream: String? = null
    var enableWithdrawFullName: String? = null
    var enableWithdrawEmail: String? = null
    var enableWithdrawPhone: String? = null
    var enableWithdrawWechat: String? = null
    var enableWithdrawQQ: String? = null
    var enableWithdrawFundPwd: String? = null
    /**
     * A field of this name, read through `AppConfigManager.appConfig`, is the prefix
     * `ImageData.getXBannerUrl` puts before each image name.
     */
    var resServerHost: String? = null
    var enableMemberGoogleKey: String? = null
    var canUploadIcon: String? = null
    var defaultLanguage: String? = null
    var rankingRewardAmount: String? = null
    var agentPhone: String? = null
    var agentEmail: String? = null
    var promoCodeEntrySwitch: String? = null
    var enableValidBetWithdrawCheck: String? = null
    var userInfoVerifyFlag: String? = null
    var enableInviteCode: String? = null
    var rankingOpen: String? = null
    var enableNewActivity: String? = null
    var enableScheduleRedEnvelopeNewActivity: String? = null
    var enableNewWithdrawCheck: String? = null
    var showInviteCode: String? = null
    var bankCardGoogleKey: String? = null
    var enableAgentUrlRedirectSwitch: String? = null
    var enableSystemCaptcha: String? = null
    var h5CarouselSize: String? = null
    var zenvoDexOpenPage: Int? = null
    var homeSabaQuickBetSwitch: String? = null
    var garreLinSwitch: String? = null
    var enableTelegram: String? = null
    var casinoLiveAutoPlayEnabled: String? = null
    var casinoLiveSound: String? = null
    var casinoLivePauseButton: String? = null
    var casinoLiveCustomizedPreview: String? = null
    var casinoBGMLiveEnabled: String? = null
    var miniGameHost: String? = null
    var miniGameFloatBtn: String? = null
    var enableValidPhone: String? = null
    var homeTopBlockCollapsible: String? = null
    var homeTopBlockDefaultState: String? = null
    var realTimeRebate: String? = null
    var enableEasyPay: String? = null
    var thirdOpen: String? = null
    var thirdTransferOpen: String? = null
    var thirdLoginRegisterInfo: String? = null
    var thirdLoginAutoGenAccount: String? = null
    var inviteCodeActivityInfo: InviteCodeActivityInfo? = null
  }

  /**
   * All fields default to "" but stay nullable, so an absent key gives "" while an explicit JSON
   * null gives null.
   */
  @JsonClass(generateAdapter = true)
  class Nation {
    var name: String? = ""
    var code: String? = ""
    var language: String? = ""
    var useCurrency: String? = ""
    var defaultCurrency: String? = ""
    var phoneCode: String? = ""
  }

  @JsonClass(generateAdapter = true)
  class Currency {
    var sign: String? = null
    var currency: String? = null
    var baseMoney: Int? = null
    var moneyShowIndex: Int? = null
  }

  @JsonClass(generateAdapter = true)
  class Lhc {
    var red: String? = null
    var blue: String? = null
    var green: String? = null
    var sx: String? = null
    /**
     * Keys and values are both strings as sent; no conversion happens here.
     */
    var sxMap: Map<String, String>? = null
    var huo: String? = null
    var shui: String? = null
    var jin: String? = null
    var tu: String? = null
    var mu: String? = null
    /**
     * Non-null list: empty when absent, parse failure on an explicit null.
     */
    var lhcAnimalDateList = emptyList<LHCAnimalDate>()
  }

  /**
   * Every field is non-null with a default, so omitted keys become "" or 0, but a JSON null in any
   * of them fails parsing.
   */
  @JsonClass(generateAdapter = true)
  class LHCAnimalDate {
    var name: String = ""
    var code: String = ""
    var startTime: Long = 0
    var endTime: Long = 0
  }

  @JsonClass(generateAdapter = true)
  class JsonVersions {
    var thirdDictVersion: String? = null
    var oddsVersion: String? = null
  }

  /**
   * Data class, so two entries are equal when all fourteen constructor values match. Every
   * parameter has a default, so any subset of keys parses.
   */
  @JsonClass(generateAdapter = true)
  data class ImageData(
      val imgUrl: String? = null,
      val imageType: Int? = null,
      val imageSort: Double? = null,
      val imageName1: String? = null,
      val imageText1: String? = null,
      val imageName2: String? = null,
      val imageText2: String? = null,
      val imageLink: String? = null,
      val imageStatus: Int? = null,
      val id: Int? = null,
      val inviteCodes: String? = null,
      val superIds: String? = null,
      //活动Id
      val activityId: String? = null,
      val jumpLink: String? = null
  ) : BaseBannerInfo {

    /**
     * Builds the URL by plain string concatenation with no separator added, e.g. host "res/" and
     * `imageName1` "a.png" give "res/a.png"; the host must therefore end with whatever separator
     * the image name lacks.
     */
    override fun getXBannerUrl(): String {
      return AppConfigManager.appConfig.resServerHost + imageName1
    }

    /**
     * Falls back to "" so the banner never receives a null title.
     */
    override fun getXBannerTitle(): String {
      return imageText1 ?: ""
    }

    /**
     * True only when both checks pass: `jumpLink` is "0" or "4", and the activity found by
     * `PromotionManager` has `deviceLimit` "1". Example: `jumpLink` "4" with a found activity
     * whose `deviceLimit` is "1" gives true; `jumpLink` "1" returns false without any lookup.
     */
    fun isOnlyApp(): Boolean {
      if (jumpLink == "0" || jumpLink == "4") {
        // A null `activityId` is looked up as "", and a null result makes the safe-call comparison
        // below false.
        val anno = PromotionManager.filterRecommendedActivity(activityId ?: "")
        if (anno?.deviceLimit == "1") {
          return true
        }
      }
      return false
    }
  }

  @JsonClass(generateAdapter = true)
  class StickerImageData {
    var id: Int? = null
    var imgUri: String? = null
  }

  /**
   * `value` is the only parameter without a default and is non-null, so an entry lacking it, or
   * holding null, fails the whole config parse.
   */
  @JsonClass(generateAdapter = true)
  data class BottomNav(
      val id: Int? = null,
      // 入口名称
      val entranceName: String? = null,
      val firmType: String? = null,
      val firmCode: String? = null,
      val value: String,
      // 状态
      val status: Int? = null,
      // 排序
      val sort: Int? = null,
      val gameId: Int? = null,
      val url: String? = null,
      val historyStatus: Int? = null
  )

  /**
   * No parameter has a default, so Moshi relies on nullability alone when keys are missing;
   * `timeout` is the only numeric field, the rest arrive as strings.
   */
  @JsonClass(generateAdapter = true)
  data class CasinoLiveGamingTable(
      val tableNo: String?,
      val gameCode: String?,
      val gameName: String?,
      val m3u8: String?,
      val flv: String?,
      val state: String?,
      val sort: String?,
      val timeout: Long?
  ) {
    /**
     * Declared in the body and marked transient, so Moshi neither reads nor writes it and it is
     * excluded from data-class equality and copy. Every parsed table starts with true until other
     * code changes it.
     */
    @Transient
    var isM3u8Source: Boolean = true
  }

  /**
   * Both lists and the default award may be null independently, so callers must check each before
   * use.
   */
  @JsonClass(generateAdapter = true)
  data class InviteCodeActivityInfo(
      val inviteCodeList: List<InviteCode>? = null,
      val agentList: List<Agent>? = null,
      val defaultAward: String? = null,
  )

  /**
   * Pairs one invite code with its award, both kept as strings.
   */
  @JsonClass(generateAdapter = true)
  data class InviteCode(
      val inviteCode: String? = null,
      val award: String? = null,
  )

  /**
   * Links an agent and a `superId` to an award, all as optional strings.
   */
  @JsonClass(generateAdapter = true)
  data class Agent(
      val agent: String? = null,
      val superId: String? = null,
      val award: String? = null,
  )

}
