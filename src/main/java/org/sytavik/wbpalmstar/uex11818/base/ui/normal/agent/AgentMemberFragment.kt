/*
 * Lists the friends a member invited, one row per friend with the bets, deposits and commission
 * that friend brought. The view collects the view model's friends stream and then asks for a load.
 * Each successful result rebuilds every row, and any other result changes nothing. agentRow and
 * money, defined below, are shared with the monthly report tab.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.base.SkinAwareActivity
import org.sytavik.wbpalmstar.uex11818.base.databinding.FragmentAgentMemberBinding
import app.coroutine.collectWithLifecycle
import app.util.CurrencyFormatter
import app.viewmodel.AppViewModelFactory
import delegate.ViewBindingProperty
import fragment.BindingMode
import org.sytavik.wbpalmstar.uex11818.base.data.manager.MoneyManager
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity.MemberAgentQueryLowerOutput

/**
 * The invite details' first tab (NavRoutes.agentMemberFragmentClass): the member's invited
 * friends, each with the bets, deposits and commission it brought, as the server lists them.
 */
class AgentMemberFragment : SkinAwareActivity<FragmentAgentMemberBinding>() {

    override val binding: FragmentAgentMemberBinding by ViewBindingProperty(
        AgentMemberFragmentDelegateInitializer(this, null, false, BindingMode.INFLATE)
    )

    /**
     * The view model comes from the app-wide factory through the binding-property delegate.
     */
    private val viewModel: AgentViewModel by ViewBindingProperty(
        AgentMemberFragmentViewModelDelegate(this, AppViewModelFactory.getInstance())
    )

    override fun FragmentAgentMemberBinding.setupViews() {
        // Collection starts before loadFriends is called, so the collector is already active when
        // the load emits. Results other than Success are ignored, which leaves the rows already
        // shown in place.
        viewModel.friends.collectWithLifecycle(viewLifecycleOwner) { result ->
            if (result is RepoApiResult.Success) showFriends(result.data.rows.orEmpty())
        }
        viewModel.loadFriends()
    }

    private fun showFriends(friends: List<MemberAgentQueryLowerOutput.LowerMember>) {
        // Old rows are removed first, so each result replaces the list instead of adding to it:
        // two results with 3 friends each leave 3 rows, not 6.
        binding.llMembers.removeAllViews()
        // A null rows list arrives here as an empty list, so it also shows the empty label.
        binding.tvEmpty.visibility = if (friends.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
        // A friend with no user name gets an empty first column, while the figures are still
        // shown.
        friends.forEach { friend ->
            binding.llMembers.addView(
                agentRow(binding.llMembers, friend.userName.orEmpty(), friend.betMoney, friend.rechMoney, friend.commission)
            )
        }
    }
}

/** One row of the agent tables: a name or month, then bets, deposits and commission as money. */
internal fun agentRow(parent: ViewGroup, title: String, bet: Double?, deposit: Double?, commission: Double?): LinearLayout =
    LinearLayout(parent.context).apply {
        orientation = LinearLayout.HORIZONTAL
        // Each column has width 0 and weight 1, so the four columns split the row into equal
        // quarters whatever their text length.
        listOf(title, money(bet), money(deposit), money(commission)).forEach { text ->
            addView(TextView(context).apply { this.text = text }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
    }

/**
 * A null amount is treated as 0.0. The formatter receives the Double as text, for example "12.5"
 * or, for null, "0.0", and the dollar sign and a space are put in front of its result.
 */
private fun money(amount: Double?) = "${MoneyManager.DOLLAR_SIGN} ${CurrencyFormatter.formatNumericString((amount ?: 0.0).toString())}"
