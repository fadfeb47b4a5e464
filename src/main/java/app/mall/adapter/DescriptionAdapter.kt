/*
 * Shows a single block of description text in a list. setDescription stores the string and
 * triggers a full rebind, and the one view holder copies the stored text into its label on each
 * bind. The text colour and size are fixed once, when the holder is created.
 */
package app.mall.adapter

import android.annotation.SuppressLint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.DescriptionItemBinding
import app.chat.DensityUtils
import app.core.AppGlobals
import app.coroutine.ResourceUtils
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix

class DescriptionAdapter : RecyclerView.Adapter<DescriptionAdapter.DescriptionViewHolder>() {

    /**
     * Starts empty, so the row is shown with no text until setDescription is called.
     */
    private var description: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DescriptionViewHolder {
        val binding =
            DescriptionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DescriptionViewHolder(binding)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setDescription(description: String) {
        this.description = description
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: DescriptionViewHolder, position: Int) {
        holder.bindDescription()
    }

    /**
     * The row is always present, even when the description is empty.
     */
    override fun getItemCount(): Int = 1

    inner class DescriptionViewHolder(
        val binding: DescriptionItemBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.tvDescription.apply {
                // The theme is read only here, so a theme change after the holder is created does
                // not recolour it.
                if (AppGlobals.countryTheme == "ph") ResourceUtils.setTextColorRes(
                    this,
                    addAppearanceSuffix("ph_secondary_text")
                )
                else ResourceUtils.setTextColorRes(
                    this,
                    "points_mall_secondary_text_color"
                )
                // The size is passed in pixels after a dp conversion, so it scales with screen
                // density rather than the user's font-size setting.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12f.toPx())
            }
        }

        fun bindDescription() {
            binding.tvDescription.text = description
        }
    }

}

// Converts a dp value to pixels using the screen density.
private fun Float.toPx(): Float = this * DensityUtils.density
