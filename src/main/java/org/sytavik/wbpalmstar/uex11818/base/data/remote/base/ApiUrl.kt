/*
 * Central registry of the server endpoint paths the client requests, plus helpers that turn a
 * cached host into absolute URLs. Most members are compile-time path constants with no host, so
 * they only become full URLs once joined to a base. getBaseUrl lazily loads that base from
 * HostManager, and setBaseUrl both persists and caches it. Image and activity links build on
 * staticResDomain() from the same cached host. Download and update-check links join a country
 * subdomain prefix, a server host and channel flags read from AppGlobals. The two cached hosts are
 * plain mutable fields of a singleton, so every caller in the process sees the latest value set.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.base

import app.core.AppGlobals
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.HostManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager

/**
 * Being an object, it has exactly one instance. Its const vals are compile-time constants, usable
 * wherever Kotlin demands a constant expression, such as annotation arguments.
 */
object ApiUrl {
    /**
     * Cached host used as the base for API and static-resource URLs. It is null until getBaseUrl
     * loads it from HostManager or setBaseUrl assigns it. getBaseUrl reloads it whenever it is
     * blank, but staticResDomain returns a non-null blank value as it stands.
     */
    private var mBaseUrl: String? = null
    /**
     * Written only by setCurrentServerUrl and read only by getAppDownloadUrl. It has no default,
     * so until it is set, string concatenation puts the text "null" where the host belongs in the
     * download URL.
     */
    private var mCurrentServerUrl: String? = null

    //server config
    const val SERVER_API: String = "/api/front/domainconfig/appdomain"

    const val API_RECHCFG_EASYPAY: String = "/api/front/rechcfg/easypay"

    const val USER_INDEX_GET_VALIDATE_CODE: String = "/api/front/index/getvalidatecode"
    const val USER_INDEX_LOGIN: String = "/api/front/index/login"
    const val USER_INDEX_LOGIN_GUEST: String = "/api/front/index/loginforguestV2"
    const val THIRD_GAME_LOGIN: String = "/api/front/thirdapi/login"
    const val THIRD_GAME_GUEST_LOGIN: String = "/api/front/thirdapi/guestLogin"
    const val USER_INDEX_CHECK_TOKEN: String = "/api/front/index/checktoken"
    const val USER_INDEX_LOGOUT: String = "/api/front/index/logout"
    const val THIRD_GAME_AUTO_TRANSFER: String = "/api/front/thirdapi/autoTransfer"


    const val BET_UNSETTLE_SUMMARY: String = "/api/front/bet/unsettlesummary"
    const val BET_UNSETTLE_LIST: String = "/api/front/bet/unsettlelist"
    const val BET_TODAY_SETTLED_LIST: String = "/api/front/bet/todaysettledlist"
    const val THIRD_ALL_TRANSFER_OUT: String = "/api/front/thirdapi/allTransferOut"


    /**
     * Logged-in and guest timelines are separate paths. The guest one replaces the trailing game
     * segment with guest.
     */
    const val USER_TIMELINE: String = "/api/front/user/timeline/game"
    const val USER_TIMELINE_GUEST: String = "/api/front/user/timeline/guest"

    /**
     * Like several constants here, this path ends at a segment with no trailing slash, so anything
     * appended to it must bring its own separator.
     */
    const val GAME_TIME_NEXT60_BY_GAME_ID: String = "/api/front/gametime/next60/game"
    const val GAME_TIME_BY_GAME_ID: String = "/api/front/gametime/game"

    /**
     * A file under /home/data rather than an /api route. The {thirdDictVersion} token is a
     * placeholder that must be replaced before the request, since nothing in this object fills it.
     */
    const val THIRD_DICT_DATA = "/home/data/thirdDictData.{thirdDictVersion}"

    /**
     * These paths share the /api/front/thirdapi prefix, also used by the third-party login, guest
     * login and transfer constants above.
     */
    const val THIRD_SECOND_ORDERS: String = "/api/front/thirdapi/querySecondOrders"
    const val THIRD_QUERY_TRANSFERS_LIST: String = "/api/front/thirdapi/queryTransfers"
    const val THIRD_TRANSFER: String = "/api/front/thirdapi/transfer"
    const val THIRD_QUERY_FIRST_ORDERS: String = "/api/front/thirdapi/queryFirstOrders"
    const val THIRD_GET_ALL_BALANCE: String = "/api/front/thirdapi/getAllBalance"
    const val THIRD_REFRESH_BALANCE: String = "/api/front/thirdapi/refreshBalance"

    const val BET_DAILY_REPORT: String = "/api/front/bet/dailyreport/date"
    const val BET_WEEK_REPORT: String = "/api/front/bet/weekreport"
    const val BET_UNSETTLE_LIST_BY_GAME_ID: String = "/api/front/bet/gameUnsettlelist/game"


    const val USER_INDEX_SEND_SMS: String = "/api/front/index/sendSms"

    /**
     * The invite paths place the sub segment at different positions (sub/user, getUserRebate/sub,
     * save/sub), so they cannot be rebuilt from one shared prefix plus a suffix.
     */
    const val USER_INVITE_USER_LIST: String = "/api/front/user/invite/sub/user"
    const val USER_INVITE_USER_COUNT: String = "/api/front/user/invite/sub/userCount"
    const val USER_INVITE_REBATE: String = "/api/front/user/invite/getUserRebate/sub"
    const val USER_INVITE_REPORT: String = "/api/front/user/invite/sub/report"
    const val USER_INVITE_SAVE: String = "/api/front/user/invite/save/sub"
    const val USER_INVITE_GAME_CATE: String = "/api/front/user/invite/getGameCate"
    const val USER_INVITE_GAME_REBATE: String = "/api/front/user/invite/getGameRebate"

