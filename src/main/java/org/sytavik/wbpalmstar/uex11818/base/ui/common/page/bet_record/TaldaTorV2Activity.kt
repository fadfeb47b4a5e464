/*
 * Hosts the bet record screen: a toolbar fragment, a fragment in the side drawer and the main
 * TaldaTorFragment. Each is added with its class name as tag, or reused and shown if a fragment
 * with that tag already exists. The toolbar's back button finishes the activity, and its menu
 * button toggles the drawer, posting a menu refresh event when it opens it. The drawer fragment's
 * left click closes the drawer. An optional parcelable status extra is passed to a newly created
 * TaldaTorFragment.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.bet_record

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import app.base2.RedEnvelopeRainActivity
import app.tallanix.TallaNixFragment
import app.constants.IntConstants
import app.constants.StringRes
import by.kirich1409.viewbindingdelegate.CreateMethod
import databinding.ActivityBetRecordV2Binding
import fragment.defaultCommit
import org.greenrobot.eventbus.EventBus
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import app.toolbar.ToolbarFragment2
import app.util.DimensionUtils
import androidx.core.view.WindowInsetsControllerCompat

class TaldaTorV2Activity : RedEnvelopeRainActivity() {

    val binding: ActivityBetRecordV2Binding by px.a_2 {
        qx.c_2.d(this, ActivityBetRecordV2Binding::class.java, CreateMethod.INFLATE)
    }
    private var resultShown: Boolean = false

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view is set first so that the container ids used by the fragment
        // transactions below exist.
        setContentView(binding.root)
        setupMenuFragment()
        setupTaldaTorFragment()
        val statusObject = intent.getParcelableExtra<TaldaTorFragment.TaldaTorStatus>("KEY_STATUS")
        // The two branches differ only in newInstance(statusObject) versus newInstance(); a
        // fragment found by tag is just shown and does not receive the new status.
        if (statusObject != null) {
            val tag = TaldaTorFragment::class.java.simpleName
            val fragmentManager = supportFragmentManager
            val existing = fragmentManager.findFragmentByTag(tag) as? TaldaTorFragment
            if (existing != null) {
                fragmentManager.defaultCommit(existing, tag, false, null) { show(existing) }
            } else {
                val fragment = TaldaTorFragment.newInstance(statusObject)
                fragmentManager.defaultCommit(fragment, tag, false, null) {
                    add(IntConstants.taldaTorContainerId, fragment, tag)
                }
            }
        } else {
            val tag = TaldaTorFragment::class.java.simpleName
            val fragmentManager = supportFragmentManager
            val existing = fragmentManager.findFragmentByTag(tag) as? TaldaTorFragment
            if (existing != null) {
                fragmentManager.defaultCommit(existing, tag, false, null) { show(existing) }
            } else {
                val fragment = TaldaTorFragment.newInstance()
                fragmentManager.defaultCommit(fragment, tag, false, null) {
                    add(IntConstants.taldaTorContainerId, fragment, tag)
                }
            }
        }
    }

    /**
     * Backed by resultShown, which starts false and changes only through this setter.
     */
    override var isBackToHome: Boolean
        get() = resultShown
        set(value) { resultShown = value }

    override fun updateStatusBarSkin() {
        window.apply {
            // Lets content draw under the now transparent status bar; the light-appearance flag
            // asks for dark status bar icons.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            statusBarColor = Color.TRANSPARENT
            WindowInsetsControllerCompat(this, decorView).isAppearanceLightStatusBars = true
        }
    }

    /**
     * Adds or reuses the TallaNixFragment in tallaNixContainerId and wires its left click to
     * onBackClick.
     */
    private fun setupTaldaTorFragment() {
        val activityBinding = binding
        // Any exception is printed and swallowed, so a failure here skips the remaining steps
        // while onCreate continues.
        try {
            val tag = TallaNixFragment::class.java.simpleName
            val fragmentManager = supportFragmentManager
            val fragment: TallaNixFragment
            val existing = fragmentManager.findFragmentByTag(tag) as? TallaNixFragment
            if (existing != null) {
                fragment = existing
                fragmentManager.defaultCommit(fragment, tag, false, null) { show(fragment) }
            } else {
                fragment = TallaNixFragment.newInstance(true)
                fragmentManager.defaultCommit(fragment, tag, false, null) {
                    add(IntConstants.tallaNixContainerId, fragment, tag)
                }
            }

            // Set on both the reused and the new fragment, so its left click closes the drawer in
            // either case.
            fragment.setLeftClickListener {
                activityBinding.onBackClick()
            }
            // The drawer container's width is taken from the design height value.
            activityBinding.menuContainer.layoutParams.width = DimensionUtils.getDesignHeight()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 關閉側選單
    private fun ActivityBetRecordV2Binding.onBackClick() {
        slidingMenu.closeDrawers()
    }

    private fun setupMenuFragment() {
        val tag = ToolbarFragment2::class.java.simpleName
        val fragmentManager = supportFragmentManager
        val existing = fragmentManager.findFragmentByTag(tag) as? ToolbarFragment2
        if (existing != null) {
            fragmentManager.defaultCommit(existing, tag, false, null) { show(existing) }
            // The reused toolbar gets new callbacks bound to this activity instance.
            existing.setOnBackClick { finish() }
            existing.setOnMenuClick { openSidebar() }
        } else {
            val fragment = ToolbarFragment2.newInstance(
                getString(StringRes.taldaTorTitle),
                rightDrawButton = false
            )
            fragment.setOnBackClick { finish() }
            fragment.setOnMenuClick { openSidebar() }
            fragmentManager.defaultCommit(fragment, tag, false, null) {
                add(IntConstants.menuContainerId, fragment, tag)
            }
        }
    }

    /**
     * Toggles the drawer. Although it is declared on Activity, it always uses this activity's
     * binding, and it first hides the keyboard for the receiver.
     */
    private fun Activity.openSidebar() {
        hideKeyboard(this)
        val activityBinding = binding
        if (activityBinding.slidingMenu.isDrawerOpen(activityBinding.menuContainer)) {
            activityBinding.slidingMenu.closeDrawers()
        } else {
            // The refresh event is posted only when opening, before the drawer starts to open.
            EventBus.getDefault().post(GameMenuRefreshEvent())
            activityBinding.slidingMenu.openDrawer(activityBinding.menuContainer)
        }
    }
}
