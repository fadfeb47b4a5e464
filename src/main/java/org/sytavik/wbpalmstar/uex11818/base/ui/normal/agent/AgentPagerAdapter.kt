package org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import agent.AgentTutorialFragment
import app.agent.overview.AgentOverviewFragment

/** The agent hub's pages, in the order of its tab titles: overview, members, report, commission. */
class AgentPagerAdapter(activity: FragmentActivity, private val titles: List<String>) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = titles.size

    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> AgentOverviewFragment()
        1 -> AgentMemberFragment()
        2 -> AgentReportFragment()
        else -> AgentTutorialFragment()
    }
}
