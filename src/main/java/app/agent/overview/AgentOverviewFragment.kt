/*
 * Shows the agent overview screen: the commission, data and share subviews are filled from two
 * results exposed by the fragment-scoped AgentViewModel. onViewCreated wires the subview listeners
 * and attaches both observers before asking for either the overview or the commission plan,
 * depending on login state. Both observers write promoteAppSort and promotionLink, which the
 * invite dialog reads when the user taps invite. Loading state goes to the activity-scoped
 * MainViewModel, so the host shows one spinner for this screen.
 */
package app.agent.overview

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import agent.AgentViewModel
import app.binding2.FragmentAgentOverviewVnBinding
import app.core.NavRoutes
import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel
import fragment.BindingMode
import fragment.ViewBindingHelper
import delegate.ViewBindingProperty
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.AgentOverviewCommissionView
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.AgentOverviewShareView
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity.AgentOverviewEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.helper.AgentInfoHelperRuleFragment
import app.coroutine.launch
import app.util.gone

class AgentOverviewFragment : Fragment() {

    private val TAG = AgentOverviewFragment::class.java.simpleName

    /**
     * Created on first access through the helper; onCreateView returns its root, so every later
     * use of binding refers to that same inflated view tree.
     */
    val binding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.createBinding(this, FragmentAgentOverviewVnBinding::class.java, null, false, BindingMode.INFLATE)
    }
    /**
     * Scoped to the activity, so setLoading here drives loading state shared with the host and any
     * other fragment using the same MainViewModel.
     */
    private val mainViewModel by ViewBindingProperty { _: Fragment ->
        ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
    }
    /**
     * Scoped to this fragment, so overview and plan state live as long as the fragment does.
     */
    private val viewModel by run<Fragment, ViewBindingProperty<Fragment, AgentViewModel>> {
        // the factory is taken once, when the fragment is built
        val factory = AppViewModelFactory.getInstance()
        ViewBindingProperty { _: Fragment ->
            ViewModelProvider(this, factory).get(AgentViewModel::class.java)
        }
    }
    /**
     * Both fields start empty and keep the last values from a successful overview or plan result;
     * clearViews does not reset them, so invite still uses them after an error.
     */
    private var promoteAppSort = ""
    private var promotionLink = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Marks the embedded rule fragment active on every resume.
        binding.agentInfoHelperRuleContainer.getFragment<AgentInfoHelperRuleFragment>().setPageActive(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        observeOverview()
        observePlan()

        // Only a logged-in, non-guest user gets the full overview; guests and logged-out users
        // load just the plan, which fills only the share view.
        if (!LoginManager.isGuestLogin() && LoginManager.isLogin()) {
            viewModel.loadOverview()
        } else {
            viewModel.loadCommissionPlan()
        }
    }

    fun initView() {
        binding.agentOverviewCommissionView.setListener(object : AgentOverviewCommissionView.CommissionListener {
            override fun onLoadingChanged(loading: Boolean) {
                mainViewModel.setLoading(loading)
            }

            override fun onTransferConfirmed() {
                // Reloads the overview so the commission and data views show figures after the
                // transfer.
                viewModel.loadOverview()
            }
        })

        binding.agentOverviewShareView.setListener(object : AgentOverviewShareView.ShareListener {
            override fun onInvite() {
                // the dialog class is resolved at runtime and built reflectively
                val dialog = NavRoutes.getInviteFriendDialogFragment().getDeclaredConstructor(
                    Boolean::class.java, String::class.java, String::class.java
                ).newInstance(true, promoteAppSort, promotionLink)

                (dialog as DialogFragment).show(childFragmentManager, "InviteFriendDialog")
            }
        })
    }

    private fun observeOverview() {
        viewModel.getOverviewResult().launch(viewLifecycleOwner) {
            when (it) {
                is RepoApiResult.Loading -> {
                    mainViewModel.setLoading(true)
                }

                is RepoApiResult.Success -> {
                    // The payload may be null; both views then receive null.
                    val overviewData = it.data?.t
                    Log.d(TAG, "API(Overview) => $overviewData")
                    binding.agentOverviewCommissionView.setData(overviewData)
                    binding.agentOverviewDataView.setData(overviewData)

                    promoteAppSort = overviewData?.promoteAppSort ?: ""
                    promotionLink = overviewData?.promotionLink ?: ""
                    // Example: promotionLink null leaves both fields "" and hides the share view
                    // instead of binding it.
                    if (overviewData != null && overviewData.promotionLink != null) {
                        binding.agentOverviewShareView.bindShareData(promoteAppSort, promotionLink)
                    } else {
                        binding.agentOverviewShareView.gone()
                    }

                    mainViewModel.setLoading(false)
                }

                is RepoApiResult.Error -> {
                    // Error clears the spinner and resets the views; the else branch resets the
                    // views without changing loading state.
                    mainViewModel.setLoading(false)
                    clearViews()
                }

                else -> clearViews()
            }
        }
    }

    private fun observePlan() {
        viewModel.getPlanResult().launch(viewLifecycleOwner) {
            // Only a Success with a non-null payload changes anything; other states leave the
            // share view as it is.
            if (it is RepoApiResult.Success) {
                it.data?.t?.let { data ->
                    promoteAppSort = data.promoteAppSort ?: ""
                    promotionLink = data.promotionLink ?: ""
                    if (data.promotionLink != null) {
                        binding.agentOverviewShareView.bindShareData(promoteAppSort, promotionLink)
                    } else {
                        binding.agentOverviewShareView.gone()
                    }
                }

            } else if (it is RepoApiResult.Error) {
            }
        }
    }

    /**
     * Resets the subviews with an empty entity and empty share strings.
     */
    private fun clearViews() {
        binding.agentOverviewCommissionView.setData(AgentOverviewEntity())
        binding.agentOverviewDataView.setData(AgentOverviewEntity())
        binding.agentOverviewShareView.bindShareData("", "")
    }

}
