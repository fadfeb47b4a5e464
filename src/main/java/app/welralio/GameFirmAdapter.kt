package app.welralio

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.graphics.drawable.StateListDrawableCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.core.AppGlobals
import core.AppVariant
import databinding.FirstItemBinding
import databinding.GameFirmItemBinding
import databinding.SecondMenuIconBinding
import databinding.SecondMenuItemBinding
import ext.defaultExceptionHandler
import ext.jLayoutWrapSize
import ext.jMargin
import ext.launchLifecycle
import ext.load
import ext.loadSelectable
import ext.resId
import ext.stripSuffix
import app.game.status.GameStatusHelper
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.ZenvoDexType
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffixWithNoFilter
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import resource.R
import screen.ScreenUtils
import app.util.ClickTracker

class GameFirmAdapter(
    private val type: ZenvoDexType = ZenvoDexType.NORMAL,
    private val category: HomeFirstLevelMenuCategory?,
    private val onItemSelect: (ZenvoDexOutput.GameFirm) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var highlightedPosition = 0
    var selectedPosition = 0
        private set

    companion object {
        private const val TYPE_GAME_FIRST_ITEM = 6456
        private const val TYPE_SECOND_MENU_ICON = 6457
    }

    val items = mutableListOf<ZenvoDexOutput.GameFirm>()

    private val isVnmu = AppGlobals.channelName == "vnmu"

    /**
     * Empties the list without calling any notify method and leaves selectedPosition and
     * highlightedPosition unchanged, so the caller has to refresh the RecyclerView and reset the
     * selection, for example through setItems.
     */
    fun clearItems() {
        items.clear()
    }

    /**
     * Reads items at selectedPosition. It throws IndexOutOfBoundsException when the list is empty
     * or the position is -1, which setItems can store when no entry qualifies.
     */
    val selectedItem: ZenvoDexOutput.GameFirm
        get() = items[selectedPosition]

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long {
        return when {
            else -> items[position].contentId
        }
    }

    /**
     * On the vnmu channel, row 0 gets one of the two companion constants, picked by the adapter's
     * type, so it inflates an icon header. Every other row uses its contentId narrowed to Int as
     * the view type, and onCreateViewHolder only checks that value against those two constants.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0 && isVnmu) {
            when (type) {
                ZenvoDexType.NORMAL -> TYPE_GAME_FIRST_ITEM
                ZenvoDexType.SECOND_MENU -> TYPE_SECOND_MENU_ICON
            }
        } else {
            getItemId(position).toInt()
        }
    }

    /**
     * Does nothing unless some item is neither the placeholder nor under maintenance.
     */
    fun selectFirstAvailable() {
        // The old position is kept so its row, and the row above it, can be redrawn after the
        // selection moves.
        val lastSelect = selectedPosition
        // Skips the "mm99" placeholder and any firm GameConfigManager reports as under
        // maintenance. For the list [mm99, a, b] with a under maintenance, first is 2.
        val first = items.indexOfFirst { it.firmCode != "mm99" && !GameConfigManager.isMaintainStatus(it.firmCode) }
        if (first == -1) return
        selectedPosition = first

        highlightedPosition = selectedPosition
        // Unlike selectPosition, this always calls onItemSelect, even if the first available item
        // was already selected.
        onItemSelect(items[selectedPosition])
        // The row above each affected position is refreshed too, because
        // GameFirmViewHolder.bindItem chooses a row's divider visibility by comparing it with
        // highlightedPosition - 1.
        notifyItemChanged(lastSelect)
        if (lastSelect > 0)
            notifyItemChanged(lastSelect - 1)
        notifyItemChanged(selectedPosition)
        if (selectedPosition > 0)
            notifyItemChanged(selectedPosition - 1)
    }

    /**
     * Moves both the selection and the highlight to position and redraws the old and new rows
     * together with the row above each. With notify = false the rows still redraw, but
     * onItemSelect is not called.
     */
    fun selectPosition(position: Int, notify: Boolean = true) {
        // A click on the row that is already highlighted does nothing. After setHighlighted(false)
        // stores -1000, a click on the selected row goes through and reselects it.
        if (highlightedPosition == position) return

        val lastSelect = selectedPosition
        selectedPosition = position
        highlightedPosition = position

        if (notify) {
            onItemSelect(items[position])
        }
        notifyItemChanged(lastSelect)
        if (lastSelect > 0)
            notifyItemChanged(lastSelect - 1)
        notifyItemChanged(selectedPosition)
        if (selectedPosition > 0)
            notifyItemChanged(selectedPosition - 1)
    }

    /**
     * Appends to whatever items already holds, adding the vnmu placeholder first, and then picks
     * the starting selection. Nothing is notified here.
     */
    fun setItems(list: List<ZenvoDexOutput.GameFirm>, lastSelectCode: String?) {
        if (isVnmu) {
            // Placeholder first entry on the vnmu channel; it is skipped when picking a default selection
            val segment = ZenvoDexOutput.GameFirm(
                firmCode = "mm99",
            )
            items.add(0, segment)
        }
        items.addAll(list)
        // The default is the first entry that is neither the placeholder nor under maintenance. If
        // no entry qualifies, this is -1, and so are both positions after this method.
        var selectChange = items.indexOfFirst { it.firmCode != "mm99" && !GameConfigManager.isMaintainStatus(it.firmCode) }
        if (!lastSelectCode.isNullOrEmpty()) {
            // The previous choice overrides the default only if the config map lists it with
            // sysOpen == 1 and it is present in items. For [mm99, a, b] with a under maintenance,
            // the default is 2, but lastSelectCode "a" with sysOpen 1 gives 1.
            GameConfigManager.zenvoDexData?.gameFirmMap?.get(lastSelectCode)?.also {
                if (it.sysOpen == 1) {
                    val changeIdx = items.indexOfFirst { item ->
                        item.firmCode == lastSelectCode
                    }
                    if (changeIdx != -1) {
                        selectChange = changeIdx
                    }
                }
            }
        }
        highlightedPosition = selectChange
        selectedPosition = selectChange
    }

    /**
     * Adds or removes a favorite entry at index 0 and shifts both positions by one, so they keep
     * pointing at the same firm. For example, a selection of 2 becomes 3 after the insert. No
     * notify call is made.
     */
    fun toggleFavorite(isFavorite: Boolean) {
        if (isFavorite) {
            // Only the first entry is checked, so a favorite entry already at index 0 is not added
            // twice.
            if (items.isNotEmpty() && items.first().firmCode == HomeFirstLevelMenuCategory.GameMenu.FAVORITE.name.lowercase()) return
            val firmItem = ZenvoDexOutput.GameFirm(
                firmName = AppGlobals.context.getString(R.string.favorite).replaceFirstChar {
                    if (it.isLowerCase()) it.titlecase() else it.toString()
                },
                firmCode = HomeFirstLevelMenuCategory.GameMenu.FAVORITE.name.lowercase(),
                category = category?.name,
            )
            items.add(0, firmItem)
            highlightedPosition += 1
            selectedPosition += 1
        } else {
            if (items.isNotEmpty()) {
                if (items.any { it.firmCode == HomeFirstLevelMenuCategory.GameMenu.FAVORITE.name.lowercase() }) {
                    // Removal takes index 0 once a favorite entry exists anywhere in the list,
                    // which matches the insert position used above.
                    items.removeAt(0)
                    highlightedPosition--
                    selectedPosition--
                }
            }
        }
    }

    /**
     * Turning the highlight off stores -1000, which no row position equals. Every holder then
     * binds its row as unselected while selectedPosition stays as it was.
     */
    fun setHighlighted(isHighlighted: Boolean) {
        highlightedPosition = if (isHighlighted) {
            selectedPosition
        } else {
            -1000
        }
        // Only the selected row and the row above it are redrawn, because these are the rows whose
        // selected state and divider depend on the highlight.
        notifyItemChanged(selectedPosition)
        if (selectedPosition > 0)
            notifyItemChanged(selectedPosition - 1)
    }

    /**
     * Dispatches by holder class. The header holders are given only the position and read the item
     * themselves.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is GameFirmViewHolder) {
            holder.bindItem(position, items[position])
        } else if (holder is SecondMenuViewHolder) {
            holder.bindItem(position, items[position])
        } else if (holder is FirstItemViewHolder) {
            holder.bind(position)
        } else if (holder is SecondMenuIconViewHolder) {
            holder.bind(position)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        // The adapter's type decides which family of layouts is used. Within that family, only the
        // vnmu channel's row-0 view type produces the icon header holder.
        return when (type) {
            ZenvoDexType.NORMAL -> {
                if (isVnmu && viewType == TYPE_GAME_FIRST_ITEM) {
                    val binding = FirstItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    FirstItemViewHolder(binding)
                } else {
                    val binding = GameFirmItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    GameFirmViewHolder(
                        binding,
                        parent
                    )
                }
            }

            ZenvoDexType.SECOND_MENU -> {
                if (isVnmu && viewType == TYPE_SECOND_MENU_ICON) {
                    val binding = SecondMenuIconBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    SecondMenuIconViewHolder(binding)
                } else {
                    val binding = SecondMenuItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    SecondMenuViewHolder(binding)
                }
            }
        }
    }

    /**
     * Header row on the vnmu channel for the NORMAL type. Its click selects the row without the
     * maintenance check that firm rows make.
     */
    inner class FirstItemViewHolder(private val binding: FirstItemBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            // Sizes are converted from dp in code through dpToPx, so they follow the screen
            // density reported by ScreenUtils.
            binding.root.jLayoutWrapSize(dpToPx(56f), dpToPx(60f))
            binding.root.setOnClickListener {
                ClickTracker.onClick(it)
                if (bindingAdapterPosition != RecyclerView.NO_POSITION) selectPosition(bindingAdapterPosition)
            }
            binding.ivIcon.jLayoutWrapSize(dpToPx(56f), dpToPx(56f))
        }

        fun bind(position: Int) {
            binding.apply {
                val item = items[position]
                val host = root
                // The selected and default logos are resolved from the firm code after
                // stripSuffix, for example logo_<code>_selected and logo_<code>_default. Unlike
                // firm rows, no module or style is passed.
                ivIcon.loadSelectable(
                    OnlineResourceManager.onlineRes(
                        path = "menu/lobby/vertical",
                        sysResName = "logo_${item.firmCode?.stripSuffix()}_selected",
                    ),
                    OnlineResourceManager.onlineRes(
                        path = "menu/lobby/vertical",
                        sysResName = "logo_${item.firmCode?.stripSuffix()}_default",
                    )
                )

                // The selected state follows highlightedPosition, not selectedPosition, so
                // clearing the highlight leaves this row unselected.
                host.isSelected = highlightedPosition == position
            }
        }
    }

    /**
     * Row holder for the NORMAL type. It keeps the parent so the background image can be loaded on
     * the parent's lifecycle.
     */
    inner class GameFirmViewHolder(
        private val binding: GameFirmItemBinding,
        private val parent: ViewGroup,
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.jLayoutWrapSize(dpToPx(56f), dpToPx(44f))
            binding.root.setOnClickListener {
                ClickTracker.onClick(it)
                // Clicks are ignored while the maintenance overlay is showing, so a closed firm
                // cannot become the selection from here.
                if (binding.groupMaintain.isVisible) return@setOnClickListener
                if (bindingAdapterPosition != RecyclerView.NO_POSITION) selectPosition(bindingAdapterPosition)
            }
            binding.divider.jLayoutWrapSize(dpToPx(42f), dpToPx(2f))
            binding.divider.jMargin(top = dpToPx(2f))
            // Every asset in this holder comes from the same path. The module switches between
            // vn_origin_j and vn_origin_c by AppVariant, and the style comes from AppGlobals.
            binding.divider.load(
                OnlineResourceManager.onlineRes(
                    module = if (AppVariant.isOriginJ()) "vn_origin_j" else "vn_origin_c",
                    style = AppGlobals.appearanceStyle,
                    path = "menu/lobby/vertical",
                    sysResName = "divider_gamefirm",
                )
            )
            binding.ivBg.jLayoutWrapSize(height = dpToPx(40f))
            // Rounded overlay drawn on top of a firm that is under maintenance. It becomes visible
            // through groupMaintain in bindItem.
            binding.viewMaintainMask.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = dpToPxFloat(6f)
                setColor(Color.parseColor("#99000000"))
            }
            binding.ivMaintain.jLayoutWrapSize(
                dpToPx(20f),
                dpToPx(20f),
            )
            binding.ivMaintain.load(
                OnlineResourceManager.onlineRes(
                    module = if (AppVariant.isOriginJ()) "vn_origin_j" else "vn_origin_c",
                    style = AppGlobals.appearanceStyle,
                    path = "menu/lobby/vertical",
                    sysResName = "ic_gamefirm_maintain",
                )
            )

            // The background load runs in a coroutine tied to the parent's lifecycle on the main
            // dispatcher. Errors go to defaultExceptionHandler and do not reach the caller.
            parent.launchLifecycle(Dispatchers.Main + defaultExceptionHandler()) {
                binding.ivBg.loadSelectable(
                    OnlineResourceManager.onlineRes(
                        module = if (AppVariant.isOriginJ()) "vn_origin_j" else "vn_origin_c",
                        style = AppGlobals.appearanceStyle,
                        path = "menu/lobby/vertical",
                        sysResName = if (AppVariant.isOriginJ()) "bg_gamefirm" else addSkinColorSuffixWithNoFilter("bg_gamefirm"),
                    ),
                    ""
                )
            }
        }

        fun bindItem(position: Int, firmItem: ZenvoDexOutput.GameFirm) {
            binding.apply {
                val host = root
                ivIcon.loadSelectable(
                    OnlineResourceManager.onlineRes(
                        module = if (AppVariant.isOriginJ()) "vn_origin_j" else "vn_origin_c",
                        style = AppGlobals.appearanceStyle,
                        path = "menu/lobby/vertical",
                        sysResName = "logo_${firmItem.firmCode?.stripSuffix()}_selected",
                    ),
                    OnlineResourceManager.onlineRes(
                        module = if (AppVariant.isOriginJ()) "vn_origin_j" else "vn_origin_c",
                        style = AppGlobals.appearanceStyle,
                        path = "menu/lobby/vertical",
                        sysResName = "logo_${firmItem.firmCode?.stripSuffix()}_default",
                    )
                )
                // The row shows as selected only when it is the highlighted position.
                host.isSelected = highlightedPosition == position
                if (highlightedPosition != 0) {
                    divider.isVisible = position == highlightedPosition - 1
                }
                // The maintenance overlay shows for a firm that GameStatusHelper reports as
                // closed, but never on the favorite entry.
                groupMaintain.isVisible = GameStatusHelper.isFirmSysClosed(firmItem) && firmItem.firmCode != HomeFirstLevelMenuCategory.GameMenu.FAVORITE.name.lowercase()
                // This is the final divider state. It is GONE on the last row, INVISIBLE (space
                // kept) on the highlighted row and the row just above it, and VISIBLE otherwise.
                // With highlight 3 and six rows, rows 2 and 3 are invisible, row 5 is gone, and
                // the rest are visible.
                divider.visibility = if (position != itemCount - 1) {
                    if (highlightedPosition != position && highlightedPosition - 1 != position) View.VISIBLE else View.INVISIBLE
                } else {
                    View.GONE
                }
            }
        }
    }

    /**
     * Text pill used for SECOND_MENU rows. Its look is built in code at creation instead of being
     * read from the layout.
     */
    inner class SecondMenuViewHolder(private val binding: SecondMenuItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.jLayoutWrapSize(height = dpToPx(24f))
            binding.root.setOnClickListener {
                ClickTracker.onClick(it)
                if (binding.groupMaintain.isVisible) return@setOnClickListener
                if (bindingAdapterPosition != RecyclerView.NO_POSITION) selectPosition(bindingAdapterPosition)
            }

            // When unselected, the pill has no background. When selected, it gets a rounded
            // gradient: fixed left-to-right colours for the J variant, otherwise top-left to
            // bottom-right colours looked up by skin-suffixed resource name.
            binding.viewSelectBg.background = StateListDrawableCompat().apply {
                addState(intArrayOf(-android.R.attr.state_selected), null)
                addState(intArrayOf(android.R.attr.state_selected), GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = dpToPxFloat(20f)
                    gradientType = GradientDrawable.LINEAR_GRADIENT
                    if (AppVariant.isOriginJ()) {
                        orientation = GradientDrawable.Orientation.LEFT_RIGHT
                        colors = intArrayOf(
                            Color.parseColor("#FF7E2D"),
                            Color.parseColor("#FF2626")
                        )
                    } else {
                        orientation = GradientDrawable.Orientation.TL_BR
                        colors = intArrayOf(
                            binding.viewSelectBg.context.resId(addSkinColorSuffix("third_game_category_horizon_bg_gradient_start"))
                                ?.let { ContextCompat.getColor(binding.viewSelectBg.context, it) }
                                ?: ContextCompat.getColor(binding.viewSelectBg.context, R.color.category_gradient_start),
                            binding.viewSelectBg.context.resId(addSkinColorSuffix("third_game_category_horizon_bg_gradient_end"))
                                ?.let { ContextCompat.getColor(binding.viewSelectBg.context, it) }
                                ?: ContextCompat.getColor(binding.viewSelectBg.context, R.color.category_gradient_end),
                        )
                    }
                })
            }

            binding.tvName.setPadding(
                dpToPx(8f),
                0,
                dpToPx(8f),
                0
            )

            // The size is given in pixels computed from dp, so the user's font-scale setting does
            // not change it.
            binding.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(12f))

            // Both states require enabled. Selected text is white and unselected text is grey, so
            // the label follows root.isSelected set in bindItem.
            binding.tvName.setTextColor(ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_enabled, android.R.attr.state_selected),
                    intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_selected)
                ),
                intArrayOf(Color.WHITE, Color.parseColor("#505869"))
            ))
            binding.viewMaintainBg.jLayoutWrapSize(dpToPx(24f), dpToPx(24f))
            binding.viewMaintainBg.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.parseColor("#99000000"))
            }
            // Uses the Double overload of dpToPx because the size is a fractional dp literal.
            binding.ivMaintain.jLayoutWrapSize(dpToPx(11.4), dpToPx(11.4))
            binding.ivMaintain.load(
                OnlineResourceManager.onlineRes(
                    module = if (AppVariant.isOriginJ()) "vn_origin_j" else "vn_origin_c",
                    style = AppGlobals.appearanceStyle,
                    path = "menu/lobby/vertical",
                    sysResName = "ic_gamefirm_maintain",
                )
            )
        }

        fun bindItem(position: Int, firmItem: ZenvoDexOutput.GameFirm) {
            binding.apply {
                // The favorite entry takes its label from the string resource without the
                // title-casing toggleFavorite applied to firmName. Other entries show firmName.
                if (firmItem.firmCode == HomeFirstLevelMenuCategory.GameMenu.FAVORITE.name.lowercase()) {
                    tvName.text =
                        this.root.context.getString(R.string.favorite)
                } else {
                    tvName.text = firmItem.firmName
                }
                groupMaintain.isVisible = GameStatusHelper.isFirmSysClosed(firmItem) && firmItem.firmCode != HomeFirstLevelMenuCategory.GameMenu.FAVORITE.name.lowercase()
                root.isSelected = highlightedPosition == position
            }
        }
    }

    /**
     * Header row for the SECOND_MENU type on the vnmu channel. Like FirstItemViewHolder, it
     * selects on click without a maintenance check.
     */
    inner class SecondMenuIconViewHolder(private val binding: SecondMenuIconBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.jLayoutWrapSize(height = dpToPx(24f))
            binding.root.setOnClickListener {
                ClickTracker.onClick(it)
                if (bindingAdapterPosition != RecyclerView.NO_POSITION) selectPosition(bindingAdapterPosition)
            }
        }

        fun bind(position: Int) {
            binding.apply {
                val item = items[position]
                val host = root
                ivIcon.loadSelectable(
                    OnlineResourceManager.onlineRes(
                        path = "menu/lobby/vertical",
                        sysResName = "logo_second_${item.firmCode?.stripSuffix()}_selected",
                    ),
                    OnlineResourceManager.onlineRes(
                        path = "menu/lobby/vertical",
                        sysResName = "logo_second_${item.firmCode?.stripSuffix()}_default",
                    )
                )

                host.isSelected = highlightedPosition == position
            }
        }
    }
}

// Converts dp to whole pixels; positive values below one pixel are rounded up to one.
private fun dpToPx(value: Float): Int {
    val px = ScreenUtils.density() * value
    return (if (px > 0f && px < 1f) 1f else px).roundToInt()
}

/**
 * Double counterpart of the function above. At density 2.0, 11.4 dp gives 22.8, which rounds to 23
 * px.
 */
private fun dpToPx(value: Double): Int {
    val px = ScreenUtils.density() * value
    return (if (px > 0.0 && px < 1.0) 1.0 else px).roundToInt()
}

/**
 * Returns the value without rounding. It is used where a fractional pixel size is accepted, such
 * as corner radii and text size. For example, 12 dp at density 3.0 gives 36.0.
 */
private fun dpToPxFloat(value: Float): Float = value * ScreenUtils.density()
