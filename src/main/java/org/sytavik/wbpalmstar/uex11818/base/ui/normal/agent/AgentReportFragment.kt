/*
 * Shows the lower members' bets, deposits and commission month by month. The view collects the
 * view model's monthly stream and then asks for a load. Each successful result rebuilds the month
 * rows with agentRow, the same helper the member tab uses.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent

import androidx.lifecycle.ViewModelProvider
import app.base.SkinAwareActivity
import app.binding.FragmentAgentReportBinding
import app.coroutine.collectWithLifecycle
import app.viewmodel.AppViewModelFactory
import delegate.ViewBindingProperty
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult

/**
 * The invite details' second tab (NavRoutes.agentReportFragmentClass): the lower members' bets,
 * deposits and the commission they brought, month by month, as the server reports them.
 */
class AgentReportFragment : SkinAwareActivity<FragmentAgentReportBinding>() {

    override val binding: FragmentAgentReportBinding by ViewBindingProperty {
        ViewBindingHelper.createBinding(this, FragmentAgentReportBinding::class.java, null, false, BindingMode.INFLATE)
    }

    private val viewModel: AgentViewModel by lazy {
        // The provider is asked only on first use, which happens in setupViews, and the view model
        // it returns is scoped to this owner.
        ViewModelProvider(this, AppViewModelFactory.getInstance()).get(AgentViewModel::class.java)
    }

    override fun FragmentAgentReportBinding.setupViews() {
        // Loading and failed results return early and leave the current rows as they are.
        viewModel.monthly.collectWithLifecycle(viewLifecycleOwner) { result ->
            if (result !is RepoApiResult.Success) return@collectWithLifecycle
            val months = result.data.rows.orEmpty()
            // Clearing first makes each successful result replace the months shown.
            llMonths.removeAllViews()
            tvEmpty.visibility = if (months.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
            // A missing month gives an empty title, and missing amounts are shown as zero by
            // money.
            months.forEach { llMonths.addView(agentRow(llMonths, it.month.orEmpty(), it.betMoney, it.rechMoney, it.commission)) }
        }
        // The load is requested only after the collector has been attached.
        viewModel.loadMonthly()
    }
}
