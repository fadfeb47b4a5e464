/*
 * Supplies game entries (ThirdDict) to a RecyclerView for one firm, for the favorites group, or
 * for a name search across all firms, and lets the user toggle favorites. The host loads data with
 * setGamesByFirm and setFavorites, picks a group with setFirmCode, then calls filter, which
 * rebuilds displayedGames and redraws. Each view holder binds one entry and sends taps back
 * through lambdas. The favorite lambda built in onCreateViewHolder asks the host to apply the
 * change off the main thread, then updates favorites and displayedGames on the main thread.
 */
package app.midedex

import android.text.Editable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.binding2.ZenvoDexNameBinding
import app.chat.DensityUtils
import app.core.AppGlobals
import app.core.NavRoutes
import app.coroutine.capitalized
import app.coroutine.defaultExceptionHandler
import app.coroutine.findLifecycleScope
import app.coroutine.launchOnView
import app.coroutine.loadingData
import app.coroutine.setTextColorRes
import app.coroutine.updateLayoutParams
import app.coroutine.updateLayoutSize
import app.game.status.GameStatusHelper
import app.res.R
import app.welralio.BaseViewHolder
import app.util.trackClick
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.base.data.manager.FavoriteManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffixWithNoFilter
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput.ThirdDict
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory

/**
 * isEmptyVisible gets true when filter leaves no rows, onFavoriteClickListener returns whether the
 * requested change took effect, and isShowFavoriteTab gets whether the favorites tab should be
 * shown plus the current firmCode. type is handed to each holder when it is created, so a later
 * change through filter reaches only holders created afterwards.
 */
