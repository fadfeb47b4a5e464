/*
 * Shows a skin picker list and a side drawer for this screen. Picking a skin recolours the toolbar
 * through onSkinChanged. The menu button toggles the drawer and posts a GameMenuRefreshEvent only
 * when opening it. The drawer holds a TallaNixFragment that is found by its class-name tag or else
 * added once. onCreate must set the content view from the binding before the adapter, click
 * listeners and fragment setup touch its views.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.change_skin

import android.os.Bundle
import app.base2.RedEnvelopeRainActivity
import app.tallanix.TallaNixFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import app.constants.IntConstants
import delegate.ActivityBindingDelegate
import extensions.defaultCommit
import extensions.setBackgroundDrawableRes
import org.greenrobot.eventbus.EventBus
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.databinding.ActivitySystemSettingsBinding
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import skin.SkinPickerAdapter
import app.util.DimensionUtils
import java.util.Locale

class SystemSettingsActivity : RedEnvelopeRainActivity() {

    // The binding is always created from this activity, whatever the delegate passes in
    private val binding: ActivitySystemSettingsBinding by ActivityBindingDelegate { _ ->
        ViewBindingHelper.createBinding(this, ActivitySystemSettingsBinding::class.java, BindingMode.INFLATE)
    }

    private fun setupSkinFragment() {

        try {
            val containerId = IntConstants.skinFragmentContainer
            val fragmentTag = TallaNixFragment::class.java.simpleName
            val fragmentManager = supportFragmentManager
            val existingFragment = fragmentManager.findFragmentByTag(fragmentTag) as? TallaNixFragment
            // The fragment found by tag is shown again rather than replaced, so no second copy is
            // added to the container, for example when the fragment manager has already restored
            // it after the activity was recreated.
            val skinFragment = if (existingFragment != null) {
                fragmentManager.defaultCommit(existingFragment, fragmentTag, false, null) {
                    show(existingFragment)
                }
                existingFragment
            } else {
                val newFragment = TallaNixFragment.newInstance()
                fragmentManager.defaultCommit(newFragment, fragmentTag, false, null) {
                    add(containerId, newFragment, fragmentTag)
                }
                newFragment
            }

            // Handle close drawer click
            skinFragment.setLeftClickListener {
                binding.drawerLayout.closeDrawers() // Close the drawer
            }


            // Set custom dimensions
            binding.drawerContent.layoutParams.width = DimensionUtils.getDesignHeight()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        // The drawable name is built from the lowercased style, so "Blue" gives "skin_bar_blue".
        // Locale.ROOT keeps the lowercasing the same whatever the device locale is.
        binding.toolBar.setBackgroundDrawableRes("skin_bar_${skinStyle.lowercase(Locale.ROOT)}")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Setup RecyclerView or other UI elements

        binding.rvSkin.apply {

            adapter = SkinPickerAdapter { skin ->
                onSkinChanged(skin?.name ?: return@SkinPickerAdapter)
            }.apply { selectItem(SystemSettingsManager.currentColorIndex()) }
        }

        binding.ivBack.setOnClickListener {
            onBackPressed()

        }

        binding.ivMenu.setOnClickListener {
            hideKeyboard(this)
            // The same button closes the drawer when it is open and otherwise refreshes the menu
            // and opens it.
            if (binding.drawerLayout.isDrawerOpen(binding.drawerContent)) binding.drawerLayout.closeDrawers()
            else {
                // The event is posted before openDrawer and only on the opening path, so
                // subscribers are not notified when the drawer closes.
                EventBus.getDefault().post(GameMenuRefreshEvent())
                binding.drawerLayout.openDrawer(binding.drawerContent)
            }
        }

        setupSkinFragment()


    }

    companion object

}
