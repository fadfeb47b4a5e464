/*
 * Builds the Discover tab: tap handlers open navigation pages (some only for logged-in users), a
 * child TallaNixFragment is hosted in a container, and reward and quest badges are driven by
 * UserMessageService flows. onStart, and onHiddenChanged when the tab is shown again, request
 * fresh counts through the two view models, but only for a logged-in user. The counts that
 * messageViewModel3 fetches are handed to UserMessageService.showDiscoverCount, and the badge
 * collectors read UserMessageService's flows. Each onResume repaints colours and images, with one
 * branch for the "ph" country theme and fixed values for every other theme.
 */
package app.discover

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.tallanix.TallaNixFragment
import app.binding.ViewBindingProperty
import app.chat.DensityUtils.density
import app.core.AppGlobals
import app.coroutine.collectFlow
import app.coroutine.getColorResource
import app.coroutine.commitTransaction
import app.coroutine.loadImage
import app.coroutine.setBackgroundColorResource
import app.coroutine.setBackgroundDrawableResource
import app.coroutine.setTextColorResource
import app.databinding.FragmentDiscoverNewBinding
import fragment.BaseBindingFragment
import app.util.ClickTracker
import app.util.DimensionUtils
import app.util.openNavPage
import app.util.openPromotionCollect
import app.util.showRegister
import app.viewmodel.AppViewModelFactory
import app.viewmodel.MyMessageViewModel
import app.viewmodel.TaskViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffixWithNoFilter
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.DiscoverOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.data.service.UserMessageService
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.BaseMainActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory

class DiscoverFragment : BaseBindingFragment<FragmentDiscoverNewBinding>() {

    /**
     * Scoped to this fragment, so its discoverCountState lives and dies with the Discover tab;
     * refreshIfLoggedIn triggers its fetch.
     */
    private val messageViewModel3: MyMessageViewModel by viewModels<MyMessageViewModel> { AppViewModelFactory.getInstance() }

    /**
     * Scoped to the host activity, so other fragments in the same activity share this instance;
     * refreshIfLoggedIn calls getQuestInfo on it.
     */
    private val taskViewModel: TaskViewModel by activityViewModels { AppViewModelFactory.getInstance() }

    /**
     * Inflated from the fragment's own layoutInflater with no parent view, through the
     * ViewBindingProperty delegate.
     */
    override val binding: FragmentDiscoverNewBinding by ViewBindingProperty { _: Fragment -> FragmentDiscoverNewBinding.inflate(layoutInflater) }

    /**
     * Null until the first left-click from the banner fragment; after that it holds the view's
     * selected state from before that tap.
     */
    private val changeRefreshShowImg = MutableStateFlow<Boolean?>(null)

    /**
     * Same pattern as changeRefreshShowImg, written by onToggleClick for toggleButton.
     */
    private val isShowFavouritesImg = MutableStateFlow<Boolean?>(null)


    companion object {}

    private fun onHomeClick() {
        view?.let { ClickTracker.track(it) }
        // A missing arguments bundle or a missing key both count as false and take the second
        // branch.
        val isFromBottomNav = arguments?.getBoolean("is_from_bottom_nav") ?: false
        if (isFromBottomNav) {
            // 來自底部bar 可直接跳轉到大廳
            openNavPage(context, NavPage.Main.Home(HomeFirstLevelMenuCategory.Main.HOME(true)))
        } else {
            // A host that is not BaseMainActivity makes this branch do nothing.
            (activity as? BaseMainActivity)?.run {
                // The navigation bar is synced before the last nav fragment is shown again.
                syncNavigationBar()
                showLastNavFragment()
            }
        }
    }

    private fun onSearchClick() {
        view?.let { ClickTracker.track(it) }
        openNavPage(context, NavPage.Others.GameLobby)
    }

    private fun onScanClick() {
        view?.let { ClickTracker.track(it) }
        openPromotionCollect(context)
    }

    private fun onQuestClick() {
        view?.let { ClickTracker.track(it) }
        openNavPage(context, NavPage.Others.Quest)
    }

