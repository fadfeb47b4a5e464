package org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.helper

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.commission2.AgentInfoHelperFragment
import org.sytavik.wbpalmstar.uex11818.base.R

/**
 * The agent overview's rules section: the agent helper's tips (AgentInfoHelperFragment), put in
 * the first time the overview page is active.
 */
class AgentInfoHelperRuleFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.agent14_helper_container }

    fun setPageActive(active: Boolean) {
        if (!active || childFragmentManager.findFragmentById(R.id.agent14_helper_container) != null) return
        childFragmentManager.beginTransaction().replace(R.id.agent14_helper_container, AgentInfoHelperFragment()).commit()
    }
}
