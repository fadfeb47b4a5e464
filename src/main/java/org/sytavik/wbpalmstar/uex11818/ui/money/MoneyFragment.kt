/*
 * Builds the money screen as a fragment that lives inside a host activity. It uses the same layout
 * roles as MoneyActivity, but its nested fragments go through childFragmentManager. Once the view
 * exists, it adds or reshows a TallaNixFragment in the drawer panel, sizes the toolbar from screen
 * density and wires the buttons. It then adds or reshows a MenuFragment; both fragments are found
 * by their class-name tag, so a restored instance is reused rather than added twice. Back hands
 * navigation to a BaseMainActivity host, and the menu button toggles the drawer, posting a
 * GameMenuRefreshEvent when it opens.
 */
package org.sytavik.wbpalmstar.uex11818.ui.money

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.tallanix.TallaNixFragment
import org.greenrobot.eventbus.EventBus as EventHub
import app.config.ViewIds
import delegate.ViewBindingProperty as FragmentBindingDelegate
import app.chat.DensityUtils
import app.coroutine.ViewLayoutUtils
import app.coroutine.commitTransaction
import fragment.BindingMode
import fragment.ViewBindingHelper
import math.MathUtils
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.BaseMainActivity
import org.sytavik.wbpalmstar.uex11818.databinding.FragmentMoneyBinding
import base.BaseFragment
import app.util.DimensionUtils
import app.util.WalletNavigator

class MoneyFragment : BaseFragment() {

    /**
     * onCreateView returns this binding's root as the fragment's view, so every view used later
     * comes from here.
     */
    val binding: FragmentMoneyBinding by FragmentBindingDelegate {
        ViewBindingHelper.inflateFragmentBinding(
            this,
            FragmentMoneyBinding::class.java,
            null,
            false,
            BindingMode.INFLATE
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        addSearchFragment()
        // Example: a density of 3.0 gives 240 px, while a density of 0.01 gives 0.8, which the
        // check below raises to 1.
        val toolbarHeight = 80 * DensityUtils.getDensity()
        // Positive sizes below one pixel are raised to a single pixel
        ViewLayoutUtils.setSize(
            binding.toolBar,
            height = MathUtils.roundToInt(
                if (toolbarHeight > 0f && toolbarHeight < 1f) 1f else toolbarHeight
            )
        )
        with(binding) {
            backButton.setOnClickListener { onBackClick(it) }
            menuButton.setOnClickListener { toggleDrawer(it) }
        }
        addMenuFragment()
    }

    private fun addSearchFragment() {
        try {
            // The panel is widened to DimensionUtils.getDesignHeight before the search fragment is
            // placed, and toggleDrawer repeats this on each toggle.
            binding.drawerPanel.layoutParams.width =
                DimensionUtils.getDesignHeight()
            val frameId = ViewIds.tallaNixContainer

            val tag = TallaNixFragment::class.java.simpleName
            // childFragmentManager keeps nested fragments under this fragment, and the tag lookup
            // finds an instance restored with it.
            val fragmentManager = childFragmentManager
            val existing = fragmentManager.findFragmentByTag(tag) as? TallaNixFragment
            // Reuse a fragment already restored under this tag, otherwise add a new one
            val barFragment = if (existing != null) {
                fragmentManager.commitTransaction(existing, tag, false, null) { show(existing) }
                existing
            } else {
                val created = TallaNixFragment.newInstance()
                fragmentManager.commitTransaction(created, tag, false, null) {
                    add(frameId, created, tag)
                }
                created
            }
            // The fragment's left click closes every drawer in drawerLayout.
            barFragment.setLeftClickListener {
                closeDrawer(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun addMenuFragment() {
        val containerId = binding.fragmentContainer.id
        val tag = MenuFragment::class.java.simpleName
        val fragmentManager = childFragmentManager
        // The menu fragment is looked up by tag here too. setListener runs for both the restored
        // and the newly created fragment.
        val fragment = fragmentManager.findFragmentByTag(tag) as? MenuFragment
        val newMenuFragment = fragment ?: MenuFragment()
        newMenuFragment.setListener(object : MenuFragment.Listener {
            override fun onDeposit() {
                // requireContext throws IllegalStateException if the menu fragment is not attached
                // when the callback fires.
                WalletNavigator.navigateToDeposit(newMenuFragment.requireContext())
            }

            override fun onRecharge() {
                WalletNavigator.openRecharge(newMenuFragment.requireContext())
            }
        })
        // A restored fragment is already in its container, so it is only shown; a new one is added
        // to fragmentContainer under the tag so a later lookup finds it.
        if (fragment != null) {
            fragmentManager.commitTransaction(fragment, tag, false, null) { show(fragment) }
        } else {
            fragmentManager.commitTransaction(newMenuFragment, tag, false, null) {
                add(containerId, newMenuFragment, tag)
            }
        }
    }

    fun onBackClick(v: View) {
        val requireActivity = requireActivity()
        (requireActivity as? BaseMainActivity)?.apply {
            syncNavigationBar()
            showLastNavFragment()
        }
    }

    fun closeDrawer(v: View) {
        binding.drawerLayout.closeDrawers()
    }

    fun toggleDrawer(v: View) {
        binding.drawerPanel.layoutParams.width =
            DimensionUtils.getDesignHeight()
        if (binding.drawerLayout.isDrawerOpen(binding.drawerPanel)) {
            binding.drawerLayout.closeDrawers()
        } else {
            // Subscribers refresh the game menu before the drawer opens; closing posts nothing.
            EventHub.getDefault().post(GameMenuRefreshEvent())
            binding.drawerLayout.openDrawer(binding.drawerPanel)
        }
    }
}
