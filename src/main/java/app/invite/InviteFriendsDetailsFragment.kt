/*
 * Hosts a two-tab screen in which a tab strip drives which child fragment sits in tabContainer.
 * setupViews sizes the strip, which is backed by TabIndicatorAdapter. It wires the strip's
 * selection callback to showTab, applies a night background under the "ph" country theme, and
 * opens tab 0. showTab builds a new fragment for the given index through createTabFragment and
 * swaps it in with the child fragment manager, so every switch creates a fresh instance. Indices
 * other than 0 and 1 throw.
 */
package app.invite

import androidx.fragment.app.Fragment
import app.base.SkinAwareActivity
import app.binding.FragmentInviteFriendsDetailsBinding
import app.chat.DensityUtils
import app.core.AppGlobals
import app.core.NavRoutes
import app.coroutine.setBackgroundColorRes
import app.coroutine.updateMargins
import app.coroutine.updateSize
import delegate.ViewBindingProperty
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import kotlin.math.roundToInt

// Converts dp to whole pixels; positive values below one pixel become 1.
private val Int.dp: Int
    get() {
        // With density 2.0, 56.dp gives 112 px, while a density-scaled 0.4 becomes 1 so a nonzero
        // size never collapses to nothing.
        val px = this * DensityUtils.getDensity()
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

class InviteFriendsDetailsFragment : SkinAwareActivity<FragmentInviteFriendsDetailsBinding>() {

    /**
     * The binding is created on first access by inflating the layout without a parent.
     */
    override val binding: FragmentInviteFriendsDetailsBinding by ViewBindingProperty {
        ViewBindingHelper.createBinding(this, FragmentInviteFriendsDetailsBinding::class.java, null, false, BindingMode.INFLATE)
    }

    /**
     * Tab classes come from NavRoutes at runtime and are built through their public no-argument
     * constructor.
     */
    fun createTabFragment(position: Int): Fragment = when (position) {
        0 -> NavRoutes.firstTabFragmentClass().getConstructor().newInstance() as Fragment
        1 -> NavRoutes.secondTabFragmentClass().getConstructor().newInstance() as Fragment
        else -> throw IllegalArgumentException("Invalid tab position: $position")
    }

    override fun FragmentInviteFriendsDetailsBinding.setupViews() {
        // Tab indicator RecyclerView
        recyclerView.updateSize(height = 56.dp)
        val tabAdapter = TabIndicatorAdapter()
        // Clicks in the strip call showTab with the same index the adapter highlights, keeping the
        // highlight and the shown fragment matched.
        tabAdapter.onTabSelected = { position -> showTab(position) }
        recyclerView.adapter = tabAdapter

        // Night skin background for the "ph" theme
        val app = AppGlobals
        if (app.getCountryTheme() == "ph" && app.getAppearanceStyle() == AppearanceStyle.NIGHT) {
            recyclerView.setBackgroundColorRes("ph_theme_skin_design_1_night".addSkinColorSuffix())
        }

        // Bottom spacing for the tab container
        tabContainer.updateMargins(bottom = 75.dp)

        // Show the initial tab
        showTab(0)
    }

    /**
     * Called first with 0, which matches the adapter's initial selectedPosition.
     */
    fun showTab(position: Int) {
        val f = createTabFragment(position)
        val ft = childFragmentManager.beginTransaction()
        // Replaces whatever fragment is in the container and tags the new one "TAB_0" or "TAB_1";
        // commit is asynchronous, so the swap lands after this method returns.
        ft.replace(binding.tabContainer.id, f, "TAB_" + position)
        ft.commit()
    }
}
