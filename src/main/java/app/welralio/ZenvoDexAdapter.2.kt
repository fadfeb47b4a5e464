/*
 * Backs a RecyclerView of games that switches between three layouts: a flat list of games for
 * search results or the favorites list, one firm's games sorted by name, and a list of promotional
 * banners. In the per-firm layout, up to three header rows can come first: a jackpot banner, a
 * favorites strip and a firm title. Callers store data with setFirmCode, setOnlineFavorites and
 * setGamesByFirm, then call filter, which picks the mode, rebuilds items and refreshes the list;
 * the setters alone refresh nothing. getItemCount, getItemViewType, onBindViewHolder and
 * changFavorite each recompute the same header offsets from mode, favorites, firmCode and the
 * jackpot flag, so these must stay in step. Favorite toggles from game cells and removals from the
 * favorites strip edit the shared favorites list and report tab visibility through
 * isShowFavoriteTab.
 */
package app.welralio

import android.annotation.SuppressLint
import android.text.Editable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.shape.ShapeAppearanceModel
import app.game.status.GameStatusHelper
import snap.OffsetSnapHelper
import fm.OverScrollHelper
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.core.AppGlobals
import app.core.NavRoutes
import app.config.NavResIds
import app.chat.DensityUtils
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.FavoriteManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.JackpotDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffixWithNoFilter
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput.ThirdDict
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.jackpot.JackpotGameFirm
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.jackpot.JackpotBannerView
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.jackpot.JackpotType
import app.coroutine.CoroutineContexts.errorHandler
import app.coroutine.findLifecycleScope
import app.coroutine.load
import app.coroutine.setMargin
import app.coroutine.setSize
import app.coroutine.setViewHeight
import app.coroutine.stripSuffix
import ext.launchOnView
import kotlinx.coroutines.withContext
import vi.MegaClickListener
import app.util.JumpUtil
import app.util.trackClick
import app.binding2.ZenvoDexBannerBinding
import app.binding2.ZenvoDexIconBinding
import app.binding2.ZenvoDexNameBinding
import app.binding2.ZenvoDexTitleBinding

/**
 * Callbacks: isEmptyVisible gets whether items is empty after each filter; onFavoriteClickListener
 * gets a game and its requested favorite state and returns false to refuse; isShowFavoriteTab gets
 * whether the favorite tab should show, plus the current firm code.
 */
