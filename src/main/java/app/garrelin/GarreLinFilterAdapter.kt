/*
 * Displays a list of GarreLinFilterType entries as rounded text chips, with one selected entry
 * tracked by index. setItems replaces the list. onBindViewHolder sets each chip's text from the
 * item's string resource and marks the chip selected when its position equals selectedIndex. A
 * click on a different chip moves that index, reports the item through onFilterSelected and
 * rebinds every row. Each holder styles its view once, when it is created, with state-based text
 * colors and backgrounds that depend on AppGlobals.appVariant.
 */
package app.garrelin

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.density
import app.chat.textWeight
import app.core.AppGlobals
import app.coroutine.appCoroutineContext
import app.coroutine.getColorByName
import app.coroutine.launch
import app.coroutine.setLayoutSize
import app.util.clickTrack
import kotlinx.coroutines.Dispatchers
import n.d_2
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.GarreLinFilterType
import kotlin.math.roundToInt

class GarreLinFilterAdapter : RecyclerView.Adapter<GarreLinFilterAdapter.FilterViewHolder>() {

    private val items = mutableListOf<GarreLinFilterType>()
    /**
     * Starts at 0, so the first item shows as selected. setItems keeps the index, and
     * getSelectedType returns null when the index is past the end of the new list.
     */
    private var selectedIndex = 0
    var onFilterSelected: (GarreLinFilterType) -> Unit = {}

    fun setItems(newItems: List<GarreLinFilterType>) {
        items.clear()
        items += newItems
        notifyDataSetChanged()
    }

    fun getSelectedType(): GarreLinFilterType? = items.getOrNull(selectedIndex)

    fun clearSelection() {
        // Returns to the first item rather than to no selection, and does not call
        // onFilterSelected.
        selectedIndex = 0
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        return FilterViewHolder(SelectableTextView(parent.context), parent)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val item = items[position]
        holder.textView.setText(item.stringResId)
        // The selected flag changes the font weight in SelectableTextView and picks the matching
        // text color and background from the state lists set up in the holder.
        holder.textView.isSelected = selectedIndex == position
    }

    override fun getItemCount(): Int = items.size

    inner class FilterViewHolder(
        val textView: TextView,
        private val parent: ViewGroup
    ) : RecyclerView.ViewHolder(textView) {
        init {
            // -2 and -1 equal the ViewGroup.LayoutParams values WRAP_CONTENT and MATCH_PARENT.
            textView.setLayoutSize(-2, -1)
            textView.textWeight(400)
            textView.gravity = android.view.Gravity.CENTER
            // sizes between 0 and 1 px are rounded up to 1 px
            val paddingPx = density * 12
            // For example, a density of 1.5 gives 18 px of padding on each side.
            val hPadding = (if (paddingPx > 0f && paddingPx < 1f) 1f else paddingPx).roundToInt()
            textView.setPadding(hPadding, 0, hPadding, 0)

            textView.setOnClickListener {
                it.clickTrack()
                // Re-tapping the chip that is already selected, or tapping a row that is no longer
                // bound, changes nothing.
                if (selectedIndex == bindingAdapterPosition || bindingAdapterPosition == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }
                selectedIndex = bindingAdapterPosition
                val selected = items.getOrNull(bindingAdapterPosition) ?: return@setOnClickListener
                onFilterSelected(selected)
                // A full rebind is needed because the previously selected row must also be redrawn
                // as unselected.
                notifyDataSetChanged()
            }

            // Colors and backgrounds are assigned inside the block passed to parent.launch on
            // Dispatchers.Main, not directly in init.
            parent.launch(Dispatchers.Main + appCoroutineContext()) {
                // A color name that does not resolve becomes 0 in the list below.
                val unselectedTextColor = if (AppGlobals.appVariant == "ph") {
                    textView.context.getColorByName(addAppearanceSuffix("ph_primary_text"))
                } else {
                    Color.parseColor("#5F616D")
                }
                // Each state set lines up with the color at the same index, so selected text is
                // white and unselected text uses the color chosen above.
                textView.setTextColor(
                    ColorStateList(
                        arrayOf(
                            intArrayOf(android.R.attr.state_selected),
                            intArrayOf(-android.R.attr.state_selected)
                        ),
                        intArrayOf(
                            Color.WHITE,
                            unselectedTextColor ?: 0,
                        )
                    )
                )

                // This radius is shared by both backgrounds. For example, a density of 2 gives 36
                // px.
                val cornerRadius = density * 18
                val background = d_2()
                background.i(
                    intArrayOf(android.R.attr.state_selected),
                    GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        setCornerRadius(cornerRadius)
                        // The selected fill uses a themed color name, which is built differently
                        // for the "ph" variant.
                        val colorName = if (AppGlobals.appVariant == "ph") {
                            addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_3"))
                        } else {
                            "skinAccent" + SystemSettingsManager.getSkinStyle()
                        }
                        setColor(textView.context.getColorByName(colorName) ?: 0)
                    }
                )
                background.i(
                    intArrayOf(-android.R.attr.state_selected),
                    GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        setCornerRadius(cornerRadius)
                        setColor(Color.WHITE)
                        val strokePx = density * 1
                        // For example, a density of 0.75 gives 0.75, which is raised to a 1 px
                        // stroke.
                        val strokeWidth = (if (strokePx > 0f && strokePx < 1f) 1f else strokePx).roundToInt()
                        setStroke(strokeWidth, Color.parseColor("#E5EAEC"))
                    }
                )
                textView.background = background
            }
        }
    }
}
