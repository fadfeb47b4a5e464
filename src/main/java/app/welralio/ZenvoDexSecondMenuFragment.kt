package app.welralio

import android.os.Bundle
import android.view.View
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import app.core.AppGlobals
import app.binding2.GameLobbyBinding
import extensions.loadImage
import extensions.toResourceKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.livegame.HomeMenuViewModel
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import app.viewmodel.FavoriteViewModel
import app.viewmodel.GameCategoryViewModel
import app.viewmodel.HomeViewModel2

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
        categoryAdapter.items = firms.sortedBy { it.sort }
        withContext(Dispatchers.Main) {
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
                            style = AppGlobals.instance.appearanceStyle,
                            path = "menu/lobby/banner",
                            fileName = "logo_" + firm?.firmCode?.toResourceKey()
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
}
