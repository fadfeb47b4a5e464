/*
 * Shows a list of NewAgentLowerEntity records as table rows of nine text cells, each cell sized to
 * a width taken from nine TextViews passed in from outside. Callers fill or empty `items` through
 * updateItems or clear. Once those TextViews have been laid out, callers call measureColumns. Each
 * rebind then copies the stored widths, dp-based padding and sizes, a striped background and the
 * formatted values into the row views. Every row uses the same view type and layout.
 */
package agent

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.core.AppGlobals
import app.chat.DensityUtils
import format.formatAmount
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity.NewAgentLowerEntity
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil
import app.coroutine.ViewLayoutUtils
import kotlin.math.roundToInt
import kotlin.math.roundToLong

class AgentLowerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * getItemViewType returns this for every position, and both branches of onCreateViewHolder
     * inflate the same layout, so the value only tags rows and never changes which layout is used.
     */
    var headerViewType = 0

    /**
     * Pixel widths copied from measured TextViews. They stay 0 until a measureColumns call finds
     * all nine widths non-zero. The numbering skips 6 here, as it does for the holder's views and
     * ids.
     */
    var colWidth1 = 0
    var colWidth2 = 0
    var colWidth3 = 0
    var colWidth4 = 0
    var colWidth5 = 0
    var colWidth7 = 0
    var colWidth8 = 0
    var colWidth9 = 0
    var colWidth10 = 0

    val items = ArrayList<NewAgentLowerEntity>()
    /**
     * Worked out once when the adapter is built: at density 2.0 this is 16 × 2.0 = 32 px.
     */
    val cellPadding = 16.dp<Int>()

    // dp 转 px，结果在 0 到 1 之间时按 1 处理
    private inline fun <reified T : Number> Int.dp(): T {
        // How rounding depends on T: at density 0.75, 1.dp<Int>() gives 0.75, which is raised to 1
        // so that a 1 dp line never rounds down to 0 px. At density 2.75, 16.dp<Int>() gives 44.0,
        // which becomes 44. Float and Double results are returned without the clamp, and zero or
        // negative values are never clamped.
        val px = this * DensityUtils.getDensity()
        return when (T::class) {
            Float::class -> px as T
            Double::class -> px.toDouble() as T
            Int::class -> (if (px > 0f && px < 1f) 1f else px).roundToInt() as T
            Long::class -> (if (px > 0f && px < 1f) 1f else px).roundToLong() as T
            else -> throw IllegalStateException("Type not supported")
        }
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * The old rows are dropped before the block runs, so a null result leaves the list empty
     * rather than unchanged.
     */
    fun updateItems(dataBlock: () -> List<NewAgentLowerEntity>?) {
        items.clear()
        dataBlock()?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * 测量并更新列宽，如果宽度本身是0，测量不了则先不处理，需要等待有值再调用
     */
    fun measureColumns(tv1: TextView, tv2: TextView, tv3: TextView, tv4: TextView, tv5: TextView, tv7: TextView, tv8: TextView, tv9: TextView, tv10: TextView) {
        // Each line returns on the first zero width, so the nine fields are updated all together
        // or not at all; a call made before layout is simply ignored.
        val measureWidth1 = tv1.measuredWidth.takeIf { it != 0 } ?: return
        val measureWidth2 = tv2.measuredWidth.takeIf { it != 0 } ?: return
        val measureWidth3 = tv3.measuredWidth.takeIf { it != 0 } ?: return
        val measureWidth4 = tv4.measuredWidth.takeIf { it != 0 } ?: return
        val measureWidth5 = tv5.measuredWidth.takeIf { it != 0 } ?: return
        val measureWidth7 = tv7.measuredWidth.takeIf { it != 0 } ?: return
        val measureWidth8 = tv8.measuredWidth.takeIf { it != 0 } ?: return
        val measureWidth9 = tv9.measuredWidth.takeIf { it != 0 } ?: return
        val measureWidth10 = tv10.measuredWidth.takeIf { it != 0 } ?: return


        colWidth1 = measureWidth1
        colWidth2 = measureWidth2
        colWidth3 = measureWidth3
        colWidth4 = measureWidth4
        colWidth5 = measureWidth5
        colWidth7 = measureWidth7
        colWidth8 = measureWidth8
        colWidth9 = measureWidth9
        colWidth10 = measureWidth10
        // A full refresh is needed because widths are applied only in onBindViewHolder, so rows
        // already on screen would keep their old widths.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return headerViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AgentRowHolder) {
            // Rows at even positions, starting with the first, get a tinted background whose shade
            // depends on AppGlobals.countryTheme; rows at odd positions are white.
            val bgColor: String = if (position % 2 == 0) {
                if (AppGlobals.countryTheme == "ph") {
                    "#F6F6FF"
                } else {
                    "#F6F7FA"
                }
            } else {
                "#FFFFFF"
            }
            // Row height is set again on every bind, so a recycled holder always ends up at 48 dp
            // whatever its layout declares.
            ViewLayoutUtils.setHeight(holder.rowLayout, 48.dp<Int>())
            holder.rowLayout.setBackgroundColor(Color.parseColor(bgColor))

            // Setting these on every bind lets recycled holders pick up widths that measureColumns
            // has changed since they were created.
            holder.dateText.width = colWidth1
            holder.regNumText.width = colWidth2
            holder.validAmountText.width = colWidth3
            holder.commRateText.width = colWidth4
            holder.commissionText.width = colWidth5
            holder.addDeductText.width = colWidth7
            holder.firstRechCommText.width = colWidth8
            holder.rechCommText.width = colWidth9
            holder.totalCommText.width = colWidth10
            holder.dateText.setPadding(cellPadding, 0, cellPadding, 0)
            holder.regNumText.setPadding(cellPadding, 0, cellPadding, 0)
            holder.validAmountText.setPadding(cellPadding, 0, cellPadding, 0)
            holder.commRateText.setPadding(cellPadding, 0, cellPadding, 0)
            holder.commissionText.setPadding(cellPadding, 0, cellPadding, 0)
            holder.addDeductText.setPadding(cellPadding, 0, cellPadding, 0)
            holder.firstRechCommText.setPadding(cellPadding, 0, cellPadding, 0)
            holder.rechCommText.setPadding(cellPadding, 0, cellPadding, 0)
            holder.totalCommText.setPadding(cellPadding, 0, cellPadding, 0)

            // The eight 1 × 16 dp dividers rely on the Int clamp in dp, so they stay at least 1 px
            // wide on low-density screens.
            ViewLayoutUtils.setHeight(holder.spacer1, 16.dp<Int>())
            ViewLayoutUtils.setWidth(holder.spacer1, 1.dp<Int>())
            ViewLayoutUtils.setHeight(holder.spacer2, 16.dp<Int>())
            ViewLayoutUtils.setWidth(holder.spacer2, 1.dp<Int>())
            ViewLayoutUtils.setHeight(holder.spacer3, 16.dp<Int>())
            ViewLayoutUtils.setWidth(holder.spacer3, 1.dp<Int>())
            ViewLayoutUtils.setHeight(holder.spacer4, 16.dp<Int>())
            ViewLayoutUtils.setWidth(holder.spacer4, 1.dp<Int>())
            ViewLayoutUtils.setHeight(holder.spacer5, 16.dp<Int>())
            ViewLayoutUtils.setWidth(holder.spacer5, 1.dp<Int>())
            ViewLayoutUtils.setHeight(holder.spacer6, 16.dp<Int>())
            ViewLayoutUtils.setWidth(holder.spacer6, 1.dp<Int>())
            ViewLayoutUtils.setHeight(holder.spacer7, 16.dp<Int>())
            ViewLayoutUtils.setWidth(holder.spacer7, 1.dp<Int>())
            ViewLayoutUtils.setHeight(holder.spacer8, 16.dp<Int>())
            ViewLayoutUtils.setWidth(holder.spacer8, 1.dp<Int>())

            holder.dateText.text = TimeUtil.formatDate(items[position].statDate)
            holder.regNumText.text = items[position].regNumber.toString() + ""
            holder.validAmountText.text = items[position].totalValidAmount.formatAmount()
            // A percent sign is added after the formatted rate; the commission below uses the same
            // formatting arguments but no suffix.
            holder.commRateText.text = items[position].commRate.formatAmount(2, false) + "%"
            holder.commissionText.text = items[position].commission.formatAmount(2, false)
            // An exact 0.0 shows as a dash instead of a formatted zero; any other value, including
            // a negative one, is formatted.
            if (items[position].addDeduct == 0.0) {
                holder.addDeductText.text = "-"
            } else {
                holder.addDeductText.text = items[position].addDeduct.formatAmount()
            }
            holder.firstRechCommText.text = items[position].firstRechComm.formatAmount()
            holder.rechCommText.text = items[position].rechComm.formatAmount()
            holder.totalCommText.text = items[position].totalComm.formatAmount()
        }
    }

    /**
     * Both branches build the same AgentRowHolder from item_agent_lower, so viewType has no effect
     * on the result.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: AgentRowHolder
        if (viewType == headerViewType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_agent_lower, parent, false)
            holder = AgentRowHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_agent_lower, parent, false)
            holder = AgentRowHolder(view)
        }
        return holder
    }

    /**
     * Looks up each cell and divider once per holder; the ids tv_1 to tv_10 skip tv_6, matching
     * the column fields.
     */
    inner class AgentRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rowLayout: LinearLayout = view.findViewById(R.id.ll_item)
        val spacer1: View = view.findViewById(R.id.line_1)
        val spacer2: View = view.findViewById(R.id.line_2)
        val spacer3: View = view.findViewById(R.id.line_3)
        val spacer4: View = view.findViewById(R.id.line_4)
        val spacer5: View = view.findViewById(R.id.line_5)
        val spacer6: View = view.findViewById(R.id.line_6)
        val spacer7: View = view.findViewById(R.id.line_7)
        val spacer8: View = view.findViewById(R.id.line_8)
        val dateText: TextView = view.findViewById(R.id.tv_1)
        val regNumText: TextView = view.findViewById(R.id.tv_2)
        val validAmountText: TextView = view.findViewById(R.id.tv_3)
        val commRateText: TextView = view.findViewById(R.id.tv_4)
        val commissionText: TextView = view.findViewById(R.id.tv_5)
        val addDeductText: TextView = view.findViewById(R.id.tv_7)
        val firstRechCommText: TextView = view.findViewById(R.id.tv_8)
        val rechCommText: TextView = view.findViewById(R.id.tv_9)
        val totalCommText: TextView = view.findViewById(R.id.tv_10)
    }
}
