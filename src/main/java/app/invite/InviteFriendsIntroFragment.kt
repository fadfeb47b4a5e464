/*
 * Shows the plan's commission levels in a list. The adapter is attached when the view is made. The
 * plan held by the shared view model is then collected for the view's lifetime, and each
 * successful result replaces the list with its levels sorted by BetAmountComparator.
 */
package app.invite

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import agent.AgentViewModel
import app.base.SkinAwareActivity
import app.binding.InviteFriendsBinding
import app.coroutine.collectIn
import delegate.ViewBindingProperty
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult

/**
 * The invite-friends rules tab: how the commission works and the commission levels of the plan,
 * lowest bet amount first.
 */
class InviteFriendsIntroFragment : SkinAwareActivity<InviteFriendsBinding>() {

    override val binding: InviteFriendsBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.createBinding(this, InviteFriendsBinding::class.java, null, false, BindingMode.INFLATE)
    }

    /** Shared with the activity's other tabs, which load the plan. */
    private val viewModel: AgentViewModel by lazy { ActivityViewModelGetter(this).invoke(this) }

    private val levelAdapter = CommissionLevelAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rvCommissionLevels.layoutManager = LinearLayoutManager(requireContext())
        binding.rvCommissionLevels.adapter = levelAdapter
        // Collection follows viewLifecycleOwner, so it stops with the view. Results other than
        // Success are skipped, and the levels already shown stay.
        viewModel.commissionPlan.collectIn(viewLifecycleOwner) { result ->
            if (result is RepoApiResult.Success) {
                // A plan without t or levels submits an empty list, which clears the rows.
                levelAdapter.submitData(result.data.t?.levels.orEmpty().sortedWith(BetAmountComparator()))
            }
        }
    }
}
