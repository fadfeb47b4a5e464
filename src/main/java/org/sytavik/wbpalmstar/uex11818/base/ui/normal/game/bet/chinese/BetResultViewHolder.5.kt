/*
 * Shows a list of bet-result items inside a RecyclerView row, drawing each one as a text badge, a
 * word cell, a plain image or a lottery-specific layout. Data enters only through setDatas, which
 * replaces the whole list and then asks for a full rebind. getItemViewType turns each item's
 * itemType into a private int code. onCreateViewHolder turns that code into an inflated layout and
 * a holder class, and onBindViewHolder picks the fields to set by checking that holder's class.
 * The int codes must stay in step across getItemViewType and onCreateViewHolder, or items get the
 * wrong or the fallback layout.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.BetResultItemBinding
import app.constants.ColorRes
import app.constants.IntConstants
import app.constants.LayoutIds
import java.util.ArrayList

/**
 * Outer row holder. RVAdapter is an inner class, so it can read this holder's itemView and the
 * enclosing instance must exist before an adapter can be made.
 */
class BetResultViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

    /**
     * 适配器
     */
    inner class RVAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * 直接显示 数字的 item
         */
        inner class BetResultNumberViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * The child views are looked up once, when the layout is inflated, so each bind only
             * assigns values.
             */
            val tvContent = view.findViewById<TextView>(IntConstants.tv_content)
            val rlDrawable = view.findViewById<RelativeLayout>(IntConstants.rl_drawable)
        }

        /**
         * Same two views as the number holder, but it is bound from the item's own contentColor
         * rather than a colour derived from drawable.
         */
        inner class BetResultDrawableViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val tvContent = view.findViewById<TextView>(IntConstants.tv_content)
            val rlDrawable = view.findViewById<RelativeLayout>(IntConstants.rl_drawable)
        }

        /**
         * Only the text is bound for this holder, so whatever background its layout declares is
         * left as is.
         */
        inner class BetResultNyuNumberViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val tvContent = view.findViewById<TextView>(IntConstants.tv_content)
            val rlDrawable = view.findViewById<RelativeLayout>(IntConstants.rl_drawable)
        }

        /**
         * 图片 item
         */
        inner class BetResultFscOrK3OrXodiViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * Shows an image only; the item's drawable is used as the image resource, not as a
             * background.
             */
            val ivContent = view.findViewById<ImageView>(IntConstants.iv_content)
        }

        /**
         * 龙虎 item
         */
        inner class BetResultNumberSubViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * Bound like the nyu-number holder: text only, with no showContent check and no
             * background change.
             */
            val tvContent = view.findViewById<TextView>(IntConstants.tv_content)
            val rlDrawable = view.findViewById<RelativeLayout>(IntConstants.rl_drawable)
        }

        inner class BetResultXodiViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * Used for both the XODI and COLOR codes, so both get the last-item margin rule
             * applied in onBindViewHolder.
             */
            val ivContent = view.findViewById<ImageView>(IntConstants.iv_content)
        }

        private val context = itemView.context
        /**
         * Adapter positions index straight into this list, and setDatas is the only code that
         * changes it.
         */
        private val mData = ArrayList<BetResultNumberItem>()
        /**
         * These codes exist only inside this adapter. RecyclerView keeps a separate recycled pool
         * for each code, so XODI (7) and COLOR (8) get separate pools even though they use the
         * same holder class. getItemViewType can return each of the codes 0 to 18, and each has
         * its own branch in onCreateViewHolder, so the else branch there only sees values not
         * listed here.
         */
        private val ITEM_TYPE_BET_RESULT_NUMBER = 0
        private val ITEM_TYPE_BET_RESULT_DRAWABLE = 1
        private val ITEM_TYPE_BET_RESULT_WORDS = 2
        private val ITEM_TYPE_BET_RESULT_NYU_NUMBER = 3
        private val ITEM_TYPE_BET_RESULT_OFFSET = 4
        private val ITEM_TYPE_BET_RESULT_SUB_LONGHU = 5
        private val ITEM_TYPE_BET_RESULT_FSC_K3 = 6
        private val ITEM_TYPE_BET_RESULT_XODI = 7
        private val ITEM_TYPE_BET_RESULT_COLOR = 8
        private val ITEM_TYPE_BET_RESULT_LOTTERY_ZH_PK10 = 9
        private val ITEM_TYPE_BET_RESULT_LOTTERY_ZH_SSC = 10
        private val ITEM_TYPE_BET_RESULT_LOTTERY_ZH_LHC = 11
        private val ITEM_TYPE_BET_RESULT_LOTTERY_ZH_CH3 = 12
        private val ITEM_TYPE_BET_RESULT_LOTTERY_ZH_XY28 = 13
        private val ITEM_TYPE_BET_RESULT_LOTTERY_ZH_PL3 = 14
        private val ITEM_TYPE_BET_RESULT_LOTTERY_ZH_FT10 = 15
        private val ITEM_TYPE_BET_RESULT_LOTTERY_ZH_KL8 = 16
        private val ITEM_TYPE_BET_RESULT_LOTTERY_ZH_YDH = 17
        private val ITEM_TYPE_BET_RESULT_LOTTERY_ZH_SYXW = 18


        /**
         * Maps one to one onto the same-named constant. For example, an item whose itemType is
         * XODI returns 7, and onCreateViewHolder then inflates item_bet_result_xodi. A Kotlin when
         * used as an expression must cover every case, so a new BetResultItemType value will not
         * compile until it gets a branch here.
         */
        override fun getItemViewType(position: Int): Int {
            return when (mData[position].itemType) {
                BetResultItemType.ITEM_TYPE_BET_RESULT_NUMBER -> ITEM_TYPE_BET_RESULT_NUMBER
                BetResultItemType.ITEM_TYPE_BET_RESULT_DRAWABLE -> ITEM_TYPE_BET_RESULT_DRAWABLE
                BetResultItemType.ITEM_TYPE_BET_RESULT_WORDS -> ITEM_TYPE_BET_RESULT_WORDS
                BetResultItemType.ITEM_TYPE_BET_RESULT_NYU_NUMBER -> ITEM_TYPE_BET_RESULT_NYU_NUMBER
                BetResultItemType.ITEM_TYPE_BET_RESULT_OFFSET -> ITEM_TYPE_BET_RESULT_OFFSET
                BetResultItemType.ITEM_TYPE_BET_RESULT_SUB_LONGHU -> ITEM_TYPE_BET_RESULT_SUB_LONGHU
                BetResultItemType.ITEM_TYPE_BET_RESULT_XODI -> ITEM_TYPE_BET_RESULT_XODI
                BetResultItemType.ITEM_TYPE_BET_RESULT_FSC_K3 -> ITEM_TYPE_BET_RESULT_FSC_K3
                BetResultItemType.ITEM_TYPE_BET_RESULT_COLOR -> ITEM_TYPE_BET_RESULT_COLOR
                BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_PK10 -> ITEM_TYPE_BET_RESULT_LOTTERY_ZH_PK10
                BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_FT10 -> ITEM_TYPE_BET_RESULT_LOTTERY_ZH_FT10
                BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_SSC -> ITEM_TYPE_BET_RESULT_LOTTERY_ZH_SSC
                BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_LHC -> ITEM_TYPE_BET_RESULT_LOTTERY_ZH_LHC
                BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_CH3 -> ITEM_TYPE_BET_RESULT_LOTTERY_ZH_CH3
                BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_XY28 -> ITEM_TYPE_BET_RESULT_LOTTERY_ZH_XY28
                BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_PL3 -> ITEM_TYPE_BET_RESULT_LOTTERY_ZH_PL3
                BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_KL8 -> ITEM_TYPE_BET_RESULT_LOTTERY_ZH_KL8
                BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_YDH -> ITEM_TYPE_BET_RESULT_LOTTERY_ZH_YDH
                BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_SYXW -> ITEM_TYPE_BET_RESULT_LOTTERY_ZH_SYXW
            }
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Dispatch is by holder class, not by view type. Holders with no branch here, such as
            // the offset and undefine holders, are left exactly as they were inflated.
            if (holder is BetResultNumberViewHolder) {
                // The text is set to empty rather than left unchanged, because a recycled holder
                // would otherwise keep showing the previous item's text.
                holder.tvContent.text = if (mData[position].showContent) {
                    mData[position].content
                } else {
                    ""
                }
                // A drawable of 0 means the item has no badge. The text is then blue on the plain
                // row, and white when there is a background to sit on. For example, drawable 0
                // gives #4587E5 text, and passing 0 to setBackgroundResource removes any
                // background left from a recycled bind.
                holder.tvContent.setTextColor(if (mData[position]
                        .drawable == 0
                ) Color.parseColor("#4587E5") else Color.WHITE)
                holder.rlDrawable.setBackgroundResource(mData[position].drawable)
            } else if (holder is BetResultWordsViewHolder) {
                holder.tvContent.text = if (mData[position].showContent) {
                    mData[position].content
                } else {
                    ""
                }

                // Position 6 ignores the drawable rule and always uses the item's contentColor.
                // Any other position uses the theme colour bet_result_words_text when drawable is
                // 0 and white otherwise. So a word item at position 6 with drawable 0 still takes
                // its own contentColor.
                if (position != 6) {
                    holder.tvContent
                        .setTextColor(
                            if (mData[position].drawable == 0) {
                                // If the ?. call returns null, the text falls back to white.
                                holder.tvContent.context?.getColor(ColorRes.bet_result_words_text)
                                    ?: Color.WHITE
                            } else {
                                Color.WHITE
                            }
                        )
                } else {
                    holder.tvContent
                        .setTextColor(mData[position].contentColor)

                }

                // As in the number branch, this also clears the background when drawable is 0.
                holder.rlDrawable.setBackgroundResource(mData[position].drawable)
            } else if (holder is BetResultDrawableViewHolder) {
                holder.tvContent.text = if (mData[position].showContent) {
                    mData[position].content
                } else {
                    ""
                }
                // Both the colour and the background come straight from the item, with no rule
                // applied.
                holder.tvContent.setTextColor(mData[position].contentColor)
                holder.rlDrawable.setBackgroundResource(mData[position].drawable)
            } else if (holder is BetResultNyuNumberViewHolder) {
                // The content is shown whatever showContent says.
                holder.tvContent.text = mData[position].content
            } else if (holder is BetResultNumberSubViewHolder) {
                holder.tvContent.text = mData[position].content
            } else if (holder is BetResultFscOrK3OrXodiViewHolder) {
                // A drawable of 0 here is passed to setImageResource as is.
                holder.ivContent.setImageResource(mData[position].drawable)
            } else if (holder is BetResultXodiViewHolder) {
                holder.ivContent.setImageResource(mData[position].drawable)
                // 最后一个 item 不留右边距
                if (position == itemCount - 1) {
                    val lp = holder.ivContent.layoutParams as FrameLayout.LayoutParams
                    lp.marginEnd = 0
                }
            } else if (holder is BetResultLotteryZhPk10ViewHolder) {
                // The lottery holders read their own data for the position in bind, so this method
                // only passes the index along.
                holder.bind(position)
            } else if (holder is BetResultLotteryZhFt10ViewHolder) {
                holder.bind(position)
            } else if (holder is BetResultLotteryZhSscViewHolder) {
                holder.bind(position)
            } else if (holder is BetResultLotteryZhLhcViewHolder) {
                holder.bind(position)
            } else if (holder is BetResultLotteryZhCh3ViewHolder) {
                holder.bind(position)
            } else if (holder is BetResultLotteryZhXy28ViewHolder) {
                holder.bind(position)
            } else if (holder is BetResultLotteryZhPl3ViewHolder) {
                holder.bind(position)
            } else if (holder is BetResultLotteryZhKl8ViewHolder) {
                holder.bind(position)
            } else if (holder is BetResultLotteryZhYdhViewHolder) {
                holder.bind(position)
            } else if (holder is BetResultLotteryZhSyxwViewHolder) {
                holder.bind(position)
            }
        }


        /**
         * Each layout is inflated with the parent so that its layout params are resolved.
         * attachToRoot is false because RecyclerView attaches the view itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                ITEM_TYPE_BET_RESULT_NUMBER -> BetResultNumberViewHolder(
                    LayoutInflater.from(parent.context).inflate(LayoutIds.item_bet_result_number, parent, false)
                )

                ITEM_TYPE_BET_RESULT_DRAWABLE -> BetResultDrawableViewHolder(
                    LayoutInflater.from(parent.context).inflate(LayoutIds.item_bet_result_drawable, parent, false)
                )

                ITEM_TYPE_BET_RESULT_WORDS -> BetResultWordsViewHolder(
                    LayoutInflater.from(parent.context).inflate(LayoutIds.item_bet_result_words, parent, false)
                )

                ITEM_TYPE_BET_RESULT_NYU_NUMBER -> BetResultNyuNumberViewHolder(
                    LayoutInflater.from(parent.context).inflate(LayoutIds.item_bet_result_nyu_number, parent, false)
                )

                ITEM_TYPE_BET_RESULT_OFFSET -> BetResultOffsetViewHolder(
                    LayoutInflater.from(parent.context).inflate(LayoutIds.item_bet_result_offset, parent, false)
                )

                ITEM_TYPE_BET_RESULT_SUB_LONGHU -> BetResultNumberSubViewHolder(
                    LayoutInflater.from(parent.context).inflate(LayoutIds.item_bet_result_sub_longhu, parent, false)
                )

                ITEM_TYPE_BET_RESULT_FSC_K3 -> BetResultFscOrK3OrXodiViewHolder(
                    LayoutInflater.from(parent.context).inflate(LayoutIds.item_bet_result_fsc_k3, parent, false)
                )

                ITEM_TYPE_BET_RESULT_XODI -> {
                    BetResultXodiViewHolder(
                        LayoutInflater.from(parent.context).inflate(LayoutIds.item_bet_result_xodi, parent, false)
                    )
                }

                // COLOR reuses the XODI layout and holder class, so its items are bound by the
                // XODI branch and follow the same last-item margin rule.
                ITEM_TYPE_BET_RESULT_COLOR -> {
                    BetResultXodiViewHolder(
                        LayoutInflater.from(parent.context).inflate(LayoutIds.item_bet_result_xodi, parent, false)
                    )
                }

                // Every lottery code from here down inflates the same BetResultItemBinding; only
                // the wrapping holder class differs, and that class decides how bind fills it.
                ITEM_TYPE_BET_RESULT_LOTTERY_ZH_PK10 -> {
                    BetResultLotteryZhPk10ViewHolder(
                        (BetResultItemBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent,
                            false
                        ))
                    )
                }

                ITEM_TYPE_BET_RESULT_LOTTERY_ZH_SSC -> {
                    BetResultLotteryZhSscViewHolder(
                        (BetResultItemBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent,
                            false
                        ))
                    )
                }

                ITEM_TYPE_BET_RESULT_LOTTERY_ZH_LHC -> {
                    BetResultLotteryZhLhcViewHolder(
                        (BetResultItemBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent,
                            false
                        ))
                    )
                }

                ITEM_TYPE_BET_RESULT_LOTTERY_ZH_CH3 -> {
                    BetResultLotteryZhCh3ViewHolder(
                        (BetResultItemBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent,
                            false
                        ))
                    )
                }

                ITEM_TYPE_BET_RESULT_LOTTERY_ZH_XY28 -> {
                    BetResultLotteryZhXy28ViewHolder(
                        (BetResultItemBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent,
                            false
                        ))
                    )
                }

                ITEM_TYPE_BET_RESULT_LOTTERY_ZH_PL3 -> {
                    BetResultLotteryZhPl3ViewHolder(
                        (BetResultItemBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent,
                            false
                        ))
                    )
                }

                ITEM_TYPE_BET_RESULT_LOTTERY_ZH_FT10 -> {
                    BetResultLotteryZhFt10ViewHolder(
                        BetResultItemBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent,
                            false
                        )
                    )
                }

                ITEM_TYPE_BET_RESULT_LOTTERY_ZH_KL8 -> {
                    BetResultLotteryZhKl8ViewHolder(
                        BetResultItemBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent,
                            false
                        )
                    )
                }

                ITEM_TYPE_BET_RESULT_LOTTERY_ZH_YDH -> {
                    BetResultLotteryZhYdhViewHolder(
                        BetResultItemBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent,
                            false
                        )
                    )
                }

                ITEM_TYPE_BET_RESULT_LOTTERY_ZH_SYXW -> {
                    BetResultLotteryZhSyxwViewHolder(
                        BetResultItemBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent,
                            false
                        )
                    )
                }

                else -> UndefineViewHolder(
                    LayoutInflater.from(parent.context).inflate(LayoutIds.item_bet_result_undefine, parent, false)
                )
            }
        }

        /**
         * Replaces the whole list. The block runs after clear, so if it throws, mData stays empty
         * and no change is announced. addAll copies the returned elements into mData, so later
         * changes to the returned list do not reach the adapter until the next call.
         * notifyDataSetChanged rebinds every visible row, and an empty result leaves no items.
         */
        fun setDatas(datablock: () -> List<BetResultNumberItem>) {
            mData.clear()
            mData.addAll(datablock())
            notifyDataSetChanged()
        }

    }
}
