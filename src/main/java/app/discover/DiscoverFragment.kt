/*
 * Runs the discover screen, whose layout holds a side drawer, and gets its message and task view
 * models from the shared app factory. The companion's click handlers receive the fragment or its
 * binding as a parameter. Every handler except reset records the clicked view with ClickTracker
 * before acting. The handlers then navigate to a page, open search or promotion collect, or move
 * the drawer. Two destinations are gated on login and show registration to a logged-out user
 * instead.
 */
package app.discover

import android.view.View
import app.binding.FragmentDiscoveryBinding
import app.util.ClickTracker
import app.util.navigateTo
import app.util.openPromotionCollect
import app.util.openSearch
import app.util.showRegister
import app.viewmodel.AppViewModelFactory
import app.viewmodel.MessageViewModel
import app.viewmodel.TaskViewModel
import delegate.viewBinding
import delegate.viewModels
import fragment.BaseBindingFragment
import fragment.BindingMode
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.BaseMainActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory

class DiscoverFragment :
    BaseBindingFragment<FragmentDiscoveryBinding>() {

    /**
     * Both view models come from the same factory singleton, so they are created the same way as
     * elsewhere in the app.
     */
    private val messageViewModel by viewModels<MessageViewModel>(
        AppViewModelFactory.getInstance(),
    )

    private val taskViewModel by viewModels<TaskViewModel>(
        AppViewModelFactory.getInstance(),
    )

    /**
     * INFLATE mode makes the delegate inflate the layout itself.
     */
    private val binding by viewBinding<FragmentDiscoveryBinding>(mode = BindingMode.INFLATE)

    companion object {
        // If arguments are null or lack the flag, getBoolean or the elvis gives false, so the else
        // branch runs.
        fun onHomeClick(fragment: DiscoverFragment, view: View) {
            ClickTracker.track(view)
            val args = fragment.arguments
            val isFromBottomNav = args?.getBoolean("is_from_bottom_nav") ?: false
            if (isFromBottomNav) {
                // 來自底部bar 可直接跳轉到大廳
                fragment.context.navigateTo(
                    NavPage.Main.Home(
                        HomeFirstLevelMenuCategory.Main.HOME(
                            true,
                        ),
                    ),
                )
            } else {
                // The safe cast means a host that is not a BaseMainActivity makes the click do
                // nothing beyond tracking. Otherwise the navigation bar is synced first and then
                // the last fragment is restored.
                val activity = fragment.requireActivity() as? BaseMainActivity
                activity?.run {
                    syncNavigationBar()
                    restoreLastFragment()
                }
            }
        }

        // The branch depends on the drawer's current state, so repeated clicks alternate between
        // opening and closing sideMenu.
        fun onToggleClick(controller: FragmentDiscoveryBinding, view: View) {
            ClickTracker.track(view)
            if (controller.drawerLayout.isDrawerOpen(controller.sideMenu)) {
                // 收縮側邊欄
                controller.drawerLayout.closeDrawers()
            } else {
                // 展開側邊欄
                controller.drawerLayout.openDrawer(controller.sideMenu)
            }
        }

        fun onSearchClick(fragment: DiscoverFragment, view: View) {
            ClickTracker.track(view)
            fragment.context.openSearch()
        }

        fun onScanClick(fragment: DiscoverFragment, view: View) {
            ClickTracker.track(view)
            openPromotionCollect(fragment.context)
        }

        fun onQuestClick(fragment: DiscoverFragment, view: View) {
            ClickTracker.track(view)
            fragment.context.navigateTo(NavPage.Others.Quest)
        }

        fun onGarreLinClick(fragment: DiscoverFragment, view: View) {
            ClickTracker.track(view)
            // A logged-out user is sent to registration and never reaches the GarreLin page.
            if (!LoginManager.isUserLogin()) {
                fragment.context.showRegister()
            } else {
                fragment.context.navigateTo(NavPage.Others.GarreLin)
            }
        }

        fun onProductClick(fragment: DiscoverFragment, view: View) {
            ClickTracker.track(view)
            fragment.context.navigateTo(NavPage.Others.Product)
        }

        fun onAnnounceClick(fragment: DiscoverFragment, view: View) {
            ClickTracker.track(view)
            // This uses the same login gate as GarreLin, applied to the announcement page.
            if (!LoginManager.isUserLogin()) {
                fragment.context.showRegister()
            } else {
                fragment.context.navigateTo(NavPage.Others.Announce)
            }
        }

        // Unlike the other handlers, this one skips ClickTracker and ignores the view.
        fun onResetClick(controller: FragmentDiscoveryBinding, view: View) {
            controller.drawerLayout.closeDrawers()
        }
    }
}
