/*
 * Shows a row of drawn lottery numbers as badges in a RecyclerView, with an optional special label
 * under some of them. The outer holder owns one BetResultRule, and the inner adapter's list mData
 * feeds every row it binds. Each row holder sizes its badge in density-scaled pixels and sets the
 * badge's drawable and number. It asks the rule for a label only when the first item's content
 * parses as an integer.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.BetResultItemBinding
import layout.applyPadding
import layout.setLayoutSize
import math.MathUtils
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.rule.BetResultRule
import app.chat.DensityUtils

@SuppressLint("SetTextI18n", "NotifyDataSetChanged")
class BetResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    /**
     * Shared by every row, because the inner adapter and its holders reach it through the outer
     * holder instance.
     */
    private val mBetResultRule = BetResultRule()

    override fun onClick(v: View?) {
    }

    inner class RVAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val mData = arrayListOf<BetResultNumberItem>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            BetResultLotteryZhSyxwViewHolder(
                BetResultItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as? BetResultLotteryZhSyxwViewHolder)?.bind(position)
        }

        override fun getItemCount(): Int = mData.size

        inner class BetResultLotteryZhSyxwViewHolder(val binding: BetResultItemBinding) :
            RecyclerView.ViewHolder(binding.root) {

            fun bind(position: Int) {

                // Converts dp to px; values between 0 and 1 become 1 before rounding
                fun dpToPx(dp: Float): Int {
                    val px = DensityUtils.getDensity() * dp
                    // A product of 0.4 would round to 0, so values strictly between 0 and 1 are
                    // lifted to 1 first; a product of exactly 0 stays 0.
                    return MathUtils.roundToInt(if (px > 0.0f && px < 1.0f) 1.0f else px)
                }

                val item = mData[position]

                // The parent must give RelativeLayout params for this cast to hold, and
                // reassigning layoutParams makes the view pick up the new size. At density 3, 24
                // dp gives 72 px.
                binding.numberBackground.layoutParams = (binding.numberBackground.layoutParams as RelativeLayout.LayoutParams).apply {
                    width = dpToPx(24f)
                    height = dpToPx(24f)
                    marginStart = dpToPx(2f)
                    marginEnd = dpToPx(2f)
                }

                binding.numberBackground.setBackgroundResource(mData[position].drawable)

                binding.numberText.text = item.content

                binding.specialText.run {
                    if (mData.firstOrNull()?.content?.toIntOrNull() != null) {
                        val mNumList =
                            mData.map { it.content.toInt() }.toList()
                        mBetResultRule.parseSYXWSpecialResult(mNumList, position)?.let {
                            visibility = View.VISIBLE
                            text = it
                            //设置渐变效果
                            setGradientStyle()
                            applyPadding(top = dpToPx(2f))
                            // Only the second-to-last badge gets a wider 30 by 19 dp label; all
                            // others get a square 19 by 19 dp label.
                            if (position == mData.size - 2) {
                                setLayoutSize(dpToPx(30f), dpToPx(19f))
                            } else {
                                setLayoutSize(dpToPx(19f), dpToPx(19f))
                            }
                        } ?: let {
                            text = ""
                            visibility = View.GONE
                        }
                    } else {
                        visibility = View.GONE
                    }
                }
            }
        }
    }
}
