/*
 * Renders a fixed two-item tab strip in which each item spans half the screen width and shows a
 * title above a small rounded white indicator bar. The current selection lives in
 * selectedPosition. A click stores the item's position, forwards it through onTabSelected and
 * rebinds every item. bindTab then shows the indicator with white medium-weight text on the chosen
 * tab and translucent white regular text on the other. Sizes, margins and the bar's shape are set
 * once in the holder's init, and only the selection styling changes on each bind.
 */
package app.invite

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemTabBinding
import app.chat.DensityUtils
import app.constants.StringRes
import app.core.AppGlobals
import app.coroutine.setSize
import app.coroutine.updateMargins
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import kotlin.math.roundToInt

// Converts dp to whole pixels; positive values below one pixel become 1.
private val Int.dp: Int
    get() {
        // With density 1.5, 9.dp is 13.5 px and rounds to 14.
        val px = this * DensityUtils.getDensity()
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

// Converts dp to pixels without rounding.
private val Int.dpFloat: Float
    get() = this * DensityUtils.getDensity()

class TabIndicatorAdapter : RecyclerView.Adapter<TabIndicatorAdapter.TabItemHolder>() {

    // Starts at 0 to match the tab the host shows first; only onItemClick changes it.
    private var selectedPosition = 0
    // Defaults to a no-op, so clicks do nothing beyond restyling until the host assigns a
    // callback.
    var onTabSelected: (Int) -> Unit = {}

    override fun getItemCount(): Int = 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabItemHolder {
        val binding = ItemTabBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TabItemHolder(binding)
    }

    override fun onBindViewHolder(holder: TabItemHolder, position: Int) {
        holder.bindTab()
    }

    inner class TabItemHolder(val binding: ItemTabBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            val metrics = binding.root.context.resources.displayMetrics
            // Each item takes half the screen width, e.g. 540 px on a 1080 px screen, so the two
            // items fill the strip.
            itemView.layoutParams = itemView.layoutParams.also { it.width = metrics.widthPixels / 2 }

            binding.title.apply {
                updateMargins(bottom = 9.dp)
                // The size is given in pixels already scaled from dp, so the text does not follow
                // the user's font-size setting.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 16.dpFloat)
                val app = AppGlobals
                val isPhNight = app.getCountryTheme() == "ph" && app.getAppearanceStyle() == AppearanceStyle.NIGHT
                updateMargins(bottom = if (isPhNight) 13.dp else 23.dp)
            }

            binding.ivIndicator.apply {
                setSize(width = 32.dp, height = 4.dp)
                val app = AppGlobals
                val isPhNight = app.getCountryTheme() == "ph" && app.getAppearanceStyle() == AppearanceStyle.NIGHT
                updateMargins(bottom = if (isPhNight) 0.dp else 10.dp)
                // A 20 dp corner radius exceeds half the 4 dp height, so the bar's ends are fully
                // rounded.
                background = GradientDrawable().apply { shape = GradientDrawable.RECTANGLE; cornerRadius = 20.dpFloat; setColor(Color.WHITE) }
            }
        }

        fun bindTab() {
            val isSelected = absoluteAdapterPosition == selectedPosition.toInt()

            if (isSelected) {
                binding.ivIndicator.visibility = View.VISIBLE
                binding.title.setTextColor(Color.WHITE)
                // Typeface.create with a numeric weight exists only from API 28, so weight 500 is
                // used there and bold is used below it.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    binding.title.setTypeface(Typeface.create(binding.title.typeface, 500, false))
                } else {
                    binding.title.setTypeface(binding.title.typeface, Typeface.BOLD)
                }
            } else {
                binding.ivIndicator.visibility = View.GONE
                // Alpha B2 is 178 of 255, about 70% opaque white for unselected titles.
                binding.title.setTextColor(Color.parseColor("#B2FFFFFF"))
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    binding.title.setTypeface(Typeface.create(binding.title.typeface, 400, false))
                } else {
                    binding.title.typeface = Typeface.create(binding.title.typeface, Typeface.NORMAL)
                }
            }

            // Position 0 gets the first title and any other position gets the second.
            binding.title.text = if (bindingAdapterPosition == 0)
                binding.root.context.getString(StringRes.tab_title_first)
            else
                binding.root.context.getString(StringRes.tab_title_second)

            // The listener is set on every bind, so each click reaches this holder's onItemClick.
            binding.root.setOnClickListener { v -> onItemClick(v) }
        }

        private fun onItemClick(v: View) {
            selectedPosition = absoluteAdapterPosition.toInt()
            onTabSelected(absoluteAdapterPosition)
            // Every item is rebound because both the previously selected item and the new one
            // change appearance.
            notifyDataSetChanged()
        }
    }
}
