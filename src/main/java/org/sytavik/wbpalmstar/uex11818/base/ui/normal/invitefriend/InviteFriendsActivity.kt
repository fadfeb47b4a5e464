/*
 * Hosts a four-tab invite-friends screen inside a drawer layout, with a header fragment and a side
 * drawer that refreshes the game menu before it opens. onCreate builds the view, places the
 * header, sizes the views, selects the first tab, wires the clicks and then themes everything, and
 * applyTheme runs again on every skin change. Tab state lives in two index-aligned lists of text
 * and icon views, whose selected flags drive both the text colour state list and the icon images
 * that updateTabIcons loads. showTab swaps fragments by hiding and showing them and tags each with
 * its TabKey name so that recreated fragments are found again.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.invitefriend

import delegate.getValue
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.base2.RedEnvelopeRainActivity
import app.tallanix.TallaNixFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import app.core.AppGlobals
import app.constants.IntConstants
import delegate.ActivityBindingDelegate
import app.util.DimensionUtils
import app.chat.DensityUtils
import app.viewmodel.AppViewModelFactory
import app.invite.InviteFragment
import app.invite.InviteFriendsDetailsFragment
import app.invite.InviteFriendsIntroFragment
import app.invite.SkinColors
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffixWithNoFilter
import org.sytavik.wbpalmstar.uex11818.base.databinding.ActivityInviteFriendsBinding
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.AgentViewModel
import org.greenrobot.eventbus.EventBus
import androidx.core.view.WindowInsetsControllerCompat
import app.coroutine.defaultCommit
import app.coroutine.getColorResource
import app.coroutine.load
import app.coroutine.setBackgroundColorRes
import app.coroutine.ResourceUtils.setBackgroundColorRes
import app.coroutine.setLayoutSize
import app.coroutine.setMargins
import app.coroutine.setSize

class InviteFriendsActivity : RedEnvelopeRainActivity() {

    /**
     * Created on first access from the inflated binding; onCreate passes binding.root to
     * setContentView before any other view is touched.
     */
    val binding: ActivityInviteFriendsBinding by ActivityBindingDelegate {
        ViewBindingHelper.createBinding(this, ActivityInviteFriendsBinding::class.java, BindingMode.INFLATE)
    }
    /**
     * Built through the shared factory and scoped to this activity by ViewModelProvider, so it
     * survives configuration changes.
     */
    private val viewModel: AgentViewModel by AppViewModelFactory.getInstance().let { factory ->
        ActivityBindingDelegate { ViewModelProvider(this, factory).get(AgentViewModel::class.java) }
    }

    /**
     * Each name doubles as the fragment tag in showTab and restoredOr, so renaming a constant
     * breaks lookup of fragments restored after recreation.
     */
    enum class TabKey { KEY_INVITE, KEY_INTRO, KEY_SUMMARY, KEY_DETAIL }

    /**
     * Supplies the selected tab text colour outside the "ph" theme.
     */
    val tabAdapter by lazy { SkinColors(this) }

    /**
     * mapOf keeps insertion order, so keys.first() is KEY_INVITE and the entries line up with
     * textViews and iconViews by position. Looking up a fragment by tag first reuses an instance
     * the fragment manager restored, so a recreated activity does not add a second copy under the
     * same tag.
     */
    val fragments: Map<TabKey, Fragment> by lazy {
        fun restoredOr(key: TabKey, create: () -> Fragment) =
            key to (supportFragmentManager.findFragmentByTag(key.name) ?: create())
        mapOf(
            restoredOr(TabKey.KEY_INVITE) { InviteFragment() },
            restoredOr(TabKey.KEY_INTRO) { InviteFriendsIntroFragment() },
            restoredOr(TabKey.KEY_SUMMARY) { InviteFriendsOverviewFragment() },
            restoredOr(TabKey.KEY_DETAIL) { InviteFriendsDetailsFragment() }
        )
    }

    /**
     * Same order as iconViews and fragments; selectTab uses an icon's index to pick the matching
     * text.
     */
    val textViews by lazy {
        listOf(
            binding.inviteText,
            binding.introText,
            binding.summaryText,
            binding.detailText
        )
    }

    /**
     * Only icons have click listeners, so indexOf in selectTab searches this list.
     */
    val iconViews by lazy {
        listOf(
            binding.inviteIcon,
            binding.introIcon,
            binding.overviewIcon,
            binding.detailIcon
        )
    }

    /** Converts dp to whole pixels; positive values below one pixel become one pixel. */
    private fun Number.dp(): Int {
        // For example, 62 dp at a density of 2.75 gives 170.5 px, which roundToInt turns into 171;
        // zero stays zero.
        val px = toFloat() * DensityUtils.getDensityScale()
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Sets the status bar flags before the header and tabs are laid out.
        updateStatusBarSkin()
        setupHeaderFragment(binding)
        // Also shows the first tab and marks it selected, so applyTheme below already sees the
        // selected state.
        applyLayoutSizes(binding)
        bindClickListeners(binding)
        // Runs after applyLayoutSizes so that its themed divider background replaces the fixed one
        // set there.
        applyTheme(binding)

        if (LoginManager.isLogin) {
            // Login-specific data is only requested for a logged-in user; loadData below runs in
            // both cases.
            viewModel.loadLoginData()
        }
        viewModel.loadData()
    }

    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        // Re-applies every colour and image with the new skin; sizes and tab selection are left as
        // they are.
        applyTheme(binding)
    }

    fun applyTheme(binding: ActivityInviteFriendsBinding) {
        // Each text view gets its own ColorStateList, which picks the first row whose state
        // matches, so selected tabs take the first colour and all others the second.
        textViews.forEach { view ->
            val states = arrayOf(
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(-android.R.attr.state_selected)
            )
            // A missing colour resource falls back to 0, which renders as transparent text.
            val colors = if (AppGlobals.getCountryTheme() == "ph") {
                intArrayOf(
                    getColorResource(
                        view.context,
                        addSkinColorSuffix(
                            addAppearanceSuffix("ph_main_tab_text_selected")
                        )
                    ) ?: 0,
                    getColorResource(
                        view.context,
                        addAppearanceSuffix("ph_secondary_text")
                    ) ?: 0
                )
            } else {
                // Outside "ph" the selected colour comes from tabAdapter and the unselected colour
                // is a fixed hex value.
                intArrayOf(
                    tabAdapter.getHighlightColor(),
                    Color.parseColor("#979797")
                )
            }
            val tabTextColor = ColorStateList(states, colors)
            view.setTextColor(tabTextColor)
        }

        // Reloads the icons so they follow the new skin for both selected and unselected states.
        updateTabIcons(binding)

        val rootLayout = binding.root

        // Outside "ph" the root background is not touched here and keeps whatever the layout gives
        // it.
        if (AppGlobals.getCountryTheme() == "ph") {
            if (AppGlobals.getAppearanceStyle() == AppearanceStyle.NIGHT) {
                setBackgroundColorRes(
                    rootLayout,
                    addSkinColorSuffix("home_main_bg_night")
                )
            } else {
                rootLayout.setBackgroundColor(Color.WHITE)
            }
        }

        binding.topBackground.apply {
            // The top image is hidden only for "ph" at night, exactly when nightOverlay below is
            // shown, so one of the two is always visible.
            val toVisibility = { b: Boolean -> if (b) View.VISIBLE else View.GONE }
            visibility = toVisibility(
                AppGlobals.getCountryTheme() != "ph" ||
                        AppGlobals.getAppearanceStyle() != AppearanceStyle.NIGHT
            )
            // The image is loaded even when the view is GONE, so it is ready if the appearance
            // changes.
            if (AppGlobals.getCountryTheme() == "ph") {
                load(
                    OnlineResourceManager.staticInviteFriends(
                        addSkinColorSuffixWithNoFilter("ic_top_bg")
                    )
                )
            } else {
                load(
                    OnlineResourceManager.staticInviteFriends(
                        "ic_top_bg_" + SystemSettingsManager.getSkinStyle().lowercase()
                    )
                )
            }
        }

        binding.nightOverlay.apply {
            visibility = if (AppGlobals.getCountryTheme() == "ph" &&
                AppGlobals.getAppearanceStyle() == AppearanceStyle.NIGHT
            ) View.VISIBLE else View.GONE
            // The overlay colour is set whether or not the overlay is visible.
            val colorResId = addSkinColorSuffix("ph_theme_skin_design_1_night")
            setBackgroundColorRes(this, colorResId)
        }

        binding.blueTab.apply {
            setBackground(GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                // 16 dp in pixels; at a density of 3 this is 48 px.
                val cr = 16f * DensityUtils.getDensityScale()

                // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
                // bottom-left, so only the top two corners are rounded.
                cornerRadii =
                    floatArrayOf(cr, cr, cr, cr, 0.0f, 0.0f, 0.0f, 0.0f)

                setColor(
                    if (AppGlobals.getCountryTheme() == "ph" &&
                        AppGlobals.getAppearanceStyle() == AppearanceStyle.NIGHT
                    ) {
                        getColorResource(
                            context,
                            addSkinColorSuffix("ph_blue_tab_bg_night")
                        ) ?: 0
                    } else {
                        Color.WHITE
                    }
                )
            })
        }

        binding.divider.apply {
            setBackground(GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadii = floatArrayOf(
                    16f * DensityUtils.getDensityScale(),
                    16f * DensityUtils.getDensityScale(),
                    16f * DensityUtils.getDensityScale(),
                    16f * DensityUtils.getDensityScale(),
                    0.0f, 0.0f, 0.0f, 0.0f
                )
                // Replaces the fixed-colour drawable that applyLayoutSizes installed, with the
                // same top-only rounding.
                setColor(
                    if (AppGlobals.getCountryTheme() == "ph") {
                        getColorResource(
                            context,
                            addAppearanceSuffix("ph_all_item_divider")
                        ) ?: 0
                    } else {
                        Color.parseColor("#EBEBEB")
                    }
                )
            })
        }
    }

    override fun updateStatusBarSkin() {
        // Lets content draw under the status bar; topBackground and the 62 dp title margin fill
        // that space.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT

        // Dark status bar icons are used only for the "ph" day appearance; every other combination
        // gets light icons over the top image or night overlay.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars =
            AppGlobals.getCountryTheme() == "ph" &&
                    AppGlobals.getAppearanceStyle() == AppearanceStyle.DAY
    }

    fun selectTab(clickedView: View) {
        // Clears every tab first, so at most one tab stays selected.
        textViews.forEach {
            it.setSelected(false)
        }
        iconViews.forEach {
            it.setSelected(false)
        }
        val currentIndex = iconViews.indexOf(clickedView)
        // A view that is not one of the icons leaves all tabs unselected.
        if (currentIndex >= 0) {
            iconViews[currentIndex].setSelected(true)
            textViews[currentIndex].setSelected(true)
        }

        // The icon images depend on isSelected, so they have to be reloaded after each selection
        // change.
        updateTabIcons(binding)
    }

    fun updateTabIcons(binding: ActivityInviteFriendsBinding) {
        // Each icon follows the same four-way rule: selected or not, crossed with the "ph" theme
        // or not. Selected icons outside "ph" add the lowercased skin style to the name, and
        // unselected icons outside "ph" use a single name shared by all skins.
        binding.inviteIcon.apply {
            if (this.isSelected) {
                if (AppGlobals.getCountryTheme() == "ph") {
                    load(
                        OnlineResourceManager.staticInviteFriends(
                            addSkinColorSuffixWithNoFilter("ic_nav_invite_selected")
                        )
                    )
                } else {
                    load(
                        OnlineResourceManager.staticInviteFriends(
                            "ic_nav_invite_selected_" + SystemSettingsManager.getSkinStyle().lowercase()
                        )
                    )
                }
            } else {
                if (AppGlobals.getCountryTheme() == "ph") {
                    load(
                        OnlineResourceManager.staticInviteFriends(
                            addAppearanceSuffix("ic_nav_invite_default")
                        )
                    )
                } else {
                    load(
                        OnlineResourceManager.staticInviteFriends(
                            "ic_nav_invite_default"
                        )
                    )
                }
            }
        }
        binding.introIcon.apply {
            if (this.isSelected) {
                if (AppGlobals.getCountryTheme() == "ph") {
                    load(
                        OnlineResourceManager.staticInviteFriends(
                            addSkinColorSuffixWithNoFilter("ic_nav_intro_selected")
                        )
                    )
                } else {
                    load(
                        OnlineResourceManager.staticInviteFriends(
                            "ic_nav_intro_selected_" + SystemSettingsManager.getSkinStyle().lowercase()
                        )
                    )
                }
            } else {
                if (AppGlobals.getCountryTheme() == "ph") {
                    load(
                        OnlineResourceManager.staticInviteFriends(
                            addAppearanceSuffix("ic_nav_intro_default")
                        )
                    )
                } else {
                    load(
                        OnlineResourceManager.staticInviteFriends(
                            "ic_nav_intro_default"
                        )
                    )
                }
            }
        }
        binding.overviewIcon.apply {
            if (this.isSelected) {
                if (AppGlobals.getCountryTheme() == "ph") {
                    load(
                        OnlineResourceManager.staticInviteFriends(
                            addSkinColorSuffixWithNoFilter("ic_nav_overview_selected")
                        )
                    )
                } else {
                    load(
                        OnlineResourceManager.staticInviteFriends(
                            "ic_nav_overview_selected_" + SystemSettingsManager.getSkinStyle().lowercase()
                        )
                    )
                }
            } else {
                if (AppGlobals.getCountryTheme() == "ph") {
                    load(
                        OnlineResourceManager.staticInviteFriends(
                            addAppearanceSuffix("ic_nav_overview_default")
                        )
                    )
                } else {
                    load(
                        OnlineResourceManager.staticInviteFriends(
                            "ic_nav_overview_default"
                        )
                    )
                }
            }
        }
        binding.detailIcon.apply {
            if (this.isSelected) {
                if (AppGlobals.getCountryTheme() == "ph") {
                    load(
                        OnlineResourceManager.staticInviteFriends(
                            addSkinColorSuffixWithNoFilter("ic_nav_detail_selected")
                        )
                    )
                } else {
                    load(
                        OnlineResourceManager.staticInviteFriends(
                            "ic_nav_detail_selected_" + SystemSettingsManager.getSkinStyle().lowercase()
                        )
                    )
                }
            } else {
                if (AppGlobals.getCountryTheme() == "ph") {
                    load(
                        OnlineResourceManager.staticInviteFriends(
                            addAppearanceSuffix("ic_nav_detail_default")
                        )
                    )
                } else {
                    load(
                        OnlineResourceManager.staticInviteFriends(
                            "ic_nav_detail_default"
                        )
                    )
                }
            }
        }
    }

    fun setupHeaderFragment(binding: ActivityInviteFriendsBinding) {
        // Any exception here is printed and swallowed, so a failure does not stop onCreate; the
        // drawer width line is then skipped as well.
        try {
            val containerId = IntConstants.containerId
            val tag = TallaNixFragment::class.java.getSimpleName()
            val fragmentManager = supportFragmentManager
            // After recreation the fragment manager may already hold the header under this tag; it
            // is shown again instead of being added twice.
            val existing =
                fragmentManager.findFragmentByTag(tag) as? TallaNixFragment
            val headerFragment = if (existing != null) {
                defaultCommit(fragmentManager, existing, tag, false, null) {
                    show(existing)
                }
                existing
            } else {
                TallaNixFragment.newInstance().also { created ->
                    defaultCommit(fragmentManager, created, tag, false, null) {
                        add(containerId, created, tag)
                    }
                }
            }
            // The header's left action closes the drawer rather than finishing the activity.
            headerFragment.setLeftClickListener {
                binding.root.closeDrawers()
            }

            // The drawer width comes from DimensionUtils.getDesignHeight().
            binding.drawerView.layoutParams.width = DimensionUtils.getDesignHeight()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every size goes through dp(), and text sizes use COMPLEX_UNIT_PX with the density scale, so
     * system font scaling does not change them.
     */
    fun applyLayoutSizes(binding: ActivityInviteFriendsBinding) {
        binding.topBackground.apply {
            setLayoutSize(
                height = 260.dp()
            )
        }
        binding.nightOverlay.apply {
            setLayoutSize(
                height = 96.dp()
            )
        }
        binding.titleText.apply {
            setTextColor(Color.WHITE)
            // 16 dp expressed in pixels; for example, 48 px at a density of 3.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 16f * DensityUtils.getDensityScale())
            setMargins(
                top = 62.dp()
            )
        }
        binding.closeButton.apply {
            setSize(
                width = 20.dp(),
                height = 20.dp()
            )
            setMargins(
                left = 10.dp()
            )
        }
        binding.toggleButton.apply {
            setSize(
                width = 20.dp(),
                height = 20.dp()
            )
            setMargins(
                right = 10.dp()
            )
        }
        // This fixed background is only interim: applyTheme, which runs after this in onCreate,
        // sets the final themed drawable.
        binding.divider.apply {
            setLayoutSize(
                height = 75.dp()
            )
            setBackground(GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadii = floatArrayOf(
                    16f * DensityUtils.getDensityScale(),
                    16f * DensityUtils.getDensityScale(),
                    16f * DensityUtils.getDensityScale(),
                    16f * DensityUtils.getDensityScale(),
                    0.0f, 0.0f, 0.0f, 0.0f
                )
                setColor(Color.parseColor("#EBEBEB"))
            })
        }
        binding.blueTab.apply {
            setMargins(
                top = 1.dp()
            )
        }
        binding.fragmentContainer.apply {
            // The 96 dp offset equals the nightOverlay height set above, so the fragments start
            // below that band.
            setMargins(
                top = 96.dp()
            )
        }
        binding.inviteIcon.apply {
            setSize(
                width = 24.dp(),
                height = 24.dp()
            )
            // Only the outer icons get the 37 dp side margins, inviteIcon on the left and
            // detailIcon on the right.
            setMargins(
                left = 37.dp()
            )
        }
        binding.introIcon.apply {
            setSize(
                width = 24.dp(),
                height = 24.dp()
            )
        }
        binding.overviewIcon.apply {
            setSize(
                width = 24.dp(),
                height = 24.dp()
            )
        }
        binding.detailIcon.apply {
            setSize(
                width = 24.dp(),
                height = 24.dp()
            )
            setMargins(
                top = 14.dp(),
                right = 37.dp()
            )
        }
        textViews.forEach {
            // 4f.dp() at a density of 2 gives 8 px; at 0.2 it would give 0.8, which becomes 1.
            it.setMargins(
                top = 4f.dp()
            )
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, 11f * DensityUtils.getDensityScale())
        }
        // The first key is KEY_INVITE, and index 0 in both view lists is the invite tab, so the
        // fragment and the highlight agree on startup.
        showTab(fragments.keys.first())
        textViews.first().setSelected(true)
        iconViews.first().setSelected(true)
        // Needed so the invite icon shows its selected image straight away instead of waiting for
        // a click.
        updateTabIcons(binding)
    }

    fun bindClickListeners(binding: ActivityInviteFriendsBinding) {
        binding.closeButton.setOnClickListener {
            // Finishes the activity directly, regardless of drawer state.
            finish()
        }
        // Toggles the drawer; the game menu is refreshed before it opens
        binding.toggleButton.setOnClickListener {
            if (binding.root.isDrawerOpen(binding.drawerView)) {
                binding.root.closeDrawers()
            } else {
                EventBus.getDefault().post(GameMenuRefreshEvent())
                binding.root.openDrawer(binding.drawerView)
            }
        }
        binding.inviteIcon.setOnClickListener {
            // The fragment is switched before selectTab, and selectTab then updates the highlight
            // for the clicked icon.
            showTab(TabKey.KEY_INVITE)
            selectTab(it)
        }
        binding.introIcon.setOnClickListener {
            showTab(TabKey.KEY_INTRO)
            selectTab(it)
        }
        binding.overviewIcon.setOnClickListener {
            showTab(TabKey.KEY_SUMMARY)
            selectTab(it)
        }
        binding.detailIcon.setOnClickListener {
            showTab(TabKey.KEY_DETAIL)
            selectTab(it)
        }
    }

    fun showTab(key: TabKey) {
        // The map always holds all four keys, so the early return only guards the nullable lookup.
        val target = fragments[key] ?: return
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        // Fragments are hidden rather than removed, so each tab keeps its view and state while
        // another is shown.
        fragments.forEach { (otherKey, fragment) ->
            if (fragment.isAdded && otherKey != key) {
                ft.hide(fragment)
            }
        }
        if (target.isAdded) {
            ft.show(target)
        } else {
            // The tag key.name is what the fragments lazy map searches for after recreation.
            ft.add(
                binding.fragmentContainer.id,
                target,
                key.name
            )
        }
        // commit is asynchronous, so isAdded may still be false if showTab runs again before the
        // transaction executes.
        ft.commit()
    }
}
