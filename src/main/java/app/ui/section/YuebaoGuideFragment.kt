/*
 * Drives a pull-to-refresh list fragment built on a TeamListBinding layout. A refresh gesture
 * launches a coroutine in the fragment's lifecycle scope. That coroutine runs
 * DepositRefreshAction, which calls loadAllData, and loadAllData turns the refresh indicator off
 * on the main thread. Nested factories supply the activity-scoped YuebaoViewModel through a given
 * factory and inflate the layout. The other helpers push items into a SectionAdapter and order
 * pairs by their Double value.
 */
package app.ui.section

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.binding.TeamListBinding
import app.viewmodel.YuebaoViewModel
import fragment.BindingMode
import fragment.ViewBindingHelper
import java.util.Comparator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class YuebaoGuideFragment : Fragment() {
    private val binding by ViewBindingHelper.manual<TeamListBinding>(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setClickListeners()
    }

    private fun setClickListeners() {
        binding.pullRefresh.setOnRefreshListener {
            // The coroutine is cancelled when the fragment's lifecycle is destroyed.
            lifecycleScope.launch {
                DepositRefreshAction(this@YuebaoGuideFragment)()
            }
        }
    }

    private suspend fun loadAllData(binding: TeamListBinding) {
        // Switching to Main lets this be called from any dispatcher while still touching the view
        // safely.
        withContext(Dispatchers.Main) {
            binding.pullRefresh.isRefreshing = false
        }
    }

    class ActivityViewModelFactory(private val fragment: Fragment, private val factory: ViewModelProvider.Factory) :
        (Fragment) -> ViewModel {
        override fun invoke(it: Fragment): ViewModel {
            // The ViewModelProvider.Factory passed in builds the view model only if the activity
            // does not hold one yet.
            return ViewModelProvider(fragment.requireActivity(), factory).get(
                YuebaoViewModel::class.java
            )
        }
    }

    class AdapterUpdateAction(
        private val binding: TeamListBinding,
        private val items: List<Any>
    ) {
        suspend operator fun invoke(): Unit? {
            // When the list's adapter is missing or is not a SectionAdapter, nothing is set and
            // the result is null.
            return (binding.recyclerList.adapter as? SectionAdapter)?.setItems(items)
        }
    }

    class DepositRefreshAction(private val fragment: YuebaoGuideFragment) {
        suspend operator fun invoke() {
            fragment.loadAllData(fragment.binding)
        }
    }

    class FragmentHolderFactory(private val fragment: Fragment, private val container: ViewGroup?, private val attachToRoot: Boolean, private val mode: BindingMode) :
        (Fragment) -> ViewBinding {
        override fun invoke(it: Fragment): ViewBinding {
            // The invoke argument is ignored, and the stored fragment and options decide the
            // inflation.
            return ViewBindingHelper.inflate(fragment, TeamListBinding::class.java, container, attachToRoot, mode)
        }
    }

    class InterestTimeComparator : Comparator<Pair<String?, Double>> {
        override fun compare(
            o1: Pair<String?, Double>,
            o2: Pair<String?, Double>
        ): Int {
            // Pairs are ordered only by their Double. The String is never consulted, so pairs with
            // equal numbers compare as 0.
            return compareValues(o1.second, o2.second)
        }
    }
}
