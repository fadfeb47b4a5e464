/*
 * Builds the bet-result rows of a screen on top of RecyclerView. The inner RVAdapter binds each
 * item through BetResultItemBinding, sizing its icon and special-result badge from
 * density-independent values. The nested SubRVAdapter keeps one list, mData, that callers fill
 * through setDatas, addData, addDatas or clear, and each of these sends the matching notify call.
 * RecyclerView then asks getItemViewType, onCreateViewHolder and onBindViewHolder in turn, so
 * those three methods must agree on the same view-type numbers.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.BetResultItemBinding
import app.chat.DensityUtils
import app.constants.ColorRes
import app.constants.IntConstants
import app.constants.LayoutIds
import math.MathUtils
import kotlin.reflect.KClass
import org.jetbrains.annotations.NotNull

/**
 * Row holder that keeps trendPrefs for its own lifetime and hosts the inner RVAdapter, which can
 * reach that field through its outer reference.
 */
class BetResultViewHolder(
    itemView: View,
    val trendPrefs: TrendPrefs
) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    /**
     * Being inner, each RVAdapter keeps a reference to the BetResultViewHolder that made it and
     * has its own private mData, which is separate from any SubRVAdapter list.
     */
    inner class RVAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Layout sizes are set again on every bind, so a recycled row never keeps dimensions from
         * an earlier item.
         */
        inner class BetResultLotteryZhYdhViewHolder(val binding: BetResultItemBinding) :
            RecyclerView.ViewHolder(binding.root) {

            fun bind(position: Int) {
                // The position must lie inside mData or the lookup throws; the same item is read
                // again further down for its drawable.
                val item = mData[position]
                val viewDrawable = binding.viewDrawable
                // The cast assumes viewDrawable sits in a RelativeLayout; with any other parent it
                // throws ClassCastException.
                val params = viewDrawable.layoutParams as RelativeLayout.LayoutParams
                val drawableSize = 24f

                // Sizes are converted to px as Int; values between 0 and 1 px become 1
                val widthPx = DensityUtils.getDensity() * drawableSize
                // Because the type is fixed to Int, the Int branch runs: at density 2.0 the
                // 24-unit icon becomes 48 px, and at 0.75 it becomes 18 px, rounded by
                // MathUtils.roundToInt.
                val widthType: KClass<*> = Int::class
                params.width = when (widthType) {
                    Float::class -> widthPx as Int
                    Double::class -> widthPx.toDouble() as Int
                    Int::class -> MathUtils.roundToInt(if (widthPx > 0f && widthPx < 1f) 1f else widthPx)
                    Long::class -> MathUtils.roundToLong(if (widthPx > 0f && widthPx < 1f) 1f else widthPx) as Int
                    else -> throw IllegalStateException("Type not supported")
                }

                val heightPx = drawableSize * DensityUtils.getDensity()
                val heightType: KClass<*> = Int::class
                params.height = when (heightType) {
                    Float::class -> heightPx as Int
                    Double::class -> heightPx.toDouble() as Int
                    Int::class -> MathUtils.roundToInt(if (heightPx > 0f && heightPx < 1f) 1f else heightPx)
                    Long::class -> MathUtils.roundToLong(if (heightPx > 0f && heightPx < 1f) 1f else heightPx) as Int
                    else -> throw IllegalStateException("Type not supported")
                }

                // The margins scale the same way, so 12 and 2 become 24 px and 4 px at density
                // 2.0; start and end follow layout direction, which puts the 24 px on the right in
                // right-to-left layouts.
                val marginStartPx = 12 * DensityUtils.getDensity()
                val marginStartType: KClass<*> = Int::class
                params.marginStart = when (marginStartType) {
                    Float::class -> marginStartPx as Int
                    Double::class -> marginStartPx.toDouble() as Int
                    Int::class -> MathUtils.roundToInt(if (marginStartPx > 0f && marginStartPx < 1f) 1f else marginStartPx)
                    Long::class -> MathUtils.roundToLong(if (marginStartPx > 0f && marginStartPx < 1f) 1f else marginStartPx) as Int
                    else -> throw IllegalStateException("Type not supported")
                }

                val marginEndPx = 2 * DensityUtils.getDensity()
                val marginEndType: KClass<*> = Int::class
                params.marginEnd = when (marginEndType) {
                    Float::class -> marginEndPx as Int
                    Double::class -> marginEndPx.toDouble() as Int
                    Int::class -> MathUtils.roundToInt(if (marginEndPx > 0f && marginEndPx < 1f) 1f else marginEndPx)
                    Long::class -> MathUtils.roundToLong(if (marginEndPx > 0f && marginEndPx < 1f) 1f else marginEndPx) as Int
                    else -> throw IllegalStateException("Type not supported")
                }

                // Assigning the params back makes the view lay itself out again; editing the
                // object alone would leave the old size on screen until some other layout pass.
                viewDrawable.layoutParams = params
                viewDrawable.setBackgroundResource(mData[position].drawable)
                binding.tvContent.text = item.content

                val tvSpecialResult = binding.tvSpecialResult
                val specialParams = tvSpecialResult.layoutParams as RelativeLayout.LayoutParams
                // The badge uses a 21-unit square, for example 42 by 42 px at density 2.0.
                val specialSize = 21f

                val specialWidthPx = DensityUtils.getDensity() * specialSize
                val specialWidthType: KClass<*> = Int::class
                specialParams.width = when (specialWidthType) {
                    Float::class -> specialWidthPx as Int
                    Double::class -> specialWidthPx.toDouble() as Int
                    Int::class -> MathUtils.roundToInt(if (specialWidthPx > 0f && specialWidthPx < 1f) 1f else specialWidthPx)
                    Long::class -> MathUtils.roundToLong(if (specialWidthPx > 0f && specialWidthPx < 1f) 1f else specialWidthPx) as Int
                    else -> throw IllegalStateException("Type not supported")
                }

                val specialHeightPx = specialSize * DensityUtils.getDensity()
                val specialHeightType: KClass<*> = Int::class
                specialParams.height = when (specialHeightType) {
                    Float::class -> specialHeightPx as Int
                    Double::class -> specialHeightPx.toDouble() as Int
                    Int::class -> MathUtils.roundToInt(if (specialHeightPx > 0f && specialHeightPx < 1f) 1f else specialHeightPx)
                    Long::class -> MathUtils.roundToLong(if (specialHeightPx > 0f && specialHeightPx < 1f) 1f else specialHeightPx) as Int
                    else -> throw IllegalStateException("Type not supported")
                }

                tvSpecialResult.layoutParams = specialParams
                val specialResult = item.specialResult
                // Visibility is set in both branches because a recycled holder may still show a
                // badge from the previous item; GONE also frees the badge's space in the row.
                if (specialResult != null) {
                    tvSpecialResult.visibility = View.VISIBLE
                    tvSpecialResult.text = specialResult
                    tvSpecialResult.setGradientStyle()
                } else {
                    tvSpecialResult.visibility = View.GONE
                }
            }
        }

        /**
         * Each of these holders looks up its views once, when it is built, so binding does not
         * search the view tree again.
         */
        inner class BetResultNumberSubViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val tvContent = itemView.findViewById<TextView>(IntConstants.tv_content)
            val rlDrawable = itemView.findViewById<RelativeLayout>(IntConstants.rl_drawable)
        }

        inner class BetResultWordsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val tvContent = itemView.findViewById<TextView>(IntConstants.tv_content)
            val rlDrawable = itemView.findViewById<RelativeLayout>(IntConstants.rl_drawable)
        }

        inner class BetResultNumberViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val tvContent = itemView.findViewById<TextView>(IntConstants.tv_content)
            val rlDrawable = itemView.findViewById<RelativeLayout>(IntConstants.rl_drawable)
        }

        inner class BetResultNyuNumberViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val tvContent = itemView.findViewById<TextView>(IntConstants.tv_content)
            val rlDrawable = itemView.findViewById<RelativeLayout>(IntConstants.rl_drawable)
        }

        /**
         * Holds no view references, so nothing in the row can be changed after it is created.
         */
        inner class BetResultOffsetViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        }

        /**
         * Keeps only an ImageView, looked up by IntConstants.iv_content.
         */
        inner class BetResultXodiViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val ivContent = itemView.findViewById<ImageView>(IntConstants.iv_content)
        }

        inner class UndefineViewHolder(view: View) : RecyclerView.ViewHolder(view)

        private val mData = arrayListOf<BetResultNumberItem>()
    }

    /**
     * Being nested rather than inner, this adapter holds no outer reference. A list passed as
     * mData is stored and changed in place, not copied, so the caller sees every clear and add.
     * The context may be null and is read only for one text color.
     */
    class SubRVAdapter(
        val context: Context?,
        private val mData: ArrayList<BetResultNumberItem> = ArrayList()
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        inner class BetResultWordsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val tvContent = itemView.findViewById<TextView>(IntConstants.tv_content)
            val rlDrawable = itemView.findViewById<RelativeLayout>(IntConstants.rl_drawable)
        }

        inner class BetResultDrawableViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val tvContent = itemView.findViewById<TextView>(IntConstants.tv_content)
            val rlDrawable = itemView.findViewById<RelativeLayout>(IntConstants.rl_drawable)
        }

        inner class BetResultNumberViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val tvContent = itemView.findViewById<TextView>(IntConstants.tv_content)
            val rlDrawable = itemView.findViewById<RelativeLayout>(IntConstants.rl_drawable)
        }

        inner class UndefineViewHolder(view: View) : RecyclerView.ViewHolder(view)

        /**
         * The four numbers 0 to 3 link getItemViewType to onCreateViewHolder and must stay
         * distinct, or rows get the wrong holder and layout.
         */
        private var ITEM_TYPE_UNDEFINE = 0

        val ITEM_TYPE_BET_RESULT_NUMBER = 1

        val ITEM_TYPE_BET_RESULT_WORDS = 2

        val ITEM_TYPE_BET_RESULT_DRAWABLE = 3

        override fun getItemCount(): Int {
            return mData.size
        }

        /**
         * The block runs after the list is cleared, so a block that builds its result from this
         * adapter's own list sees it empty; notifyDataSetChanged then rebinds every row.
         */
        fun setDatas(datablock: () -> List<BetResultNumberItem>) {
            mData.clear()
            mData.addAll(datablock())
            notifyDataSetChanged()
        }

        /**
         * The new item goes at the end, so with 4 items before the call, position 4 is reported as
         * inserted.
         */
        fun addData(item: BetResultNumberItem) {
            mData.add(item)
            notifyItemInserted(mData.size - 1)
        }

        /**
         * Empties the list and tells RecyclerView to drop every row.
         */
        fun clear() {
            mData.clear()
            notifyDataSetChanged()
        }

        fun addDatas(datablock: () -> List<BetResultNumberItem>) {
            // The block is called once and its result reused, so the size used below matches
            // exactly what was appended. With 5 existing items and 3 added, the call receives 5
            // and 3.
            val list = datablock()
            mData.addAll(list)
            notifyItemRangeInserted(mData.size - list.size, list.size)
        }

        /**
         * Turns BetResultItemType into the local view-type numbers; any other item type gives 0,
         * which produces an UndefineViewHolder with its own layout.
         */
        override fun getItemViewType(position: Int): Int {
            return when (mData[position].itemType) {
                BetResultItemType.ITEM_TYPE_BET_RESULT_NUMBER -> {
                    ITEM_TYPE_BET_RESULT_NUMBER
                }

                BetResultItemType.ITEM_TYPE_BET_RESULT_WORDS -> {
                    ITEM_TYPE_BET_RESULT_WORDS
                }

                BetResultItemType.ITEM_TYPE_BET_RESULT_DRAWABLE -> {
                    ITEM_TYPE_BET_RESULT_DRAWABLE
                }

                else -> {
                    ITEM_TYPE_UNDEFINE
                }
            }
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // UndefineViewHolder matches no branch here, so its row is left exactly as inflated.
            when (holder) {

                is BetResultNumberViewHolder -> {
                    holder.tvContent.text = mData[position].content
                }

                is BetResultWordsViewHolder -> {
                    // The text is set to an empty string rather than left alone when showContent
                    // is false, so a recycled row does not keep old text.
                    holder.tvContent.text =
                        if (mData[position].showContent) mData[position].content else ""
                    // With no background drawable (0) the text takes the bet_result_words_text
                    // color, or -1 when there is no context; with a drawable it also gets -1,
                    // which as an ARGB int is opaque white.
                    holder.tvContent.setTextColor(
                        if (mData[position].drawable == 0) {
                            context?.getColor(ColorRes.bet_result_words_text) ?: -1
                        } else {
                            -1
                        }
                    )
                    // A drawable of 0 clears any background a recycled row still had.
                    holder.rlDrawable.setBackgroundResource(mData[position].drawable)
                }

                is BetResultDrawableViewHolder -> {
                    holder.tvContent.text =
                        if (mData[position].showContent) mData[position].content else ""
                    // contentColor is used exactly as stored, so it must be a full color int with
                    // alpha, not a resource id.
                    holder.tvContent.setTextColor(mData[position].contentColor)
                    holder.rlDrawable.setBackgroundResource(mData[position].drawable)
                }

            }
        }

        @NotNull
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                ITEM_TYPE_BET_RESULT_NUMBER -> {
                    BetResultNumberViewHolder(
                        LayoutInflater.from(parent.context).inflate(
                            LayoutIds.item_bet_result_number,
                            parent,
                            false
                        )
                    )
                }

                ITEM_TYPE_BET_RESULT_WORDS -> {
                    BetResultWordsViewHolder(
                        LayoutInflater.from(parent.context).inflate(
                            LayoutIds.item_bet_result_words,
                            parent,
                            false
                        )
                    )
                }

                ITEM_TYPE_BET_RESULT_DRAWABLE -> {
                    BetResultDrawableViewHolder(
                        LayoutInflater.from(parent.context).inflate(
                            LayoutIds.item_bet_result_drawable,
                            parent,
                            false
                        )
                    )
                }

                else -> {
                    UndefineViewHolder(
                        LayoutInflater.from(parent.context).inflate(
                            LayoutIds.item_bet_result_undefine,
                            parent,
                            false
                        )
                    )
                }

            }
        }
    }
}
