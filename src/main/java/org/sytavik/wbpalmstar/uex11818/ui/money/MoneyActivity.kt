/*
 * Runs the money screen as a standalone activity. onCreate sets the bound layout as content, then
 * builds the screen: it puts a TallaNixFragment into the drawer panel and a MenuFragment into the
 * main container. The title bar's back and menu buttons both go through the single onClick
 * handler, and the menu button opens or closes the drawer. Each open posts a GameMenuRefreshEvent
 * on EventBus. The menu fragment's deposit and recharge callbacks go to WalletNavigator with this
 * activity as context.
 */
package org.sytavik.wbpalmstar.uex11818.ui.money

import android.os.Bundle
import android.view.View
import app.base2.RedEnvelopeRainActivity
import app.tallanix.TallaNixFragment
import org.greenrobot.eventbus.EventBus as EventHub
import app.config.ViewIds
import delegate.ActivityBindingDelegate
import app.coroutine.commitTransaction
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.databinding.ActivityMoneyBinding
import app.util.DimensionUtils
import app.util.WalletNavigator

class MoneyActivity : RedEnvelopeRainActivity(), View.OnClickListener {

    /**
     * The delegate is given a lambda that inflates ActivityMoneyBinding, and onCreate hands
     * binding.root to setContentView before initViews reads any view from it.
     */
    val binding: ActivityMoneyBinding by ActivityBindingDelegate {
        ViewBindingHelper.inflateActivityBinding(
            this,
            ActivityMoneyBinding::class.java,
            BindingMode.INFLATE
        )
    }

    private fun initViews() {
        addSearchFragment()

        with(binding.titleBar) {
            backButton.setOnClickListener(this@MoneyActivity)
            menuButton.setOnClickListener(this@MoneyActivity)
        }

        addMenuFragment()
    }

    private fun addSearchFragment() {
        try {
            // The drawer panel's width comes from DimensionUtils.getDesignHeight before the
            // fragment is placed in it, and toggleDrawer sets it again on every toggle.
            binding.drawerPanel.layoutParams.width = DimensionUtils.getDesignHeight()
            val frameId = ViewIds.tallaNixContainer

            val tag = TallaNixFragment::class.java.simpleName
            val fragmentManager = supportFragmentManager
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
            // Whether the fragment was reused or newly created, its left click closes every open
            // drawer.
            barFragment.setLeftClickListener {
                binding.drawerLayout.closeDrawers()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun addMenuFragment() {
        val fragmentManager = supportFragmentManager
        val fragment = MenuFragment()
        fragment.setListener(object : MenuFragment.Listener {
            override fun onDeposit() {
                WalletNavigator.navigateToDeposit(this@MoneyActivity)
            }

            override fun onRecharge() {
                WalletNavigator.openRecharge(this@MoneyActivity)
            }
        })
        // replace drops whatever fragmentContainer held, so a fresh MenuFragment takes its place
        // on every call. commitAllowingStateLoss lets the commit run even after state is saved,
        // but then the change may be lost on restore.
        fragmentManager.beginTransaction()
            .replace(binding.fragmentContainer.id, fragment)
            .commitAllowingStateLoss()
    }

    override fun onClick(view: View?) {
        // A null view matches no branch, so the click is ignored.
        when (view?.id) {
            binding.titleBar.backButton.id -> onBackPressed()
            binding.titleBar.menuButton.id -> toggleDrawer()
        }
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initViews()
    }

    fun toggleDrawer() {
        binding.drawerPanel.layoutParams.width =
            DimensionUtils.getDesignHeight()
        if (binding.drawerLayout.isDrawerOpen(binding.drawerPanel)) {
            binding.drawerLayout.closeDrawers()
        } else {
            // Subscribers are told to refresh before the drawer opens; closing posts nothing.
            EventHub.getDefault().post(GameMenuRefreshEvent())
            binding.drawerLayout.openDrawer(binding.drawerPanel)
        }
    }
}
