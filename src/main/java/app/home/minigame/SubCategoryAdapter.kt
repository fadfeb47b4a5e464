/*
 * Shows one draw result, passed in as the openNums string, as a row of cells whose look depends on
 * cateCode. setData stores the code and splits the string on commas into items. The exception is
 * "dt", where the whole string becomes one item. getItemViewType maps the code to one of five view
 * types, and every row gets the same type. onCreateViewHolder and onBindViewHolder then pick the
 * matching holder. Each holder turns its string into text or an image through DiceImageResolver
 * and sets its spacing in dp, converted by dpToPx.
 */
package app.home.minigame

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding2.ItemBallBinding
import app.binding2.ItemDiceBinding
import app.binding2.ItemDoubleDiceBinding
import app.binding2.ItemXodiBinding
import app.chat.DensityUtils
import app.coroutine.ViewLayoutUtils
import icons.DiceImageResolver
import math.MathUtils

/** Converts dp to pixels; a positive value below one pixel becomes one pixel. */
private val Int.dpToPx: Int
    get() {
        // Example: at density 0.75, 1 dp is 0.75 px and is raised to 1, so small spacing never
        // disappears. At density 2, 6 dp gives 12 px. Zero stays zero.
        val px = this * DensityUtils.getDensity()
        return MathUtils.roundToInt(if (px > 0.0f && px < 1.0f) 1.0f else px)
    }

class SubCategoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = ArrayList<String?>()
    private var cateCode: String = ""

    fun setData(cateCode: String, openNums: String?) {
        this.cateCode = cateCode
        items.clear()
        Log.d(
            "DPlatCpCategorySubAdp",
            "setData: cateCode: ${cateCode}, openNums: $openNums"
        )
        // For "dt", "3,5" stays one item, so one DoubleDiceViewHolder cell shows both dice. For
        // another code, "1,2,3" becomes three items. If openNums is null, "dt" still adds one null
        // item, while other codes get an empty list.
        if (cateCode == "dt") {
            items.add(openNums)
        } else {
            // trim only strips the ends of the string, so spaces after commas stay inside the
            // items. An empty string yields one empty item.
            openNums?.trim()?.split(",")?.let { items.addAll(it) }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // The type depends only on cateCode, so all items share one layout. setData therefore sets
        // cateCode before it calls notifyDataSetChanged.
        return when (cateCode) {
            "xodi" -> 3
            "k3" -> 2
            "fsc" -> 1
            "dt" -> 4
            else -> 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> DiceViewHolder(
                ItemDiceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
            2 -> DiceIconViewHolder(
                ItemDiceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
            3 -> XodiViewHolder(
                ItemXodiBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
            4 -> DoubleDiceViewHolder(
                ItemDoubleDiceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
            else -> TextViewHolder(
                ItemBallBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // DiceViewHolder and DiceIconViewHolder inflate the same ItemDiceBinding. They differ only
        // in which resolver function picks the image.
        when (holder) {
            is TextViewHolder -> holder.bind(position)
            is DiceViewHolder -> holder.bind(position)
            is DiceIconViewHolder -> holder.bind(position)
            is XodiViewHolder -> holder.bind(position)
            is DoubleDiceViewHolder -> holder.bind(position)
        }
    }

    inner class TextViewHolder(val binding: ItemBallBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int) {
            val text = items[position]
            binding.tvBall.text = text
            // Passes a 6 dp value, converted to pixels, to ViewLayoutUtils.setSize on every bind.
            ViewLayoutUtils.setSize(binding.rlBallLayout, 0, 0, 6.dpToPx, 0)
        }
    }

    inner class DiceViewHolder(val binding: ItemDiceBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int) {
            val value = items[position]
            binding.ivDice.setImageResource(DiceImageResolver.diceRes(value))
            ViewLayoutUtils.setSize(binding.rlDiceLayout, 0, 0, 6.dpToPx, 0)
        }
    }

    inner class DiceIconViewHolder(val binding: ItemDiceBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int) {
            val value = items[position]
            binding.ivDice.setImageResource(DiceImageResolver.diceIconRes(value))
            ViewLayoutUtils.setSize(binding.rlDiceLayout, 0, 0, 6.dpToPx, 0)
        }
    }

    inner class DoubleDiceViewHolder(val binding: ItemDoubleDiceBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int) {
            // The margins are reapplied on every bind: 4 dp at the end of vStart, 4 dp at the
            // start of vEnd, and 8 dp on both sides of vCenter. The casts need these views to sit
            // in a RelativeLayout, or they throw ClassCastException.
            run {
                val marginDp = 4
                val lp = binding.vStart.layoutParams as RelativeLayout.LayoutParams
                lp.marginEnd = marginDp.dpToPx
                // Assigning layoutParams back makes the view apply the changed margins.
                binding.vStart.layoutParams = lp
            }
            run {
                val marginDp = 4
                val lp = binding.vEnd.layoutParams as RelativeLayout.LayoutParams
                lp.marginStart = marginDp.dpToPx
                binding.vEnd.layoutParams = lp
            }
            run {
                val marginDp = 8
                val lp = binding.vCenter.layoutParams as RelativeLayout.LayoutParams
                lp.marginStart = marginDp.dpToPx
                lp.marginEnd = marginDp.dpToPx
                binding.vCenter.layoutParams = lp
            }
            items[position]?.also {
                // Exactly two values, for example "2,6", are needed. Any other count leaves both
                // images as they were, so a recycled holder keeps the dice it showed before.
                val values = it.trim().toString().split(",")
                if (values.size == 2) {
                    binding.ivFirstDice.setImageResource(DiceImageResolver.doubleDiceRes(values[0]))
                    binding.ivSecondDice.setImageResource(DiceImageResolver.doubleDiceRes(values[1]))
                }
            }
        }
    }

    inner class XodiViewHolder(val binding: ItemXodiBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int) {
            val value = items[position]
            binding.ivXodi.setImageResource(DiceImageResolver.xodiRes(value))
            ViewLayoutUtils.setSize(binding.rlXodiLayout, 0, 0, 6.dpToPx, 0)
        }
    }

    companion object {

    }
}
