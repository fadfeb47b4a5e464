package app.welralio

import android.os.Bundle
import android.view.View
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import app.core.AppGlobals
import app.binding2.GameLobbyBinding
import app.coroutine.loadImage
import extensions.toResourceKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.livegame.HomeMenuViewModel
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import app.viewmodel.FavoriteViewModel
import app.viewmodel.GameCategoryViewModel
import app.viewmodel.HomeViewModel2
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.game.status.getFirmSwitchStatus
import app.util.navigateToMain
import app.viewmodel.AppViewModelFactory
import delegate.ViewBindingProperty
import delegate.viewBinding
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.SwitchStatus
import org.sytavik.wbpalmstar.uex11818.base.data.manager.FavoriteManager
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import org.sytavik.wbpalmstar.uex11818.vndf2.databinding.ItemGameListBinding

class ZenvoDexSecondMenuFragment : Fragment() {

    val binding206 by viewBinding<GameLobbyBinding>()

    // All view models are scoped to the hosting activity
    private val pageViewModel by activityViewModel<HomeViewModel2>(viewModelFactory)
    private val menuViewModel by activityViewModel<HomeMenuViewModel>(viewModelFactory)
    private val categoryViewModel by activityViewModel<GameCategoryViewModel>(viewModelFactory)
    private val favoriteViewModel by activityViewModel<FavoriteViewModel>(viewModelFactory)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding206.apply {
            etSearch.doAfterTextChanged { text ->
                ivClear.isVisible = (text?.length ?: 0) > 0
                // Each text change restarts the game list at its first row, which sits at index 1
                // when a header occupies index 0.
                binding206.rvGame.scrollToPosition(if (hasListHeader) 1 else 0)
                // Category selection is only possible while no search text is entered
                categoryAdapter.setSelectable(text.isNullOrEmpty())
                categorySecondMenuAdapter.setSelectable(text.isNullOrEmpty())
                // Filtering uses the current mode as well as the text, so clearing the text
                // restores the mode's full list.
                gameAdapter.filter(currentMode, text)
            }

            // Keep the selected categories in view once the lists are laid out
            rvCategory.doOnLayout {
                // doOnLayout runs once, right away if already laid out, so the scroll targets a
                // position after the items are measured.
                rvCategory.smoothScrollToPosition(categoryAdapter.selectedPosition)
            }
            rvCategorySecondMenu.doOnLayout {
                rvCategorySecondMenu.smoothScrollToPosition(categorySecondMenuAdapter.selectedPosition)
            }
        }
    }

    private suspend fun principalInitAdapters(firms: List<ZenvoDexOutput.GameFirm>) {
        // Firms are ordered ascending by their sort field; view changes happen only on the main
        // thread below.
        withContext(Dispatchers.Main) {
            categoryAdapter.items = firms.sortedBy { it.sort }
            categoryAdapter.notifyDataSetChanged()
            applyMenuMode(binding206, false)
            binding206.rvCategory.adapter = categoryAdapter
            binding206.rvCategorySecondMenu.adapter = categorySecondMenuAdapter
        }
    }

    private suspend fun onFirmSelected(firm: ZenvoDexOutput.GameFirm?) {
        withContext(Dispatchers.Main) {
            // Select the current firm in the menu that is not driving the current mode
            when (currentMode) {
                "NORMAL" -> categorySecondMenuAdapter.selectPosition(
                    categorySecondMenuAdapter.items.indexOfFirst { it.firmCode == currentFirmCode },
                    false
                )
                "SECOND_MENU" -> categoryAdapter.selectPosition(
                    categoryAdapter.items.indexOfFirst { it.firmCode == currentFirmCode },
                    false
                )
            }
        }

        withContext(Dispatchers.Main) {
            with(binding206) {
                // Logo and name change only while the toolbar group is visible; otherwise they
                // keep their previous values.
                if (groupToolbar.isVisible) {
                    ivLogo.loadImage(
                        OnlineResourceManager.onlineRes(
                            appearanceStyle = AppGlobals.instance.appearanceStyle,
                            group = "menu/lobby/banner",
                            file = "logo_" + firm?.firmCode?.toResourceKey()
                        )
                    )
                    // A null firm clears the name.
                    tvFirmName.text = firm?.firmName
                }
            }

            // Registered again because the selection above may have moved since the first layout.
            binding206.rvCategory.doOnLayout {
                binding206.rvCategory.smoothScrollToPosition(categoryAdapter.selectedPosition)
            }
            binding206.rvCategorySecondMenu.doOnLayout {
                binding206.rvCategorySecondMenu.smoothScrollToPosition(categorySecondMenuAdapter.selectedPosition)
            }
            refreshLobby()
        }
    }

    // ---- The lobby's state, its adapters and the steps the view code above calls ----

    /** The factory of the activity-scoped view models, read when each one is first used. */
    private val viewModelFactory: ViewModelProvider.Factory
        get() = AppViewModelFactory.getInstance()

    // View models are taken from the hosting activity, so the lobby shares them with the home page.
    private inline fun <reified VM : ViewModel> activityViewModel(factory: ViewModelProvider.Factory) =
        ViewBindingProperty { _: Fragment ->
            ViewModelProvider(requireActivity(), factory)[VM::class.java]
        }

    /** The menu this lobby lists the firms of (DZ or BY), from the "home_category" argument; DZ without one. */
    private val category: HomeFirstLevelMenuCategory by lazy {
        arguments?.get("home_category") as? HomeFirstLevelMenuCategory ?: HomeFirstLevelMenuCategory.GameMenu.DZ
    }

    /** "NORMAL": the firm tabs above the list choose the firm; "SECOND_MENU": the side menu does. */
    private var currentMode: String = "NORMAL"

    /** The firm whose games are listed; empty until one is chosen. */
    private var currentFirmCode: String = ""

    /** The game list has no header row, so its first game is at index 0. */
    private val hasListHeader: Boolean = false

    private val categoryAdapter = FirmMenuAdapter(horizontal = true) { firm -> chooseFirm(firm.firmCode) }
    private val categorySecondMenuAdapter = FirmMenuAdapter(horizontal = false) { firm -> chooseFirm(firm.firmCode) }
    /** The firm's games under the member's favourites of this menu; a star's tap saves or removes the favourite. */
    private val gameAdapter = ZenvoDexAdapter(currentMode, {}, { dict ->
        context?.let {
            navigateToMain(it, NavPage.Others.ZenvoDex(dict.firmType, dict.firmCode, dict.gameCode))
        }
    }, { dict, add -> favoriteViewModel.toggleFavorite(dict, add) }, {
        viewLifecycleOwner.lifecycleScope.launch { chooseFirm(HomeFirstLevelMenuCategory.GameMenu.FAVORITE.name.lowercase()) }
    }, { _, _ -> })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        GameLobbyBinding.inflate(inflater, container, false).root

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        binding206.rvCategory.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding206.rvCategorySecondMenu.layoutManager = LinearLayoutManager(requireContext())
        binding206.rvGame.layoutManager = GridLayoutManager(requireContext(), 3).apply {
            // The favourites row and the firm's title take the whole width.
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int) = if (gameAdapter.getItemViewType(position) == 2) 1 else 3
            }
        }
        binding206.rvGame.adapter = gameAdapter
        binding206.ivClear.setOnClickListener { binding206.etSearch.setText("") }
        val firmsFlow = if (category == HomeFirstLevelMenuCategory.GameMenu.BY) categoryViewModel.byFlow else categoryViewModel.dzFlow
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
            firmsFlow.collect { list ->
                // Firms that are switched off are left out of both menus.
                val firms = list.orEmpty().filterIsInstance<ZenvoDexOutput.GameFirm>()
                    .filter { it.getFirmSwitchStatus() != SwitchStatus.CLOSE }
                principalInitAdapters(firms)
                gameAdapter.setGamesByFirm(firms.associate { it.firmCode.orEmpty() to it.games })
                withContext(Dispatchers.Main) {
                    categorySecondMenuAdapter.items = categoryAdapter.items
                    categorySecondMenuAdapter.notifyDataSetChanged()
                }
                // First the maker the page was opened on ("firm_code", e.g. the bottom bar's DZ item's), else the first.
                chooseFirm(currentFirmCode.ifEmpty { arguments?.getString("firm_code").orEmpty().ifEmpty { categoryAdapter.items.firstOrNull()?.firmCode.orEmpty() } })
            }
        }
        // The member's favourites of this menu, as the server last listed them.
        viewLifecycleOwner.lifecycleScope.launch {
            favoriteViewModel.refreshState.collect {
                gameAdapter.setOnlineFavorites(FavoriteManager.getThirdDictList(category))
                refreshLobby()
            }
        }
        // A request to open a firm of this menu (from the home lists) switches the lobby to it.
        viewLifecycleOwner.lifecycleScope.launch {
            categoryViewModel.zenvoDexEventsFlow.collect { (menu, firmCode, _) ->
                if (menu == category) chooseFirm(firmCode)
            }
        }
    }

    private suspend fun chooseFirm(firmCode: String?) {
        withContext(Dispatchers.Main) {
            currentFirmCode = firmCode.orEmpty()
            val firm = categoryAdapter.items.firstOrNull { it.firmCode == currentFirmCode }
            val position = categoryAdapter.items.indexOf(firm)
            if (position >= 0) {
                categoryAdapter.selectPosition(position, false)
                categorySecondMenuAdapter.selectPosition(position, false)
            }
            onFirmSelected(firm)
        }
    }

    /** Shows the menu of [mode]'s kind: the side menu with the firm's logo and name, or the firm tabs. */
    private fun applyMenuMode(binding: GameLobbyBinding, secondMenu: Boolean) {
        currentMode = if (secondMenu) "SECOND_MENU" else "NORMAL"
        binding.rvCategory.isVisible = !secondMenu
        binding.rvCategorySecondMenu.isVisible = secondMenu
        binding.groupToolbar.isVisible = secondMenu
    }

    /** Lists the current firm's games, filtered by the search text. */
    private fun refreshLobby() {
        gameAdapter.setFirmCode(currentFirmCode)
        gameAdapter.filter(currentMode, binding206.etSearch.text)
    }

    /** One of the two firm menus: the firm names, the chosen one selected. */
    private inner class FirmMenuAdapter(
        private val horizontal: Boolean,
        private val onSelect: suspend (ZenvoDexOutput.GameFirm) -> Unit,
    ) : RecyclerView.Adapter<FirmMenuAdapter.Holder>() {

        /** Set from any thread; the list shows it once the adapter is (re)attached or notified. */
        var items: List<ZenvoDexOutput.GameFirm> = emptyList()

        var selectedPosition = 0
            private set

        /** While false (a search is typed) taps on the menu are ignored. */
        private var selectable = true

        fun setSelectable(selectable: Boolean) {
            this.selectable = selectable
        }

        /** Selects [position]; with [notify] the choice is also handed on as a tap would. */
        fun selectPosition(position: Int, notify: Boolean) {
            if (position !in items.indices) return
            val last = selectedPosition
            selectedPosition = position
            notifyItemChanged(last)
            notifyItemChanged(position)
            if (notify) viewLifecycleOwner.lifecycleScope.launch { onSelect(items[position]) }
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding = ItemGameListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            if (horizontal) binding.root.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            return Holder(binding)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val firm = items[position]
            holder.binding.tvName.text = firm.firmName
            holder.binding.root.isSelected = position == selectedPosition
            holder.binding.tvStatus.isVisible = firm.getFirmSwitchStatus() == SwitchStatus.MAINTENANCE
            holder.binding.root.setOnClickListener {
                if (selectable) selectPosition(holder.bindingAdapterPosition, true)
            }
        }

        inner class Holder(val binding: ItemGameListBinding) : RecyclerView.ViewHolder(binding.root)
    }
}
