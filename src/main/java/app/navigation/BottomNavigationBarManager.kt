/*
 * Builds the bottom navigation bar from the AppConfigManager.bottomNavItems list and routes taps
 * on its items to pages, web links or dialogs. bindView must run first, since every other method
 * reads the lateinit binding. reset then fills mainNavBar with one BottomNavItem per configured
 * entry and stores the entry's value string as the view tag. Every later method finds its item by
 * matching that tag, so the tag strings act as the shared keys for selection styling, badges, red
 * dots and click routing. prepareSwitch returns items to their unselected look, and navigateTo
 * styles only the item whose tag matches.
 */
package app.navigation

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.binding2.NavBarBinding
import app.chat.DensityUtils
import androidx.core.content.ContextCompat as ContextColors
import app.core.AppGlobals
import app.core.NavRoutes
import app.coroutine.ResourceUtils
import app.coroutine.ViewLayoutUtils
import app.dialog.ConfirmDialog
import math.MathUtils
import app.constants.ColorRes
import app.constants.DrawableRes
import app.constants.StringRes
import app.util.JumpUtil
import app.util.openNavPage
import app.util.openWebPage
import app.view.ViewGroupUtils
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.BottomNavItems
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.service.UserMessageService
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import org.sytavik.wbpalmstar.uex11818.base.view.BaseNavigationBarManager

class BottomNavigationBarManager : BaseNavigationBarManager() {

    /**
     * Assigned in bindView; reading it earlier throws UninitializedPropertyAccessException, so
     * bindView must precede reset and the other overrides.
     */
    lateinit var binding: NavBarBinding

