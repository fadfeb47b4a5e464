/*
 * Binds the rows of a bet-result list, with three row holders that each fill a `number` view and a
 * `name` text view from one BetResultNumberItem. Every bind reads its item by position from the
 * adapter's shared mData list, turns fixed dp sizes into pixels through DensityUtils, and sets the
 * background and text. The Ft10 holder also scans the whole list to decide whether a special
 * result from the outer holder's BetResultRule is shown, so that one rule instance serves every
 * row.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.chat.DensityUtils
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.rule.BetResultRule
import app.coroutine.setSkinTextColor
import app.binding.BetResultItemBinding
import xi.MathUtils

class BetResultViewHolder(itemView: View)
    : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    /**
     * Created once per outer holder and reached by the inner Ft10 holder through the inner-class
     * chain.
     */
    private val mBetResultRule = BetResultRule()

    /**
     * Inner so its holders can use mBetResultRule; bind indexes mData directly, so a position
     * outside 0 until mData.size throws.
     */
    inner class RVAdapter(private val mData: ArrayList<BetResultNumberItem>)
        : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        inner class BetResultLotteryZhCh3ViewHolder(val binding: BetResultItemBinding)
            : RecyclerView.ViewHolder(binding.root) {
            /**
             * Lays out a 24dp square ball with 8dp side margins: at density 2.0, 24 × 2.0 = 48.0
             * and 8 × 2.0 = 16.0 go to roundToInt; at density 0.03, 24 × 0.03 = 0.72 is raised to
             * 1 before rounding.
             */
            fun bind(position: Int) {
                binding.apply {
                    val item = mData[position]
                    number.apply {
                        val lp = this.layoutParams
                        // The cast throws ClassCastException unless the parent is a
                        // RelativeLayout, and it smart-casts lp so marginStart and marginEnd can
                        // be set.
                        lp as RelativeLayout.LayoutParams
                        // dp to px; sizes between 0 and 1 px are raised to 1 px before rounding
                        lp.width = MathUtils.roundToInt((24 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                        lp.height = MathUtils.roundToInt((24 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                        lp.marginStart = MathUtils.roundToInt((8 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                        lp.marginEnd = MathUtils.roundToInt((8 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                        // Reassigning layoutParams makes the view request a new layout, so the
                        // edited sizes take effect.
                        this.layoutParams = lp
                        // A drawable id of 0 clears the background, so a recycled view does not
                        // keep the previous row's ball.
                        if (mData[position].drawable != 0) {
                            this.setBackgroundResource(mData[position].drawable)
                        } else {
                            this.setBackgroundResource(0)
                        }
                    }
                    name.apply {
                        val lp = this.layoutParams
                        lp as RelativeLayout.LayoutParams
                        lp.width = MathUtils.roundToInt((24 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                        lp.height = MathUtils.roundToInt((24 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                        this.layoutParams = lp
                        // Positions 0 to 2 show no text; from index 3 on, the content is shown
                        // with the gradient style. The else branch blanks the text that a recycled
                        // view may still hold.
                        if (position > 2) {
                            this.text = item.content
                            setGradientStyle()
                        } else {
                            this.text = ""
                        }
                        // A contentColor of 0 leaves the current color in place, so a recycled
                        // view keeps the color of its last row.
                        if (mData[position].contentColor != 0) {
                            this.setTextColor(item.contentColor)
                        }
                    }
                }
            }
        }

        inner class BetResultLotteryZhFt10ViewHolder(val binding: BetResultItemBinding)
            : RecyclerView.ViewHolder(binding.root) {
            /**
             * Same layout idea with a 20dp ball and 2dp side margins.
             */
            fun bind(position: Int) {
                binding.apply {
                    val item = mData[position]
                    number.apply {
                        val lp = this.layoutParams
                        lp as RelativeLayout.LayoutParams
                        lp.width = MathUtils.roundToInt((20 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                        lp.height = MathUtils.roundToInt((20 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                        lp.marginStart = MathUtils.roundToInt((2 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                        lp.marginEnd = MathUtils.roundToInt((2 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                        this.layoutParams = lp
                        this.setBackgroundResource(mData[position].drawable)
                    }
                    name.apply {
                        // Numeric content is reprinted as an Int, so "07" shows as "7"; content
                        // that does not parse is shown as is.
                        this.text = item.content.toIntOrNull()?.toString() ?: item.content
                        // COMPLEX_UNIT_PX with 12 × density gives 12dp, which the user's font
                        // scale does not enlarge.
                        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * DensityUtils.getDensity())
                    }
                    specialResult.apply {
                        // The items decide the mode: if any content isn't numeric the
                        // special-result view is GONE and takes no space; otherwise rows without a
                        // result use INVISIBLE and keep their space, so rows stay aligned.
                        val numbers = mData.mapNotNull { it.content.toIntOrNull() }
                        // The numbers list is rebuilt for the whole list on every bind. For
                        // example, contents "3", "10", "x" give two numbers for three items, so
                        // the view is GONE.
                        if (numbers.isNotEmpty() && numbers.size == mData.size) {
                            // A null result hides the view with INVISIBLE and clears its text.
                            val special = mBetResultRule.parsePk10AndFt10SpecialResult(numbers, position)
                            if (special != null) {
                                this.visibility = View.VISIBLE
                                this.text = special
                                setGradientStyle()
                            } else {
                                this.text = ""
                                this.visibility = View.INVISIBLE
                            }
                        } else {
                            this.visibility = View.GONE
                        }
                    }
                }
            }
        }

        inner class BetResultLotteryZhKl8ViewHolder(val binding: BetResultItemBinding)
            : RecyclerView.ViewHolder(binding.root) {
            /**
             * Ball height is 24dp with only a 2dp start margin; the first ball is widened to 32dp
             * and the others are 24dp.
             */
            fun bind(position: Int) {
                binding.apply {
                    val item = mData[position]
                    number.apply {
                        val lp = this.layoutParams
                        lp as RelativeLayout.LayoutParams
                        lp.width = if (position == 0) {
                            MathUtils.roundToInt((32 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                        } else {
                            MathUtils.roundToInt((24 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                        }
                        lp.height = MathUtils.roundToInt((24 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                        lp.marginStart = MathUtils.roundToInt((2 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                        this.layoutParams = lp
                        this.setBackgroundResource(mData[position].drawable)
                    }
                    name.apply {
                        this.text = item.content
                        // Content that does not parse counts as 0, so it always gets white. At
                        // position 0, a value of 81 picks the skin accent color named from
                        // "skinAccent" plus the skin style, while 80 stays white.
                        val intVal = item.content.toIntOrNull() ?: 0
                        if (position == 0 && intVal > 80) {
                            setSkinTextColor("skinAccent${SystemSettingsManager.getSkinStyle()}")
                        } else {
                            this.setTextColor(Color.WHITE)
                        }
                    }
                }
            }
        }
    }
}
