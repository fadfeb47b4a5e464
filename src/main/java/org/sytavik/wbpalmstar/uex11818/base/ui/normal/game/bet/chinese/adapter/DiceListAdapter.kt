/*
 * Shows a row of dice images, one item per string in the list, each turned into a drawable through
 * FgBetResultStyleRule. onCreateViewHolder inflates a DiceItemBinding. onBindViewHolder picks the
 * primary, secondary or default lookup from the theme and style flags. DiceViewHolder.bind then
 * sizes the image from the dp settings, converted by dpInt, and sets the drawable.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.binding.DiceItemBinding
import app.chat.DensityUtils
import ex.ExtensionUtil
import layout.setHeight
import layout.setMargin
import layout.setWidth
import math.MathUtils
import style.FgBetResultStyleRule
import style.ThemeConfig

/**
 * Each string in list is a key passed to the style rule. itemSize and itemMarginHorizontal are in
 * dp, and zero or less keeps the layout's own size or margins.
 */
class DiceListAdapter(
    private val list: Array<String>,
    private val itemSize: Int = 0, // dp
    private val itemMarginHorizontal: Int = 0
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Built on the first bind and then shared by every item of this adapter.
     */
    private val mFunnyGameBetResultStyleRule by lazy {
        FgBetResultStyleRule()
    }
    private val mItemSize = itemSize
    private val mItemMarginHorizontal = itemMarginHorizontal
    /**
     * Read once when the adapter is built, so a later theme switch shows only in a new adapter.
     * The two style checks below run again on each bind.
     */
    private val isTypeB = ThemeConfig.isTypeB()

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // onCreateViewHolder always returns a DiceViewHolder, so this check only guards the cast.
        if (holder is DiceViewHolder) {
            if (isTypeB) {
                if (ExtensionUtil.isPrimaryStyle()) {
                    holder.bind(
                        mFunnyGameBetResultStyleRule.getPrimaryDiceRes(
                            list[position]
                        )
                    )
                } else if (ExtensionUtil.isSecondaryStyle()) {
                    holder.bind(
                        mFunnyGameBetResultStyleRule.getSecondaryDiceRes(
                            list[position]
                        )
                    )
                }
            } else {
                holder.bind(
                    mFunnyGameBetResultStyleRule.getDefaultDiceRes(
                        list[position]
                    )
                )
            }
        }
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // attachToParent is false because RecyclerView adds the item view itself.
        val binding = DiceItemBinding.inflate(
            LayoutInflater.from(viewGroup.context),
            viewGroup,
            false
        )
        return DiceViewHolder(binding)
    }

    inner class DiceViewHolder(val binding: DiceItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(res: Int) {
            with(binding) {
                with(ivDice) {
                    // The size is applied again on every bind, not at creation. For example,
                    // itemSize 24 at density 2 gives a 48 px square.
                    if (mItemSize > 0) {
                        setWidth(mItemSize.dpInt)
                        setHeight(mItemSize.dpInt)
                    }
                    if (mItemMarginHorizontal > 0) {
                        // Vertical margins are always set to zero here, which replaces any from
                        // the layout.
                        setMargin(
                            mItemMarginHorizontal.dpInt,
                            0,
                            mItemMarginHorizontal.dpInt,
                            0
                        )
                    }
                    setImageResource(res)
                }
            }
        }
    }
}

// dp to px; positive values below one pixel are raised to one pixel
private val Int.dpInt: Int
    get() {
        // For example, 1 dp at density 0.75 gives 0.75 px, which is raised to 1f before rounding.
        // Zero and negative values pass through unchanged.
        val px = this * DensityUtils.getDensity()
        return MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px)
    }
