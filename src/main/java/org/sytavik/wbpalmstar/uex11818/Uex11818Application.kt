/*
 * Prepares the process-wide state this white-label build runs on, in a fixed order. AppGlobals
 * gets the build's values first, then Koin is started and NavRoutes takes ApiClient's Moshi, and
 * only then does the base AppConfigApplication startup run. After that, each NavRoutes slot is
 * pointed at this app's screen, dialog or view class, and initialized is set as the very last
 * step. Several slots share one class, so changing that class changes every route that names it.
 */
package org.sytavik.wbpalmstar.uex11818

import dialog.TelegramAuthDialogFragment
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.register.RegisterNewActivity
import app.mine.IdentityBadgeView
import app.config.AppConfigApplication
import app.core.AppGlobals
import app.core.NavRoutes
import app.game.bet.FunnyGameBetFragment
import app.net.ApiClient
import app.net.startAppKoin
import garrelin.GarreLinGameDialogFragment
import org.sytavik.wbpalmstar.uex11818.ui.free_spin.GarreLinActivity
import menu.MenuFragment
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.bet_record._detail.BetDetailActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.settled_up_today.SettleDetailActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.settled_up_today.GameTodayWinActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.bet_result.GameVietnamLotteryResultActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.conversion_quota.ConversionQuotaActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.money.history.MoneyHistoryActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.money.funding_detail.FundingDetailActivity
import org.sytavik.wbpalmstar.uex11818.ui.MainActivity
import org.sytavik.wbpalmstar.uex11818.ui.mine.bank.AddBankActivity
import org.sytavik.wbpalmstar.uex11818.ui.CustomServiceSelectUIManager
import org.sytavik.wbpalmstar.uex11818.ui.mine.bank.BankActivity
import org.sytavik.wbpalmstar.uex11818.ui.money.MoneyFragment
import org.sytavik.wbpalmstar.uex11818.ui.register.LoginActivity
import org.sytavik.wbpalmstar.uex11818.ui.menu.CustomWebActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.my_message.MyMessageActivity

/**
 * The app's Application (named in the manifest): the white-label values of this build, Koin for
 * the `by inject` fields, then the base startup, then the screens of the NavRoutes slots. Slots of
 * screens that are not in the build yet are set by their areas.
 */
class Uex11818Application : AppConfigApplication() {