    //bet
    const val BET_ADD: String = "/api/front/bet/add"
    const val BET_INSTANT_ADD: String = "/api/front/bet/add/instant"

    const val GET_IS_AVAILABLE_COUNTRY_IP: String = "/api/front/index/getIsAvailableCountryIp"
    const val PROFILE_UPDATE_PASSWORD: String = "/api/front/user/updatepwd"
    const val PROFILE_UPDATE_FUND_PASSWORD: String = "/api/front/user/updatefundpwd"
    const val BET_LIST_BY_GAME_AND_DATE: String = "/api/front/bet/betlist/game/date"
    const val BET_RECORD_SETTLE_LIST: String = "/api/front/bet/settlelist/game/date"
    const val BET_RECORD_UNSETTLE_LIST: String = "/api/front/bet/unsettlelist/game/date"
    const val BET_RECORD_QUERY_THIRD_ORDER: String = "/api/front/thirdapi/queryThirdOrder"
    const val PROFILE_SET_USER_WITHDRAW_INFO: String = "/api/front/user/setWdUserInfo"
    const val PROFILE_SET_USER_RECHARGE_INFO: String = "/api/front/user/setRechargeInfo"
    const val PROFILE_UPLOAD_IMG: String = "/api/upload/image"

    /**
     * Uses the same placeholder scheme as THIRD_DICT_DATA: {oddsVersion} must be substituted
     * before use. The user and guest odds quota paths below are separate /api/front routes.
     */
    const val PLAY_ODDS_QUOTA: String = "/home/data/oddsQuota.{oddsVersion}"

    const val PLAY_ODDS_QUOTA_ALL: String = "/api/front/oddsquota/user"

    const val PLAY_ODDS_QUOTA_ALL_BY_GUEST: String = "/api/front/oddsquota/guest/allV2"
    const val PLAY_ODDS_QUOTA_SINGLE: String = "/api/front/oddsquota/singlePlayOdds/enabled"
    const val PLAY_ODDS_QUOTA_TARGET_GAME_TURN: String = "/api/front/oddsquota/variableOdds/currentOdds"

    const val PROFILE_GET_USER_MONEY: String = "/api/front/user/money"
    const val GAME_TIME_ALL: String = "/api/front/index/gametime/all"

    const val REAL_CATE_INFO: String = "/api/front/index/realCateInfo"

    /**
     * This path has no leading slash, unlike most here. Several onchain, activity, roulette and
     * rewardlog paths below share this, so code that joins paths to a base URL must not assume the
     * slash is present.
     */
    const val ONCHAIN_SEND_REDEMPTION: String = "api/front/onchain/recharge-activity/apply"
    const val ONCHAIN_RECHARGE_CONFIG_AND_ORDER: String = "api/front/onchain/recharge-activity/list/orderActivity"
    const val ONCHAIN_GET_WALLET_ADDRESS: String = "/api/front/rechcfg/on-chain/walletAddress"

    const val ROAD_MAP_DATA: String = "/api/front/roadMap/game"

    //限時紅包
    const val RED_ENP_RAIN_INFO: String = "/api/front/redenp/rain/info"
    const val RED_ENP_RAIN_GRAB: String = "/api/front/redenp/rain/snatch"

    //专业推荐
    const val LOTTERY_ANALYSIS_RESULT: String = "/api/front/lottery/getAnalysisResult"

    const val PROFILE_GET_USER_INFORMATION: String = "/api/front/user/info"
    const val GET_API_VERSION: String = "/api/front/index/data/versions"

    /**
     * Equals INDEX_ALL with a trailing /user segment; the two differ only by that suffix.
     */
    const val INDEX_ALL_USER: String = "/api/front/index/all/1/v2/user"
    const val INDEX_CONFIG: String = "/api/front/index/config"
    const val BET_OFFICIAL_LIST: String = "/api/front/bet/official/list"
    const val BET_CANCEL_ORDER: String = "/api/front/bet/cancelorder"

    /**
     * The _NEW bill path is not under /userBill but under /activity/queryrewardlog, a different
     * path tree from the other two funding constants.
     */
    const val USER_FUNDING_DETAIL_BILL: String = "/api/front/userBill/queryuserbill"
    const val USER_FUNDING_DETAIL_BILL_NEW: String = "/api/front/activity/queryrewardlog"
    const val USER_FUNDING_DETAIL_TYPE: String = "/api/front/userBill/querytrantypes"


    const val USER_SEND_FEEDBACK: String = "/api/front/feedback/save"
    const val USER_FEEDBACK_LIST: String = "/api/front/feedback/querylist"
    const val USER_FEEDBACK_DETAIL: String = "/api/front/feedback/querydetail"
    const val USER_REPLY_FEEDBACK: String = "/api/front/feedback/reply"

    /**
     * Captcha checks sit under /api/v1 rather than the /api/front prefix that most paths here
     * share.
     */
    const val API_CAPTCHA_VERIFY = "/api/v1/captcha/verify"
    const val API_CAPTCHA_VERIFY_HCAPTCHA = "/api/v1/captcha/verify/hcaptcha"

