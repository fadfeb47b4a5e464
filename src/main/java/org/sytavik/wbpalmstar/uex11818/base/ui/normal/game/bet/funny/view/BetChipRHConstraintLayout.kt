/*
 * Shows a bet-chip panel with three sections, Ro, Ho and Hoa, each made of a background, a chip
 * image and an amount label. bindViews inflates the binding and caches each section's views in
 * lateinit fields. setItemVisible and setItemAmount route ids 101 to 103 to one section, and
 * setBetChipStyle reskins all three. Every other method reads those fields or the binding, so
 * bindViews must run first or a lateinit access throws.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide

import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.enum_.FunnySkinStyleType

import qs.BaseBetChipLayout

import app.binding.BetChipRhBinding

class BetChipRHConstraintLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseBetChipLayout(context, attrs, defStyleAttr) {

    /**
     * Views of the Ro section, addressed by item id 101.
     */
    private lateinit var clPlayItemRoLayout: ConstraintLayout
    private lateinit var tvPlayItemRoAmount: TextView
    private lateinit var roChipImage: ImageView

    /**
     * Views of the Ho section, addressed by item id 102.
     */
    private lateinit var clPlayItemHoLayout: ConstraintLayout
    private lateinit var tvPlayItemHoAmount: TextView
    private lateinit var hoChipImage: ImageView

    /**
     * Views of the Hoa section, addressed by item id 103.
     */
    private lateinit var clPlayItemHoaLayout: ConstraintLayout
    private lateinit var tvPlayItemHoaAmount: TextView
    private lateinit var hoaChipImage: ImageView

    private lateinit var binding: BetChipRhBinding

    /**
     * Inflates the layout attached to this view, so it becomes this view's child, then caches each
     * section's container, amount label and chip image.
     */
    override fun bindViews() {
        binding = BetChipRhBinding.inflate(LayoutInflater.from(context), this, true)

        clPlayItemRoLayout = binding.clBetChipRhRoLayout
        tvPlayItemRoAmount = binding.tvBetChipRhRoAmount
        roChipImage = binding.ivBetChipRhRo
        // Chip image width follows the window width
        roChipImage.layoutParams.width = (getWindowWidth() * 0.048f).toInt()
        clPlayItemHoLayout = binding.clBetChipRhHoLayout
        tvPlayItemHoAmount = binding.tvBetChipRhHoAmount
        hoChipImage = binding.ivBetChipRhHo
        // Same 4.8% share as the first chip: a window width of 1080 gives 51.84, truncated to 51.
        hoChipImage.layoutParams.width = (getWindowWidth() * 0.048f).toInt()
        clPlayItemHoaLayout = binding.clBetChipRhHoaLayout
        tvPlayItemHoaAmount = binding.tvBetChipRhHoaAmount
        hoaChipImage = binding.ivBetChipRhHoa
        hoaChipImage.layoutParams.width = (getWindowWidth() * 0.048f).toInt()
    }

    /**
     * Maps an item id to a section; any id other than 101, 102 or 103 is ignored without error.
     */
    fun setItemVisible(itemId: Int, isVisible: Boolean) {
        when (itemId) {
            101 -> clPlayItemRoLayout.setVisible(isVisible)
            102 -> clPlayItemHoLayout.setVisible(isVisible)
            103 -> clPlayItemHoaLayout.setVisible(isVisible)
        }
    }

    /**
     * Writes the formatted amount to the matching section's label; any other id leaves every label
     * unchanged.
     */
    fun setItemAmount(itemId: Int, amount: Long) {
        when (itemId) {
            101 -> tvPlayItemRoAmount.setAmount(amount)
            102 -> tvPlayItemHoAmount.setAmount(amount)
            103 -> tvPlayItemHoaAmount.setAmount(amount)
        }
    }

    /**
     * All three sections get the same background and chip image for the given skin; Glide loads
     * each image into its view asynchronously.
     */
    override fun setBetChipStyle(style: FunnySkinStyleType) {
        binding.bgBetChipRhRo.setBackgroundResource(mfgStyleRule.backgroundRes(style))
        Glide.with(context).load(mfgStyleRule.imageUrl(style)).into(binding.ivBetChipRhRo)
        binding.bgBetChipRhHo.setBackgroundResource(mfgStyleRule.backgroundRes(style))
        Glide.with(context).load(mfgStyleRule.imageUrl(style)).into(binding.ivBetChipRhHo)
        binding.bgBetChipRhHoa.setBackgroundResource(mfgStyleRule.backgroundRes(style))
        Glide.with(context).load(mfgStyleRule.imageUrl(style)).into(binding.ivBetChipRhHoa)
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden section gives up its space in the layout.
     */
    private fun View.setVisible(isVisible: Boolean) {
        this.visibility = if (isVisible) VISIBLE else GONE
    }

    private fun TextView.setAmount(amount: Long) {
        this.text = formatAmount(amount)
    }

}
