/*
 * Shows unsettled bet records in a RecyclerView, followed by one footer row whose text says
 * whether more data can be loaded. setItems replaces the list and adds an empty
 * BetSettledOutputData as the footer placeholder. appendItems inserts new records in front of that
 * placeholder, and getItemViewType treats the last index as the footer. onBindViewHolder fills in
 * each record's time, game, order and amount, then draws the bet info in one of three ways: a
 * coloured chip for valid category codes, translations looked up through GameConfigManager for
 * valid game ids, or a setBetInfo callback handed to BetInfoRouter. When the cancel-order config
 * is "1", taps on the result text reach the listener, with a shared clickable flag throttling
 * them.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.not_settle_up_yet

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.text.Html
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ex.BetInfoRouter
import ex.ExtensionUtil
import app.core.AppGlobals
import app.constants.R
import app.chat.dp2px
import nt.BetColorDrawable
import app.coroutine.getStringResource
import app.coroutine.setSize
import wo.ChipClickListener
import app.util.CurrencyFormatter
import app.util.hide
import app.util.show

import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.network.result.settle.BetSettledOutputData
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.custom_view.RoundCornerLinearLayout
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil

class UnsettleUpAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * After setItems the last element is the footer placeholder, not a real record. appendItems
     * and getItemViewType both depend on this. Before the first setItems call the list is empty,
     * so no footer is shown.
     */
    private var items: MutableList<BetSettledOutputData> = mutableListOf()
    private var onSelectItemListener: ChipClickListener? = null
    /**
     * One flag for the whole adapter, so a click on any row briefly blocks clicks on every row.
     */
    private var clickable = true

    /**
     * Only decides the footer text. Both setItems and appendItems overwrite it.
     */
    private var hasMore: Boolean = false

    fun setItems(list: MutableList<BetSettledOutputData>?, hasMore: Boolean) {
        this.hasMore = hasMore
        // The caller's own list object is kept, so the footer added next also goes into the
        // caller's list. A null list leaves a list holding only the footer.
        items = list ?: mutableListOf()
        items.add(BetSettledOutputData()) // add footer
        notifyDataSetChanged()
    }

    fun appendItems(list: MutableList<BetSettledOutputData>?, hasMore: Boolean) {
        this.hasMore = hasMore
        // The target is the footer's index, so new records land just before it. For example, 3
        // records plus the footer gives size 4, so inserting starts at 3. On an empty list the
        // target is 0, there is no footer, and the last appended record would then be bound as the
        // footer.
        val insertPos = if (items.size - 1 >= 0) items.size - 1 else 0
        items.addAll(insertPos, list ?: mutableListOf())
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    fun setOnSelectItemListener(onSelectItemListener: ChipClickListener) {
        this.onSelectItemListener = onSelectItemListener
    }

    override fun getItemViewType(position: Int): Int {
        // The final position is always drawn as the footer. With size 4, position 3 is the footer
        // and positions 0 to 2 are records.
        return if (position == items.lastIndex) Type.FOOTER_VIEW.ordinal else Type.ITEM.ordinal
    }

    enum class Type {
        ITEM, FOOTER_VIEW
    }


    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val footerText: TextView = itemView.findViewById(R.id.footerText)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType holds an enum ordinal, and any value other than ITEM inflates the footer
        // layout.
        return if (viewType == Type.ITEM.ordinal) {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_unsettle_up, viewGroup, false)
            ItemViewHolder(view)
        } else {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_unsettle_up_footer, viewGroup, false)
            FooterViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any exception is only printed. A recycled holder may then keep some values from the
        // record it showed before.
        try {
            val cannel = AppConfigManager.appConfig.cancelOrder == "1"
            if (holder is FooterViewHolder) {
                if (this.hasMore) {
                    holder.footerText.setText(R.string.action_load_more)
                } else {
                    holder.footerText.setText(R.string.on_no_more_data)
                }
            } else if (holder is ItemViewHolder) {
                val item = items[position]
                val date = TimeUtil.format(item.addTime, "yyyy-MM-dd")
                // The "cn" theme drops seconds. The "vi" theme puts the time first, giving
                // "HH:mm:ss yyyy-MM-dd", and the others give date then time.
                val time = TimeUtil.format(item.addTime, if (AppGlobals.countryTheme == "cn") "HH:mm" else "HH:mm:ss")
                holder.tvTime.text = if (AppGlobals.countryTheme == "vi") "$time $date" else "$date $time"
                holder.gameNameText.text = item.gameName
                holder.turnNumText.text = (item.turnNum)
                holder.orderNoText.text = item.orderNo
                // Valid category codes show the bet as a 20dp chip with bold, centred 12.5dp text
                // and zero layout weight. These properties are set on every bind because holders
                // are shared between branches.
                if (ExtensionUtil.isCateCodeValid(item.gameCateCode)) {
                    holder.betInfoLayout.gravity = Gravity.CENTER_VERTICAL
                    holder.betInfoLayout.visibility = View.VISIBLE
                    holder.playText.text = GameConfigManager.getTransFormStringFromApi(item.playCate.orEmpty(), item.gameCateCode)
                    holder.betInfoText.setSize(20.0f.dp2px(), 20.0f.dp2px())
                    holder.betInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.5.dp2px<Float>())
                    holder.betInfoText.setTypeface(null, Typeface.BOLD)
                    holder.betInfoText.gravity = Gravity.CENTER
                    (holder.betInfoText.layoutParams as LinearLayout.LayoutParams).weight = 0.0F
                    if (item.playCate == "NUMBER") {
                        holder.betInfoText.setTextColor(Color.parseColor("#CC000000"))
                        // A betInfo that is not an integer gives null, so the last case applies
                        // and the chip has no background.
                        val betNumber = item.betInfo?.toIntOrNull()
                        // Cases are checked in order, so 0 and 5 get their two-colour drawables
                        // before the parity tests. For example, 4 gives the "#FF5050" pair and 7
                        // gives the "#3CC878" pair. A negative odd number has rem -1, matches
                        // nothing, and gets a null background.
                        holder.betInfoText.background = when {
                            betNumber == 0 -> BetColorDrawable(Color.parseColor("#FF5050"), Color.parseColor("#7864FF"), 1.5.dp2px())
                            betNumber == 5 -> BetColorDrawable(Color.parseColor("#3CC878"), Color.parseColor("#7864FF"), 1.5.dp2px())
                            betNumber?.rem(2) == 0 -> BetColorDrawable(Color.parseColor("#FF5050"), Color.parseColor("#FF5050"), 1.5.dp2px())
                            betNumber?.rem(2) == 1 -> BetColorDrawable(Color.parseColor("#3CC878"), Color.parseColor("#3CC878"), 1.5.dp2px())
                            else -> null
                        }
                        holder.betInfoText.text = item.betInfo
                    } else {
                        holder.betInfoText.setTextColor(Color.WHITE)
                        // Matching is exact and case-sensitive. Any other play value, including
                        // null, leaves the chip without a background.
                        val color = when (item.play) {
                            "RED" -> GradientDrawable().apply {
                                shape = GradientDrawable.OVAL
                                setColor(Color.parseColor("#FF5050"))
                            }

                            "VIOLET" -> GradientDrawable().apply {
                                shape = GradientDrawable.OVAL
                                setColor(Color.parseColor("#7864FF"))
                            }

                            "GREEN" -> GradientDrawable().apply {
                                shape = GradientDrawable.OVAL
                                setColor(Color.parseColor("#3CC878"))
                            }

                            else -> null
                        }
                        holder.betInfoText.background = color
                        // The resource key comes from the trimmed, lower-cased bet info, so " Big
                        // " looks up "obsanor_game_bet_result_big". A null bet info gives the key
                        // suffix "null".
                        holder.betInfoText.text = holder.betInfoText.context.getStringResource("obsanor_game_bet_result_" + item.betInfo?.trim()?.lowercase())
                    }
                } else {
                    // Callback handed to BetInfoRouter as onPair. An empty bet-info name hides the
                    // bet-info row. Otherwise the row shows the HTML GameConfigManager returns for
                    // that name.
                    fun setBetInfo(gameName: String, betInfoName: String) {
                        holder.playText.text = gameName
                        if (betInfoName.isEmpty()) {
                            holder.betInfoLayout.visibility = View.GONE
                        } else {
                            holder.betInfoLayout.visibility = View.VISIBLE
                            holder.betInfoText.text = Html.fromHtml(GameConfigManager.getCurrentBetInfoHtmlCode(betInfoName))
                        }
                    }
                    if (ExtensionUtil.isValidGameId(item.gameId?.toLong())) {
                        // The game code is mapped to an id and back, and the result picks the game
                        // data whose cateCode drives the translations below. Note that play holds
                        // the translated playCate, and playCate holds the translated play.
                        val gameCode = GameConfigManager.getGameCodeByGameId(GameConfigManager.getGameIdByGameCode(item.gameCode))
                        val gardeLixData = GameConfigManager.getGameDataByCode(gameCode)
                        val play = GameConfigManager.getTransFormStringFromApi(item.playCate.orEmpty(), gardeLixData?.cateCode)
                        val playCate = GameConfigManager.getTransFormStringFromApi(item.play.orEmpty(), gardeLixData?.cateCode)
                        val betInfo = GameConfigManager.getTransFormStringFromApi(item.betInfoCode.orEmpty(), gardeLixData?.cateCode)
                        var betInfoTranslation = ""
                        // One of two equal labels is dropped. For example, translations "Sum",
                        // "Big", "Big" show just "Sum", while "Sum", "Big", "Odd" show "Sum -
                        // Big".
                        holder.playText.text = when {
                            play == playCate || playCate == betInfo -> play
                            else -> "$play - $playCate"
                        }
                        // With no bet info the row is hidden, and the joined label is always
                        // shown, overriding the choice above.
                        if (betInfo.isEmpty()) {
                            holder.betInfoLayout.visibility = View.GONE
                            holder.playText.text = "$play - $playCate"
                        } else {
                            holder.betInfoLayout.visibility = View.VISIBLE
                            betInfoTranslation = GameConfigManager.getSpecialGameBetInfoTranslation(betInfo, item.playCate)
                        }
                        // When betInfo was empty, betInfoTranslation is still "", and that goes to
                        // the now hidden text view.
                        holder.betInfoText.text = Html.fromHtml(GameConfigManager.getCurrentBetInfoHtmlCode(betInfoTranslation))
                    } else {
                        // Games with neither a valid category code nor a valid game id take their
                        // labels from BetInfoRouter, which may report them through setBetInfo.
                        BetInfoRouter.route(
                            gameCate = item.gameCateCode.orEmpty(),
                            playCate = item.playCate.orEmpty(),
                            play = item.play.orEmpty(),
                            betInfoCode = item.betInfoCode.orEmpty(),
                            playCateName = item.playCateName,
                            playName = item.playName,
                            betInfo = item.betInfo,
                            onPair = ::setBetInfo,
                        )
                    }
                }
                // A null amount is shown as 0.0 formatted, followed by the configured currency.
                holder.totalMoneyText.text = "${CurrencyFormatter.formatAmount(item.totalMoney ?: 0.0)} ${AppConfigManager.currency}"
                if (cannel) {
                    holder.resultText.show()
                    // The listener is set again on every bind and holds this position's record, so
                    // a recycled holder never reports a stale record.
                    holder.resultText.setOnClickListener { view ->
                        fun onItemClicked(view: View) {
                            // Taps inside the lock window are dropped, not queued.
                            if (!clickable) {
                                return
                            } else {
                                lockClicksTemporarily()
                                onSelectItemListener?.onSelect(item)
                            }
                        }
                        onItemClicked(view)
                    }
                } else {
                    // The result text is hidden when the cancel-order config is not "1".
                    holder.resultText.hide()
                }
                holder.cardLayout.refreshCorners()
                // The icon is shown only for the "JP" play category. It is hidden otherwise, so
                // recycled rows do not keep it.
                holder.iconView.visibility = if (item.playCate == "JP") View.VISIBLE else View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Ignores further clicks for 500 ms
    private fun lockClicksTemporarily() {
        // Handler() with no arguments posts to the looper of the calling thread, here the thread
        // that ran the click listener. Until the delayed reset runs, every row ignores taps.
        clickable = false
        Handler().postDelayed({
            clickable = true
        }, 500)
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemRoot: View = itemView.findViewById(R.id.itemRoot)
        val tvTime: TextView = itemView.findViewById(R.id.tv_time)
        val gameNameText: TextView = itemView.findViewById(R.id.gameNameText)
        val orderNoText: TextView = itemView.findViewById(R.id.orderNoText)
        val turnNumText: TextView = itemView.findViewById(R.id.turnNumText)
        val labelText: TextView = itemView.findViewById(R.id.labelText)
        val playText: TextView = itemView.findViewById(R.id.playText)
        val betInfoLayout: LinearLayout = itemView.findViewById(R.id.betInfoLayout)
        val betInfoText: TextView = itemView.findViewById(R.id.betInfoText)
        val totalMoneyText: TextView = itemView.findViewById(R.id.totalMoneyText)
        val resultText: TextView = itemView.findViewById(R.id.resultText)
        val cardLayout: RoundCornerLinearLayout = itemView.findViewById(R.id.cardLayout)
        val iconView: ImageView = itemView.findViewById(R.id.iconView)

        init {
            // The label is set once, when the holder is created, with a full-width colon added
            // after the localized text.
            labelText.setText(labelText.context.getString(R.string.label_betting_amount) + "：")
        }
    }
}