    const val USER_INDEX_CHECK_EXIST_ACCOUNT = "/api/front/index/checkexistName"
    const val USER_INDEX_CHECK_OTP: String = "/api/front/index/checkOtp"
    const val USER_INDEX_ACTIVE_OTP: String = "/api/front/index/quick/bind"
    const val USER_FORGET_CHECK_OTP: String = "/api/front/index/forget/checkOtp"

    const val USER_INDEX_SEND_OTP: String = "/api/front/index/sendOtp"
    const val USER_INDEX_REGISTER: String = "/api/front/index/register"
    const val USER_INDEX_AGENT_REGISTER: String = "/api/front/index/agent/register"
    const val USER_INDEX_REGISTER_WITH_OTP: String = "/api/front/index/quick/register"
    const val USER_INDEX_LOGIN_WITH_OTP: String = "/api/front/index/quick/login"

    //quest
    const val QUEST_INFO: String = "/api/front/quest/info"
    /**
     * Guest variants in this object insert a guest segment at varying positions rather than
     * sharing one suffix. Here it comes right after /quest, while USER_TIMELINE_GUEST uses it as
     * the last segment.
     */
    const val QUEST_INFO_FOR_GUEST: String = "/api/front/quest/guest/info"
    const val QUEST_CHECK: String = "/api/front/quest/check"
    const val QUEST_JOIN: String = "/api/front/quest/join"
    const val CLAIM_ALL_REWARD: String = "/api/front/quest/claimAllReward"
    const val CLAIM_REWARD: String = "/api/front/quest/claimReward"
    const val API_QUEST_READ: String = "/api/front/quest/info/read"

    const val GAME_JACKPOT_CURRENT_MONEY: String = "/api/front/gameJackpot/currentMoney"
    const val GAME_JACKPOT_WIN_HISTORY_DETAIL: String = "/api/front/gameJackpot/gameJackpotWinHistoryDetail"
    const val GAME_JACKPOT_WIN_HISTORY: String = "/api/front/gameJackpot/gameJackpotWinHistory"
    const val GAME_JACKPOT_PRIZE_INFO: String = "/api/front/gameJackpot/jackpotPrizeInfo"

    //user setting
    const val USER_HIDEINFO: String = "/api/front/user/hideInfo"

    const val PUSH_MESSAGE_LIST: String = "/api/front/pushmsg/list"
    const val PUSH_READ: String = "/api/front/pushmsg/read"
    const val PUSH_ALL_READ: String = "/api/front/pushmsg/all/read"

    const val API_GET_ALL_GAME_JACKPOT_MONEY: String = "/api/front/gameJackpot/getAllGameJackpotMoney"

    const val INDEX_AGENT_GET_VALIDATE_CODE: String = "/api/front/index/agent/getvalidatecode"

    /**
     * Differs from LOTTERY_RESULT_PAGE_BY_GAME_ID below only by the /guest segment after /lottery.
     */
    const val LOTTERY_RESULT_PAGE_BY_GAME_ID_BY_GUEST = "/api/front/lottery/guest/getLotteryResultByPage"

    const val LOTTERY_RESULT_PAGE_BY_GAME_ID = "/api/front/lottery/getLotteryResultByPage"
    const val LOTTERY_LAST_BY_GAME_ID = "/api/front/lottery/lastlottery"
    const val LOTTERY_LAST_10_BY_GAME_ID = "/api/front/lottery/last10lottery"
    const val LOTTERY_LAST_PAGE_BY_GAME_ID = "/api/front/lottery/lastLotteries/paged"

    const val API_GET_THIRD_DEBATE: String = "/api/front/rebate/getThirdDebate" //返水
    const val API_GET_CLAIMED_THIRD_DEBATE: String = "/api/front/rebate/getClaimedThirdDebate" //獲取已領取的返水標準
    const val API_THIRD_DEBATE_CLAIM: String = "/api/front/rebate/thirdDebateClaim" //领取返水


    const val FLY_LOGIN: String = "/api/front/fly/login"

    //chat token
    const val CHECK_CHAT_TOKEN: String = "/front/token/check.do"
    const val CHAT_GET_SIGN: String = "/api/front/chat/getSignV2"
    /**
     * Chat paths ending in .do, like this one and the ACTION_* chat paths further down, form a
     * separate family without the /api/front prefix.
     */
    const val UPDATE_PUB_ROOM_STATUS: String = "/chat/updatePubRoomStatus.do"
    const val CHECK_BET_AND_RECHARGE: String = "/api/front/chat/checkBetAndRecharge"

    //index
    const val INDEX_ALL: String = "/api/front/index/all/1/v2"

    const val INDEX_REWARD_RECORD: String = "/api/front/index/rewardRecord"
    const val INDEX_GAMING_RECORD: String = "/api/front/index/gamingRecord"

    const val USER_INVITE_INDEX: String = "/api/front/user/invite/index/type"

    const val USER_RECHARGE_LIST: String = "/api/front/userrech/list"
    const val USER_RECHARGE_TOTAL: String = "/api/front/userrech/total"
    const val RECHARGE_CONFIG: String = "/api/front/rechcfg/map"

    const val RECHARGE_LIST_V2: String = "/api/front/activity/v2/getRechargeActivity"

    const val USER_RECHARGE_ADD: String = "/api/front/userrech/add"

