/*
 * Lists the home category pages in rvCp through a CpAdapter and sends chip clicks on to
 * homeMenuViewModel.onGameClick. setupView applies the skin background and attaches the adapter,
 * then starts three collectors. One collector filters and pushes tab pages, and one handles
 * refresh by scrolling to the top, clearing the time cache and rebinding. The last maps the
 * activity's visibility flow onto onHiddenChanged, which releases TimeUtil when hidden and rebinds
 * rows when shown. Both view models come from the activity's ViewModelProvider, so the fragment
 * shares them with anything else scoped to that activity.
 */
package app.talsavan

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import app.adapter.CpAdapter
import fragment.BaseBindingFragment
import fragment.BindingMode
import app.binding2.ContentTalsaVanVpCpBinding
import fragment.ViewBindingHelper
import app.chat.ChipClickListener
import app.coroutine.CoroutineBuilders
import app.coroutine.MainDispatcherProvider
import delegate.LazyValue
import app.livegame.HomeMenuViewModel
import app.core.SkinConfig
import app.viewmodel.AppViewModelFactory
import kotlinx.coroutines.Dispatchers
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel

import kotlinx.coroutines.launch

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeTabPageData
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil

class CatePageFragment : BaseBindingFragment<ContentTalsaVanVpCpBinding>() {

    private val mainViewModel: MainViewModel by LazyValue { _: Fragment ->
        ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
    }

    /**
     * The factory is fetched once, when the property is created, and reused by the lazy lookup.
     */
    private val homeMenuViewModel: HomeMenuViewModel by AppViewModelFactory.getInstance().let { factory ->
        LazyValue { _: Fragment ->
            ViewModelProvider(requireActivity(), factory).get(HomeMenuViewModel::class.java)
        }
    }

    /**
     * Assigned in setupView; observeCategories reads the adapter back from the RecyclerView
     * instead.
     */
    private lateinit var cpAdapter: CpAdapter

    override val binding: ContentTalsaVanVpCpBinding by LazyValue { _: Fragment ->
        ViewBindingHelper.createFragmentBinding(
            this,
            ContentTalsaVanVpCpBinding::class.java,
            null,
            false,
            BindingMode.INFLATE
        )
    }

    override fun ContentTalsaVanVpCpBinding.setupView() {
        root.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                SkinConfig.getInstance().bgColorRes
            )
        )
        val adapter = CpAdapter()
        adapter.setChipClickListener(ChipClickListener<NavGameInfoOutput.Game> { item ->
            homeMenuViewModel.onGameClick(item)
        })
        cpAdapter = adapter
        val recyclerView = rvCp
        recyclerView.setLayoutManager(LinearLayoutManager(recyclerView.getContext()))
        recyclerView.setAdapter(cpAdapter)
        // The adapter is attached first, because observeCategories finds it through rvCp.adapter
        // and would skip its data otherwise.
        observeCategories()
        observeRefresh()
        observeHiddenState()
    }

    fun observeCategories() {
        CoroutineBuilders.launchCollect(homeMenuViewModel.getTabPages(), this) { pages: List<HomeTabPageData>? ->
            val adapter = binding.rvCp.adapter as? CpAdapter
            if (adapter != null) {
                // Skip empty pages and the "hot" page
                adapter.setData(pages?.filter { page ->
                    !page.gameList.isNullOrEmpty() && page.miniGame?.code != "hot"
                })
                // Making the cache as large as the item count lets every row's view be kept
                // instead of rebound when scrolled back into view.
                binding.rvCp.setItemViewCacheSize(adapter.itemCount)
            }
        }
    }

    fun observeRefresh() {
        CoroutineBuilders.launchCollect(homeMenuViewModel.getRefreshFlow(), this) {
            val recyclerView = binding.rvCp
            // The time cache is cleared before the rebind so rows recompute their displayed times.
            recyclerView.scrollToPosition(0)
            TimeUtil.getTimeCache().clear()
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    private fun observeHiddenState() {
        CoroutineBuilders.launchCollect(
            mainViewModel.getVisibleStateFlow(),
            viewLifecycleOwner
        ) { visible: Boolean ->
            onHiddenChanged(!visible)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // Releasing TimeUtil runs in a launched coroutine rather than inline in this callback.
            lifecycleScope.launch(Dispatchers.Default + MainDispatcherProvider.get()) {
                TimeUtil.release()
            }
        } else {
            // Rows are rebound when the fragment becomes visible again so their contents are
            // refreshed after the release.
            binding.rvCp.adapter?.notifyDataSetChanged()
        }
    }
}
