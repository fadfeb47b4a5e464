/*
 * Shows the entries of a String-to-Number map as a row of selectable tabs and tracks one selection
 * by its index. updateItems replaces the list, reports the key now at the selected index through
 * onSelect, then redraws every row. A click moves selectedPosition, fires onSelect and redraws
 * every row. Each holder builds its label color list and indicator background once, keyed on
 * state_selected, so binding only has to toggle isSelected.
 */
package push

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.OptionItemBinding
import app.chat.dp
import app.chat.setFontWeight
import app.core.AppGlobals
import app.coroutine.appCoroutineContext
import app.coroutine.getColorResource
import app.coroutine.launch
import app.coroutine.setViewSize
import app.util.ClickTracker
import kotlinx.coroutines.Dispatchers
import n.d_2
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix

class OptionAdapter : RecyclerView.Adapter<OptionAdapter.OptionViewHolder>() {
    /**
     * Entries keep the map's iteration order, so adapter positions follow that order.
     */
    private val entries = mutableListOf<Map.Entry<String, Number>>()
    /**
     * This is an index, not a key, and updateItems keeps it, so after a new map it points at
     * whatever entry now sits there, or at none if the list got shorter.
     */
    private var selectedPosition = 0
    var onSelect: (String?) -> Unit = {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        return OptionViewHolder(OptionItemBinding.inflate(LayoutInflater.from(parent.context), null, false), parent)
    }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        // Out-of-range positions bind nothing rather than throwing.
        val item = entries.getOrNull(position) ?: return
        holder.binding.apply {
            val checked = selectedPosition == position
            label.isSelected = checked
            // Only the integer part is checked: ("News", 5) shows "News(5)", while ("News", 0.5)
            // becomes 0 after toInt and shows just "News".
            label.text = if (item.value.toInt() == 0) item.key else "${item.key}(${item.value})"
            // Reads isSelected, which was set on the line above, so the selected tab gets weight
            // 510 and the others get 400.
            label.setFontWeight(if (label.isSelected) 510 else 400)
            indicator.isSelected = checked
        }
    }

    override fun getItemCount(): Int {
        return entries.size
    }

    fun updateItems(items: Map<String, Number>) {
        entries.clear()
        entries.addAll(items.entries.toList())
        // Runs before the redraw and also runs on an empty map, in which case the key is null.
        onSelect.invoke(entries.getOrNull(selectedPosition)?.key)
        // The whole list is refreshed because counts and the selected row may both change.
        notifyDataSetChanged()
    }

    inner class OptionViewHolder(val binding: OptionItemBinding, private val parent: ViewGroup) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.apply {
                // Each item takes a third of the parent's width
                if (this@OptionViewHolder.parent.width > 0) {
                    // Uses the width at once when the parent has already been measured.
                    setViewSize(this@OptionViewHolder.parent.width / 3, ViewGroup.LayoutParams.MATCH_PARENT)
                } else {
                    // If the width is still 0, sizing waits for a later message on the parent's
                    // queue, so layout has a chance to give it a width.
                    this@OptionViewHolder.parent.post {
                        setViewSize(this@OptionViewHolder.parent.width / 3, ViewGroup.LayoutParams.MATCH_PARENT)
                    }
                }
                setOnClickListener {
                    onItemClick(it)
                }
            }
            binding.label.apply {
                setFontWeight(400)
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    14.dp<Float>()
                )
            }
            // Sets the indicator to a fixed 48dp by 2dp bar.
            binding.indicator.setViewSize(48.dp<Int>(), 2.dp<Int>())
            // Theme-dependent colors are applied once the view's coroutine runs
            parent.launch(Dispatchers.Main + appCoroutineContext()) {
                binding.label.setTextColor(
                    ColorStateList(
                        arrayOf(
                            intArrayOf(
                                -android.R.attr.state_selected
                            ), intArrayOf(
                                android.R.attr.state_selected
                            )
                        ),
                        if (AppGlobals.countryTheme == "ph") intArrayOf(
                            binding.label.context.getColorResource(
                                "ph_secondary_text".addAppearanceSuffix()
                            ) ?: 0, binding.label.context.getColorResource(
                                "ph_primary_text".addAppearanceSuffix()
                            ) ?: 0
                        ) else intArrayOf(
                            Color.parseColor("#6E747B"), Color.parseColor("#2C344D")
                        )
                    )
                )
                binding.indicator.background = d_2().apply {
                    i(intArrayOf(-android.R.attr.state_selected), null)
                    i(
                        intArrayOf(android.R.attr.state_selected),
                        GradientDrawable().apply {
                            shape = GradientDrawable.RECTANGLE
                            // A 1dp radius is half of the 2dp bar height, which fully rounds the
                            // ends.
                            cornerRadius = 1.dp<Float>()
                            setColor(
                                binding.indicator.context.getColorResource(
                                    if (AppGlobals.countryTheme == "ph") "ph_theme_skin_design_3".addAppearanceSuffix()
                                        .addSkinColorSuffix() else "skinAccent${SystemSettingsManager.getSkinStyle()}"
                                ) ?: 0
                            )
                        }
                    )
                }
            }
        }

        private fun onItemClick(view: View) {
            // Clicks that arrive while the holder has no adapter position are ignored.
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) return
            ClickTracker.track(view)
            selectedPosition = bindingAdapterPosition
            onSelect.invoke(entries.getOrNull(bindingAdapterPosition)?.key)
            // A full refresh is used so that both the old and the new selected row are redrawn.
            notifyDataSetChanged()
        }
    }
}