    private fun onGarreLinClick() {
        view?.let { ClickTracker.track(it) }
        // A logged-out user gets the register screen instead of the GarreLin page; onAnnounceClick
        // has the same gate.
        if (!LoginManager.isUserLogin()) showRegister(context) else openNavPage(context, NavPage.Others.GarreLin)
    }

    private fun onProductClick() {
        view?.let { ClickTracker.track(it) }
        openNavPage(context, NavPage.Others.Product)
    }

    private fun onAnnounceClick() {
        view?.let { ClickTracker.track(it) }
        if (!LoginManager.isUserLogin()) showRegister(context) else openNavPage(context, NavPage.Others.Announce)
    }

    /**
     * Layout scaling runs first, then the banner child fragment is added, then listeners and badge
     * collectors are attached.
     */
    override fun FragmentDiscoverNewBinding.onViewBound() {
        scaleLayout()
        setupBannerFragment()
        bindClickListeners()
    }

    fun FragmentDiscoverNewBinding.scaleLayout() {
    }

    fun FragmentDiscoverNewBinding.setupBannerFragment() {
        val containerFrameLayoutId = tallaNixContainer.id
        val fragmentTag = TallaNixFragment::class.java.simpleName
        val tallaNixFragment = TallaNixFragment.newInstance(true)
        // Left clicks inside the banner fragment are routed to this screen's onResetClick, which
        // flips that clicked view's selected state.
        tallaNixFragment.setLeftClickListener {
            onResetClick(it)
        }
        childFragmentManager.commitTransaction(tallaNixFragment, fragmentTag, false, null) {
            add(containerFrameLayoutId, tallaNixFragment, fragmentTag)
        }
        contentLayout.layoutParams.width = DimensionUtils.getDesignHeight()
    }

    /**
     * Besides the click handlers, this sets up four flow collections tied to viewLifecycleOwner,
     * so they are registered again each time a new view is bound.
     */
    fun FragmentDiscoverNewBinding.bindClickListeners() {
        homeButton.setOnClickListener { onHomeClick() }
        toggleButton.setOnClickListener { onToggleClick(it) }
        searchItem.setOnClickListener { onSearchClick() }
        scanItem.setOnClickListener { onScanClick() }
        questItem.setOnClickListener { onQuestClick() }
        garreLinItem.setOnClickListener { onGarreLinClick() }
        productItem.setOnClickListener { onProductClick() }
        announceItem.setOnClickListener { onAnnounceClick() }

        // The counts this tab fetches go where the main screen puts its own: the discover data flow.
        messageViewModel3.discoverCountState.collectFlow(viewLifecycleOwner) { result ->
            if (result is RepoApiResult.Success<*>) UserMessageService.showDiscoverCount((result.data as DiscoverOutput?)?.t)
        }

        UserMessageService.discoverDataFlow.collectFlow(viewLifecycleOwner) { data ->
            val rewardNum = data?.rewardCount ?: 0
            val displayBadge = MessageResult.Successful(MessageBadge(rewardNum))
            rewardBadge.showBadgeTip(displayBadge)

            val displayBadgeAll = MessageResult.Successful(
                MessageBadge(
                    rewardNum.plus(
                        UserMessageService.missionRewardCountFlow.value
                    )
                )
            )
            totalBadge.showBadgeTip(displayBadgeAll)
        }

        //Quest Reward Badging
        UserMessageService.missionRewardCountFlow.collectFlow(viewLifecycleOwner) {
            // The raw flow value is passed straight to the badge, unlike the total, which is
            // wrapped in MessageResult.Successful.
            questRewardBadge.showBadgeTip(it)

            val displayBadgeAll = MessageResult.Successful(
                MessageBadge(
                (
                        UserMessageService.discoverDataFlow.value?.rewardCount ?: 0).plus(
                            it
                        ))
            )
            totalBadge.showBadgeTip(displayBadgeAll)
        }

        //Quest unread Badging
        UserMessageService.missionUnReadCountFlow.collectFlow(viewLifecycleOwner) {
            questUnreadBadge.showBadgeTip(it)
        }
    }

