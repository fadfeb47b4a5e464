/*
 * Builds and drives a bottom navigation bar from AppConfigManager.bottomNavItems, one NavTabView
 * per entry, each tagged with that entry's value string. Every later call finds its tab by
 * scanning the bar's children for a tag, so the tag set in reset is the shared key between
 * building, selecting, badging and click handling. bindView must run first to fill the lateinit
 * binding, then reset builds the tabs. prepareSwitch clears the selection before navigateTo marks
 * one tab. Icons come from getNavIconResId, chosen by appearance style, and onNavClick maps a
 * clicked tab's tag to a page or URL.
 */
package app.navbar

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import app.binding2.NavBarBinding
import app.config.ColorConfig
import app.config.NavResIds
import app.constants.StringRes
import app.core.AppGlobals
import app.util.FeatureCheck
import app.coroutine.CoroutineLauncher
import coroutine.applyStatusBarPadding
import coroutine.set
import app.dialog.ConfirmDialog
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.BottomNavItems
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.service.UserMessageService
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import org.sytavik.wbpalmstar.uex11818.base.view.BaseNavigationBarManager
import app.util.JumpUtil
import util.SkinSupport
import util.openPage
import util.openWebPage
import androidx.core.view.children
import kotlinx.coroutines.Dispatchers

/**
 * Tags are compared as plain strings, so a config value with no branch here falls to the defaults:
 * the home icon, and the home page on click.
 */
class MainNavBarManager : BaseNavigationBarManager() {