    override fun bindView(view: View) {
        binding = NavBarBinding.bind(view).apply {
            ViewLayoutUtils.updateLayout(root, lastVersionCode = NavRoutes.getLastVersionCode())

            // The colour resource is chosen by name from the lowercased theme, so a theme "Dark"
            // would look up "vn_home_navigation_divider_dark".
            ResourceUtils.setBackgroundColorRes(
                divider,
                "vn_home_navigation_divider_${
                    AppGlobals.appearanceStyle.theme.lowercase()
                }"
            )
        }
    }

    override fun reset() {
        // Clearing first keeps repeated reset calls from stacking a second set of items after the
        // first.
        if (binding.mainNavBar.childCount != 0) {
            binding.mainNavBar.removeAllViews()
        }
        // When the configured list is null, nothing is added and the bar stays empty.
        AppConfigManager.bottomNavItems?.forEach { item ->
            BottomNavItem(binding.root.context).apply {
                // 图标尺寸 24dp，非零时至少 1px
                var iconWidth = DensityUtils.getDensity() * 24
                // The clamp applies only when density is below 1/24; a density of 2.75 gives 66f
                // and stays unchanged.
                if (iconWidth > 0f && iconWidth < 1f) {
                    iconWidth = 1f
                }
                var iconHeight = DensityUtils.getDensity() * 24
                if (iconHeight > 0f && iconHeight < 1f) {
                    iconHeight = 1f
                }
                // The target here is binding.ivNavIcon from the bar's binding, sized to the
                // rounded pixel values.
                ViewLayoutUtils.fixSize(
                    binding.ivNavIcon,
                    MathUtils.roundToInt(iconWidth),
                    MathUtils.roundToInt(iconHeight)
                )
                setBackgroundColor(
                    ContextColors.getColor(
                        context,
                        AppGlobals.appearanceStyle.bgColorRes
                    )
                )
                // Each item gets weight 1, so n items share the LinearLayout's space equally, for
                // example five items at one fifth each.
                layoutParams = LinearLayout.LayoutParams(
                    /* width = */ ViewGroup.LayoutParams.MATCH_PARENT,
                    /* height = */ ViewGroup.LayoutParams.MATCH_PARENT,
                    /* weight = */ 1f
                )
                // This tag is the only key the other methods use to find an item; with duplicate
                // values, navigateTo and setTabIndex stop at the first match, while the forEach
                // methods touch every match.
                tag = item.value
                // The title is empty when fromName finds no type, and it is the entry's own
                // entranceName when the type's stringResId is 0; otherwise the localized string is
                // used.
                setTitle(BottomNavItems.fromName(item.value)?.let { type ->
                    if (type.stringResId == 0) item.entranceName else {
                        context.getString(type.stringResId)
                    }
                } ?: "")

                // DZ, SP, LIVE and LOTTERY pass their resource through loadNavIcon, and every
                // other value goes through setIcon; both take it from getNavIconRes.
                when (item.value) {
                    "DZ",
                    "SP",
                    "LIVE",
                    "LOTTERY" -> {
                        loadNavIcon(getNavIconRes(item.value))
                    }
                    else -> {
                        setIcon(getNavIconRes(item.value))
                    }
                }

                // At this point the new item is not yet in mainNavBar, so this call updates only
                // items added earlier in the loop.
                this@BottomNavigationBarManager.setTabsVisible(UserMessageService.showMineRedPointFlow.value)

                // Labels shrink to 11.5f only when more than five entries are configured; six
                // entries give 11.5f, while five entries or a null list give 13f.
                setTextSize(if ((AppConfigManager.bottomNavItems?.size ?: 0) > 5) 11.5f else 13f)
            }.also {
                binding.mainNavBar.addView(it)
                // Runs after addView, so the MINE item now receives the current red-dot state from
                // showMineRedPointFlow.
                setTabsVisible(UserMessageService.showMineRedPointFlow.value)
            }
        }
    }

    override fun canNavigateTo(name: String): Boolean {
        // Uses a safe cast, so children that are not BottomNavItem are skipped here, while the
        // other methods cast directly and would throw on such a child.
        return ViewGroupUtils.getChildren(binding.mainNavBar)
            .any { (it as? BottomNavItem)?.tag == name }
    }

    override fun prepareSwitch() {
        ViewGroupUtils.getChildren(binding.mainNavBar).forEach { v ->
            (v as BottomNavItem).apply {
                // Only HOME, MINE and ONSEXY get their plain icon back; other items keep whatever
                // icon they hold, and every item gets grey text.
                setSelect(false)
                when (tag) {
                    "HOME" -> setIcon(DrawableRes.nav_home)
                    "MINE" -> setIcon(DrawableRes.nav_mine)
                    "ONSEXY" -> setIcon(DrawableRes.nav_onsexy)
                }
                setTextColor("#979797")
            }
        }
    }

    /**
     * Only the DISCOVER item receives the unread count.
     */
    override fun showBadge(unreadCount: Int) {
        ViewGroupUtils.getChildren(binding.mainNavBar).forEach { v ->
            (v as BottomNavItem).apply {
                if (tag == "DISCOVER") {
                    setReadCount(unreadCount)
                }
            }
        }
    }

    override fun navigateTo(name: String) {
        for (v in ViewGroupUtils.getChildren(binding.mainNavBar)) {
            val manager = v as BottomNavItem
            // navigateTo never clears other items, so their unselected state comes from
            // prepareSwitch; a name with no matching tag changes nothing.
            if (manager.tag == name) {
                manager.setSelect(true)
                when (name) {
                    "HOME" -> {
                        manager.setIcon(DrawableRes.nav_home_selected)
                        manager.setTextColor(manager.context.getString(ColorRes.nav_selected_text_color))
                    }
                    "ONSEXY" -> {
                        // The drawable is looked up by name from the lowercased skin style, so a
                        // style "Red" would resolve "skin_nav_dz_red_day".
                        manager.loadNavIcon(
                            ResourceUtils.getResId(
                                manager.context,
                                "drawable",
                                "skin_nav_dz_${SystemSettingsManager.getSkinStyle().lowercase()}_day"
                            )
                        )
                        manager.setTextColor(manager.context.getString(ColorRes.nav_selected_text_color))
                    }
                    "DZ" -> {
                        // DZ changes only its text colour and keeps its current icon; tags not
                        // listed in this when are just marked selected.
                        manager.setTextColor(manager.context.getString(ColorRes.nav_selected_text_color))
                    }
                    "MINE" -> {
                        manager.setIcon(DrawableRes.nav_mine_selected)
                        manager.setTextColor(manager.context.getString(ColorRes.nav_selected_text_color))
                    }
                }
                // Stops after the first item with this tag, so later duplicates are left
                // untouched.
                break
            }
        }
    }

    /**
     * Despite its name, this toggles the notify red dot on MINE items only.
     */
    override fun setTabsVisible(visible: Boolean) {
        ViewGroupUtils.getChildren(binding.mainNavBar).forEach { v ->
            (v as BottomNavItem).apply {
                if (tag == "MINE")
                    setNotifyRedPointVisible(visible)
            }
        }
    }

    /**
     * The clicked view must be a direct child of a BottomNavItem, because its parent is cast
     * directly to read the tag.
     */
    override fun onNavClick(view: View) {
        val context = view.context
        when ((view.parent as BottomNavItem).tag) {
            // 首页
            "HOME" -> {
                // Only HOME, MINE, FUNDS, DISCOVER, DZ and ONSEXY update selection; every other
                // branch leaves the previous value in place.
                selection = AdditionalSelectionType.HOME
                context.openNavPage(
                    NavPage.Main.Home(
                        HomeFirstLevelMenuCategory.Main.HOME(true)
                    )
                )
            }
            "MINE" -> {
                selection = AdditionalSelectionType.MINE
                context.openNavPage(NavPage.Main.Mine)
            }
            "FUNDS" -> {
                selection = AdditionalSelectionType.FUND
                context.openNavPage(NavPage.Main.Fund)
            }

            // 发现
            "DISCOVER" -> {
                selection = AdditionalSelectionType.DISCOVERY_LOBBY
                context.openNavPage(
                    NavPage.Main.Discovery(true)
                )
            }

            // 聊天
            "CHAT" -> {
                context.openNavPage(NavPage.Others.Chat)
            }

            // 优惠
            "PROMOTIONS" -> {
                context.openNavPage(NavPage.Others.Promotion)
            }

            // 代理计划
            "AGENT" -> {
                context.openNavPage(NavPage.Others.RegisterAgentRule)
            }

            // 彩票游戏
            "LOTTERY" -> {
                // The first argument is true only when the LOTTERY entry exists and its
                // historyStatus equals 1; a null list or a missing entry gives false.
                context.openNavPage(NavPage.Main.LotteryGame(
                    AppConfigManager.bottomNavItems
                        ?.firstOrNull { it.value == "LOTTERY" }
                        ?.historyStatus == 1,
                    true,
                ))
            }

            // 子游戏
            "MINIGAME" -> {
                // Nothing happens when there is no MINIGAME entry or its gameId is null.
                AppConfigManager.bottomNavItems?.firstOrNull { it.value == "MINIGAME" }?.let { sub ->
                    sub.gameId?.toString()?.let { gameId ->
                        if (GameConfigManager.isValidGame(
                                GameConfigManager.getPlayDataGameByGameId(gameId)
                            )
                        ) {
                            sub.gameId?.let { id ->
                                GameConfigManager.setLastGameCode(GameConfigManager.getGameCodeByGameId(id.toLong()))
                                context.openNavPage(
                                    NavPage.Main.LotteryGame()
                                )
                            }
                        } else {
                            ConfirmDialog(context).apply {
                                setTitle(StringRes.invalid_game_title)
                                setMessage(context.getString(StringRes.invalid_game_message))
                                // Passing null for the negative text leaves the dialog with only
                                // its positive action as configured by ConfirmDialog.
                                setNegativeText(null)
                                show()
                            }
                        }
                    }
                }
            }

            // 真人视讯
            "LIVE" -> {
                openZenvoDex("LIVE", context)
            }

            // 体育
            "SP" -> {
                openZenvoDex("SP", context)
            }

            // 宾果游戏
            "BINGO" -> {
                openZenvoDex("BINGO", context)
            }

            // 营销活动
            "MARKETING" -> {
                context.openNavPage(NavPage.Others.Marketing)
            }

            // 电子游戏
            "DZ" -> {
                selection = AdditionalSelectionType.DZ_LOBBY
                // When no DZ entry exists, the lobby opens with null firmType and firmCode.
                val sub = AppConfigManager.bottomNavItems?.firstOrNull { it.value == "DZ" }
                context.openNavPage(
                    NavPage.Main.Home(
                        HomeFirstLevelMenuCategory.Main.DZ_LOBBY(sub?.firmType, sub?.firmCode)
                    )
                )
            }

            // VIP
            "VIP" -> {
                context.openNavPage(NavPage.Others.Vip)
            }

            // 任务
            "QUEST" -> {
                context.openNavPage(NavPage.Others.Quest)
            }

            // 特色玩法
            "PRODUCT" -> {
                context.openNavPage(NavPage.Others.Product)
            }

            // 公告
            "NOTICE" -> {
                context.openNavPage(NavPage.Others.Notice)
            }

            // 社交媒体链接
            "TG",
            "FB" -> {
                // The URL is taken from the first entry whose value matches the tapped tag, and it
                // is null when no entry matches.
                JumpUtil.openUrl(
                    binding.root.context,
                    AppConfigManager
                        .bottomNavItems
                        ?.firstOrNull {
                            it.value == (view.parent as BottomNavItem).tag
                        }
                        ?.url
                )
            }


            // 品牌赞助
            "SPONSOR" -> {
                // The sponsor URL falls back to an empty string when the config holds none, and
                // the page title comes from the SPONSOR enum's string resource.
                context.openWebPage(
                    AppConfigManager.appConfig.sponsorUrlForPc ?: "",
                    context.getString(BottomNavItems.SPONSOR.stringResId)
                )
            }

            // 在线客服
            "CUSTOMER" -> {
                context.openNavPage(NavPage.Others.CustomerService)
            }

            // 真人视讯
            "ONSEXY" -> {
                selection = AdditionalSelectionType.CASINO_LOBBY
                context.openNavPage(NavPage.Main.Home(HomeFirstLevelMenuCategory.GameMenu.ONSEXY))
            }

            else -> context.openNavPage(NavPage.Main.Home())
        }
    }

    /**
     * Despite its name, this toggles the red dot on the QUEST item only.
     */
    override fun setBackEnabled(visible: Boolean) {
        ViewGroupUtils.getChildren(binding.mainNavBar).forEach { v ->
            (v as BottomNavItem).apply {
                if (tag == "QUEST")
                    setNotifyRedPointVisible(visible)
            }
        }
    }

    /**
     * Despite its name, this toggles the red dot on the NOTICE item only.
     */
    override fun setSearchVisible(visible: Boolean) {
        ViewGroupUtils.getChildren(binding.mainNavBar).forEach { v ->
            (v as BottomNavItem).apply {
                if (tag == "NOTICE")
                    setNotifyRedPointVisible(visible)
            }
        }
    }

    /**
     * Despite its name, this toggles the red dot on the PRODUCT item only.
     */
    override fun setTitleVisible(visible: Boolean) {
        ViewGroupUtils.getChildren(binding.mainNavBar).forEach { v ->
            (v as BottomNavItem).apply {
                if (tag == "PRODUCT")
                    setNotifyRedPointVisible(visible)
            }
        }
    }

    /**
     * Despite its name, this toggles the red dot on the PROMOTIONS item only.
     */
    override fun setLoading(visible: Boolean) {
        ViewGroupUtils.getChildren(binding.mainNavBar).forEach { v ->
            (v as BottomNavItem).apply {
                if (tag == "PROMOTIONS")
                    setNotifyRedPointVisible(visible)
            }
        }
    }

    override fun setTabIndex(unreadCount: Int) {
        for (v in ViewGroupUtils.getChildren(binding.mainNavBar)) {
            val item = v as BottomNavItem
            if (item.tag == "CHAT") {
                // The dot shows for any positive count, so 0 hides it and 3 shows it; no number is
                // displayed here.
                item.setNotifyRedPointVisible(unreadCount > 0)
                break
            }
        }
    }

    /**
     * 获取对应的图标资源ID
     */
    fun getNavIconRes(value: String): Int {
        // Maps each known tag to its unselected icon, and any unlisted value falls back to
        // nav_default.
        return when (value) {
            "HOME" -> DrawableRes.nav_home
            "MINE" -> DrawableRes.nav_mine
            "FUNDS" -> DrawableRes.nav_funds
            "DISCOVER" -> DrawableRes.nav_discover
            "CHAT" -> DrawableRes.nav_chat
            "PROMOTIONS" -> DrawableRes.nav_promotions
            "AGENT" -> DrawableRes.nav_agent
            "LOTTERY" -> DrawableRes.nav_lottery
            "MINIGAME" -> DrawableRes.nav_minigame
            "LIVE" -> DrawableRes.nav_live
            "SP" -> DrawableRes.nav_sp
            "BINGO" -> DrawableRes.nav_bingo
            "MARKETING" -> DrawableRes.nav_marketing
            "DZ" -> DrawableRes.nav_dz
            "VIP" -> DrawableRes.nav_vip
            "QUEST" -> DrawableRes.nav_quest
            "PRODUCT" -> DrawableRes.nav_product
            "NOTICE" -> DrawableRes.nav_notice
            "TG" -> DrawableRes.nav_tg
            "FB" -> DrawableRes.nav_fb
            "SPONSOR" -> DrawableRes.nav_sponsor
            "CUSTOMER" -> DrawableRes.nav_customer
            "ONSEXY" -> DrawableRes.nav_onsexy
            else -> DrawableRes.nav_default
        }
    }

    /**
     * The plain let runs even when no entry matches. In that case ZenvoDex opens with a null
     * firmType and firmCode.
     */
    private fun openZenvoDex(position: String, context: Context) {
        // Callers pass the tag strings LIVE, SP or BINGO, which are matched against each entry's
        // value field.
        AppConfigManager.bottomNavItems?.firstOrNull {
            it.value == position
        }.let { sub ->
            context.openNavPage(
                NavPage.Others.ZenvoDex(
                    sub?.firmType,
                    sub?.firmCode
                )
            )
        }
    }
}
