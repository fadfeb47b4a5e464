/*
 * Shows a list of drawn result numbers as colored balls, using an inner RecyclerView adapter held
 * by a holder whose own item view is a bare View made from the app context. The adapter picks one
 * row layout for the whole list from lotteryGroup: the Lhc row for marksix or SC, the Pk10 row for
 * every other group. Both rows size their views in pixels computed as dp times DensityUtils
 * density. The Pk10 row passes the whole list of numbers to BetResultRule to get a label for each
 * ball, while the Lhc row shows each item's own specialResult.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese

import android.annotation.SuppressLint
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat as ContextColors
import app.binding.BetResultItemBinding
import app.chat.DensityUtils
import math.MathUtils
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.rule.BetResultRule
import app.constants.DrawableRes
import util.applyTextStyle

/**
 * With the default CNA group, getItemViewType falls through to the Pk10 row.
 */
class BetResultViewHolder(private val lotteryGroup: String = LotteryGroup.LOTTERY_TYPE_CNA) : RecyclerView.ViewHolder(View(Zutil.getAppContext())), View.OnClickListener {
	private val mBetResultRule = BetResultRule()
	private val mRVAdapter = RVAdapter()

	/**
	 * drawable is a resource id used as the ball background; contentColor is a color resource id
	 * that the Lhc row resolves with ContextCompat.getColor; specialResult is read only by the Lhc
	 * row.
	 */
	class BetResultNumberItem(var contentColor: Int, var content: String, var drawable: Int,
		var specialResult: String? = null)

	init {
		// This keeps RecyclerView from reusing this holder for another position.
		setIsRecyclable(false)
	}

	override fun onClick(v: View?) {
	}

	inner class RVAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
		private val mData = ArrayList<BetResultNumberItem>()
		private val TYPE_1 = 1
		private val TYPE_2 = 2

		/**
		 * The type depends only on lotteryGroup and never on position, so every row in one adapter
		 * uses the same layout.
		 */
		override fun getItemViewType(position: Int): Int {
			if (lotteryGroup == LotteryGroup.LOTTERY_TYPE_MARKSIX || lotteryGroup == LotteryGroup.LOTTERY_TYPE_SC) {
				return TYPE_1
			}
			return TYPE_2
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
			return when (viewType) {
				TYPE_1 -> BetResultLotteryZhLhcViewHolder(BetResultItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
				else -> BetResultLotteryZhPk10ViewHolder(BetResultItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
			}
		}

		override fun getItemCount(): Int {
			return mData.size
		}

		override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
			when (holder) {
				is BetResultLotteryZhLhcViewHolder -> {
				// 开奖记录
					holder.bind(position)
				}
				is BetResultLotteryZhPk10ViewHolder -> {
				// 开奖记录
					holder.bind(position)
				}
				else -> {
				}
			}
		}

		/**
		 *  pk10
		 */
		@SuppressLint("SetTextI18n")
		inner class BetResultLotteryZhPk10ViewHolder(val binding: BetResultItemBinding)
			: RecyclerView.ViewHolder(binding.root) {
			fun bind(position: Int) {
				val item = mData[position]
				binding.vBall.apply {
					// Sizes are in dp; a positive size below one pixel is rounded up to one pixel
					val lp = layoutParams as RelativeLayout.LayoutParams
					// For example, a density of 2.0 gives a 40 px ball with 4 px margins on each
					// side.
					lp.width = MathUtils.roundToInt((20 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
					lp.height = MathUtils.roundToInt((20 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
					lp.marginStart = MathUtils.roundToInt((2 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
					lp.marginEnd = MathUtils.roundToInt((2 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
					layoutParams = lp
					setBackgroundResource(mData[position].drawable)
				}
				// Parsing and printing again drops leading zeros, so "07" shows as "7"; content
				// that is not a number is shown unchanged.
				binding.tvContent.text = item.content.toIntOrNull()?.toString() ?: item.content
				// The size is given in pixels, so the density factor makes it the 12 dp
				// equivalent.
				binding.tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * DensityUtils.getDensity())
				val tvResult = binding.tvResult
				// The label is worked out only when the first item parses as an integer; every
				// item is then converted with toInt(), which throws NumberFormatException if a
				// later content is not numeric.
				val first = mData.firstOrNull()?.content?.toIntOrNull()
				val specialResult = first?.let { fi ->
					mData.map {
						it.content.toInt()
					}.toMutableList().let { fs ->
						val s = mBetResultRule.parsePk10AndFt10SpecialResult(fs, position)
						if (s != null) {
							tvResult.visibility = View.VISIBLE
							tvResult.text = s
							tvResult.setGradientStyle()
						} else {
							tvResult.text = ""
							// INVISIBLE keeps the label's space, so rows with and without a label
							// keep the same height.
							tvResult.visibility = View.INVISIBLE
						}
					}
				}
				// When the first item is missing or not an integer, the label is removed from the
				// layout entirely.
				if (specialResult == null) {
					tvResult.visibility = View.GONE
				}
			}
		}

		/**
		 * 六合彩
		 */
		inner class BetResultLotteryZhLhcViewHolder(val binding: BetResultItemBinding)
			:RecyclerView.ViewHolder(binding.root) {
			fun bind(position: Int) {
				val item = mData[position]
				binding.ivIcon.apply {
					// Only the sixth ball (index 5) shows the 7 dp result icon; every other row
					// hides it.
					if (position == 5) {
						visibility = View.VISIBLE
						val lp = layoutParams as RelativeLayout.LayoutParams
						lp.width = MathUtils.roundToInt((7 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
						lp.height = MathUtils.roundToInt((7 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
						lp.marginStart = MathUtils.roundToInt((2 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
						lp.marginEnd = MathUtils.roundToInt((2 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
						layoutParams = lp
						setImageResource(DrawableRes.ICON_RESULT)
					} else {
						visibility = View.GONE
					}
				}
				binding.vBall.apply {
					val lp = layoutParams as RelativeLayout.LayoutParams
					lp.width = MathUtils.roundToInt((24 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
					lp.height = MathUtils.roundToInt((24 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
					lp.marginStart = MathUtils.roundToInt((2 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
					lp.marginEnd = MathUtils.roundToInt((2 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
					layoutParams = lp
					setBackgroundResource(mData[position].drawable)
				}
				// Content that is not a number is shown as plain text and tvResult gets the shared
				// text style.
				if (item.content.toIntOrNull() == null) {
					binding.tvContent.text = item.content
					binding.tvContent.setTextColor(ContextColors.getColor(binding.root.context, item.contentColor))
					val tvResult = binding.tvResult
					tvResult.applyTextStyle()
				} else {
					// A single digit is padded with a zero, so "7" shows as "07" and "12" stays
					// "12".
					binding.tvContent.text = if (item.content.length < 2) {
						"0${item.content}"
					} else {
						item.content
					}
					binding.tvContent.setTextColor(ContextColors.getColor(binding.root.context, item.contentColor))
				}

				binding.tvResult.apply {
					val lp = layoutParams as RelativeLayout.LayoutParams
					// tvResult is a fixed 21 dp square, shown centered in black only when the item
					// carries a specialResult.
					lp.width = MathUtils.roundToInt((21 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
					lp.height = MathUtils.roundToInt((21 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
					layoutParams = lp
					val specialResult = item.specialResult
					if (specialResult != null) {
						visibility = View.VISIBLE
						gravity = Gravity.CENTER
						text = specialResult
						setTextColor(Color.BLACK)
					} else {
						visibility = View.GONE
					}
				}
			}
		}

	}
}