    /**
     * These v2 paths are defined alongside the older ONCHAIN_* constants above, and all four
     * remain. Check which one a caller uses before changing either.
     */
    const val ONCHAIN_RECHARGE_CONFIG_AND_ORDER_V2: String = "api/front/activity/v2/recharge/on-chain/getActivity"
    const val ONCHAIN_SEND_REDEMPTION_V2: String = "api/front/activity/v2/recharge/on-chain/apply"

    //open url data
    const val ACTION_CHAT_INIT = "{guest}/chat/init.do"

    const val API_TIME: String = "/api/front/time"
    /**
     * Points at a static JSON file on the host rather than an API route, as ACTION_WH_WEB below
     * points at an HTML page.
     */
    const val API_MAINTAIN: String = "/static/data/maintain.json"
    const val ACTION_CHAT_GET_LIKE_COUNT: String = "/chat/getLikeCountByUser.do"
    const val ACTION_CHAT_GET_UNPACKET_IDS = "/chat/getUnPacketIds.do"
    const val ACTION_LOTTERY_BET = "/lottery/bet.do"
    const val ACTION_UPDATE_PUSHBET = "/chat/updatePushBet.do"
    const val ACTION_WH_WEB = "/wh.html"
    const val ACTION_LUCKY_BAG = "/chat/luckyBag.do"

    const val ACTION_CHAT_GET_GROUP_UNPACKET_IDS = "/groupPacket/getGroupUnPacketIds.do"
    const val ACTION_CHAT_GROUP_LUCKY_BAG = "/groupPacket/luckyBag.do"
    const val ACTION_CHAT_GROUP_ADD_RED_PACKET = "/groupPacket/addPacket.do"
    const val ACTION_CHAT_GROUP_UPDATE_MUTE_STATUS = "/group/updateMuteStatus.do"

    const val ACTION_CHAT_LIKE = "/chat/like.do"
    const val ACTION_GET_RANKS_BY_USER = "/chat/getRanksByUser.do"
    const val ACTION_SEND_AUDIO = "/upload/audio.do"
    const val USER_CHAT_PACKET_LIST: String = "/api/front/user/userPacket/list"
    const val USER_CHAT_REWARD_LIST: String = "/api/front/user/userFollowBetReward/list"

    const val ACTION_CHAT_QUERY_FOLLOW_USER = "/chat/queryFollowingUsers.do"
    const val ACTION_RANKS_FOLLOW = "/follower/follow.do"
    const val ACTION_RANKS_UNFOLLOW = "/follower/unfollow.do"

    const val ACTION_BET_BATCH: String = "/bet/batch.do"
    const val ACTION_BET_FOLLOW_MONEY: String = "/api/front/bet/followMoney"

    const val ACTION_GET_FOLLOW_PLAN_PROJECT_MONEY: String = "/api/front/bet/getFollowPlanProjectMoney"
    const val ACTION_REWARD_FOLLOW_BET: String = "/api/front/user/rewardFollowBet"

    const val CHAT_BET_FOLLOW: String = "/api/front/bet/follow"
    const val ACTION_BET_USER_INFO: String = "/api/front/index/player-info"

    const val USER_INDEX_CHANGE_VERIFIED_PHONE: String = "/api/front/user/quick/rebind"

    /**
     * CHASE_CANCEL ends in /bet, while CHASE_CANCEL_ING is the bare /chase/cancel path; they are
     * distinct endpoints.
     */
    const val CHASE_CANCEL: String = "/api/front/chase/cancel/bet"
    const val CHASE_CANCEL_ING: String = "/api/front/chase/cancel"
    const val CHASE_DETAIL: String = "/api/front/chase/detail"
    const val CHASE_ADD: String = "/api/front/chase/add"
    const val CHASE_LIST: String = "/api/front/chase/list"
    const val PROFILE_EDIT_ICON: String = "/api/front/user/editIconUrl"
    const val PROFILE_EDIT_NICKNAME: String = "/api/front/user/editNickName"
    const val PROFILE_EDIT_DATE_OF_BIRTH: String = "/api/front/user/editDateOfBirth"
    const val API_NOTIFY_PIXEL = "/api/front/userrech/remove/pixel"
    const val API_NOTIFY_FIRST_PIXEL = "/api/front/userrech/remove/firstPixel"

    const val API_DEPOSIT_HINT: String = "/api/front/userrech/reminder"
    const val API_QUERY_VIP_CONFIG: String = "/api/front/vip/queryConfig"
    const val API_QUERY_VIP_INFO: String = "/api/front/vip/queryVipInfo"
    const val API_QUERY_VIP_AWARD: String = "/api/front/vip/queryVipAward"
    const val API_APPLY_AWARD: String = "/api/front/vip/applyAward"
    const val API_COLLECT_APPLY_AWARD: String = "/api/front/rewardlog/applyAward"
    const val API_FREE_SPIN_GET_LIST: String = "/api/front/garreLin/getGarreLinList"
    const val API_FREE_SPIN_USE: String = "/api/front/garreLin/useGarreLin"
    const val API_QUERY_FRIEND_COMM: String = "/api/front/memberAgent/queryFriendComm"
    const val USER_INVITE_LIST: String = "/api/front/user/invite/list"
    const val API_MEMBER_AGENT_OVERVIEW: String = "/api/front/memberAgent/overview"
    const val API_MEMBER_AGENT_QUERY_PLAN: String = "/api/front/memberAgent/queryPlan"
    const val API_MEMBER_AGENT_QUERY_MONTH: String = "/api/front/memberAgent/queryMonth"
    const val API_MEMBER_AGENT_TRANSFER_IN: String = "/api/front/memberAgent/transferIn"
    const val API_MEMBER_AGENT_QUERY_LOWER_BET_COMM: String = "/api/front/memberAgent/queryLowerBetComm"
    const val API_MEMBER_AGENT_QUERY_LOWER_RECH_COMM: String = "/api/front/memberAgent/queryLowerRechComm"

