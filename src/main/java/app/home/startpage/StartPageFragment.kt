/*
 * Builds a start page with four themed shortcut cards, a platform-name header and, below them, a
 * vertical stack of child fragments, one per home menu category. initView styles the views from
 * the current appearance style and collects two LiveData streams from the activity-scoped
 * HomeMenuViewModel. Each menu-list emission is passed to addMenuFragments, which matches the
 * container's children to the list and reuses earlier containers through fragmentCache.
 * Scroll-to-top emissions reset the scroll view. The root stays invisible until the first menu
 * emission has been applied, and onClick sends card taps to navigation helpers.
 */
package app.home.startpage

import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import app.base.SkinAwareActivity
import app.base2.BaseActivity
import app.binding2.FragmentHomeStartPageBinding
import app.config.NavResIds
import app.constants.StringRes
import app.core.AppGlobals
import app.coroutine.CoroutineLauncher
import app.coroutine.ResourceUtils
import delegate.ViewBindingProperty
import app.homemenu.EsportMenuFragment
import app.homemenu.HomeGameFragment
import app.homemenu.HomeGameListFragment
import app.homemenu.HomeGameMenuFragment
import app.homemenu.HomeMenuCpFragment
import app.homemenu.HomeMenuFragment
import app.livegame.HomeMenuViewModel
import app.util.DimensionUtils
import app.util.JumpUtil
import app.util.navigateTo
import app.util.openAgentRule
import app.util.openGiftPage
import app.viewmodel.AppViewModelFactory
import fragment.BaseBindingFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import homemenu.livegaming.HomeMenuLiveGamingFragment
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenu
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory.GameMenu
import org.sytavik.wbpalmstar.uex11818.ui.home.startPage.homemenu.DzListFragment
import org.sytavik.wbpalmstar.uex11818.ui.home.startPage.homemenu.LiveListFragment
import org.sytavik.wbpalmstar.uex11818.ui.home.startPage.homemenu.MiniListFragment
import kotlin.collections.HashMap

/**
 * Acts as the click listener for the four shortcut cards and hosts the per-category menu fragments
 * in its child fragment manager.
 */
class StartPageFragment : SkinAwareActivity<FragmentHomeStartPageBinding>(), View.OnClickListener {

    private val logTag = StartPageFragment::class.java.simpleName

    /**
     * Maps each category to the FragmentContainerView created for it, so a category that is
     * removed and later shown again gets back the same view and id its fragment was added to,
     * instead of a new fragment.
     */
    private val fragmentCache: HashMap<HomeFirstLevelMenuCategory, View> = HashMap()

    // Scoped to the host activity
    private val homeMenuViewModel: HomeMenuViewModel by AppViewModelFactory.getInstance().let { factory ->
        ViewBindingProperty { _: Fragment ->
            ViewModelProvider(requireActivity(), factory).get(HomeMenuViewModel::class.java)
        }
    }

