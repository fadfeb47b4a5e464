/*
 * Shows a row of betting chips in a RecyclerView and reports taps to an outside listener.
 * submitChips replaces the list and can mark one chip as selected. Binding then draws each chip's
 * icon and text, and shows the selection animation only on selected chips. The adapter never
 * changes selection on a tap; it only passes the tapped position to listener.
 */
package app.funny.chip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ChipItemBinding
import app.constants.ColorRes
import app.constants.DrawableRes
import chip.ChipUtils
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import listener.ChipClickListener
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.data.FGChipData

class FunnyChipAdapter : RecyclerView.Adapter<FunnyChipAdapter.ChipViewHolder>() {

    private val chips = mutableListOf<FGChipData>()
    var listener: ChipClickListener? = null

    fun submitChips(chipList: List<FGChipData>, autoSelectFirst: Boolean = true, defaultIndex: Int = 0) {
        chips.clear()
        // defaultIndex must be a valid index when selection is requested. The flag is set on the
        // caller's object, and the other chips keep whatever isSelected value they already had.
        if (autoSelectFirst && chipList.isNotEmpty()) {
            chipList[defaultIndex].isSelected = true
        }
        chips.addAll(chipList)
        notifyDataSetChanged()
    }

    inner class ChipViewHolder(val binding: ChipItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(bean: FGChipData, position: Int) {
            // CUSTOM chips use a fixed icon and colour, while the others take their icon and text
            // colour from multiple.
            if (bean.type == "CUSTOM"){
                binding.ivChip.setImageResource(DrawableRes.chipCustom)
                binding.tvChip.text = ChipUtils.formatTitle(bean.title)
                binding.tvChip.setTextColor(binding.root.context.getColor(ColorRes.chipCustomText))
            } else {
                binding.ivChip.setImageResource(ChipUtils.chipDrawable(bean.multiple))
                binding.tvChip.text = bean.title
                binding.tvChip.setTextColor(binding.root.context.getColor(ChipUtils.chipColor(bean.multiple)))
            }

            binding.svga.visibility = if (bean.isSelected) View.VISIBLE else View.GONE

            // The asset is decoded again on each bind. On success the animation is reset to frame
            // 0 and plays only if the chip is selected. On error the view keeps what it had.
            SVGAParser.shareParser().decodeFromAssets("svga/svga_funny_chip_select.svga", object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    binding.svga.setVideoItem(videoItem)
                    binding.svga.stepToFrame(0, bean.isSelected)
                }

                override fun onError() {
                }
            })

            binding.ivChip.setOnClickListener {
                // Reports the position captured at bind time, and does nothing while listener is
                // null.
                listener?.onChipClick(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChipViewHolder {
        val binding = ChipItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ChipViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ChipViewHolder, position: Int) {
        holder.bind(chips[position], position)
    }

    override fun getItemCount(): Int = chips.size

    companion object
}