    const val API_RELIEF_FUND_GET_USER_PROFIT_INFO: String = "api/front/activity/getUserProfitInfo"
    const val API_RELIEF_FUND_GET_RESCUE_FUND_INFO: String = "/api/front/activity/getRescueFundInfo"
    const val API_RELIEF_FUND_APPLY: String = "api/front/activity/rescueFund/apply"

    /**
     * All three v2 relief-fund paths start with a slash, unlike two of the three older ones above.
     */
    const val API_RELIEF_FUND_GET_USER_PROFIT_INFO_V2: String = "/api/front/activity/v2/rescueFund/getUserProfitInfo"
    const val API_RELIEF_FUND_GET_RESCUE_FUND_INFO_V2: String = "/api/front/activity/v2/rescueFund/info"
    const val API_RELIEF_FUND_APPLY_V2: String = "/api/front/activity/v2/rescueFund/apply"

    const val API_PROMOTION: String = "api/front/activity/listimage"
    const val API_PROMOTION_LOGIN: String = "api/front/activity/listinfo"
    const val API_ROULETTE_RECEIVE: String = "api/front/activity/roulette/receive"
    const val API_ROULETTE_LUCKYDRAW: String = "api/front/activity/roulette/luckdraw"
    const val API_ROULETTE_PRIZE: String = "api/front/activity/roulette/prize"
    const val API_ROULETTE_GET: String = "api/front/activity/roulette/get"
    const val API_ROULETTE_GET_GUEST: String = "api/front/activity/roulette/guest"
    const val API_ROULETTE_WINNING_LIST: String = "api/front/activity/roulette/winninglist"
    /**
     * Unlike the roulette paths above, the roulette reward lists sit under /api/front/rewardlog
     * and keep the leading slash.
     */
    const val API_ROULETTE_REWARD_LIST: String = "/api/front/rewardlog/listPeriod"
    const val API_ROULETTE_AWARD_RECORD_LIST: String = "/api/front/rewardlog/type/list"
    const val API_PROMOTION_V2: String = "/api/front/activity/v2/activityList"

    const val API_PROMOTION_UPDATE_ACTIVITY_READ_V2: String = "/api/front/activity/v2/readActivity"
    /**
     * Three separate read-marking paths exist for activities: one under /activity/v2 and two under
     * /api/front/user.
     */
    const val API_PROMOTION_UPDATE_ACTIVITY_READ: String = "/api/front/user/activityRead"
    const val API_PROMOTION_UPDATE_GENERAL_ACTIVITY_READ: String = "/api/front/user/generalActivityRead"
    const val API_GET_PROMOTION_POPUPS:String = "/api/front/quest/promotionPopups"
    const val API_GET_PROMOTION_POPUPS_FOR_GUEST:String = "/api/front/quest/guest/promotionPopups"
    const val API_PROMOTION_CODE_GET_DESC_V2: String = "/api/front/activity/v2/getPromoCodeDesc"
    const val API_PROMOTION_CODE_GET_DESC: String = "/api/front/promoCode/getDesc"
    const val API_PROMOTION_CODE_REDEEM_PROMO_CODE_V2: String = "/api/front/activity/v2/redeemPromoCode"
    const val API_PROMOTION_CODE_REDEEM_PROMO_CODE: String = "/api/front/promoCode/redeemPromoCode"

    const val API_RETURN_EVENT_APPLY_AWARD: String = "/api/front/returnEvent/applyAward"
    const val API_APPLY_ALL_AWARD: String = "/api/front/returnEvent/applyAllAward"
    const val API_COLLECT_APPLY_AWARD_V2: String = "/api/front/activity/v2/applyAward"
    const val API_GET_RETURN_EVENT: String = "/api/front/returnEvent/getReturnEvent"

    const val API_SAVE_CRYPTO: String = "/api/front/userrech/saveCrypto"
    const val API_UPLOAD_FEEDBACK_IMAGE: String = "/api/front/userrech/uploadFeedbackImage"
    const val API_SCHEDULED_RED_ENVELOPE_APPLY_AWARD: String = "/api/front/rewardlog/applyAward/scheduledRedEnvelope"
    const val API_SCHEDULED_RED_ENVELOPE_APPLY_AWARD_NEW_V2: String = "/api/front/activity/v2/scheduleRedEnvelop/apply"

    const val API_SCHEDULED_RED_ENVELOPE_GET_CYCLE: String = "/api/front/activity/scheduledRedEnvelope/getCycle"
    /**
     * Cycle lookups come in several forms: plain and v2 getCycle under
     * /activity/scheduledRedEnvelope, a v2 user-cycle path, and getRewardDateCycleInfo paths under
     * /activity/v2/scheduleRedEnvelop, spelled without the final e.
     */
    const val API_SCHEDULED_RED_ENVELOPE_GET_CYCLE_V2: String = "/api/front/activity/scheduledRedEnvelope/v2/getCycle"
    const val API_SCHEDULED_RED_ENVELOPE_GET_USER_CYCLE_V2: String = "/api/front/activity/scheduledRedEnvelope/v2/getUserCycle"
    const val API_SCHEDULED_RED_ENVELOPE_GET_USER_CYCLE_NEW_V2: String = "/api/front/activity/v2/scheduleRedEnvelop/getRewardDateCycleInfo"