    /**
     * Set only by bindView; any other method called before it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: NavBarBinding

    override fun bindView(view: View) {
        binding = NavBarBinding.bind(view).apply {
            // Pads the bar's root by the status bar inset returned from
            // FeatureCheck.statusBarPadding().
            root.applyStatusBarPadding(padding = FeatureCheck.statusBarPadding())
            // The divider resource name ends with the lowercased theme name, so it follows the
            // appearance style in effect when bindView runs.
            divider.set("vn_home_navigation_divider_${AppGlobals.appearanceStyle.theme.lowercase()}")
        }
    }

    /**
     * Rebuilds the bar from scratch, so calling it again after the config changes replaces the old
     * tabs instead of adding to them; a null item list leaves the bar empty.
     */
    override fun reset() {
        if (binding.mainNavBar.childCount != 0) {
            binding.mainNavBar.removeAllViews()
        }

        AppConfigManager.bottomNavItems?.forEach { item ->
            NavTabView(binding.root.context).apply {
                // -1 is MATCH_PARENT for width and height, and the weight of 1 gives every tab an
                // equal share of the bar's width.
                layoutParams = LinearLayout.LayoutParams(-1, -1, 1f)

                // The tag is the only link between this view and its config entry; every lookup
                // below matches on it.
                tag = item.value

                val bottomNavItem = BottomNavItems.fromName(item.value)
                val itemResId = bottomNavItem?.stringResId
                // A value unknown to BottomNavItems gets an empty title, a string id of 0 takes
                // the config's entranceName (empty if that is null), and any other id is loaded as
                // a string resource.
                val itemName = when {
                    itemResId == null -> ""
                    itemResId == 0 -> item.entranceName ?: ""
                    else -> context.getString(itemResId)
                }

                setTitle(itemName)
                // These icons are only set once the icon view has been laid out
                if (item.value == "DZ") {
                    // The deferred-icon branches (DZ, ONSEXY, LIVE, and SP or CUSTOMER) share one
                    // pattern; they differ in which tags qualify and in that DZ goes through the
                    // tab's setIcon while the others write straight to the icon view.
                    val iv = iconView
                    // If the view is already laid out with no pending layout pass, the icon is set
                    // at once in a coroutine on the main thread tied to the icon view.
                    if (iv.isLaidOut && !iv.isLayoutRequested) {
                        CoroutineLauncher.launch(iv, Dispatchers.Main) {
                            setIcon(getNavIconResId(item.value))
                        }
                    } else {
                        // Otherwise waits for the first layout change; the listener removes itself
                        // before setting the icon so a later layout pass does not set it again.
                        iv.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                                v.removeOnLayoutChangeListener(this)
                                CoroutineLauncher.launch(iv, Dispatchers.Main) {
                                    setIcon(getNavIconResId(item.value))
                                }
                            }
                        })
                    }
                } else if (item.value == "ONSEXY") {
                    val iv = iconView
                    if (iv.isLaidOut && !iv.isLayoutRequested) {
                        CoroutineLauncher.launch(iv, Dispatchers.Main) {
                            iv.setImageResource(getNavIconResId(item.value))
                        }
                    } else {
                        iv.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                                v.removeOnLayoutChangeListener(this)
                                CoroutineLauncher.launch(iv, Dispatchers.Main) {
                                    iv.setImageResource(getNavIconResId(item.value))
                                }
                            }
                        })
                    }
                } else if (FeatureCheck.isLiveTabEnabled() && FeatureCheck.liveTab() != 0 && item.value == "LIVE") {
                    val iv = iconView
                    if (iv.isLaidOut && !iv.isLayoutRequested) {
                        CoroutineLauncher.launch(iv, Dispatchers.Main) {
                            iv.setImageResource(getNavIconResId(item.value))
                        }
                    } else {
                        iv.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                                v.removeOnLayoutChangeListener(this)
                                CoroutineLauncher.launch(iv, Dispatchers.Main) {
                                    iv.setImageResource(getNavIconResId(item.value))
                                }
                            }
                        })
                    }
                } else if ((FeatureCheck.isEnabled() && item.value == "SP") || (FeatureCheck.isWeeksEnabled() && item.value == "CUSTOMER")) {
                    val iv = iconView
                    if (iv.isLaidOut && !iv.isLayoutRequested) {
                        CoroutineLauncher.launch(iv, Dispatchers.Main) {
                            iv.setImageResource(getNavIconResId(item.value))
                        }
                    } else {
                        iv.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                                v.removeOnLayoutChangeListener(this)
                                CoroutineLauncher.launch(iv, Dispatchers.Main) {
                                    iv.setImageResource(getNavIconResId(item.value))
                                }
                            }
                        })
                    }
                } else {
                    setIcon(getNavIconResId(item.value))
                }
                setTabsVisible(UserMessageService.showMineRedPointFlow.value)

                // The configured item count sets the text size: six or more entries give 11.5,
                // five or fewer give 13.
                if ((AppConfigManager.bottomNavItems?.size ?: 0) > 5) {
                    setTextSize(11.5f)
                } else {
                    setTextSize(13f)
                }
            }.also {
                binding.mainNavBar.addView(it)
                // Runs after addView because setTabsVisible searches the bar's children; only now
                // can it find a MINE tab just added and apply the current value of
                // showMineRedPointFlow.
                setTabsVisible(UserMessageService.showMineRedPointFlow.value)
            }
        }
    }

    /**
     * True when at least one NavTabView carries the given tag; other child views are ignored.
     */
    override fun canNavigateTo(name: String) = binding.mainNavBar.children.find { it as? NavTabView != null && it.tag == name } != null
    /**
     * Clears the selected state on every tab; navigateTo only selects the matching tab and never
     * deselects others, so this call is what removes the previous selection.
     */
    override fun prepareSwitch() {
        for (it in binding.mainNavBar.children) {
            val navTabView = it as? NavTabView ?: continue

            navTabView.setSelect(false)

            // With a custom skin, HOME, MINE, FUNDS and CHAT get their unselected skin icons back;
            // other tags keep whatever icon they had.
            if (ColorConfig.isCustomSkin()) {
                when (navTabView.tag) {
                    "HOME" -> navTabView.setIcon(ColorConfig.homeIcon())
                    "MINE" -> navTabView.setIcon(ColorConfig.mineIcon())
                    "FUNDS" -> navTabView.setIcon(ColorConfig.fundsIcon())
                    "CHAT" -> navTabView.setIcon(ColorConfig.chatIcon())
                }
                // The grey unselected text color goes on every tab under a custom skin, including
                // tags without an icon branch above.
                navTabView.setTextColor("#979797")
            }
        }
    }

    /**
     * Only tabs tagged DISCOVER show the count; if no such tab was configured, the call has no
     * effect.
     */
    override fun showBadge(count: Int) {
        for (it in binding.mainNavBar.children) {
            val navTabView = it as? NavTabView ?: continue
            if (navTabView.tag == "DISCOVER") {
                navTabView.setReadCount(count)
            }
        }
    }

    /**
     * A name that matches no tab selects nothing.
     */
    override fun navigateTo(name: String) {

        for (it in binding.mainNavBar.children) {
            val navTabView = it as? NavTabView ?: continue
            if (navTabView.tag == name) {
                navTabView.setSelect(true)
                // Under a custom skin, HOME and MINE get both a selected icon and the selected
                // text color, DZ only the color, and other tags are left as setSelect made them.
                if (ColorConfig.isCustomSkin()) {
                    when (name) {
                        "HOME" -> {
                            navTabView.setIcon(ColorConfig.homeSelectedIcon())
                            navTabView.setTextColor(ColorConfig.selectedTextColor())
                        }
                        "MINE" -> {
                            navTabView.setIcon(ColorConfig.mineSelectedIcon())
                            navTabView.setTextColor(ColorConfig.selectedTextColor())
                        }
                        "DZ" -> {
                            navTabView.setTextColor(ColorConfig.selectedTextColor())
                        }
                    }
                }
                // Stops at the first tab with this tag, so with a duplicate tag in the config the
                // later copy stays unselected.
                break
            }
        }
    }

    /**
     * This and the setters below each drive the red point of tabs with one fixed tag: here MINE,
     * then CHAT, QUEST, NOTICE, PRODUCT and PROMOTIONS.
     */
    override fun setTabsVisible(visible: Boolean) {
        binding.mainNavBar.children.filter { it as? NavTabView != null && it.tag == "MINE" }.forEach {
            (it as NavTabView).setRedPointVisible(visible)
        }
    }

    /**
     * The red point shows when count is above zero, e.g. 3 shows it while 0 or a negative count
     * hides it; only the first CHAT tab found is updated.
     */
    override fun setTabIndex(count: Int) {
        binding.mainNavBar.children.find { it as? NavTabView != null && it.tag == "CHAT" }?.let {
            (it as NavTabView).setRedPointVisible(count > 0)
        }
    }

    override fun setBackEnabled(visible: Boolean) {
        binding.mainNavBar.children.filter { it as? NavTabView != null && it.tag == "QUEST" }.forEach {
            (it as NavTabView).setRedPointVisible(visible)
        }
    }

    override fun setSearchVisible(visible: Boolean) {
        binding.mainNavBar.children.filter { it as? NavTabView != null && it.tag == "NOTICE" }.forEach {
            (it as NavTabView).setRedPointVisible(visible)
        }
    }

    override fun setTitleVisible(visible: Boolean) {
        binding.mainNavBar.children.filter { it as? NavTabView != null && it.tag == "PRODUCT" }.forEach {
            (it as NavTabView).setRedPointVisible(visible)
        }
    }

    override fun setLoading(visible: Boolean) {
        binding.mainNavBar.children.filter { it as? NavTabView != null && it.tag == "PROMOTIONS" }.forEach {
            (it as NavTabView).setRedPointVisible(visible)
        }
    }

    /**
     * Unknown tags fall back to the home icon of the current style.
     */
    fun getNavIconResId(tab: String) = when (AppGlobals.appearanceStyle) {
        // In the day style, SP uses the skin's icon when SkinSupport is enabled and
        // ColorConfig.spIcon() is non-null, else the default; DZ picks an alternate icon when
        // channelName equals "vneg".
        AppearanceStyle.DAY -> when(tab) {
            "HOME" -> NavResIds.homeDay
            "BINGO" -> NavResIds.bingoDay
            "MINIGAME" -> NavResIds.miniGame

            "LIVE" -> NavResIds.liveDay
            "SP" -> (if (SkinSupport.isEnabled()) ColorConfig.spIcon() else null) ?: NavResIds.spDay

            "MINE" -> NavResIds.mineDay

            "FUNDS" -> NavResIds.fundsDay
            "LOTTERY" -> NavResIds.lotteryDay
            "CHAT" -> NavResIds.chatDay
            "SPONSOR" -> NavResIds.sponsor
            "MARKETING" -> NavResIds.marketingDay
            "DISCOVER" -> NavResIds.discover
            "PROMOTIONS" -> NavResIds.promotionsDay
            "CUSTOMER" -> NavResIds.customer
            "DZ" -> if (AppGlobals.channelName == "vneg") NavResIds.dzDayAlt else NavResIds.dzDay

            "VIP" -> NavResIds.vipDay
            "AGENT" -> NavResIds.agentDay
            "QUEST" -> NavResIds.quest
            "PRODUCT" -> NavResIds.product
            "NOTICE" -> NavResIds.notice
            "TG" -> NavResIds.tg
            "FB" -> NavResIds.fb
            else -> NavResIds.homeDay
        }
        // The night style has no skin or channel variants.
        AppearanceStyle.NIGHT -> when(tab) {
            "HOME" -> NavResIds.homeNight
            "BINGO" -> NavResIds.bingoNight
            "MINIGAME" -> NavResIds.miniGame

            "LIVE" -> NavResIds.liveNight
            "SP" -> NavResIds.spNight

            "MINE" -> NavResIds.mineNight

            "FUNDS" -> NavResIds.fundsNight
            "LOTTERY" -> NavResIds.lotteryNight
            "CHAT" -> NavResIds.chatNight
            "SPONSOR" -> NavResIds.sponsor
            "MARKETING" -> NavResIds.marketingNight
            "DISCOVER" -> NavResIds.discover
            "PROMOTIONS" -> NavResIds.promotionsNight
            "CUSTOMER" -> NavResIds.customer
            "DZ" -> NavResIds.dzNight

            "VIP" -> NavResIds.vipNight
            "AGENT" -> NavResIds.agentNight
            "QUEST" -> NavResIds.quest
            "PRODUCT" -> NavResIds.product
            "NOTICE" -> NavResIds.notice
            "TG" -> NavResIds.tg
            "FB" -> NavResIds.fb
            else -> NavResIds.homeNight
        }
    }

    /**
     * The clicked view's parent is expected to be the tab, so its tag picks the action; a view
     * with any other parent gives a null tag and opens the default home page.
     */
    override fun onNavClick(view: View) {
        val context = view.context

        // HOME, FUNDS, MINE, DZ, ONSEXY and DISCOVER call setSelection before opening their page;
        // the other tags only open a page or URL.
        when (val tag = (view.parent as? NavTabView)?.tag) {
            "HOME" -> {
                setSelection(AdditionalSelectionType.HOME)
                context.openPage(NavPage.Main.Home(HomeFirstLevelMenuCategory.Main.HOME(true)))
            }
            "BINGO" -> {
                openZenvoDex("BINGO", context)
            }
            "MINIGAME" -> {
                GameConfigManager.run {
                    // The MINIGAME entry's gameId picks the game; if the entry or its gameId is
                    // missing, the click does nothing.
                    val item = AppConfigManager.bottomNavItems?.find { it.value == "MINIGAME" }
                    val miniGameType = item?.gameId
                    if (miniGameType != null) {
                        // gameId is turned into a String for the validity lookup and into a Long
                        // for the game code lookup.
                        if (isValidGame(getPlayDataGameByGameId(miniGameType.toString()))) {
                            val gameCode = getGameCodeByGameId(miniGameType.toLong())
                            // lastGameCode is stored before the lottery game page opens.
                            lastGameCode = gameCode
                            context.openPage(NavPage.Main.LotteryGame())
                        } else {
                            ConfirmDialog(context).apply {
                                setTitle(StringRes.invalidGameTitle)
                                setMessage(context.getString(StringRes.invalidGameMessage))
                                setNegativeText(null)
                                show()
                            }
                        }
                    }
                }
            }
            "LIVE" -> {
                openZenvoDex("LIVE", context)
            }
            "SP" -> {
                openZenvoDex("SP", context)
            }
            "MARKETING" -> {
                context.openPage(NavPage.Others.Marketing)
            }
            "FUNDS" -> {
                setSelection(AdditionalSelectionType.FUND)
                context.openPage(NavPage.Main.Fund)
            }
            "CHAT" -> {
                context.openPage(NavPage.Others.Chat)
            }
            "MINE" -> {
                setSelection(AdditionalSelectionType.MINE)
                context.openPage(NavPage.Main.Mine)
            }
            "PROMOTIONS" -> {
                context.openPage(NavPage.Others.Promotion)
            }
            "AGENT" -> {
                context.openPage(NavPage.Others.RegisterAgentRule)
            }
            "LOTTERY" -> {
                val item = AppConfigManager.bottomNavItems?.find { it.value == "LOTTERY" }
                // Only a historyStatus of exactly 1 opens the page with history; any other value
                // or a missing entry passes false.
                val lotteryHistory = item?.historyStatus == 1
                context.openPage(NavPage.Main.LotteryGame(lotteryHistory, true))
            }
            "VIP" -> {
                context.openPage(NavPage.Others.Vip)
            }
            "QUEST" -> {
                context.openPage(NavPage.Others.Quest)
            }
            "PRODUCT" -> {
                context.openPage(NavPage.Others.Product)
            }
            "NOTICE" -> {
                context.openPage(NavPage.Others.Notice)
            }
            "TG", "FB" -> {
                // TG and FB share one branch; the URL comes from the entry whose value equals the
                // clicked tag and is null if that entry is missing.
                val item = AppConfigManager.bottomNavItems?.find { it.value == tag }
                JumpUtil.openUrl(binding.root.context, item?.url)
            }
            "SPONSOR" -> {
                // A missing PC sponsor URL becomes an empty string; the page title is the SPONSOR
                // item's string resource.
                val sponsorUrlForPc = AppConfigManager.appConfig.sponsorUrlForPc.orEmpty()
                val title = context.getString(BottomNavItems.SPONSOR.stringResId)
                context.openWebPage(sponsorUrlForPc, title)
            }
            "CUSTOMER" -> {
                context.openPage(NavPage.Others.CustomerService)
            }
            "DZ" -> {
                setSelection(AdditionalSelectionType.DZ_LOBBY)
                val item = AppConfigManager.bottomNavItems?.find { it.value == "DZ" }
                context.openPage(NavPage.Main.Home(HomeFirstLevelMenuCategory.Main.DZ_LOBBY(item?.firmType, item?.firmCode)))
            }
            "ONSEXY" -> {
                setSelection(AdditionalSelectionType.CASINO_LOBBY)
                context.openPage(NavPage.Main.Home(HomeFirstLevelMenuCategory.GameMenu.ONSEXY))
            }
            "DISCOVER" -> {
                setSelection(AdditionalSelectionType.DISCOVERY_LOBBY)
                context.openPage(NavPage.Main.Discovery(true))
            }
            else -> {
                // A null or unknown tag opens the home page with its default arguments.
                context.openPage(NavPage.Main.Home())
            }
        }
    }

    /**
     * Used by the BINGO, LIVE and SP clicks; it takes the firm type and code from the config entry
     * whose value matches, and passes both as null if no entry matches.
     */
    fun openZenvoDex(value: String, context: Context) {
        val item = AppConfigManager.bottomNavItems?.find { it.value == value }
        context.openPage(NavPage.Others.ZenvoDex(firmType = item?.firmType, firmCode = item?.firmCode))
    }
}
