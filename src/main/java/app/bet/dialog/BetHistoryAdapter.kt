/*
 * Shows bet history as a list of string pairs, where the first string is a title or HTML
 * description and the second holds the bet or result values. The outer adapter uses one row layout
 * for every row, chosen by useLargeLayout. Large rows split the second string on "/" and show each
 * piece as a round chip in a nested grid (ResultAdapter and ChipHolder). Compact rows show the
 * description, a separator dash and the wrapped bet text. Callers replace the whole list through
 * setData, which rebinds every row.
 */
package app.bet.dialog

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.doOnPreDraw
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import kotlin.math.roundToInt
import app.constants.ColorRes
import app.chat.applyFontWeight
import display.screenDensity
import nt.BetColorDrawable
import app.coroutine.getStringResource
import app.coroutine.setSize
import app.coroutine.wrapTextOnLayout
import vx.SpacingItemDecoration
import app.chat.DensityUtils as ScreenUtils
import app.binding2.ItemDescriptionBinding
import app.binding2.ItemResultBinding

class BetHistoryAdapter(
    val useLargeLayout: Boolean
) : Adapter<ViewHolder>() {

    val items: MutableList<Pair<String, String>> = mutableListOf()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when(holder) {
            is DescriptionHolder -> {
                holder.bindData(items[position])
            }
            is ItemHolder -> {
                holder.bindData(items[position])
            }
        }
    }

    /**
     * viewType is ignored, so every row in one adapter is the same holder type, and the when in
     * onBindViewHolder needs no other branch.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when {
            useLargeLayout -> {
                val binding = ItemResultBinding.inflate(inflater, parent, false)
                ItemHolder(binding)
            }
            else -> {
                val binding = ItemDescriptionBinding.inflate(inflater, parent, false)
                DescriptionHolder(binding)
            }
        }

    }

    /**
     * If this is passed the items list itself, clear empties it before addAll runs, and the
     * adapter ends up with no rows.
     */
    fun setData(data: List<Pair<String, String>>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    class DescriptionHolder(val binding: ItemDescriptionBinding): ViewHolder(binding.root) {
        fun bindData(data: Pair<String, String>) = binding.run {
            // The description is parsed as HTML, then followed by a " - " span in the separator
            // color at 14 dp; tvBet holds the bet text on its own.
            tvResult.text = SpannableStringBuilder().apply {
                append(Html.fromHtml(data.first))
                val dash = SpannableString(" - ")
                dash.setSpan(ForegroundColorSpan(ContextCompat.getColor(root.context, ColorRes.separator)), 0, dash.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                dash.setSpan(AbsoluteSizeSpan(ScreenUtils.dp(14)), 0, dash.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                append(dash)

            }

            // Bet text containing any "/" wraps at slashes; otherwise it wraps at commas, so
            // "1,2,3" breaks only at commas.
            tvBet.wrapTextOnLayout(data.second, if(data.second.contains("/")) "/" else ",")
        }
    }

    class ItemHolder(val binding: ItemResultBinding): ViewHolder(binding.root) {

        /**
         * Sizes, the nested adapter and the spacing decoration are set once per holder here rather
         * than in bindData, so recycled rows don't stack extra decorations or rebuild adapters.
         */
        init {
            binding.run {

                tvTitle.run {
                    // Pixel sizes between 0 and 1 are rounded up to 1.
                    setSize(height = (20 * screenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
                    applyFontWeight(400)
                    // Text sizes are given in pixels multiplied by screenDensity(), not in SP
                    // units, so they don't follow the system font scale.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * screenDensity())
                }

                tvBet.run {
                    setSize(height = (20 * screenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
                    applyFontWeight(400)
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * screenDensity())
                }

                rvEntries.run {
                    adapter = ResultAdapter()
                    addItemDecoration(SpacingItemDecoration(
                        (10 * screenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                        (10 * screenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
                    ))
                }
            }
        }

        fun bindData(data: Pair<String, String>): Unit = binding.run {
            tvTitle.text = data.first

            rvEntries.run {
                // The column count depends on the measured width.
                doOnPreDraw {
                    // The column count is the grid's width divided by 30 times the density,
                    // truncated; a 300 px wide grid at density 2 gives 300 / 60 = 5 columns.
                    // Entries are set in the same callback, after the layout manager exists. For
                    // example, "3/RED/0" gives three chips.
                    layoutManager = GridLayoutManager(context, (it.width / (30 * screenDensity())).toInt())
                    (adapter as? ResultAdapter)?.setEntries(data.second.split("/"))
                }
            }
        }
    }

    class ResultAdapter : Adapter<ChipHolder>() {

        val entries: MutableList<String> = mutableListOf()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChipHolder {
            return ChipHolder(TextView(parent.context))
        }

        fun setEntries(entries: List<String>) {
            this.entries.clear()
            this.entries.addAll(entries)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return entries.size
        }

        override fun onBindViewHolder(holder: ChipHolder, position: Int) {
            // Position may be past the end after entries change, and such a bind is skipped.
            val text = entries.getOrNull(position) ?: return
            val num = text.toIntOrNull()
            holder.textView.run {

                if(num == null) {
                    setTextColor(Color.WHITE)
                    // The resource key uses the trimmed, lowercased text, so " RED" looks up
                    // "obsanor_game_bet_result_red".
                    this.text = context.getStringResource("obsanor_game_bet_result_${text.trim().lowercase()}")
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        // The color match uses the untrimmed, case-sensitive text, so only exactly
                        // "RED", "GREEN" or "VIOLET" get their colors, and any other text gets
                        // "#FFFFFF", even when the trimmed resource lookup succeeds.
                        setColor(Color.parseColor(when (text) {
                            "RED" -> "#FF5050"
                            "GREEN" -> "#3CC878"
                            "VIOLET" -> "#7864FF"
                            else -> "#FFFFFF"
                        }))
                    }
                } else {
                    setTextColor(Color.parseColor("#29324D"))
                    this.text = text

                    // 0 and 5 get two-color drawables, and other numbers get a single color by
                    // parity; for example, 8 gives 8 % 2 == 0 and takes the first pair, and 7
                    // takes the second.
                    background = when (num) {
                        0 -> BetColorDrawable(Color.parseColor("#FF5050"), Color.parseColor("#7864FF"), (1.5 * screenDensity()).toFloat())

                        5 -> BetColorDrawable(Color.parseColor("#3CC878"), Color.parseColor("#7864FF"), (1.5 * screenDensity()).toFloat())

                        else -> {
                            // In Kotlin, % keeps the sign of the dividend, so a negative odd
                            // number such as -3 gives -1, matches neither branch and leaves the
                            // chip with no background.
                            if (num % 2 == 0) BetColorDrawable(Color.parseColor("#FF5050"), Color.parseColor("#FF5050"), (1.5 * screenDensity()).toFloat())
                            else if (num % 2 == 1) BetColorDrawable(Color.parseColor("#3CC878"), Color.parseColor("#3CC878"), (1.5 * screenDensity()).toFloat())
                            else null
                        }
                    }
                }
            }
        }
    }

    class ChipHolder(
        val textView: TextView
    ): ViewHolder(textView) {
        init {
            textView.run {
                // Chips are fixed squares of 20 times the density, with the same clamp that lifts
                // sizes between 0 and 1 up to 1 pixel.
                setSize(
                    (20 * screenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                    (20 * screenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
                )
                applyFontWeight(700)
                gravity = Gravity.CENTER
                // Turning off font padding removes the extra space above and below the glyphs, so
                // with centered gravity the text sits in the middle of the small fixed-height
                // chip.
                includeFontPadding = false
                setTextSize(TypedValue.COMPLEX_UNIT_PX, (12.5 * screenDensity()).toFloat())
            }
        }
    }
}
