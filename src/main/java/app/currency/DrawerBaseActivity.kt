/*
 * Base activity for screens with a side drawer. It puts a toolbar fragment into the title
 * container and a drawer fragment into the drawer container, reusing any instance already
 * registered under the class-name tag. The toolbar's menu button toggles the drawer, its back
 * button finishes the activity, and the drawer fragment's left click closes the drawer. `onCreate`
 * also makes the status bar transparent and lays content out under it.
 */
package app.currency

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import app.base2.RedEnvelopeRainActivity
import app.tallanix.TallaNixFragment
import app.constants.IntConstants
import app.core.AppGlobals
import app.coroutine.defaultCommit
import app.toolbar.ToolbarFragment2
import app.util.DimensionUtils
import com.google.android.material.navigation.NavigationView
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.greenrobot.eventbus.EventBus
import androidx.core.view.WindowInsetsControllerCompat

/**
 *  抽屉菜单基类
 */
abstract class DrawerBaseActivity : RedEnvelopeRainActivity() {
    /**
     *  关闭抽屉
     */
    protected fun closeDrawer(drawerLayout: DrawerLayout, view: View) {
        drawerLayout.closeDrawers()
    }

    protected fun finishActivity(activity: DrawerBaseActivity) {
        activity.finish()
    }

    /**
     *  开启&关闭抽屉
     */
    protected fun toggleDrawer(
        activity: DrawerBaseActivity,
        drawerLayout: DrawerLayout,
        navigationView: NavigationView
    ) {
        // Hides the keyboard first. Opening posts `GameMenuRefreshEvent` on the default EventBus
        // before the drawer opens, so subscribers can refresh the menu; closing posts nothing.
        activity.hideKeyboard(activity)
        if (drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.closeDrawers()
        } else {
            EventBus.getDefault().post(GameMenuRefreshEvent())
            drawerLayout.openDrawer(navigationView)
        }
    }

    /**
     *  绑定 标题 和 fragment
     */
    fun showTitledFragment(
        leftTitleRes: Int,
        drawerLayout: DrawerLayout,
        navigationView: NavigationView
    ) {
        val fragment = ToolbarFragment2.newInstance(getString(leftTitleRes))
        val containerId = IntConstants.titleContainer
        val tag = ToolbarFragment2::class.java.simpleName
        val fm = supportFragmentManager
        // The tag lookup lets a repeated call show the fragment already in the manager instead of
        // adding a second copy. The back and menu callbacks below are set on whichever instance is
        // in use.
        val existing = fm.findFragmentByTag(tag) as? ToolbarFragment2
        if (existing != null) {
            fm.defaultCommit(existing, tag, false, null) { show(existing) }
        } else {
            fm.defaultCommit(fragment, tag, false, null) { add(containerId, fragment, tag) }
        }
        (existing ?: fragment).setOnBackClick { finishActivity(this) }
        (existing ?: fragment).setOnMenuClick { toggleDrawer(this, drawerLayout, navigationView) }
    }

    /**
     * 限制status状态栏皮肤
     */
    override fun updateStatusBarSkin() {
        // Content extends under a transparent status bar. In DAY style the bar's icons are drawn
        // dark for a light background; in other styles they are light.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        WindowInsetsControllerCompat(
            window,
            window.decorView
        ).isAppearanceLightStatusBars = AppGlobals.getAppearanceStyle() == AppearanceStyle.DAY
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateStatusBarSkin()
    }

    /**
     *  绑定 抽屉 fragment
     */
    fun showDrawerFragment(drawerLayout: DrawerLayout, navigationView: NavigationView) {
        try {
            val containerId = IntConstants.drawerContainer // 抽屉内 fragment 容器的 ID
            val tag = TallaNixFragment::class.java.simpleName
            val fm = supportFragmentManager
            val existing = fm.findFragmentByTag(tag) as? TallaNixFragment
            val tallaNixFragment: TallaNixFragment
            if (existing != null) {
                tallaNixFragment = existing
                fm.defaultCommit(existing, tag, false, null) { show(existing) }
            } else {
                val fragment = TallaNixFragment.newInstance(
                );
                tallaNixFragment = fragment
                fm.defaultCommit(fragment, tag, false, null) { add(containerId, fragment, tag) }
            }
            // A left click on the drawer fragment closes every open drawer of the layout.
            tallaNixFragment.setLeftClickListener {
                    closeDrawer(drawerLayout, it)
                }
            // 取得容器引用
            val container = navigationView;
            // The navigation view's width is overwritten on each call with
            // `DimensionUtils.getDesignHeight()`.
            container.layoutParams.width = DimensionUtils.getDesignHeight()
        } catch (e: Exception) {
            // Any failure while attaching is only printed, and the activity keeps running with the
            // drawer as it was.
            e.printStackTrace()
        }
    }
}