    /**
     * Shares its trailing segments with API_SCHEDULED_RED_ENVELOPE_GET_USER_CYCLE_NEW_V2 but adds
     * /wl right after /api/front.
     */
    const val API_SCHEDULED_RED_ENVELOPE_GET_CYCLE_NEW_V2: String = "/api/front/wl/activity/v2/scheduleRedEnvelop/getRewardDateCycleInfo"

    const val API_REWARDING_BONUSUNCOLLECT: String = "/api/front/rewardlog/bonusUnCollect"

    const val API_REWARDING_BONUSUNCOLLECT_NEW_V2: String = "/api/front/activity/v2/scheduleRedEnvelop/getBonusUnCollect"

    const val API_BONUS_COLLECT: String = "api/front/rewardlog/bonusCollect"
    const val API_DISCOVER_COUNT: String = "/api/front/user/discoverCount"
    const val API_FAVORITE_SAVE: String = "/api/front/myFavorite/save"
    const val API_FAVORITE_REMOVE: String = "/api/front/myFavorite/remove"
    const val API_FAVORITE_LIST: String = "/api/front/myFavorite/list"
    const val ACTION_GET_USERS_WIN_LIST: String = "/api/front/index/bet/win/list" //玩家奖金动态

    const val API_USER_LOWER_BET_LIST: String = "/api/front/user/invite/sub/bet"
    const val API_USER_LOWER_USERS_ADD: String = "/api/front/user/invite/sub/addUser"
    const val API_RESET_PASSWORD: String = "/api/front/index/forget/resetPassword"
    const val API_CHECK_QUICK_REGISTER: String = "/api/front/index/forget/checkQuickRegister"

    // 通知消息
    const val USER_NOTICE_LIST: String = "/api/front/user/notice/list"
    const val USER_NOTICE_BATCH_READ: String = "/api/front/user/notice/batchRead"
    const val USER_NOTICE_BATCH_DELETE: String = "/api/front/user/notice/batchDelete"
    const val USER_NOTICE_READ: String = "/api/front/user/notice/readed"
    const val USER_NOTICE_STATUS_REMINDER: String = "/api/front/user/userStatusReminder"

    const val API_POINTS_MALL_INDEX: String = "/api/front/product/index"
    const val API_POINTS_MALL_GUEST_INDEX: String = "/api/front/product/guest/index"
    const val API_POINTS_PRODUCT_REDEEM: String = "/api/front/product/redeem"

    //兑换商品
    const val API_POINTS_PRODUCT_REDEEM_LIST: String = "/api/front/product/redeemList"
    const val API_POINTS_BILL: String = "/api/front/point/pointBill"

    // 在线充值
    const val USER_RECHARGE_ONLINE_PAY: String = "/api/front/userrech/onlinepay"
    const val USER_RECHARGE_88PAY_LOBBY: String = "/api/front/userrech/88pay/lobby"


    const val USER_GET_THIRD_LOGIN_CHANNEL_CONFIG: String = "/api/front/index/getThirdLoginChannelConfig"

    const val USER_VALIDATE_CODE_ENABLE: String = "/api/front/index/validCodeEnable"

    //公告
    const val USER_INDEX_PROMOTE_NOTICE: String = "/api/front/index/promotenotice"
    const val USER_NAVIGATE: String = "/api/front/index/navigateV2"

    const val USER_COMMISSION_DATA_LIST: String = "/api/front/userwithdraw/getUwCheck"
    const val WITHDRAW_LIST: String = "/api/front/userwithdraw/list"
    const val WITHDRAW_ADD: String = "/api/front/userwithdraw/add"
    const val WITHDRAW_TOTAL: String = "/api/front/userwithdraw/total"

    const val USER_THIRD_LOGIN_WITH_GOOGLE_AUTH: String = "/api/front/index/thirdLoginWithGoogleAuth"
    const val USER_VERIFY_THIRD_LOGIN_CHANNEL: String = "/api/front/index/verifyThirdLoginChannel"
    const val USER_INDEX_ONLINE_USER: String = "/api/front/index/onlineUser"

    const val API_FIFA_WORLD_CUP_FIXTURES: String = "/api/front/world-cup/fixtures"
    const val API_FIFA_WORLD_CUP_PICK: String = "/api/front/pickem/pick"
    const val API_FIFA_WORLD_CUP_RECORD: String = "/api/front/pickem/record"
    const val API_FIFA_WORLD_CUP_RECOMMEND: String = "/api/front/world-cup/recommend"
    const val API_FIFA_WORLD_CUP_FIXTURES_DETAILS: String = "/api/front/world-cup/fixtures/details"
    const val API_FIFA_WORLD_CUP_STANDINGS: String = "/api/front/world-cup/standings"
    /**
     * These two content paths start with /front, without the /api prefix.
     */
    const val API_FIFA_WORLD_CUP_GET_PAGE: String = "/front/content/getPage"
    const val API_FIFA_WORLD_CUP_GET_LIST_RECOMMEND: String = "/front/content/getListRecommend"

    const val API_GOOGLE_GET_CODE_KEY: String = "/api/front/user/getGoogleCodeKey"
    const val API_GOOGLE_BIND_CODE_KEY: String = "/api/front/user/bindGoogleCodeKey"
    const val API_GOOGLE_UNBIND_CODE_KEY: String = "/api/front/user/unbindGoogleCodeKey"

