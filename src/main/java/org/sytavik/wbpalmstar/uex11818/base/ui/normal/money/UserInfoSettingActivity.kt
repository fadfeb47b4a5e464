/*
 * Hosts a user-data form in a screen with a toolbar and a side drawer menu. onCreate sets the
 * bound layout as content, wires the back and menu buttons, places or reuses the menu fragment in
 * the drawer container, and then adds the form fragment to the main container. The form reports
 * loading and success through a listener. On success, two intent booleans pick the next screen,
 * and the activity finishes either way. Skin changes restyle the toolbar from a resource name
 * built out of the style.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.money

import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import app.base2.RedEnvelopeRainActivity
import app.tallanix.TallaNixFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import app.core.NavRoutes
import delegate.ActivityBindingDelegate
import extensions.defaultCommit
import extensions.setBackgroundDrawableRes
import org.greenrobot.eventbus.EventBus
import org.sytavik.wbpalmstar.uex11818.base.R
import app.binding.ActivityUserInfoSettingBinding
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.googleauth.GoogleAuthActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.money.set_user_data.SetUserDataFragment
import app.util.DimensionUtils

/**
 * User information setting activity
 *
 */
class UserInfoSettingActivity : RedEnvelopeRainActivity() {

    private val TAG = UserInfoSettingActivity::class.java.simpleName

    // Use ViewBinding instead of findViewById
    val binding by ActivityBindingDelegate {
        ViewBindingHelper.inflate(this, ActivityUserInfoSettingBinding::class.java, BindingMode.INFLATE)
    }

    /**
     * Set up the menu fragment in the drawer
     */
    private fun setupMenuFragment() {
        // Any exception during menu setup is printed and swallowed, so onCreate still goes on to
        // add the form even if the drawer menu is not set up.
        try {
            val containerId = R.id.flMenu
            // The lookup uses the same simple-name tag that the add branch uses. A fragment the
            // manager already holds is therefore shown again rather than added a second time.
            val tallaNixFragment = supportFragmentManager.findFragmentByTag(TallaNixFragment::class.java.simpleName) as? TallaNixFragment
            val newTallaNix = tallaNixFragment ?: TallaNixFragment.newInstance()

            // Reuse the existing menu fragment if there is one, else add a new one to the drawer
            if (tallaNixFragment != null) {
                supportFragmentManager.defaultCommit(newTallaNix, TallaNixFragment::class.java.simpleName, false, null) { show(newTallaNix) }
            } else {
                supportFragmentManager.defaultCommit(newTallaNix, TallaNixFragment::class.java.simpleName, false, null) { add(containerId, newTallaNix, TallaNixFragment::class.java.simpleName) }
            }

            // This runs on both branches, so a reused menu fragment also gets a listener that
            // closes this activity's drawer.
            newTallaNix.setLeftClickListener {
                binding.drawerLayout.closeDrawers()
            }

            binding.flMenu.layoutParams.width = DimensionUtils.getDesignHeight()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupClickListeners() {
        binding.ivBack.setOnClickListener { onBackPressed() }
        binding.ivMenu.setOnClickListener {
            hideKeyboard(this)
            // The button toggles the drawer. The refresh event is posted only on the opening path,
            // and before the drawer opens.
            if (binding.drawerLayout.isDrawerOpen(binding.flMenu)) {
                binding.drawerLayout.closeDrawers()
            } else {
                EventBus.getDefault().post(GameMenuRefreshEvent())
                binding.drawerLayout.openDrawer(binding.flMenu)
            }
        }
    }

    /**
     * Fill the SetUserDataFragment into the container
     */
    fun addUserDataFragment() {
        val fragmentManager = supportFragmentManager
        // An existing form is found by the container id. It is reconfigured below and is added
        // only when it is absent.
        val existingFragment = fragmentManager.findFragmentById(binding.flContainer.id) as? SetUserDataFragment
        // The page and listener are assigned on both the found and the new instance, so callbacks
        // always reach this activity.
        val setUserDataFragment = (existingFragment ?: SetUserDataFragment()).apply {
            page = SetUserDataFragment.Page.FROM_GLOBAL_DEPOSIT
            listener = object : SetUserDataFragment.SettingListener {
                override fun onShowLoading() {
                    mainViewModel.setLoading(true)
                }

                override fun onHideLoading() {
                    mainViewModel.setLoading(false)
                }

                override fun onSuccess() {
                    // Go on to Google auth, or back into the global deposit flow, then close this page
                    if (intent.getBooleanExtra("NEED_TO_GOOGLE_AUTH", false)) {
                        startActivity(Intent(context, GoogleAuthActivity::class.java))
                    } else {
                        if (intent.getBooleanExtra("FROM_GLOBAL_DEPOSIT", false)) {
                            startActivity(
                                Intent(context, NavRoutes.bindBankCard).putExtras(bundleOf(
                                    "FROM_GLOBAL_DEPOSIT" to true
                                ))
                            )
                        }
                    }
                    // finish runs on every success path, whether or not another screen was
                    // started.
                    finish()
                }
            }
        }
        if (existingFragment == null) {
            fragmentManager.beginTransaction().add(binding.flContainer.id, setUserDataFragment).commit()
        }
    }

    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        // The resource name is built from the lowercased style, for example "Dark" gives
        // "skin_bar_dark".
        binding.toolBar.setBackgroundDrawableRes("skin_bar_${skinStyle.lowercase()}")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Order here: content first, then the button listeners, then the drawer menu, then the
        // form fragment.
        setContentView(binding.root)
        setupClickListeners()
        setupMenuFragment()
        addUserDataFragment()
    }
}