class ZenvoDexAdapter2(
    private var type: String,
    private val isEmptyVisible: (Boolean) -> Unit,
    private val onItemClick: (ThirdDict) -> Unit,
    private val onFavoriteClickListener: (ThirdDict, Boolean) -> Boolean,
    private val isShowFavoriteTab: (Boolean, String) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object

    var searchText: Editable? = null
        private set
    /**
     * Kept apart from FavoriteManager: new favorites go in at index 0, and removal matches by id.
     */
    val favorites = mutableListOf<ThirdDict>()
    /**
     * Either a key into gamesByFirm or the lowercase FAVORITE name. While it is still empty,
     * filter looks up the key "" and shows an empty list.
     */
    private var firmCode = ""
    private val gamesByFirm = mutableMapOf<String, List<ThirdDict?>>()
    private val displayedGames = mutableListOf<ThirdDict>()
    /**
     * NORMAL for favorites and search, THIRD for a single firm; holders read it live through
     * isShowFirmCode, so the firm tag shows only in NORMAL mode.
     */
    var mode: Mode = Mode.NORMAL
        private set

    override fun getItemCount(): Int = displayedGames.size
    override fun getItemViewType(position: Int): Int = 0

    fun filter(type: String, searchText: Editable?) {
        this.type = type
        this.searchText = searchText
        if (searchText.isNullOrEmpty()) {
            // The favorites tab is reported hidden, yet the display still switches to the empty
            // favorites list and isEmptyVisible gets true.
            if (favorites.isEmpty() && firmCode == HomeFirstLevelMenuCategory.GameMenu.FAVORITE.name.lowercase()) {
                isShowFavoriteTab(false, firmCode)
            }
            displayedGames.clear()
            if (firmCode == HomeFirstLevelMenuCategory.GameMenu.FAVORITE.name.lowercase()) {
                mode = Mode.NORMAL
                displayedGames.addAll(favorites)
            } else {
                mode = Mode.THIRD
                // A missing firm gives an empty list, nulls are dropped, and entries are ordered
                // by ascending sort, e.g. sorts 3, 1, 2 show as 1, 2, 3.
                displayedGames.addAll(
                    (gamesByFirm[firmCode] ?: mutableListOf()).filterNotNull().sortedBy { it.sort }
                )
            }
        } else {
            mode = Mode.NORMAL
            this.searchText = searchText
            displayedGames.clear()
            // Case-insensitive substring match on gameName over every firm, so "ace" matches
            // "Space Race". Entries with a null name fail the filter, so the !! below cannot
            // throw. Order follows map iteration, then list order.
            displayedGames.addAll(
                gamesByFirm.entries
                    .flatMap { it.value }
                    .filter {
                        it?.gameName?.contains(
                            this.searchText.toString(),
                            true
                        ) == true
                    }
                    .map { it!! }
            )
        }
        // The whole list is redrawn because its contents were replaced.
        notifyDataSetChanged()
        isEmptyVisible(displayedGames.isEmpty())
    }

    /**
     * Only stores the key; nothing changes on screen until filter runs.
     */
    fun setFirmCode(firmCode: String) {
        this.firmCode = firmCode
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ZenvoDexViewHolder) {
            holder.bind(displayedGames[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ZenvoDexNameBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ZenvoDexViewHolder(
            binding,
            parent,
            type,
            { mode == Mode.NORMAL },
            onItemClick,
            { view, position, isSelected ->
                view.findLifecycleScope()?.launch(Dispatchers.Default + defaultExceptionHandler()) {
                    // The position is the adapter position captured at click time and is read here
                    // on the main thread, before any favorite change is applied.
                    val game = withContext(Dispatchers.Main) { displayedGames[position] }
                    // The host listener runs on the Default dispatcher; if it returns false, no
                    // local list changes and the heart keeps its old state.
                    val select = !isSelected
                    val changed = onFavoriteClickListener(game, select)
                    if (changed) withContext(Dispatchers.Main) {
                        // isSelected is the heart's state before the tap, so true means the game
                        // is being removed from favorites.
                        if (isSelected) {
                            favorites.remove(favorites.find { it.id == game.id })
                            // The row leaves the display only on the favorites tab without a
                            // search; in a firm view or a search it stays and only its heart
                            // changes.
                            if (firmCode == HomeFirstLevelMenuCategory.GameMenu.FAVORITE.name.lowercase()
                                && searchText.isNullOrEmpty()
                            ) {
                                displayedGames.remove(game)
                            }
                            if (favorites.isEmpty()) {
                                withContext(Dispatchers.Main) {
                                    isShowFavoriteTab(false, firmCode)
                                }
                            }
                        } else {
                            // Checked before the add, so the tab is reported shown only on the
                            // step from zero favorites to one.
                            if (favorites.isEmpty()) {
                                withContext(Dispatchers.Main) {
                                    isShowFavoriteTab(true, firmCode)
                                }
                            }
                            favorites.add(0, game)
                        }
                        withContext(Dispatchers.Main) {
                            // Rebinding every row makes each heart re-read
                            // FavoriteManager.isFavorite.
                            notifyDataSetChanged()
                        }
                    }
                    withContext(Dispatchers.Main) {
                        // E.g. tapping an unselected heart selects it when changed is true and
                        // leaves it unselected when changed is false.
                        view.isSelected = if (changed) select else isSelected
                    }
                }
            }
        )
    }

    class ZenvoDexViewHolder(
        private val binding: ZenvoDexNameBinding,
        parent: ViewGroup,
        private var type: String,
        private val isShowFirmCode: () -> Boolean,
        private val onItemClick: (ThirdDict) -> Unit,
        private val onFavoriteClick: (View, Int, Boolean) -> Unit
    ) : BaseViewHolder<ThirdDict>(binding.root, parent) {
        init {
            // Taps on the row background are consumed and do nothing; only the image and the heart
            // act.
            binding.layoutContent.setOnClickListener { ignoreClick() }
            // Badge size, margins and text size are set once per holder, not on each bind.
            binding.vMaintainStatus.updateLayoutSize(28.dp, 28.dp)
            binding.tvMaintainStatus.updateLayoutParams(top = 7.dp)
            binding.tvMaintainStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12f.dp)
            binding.tvName.updateLayoutParams(top = 4.dp)
            // Heart visibility is decided once at creation; later binds do not change it.
            binding.ivFavorite.isVisible = NavRoutes.isDialogDismissed()
            parent.launchOnView(Dispatchers.Main + defaultExceptionHandler()) {
                binding.tvName.setTextColorRes(addAppearanceSuffixWithNoFilter("third_game_text"))
            }
        }

        private fun handleItemClick(dict: ThirdDict, v: View) {
            // NO_POSITION means the holder no longer maps to a row, so the tap is dropped rather
            // than acting on a stale entry.
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) return
            v.trackClick()
            onItemClick.invoke(dict)
        }

        private fun handleFavoriteClick(favoriteView: ImageView, v: View) {
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) return
            v.trackClick()
            // Passes the current adapter position and the heart's state before the toggle, which
            // the adapter lambda reads as isSelected.
            onFavoriteClick.invoke(v, bindingAdapterPosition, favoriteView.isSelected)
        }

        // Empty listener: the view only consumes the click.
        private fun ignoreClick() {
        }

        override fun bind(item: ThirdDict) {
            // Any other type keeps the size and padding the icon already has.
            when (type) {
                "NORMAL" -> {
                    binding.ivFavorite.updateLayoutSize(40.dp, 40.dp)
                    binding.ivFavorite.setPadding(20.dp, 4.dp, 4.dp, 20.dp)
                }
                "SECOND_MENU" -> {
                    binding.ivFavorite.updateLayoutSize(40.dp, 40.dp)
                    binding.ivFavorite.setPadding(15.dp, 5.dp, 5.dp, 15.dp)
                }
            }

            val placeholder = R.drawable.ic_game_placeholder
            binding.imgUrl.loadingData(
                GameConfigManager.getZenvoDexIconUrlWebp(
                    item.gameCategory, item.imageName, item.dictCode
                ),
                placeholder,
                placeholder
            )
            binding.imgUrl.setOnClickListener { handleItemClick(item, it) }

            val favoriteView = binding.ivFavorite
            // Selection comes from FavoriteManager, not from the adapter's favorites list.
            favoriteView.isSelected = FavoriteManager.isFavorite(item)
            favoriteView.setOnClickListener {
                handleFavoriteClick(favoriteView, it)
            }
            binding.tvCode.isVisible = isShowFirmCode()
            // The tag image is found by the capitalized firmCode under a path that depends on the
            // country theme; a null firmCode gives an empty file name.
            binding.tvCode.loadingData(
                OnlineResourceManager.onlineRes(
                    "static",
                    filePath = "lobby/third/tag/${AppGlobals.getCountryTheme()}",
                    fileName = item.firmCode?.capitalized().orEmpty())
            )
            // The maintenance badge shows when GameStatusHelper reports the entry closed.
            binding.groupMaintainStatus.isVisible = GameStatusHelper.isDictSysClosed(item)
            binding.tvName.text = item.gameName
        }

    }

    /**
     * Replaces every firm's list; nothing is redrawn until filter runs.
     */
    fun setGamesByFirm(list: Map<String, List<ThirdDict?>>) {
        gamesByFirm.clear()
        gamesByFirm.putAll(list)
    }

    /**
     * Replaces the adapter's copy only; FavoriteManager is not touched.
     */
    fun setFavorites(list: List<ThirdDict>) {
        favorites.clear()
        favorites.addAll(list)
    }

}

// Converts dp to pixels, rounded; a result between 0 and 1 becomes 1.
private val Int.dp: Int
    get() {
        // Zero and negative values pass through unchanged, and a positive value under one pixel
        // becomes 1 instead of rounding to 0. E.g. at density 2.75, 28 gives 77.
        val px = this * DensityUtils.density()
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

/**
 * Left unrounded for text sizes given in pixels, e.g. 12f at density 3 gives 36f.
 */
private val Float.dp: Float
    get() = this * DensityUtils.density()
