/*
 * Shows task-category labels as rounded pill chips in a RecyclerView and keeps track of which are
 * selected. setItems fills the adapter's list and redraws it. Each holder sets padding, text size
 * and a selected/unselected text colour list once, in init. bind then sets the text, background
 * and click listener for each label. A click goes to onItemClick, which changes isSelected on the
 * shared TaskLabel objects, keeps the "ALL" label consistent with the others, calls onSelect and
 * redraws every row. Colours depend on whether the country theme is "ph".
 */
package app.mission.tasklist

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemTaskLabelBinding
import app.chat.DensityUtils
import app.constants.StringRes
import app.core.AppGlobals
import app.coroutine.ResourceUtils
import app.coroutine.ViewLayoutUtils
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.TaskLabel
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory

// dp to px, rounded; a positive result below one pixel becomes one pixel
private val Int.dp: Int
    get() {
        // For example, a density of 0.4 times 1 dp gives 0.4 px, which is lifted to 1 px instead
        // of rounding down to 0.
        val px = DensityUtils.getDensity() * this
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

// dp to px, rounded; a positive result below one pixel becomes one pixel
private val Double.dp: Int
    get() {
        // This is used for the 0.8 dp stroke: at density 1, 0.8 px is lifted to 1 px; at density
        // 3, 2.4 px rounds to 2 px.
        val px = DensityUtils.getDensity() * this
        return (if (px > 0.0 && px < 1.0) 1.0 else px).roundToInt()
    }

// dp to px without rounding
private val Int.dpF: Float
    get() = DensityUtils.getDensity() * this

class TaskLabelAdapter(
    private val onSelect: () -> Unit
) : RecyclerView.Adapter<TaskLabelAdapter.TaskLabelViewHolder>() {

    /**
     * Holds the same TaskLabel instances the caller passed in, so the isSelected flags set by
     * clicks are also visible through the caller's objects.
     */
    private val items = arrayListOf<TaskLabel>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TaskLabelViewHolder {
        return TaskLabelViewHolder(
            ItemTaskLabelBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int = items.size

    /**
     * Copies the references into the adapter's own list, so later changes to the passed list's
     * structure do not reach the adapter.
     */
    fun setItems(data: ArrayList<TaskLabel>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(
        holder: TaskLabelViewHolder,
        position: Int
    ) {
        val label = items[position]
        holder.bind(label)
    }

    inner class TaskLabelViewHolder(
        private val binding: ItemTaskLabelBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Runs once per holder, so only the background and listener are redone on each bind.
         * Padding, text size and text colours do not depend on the item.
         */
        init {
            ViewLayoutUtils.setViewPadding(
                binding.tvLabel,
                12.dp,
                8.dp,
                12.dp,
                8.dp
            )
            binding.tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpF)
            // Text colour follows the selected state, which bind sets on root and which reaches
            // tvLabel as a child. A colour name that does not resolve falls back to 0.
            val colorStateList = ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_selected),
                    intArrayOf(-android.R.attr.state_selected)
                ),
                if (AppGlobals.getCountryTheme() == "ph")
                    intArrayOf(
                        ResourceUtils.getColorByName(
                            binding.tvLabel.context,
                            addSkinColorSuffix(addAppearanceSuffix("ph_main_tab_text_selected"))
                        ) ?: 0,
                        ResourceUtils.getColorByName(
                            binding.tvLabel.context,
                            addAppearanceSuffix("ph_secondary_text")
                        ) ?: 0
                    )
                else
                    intArrayOf(
                        ResourceUtils.getColorByName(
                            binding.tvLabel.context,
                            addSkinColorSuffix("mission_center_category_text_color_selected")
                        ) ?: 0,
                        Color.parseColor("#B2000000")
                    )
            )
            binding.tvLabel.setTextColor(colorStateList)
        }

        private fun onItemClick(
            model: TaskLabel,
            adapter: TaskLabelAdapter,
            view: View
        ) {
            // A label other than "ALL" toggles its own flag first; the rest of this branch then
            // fixes "ALL".
            if (model.questLabel != "ALL") {
                model.isSelected = !model.isSelected
                // If any label is still selected after the toggle, "ALL" is cleared. For example,
                // with "ALL" selected, tapping SP selects SP and deselects "ALL".
                if (adapter.items.isNotEmpty() && adapter.items.any { it.isSelected }) {
                    adapter.items.find { it.questLabel == "ALL" }?.isSelected = false
                    adapter.onSelect()
                    adapter.notifyDataSetChanged()
                    return
                }

                // Reached only when the tap deselected the last selected label, so "ALL" is
                // re-selected rather than leaving nothing selected.
                adapter.items.find { it.questLabel == "ALL" }?.isSelected = true
            } else {
                //全部
                adapter.items.forEach {
                    // Tapping "ALL" selects only "ALL" and clears every other label, even if "ALL"
                    // was already selected.
                    it.isSelected = it.questLabel == "ALL"
                }
            }
            // Several rows may have changed, so the whole list is redrawn rather than a single
            // item.
            adapter.onSelect()
            adapter.notifyDataSetChanged()
        }

        /**
         * Turns a questLabel key into a string resource. Unknown keys, including the empty string
         * used for a null label, get the "ALL" text.
         */
        fun getTextResId(key: String): Int {
            return when (key) {
                "ALL" -> StringRes.ALL
                HomeFirstLevelMenuCategory.GameMenu.SP.name -> StringRes.SP
                HomeFirstLevelMenuCategory.GameMenu.DZ.name -> StringRes.DZ
                HomeFirstLevelMenuCategory.GameMenu.LIVE.name -> StringRes.LIVE
                HomeFirstLevelMenuCategory.GameMenu.MINI.name -> StringRes.MINI
                HomeFirstLevelMenuCategory.Other.OTHER.name -> StringRes.OTHER
                HomeFirstLevelMenuCategory.GameMenu.QP.name -> StringRes.QP
                HomeFirstLevelMenuCategory.Other.RECHARGE.name -> StringRes.RECHARGE
                HomeFirstLevelMenuCategory.GameMenu.CP.name -> StringRes.CP
                HomeFirstLevelMenuCategory.GameMenu.BY.name -> StringRes.BY
                HomeFirstLevelMenuCategory.GameMenu.DJ.name -> StringRes.DJ
                "ES" -> StringRes.ES
                else -> StringRes.ALL
            }
        }

        fun bind(model: TaskLabel) = with(binding) {
            // A null questLabel is passed as "", which shows the "ALL" text.
            tvLabel.text = root.context.getString(getTextResId(model.questLabel ?: ""))
            val isPh = AppGlobals.getCountryTheme() == "ph"
            if (model.isSelected) {
                // Selected chip: 20 dp rounded rectangle with a tinted fill and a 0.8 dp outline
                // in the selected text colour.
                root.background = GradientDrawable().apply {
                    setShape(GradientDrawable.RECTANGLE)
                    setCornerRadius(20.dpF)
                    setColor(
                        if (isPh)
                            ResourceUtils.getColorByName(
                                root.context,
                                addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_3_opacity_12"))
                            ) ?: 0
                        else
                            ResourceUtils.getColorByName(
                                root.context,
                                addSkinColorSuffix("mission_center_category_text_color_selected_opacity_12")
                            ) ?: 0
                    )
                    setStroke(
                        0.8.dp,
                        if (isPh)
                            ResourceUtils.getColorByName(
                                root.context,
                                addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_3"))
                            ) ?: 0
                        else
                            ResourceUtils.getColorByName(
                                root.context,
                                addSkinColorSuffix("mission_center_category_text_color_selected")
                            ) ?: 0
                    )
                }
            } else {
                // Unselected chip: same shape with no outline. The fill depends on the ph theme
                // and, within it, on night or day appearance.
                root.background = GradientDrawable().apply {
                    setShape(GradientDrawable.RECTANGLE)
                    setCornerRadius(20.dpF)
                    setColor(
                        if (isPh) {
                            if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT)
                                ResourceUtils.getColorByName(
                                    root.context,
                                    addSkinColorSuffix(addAppearanceSuffix("ph_blue_card_bg"))
                                ) ?: 0
                            else
                                ResourceUtils.getColorByName(root.context, "ph_blue_card_second_bg_day") ?: 0
                        } else {
                            Color.parseColor("#FAFAFA")
                        }
                    )
                }
            }
            // Sets the state that the colour list from init reads, so text colour and background
            // stay in step.
            root.isSelected = model.isSelected
            // The listener is replaced on every bind so that it always acts on the model currently
            // bound to this holder.
            root.setOnClickListener {
                onItemClick(model, this@TaskLabelAdapter, it)
            }
        }
    }
}