    /**
     * When logged out nothing is fetched, so badges keep whatever values the flows already hold.
     */
    fun refreshIfLoggedIn() {
        if (LoginManager.isUserLogin()) {
            messageViewModel3.fetchDiscoverCount()
            taskViewModel.getQuestInfo()
        }
    }

    fun FragmentDiscoverNewBinding.onResetClick(it: View?) {
        // lifecycleScope runs on the immediate main dispatcher, so called from a click on the main
        // thread the emit reads isSelected before the flip below. Example: an unselected view
        // emits false and then becomes selected. A null view emits false and nothing is flipped.
        // Emitting a value equal to the current one leaves the StateFlow unchanged.
        lifecycleScope.launch {
            changeRefreshShowImg.emit(it?.isSelected == true)
        }
        val isSelect = it?.isSelected == true
        it?.isSelected = isSelect.not()
    }

    fun FragmentDiscoverNewBinding.onToggleClick(it: View?) {
        // Same order as onResetClick: the pre-tap selected state is emitted first, then
        // toggleButton's selection is inverted.
        lifecycleScope.launch {
            isShowFavouritesImg.emit(it?.isSelected == true)
        }
        val isSelect = it?.isSelected == true
        it?.isSelected = isSelect.not()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A tab brought back with show() does not run onStart again, so the refresh has to happen
        // here too.
        if (!hidden) {
            refreshIfLoggedIn()
        }
    }

    override fun onResume() {
        super.onResume()
        // Repainting on every resume picks up theme or skin changes made while this screen was in
        // the background.
        binding.applySkinStyle()
    }

    override fun onStart() {
        super.onStart()
        refreshIfLoggedIn()
    }

