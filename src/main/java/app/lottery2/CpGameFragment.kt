/*
 * Shows game categories in a vertical, snapping list and opens the lottery game screen when a game
 * is picked. Each cpFlow emission rebuilds the adapter from GameConfigManager's category list. A
 * refresh event scrolls to the top, clears TimeUtil's timers and redraws the list. The visibility
 * flag from MainViewModel drives onHiddenChanged, which redraws the list when shown and shuts
 * TimeUtil down when hidden.
 */
package app.lottery2

import adapter.AppContext
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.core.AppGlobals
import app.coroutine.appCoroutineContext
import app.coroutine.launchCollect
import app.util.navigateToMain
import fragment.BaseBindingFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listener.ChipClickListener
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeTabPageData
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil
import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.HomeMenuViewModelV2
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel
import org.sytavik.wbpalmstar.uex11818.vndf2.databinding.FragmentCpBinding
import delegate.ViewBindingProperty
import fm.RecyclerViewHelper
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class CpGameFragment : BaseBindingFragment<FragmentCpBinding>() {
    /**
     * Built on first access, which is in initView; its listener keeps a reference to this
     * fragment.
     */
    val gameAdapter by lazy {
        AppContext().apply {
            setOnGameSelectListener(GameSelectCallback(this@CpGameFragment))
        }
    }
    /**
     * Scoped to the activity, so every caller using this activity as owner gets the same instance.
     */
    private val mainViewModel: MainViewModel by ViewBindingProperty {
        ViewModelProvider(requireActivity())[MainViewModel::class.java]
    }

    // The factory is obtained once, when the fragment is created
    private val homeMenuViewModel: HomeMenuViewModelV2 by AppViewModelFactory.getInstance().let<_, ViewBindingProperty<CpGameFragment, HomeMenuViewModelV2>> { factory ->
        ViewBindingProperty<CpGameFragment, HomeMenuViewModelV2> {
            ViewModelProvider(requireActivity(), factory)[HomeMenuViewModelV2::class.java]
        }
    }

    override val binding: FragmentCpBinding by ViewBindingProperty {
        ViewBindingHelper.createBinding(this, FragmentCpBinding::class.java, null, false, BindingMode.INFLATE)
    }

    override fun FragmentCpBinding.initView() {
        root.apply {
            setBackgroundColor(ContextCompat.getColor(requireContext(), AppGlobals.appearanceStyle.bgColorRes))
            adapter = gameAdapter
            RecyclerViewHelper.attachSnap(this, OverScrollDecoratorHelper.ORIENTATION_VERTICAL)
        }
        observeCpGameList()
        observeRefreshEvent()
        observeVisibility()
    }

    private fun observeCpGameList() {
        homeMenuViewModel.cpFlow.launchCollect(this) {
            // If the list has no adapter, or its adapter is not an AppContext, the emission is
            // skipped.
            val adapter = binding.root.adapter as? AppContext ?: return@launchCollect
            val dataList = GameConfigManager.cpGameCatList
            // Only categories that have games, leaving out the "hot" one
            adapter.setData(dataList.filter {
                // A null game list counts as empty, so that category is dropped too.
                !it.gameList.isNullOrEmpty() && it.miniGame?.code != "hot"
            } as MutableList<HomeTabPageData>)
            // The cache size matches the item count, so each row is kept rather than recycled; for
            // example, 6 categories keep 6 cached views.
            binding.root.setItemViewCacheSize(adapter.itemCount)
        }
    }
    
    private fun observeVisibility() {
        // The collected flag is negated, so true calls onHiddenChanged(false) and redraws the
        // list.
        mainViewModel.visibleStateFlow.launchCollect(viewLifecycleOwner) { hidden ->
            onHiddenChanged(!hidden)
        }
    }

    private fun observeRefreshEvent() {
        homeMenuViewModel.refreshEventsFlow.launchCollect(this, {
            val view = binding.root
            view.scrollToPosition(0)
            // The timers are cleared before the redraw, so rows rebound by notifyDataSetChanged
            // don't find the old entries.
            TimeUtil.timers.clear()
            view.adapter?.notifyDataSetChanged()
        })
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            binding.root.adapter?.notifyDataSetChanged()
        } else {
            // Shutdown runs off the main thread and is cancelled with the fragment's lifecycle.
            lifecycleScope.launch(Dispatchers.IO + appCoroutineContext()) {
                TimeUtil.shutdown()
            }
        }
    }

    private class GameSelectCallback(private val hostFragment: CpGameFragment) : ChipClickListener<NavGameInfoOutput.Game?> {
        override fun onItemClick(game: NavGameInfoOutput.Game?) {
            // The code is stored before navigating so the target screen can read it; a null game
            // stores null.
            GameConfigManager.lastGameCode = game?.code
            // A detached fragment has no context, so nothing happens.
            hostFragment.context?.navigateToMain(NavPage.Main.LotteryGame())
        }
    }
}
