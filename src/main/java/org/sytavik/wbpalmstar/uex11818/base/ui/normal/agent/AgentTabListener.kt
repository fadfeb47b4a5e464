package org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import com.google.android.material.tabs.TabLayout

/** The agent hub's tabs: the selected title bold (as AgentActivity.boldSelectedTab does for the first), the others plain. */
class AgentTabListener : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab) {
        val text = "${tab.text}".trim()
        tab.text = SpannableString(text).apply { setSpan(StyleSpan(Typeface.BOLD), 0, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE) }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        tab.text = "${tab.text}"
    }

    override fun onTabReselected(tab: TabLayout.Tab) {}
}
