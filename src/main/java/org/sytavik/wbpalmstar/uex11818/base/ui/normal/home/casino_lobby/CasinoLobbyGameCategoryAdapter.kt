/*
 * Shows the casino lobby's game categories as a row of text tabs and keeps the highlighted tab in
 * step with the shared CasinoLobbyService.currentLiveGameType. setItems replaces the whole list
 * and redraws every tab. Each bind reads the shared type to set the tab's selected state, and that
 * state drives the tab's text color and font weight. Clicking a different tab writes the new type
 * to the service, calls onItemSelected, then redraws all tabs so the old and new highlights swap.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.casino_lobby

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.DensityUtils
import app.util.ClickTracker
import kotlinx.coroutines.Dispatchers
import org.sytavik.wbpalmstar.uex11818.base.data.service.CasinoLobbyService
import app.constants.StringRes
import theme.ThemeColors
import app.coroutine.CoroutineLauncher
import app.coroutine.ViewLayoutUtils

class CasinoLobbyGameCategoryAdapter: RecyclerView.Adapter<CasinoLobbyGameCategoryAdapter.CategoryViewHolder>() {

    init {
        this.setHasStableIds(true)
    }

    /** 顺序（ordinal）用于 [getItemId]。 */
    enum class CasinoGameType(val stringResId: Int) {
        /**
         * Entry order sets each item id, so reordering changes the ids. The label bound at each
         * position comes from the list given to setItems.
         */
        ALL(StringRes.casinoAll),
        BACCARAT(StringRes.casinoBaccarat),
        HIGH_ODDS(StringRes.casinoHighOdds),
        COLOR_DISC(StringRes.casinoColorDisc),
        DICE(StringRes.casinoDice),
        DRAGON_TIGER(StringRes.casinoDragonTiger),
        ROULETTE(StringRes.casinoRoulette)
    }

    /**
     * Holds the displayed categories in order; setItems replaces it wholesale.
     */
    private val items = mutableListOf<CasinoGameType>()

    /**
     * Runs after the shared type has been updated by a click; it does nothing until a caller
     * assigns it.
     */
    var onItemSelected: (() -> Unit) = { noOp() }

    private fun noOp() {}

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: List<CasinoGameType>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * With stable ids on, the id is the enum ordinal, so for items [ALL, DICE] the ids are 0 and
     * 4; each type should appear at most once for ids to stay distinct.
     */
    override fun getItemId(position: Int): Long {
        return items.getOrNull(position)?.ordinal?.toLong()
            ?: super.getItemId(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val textView = CategoryTextView(parent.context)
        return CategoryViewHolder(textView, parent)
    }

    override fun onBindViewHolder(
        holder: CategoryViewHolder,
        position: Int
    ) {
        val item = items.getOrNull(position) ?: return
        // Reapplying colors on every bind picks up the current theme colors whenever a tab is
        // rebound.
        holder.applyTextColor()
        // Selection is not stored in the adapter, so a change to the shared type shows only after
        // a rebind.
        holder.textView.isSelected = item == CasinoLobbyService.currentLiveGameType
        DensityUtils.setFontWeight(
            holder.textView,
            if (holder.textView.isSelected) {
                500
            } else {
                400
            }
        )
        holder.textView.setText(item.stringResId)

    }

    inner class CategoryViewHolder(val textView: TextView, val viewGroup: ViewGroup) :
        RecyclerView.ViewHolder(textView) {

        init {
            ViewLayoutUtils.setLayoutSize(
                textView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            DensityUtils.setFontWeight(textView, 400)
            textView.includeFontPadding = false
            textView.gravity = Gravity.CENTER
            // The size is given in pixels scaled by density, e.g. a density of 3 gives 36px.
            textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                12 * DensityUtils.density()
            )

            textView.setOnClickListener {
                // The position is NO_POSITION (-1) while the holder is not bound, so getOrNull
                // yields null and the click is ignored.
                val pos = this@CategoryViewHolder.bindingAdapterPosition
                val item = items.getOrNull(pos) ?: return@setOnClickListener
                // Clicking the tab that is already selected does nothing: no tracking, no callback
                // and no redraw.
                if (item == CasinoLobbyService.currentLiveGameType) return@setOnClickListener
                ClickTracker.track(it)
                // The type is written before the callback so the listener sees the new selection.
                CasinoLobbyService.currentLiveGameType = item
                onItemSelected()
                // A full redraw is used because both the previously selected tab and the clicked
                // tab change state.
                this@CasinoLobbyGameCategoryAdapter.notifyDataSetChanged()
            }

            // 在主线程上应用文字颜色
            CoroutineLauncher.launchOn(viewGroup, Dispatchers.Main) {
                applyTextColor()
            }
        }
        /**
         * The color list matches unselected tabs to the normal color and selected tabs to the
         * selected color, so the view switches color by itself when isSelected changes.
         */
        fun applyTextColor() {
            textView.setTextColor(
                ColorStateList(
                    arrayOf(
                        intArrayOf(-android.R.attr.state_selected),
                        intArrayOf(android.R.attr.state_selected)
                    ),
                    intArrayOf(
                        ThemeColors.normalTextColor(),
                        ThemeColors.selectedTextColor()
                    )
                )
            )
        }
    }

}
