/*
 * Renders the lobby's category tabs as plain TextViews built and styled in code. The selection is
 * not kept in the adapter; it is read from and written to the shared
 * CasinoLobbyService.currentLobbyCategoryType. A tap on a different tab writes the new type, runs
 * categoryClickAction, then onItemSelected, then rebinds every row so only the new tab carries the
 * selected state. The text colour is a two-state ColorStateList, so the isSelected flag set at
 * bind switches between the theme's normal and selected colours.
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
import app.coroutine.CoroutineLauncher
import app.coroutine.ViewLayoutUtils
import app.util.ClickTracker
import kotlinx.coroutines.Dispatchers
import org.sytavik.wbpalmstar.uex11818.base.data.service.CasinoLobbyService
import res.R
import theme.ThemeColors

/**
 * The lobby's top-level categories (界面大分类) as tabs, each with the number of tables it holds.
 * The service decides which categories are shown (those with tables); the selection lives in
 * CasinoLobbyService.currentLobbyCategoryType.
 */
class CasinoLobbyCategoryAdapter(
    private val categoryClickAction: () -> Unit = {}
) : RecyclerView.Adapter<CasinoLobbyCategoryAdapter.CategoryViewHolder>() {

    init {
        // The ids come from getItemId below, which uses the category's enum ordinal, so a category
        // keeps its id across setItems calls.
        setHasStableIds(true)
    }

    /** Declaration order is the order the service offers the categories in. */
    enum class LobbyCategoryType(val stringResId: Int) {
        GOOD_ROAD(R.string.lobby_category_good_road),
        GAME(R.string.lobby_category_game),
        SOLAIRE(R.string.lobby_category_solaire),
        SEXY_BACCARAT(R.string.lobby_category_sexy_baccarat),
        HIGH_ODDS(R.string.lobby_category_high_odds),
        COLOR_DISC(R.string.lobby_category_color_disc)
    }

    private val items = mutableListOf<Pair<LobbyCategoryType, Int>>()

    /** Runs after a tab other than the selected one is tapped and made the selection. */
    var onItemSelected: () -> Unit = {}

    /** The categories to show, each with its table count. */
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(data: List<Pair<LobbyCategoryType, Int>>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    // For example, a HIGH_ODDS row gets id 4. A position outside the list falls back to the base
    // implementation's id.
    override fun getItemId(position: Int): Long =
        items.getOrNull(position)?.first?.ordinal?.toLong() ?: super.getItemId(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder =
        CategoryViewHolder(CategoryTextView(parent.context), parent)

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        // A position outside the list leaves the holder as it was.
        val (type, count) = items.getOrNull(position) ?: return
        // The theme colours are read again on every bind, so a rebound tab picks up the current
        // colours.
        holder.applyTextColor()
        holder.textView.isSelected = type == CasinoLobbyService.currentLobbyCategoryType
        // The label is the category's localized name with its table count, put together by the
        // lobby_category_count format.
        holder.textView.text = holder.textView.context.getString(
            R.string.lobby_category_count,
            holder.textView.context.getString(type.stringResId),
            count
        )
    }

    inner class CategoryViewHolder(val textView: TextView, viewGroup: ViewGroup) :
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
            // The size is 14 scaled by the screen density and set in pixels.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * DensityUtils.density())

            textView.setOnClickListener {
                // bindingAdapterPosition is NO_POSITION (-1) while the holder is unbound;
                // getOrNull then gives null and the tap is dropped.
                val type = items.getOrNull(bindingAdapterPosition)?.first ?: return@setOnClickListener
                // Tapping the selected tab changes nothing.
                if (type == CasinoLobbyService.currentLobbyCategoryType) return@setOnClickListener
                // The tap is tracked only when it actually changes the category.
                ClickTracker.track(it)
                // Set before the callbacks, so they read the new category.
                CasinoLobbyService.currentLobbyCategoryType = type
                categoryClickAction()
                onItemSelected()
                // All rows are rebound because both the old tab and the new tab change their
                // selected state.
                this@CasinoLobbyCategoryAdapter.notifyDataSetChanged()
            }

            // Applies the colours again from a main-thread coroutine launched through the parent
            // view, in addition to the call made at each bind.
            CoroutineLauncher.launchOn(viewGroup, Dispatchers.Main) {
                applyTextColor()
            }
        }

        fun applyTextColor() {
            textView.setTextColor(
                ColorStateList(
                    arrayOf(
                        intArrayOf(-android.R.attr.state_selected),
                        intArrayOf(android.R.attr.state_selected)
                    ),
                    intArrayOf(ThemeColors.normalTextColor(), ThemeColors.selectedTextColor())
                )
            )
        }
    }
}
