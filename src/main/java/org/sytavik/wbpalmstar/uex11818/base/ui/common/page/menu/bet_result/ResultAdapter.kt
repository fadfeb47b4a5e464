package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.bet_result

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.coroutine.ResourceUtils
import org.json.JSONArray
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotteryOutputData
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil

/**
 * The draw results of one game as plain rows (turn number, draw time, drawn numbers), for the
 * games that have no result view of their own. The item count is the number of draws shown. A
 * tap on a row hands the draw and its result list (the draw's detail, or its numbers when there is
 * no detail) to the listener.
 */
class ResultAdapter : RecyclerView.Adapter<ResultAdapter.ResultHolder>() {

    interface OnResultClickListener {
        fun onResultClick(data: LastLotteryOutputData, list: List<*>)
    }

    private val rows = mutableListOf<LastLotteryOutputData>()
    private var listener: OnResultClickListener? = null
    private var gameId: Long? = null
    private var cateCode: String? = null

    /** Whether the server holds more draws than those shown (more are loaded at the list's end). */
    var hasMore = false
        private set

    fun setOnResultClickListener(listener: OnResultClickListener) {
        this.listener = listener
    }

    /** Shows [rows] of the game [gameId] (category [cateCode]) in place of what was shown. */
    @SuppressLint("NotifyDataSetChanged")
    fun refreshRows(gameId: Long?, cateCode: String?, rows: List<LastLotteryOutputData>?, hasMore: Boolean) {
        this.gameId = gameId
        this.cateCode = cateCode
        this.rows.clear()
        rows?.let { this.rows.addAll(it) }
        this.hasMore = hasMore
        notifyDataSetChanged()
    }

    /** Adds the next page's [rows] after those shown. */
    fun appendRows(rows: List<LastLotteryOutputData>?, hasMore: Boolean) {
        this.hasMore = hasMore
        if (rows.isNullOrEmpty()) return
        val start = this.rows.size
        this.rows.addAll(rows)
        notifyItemRangeInserted(start, rows.size)
    }

    override fun getItemCount(): Int = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultHolder = ResultHolder(parent)

    override fun onBindViewHolder(holder: ResultHolder, position: Int) {
        val data = rows[position]
        holder.bind(data)
        holder.itemView.setOnClickListener { listener?.onResultClick(data, resultList(data)) }
    }

    /** The draw's detail (a JSON array), or its comma-separated numbers when the detail is absent or unreadable. */
    private fun resultList(data: LastLotteryOutputData): List<String> {
        val detail = runCatching { JSONArray(data.detail) }.getOrNull()
        if (detail != null) return List(detail.length()) { detail.optString(it) }
        return data.openNum?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
    }

    class ResultHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LinearLayout(parent.context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        val padding = (10 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
    }) {
        private val turnNum = TextView(parent.context)
        private val openTime = TextView(parent.context)
        private val openNum = TextView(parent.context)

        init {
            (itemView as LinearLayout).apply {
                addView(turnNum)
                addView(openTime)
                addView(openNum)
            }
        }

        fun bind(data: LastLotteryOutputData) {
            turnNum.text = data.turnNum.orEmpty()
            openTime.text = TimeUtil.formatTime(data.openTime)
            openNum.text = data.openNum.orEmpty()
            // The turn number takes the skin's colour, so a skin change shows on the next bind.
            ResourceUtils.setTextColorRes(turnNum, "skinPrimary" + SystemSettingsManager.getSkinStyle())
        }
    }
}
