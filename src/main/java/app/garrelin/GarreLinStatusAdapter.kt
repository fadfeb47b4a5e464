/*
 * Shows every GarreLinStatus as a selectable row labelled with its name and a count, and tracks
 * one selected index. The list starts as every enum entry with a count of 0. updateItems replaces
 * it with a supplied map and reports the status now at the selected index through onSelected.
 * Clicking a row moves the selection, reports the new status and rebinds all rows. Binding toggles
 * the selected state, which drives the text colours and the indicator background that each holder
 * builds in a coroutine launched on the parent.
 */
package app.garrelin

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.GarreLinItemBinding
import app.chat.densityScale
import app.chat.setFontWeight
import app.coroutine.exceptionHandler
import app.coroutine.getColorResource
import app.coroutine.launch
import app.coroutine.size
import n.StateListBuilder
import app.util.trackClick
import kotlinx.coroutines.Dispatchers
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.GarreLinStatus
import kotlin.math.roundToInt

class GarreLinStatusAdapter : RecyclerView.Adapter<GarreLinStatusAdapter.ViewHolder2>() {
    /**
     * Index into items, not a status, and it is kept across updateItems. After a replacement it
     * may point at a different status or past the end, in which case selectedStatus is null.
     */
    private var selectedPosition = 0

    /**
     * Seeded with each enum entry mapped to 0, so every status shows "(0)" before the first
     * update.
     */
    private val items = mutableListOf<Map.Entry<GarreLinStatus, Int>>().apply {
        addAll(GarreLinStatus.entries.associateWith { 0 }.entries)
    }

    var onSelected: (GarreLinStatus?) -> Unit = {}

    val selectedStatus: GarreLinStatus?
        get() = items.getOrNull(selectedPosition)?.key

    /**
     * Rows follow the map's iteration order. onSelected fires on every update, before the rebind,
     * even when the status is unchanged; with selection 2 and a two-entry map it receives null.
     */
    fun updateItems(map: Map<GarreLinStatus, Int>) {
        this.items.clear()
        this.items.addAll(map.entries)
        onSelected.invoke(selectedStatus)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder2 {
        // Inflated without attaching to a parent; the holder's init then sizes the root to -1 by
        // -1.
        val binding = GarreLinItemBinding.inflate(LayoutInflater.from(parent.context), null, false)
        return ViewHolder2(binding, parent)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder2, position: Int) {
        items.getOrNull(position)?.let { data ->
            val binding = holder.binding
            val isSelected = selectedPosition == position
            binding.statusText.run {
                this.isSelected = isSelected
                // The label is the status string resource with the count in parentheses, such as
                // the name followed by "(3)".
                this.text = this.context.getString(data.key.stringResId) + '(' + data.value + ')'
                // Uses weight 510 when selected and 400 otherwise, matching the 400 set in the
                // holder's init.
                setFontWeight(if (this.isSelected) 510 else 400)
            }
            binding.indicator.run {
                this.isSelected = isSelected
            }
        }
    }

    inner class ViewHolder2(val binding: GarreLinItemBinding, val parent: ViewGroup) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.run {
                this.size(-1, -1)
                this.setOnClickListener {
                    // -1 is RecyclerView.NO_POSITION, meaning the holder is not currently bound to
                    // an adapter position, so the click is ignored.
                    if (bindingAdapterPosition == -1) return@setOnClickListener
                    trackClick()
                    selectedPosition = bindingAdapterPosition
                    this@GarreLinStatusAdapter.onSelected.invoke(
                        this@GarreLinStatusAdapter.items
                            .getOrNull(bindingAdapterPosition)?.key
                    )
                    // Rebinds every row so that the previously selected row also loses its
                    // selected state.
                    notifyDataSetChanged()
                }
            }
            binding.statusText.run {
                setFontWeight(400)
                // Given in pixels as 14 times the density scale.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * densityScale())
            }
            binding.indicator.run {
                // pixel sizes between 0 and 1 are raised to 1 before rounding
                size(
                    (48 * densityScale()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                    (2 * densityScale()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
                )
            }
            // The colours are set inside a coroutine on the main dispatcher, so they are applied
            // when it runs rather than while init is running.
            parent.launch(Dispatchers.Main + exceptionHandler()) {
                binding.statusText.run {
                    // The unselected colour comes first and the selected colour second; a missing
                    // colour resource falls back to 0.
                    this.setTextColor(
                        ColorStateList(
                            arrayOf(
                                intArrayOf(-android.R.attr.state_selected),
                                intArrayOf(android.R.attr.state_selected)
                            ), if (app.core.AppGlobals.instance.countryTheme == "ph")
                                intArrayOf(
                                    this.context.getColorResource("ph_secondary_text".addAppearanceSuffix()) ?: 0,
                                    this.context.getColorResource("ph_primary_text".addAppearanceSuffix()) ?: 0,
                                )
                            else intArrayOf(Color.parseColor("#6E747B"), Color.parseColor("#2C344D"))
                        )
                    )
                }
                binding.indicator.run {
                    // The indicator has no drawable when unselected, and a rectangle with a corner
                    // radius of one density unit in the theme colour when selected.
                    this.background = StateListBuilder().apply {
                        addState(intArrayOf(-android.R.attr.state_selected), null)
                        addState(
                            intArrayOf(android.R.attr.state_selected), GradientDrawable().apply {
                                shape = GradientDrawable.RECTANGLE
                                cornerRadius = 1 * densityScale()
                                this.setColor(
                                    this@run.context.getColorResource(
                                        if (app.core.AppGlobals.instance.countryTheme == "ph")
                                            "ph_theme_skin_design_3".addAppearanceSuffix().addSkinColorSuffix()
                                        else
                                            "skinAccent${SystemSettingsManager.getSkinStyle()}"
                                    ) ?: 0
                                )
                            }
                        )
                    }
                }
            }
        }
    }
}
