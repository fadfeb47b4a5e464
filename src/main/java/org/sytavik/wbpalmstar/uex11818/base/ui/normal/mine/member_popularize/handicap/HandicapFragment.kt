package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.handicap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import org.sytavik.wbpalmstar.uex11818.base.R
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.common.RebateConfigsEntity
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil

/**
 * An invitation code's details (HandicapActivity's page), from the arguments the activity hands
 * on: the code and its kind (member or agent), the registrations under it, when it was made, its
 * share links and its rebate per game category.
 */
class HandicapFragment : Fragment() {

    /** The activity that hosts the details. */
    interface HandicapFragmentListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val rows = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL; setPadding(24, 24, 24, 24) }
        fun row(text: String) = rows.addView(TextView(inflater.context).apply { this.text = text })
        val kind = if (args.getInt(HandicapActivity.ARG_HYTYPE) == 0) R.string.common_member else R.string.common_agent
        row("${args.getString(HandicapActivity.ARG_CODE)} (${getString(kind)})")
        row("${getString(R.string.agent14_registrations)}: ${args.getInt(HandicapActivity.ARG_REGNUM)}")
        row(TimeUtil.formatTime(args.getLong(HandicapActivity.ARG_UPDATE_TIME)))
        (args.getSerializable(HandicapActivity.ARG_LINK) as? Array<*>)?.forEach { row("$it") }
        (args.getSerializable(HandicapActivity.ARG_USER_REBATE_LIST) as? List<*>)?.filterIsInstance<RebateConfigsEntity>()?.forEach {
            row("${it.gameCate}: ${it.rebate}")
        }
        return ScrollView(inflater.context).apply { addView(rows) }
    }
}
