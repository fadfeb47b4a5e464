/*
 * Shows a fixed strip of good-road filter tiles, one for each GoodRoadType entry, where adapter
 * position, enum ordinal, view type and stable id are the same number. Position 0 (ALL) is built
 * as a text-only TextHolder and every other position as an IconHolder with an icon and a label. On
 * each bind, the adapter reads which tiles are selected from the shared
 * CasinoLobbyService.currentGoodRoadTypes collection and sets the view's selected state, which the
 * state-list backgrounds and text colors follow. Click handlers edit that collection, call
 * resetCallback, then notify the changed positions so they rebind, keeping ALL and the specific
 * types mutually exclusive.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.casino_lobby

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.AppGlobals
import app.binding.EmptyStateBinding
import app.binding.IconItemBinding
import n.StateListBuilder
import app.coroutine.asMain
import app.coroutine.load
import app.coroutine.setMargins
import app.coroutine.setSize
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffixWithNoFilter
import org.sytavik.wbpalmstar.uex11818.base.data.service.CasinoLobbyService
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import app.constants.StringRes
import theme.ThemeColors
import app.util.ClickTracker
import app.chat.DensityUtils

class GoodRoadCategoryAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Runs after every selection change and before the affected tiles are rebound. It defaults to
     * doing nothing, so the owner must assign it to react to filter changes.
     */
    var resetCallback: () -> Unit = {}

    init {
        // Stable ids are the enum ordinals (see getItemId). They never change because the list is
        // the fixed enum.
        setHasStableIds(true)
    }

    /**
     * Declaration order sets the tile order. ALL must stay first, because both click handlers
     * refresh position 0 as the ALL tile and each tile's type is found by indexing into entries.
     */
    enum class GoodRoadType(val stringResId: Int) {
        ALL(StringRes.good_road_all),
        LONG_BANKER(StringRes.good_road_long_banker),
        LONG_PLAYER(StringRes.good_road_long_player),
        DOUBLE_PATTED(StringRes.good_road_double_patted),
        PING_PONG(StringRes.good_road_ping_pong),
        DOUBLE_1B2P(StringRes.good_road_double_1b2p),
        DOUBLE_1P2B(StringRes.good_road_double_1p2b),
        B_ACROSS_P(StringRes.good_road_b_across_p),
        P_ACROSS_B(StringRes.good_road_p_across_b),
        SEPARATED_B(StringRes.good_road_separated_b),
        SEPARATED_P(StringRes.good_road_separated_p)
    }

    override fun getItemCount(): Int {
        // Always 11, the number of enum entries.
        return GoodRoadType.entries.size
    }

    override fun getItemId(position: Int): Long = GoodRoadType.entries[position].ordinal.toLong()

    /**
     * Every position gets its own view type, so a holder is only reused for the same position.
     * onCreateViewHolder turns the view type back into the enum entry.
     */
    override fun getItemViewType(position: Int): Int = position

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // For example, viewType 0 gives ALL and a TextHolder, and viewType 3 gives DOUBLE_PATTED
        // and an IconHolder. An out-of-range value gives null and also falls to the IconHolder
        // branch.
        val type = GoodRoadType.entries.getOrNull(viewType)
        return if (type == GoodRoadType.ALL) {
            val inflater = LayoutInflater.from(parent.context)
            val binding = EmptyStateBinding.inflate(inflater, parent, false)
            return TextHolder(binding, parent)
        } else {
            val inflater = LayoutInflater.from(parent.context)
            val binding = IconItemBinding.inflate(inflater, parent, false)
            return IconHolder(binding, parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = GoodRoadType.entries.getOrNull(position) ?: return
        // Selection comes only from the shared collection, not from holder state, so the look
        // changes only when a rebind runs after the collection changes.
        val on = CasinoLobbyService.currentGoodRoadTypes.contains(type)
        // Setting selected on the root also passes the state down to its children, so the label's
        // color list and the font-weight check below follow it.
        holder.itemView.isSelected = on
        if (holder is IconHolder) {
            // Rebuilt on every bind, so the ThemeColors values are read again each time.
            holder.applySelectorStyle()
            with(holder.binding) {
                // The icon name comes from the lowercased enum name; for example, LONG_BANKER
                // gives ic_good_road_type_long_banker.
                var resName = "ic_good_road_type_${type.name.lowercase()}"
                // Only for region "ph" does the name get extra suffixes through the manager
                // helpers: one for DAY, and an added skin-color suffix for NIGHT. Other regions
                // use the plain name.
                if (AppGlobals.region == "ph") {
                    resName = when (AppGlobals.appearanceStyle) {
                        AppearanceStyle.DAY -> resName.addAppearanceSuffix()
                        AppearanceStyle.NIGHT -> resName.addAppearanceSuffix().addSkinColorSuffixWithNoFilter()
                    }
                }
                ivCategory.load(OnlineResourceManager.staticCasinoLobby(resName))

                tvName.setText(type.stringResId)
            }
        } else if (holder is TextHolder) {
            holder.applySelectorStyle()
            holder.binding.messageText.run {
                setText(type.stringResId)
                // A selected ALL label is drawn at weight 500 and an unselected one at 400,
                // matching the 400 set when the holder is created.
                DensityUtils.setFontWeight(this, if (isSelected) 500 else 400)
            }
        }
    }

    inner class TextHolder(
        val binding: EmptyStateBinding,
        private val viewGroup: ViewGroup
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            // dp to px; positive sizes below one pixel are rounded up to one pixel
            binding.root.run {
                // The root is 34 by 32 dp; at density 2.75 the width is 93.5 px, which rounds to
                // 94.
                setSize(
                    (34 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                    (32 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
                )
                setOnClickListener {
                    onCategoryClick(this@GoodRoadCategoryAdapter, it)
                }
            }

            binding.messageText.run {
                setSize(
                    (32 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                    (20 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
                )
                setMargins(
                    start = (11 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                    end = (11 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
                )
                DensityUtils.setFontWeight(this, 400)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * DensityUtils.getDensity())
                // Auto-size shrinks the text uniformly in 1 px steps, from a maximum of 10 dp in
                // pixels down to 1 px, to fit the 32 by 20 dp label.
                setAutoSizeTextTypeUniformWithConfiguration(
                    1,
                    (10 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                    1,
                    TypedValue.COMPLEX_UNIT_PX
                )
            }
            viewGroup.asMain(Dispatchers.Main) {
                applySelectorStyle()
            }
        }

        /**
         * Tapping ALL resets the filter so that ALL is the only selection.
         */
        private fun onCategoryClick(adapter: GoodRoadCategoryAdapter, view: View) {
            ClickTracker.track(view)
            // Positions of the previously selected types are taken before clearing, so those tiles
            // can be rebound as unselected. For example, [LONG_BANKER, PING_PONG] gives [1, 4].
            val oldIndexes = CasinoLobbyService.currentGoodRoadTypes.map {
                GoodRoadType.entries.indexOf(it)
            }
            CasinoLobbyService.currentGoodRoadTypes.run {
                clear()
                add(GoodRoadType.ALL)
            }
            // The callback already sees the updated collection.
            adapter.resetCallback()
            oldIndexes.forEach {
                adapter.notifyItemChanged(it)
            }
            // Position 0 is refreshed separately because ALL may not have been in the old
            // selection. If it was, it is notified twice.
            adapter.notifyItemChanged(0)
        }

        /**
         * Builds two background states. Unselected is a filled rectangle with 6 dp corners;
         * selected adds a stroke and a different fill.
         */
        fun applySelectorStyle() {
            val binding = binding
            binding.root.run {
                background = StateListBuilder().apply {
                    addState(intArrayOf(-android.R.attr.state_selected), GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = 6 * DensityUtils.getDensity()
                        setColor(ThemeColors.unselectedBackgroundColor())
                    })
                    addState(intArrayOf(android.R.attr.state_selected), GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = 6 * DensityUtils.getDensity()
                        // The stroke is 0.6 dp. At density 1.0 that is 0.6 px, raised to 1; at 3.0
                        // it is 1.8, rounded to 2.
                        setStroke(
                            (DensityUtils.getDensity() * 0.6).let { if (it > 0.0 && it < 1.0) 1.0 else it }.roundToInt(),
                            ThemeColors.selectedStrokeColor()
                        )
                        setColor(ThemeColors.selectedBackgroundColor())
                    })
                }
            }

            binding.messageText.run {
                // The state arrays and colors pair up by index: unselected text color first,
                // selected second.
                setTextColor(
                    ColorStateList(
                        arrayOf(
                            intArrayOf(-android.R.attr.state_selected),
                            intArrayOf(android.R.attr.state_selected)
                        ),
                        intArrayOf(ThemeColors.unselectedTextColor(), ThemeColors.selectedTextColor())
                    )
                )
            }
        }
    }

    inner class IconHolder(
        val binding: IconItemBinding,
        private val viewGroup: ViewGroup
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            // dp to px; positive sizes below one pixel are rounded up to one pixel
            binding.root.run {
                // The icon tile is 100 by 32 dp, wider than the ALL tile so it can hold both icon
                // and label.
                setSize(
                    (100 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                    (32 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
                )
                setOnClickListener {
                    onIconClick(this@IconHolder, this@GoodRoadCategoryAdapter, it)
                }
            }
            binding.ivCategory.run {
                setMargins(
                    start = (4 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
                )
            }
            binding.tvName.run {
                DensityUtils.setFontWeight(this, 500)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 10 * DensityUtils.getDensity())
                // The label starts at 10 dp and auto-sizes down to 1 px in 1 px steps, with 10 dp
                // also as the upper bound.
                setAutoSizeTextTypeUniformWithConfiguration(
                    1,
                    (10 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                    1,
                    TypedValue.COMPLEX_UNIT_PX
                )
            }

            viewGroup.asMain(Dispatchers.Main) {
                applySelectorStyle()
            }
        }

        /**
         * Toggles one specific type while keeping ALL exclusive of the others.
         */
        private fun onIconClick(holder: IconHolder, adapter: GoodRoadCategoryAdapter, view: View) {
            ClickTracker.track(view)
            // While the holder is not bound, bindingAdapterPosition is RecyclerView.NO_POSITION
            // (-1), so getOrNull gives null and the tap is ignored.
            val type = GoodRoadType.entries.getOrNull(holder.bindingAdapterPosition) ?: return
            // ALL is removed first, so any specific choice replaces it.
            CasinoLobbyService.currentGoodRoadTypes.remove(GoodRoadType.ALL)
            // For example, from [ALL], tapping LONG_BANKER at position 1 gives [LONG_BANKER].
            // Tapping it again empties the collection, which the check below turns back into
            // [ALL].
            if (CasinoLobbyService.currentGoodRoadTypes.contains(type)) {
                CasinoLobbyService.currentGoodRoadTypes.remove(type)
            } else {
                CasinoLobbyService.currentGoodRoadTypes.add(type)
            }
            // Keeps the rule that the collection is never left empty after a tap.
            if (CasinoLobbyService.currentGoodRoadTypes.isEmpty()) {
                CasinoLobbyService.currentGoodRoadTypes.add(GoodRoadType.ALL)
            }
            adapter.resetCallback()
            // Only the ALL tile and the tapped tile can change here, so no other position is
            // refreshed.
            adapter.notifyItemChanged(0)
            adapter.notifyItemChanged(holder.bindingAdapterPosition)
        }

        /**
         * Same two background states and text-color pairing as in TextHolder, applied to the icon
         * tile's root and its name label.
         */
        fun applySelectorStyle() {
            val binding = binding
            binding.root.run {
                background = StateListBuilder().apply {
                    addState(intArrayOf(-android.R.attr.state_selected), GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = 6 * DensityUtils.getDensity()
                        setColor(ThemeColors.unselectedBackgroundColor())
                    })
                    addState(intArrayOf(android.R.attr.state_selected), GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = 6 * DensityUtils.getDensity()
                        setStroke(
                            (DensityUtils.getDensity() * 0.6).let { if (it > 0.0 && it < 1.0) 1.0 else it }.roundToInt(),
                            ThemeColors.selectedStrokeColor()
                        )
                        setColor(ThemeColors.selectedBackgroundColor())
                    })
                }
            }

            binding.tvName.run {
                setTextColor(
                    ColorStateList(
                        arrayOf(
                            intArrayOf(-android.R.attr.state_selected),
                            intArrayOf(android.R.attr.state_selected)
                        ),
                        intArrayOf(ThemeColors.unselectedTextColor(), ThemeColors.selectedTextColor())
                    )
                )
            }
        }
    }
}