    /**
     * For "ph", colours are looked up by resource name built with the appearance and skin
     * suffixes; getColorResource can yield null, which becomes transparent for the menu bar and 0
     * for the tab backgrounds. Other themes use fixed colour literals.
     */
    fun FragmentDiscoverNewBinding.applySkinStyle() {

        //底部菜单栏
        val bgMenuLayout: Int? = if (AppGlobals.countryTheme == "ph") {
            bottomMenuLayout.context.getColorResource(
                "ph_menu_bottom_bg".addAppearanceSuffix().addSkinColorSuffix()
            )
        } else {
            Color.parseColor("#EDF0FA")
        }
        bottomMenuLayout.setBackgroundColor(bgMenuLayout ?: Color.TRANSPARENT)

        if (AppGlobals.countryTheme == "ph") {
            // Both bezels are painted the same way; under "ph" they take a colour resource,
            // otherwise a drawable resource whose name carries the skin-colour suffix.
            bezelLeft.setBackgroundColorResource(
                "ph_theme_skin_design_1".addAppearanceSuffix().addSkinColorSuffix()
            )
        } else {
            bezelLeft.setBackgroundDrawableResource("skin_bar".addSkinColorSuffix())
        }
        if (AppGlobals.countryTheme == "ph") {
            bezelRight.setBackgroundColorResource(
                "ph_theme_skin_design_1".addAppearanceSuffix().addSkinColorSuffix()
            )
        } else {
            bezelRight.setBackgroundDrawableResource("skin_bar".addSkinColorSuffix())
        }
        bannerImage.loadImage(
            OnlineResourceManager.staticDiscovery(
                if (AppGlobals.countryTheme == "ph") {
                    "bg_banner".addAppearanceSuffix().addSkinColorSuffixWithNoFilter()
                } else {
                    "bg_banner_${SystemSettingsManager.getSkinStyle().lowercase()}"
                }
            ),
        )
        giftImage.loadImage(
            OnlineResourceManager.staticDiscovery(
                if (AppGlobals.countryTheme == "ph") {
                    "ic_gift".addSkinColorSuffixWithNoFilter()
                } else {
                    "ic_gift_${SystemSettingsManager.getSkinStyle().lowercase()}"
                }
            ),
        )
        titleText.setTextColor(Color.parseColor("#395787"))
        subtitleText.setTextColor(Color.parseColor("#647094"))

        // Rounded tab backgrounds use an 8dp corner radius
        searchItem.background = GradientDrawable().apply {
            // Density turns dp into pixels: at density 3 the radius is 24 pixels.
            cornerRadius = 8 * density
            setColor(
                if (AppGlobals.countryTheme == "ph") {
                    searchItem.context.getColorResource(
                        "ph_blue_tab_bg".addAppearanceSuffix().addSkinColorSuffix()
                    ) ?: 0
                } else {
                    Color.WHITE
                },
            )
        }

        if (AppGlobals.countryTheme == "ph") {
            searchLabel.setTextColorResource("ph_primary_text".addAppearanceSuffix())
        } else {
            searchLabel.setTextColor(Color.parseColor("#2B2B2B"))
        }

        // Each tab gets its own new GradientDrawable, so changing one tab's background leaves the
        // others untouched.
        scanItem.background = GradientDrawable().apply {
            cornerRadius = 8 * density
            setColor(
                if (AppGlobals.countryTheme == "ph") {
                    scanItem.context.getColorResource(
                        "ph_blue_tab_bg".addAppearanceSuffix().addSkinColorSuffix()
                    ) ?: 0
                } else {
                    Color.WHITE
                },
            )
        }

        if (AppGlobals.countryTheme == "ph") {
            scanLabel.setTextColorResource("ph_primary_text".addAppearanceSuffix())
        } else {
            scanLabel.setTextColor(Color.parseColor("#2B2B2B"))
        }

        // Same rounded background and colour choice as the search and scan tabs.
        questItem.background = GradientDrawable().apply {
            cornerRadius = 8 * density
            setColor(
                if (AppGlobals.countryTheme == "ph") {
                    questItem.context.getColorResource(
                        "ph_blue_tab_bg".addAppearanceSuffix().addSkinColorSuffix()
                    ) ?: 0
                } else {
                    Color.WHITE
                },
            )
        }

        if (AppGlobals.countryTheme == "ph") {
            questLabel.setTextColorResource("ph_primary_text".addAppearanceSuffix())
        } else {
            questLabel.setTextColor(Color.parseColor("#2B2B2B"))
        }

        // GarreLin tab: same background rule as the tabs above.
        garreLinItem.background = GradientDrawable().apply {
            cornerRadius = 8 * density
            setColor(
                if (AppGlobals.countryTheme == "ph") {
                    garreLinItem.context.getColorResource(
                        "ph_blue_tab_bg".addAppearanceSuffix().addSkinColorSuffix()
                    ) ?: 0
                } else {
                    Color.WHITE
                },
            )
        }

        if (AppGlobals.countryTheme == "ph") {
            garreLinLabel.setTextColorResource("ph_primary_text".addAppearanceSuffix())
        } else {
            garreLinLabel.setTextColor(Color.parseColor("#2B2B2B"))
        }

        // Product tab: same background rule.
        productItem.background = GradientDrawable().apply {
            cornerRadius = 8 * density
            setColor(
                if (AppGlobals.countryTheme == "ph") {
                    productItem.context.getColorResource(
                        "ph_blue_tab_bg".addAppearanceSuffix().addSkinColorSuffix()
                    ) ?: 0
                } else {
                    Color.WHITE
                },
            )
        }

        if (AppGlobals.countryTheme == "ph") {
            productLabel.setTextColorResource("ph_primary_text".addAppearanceSuffix())
        } else {
            productLabel.setTextColor(Color.parseColor("#2B2B2B"))
        }

        // Announcement tab: same background rule.
        announceItem.background = GradientDrawable().apply {
            cornerRadius = 8 * density
            setColor(
                if (AppGlobals.countryTheme == "ph") {
                    announceItem.context.getColorResource(
                        "ph_blue_tab_bg".addAppearanceSuffix().addSkinColorSuffix()
                    ) ?: 0
                } else {
                    Color.WHITE
                },
            )
        }

        // The label colour follows the same split: under "ph" a named resource with only the
        // appearance suffix, otherwise a fixed dark grey.
        if (AppGlobals.countryTheme == "ph") {
            announceLabel.setTextColorResource("ph_primary_text".addAppearanceSuffix())
        } else {
            announceLabel.setTextColor(Color.parseColor("#2B2B2B"))
        }
    }
}