    /**
     * The order of the steps matters: moving AppGlobals.init, startAppKoin or the Moshi assignment
     * below super.onCreate would run the base startup before they are set.
     */
    override fun onCreate() {
        // Before the base startup: the host, the server-time sync and the skin read these.
        AppGlobals.init(
            context = this,
            superUserId = "",
            inviteCode = "",
            appsflyerDevCode = "",
            marketCode = "",
            debugMode = false,
            testMode = false,
            // This build's flag for the side menu's language items (MenuFragment).
            pushEnabled = true,
            countryTheme = "vi",
            platDefaultLang = "vi",
            channelName = "plat1",
            appearanceStyle = AppearanceStyle.DAY
        )
        // Koin starts after AppGlobals.init, so AppGlobals.context and the build values are
        // already set when it runs.
        startAppKoin()
        // NavRoutes holds a reference to ApiClient's own Moshi instance, so both parse JSON with
        // the same adapters.
        NavRoutes.moshi = ApiClient.moshi

        // The route slots below are filled only after the base startup returns.
        super.onCreate()

        // The main screen, the money tab's fragment and the bottom navigation bar's layout
        // resource.
        NavRoutes.mainActivityClass = MainActivity::class.java
        NavRoutes.moneyMainFragmentClass = MoneyFragment::class.java
        NavRoutes.navigationLayoutRes = R.layout.nav_bar
        // The home setting the maker lobby reads for its games' favourite stars: this app shows them.
        NavRoutes.isDialogDismissed = true
        // The game result, bet record detail, today's winnings and settlement detail screens.
        NavRoutes.lotteryResultActivityCLass = GameVietnamLotteryResultActivity::class.java
        NavRoutes.bettingRecordActivityClass = BetDetailActivity::class.java
        NavRoutes.gameTodayWinActivity = GameTodayWinActivity::class.java
        NavRoutes.settleDetailActivityClass = SettleDetailActivity::class.java
        // The two funny-game bet slots take different classes: A the GarreLin game dialog and B
        // FunnyGameBetFragment; the GarreLin activity is registered between them.
        NavRoutes.gameFunnyABetPageFragmentClass = GarreLinGameDialogFragment::class.java
        NavRoutes.garreLinActivityClass = GarreLinActivity::class.java
        NavRoutes.gameFunnyBBetPageFragmentClass = FunnyGameBetFragment::class.java
        // The wallet record slot and the money history slot both open MoneyHistoryActivity.
        NavRoutes.walletRecordActivityClass = MoneyHistoryActivity::class.java
        NavRoutes.moneyHistoryActivityClass = MoneyHistoryActivity::class.java
        NavRoutes.fundingDetailActivityClass = FundingDetailActivity::class.java
        // Three slots (money get, bank and cards) share BankActivity, while binding a card goes to
        // AddBankActivity.
        NavRoutes.moneyGetActivityClass = BankActivity::class.java
        NavRoutes.bankActivityClass = BankActivity::class.java
        NavRoutes.cardsActivityClass = BankActivity::class.java
        NavRoutes.bindBankCardClass = AddBankActivity::class.java
        // The login screen, the identity badge view and, for statusPageClass, the
        // CustomServiceSelectUIManager class.
        NavRoutes.loginActivityClass = LoginActivity::class.java
        NavRoutes.userIdentityViewClass = IdentityBadgeView::class.java
        NavRoutes.statusPageClass = CustomServiceSelectUIManager::class.java
        // The side menu fragment, then the three chat screens: the group screen comes from
        // app.chat.group and the other two from this app's ui.chat package.
        NavRoutes.menuFragmentClass = MenuFragment::class.java
        NavRoutes.chatActivityClass = org.sytavik.wbpalmstar.uex11818.ui.chat.ChatActivity::class.java
        NavRoutes.chatGroupActivityClass = app.chat.group.ChatGroupActivity::class.java
        NavRoutes.chatSettingActivityClass = org.sytavik.wbpalmstar.uex11818.ui.chat.ChatSettingActivity::class.java
        // The conversion quota screen, the custom web page and the member's message list.
        NavRoutes.conversionQuotaActivityClass = ConversionQuotaActivity::class.java
        NavRoutes.customWebActivity = CustomWebActivity::class.java
        NavRoutes.myMessageActivityClass = MyMessageActivity::class.java
        // The Discover tab's announcements: the member's notices (the discover count's announcementCount).
        NavRoutes.announceActivityClass = MyMessageActivity::class.java
        // Registration, the first-time login settings dialog (TelegramAuthDialogFragment), the VIP
        // page and the OTP verify dialog.
        NavRoutes.registerActivityClass = RegisterNewActivity::class.java
        NavRoutes.firstTimeLoginSettingsDialog = TelegramAuthDialogFragment::class.java
        NavRoutes.vipActivityClass = org.sytavik.wbpalmstar.uex11818.base.ui.common.page.vip.VipActivity::class.java
        NavRoutes.bindOtpVerifyDialog = app.dialog.OtpVerifyDialog::class.java
        // The deposit screen and the user info setting screen.
        NavRoutes.moneyAddActivityClass = org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.DepositActivity::class.java
        NavRoutes.userInfoSettingClass = org.sytavik.wbpalmstar.uex11818.base.ui.normal.money.UserInfoSettingActivity::class.java
        // Each of the five red-envelope slots (prepare timer, grab timer, rain dialog, timing view
        // and timing dialog) gets its own class.
        NavRoutes.redEnpRainPrepareTimerClass = app.redpacket.ui.RedEnvelopeRainTimerView::class.java
        NavRoutes.redEnpRainGrabTimerClass = app.redpacket.ui.RedPacketRainTimerView::class.java
        NavRoutes.redEnpRainDialogClass = app.redpacket.ui.RedEnvelopeRainDialog::class.java
        NavRoutes.timingRedEnpClass = app.redpacket.ui.TimingRedEnvelopeView::class.java
        NavRoutes.timingRedEnpDialogClass = app.redpacket.ui.TimingRedEnpDialog::class.java
        // The agent slots: the agent rule page, join cooperation, the overview guide and info rule
        // dialogs, agent registration, the member and report fragments, and the invite friend
        // dialog.
        NavRoutes.registerAgentRuleActivityClass = org.sytavik.wbpalmstar.uex11818.base.ui.normal.register.RegisterAgentRuleActivity::class.java
        NavRoutes.joinCooperationActivityClass = org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.join_cooperation.JoinCooperationActivity::class.java
        NavRoutes.agentOverviewGuideDialogFragmentClass = agent.AgentOverviewGuideDialog::class.java
        NavRoutes.agentInfoRuleDialogFragmentClass = agent.AgentInfoRuleDialog::class.java
        NavRoutes.registerAgentActivityClass = org.sytavik.wbpalmstar.uex11818.base.ui.normal.register.RegisterAgentActivity::class.java
        NavRoutes.agentMemberFragmentClass = org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.AgentMemberFragment::class.java
        NavRoutes.agentReportFragmentClass = org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.AgentReportFragment::class.java
        NavRoutes.inviteFriendDialogFragmentClass = app.invite.InviteFriendDialog::class.java
        // The jackpot banner's parts (JackpotAdapter's panel, JackpotAdapter2's reels and separators, DigitReelAdapter's digits).
        NavRoutes.jackpotBannerManagerClass = app.jackpot3.JackpotBannerDelegate::class.java
        NavRoutes.jackpotPrizeManagerClass = app.jackpot3.JackpotListHolder::class.java
        NavRoutes.jackpotSignManagerClass = app.jackpot3.SeparatorIconHolder::class.java
        NavRoutes.jackpotNumManagerClass = app.jackpot3.JackpotIconHolder::class.java
        // loginDialogClass and registerDialogClass both take LoginPageTheme, while the login and
        // register fragments are separate classes.
        NavRoutes.loginFragmentClass = app.account.LoginPage::class.java
        NavRoutes.loginDialogClass = app.account.LoginPageTheme::class.java
        NavRoutes.registerDialogClass = app.account.LoginPageTheme::class.java
        NavRoutes.registerFragmentClass = app.login.RegisterFragment::class.java
        // The promotion code page, the promotions list and the obsanor game activity.
        NavRoutes.promotionCodeActivityClass = org.sytavik.wbpalmstar.uex11818.ui.promotion.promotion_code.PromotionCodeActivity::class.java
        NavRoutes.promotionActivityClass = org.sytavik.wbpalmstar.uex11818.ui.promotion.PromotionActivity::class.java
        NavRoutes.obsanorGameActivity = org.sytavik.wbpalmstar.uex11818.ui.game.obsanor.NavObsanorGameActivity::class.java
        // The DZ category page (the bottom bar's DZ item, over the home tab): the Slots lobby on the maker it is given.
        NavRoutes.homeDzCatecoryFragmentClass = app.welralio.ZenvoDexSecondMenuFragment::class.java
        // The notice popup, the disclaimer dialog and the app version update screen.
        NavRoutes.noticesPopupDialogFragmentClass = app.notice.NoticeDialog::class.java
        NavRoutes.disclaimerDialogFragmentClass = app.notice.DisclaimerDialog::class.java
        NavRoutes.appVersionUpdateActivityClass = org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.version_update.AppVersionUpdateActivity::class.java
        // Set last, after every slot above has been assigned.
        NavRoutes.initialized = true
    }
}
