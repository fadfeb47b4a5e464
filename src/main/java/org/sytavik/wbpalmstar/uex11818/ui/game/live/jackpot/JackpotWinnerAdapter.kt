/*
 * Shows the jackpot winners as rows in a RecyclerView, one row per JackpotWinnerVOs item. The
 * ListAdapter diffs each submitted list with plain equality, for both identity and contents.
 * onBindViewHolder passes each row's position and the list size to the holder. The holder uses
 * them to pick a single, top, middle or bottom background and to hide the divider on the last row,
 * then fills in the name, turn, amount and jackpot icon.
 */
package org.sytavik.wbpalmstar.uex11818.ui.game.live.jackpot

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import binding.JackpotWinnerItemBinding
import app.chat.DensityUtils
import format.formatNumericString
import app.config.NavResIds
import app.coroutine.setMargins

import kotlin.math.roundToInt

import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.JackpotWinnerVOs

class JackpotWinnerAdapter :
    ListAdapter<JackpotWinnerVOs, JackpotWinnerAdapter.WinnerViewHolder>(object :
        DiffUtil.ItemCallback<JackpotWinnerVOs>() {
        override fun areItemsTheSame(
            oldItem: JackpotWinnerVOs,
            newItem: JackpotWinnerVOs
        ): Boolean {
            // Items count as the same only when fully equal, so a winner whose fields changed is
            // treated as a removal plus an insertion rather than an in-place change.
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: JackpotWinnerVOs,
            newItem: JackpotWinnerVOs
        ): Boolean {
            return oldItem == newItem
        }
    }) {
    var itemListener: ItemListener? = null
    interface ItemListener {

    }

    override fun onBindViewHolder(holder: WinnerViewHolder, position: Int) {
        val winner = getItem(position)
        holder.bind(
            position,
            itemCount,
            winner,
            position != itemCount - 1,
            itemListener
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WinnerViewHolder {
        return WinnerViewHolder(
            JackpotWinnerItemBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            )
        )
    }

    class WinnerViewHolder(val binding: JackpotWinnerItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(
            position: Int,
            itemCount: Int,
            item: JackpotWinnerVOs,
            showBottomLine: Boolean,
            listener: ItemListener?
        ) = binding.run {
            //头-中-底
            if (position == 0 && itemCount == 1) {
                layoutContent.setBackgroundResource(NavResIds.bgItemSingle)
            } else if (position == 0) {
                layoutContent.setBackgroundResource(NavResIds.bgItemTop)
            } else if (position == itemCount - 1) {
                layoutContent.setBackgroundResource(NavResIds.bgItemBottom)
            } else {
                layoutContent.setBackgroundResource(NavResIds.bgItemMiddle)
            }

            // 4dp in pixels, at least 1px when the result is a fraction of a pixel
            val turnNumTop = 4 * DensityUtils.density()
            // With density 0.2 the margin is 0.8, which is raised to 1f and gives 1px; with
            // density 2.75 it gives 11px.
            tvTurnNum.setMargins(0, (if (turnNumTop > 0f && turnNumTop < 1f) 1f else turnNumTop).roundToInt(), 0, 0)
            val winnerEnd = 4 * DensityUtils.density()
            ivWinner.setMargins(0, 0, (if (winnerEnd > 0f && winnerEnd < 1f) 1f else winnerEnd).roundToInt(), 0)

            tvUserName.text = item.userName
            tvTurnNum.text = item.turnNum
            // A null winMoney makes the safe call yield null, and the TextView then shows nothing.
            tvWinMoney.text = item.winMoney?.formatNumericString()
            vBottomLine.visibility = if (showBottomLine) View.VISIBLE else View.GONE
            // contains matches the character anywhere in the string, so "1", "10" or "01" all show
            // the jackpot icon.
            ivWinner.visibility = if (item.isJackpot.contains("1")) View.VISIBLE else View.GONE

            root.setOnClickListener {

            }
        }
    }

}
