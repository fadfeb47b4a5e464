/*
 * Hosts the agent screen: a four-tab pager filled by AgentPagerAdapter, a side drawer holding a
 * TallaNixFragment menu, and a back button. onCreate inflates the binding, wires the tabs, drawer
 * and menu fragment, then asks the AgentViewModel to load data. The menu fragment is looked up by
 * its class-name tag first, so an instance already held by the fragment manager is shown rather
 * than added a second time.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import app.base2.RedEnvelopeRainActivity
import app.tallanix.TallaNixFragment
import com.google.android.material.tabs.TabLayoutMediator
import delegate.ActivityBindingDelegate
import ext.defaultCommit
import fragment.BindingMode
import org.sytavik.wbpalmstar.uex11818.base.R
import org.sytavik.wbpalmstar.uex11818.base.databinding.ActivityAgentBinding
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.greenrobot.eventbus.EventBus
import app.util.DimensionUtils
import app.viewmodel.AppViewModelFactory

class AgentActivity : RedEnvelopeRainActivity() {

    // Initialize ActivityAgentBinding using the binding delegate
    val binding: ActivityAgentBinding by ActivityBindingDelegate(
        BindingDelegateInitializer(
            this,
            BindingMode.INFLATE
        )
    )

    // Initialize viewModel using the same delegate
    val viewModel: AgentViewModel by ActivityBindingDelegate(
        ViewModelDelegateInitializer(
            this,
            AppViewModelFactory.getInstance()
        )
    )

    private fun setupFragment() {
        // Any exception in these steps is printed and swallowed, so a failure part-way skips the
        // remaining steps without ending the activity.
        try {
            val containerId = R.id.fl_menu
            val fmTag = TallaNixFragment::class.java.simpleName
            val fmManager = supportFragmentManager
            var fragment = fmManager.findFragmentByTag(fmTag) as? TallaNixFragment

            if (fragment != null) {
                fmManager.defaultCommit(fragment, fmTag, false, null, AddFragmentAction(fragment))
            } else {
                fragment = TallaNixFragment.newInstance()
                fmManager.defaultCommit(
                    fragment,
                    fmTag,
                    false,
                    null,
                    AddFragmentWithTagAction(containerId, fragment, fmTag)
                )
            }

            // Set on both the reused and the new fragment, so the menu's left click closes the
            // drawer either way.
            fragment.setLeftClickListener {
                binding.drawerLayout.closeDrawers()
            }

            binding.drawerContent.layoutParams.width = DimensionUtils.getHeight()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupMenuClick() {
        binding.menuButton.setOnClickListener {
            hideKeyboard(this)
            // Toggles the drawer; GameMenuRefreshEvent is posted only when opening, just before
            // the drawer is shown.
            if (binding.drawerLayout.isDrawerOpen(binding.drawerContent)) {
                binding.drawerLayout.closeDrawers()
            } else {
                EventBus.getDefault().post(GameMenuRefreshEvent())
                binding.drawerLayout.openDrawer(binding.drawerContent)
            }
        }
    }

    private fun initViews() {
        setupMenuClick()
        setupViewPager()
        setupFragment()

        binding.backButton.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Order fixes tab positions: index 0 is the overview title that boldSelectedTab styles, and
     * the list size of 4 also sets the pager's offscreen limit.
     */
    val tabTitles by lazy {
        listOf(
            getString(R.string.agent_tab_overview),
            getString(R.string.agent_tab_member),
            getString(R.string.agent_tab_report),
            getString(R.string.agent_tab_commission)
        )
    }

    /**
     * Bolds only tab 0 by wrapping its trimmed text in a span over the whole string, e.g. a
     * 6-character title gets a span from 0 to 6; with no tab at index 0 nothing is applied.
     */
    fun boldSelectedTab() {
        // Get reference to the first tab
        val firstTab = binding.tabLayout.getTabAt(0)

        // Bold the first tab title
        val text = "${firstTab?.text}".trim()
        val boldText = SpannableString(text)
        boldText.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            text.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        firstTab?.setText(boldText)
    }

    fun setupViewPager() {
        // A limit of 4 with four pages keeps every page alive once created instead of recreating
        // it on tab switches.
        binding.viewPager.setOffscreenPageLimit(tabTitles.size);
        binding.viewPager.setAdapter(AgentPagerAdapter(this, tabTitles))
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.setText(tabTitles[position])
        }.attach()

        binding.tabLayout.setSelectedTabIndicator(R.drawable.bg_tab_indicator)
        binding.tabLayout.setTabTextColors(
            Color.parseColor("#CCFFFFFF"),
            Color.parseColor("#FFFFFF")
        )

        boldSelectedTab()
        binding.tabLayout.addOnTabSelectedListener(AgentTabListener())

        // Swiping is off, so pages change only through tab selection, which the mediator forwards
        // to the pager.
        binding.viewPager.isUserInputEnabled = false
    }

    /**
     * Shows the inflated binding, wires the views, and only then requests data, so the pager and
     * listeners exist before loading starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        initViews()

        viewModel.loadData()
    }
}
