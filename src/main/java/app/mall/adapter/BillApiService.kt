/*
 * Keeps the status labels and one selected label. setData swaps the labels and keeps the selection
 * only while it is still among them. A row tap hands its label to the listener without changing
 * the selection; setSelectedItem then marks it and rebinds every row, and each row picks its
 * colour by selection and country theme.
 */
package app.mall.adapter

import android.annotation.SuppressLint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemPointsStatusFilterBinding
import app.chat.DensityUtils
import app.core.AppGlobals
import app.coroutine.getColorResource
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix

/**
 * The drop-down list of redemption statuses on the reward history screen: one label a row, the
 * selected label in the skin's colour. A tap reports the label; the screen marks it selected.
 */
class BillApiService : RecyclerView.Adapter<BillApiService.StatusViewHolder>() {

    private val labels = mutableListOf<String>()

    /** Starts on the first label ("all"), as the screen does. */
    private var selectedLabel: String? = null

    private var onItemClick: (String) -> Unit = {}

    fun setOnItemClick(listener: (String) -> Unit) {
        onItemClick = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<String>) {
        labels.clear()
        labels.addAll(data)
        // Example: with "Done" selected, new labels ["All", "Pending"] move the selection to
        // "All". An empty list leaves it null, so no row shows as selected.
        if (selectedLabel == null || selectedLabel !in labels) {
            selectedLabel = labels.firstOrNull()
        }
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedItem(label: String) {
        // The label is not checked against the list, so one that is absent leaves every row
        // unselected.
        selectedLabel = label
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = labels.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatusViewHolder =
        StatusViewHolder(ItemPointsStatusFilterBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: StatusViewHolder, position: Int) {
        holder.bind(labels[position])
    }

    inner class StatusViewHolder(private val binding: ItemPointsStatusFilterBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            // Pixel units times density: density 3 gives 42 px, and the system font scale is not
            // applied.
            binding.tvStatusLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * DensityUtils.getDensity())
            binding.root.setOnClickListener {
                // NO_POSITION comes while the row is being removed or is not yet laid out, and it
                // would index labels at -1.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) onItemClick(labels[position])
            }
        }

        fun bind(label: String) {
            binding.tvStatusLabel.text = label
            val context = binding.root.context
            val isPh = AppGlobals.countryTheme == "ph"
            val colorName = when {
                label == selectedLabel && isPh -> "ph_main_tab_text_selected".addAppearanceSuffix().addSkinColorSuffix()
                label == selectedLabel -> "points_mall_primary_blue_color".addSkinColorSuffix()
                isPh -> "ph_secondary_text".addAppearanceSuffix()
                else -> "points_mall_secondary_text_color"
            }
            // When no colour is found under the name, the row keeps the colour it already has; for
            // a recycled row that is the colour it last showed.
            binding.tvStatusLabel.setTextColor(context.getColorResource(colorName) ?: binding.tvStatusLabel.currentTextColor)
        }
    }
}