    const val USER_THIRD_CHANNEL_LOGIN_REGISTER = "/api/front/index/thirdChannelLoginRegister"

    const val WITHDRAW_GET_TYPE = "/api/front/userwithdraw/getUwType"

    //    风控
    const val GUEST_VISITOR_DATA_COLLECT: String = "/api/front/index/visitorDataCollect"

    /**
     * Same path as GUEST_VISITOR_DATA_COLLECT plus a /user segment.
     */
    const val USER_VISITOR_DATA_COLLECT: String = "/api/front/index/visitorDataCollect/user"

    const val WITHDRAW_GET_USER_ACTIVITY: String = "/api/front/userwithdraw/getUserWdActivity"

    const val API_BONUS_REDIRECT_EVENT: String = "api/front/rewardlog/bonusCollect/redirectEvent"

    const val USER_BINDING_THIRD_CHANNEL: String = "/api/front/user/bindingThirdChannel"

    const val REGISTER_AGENT_NEGATIVE_PROFIT: String = "api/front/index/agent/getDefaultZdl"

    /**
     * Builds the new-year activity link on getBaseUrl() with the login token as a query parameter.
     * A null token is replaced by an empty string before encoding, so the parameter is always
     * present. URLEncoder form-encodes the value, so the token "a b/c" becomes "a+b%2Fc".
     */
    fun getGoldEggUrl(token: String?): String? {
        return try {
            // Going through getBaseUrl() means this call may trigger the lazy host load from
            // HostManager.
            val url =
                getBaseUrl() + "/activity/newyear?token=" + URLEncoder.encode(token ?: "", "utf-8")
            url
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            // The charset lookup failure is printed and turned into a null result, so callers must
            // handle a null link.
            null
        }
    }

    /**
     * Returns the cached host, loading it from HostManager on first use or whenever the cache is
     * blank. A blank result from HostManager is cached too, so the next call asks again. The value
     * passes through toApiUrl, which returns it unchanged.
     */
    fun getBaseUrl(): String {
        if (mBaseUrl.isNullOrBlank()) {
            // Once cached, later calls skip HostManager until setBaseUrl replaces the value.
            mBaseUrl = HostManager.loadHostUrl()
        }
        // The elvis fallback calls HostManager.loadHostUrl() again only if the field is still null
        // after the assignment above.
        return (mBaseUrl ?: HostManager.loadHostUrl()).toApiUrl()
    }

    /**
     * 靜態資源域名
     */
    fun staticResDomain(): String {
        // Unlike getBaseUrl, this neither caches what it loads nor checks for blank. A null field
        // causes a HostManager load on every call, and a blank field is returned as it stands.
        return mBaseUrl ?: HostManager.loadHostUrl()
    }

    fun getAgentLogoUrl(): String {
        // The home path is read on every call, so a change in AppConfigManager shows up in the
        // next URL built.
        val phHomePath = AppConfigManager.getPhHomePath()
        return staticResDomain() + phHomePath + "/img/logo_agent.png"
    }

    fun getAgentQRCodeIcon(): String {
        val phHomePath = AppConfigManager.getPhHomePath()
        return staticResDomain() + phHomePath + "/img/favicon.ico"
    }

    fun getLoginLogoUrl(): String {
        val phHomePath = AppConfigManager.getPhHomePath()
        return staticResDomain() + phHomePath + "/img/logo_login.png"
    }

    fun getLogoUrl(): String {
        val phHomePath = AppConfigManager.getPhHomePath()
        return staticResDomain() + phHomePath + "/img/logo.png"
    }

    fun getPlatformAvatar(): String {
        val phHomePath = AppConfigManager.getPhHomePath()
        return staticResDomain() + phHomePath + "/img/avatar.png"
    }

    /**
     * Uses the fixed "/home" segment instead of getPhHomePath(), so unlike the helpers above it
     * does not follow the configured home path.
     */
    fun getCustomLogoUrl(): String {
        return staticResDomain() + "/home/img/custom_login_logo.png"
    }

    /**
     * Only getAppDownloadUrl reads this value. The two update-check builders take their host as an
     * argument instead.
     */
    fun setCurrentServerUrl(url: String?) {
        mCurrentServerUrl = url
    }

    fun setBaseUrl(url: String) {
        // The host is persisted before it is cached, so the stored and cached values agree. No
        // format check is made on url, and a blank value makes getBaseUrl reload from HostManager
        // on its next call.
        HostManager.saveHostUrl(url)
        mBaseUrl = url
    }

    // Drops the scheme, e.g. "https://host" -> "host"
    fun String.parseDomain(): String {
        // Without "://" in the string, split yields a one-element list and the input comes back
        // unchanged. With several occurrences, only the text after the last one is kept. As a
        // member extension of the object, it is callable only where ApiUrl is in scope, such as
        // inside it or within with(ApiUrl).
        return split("://").last()
    }