    /**
     * Inflated lazily by the delegate in INFLATE mode, with no parent and without attaching.
     */
    override val binding: FragmentHomeStartPageBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.create(this, FragmentHomeStartPageBinding::class.java, null, false, BindingMode.INFLATE)
    }

    /**
     * The resource name is resolved from a string. The day theme uses a skin-specific primary
     * colour built from the current skin style, and every other theme uses the night
     * platform-title colour.
     */
    override fun switchSkin(skinStyle: String) {
        super.switchSkin(skinStyle)
        ResourceUtils.setTextColorRes(
            binding.tvPlatformName,
            if (AppGlobals.instance.appearanceStyle.theme == AppearanceStyle.DAY.theme)
                "skinPrimary${SystemSettingsManager.getSkinStyle()}"
            else "vn_home_start_page_about_us_platform_title_${AppearanceStyle.NIGHT.theme.lowercase()}"
        )
    }

    /**
     * Makes the children of homeMenuContainer match the menus list, ignoring HOT, in the same
     * order. If the container has not been laid out yet, or a layout is pending, the work is put
     * off until its next layout change; otherwise it runs at once. Both branches run the same
     * steps and end with one commit.
     */
    fun addMenuFragments(menus: List<HomeFirstLevelMenu>) {
        if (!(binding.homeMenuContainer.isLaidOut && !binding.homeMenuContainer.isLayoutRequested)) {
            binding.homeMenuContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int, top: Int, right: Int, bottom: Int,
                    leftWas: Int, topWas: Int, rightWas: Int, bottomWas: Int
                ) {
                    // Unregisters itself first, so the rebuild runs once for this call and later
                    // layouts do not repeat it with this stale list.
                    view.removeOnLayoutChangeListener(this)

                    val fragmentManager = childFragmentManager
                    val transaction: FragmentTransaction = fragmentManager.beginTransaction()
                    // The index counts only non-HOT menus, so it matches the child position the
                    // menu should take in the container.
                    for ((index, menu) in menus
                        .filter { it.category != GameMenu.HOT }
                        .withIndex()) {
                        val preAddedContainerId: View? = binding.homeMenuContainer.getChildAt(index)
                        val preAddedFragmentCategory: HomeFirstLevelMenuCategory? = preAddedContainerId?.tag as? HomeFirstLevelMenuCategory
                        // A missing child at this index gives a null tag, which never equals a
                        // name, so a menu is appended. Example: children [CP, SP, LIVE] and menus
                        // [CP, DZ, LIVE]. Index 0 matches and is kept. At index 1, SP≠DZ, so SP
                        // and LIVE are removed and DZ is added. At index 2 there is now no child,
                        // so the cached LIVE view is added back, giving [CP, DZ, LIVE].
                        if (preAddedFragmentCategory?.name != menu.category.name) {
                            if (preAddedFragmentCategory != null) {
                                // Removes this child and every child after it, so the following
                                // appends land at the indices the loop expects.
                                binding.homeMenuContainer.removeViews(index, binding.homeMenuContainer.childCount - index)
                            }
                            val cached: View? = fragmentCache.get(menu.category)
                            if (cached == null) {
                                val container = FragmentContainerView(requireContext())
                                    .apply {
                                        id = View.generateViewId()
                                        tag = menu.category
                                    }
                                // When no fragment exists for the category, nothing is added or
                                // cached, so later children sit one index lower than their menu
                                // position.
                                val childFragment = createCategoryFragment(menu.category)
                                childFragment?.let {
                                    transaction.add(container.id, childFragment)
                                    // A container is cached only once a fragment has been queued
                                    // for it.
                                    fragmentCache.put(menu.category, container)
                                    binding.homeMenuContainer.addView(container)
                                }
                            } else {
                                // A cached view keeps the id its fragment was added under, so it
                                // is only re-attached and no new fragment is queued.
                                binding.homeMenuContainer.addView(cached)
                            }
                        }
                    }
                    // Drops surplus trailing children. Example: four children and three kept menus
                    // remove the one child at index 3. An empty list removes every child.
                    val keptCount = menus.count { it.category != GameMenu.HOT }
                    if (binding.homeMenuContainer.childCount > keptCount) binding.homeMenuContainer.removeViews(keptCount, binding.homeMenuContainer.childCount - keptCount)
                    // Commits after all containers are in the hierarchy, so their ids can be found
                    // when the transaction runs.
                    transaction.commit()
                }
            })
        } else {
            // The container is already laid out, so the same reconciliation runs straight away.
            val fragmentManager = childFragmentManager
            val transaction: FragmentTransaction = fragmentManager.beginTransaction()
            for ((index, menu) in menus
                .filter { it.category != GameMenu.HOT }
                .withIndex()) {
                val preAddedContainerId: View? = binding.homeMenuContainer.getChildAt(index)
                val preAddedFragmentCategory: HomeFirstLevelMenuCategory? = preAddedContainerId?.tag as? HomeFirstLevelMenuCategory

                if (preAddedFragmentCategory?.name != menu.category.name) {
                    if (preAddedFragmentCategory != null) {
                        binding.homeMenuContainer.removeViews(index, binding.homeMenuContainer.childCount - index)
                    }
                    val cached: View? = fragmentCache[menu.category]
                    if (cached == null) {
                        val container = FragmentContainerView(requireContext())
                            .apply {
                                id = View.generateViewId()
                                tag = menu.category
                            }
                        val childFragment = createCategoryFragment(menu.category)
                        childFragment?.let {
                            transaction.add(container.id, childFragment)
                            fragmentCache.put(menu.category, container)
                            binding.homeMenuContainer.addView(container)
                        }
                    } else {
                        binding.homeMenuContainer.addView(cached)
                    }
                }
            }
            val keptCount = menus.count { it.category != GameMenu.HOT }
            if (binding.homeMenuContainer.childCount > keptCount) binding.homeMenuContainer.removeViews(keptCount, binding.homeMenuContainer.childCount - keptCount)
            transaction.commit()
        }
    }

    override fun FragmentHomeStartPageBinding.initView() {
        // Kept hidden until the first menu emission has been applied.
        root.visibility = View.INVISIBLE

        val appGlobals = AppGlobals.instance
        root.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                appGlobals.appearanceStyle.bgColorRes
            )
        )
        ResourceUtils.setTextColorRes(
            tvOther,
            "vn_home_start_page_game_name_${
                appGlobals.appearanceStyle.theme.lowercase()
            }"
        )
        // All four cards share this fragment's onClick, which tells them apart by view id.
        llService.setOnClickListener(this@StartPageFragment)
        llUpdate.setOnClickListener(this@StartPageFragment)
        llGift.setOnClickListener(this@StartPageFragment)
        llJoinGroup.setOnClickListener(this@StartPageFragment)

        applyCardBackground(llService)
        applyCardBackground(llUpdate)
        applyCardBackground(llGift)
        applyCardBackground(llJoinGroup)
        // Drawable and colour names end with the lowercased theme name, so each appearance style
        // needs its own set of resources.
        ResourceUtils.setImageRes(
            ivService,
            "ic_nav_home_service_${
                appGlobals.appearanceStyle.theme.lowercase()
            }"
        )
        ResourceUtils.setImageRes(
            ivUpdate,
            "ic_nav_home_update_${
                appGlobals.appearanceStyle.theme.lowercase()
            }"
        )
        ResourceUtils.setImageRes(
            ivGift,
            "ic_nav_home_gift_${
                appGlobals.appearanceStyle.theme.lowercase()
            }"
        )
        ResourceUtils.setImageRes(
            ivJoinGroup,
            "ic_nav_home_join_group_${
                appGlobals.appearanceStyle.theme.lowercase()
            }"
        )
        ResourceUtils.setTextColorRes(
            tvService,
            "vn_home_start_page_about_us_btn_text_${
                appGlobals.appearanceStyle.theme.lowercase()
            }"
        )
        ResourceUtils.setTextColorRes(
            tvUpdate,
            "vn_home_start_page_about_us_btn_text_${
                appGlobals.appearanceStyle.theme.lowercase()
            }"
        )
        ResourceUtils.setTextColorRes(
            tvGift,
            "vn_home_start_page_about_us_btn_text_${
                appGlobals.appearanceStyle.theme.lowercase()
            }"
        )
        ResourceUtils.setTextColorRes(
            tvJoinGroup,
            "vn_home_start_page_about_us_btn_text_${
                appGlobals.appearanceStyle.theme.lowercase()
            }"
        )

        ResourceUtils.setTextColorRes(
            tvPlatformNameWithDescribe,
            "vn_home_start_page_about_us_platform_content_${
                appGlobals.appearanceStyle.theme.lowercase()
            }"
        )
        // Runs before the feature-hiding check, so that check can override the visibility it sets.
        bindPlatformName(b = this)
        // When features are hidden, the update card stays visible and the other three cards and
        // both platform texts are hidden.
        if (AppConfigManager.isFeaturesHiding) {
            llService.visibility = View.GONE
            llGift.visibility = View.GONE
            llJoinGroup.visibility = View.GONE
            tvPlatformName.visibility = View.GONE
            tvPlatformNameWithDescribe.visibility = View.GONE
        }

        // Rebuild the menu list, with the live gaming entry first when it is enabled
        CoroutineLauncher.launchCollect(
            liveData = homeMenuViewModel.homeMenus,
            lifecycleOwner = this@StartPageFragment
        ) {
            // A null emission is treated as an empty list. It still goes through addMenuFragments,
            // which then removes every child.
            val menus = if(it == null){
                mutableListOf()
            } else {
                // ON_LIVE is taken out of the incoming list and put back at index 0 only when it
                // is enabled, so it appears at most once and always first.
                it
                    .filter { menu -> menu.category != GameMenu.ON_LIVE}
                    .toMutableList()
            }
            val liveGamingMeu = GameMenu.ON_LIVE
            if (liveGamingMeu.isLiveGamingTableEnable()) menus.add(0, HomeFirstLevelMenu(category = liveGamingMeu))
            addMenuFragments(menus = menus)
            // Once the menus are applied, the activity's stack-trace dialog is unlocked and
            // dismissed, but only when the host is a BaseActivity.
            val activity = activity
            if (activity is BaseActivity) {
                activity.setStackTraceDialogLocked(false)
                activity.dismissStackTraceDialog()
            }
            // Makes the page visible on the first emission; later emissions leave it as it is.
            if (binding.root.visibility != View.VISIBLE) {
                binding.root.visibility = View.VISIBLE
            }
        }

        // Scroll back to the top
        CoroutineLauncher.launchCollect(
            liveData = homeMenuViewModel.scrollToTop,
            lifecycleOwner = this@StartPageFragment
        ) {
            // fling(0) stops any fling in progress, so the jump to the top is not carried on by
            // leftover momentum.
            scrollView.fling(0)
            scrollView.scrollTo(0, 0)
        }
    }

    /**
     * Creates a new fragment for the category through its public no-argument constructor. HOT and
     * any category not listed here return null, and addMenuFragments then adds no view for it.
     */
    fun createCategoryFragment(category: HomeFirstLevelMenuCategory): BaseBindingFragment? {
        val fragment: BaseBindingFragment?
        when (category) {
            GameMenu.CP -> {
                fragment = HomeMenuCpFragment::class.java.getConstructor().newInstance()
            }

            GameMenu.SP ->
                fragment = HomeGameListFragment::class.java.getConstructor().newInstance()

            GameMenu.LIVE -> {
                fragment = LiveListFragment::class.java.getConstructor().newInstance()
            }

            GameMenu.DZ -> {
                fragment = DzListFragment::class.java.getConstructor().newInstance()
            }

            GameMenu.BY ->
                fragment = HomeGameMenuFragment::class.java.getConstructor().newInstance()

            GameMenu.DJ ->
                fragment = HomeGameFragment::class.java.getConstructor().newInstance()

            GameMenu.QP ->
                fragment = HomeMenuFragment::class.java.getConstructor().newInstance()

            GameMenu.MINI ->
                fragment = MiniListFragment::class.java.getConstructor().newInstance()

            GameMenu.ESPORT ->
                fragment = EsportMenuFragment::class.java.getConstructor().newInstance()

            GameMenu.ON_LIVE -> {
                fragment = HomeMenuLiveGamingFragment::class.java.getConstructor().newInstance()
            }

            else ->
                fragment = null
        }
        // Clears any arguments, so each fragment starts with none.
        fragment?.arguments = null
        return fragment
    }

    private fun applyCardBackground(view: View) {
        view.setBackgroundResource(NavResIds.bg_start_page_card)
    }

    /**
     * Hides both platform texts for the "vn7w" channel. Otherwise a non-blank platform name is
     * shown, and the description string is formatted with that name in both of its placeholders at
     * 13dp converted to pixels. A null or blank name hides only tvPlatformName, and the
     * description keeps whatever text it already had.
     */
    private fun bindPlatformName(b: FragmentHomeStartPageBinding) {
        val platformName = AppConfigManager.getAppConfig().platformName

        if(AppGlobals.instance.channelName == "vn7w"){
            b.tvPlatformName.visibility = View.GONE
            b.tvPlatformNameWithDescribe.visibility = View.GONE
            return
        }

        if (!platformName.isNullOrBlank()) {
            b.tvPlatformName.visibility = View.VISIBLE
            b.tvPlatformName.text = platformName
            b.tvPlatformNameWithDescribe.text = String.format(resources.getString(StringRes.start_page_platform_describe), platformName, platformName)
            b.tvPlatformNameWithDescribe.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dpToPixels(13f, context))
        } else {
            b.tvPlatformName.visibility = View.GONE
        }
    }

    /**
     * Matches the clicked view's id against the card ids. A null view or any other id does
     * nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            binding.llService.id -> {
                //客服中心
                JumpUtil.openCustomerService(activity)
            }

            binding.llUpdate.id -> {
                //升级
                navigateTo(context, NavPage.Others.VersionUpdate)
            }

            binding.llGift.id -> {
                //礼包
                openGiftPage(context)
            }

            binding.llJoinGroup.id -> {
                //加入我们
                openAgentRule(context)
            }
        }
    }
}