class ZenvoDexAdapter(
    type: String,
    private val isEmptyVisible: (Boolean) -> Unit,
    private val onItemClick: (ThirdDict) -> Unit,
    private val onFavoriteClickListener: (ThirdDict, Boolean) -> Boolean,
    private val viewAllClickListener: () -> Unit,
    private val isShowFavoriteTab: (Boolean, String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Layout variant compared against "SECOND_MENU" and "NORMAL" to pick sizes; filter replaces
     * it, but game cells keep the value they were created with.
     */
    var type: String = type
        private set
    /**
     * Selected firm key, matched against banner codes, gamesByFirm keys and the lowercased
     * FAVORITE menu name; setting it does not rebuild items, so filter must follow.
     */
    private var firmCode: String = ""
    /**
     * Codes that switch filter into CUSTOM_BANNER mode; in that mode index i of this list backs
     * adapter position i.
     */
    private val banners = arrayListOf<FirmBanner>(FirmBanner.DefaultFirmBanner)
    /**
     * Last text passed to filter; changFavorite drops an unfavorited game from items only while
     * this is empty.
     */
    var searchText: Editable? = null
        private set
    var mode: ZenvoDexMode = ZenvoDexMode.NORMAL
        private set
    /**
     * Favorites feed the favorites strip, the FAVORITE firm list and the two header rows in THIRD
     * mode; changFavorite inserts new ones at the front.
     */
    val favorites: MutableList<ThirdDict> = ArrayList()
    /**
     * Insertion-ordered, so search results list games firm by firm in the order the map passed to
     * setGamesByFirm iterated; entries may be null and every reader drops them.
     */
    private val gamesByFirm: MutableMap<String, List<ThirdDict?>> = LinkedHashMap()
    /**
     * Rows backing game cells, or banner cells in CUSTOM_BANNER mode; header rows are not stored
     * here.
     */
    private val items: MutableList<ThirdDict> = ArrayList()

    override fun getItemCount(): Int {
        val showFavorite = mode == ZenvoDexMode.THIRD && favorites.isNotEmpty()
        val showAcewin = JackpotDataManager.isShowAcewinfish
                && mode == ZenvoDexMode.THIRD
                && stripSuffix(firmCode) == JackpotGameFirm.ACEWINFISH.firmCode
        val favoriteExtra = if (showFavorite) 2 else 0
        val acewinExtra = if (showAcewin) 1 else 0
        // Example: THIRD mode with 10 games, 3 favorites and the jackpot enabled gives 10 + 2 + 1
        // = 13 rows.
        return items.size + favoriteExtra + acewinExtra
    }

    // 0: favorites row, 1: firm title, 2: game, 3: custom banner, 4: jackpot banner
    override fun getItemViewType(position: Int): Int {
        val isFavEmpty = favorites.isEmpty()
        // Unlike getItemCount this ignores mode, but it is only read in the THIRD branch.
        val acewinEnabled = JackpotDataManager.isShowAcewinfish &&
                (stripSuffix(firmCode) == JackpotGameFirm.ACEWINFISH.firmCode)
        return when (mode) {
            ZenvoDexMode.NORMAL -> 2
            ZenvoDexMode.CUSTOM_BANNER -> 3
            // THIRD rows run jackpot banner, favorites strip, firm title, then games. Traces: both
            // headers give 0→4, 1→0, 2→1, 3+→2; favorites only give 0→0, 1→1, 2+→2; jackpot only
            // gives 0→4, 1+→2.
            ZenvoDexMode.THIRD -> when (position) {
                0 -> when {
                    acewinEnabled -> 4
                    isFavEmpty -> 2
                    else -> 0
                }
                1 -> when {
                    isFavEmpty -> 2
                    acewinEnabled -> 0
                    else -> 1
                }
                2 -> when {
                    !acewinEnabled -> 2
                    isFavEmpty -> 2
                    else -> 1
                }
                else -> 2
            }
        }
    }

    /**
     * Rebuilds items in one of three ways: a banner firm code yields one placeholder ThirdDict per
     * banner; non-empty search text lists every firm's games whose name contains it, ignoring
     * case; otherwise the favorites or the current firm's games. It then refreshes the whole list
     * and reports emptiness.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun filter(type: String, edt: Editable?) {
        this.type = type
        this.searchText = edt

        // Checked first, so a banner firm code shows banners even while search text is present.
        if (banners.any { it.code == firmCode }) {
            mode = ZenvoDexMode.CUSTOM_BANNER
            items.clear()
            for (item in banners) {
                // BannerViewHolder reads banners by position, not these objects; they give the
                // list its size and feed the empty check.
                val mockItem = ThirdDict()
                mockItem.firmType = type
                mockItem.firmCode = item.code
                mockItem.imageName = item.url
                items.add(mockItem)
            }
            notifyDataSetChanged()
            isEmptyVisible(items.isEmpty())
            return
        }

        when {
            !edt.isNullOrEmpty() -> {
                mode = ZenvoDexMode.NORMAL
                this.searchText = edt
                items.clear()
                // Searches all firms, not just firmCode, and NORMAL mode means no header rows are
                // added.
                val all = gamesByFirm.values.flatten()
                val filtered = all.filter {
                    // A null entry fails the == true test, so the !! below never sees null.
                    it?.gameName?.contains(edt.toString(), ignoreCase = true) == true
                }
                items.addAll(filtered.map { it!! })
            }
            else -> {
                // Opening the favorite tab with nothing in it asks the host to hide the tab.
                if (favorites.isEmpty() && firmCode == HomeFirstLevelMenuCategory.GameMenu.FAVORITE.name.lowercase()) {
                    isShowFavoriteTab(false, firmCode)
                }
                items.clear()
                if (firmCode == HomeFirstLevelMenuCategory.GameMenu.FAVORITE.name.lowercase()) {
                    mode = ZenvoDexMode.NORMAL
                    items.addAll(favorites)
                } else {
                    mode = ZenvoDexMode.THIRD
                    // A missing firm key gives an empty list; nulls are dropped and compareBy
                    // sorts null game names before the rest.
                    items.addAll((gamesByFirm[firmCode] ?: ArrayList())
                        .filterNotNull()
                        .map { it }
                        .sortedWith(compareBy { it.gameName })
                    )
                }
            }
        }

        notifyDataSetChanged()
        // Only items is checked, so THIRD mode reports empty even while header rows remain.
        isEmptyVisible(items.isEmpty())
    }

    /**
     * Stores the key only; call filter for the list to follow.
     */
    fun setFirmCode(firmCode: String) {
        this.firmCode = firmCode
    }

    /**
     * Replaces contents in place, keeping the same list object, without refreshing.
     */
    fun setOnlineFavorites(list: List<ThirdDict>) {
        favorites.clear()
        favorites.addAll(list)
    }

    /**
     * Replaces the map contents in place; the next filter reads the new games.
     */
    fun setGamesByFirm(list: Map<String, List<ThirdDict?>>) {
        gamesByFirm.clear()
        gamesByFirm.putAll(list)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Offsets must match getItemCount: game index is position minus header rows. Example: with
        // both headers, position 3 reads items[0].
        val favOffset = if (mode == ZenvoDexMode.THIRD && favorites.isNotEmpty()) 2 else 0
        val jackpotOffset = if (JackpotDataManager.isShowAcewinfish
            && mode == ZenvoDexMode.THIRD
            && stripSuffix(firmCode) == JackpotGameFirm.ACEWINFISH.firmCode) {
            1
        } else 0
        // CUSTOM_BANNER mode has no offsets, so a banner cell's position indexes banners directly.
        when (holder) {
            is ZenvoDexListViewHolder -> holder.bind()
            is IconViewHolder -> holder.bind()
            is BannerViewHolder -> holder.bind(position)
            is ZenvoDexViewHolder -> holder.bind(items[position - favOffset - jackpotOffset])
        }
    }

    /**
     * Maps the view types from getItemViewType to holders, and any other type becomes a game cell.
     * The game cell's firm-tag check reads mode at bind time, and its favorite clicks run
     * changFavorite in the clicked view's lifecycle scope.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> ZenvoDexListViewHolder(ZenvoDexTitleBinding.inflate(LayoutInflater.from(parent.context), parent, false), parent)
            1 -> IconViewHolder(ZenvoDexIconBinding.inflate(LayoutInflater.from(parent.context), parent, false), parent)
            3 -> BannerViewHolder(ZenvoDexBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            // The jackpot banner's variant follows the adapter type at creation, and it uses the
            // lifecycle owner found from the parent's view tree.
            4 -> object : RecyclerView.ViewHolder(JackpotBannerView(parent.context).apply {
                this.type = if (this@ZenvoDexAdapter.type == "SECOND_MENU") JackpotType.THIRD_GAME_ACEWIN_SECOND_MENU else JackpotType.THIRD_GAME_ACEWIN_NORMAL
                lifecycleOwner = parent.findViewTreeLifecycleOwner()
                setup()
            }) {}
            else -> ZenvoDexViewHolder(
                ZenvoDexNameBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                parent,
                type,
                { mode == ZenvoDexMode.NORMAL },
                onItemClick,
                MegaClickListener { view, position, isSelected ->
                    view.findLifecycleScope()?.launch(Dispatchers.Main + errorHandler()) {
                        // Runs on the main thread, where the list reads favorites and items.
                        changFavorite(position, isSelected, view)
                    }
                }
            )
        }
    }

    /**
     * DefaultFirmBanner is the only subtype; as a Kotlin object it is built once, on first use, so
     * its url reflects AppConfigManager at that moment, with a fixed fallback when the redirect
     * link is null.
     */
    sealed class FirmBanner(val code: String, val url: String) {
        object DefaultFirmBanner : FirmBanner(
            "mm99",
            AppConfigManager.getAppConfig().epageBannerRedirectLink
                ?: "https://banner.example/?inviteCode=00000000"
        )
    }

    inner class BannerViewHolder(private val binding: ZenvoDexBannerBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            // Rounds all corners by 16 density-scaled pixels, once per holder.
            binding.bannerImage.shapeAppearanceModel = ShapeAppearanceModel.builder()
                .setAllCorners(0, 16 * DensityUtils.getDensity())
                .build()
        }

        fun bind(position: Int) {
            val banner = banners[position]
            val image = binding.bannerImage
            if (type == "SECOND_MENU") {
                // Clamp used throughout: a scaled value strictly between 0 and 1 becomes 1 before
                // rounding, so a tiny positive size never rounds to 0; e.g. 0.4 gives 1, 0 stays
                // 0.
                image.setSize(
                    (366 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                    (100 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
                )
            } else {
                image.setSize(
                    (308 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                    (84 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
                )
            }
            // File name is banner_ followed by the stripped banner code.
            image.load(
                OnlineResourceManager.onlineRes(
                    group = "menu/lobby/vertical",
                    file = "banner_${stripSuffix(banner.code)}"
                )
            )
            // Re-set on every bind so the click opens the URL of the banner now at this position.
            binding.root.setOnClickListener { view ->
                view.trackClick()
                JumpUtil.openUrl(binding.root.context, banner.url)
            }
        }
    }

    /**
     * Favorites strip: a title bar with view-all controls above a horizontal list of favorites;
     * sizes are set once at creation and bind only swaps data.
     */
    inner class ZenvoDexListViewHolder(private val binding: ZenvoDexTitleBinding, private val parent: ViewGroup) : RecyclerView.ViewHolder(binding.root) {
        init {
            val logo = binding.gameFirmLogo
            logo.setSize(
                (16 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                (16 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )
            logo.setMargin(
                left = (4 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                top = (6 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                bottom = (6 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )
            binding.tvTitle.setMargin(
                left = (4 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )
            val arrow = binding.ivArrow
            arrow.setSize(
                (12 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                (28 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )
            arrow.setPadding(
                (DensityUtils.getDensity() * 3.5).let { if (it > 0.0 && it < 1.0) 1.0 else it }.roundToInt(),
                (DensityUtils.getDensity() * 9.5).let { if (it > 0.0 && it < 1.0) 1.0 else it }.roundToInt(),
                (DensityUtils.getDensity() * 3.5).let { if (it > 0.0 && it < 1.0) 1.0 else it }.roundToInt(),
                (DensityUtils.getDensity() * 9.5).let { if (it > 0.0 && it < 1.0) 1.0 else it }.roundToInt()
            )
            // The arrow and the view-all text both call viewAllClickListener.
            arrow.setOnClickListener { onViewAll(it) }
            val viewAll = binding.tvViewAll
            viewAll.setMargin(
                right = (2 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )
            viewAll.setOnClickListener { onViewAll(it) }
            val recycler = binding.horRecyclerview
            recycler.setMargin(
                top = (10 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )
            // Snapping and horizontal over-scroll are attached once per holder, since bind only
            // replaces the adapter.
            OffsetSnapHelper().attachToRecyclerView(recycler)
            OverScrollHelper.setUpOverScroll(recycler, OverScrollHelper.ORIENTATION_HORIZONTAL)
            // The title is set from a coroutine started on the parent view, on the main
            // dispatcher.
            parent.launchOnView(Dispatchers.Main + errorHandler()) {
                binding.tvTitle.text = HomeFirstLevelMenuCategory.GameMenu.FAVORITE.name
            }
        }

        fun bind() {
            // A new inner adapter is built on every bind from favorites; removals inside it come
            // back through onFavoriteRemoved.
            val adapterInner = GameListAdapter(type, onItemClick, onFavoriteClickListener) { onFavoriteRemoved(it) }
            adapterInner.setData(favorites)
            binding.horRecyclerview.adapter = adapterInner
            // Below 3 favorites the controls become invisible but keep their space, so the title
            // bar keeps its height.
            val shouldHideButtons = favorites.size < 3
            binding.ivArrow.isInvisible = shouldHideButtons
            binding.tvViewAll.isInvisible = shouldHideButtons
        }

        /**
         * Removes the first favorite with the same id, hides the tab once none remain, and
         * refreshes the outer list so THIRD mode drops its two favorite header rows.
         */
        private fun onFavoriteRemoved(item: ThirdDict?) {
            favorites.remove(favorites.firstOrNull { it.id == item?.id })
            if (favorites.isEmpty()) {
                isShowFavoriteTab(false, firmCode)
            }
            notifyDataSetChanged()
        }

        private fun onViewAll(view: View) {
            viewAllClickListener()
        }
    }

    /**
     * Game cell; it holds no adapter reference, so the mode check and click callbacks arrive as
     * constructor arguments.
     */
    class ZenvoDexViewHolder(
        private val binding: ZenvoDexNameBinding,
        parent: ViewGroup,
        private var type: String,
        private val isShowFirmCode: () -> Boolean,
        private val onItemClick: (ThirdDict) -> Unit,
        private val onFavoriteClick: MegaClickListener
    ) : ZenvoDexBaseViewHolder(binding.root, parent) {
        init {
            // swallow clicks on the item background
            binding.clContent.setOnClickListener { }
            binding.vMaintainStatus.setSize(
                (28 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                (28 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )
            binding.tvMaintainStatus.setMargin(
                top = (7 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )
            // Size is in raw pixels already scaled by density.
            binding.tvMaintainStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * DensityUtils.getDensity())
            binding.tvName.setMargin(
                top = (4 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )
            // Star visibility is decided once per holder, not on each bind.
            binding.ivFavorite.isVisible = NavRoutes.isDialogDismissed()
            parent.launchOnView(Dispatchers.Main + errorHandler()) {
                binding.tvMaintainStatus.isSelected = true
            }
        }

        override fun bind(item: ThirdDict) {
            // Only NORMAL and SECOND_MENU resize the star and its padding; other types keep the
            // layout's values.
            if (type == "NORMAL") {
                val favorite = binding.ivFavorite
                favorite.setSize(
                    (40 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                    (40 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
                )
                favorite.setPadding(
                    (20 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                    (4 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                    (4 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                    (20 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
                )
            } else if (type == "SECOND_MENU") {
                val favorite = binding.ivFavorite
                favorite.setSize(
                    (40 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                    (40 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
                )
                favorite.setPadding(
                    (15 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                    (5 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                    (5 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                    (15 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
                )
            }
            // The same placeholder shows while loading and on failure.
            binding.gameIcon.load(
                GameConfigManager.getZenvoDexIconUrlWebp(item.gameCategory, item.imageName, item.dictCode),
                NavResIds.gameIconPlaceholder,
                NavResIds.gameIconPlaceholder
            )
            binding.gameIcon.setOnClickListener {
                // -1 is RecyclerView.NO_POSITION: the holder is no longer tied to a row, so the
                // click is ignored.
                if (bindingAdapterPosition == -1) return@setOnClickListener
                it.trackClick()
                onItemClick(item)
            }
            val favoriteIcon = binding.ivFavorite
            // Selection mirrors FavoriteManager, not the adapter's favorites list.
            favoriteIcon.isSelected = FavoriteManager.isFavorite(item)
            favoriteIcon.setOnClickListener {
                if (bindingAdapterPosition == -1) return@setOnClickListener
                it.trackClick()
                // Passes the adapter position, which still counts header rows, and the state
                // before the click; changFavorite removes the offsets.
                onFavoriteClick.invoke(it!!, bindingAdapterPosition, favoriteIcon.isSelected)
            }
            binding.firmTagIcon.apply {
                // True only in NORMAL mode, i.e. search results and the favorites list, where
                // games from several firms mix.
                isVisible = isShowFirmCode()
                load(
                    OnlineResourceManager.onlineRes(
                        theme = "static",
                        group = "lobby/third/tag/" + AppGlobals.instance.getCountryTheme(),
                        file = stripSuffix(item.firmCode)
                    )
                )
            }
            // Shows the maintenance overlay when GameStatusHelper reports the game closed.
            binding.groupMaintainStatus.isVisible = GameStatusHelper.isDictSysClosed(item)
            binding.tvName.text = item.gameName
        }
    }

    /**
     * Firm title row, shown in THIRD mode when favorites exist; its icon comes from the first
     * game's firm.
     */
    inner class IconViewHolder(private val binding: ZenvoDexIconBinding, private val parent: ViewGroup) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.ivIcon.setViewHeight(
                (32 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )
        }

        fun bind() {
            val top = (16 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            // NORMAL type gets no left inset; others get 6 density-scaled pixels.
            val left = if (type == "NORMAL") {
                0
            } else {
                (6 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            }
            binding.root.setMargin(
                left = left,
                top = top,
                bottom = (8 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )
            // With no games there is no first item to take the firm code from, so no icon is
            // loaded.
            if (items.isEmpty()) {
                return
            }
            binding.loadIcon()
        }

        fun ZenvoDexIconBinding.loadIcon() {
            // In THIRD mode every item comes from gamesByFirm[firmCode], so the first stands for
            // the firm.
            val firmCode = items[0].firmCode
            ivIcon.load(
                OnlineResourceManager.onlineRes(
                    theme = "static",
                    group = "lobby/third/title",
                    file = stripSuffix(firmCode).addAppearanceSuffixWithNoFilter()
                )
            )
        }
    }

    /**
     * Applies a star click: maps the adapter position to an item, asks onFavoriteClickListener to
     * allow the new state, then updates favorites, possibly items, the favorite tab and the star.
     * selected is the state before the click.
     */
    private suspend fun changFavorite(position: Int, selected: Boolean, view: View) {
        // Rows shown before the game items shift the adapter position
        val offsetForFavorites = if (mode == ZenvoDexMode.THIRD && favorites.isNotEmpty()) 2 else 0
        // Offsets are taken before favorites changes; adding the first favorite would otherwise
        // shift them by 2 and pick the wrong game. Example: THIRD mode with jackpot and favorites
        // shown, position 5 reads items[2].
        val offsetForJackpot = if (JackpotDataManager.isShowAcewinfish && mode == ZenvoDexMode.THIRD && stripSuffix(firmCode) == JackpotGameFirm.ACEWINFISH.firmCode) 1 else 0
        val adjustedPosition = position - offsetForFavorites - offsetForJackpot
        val dict = items[adjustedPosition]
        // Asks for the opposite of the current state.
        val canPerformFavoriteAction = onFavoriteClickListener(dict, !selected)
        if (!canPerformFavoriteAction) {
            // Change rejected: keep the previous selection state
            withContext(Dispatchers.Main) {
                view.isSelected = selected
            }
            return
        }
        // Was a favorite: remove it by id.
        if (selected) {
            favorites.firstOrNull { it.id == dict.id }?.let {
                favorites.remove(it)
            }
            // On the favorite list with no search, the game leaves the list too; during a search
            // it stays visible.
            if (firmCode == HomeFirstLevelMenuCategory.GameMenu.FAVORITE.name.lowercase() && searchText.isNullOrEmpty()) {
                items.remove(dict)
            }
            if (favorites.isEmpty()) {
                withContext(Dispatchers.Main) {
                    isShowFavoriteTab(false, firmCode)
                }
            }
        } else {
            // Checked before the add, so the tab is shown only for the first favorite.
            if (favorites.isEmpty()) {
                withContext(Dispatchers.Main) {
                    isShowFavoriteTab(true, firmCode)
                }
            }
            favorites.add(0, dict)
        }
        withContext(Dispatchers.Main) {
            // Full refresh, since THIRD mode header rows may appear or vanish.
            notifyDataSetChanged()
        }
        withContext(Dispatchers.Main) {
            // The star flips only after the change is accepted.
            view.isSelected = !selected
        }
    }

    companion object
}