    private fun String.parseURLPlatformCode(): String = substringAfter("//").substringBefore(".")
    /**
     * Builds the mobile activity page URL on the static host, with skin, locale and login token
     * read on each call. The ending depends on guest state. A guest gets "&testFlag=1" and no
     * fragment. A logged-in user gets the fragment "#/sysactivity/<activityType>", so activityType
     * affects only non-guest links.
     */
    fun getRecommendedUrl(activityType: String): String {

        // The if/else is the last operand of the concatenation, so its result lands after the
        // token. For a guest with token T this ends "&equip=2&token=T&testFlag=1". The token is
        // placed into the query exactly as UserDataManager returns it.
        val recommendedUrl = staticResDomain() + "/activity/mobile.html?skin=${SystemSettingsManager.getSkinStyle()}" +
                "&mode=vn&locale=${AppConfigManager.getCurrentLocaleType().langCode}" +
                "&equip=2" +
                "&token=${UserDataManager.getLoginData().token}" +
                if (LoginManager.isGuestLogin) "&testFlag=1" else "#/sysactivity/$activityType"

        return recommendedUrl
    }

    const val API_LIVE_GAMING_TABLE_SOURCE: String = "/api/front/index/liveTable"
    const val API_LIVE_LOBBY_GAME_TABLES: String = "/api/front/index/live/gaming/tables"

    fun getAppDownloadUrl(): String = getCountrySubdomain() + "." + mCurrentServerUrl +
            (when (AppGlobals.isVvipChannel) {
                true -> "/platform/${AppGlobals.channelName}/vvip"
                false -> "/platform/" + AppGlobals.channelName
            }) +
            "/cp.apk"

    /**
     * Uses the same prefix and channel path as getAppDownloadUrl, with the host passed in. An
     * empty AppGlobals.marketCode selects "/version-Android.json". Otherwise the code names a file
     * under /agent/config: code "m1" gives ".../platform/abc/agent/config/m1.json". A null
     * serverUrl is concatenated as the text "null".
     */
    fun getCheckAppUpdateUrl(serverUrl: String?): String = getCountrySubdomain() + "." + serverUrl +
            (when (AppGlobals.isVvipChannel) {
                true -> "/platform/${AppGlobals.channelName}/vvip"
                false -> "/platform/" + AppGlobals.channelName
            }) +
            (if (AppGlobals.marketCode.isEmpty()) "/version-Android.json" else ("/agent/config/" + AppGlobals.marketCode + ".json"))

    fun getCheckCocosUpdateUrl(serverUrl: String?): String = getCountrySubdomain() +
            (when (AppGlobals.isDebugMode) {
                true -> ".$serverUrl/qwcocos/test/ver.json"
                false -> ".$serverUrl/qwcocos/ver.json"
            })

    /**
     * Debug mode returns the single test host whatever countryTheme is. Otherwise "ph" yields four
     * hosts and "cn" four entries, two hosts each listed twice with port 19999. Any other theme,
     * including "vi", yields five hosts. Entries have no scheme, which is the form the update
     * builders append after the subdomain and dot.
     */
    fun getServerUrlList(): List<String> = when (AppGlobals.isDebugMode) {
        true -> listOf(
            "test-host.example"
        )
        false -> when (AppGlobals.countryTheme) {
            "ph" -> listOf("host-a1.example", "host-a2.example", "host-a3.example", "host-a4.example")
            "cn" -> listOf("host-b1.example:19999", "host-b1.example:19999", "host-b2.example:19999", "host-b2.example:19999")
            else -> listOf("host-c1.example", "host-c2.example", "host-c3.example","host-c4.example","host-c5.example")
        }
    }

    fun getCountrySubdomain():String{
        return "https://" + when (AppGlobals.countryTheme) {
            "ph" -> "dlph"
            "vi" -> "dlvn"
            "cn" -> "dlcn"
            else -> ""
        }
    }
    /**
     * Returns its receiver unchanged, so getBaseUrl yields exactly the stored host string.
     */
    private fun String.toApiUrl() =
        this

    const val API_GET_BET_GAME_INFO: String = "/api/front/returnEvent/getDalvoVexInfo"
    /**
     * The bank card paths share /api/front/user/bank. Revealing an account is a separate call from
     * listing cards with myList.
     */
    const val USER_BANK_UPDATE_DEFAULT_STATUS: String = "/api/front/user/bank/updateDefaultStatus"
    const val USER_BANK_REVEAL_ACCOUNT: String = "/api/front/user/bank/revealUwAccount"
    const val USER_BANK_MY_LIST: String =  "/api/front/user/bank/myList"
    const val USER_BANK_ADD_CARD: String =  "/api/front/user/bank/add"
    const val USER_BANK_DELETE_CARD: String =  "/api/front/user/bank/delete"

    /**
     * The balance, transfer, claim and deposit paths below all share the /api/front/yeb prefix.
     */
    const val API_YUEBAO_MONEY: String = "/api/front/yeb/money"
    const val API_YUEBAO_TRANSFER_IN: String = "/api/front/yeb/transferIn"
    const val API_YUEBAO_TRANSFER_OUT: String = "/api/front/yeb/transferOut"
    const val API_YUEBAO_CLAIMED: String = "/api/front/yeb/claimed"
    const val API_YUEBAO_GET_DEPOSIT_INFO: String = "/api/front/yeb/getDepositInfo"
    const val API_YUEBAO_GET_DEPOSIT_HISTORY: String = "/api/front/yeb/getDepositHistory"

    /**
     * Both game-list paths sit under /api/front/index/game/offical and differ only by the today-
     * prefix on the last segment.
     */
    const val LOTTERY_TODAY_OPEN_GAME_LIST = "/api/front/index/game/offical/today-open-game-list"
    const val API_OPEN_GAME_LIST = "/api/front/index/game/offical/open-game-list"
}
