/*
 * Shows a horizontal row of betting chips, drawing each chip's image and title and adding an
 * animated SVGA highlight in the selection container of the selected chip. Data arrives through
 * setData, which also flags the first chip as selected, or through replaceItems, which keeps the
 * flags as given. Both copy references into items and redraw every row. Taps on a chip image go to
 * listener, which ChipsScrollView replaces so that a tap changes the selection.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.view.chip_a_type

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import binding.ChipItemBinding
import chip.ChipUtils
import com.bumptech.glide.Glide
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.glide.load
import androidx.core.content.ContextCompat as ContextColors
import app.constants.ColorRes
import app.constants.DrawableRes
import app.core.AppGlobals
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.data.FGChipData
import app.util.ScreenUtil

class ChipAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null entries keep their positions. bindModel returns early for them, so a recycled row keeps
     * whatever it last showed.
     */
    private val items: MutableList<FGChipData?> = mutableListOf()
    var listener: OnChipClickListener = DefaultChipClickListener()

    private val windowWidth: Int by lazy {
        ScreenUtil.getScreenWidth(AppGlobals.context)
    }

    private val chipMarginStart: Int by lazy {
        (windowWidth * 0.0053333333f).toInt()
    }

    private val chipWidth: Int by lazy {
        (windowWidth * 0.128f).toInt()
    }

    /**
     *
     * > 回调接口
     *
     */
    interface OnChipClickListener {
        fun onChipClick(chip: FGChipData)
    }

    /**
     * Keeps each chip's isSelected flag as given. No per-item change is reported, so every row is
     * redrawn.
     */
    fun replaceItems(newItems: List<FGChipData?>) {
        this.items.clear()
        this.items.addAll(newItems)

        notifyDataSetChanged()
    }

    /**
     * Only index 0 is forced to selected. Flags already set on later chips stay as they are, and a
     * null first entry leaves no chip marked.
     */
    fun setData(newItems: List<FGChipData?>) {
        this.items.clear()
        newItems.forEachIndexed { index, newItem ->
            if (index == 0) {
                newItem?.isSelected = true
            }
            this.items.add(newItem)
        }
        notifyDataSetChanged()
    }

    inner class ChipViewHolder(
        private val binding: ChipItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * A recycled row may still carry an old highlight, so the container is emptied and hidden
         * before the selected state is reapplied for this chip.
         */
        fun bindModel(position: Int) {
            itemView.apply {
                binding.layout.viewTreeObserver.addOnGlobalLayoutListener(
                    ChipLayoutListener(binding.layout, this@ChipAdapter)
                )
            }

            var svgaView: SVGAImageView? = null

            // svgaView is local to this call, so at the first clear it is null and only the
            // container's child views are removed.
            fun clearSvga() {
                svgaView?.apply {
                    clear()
                }
                binding.selectContainer.removeAllViews()
            }

            fun attachSvga() {
                svgaView?.apply {
                    val parentView = parent
                    if (parentView != null) {
                        (parentView as ViewGroup).removeView(this)
                    }
                }
                svgaView = SVGAImageView(itemView.context).also {
                    binding.selectContainer.addView(it)
                }.apply {
                    loadSvga(this, "svga_funny_chip_select")
                }
            }

            // 获取筹码信息
            val chipData = items[position] ?: return

            clearSvga()
            binding.selectContainer.visibility = View.GONE
            if (chipData.isSelected) {
                attachSvga()
                binding.selectContainer.visibility = View.VISIBLE
            }

            // CUSTOM chips use one fixed image and text color with a formatted title, and other
            // chips take their image and color from their multiple. A color id of 0 sets no color,
            // so the text keeps whatever color the reused row had.
            chipData.apply {
                val imageRes = if (this.type == "CUSTOM") {
                    DrawableRes.chipCustom
                } else {
                    ChipUtils.chipDrawable(multiple)
                }
                Glide.with(AppGlobals.context)
                    .load(imageRes)
                    .into(binding.chipImage)

                if (type == "CUSTOM") {
                    binding.chipText.text = ChipUtils.formatTitle(title)
                    binding.chipText.setTextColor(ContextColors.getColor(itemView.context, ColorRes.chipCustomText))
                } else {
                    binding.chipText.text = title

                    val colorRes = ChipUtils.textColor(multiple)
                    if (colorRes != 0) {
                        binding.chipText.setTextColor(ContextColors.getColor(itemView.context, colorRes))
                    }
                }
            }

            if (chipData.isSelected) {
                attachSvga()
                binding.selectContainer.visibility = View.VISIBLE
            }
            // listener is read when the chip is tapped, so replacing it later also affects rows
            // that are already bound.
            binding.chipImage.setOnClickListener {
                listener.onChipClick(chipData)
            }
        }

        fun loadSvga(imageView: SVGAImageView?, svgaKey: String) {
            imageView?.load(OnlineResourceManager.staticSvgaUrl(svgaKey))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ChipItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ChipViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ChipViewHolder) {
            holder.bindModel(position = position)
        }
    }

    override fun getItemCount() = items.size

    companion object
}
