/*
 * Shows each draw's open number as a centred text cell that is as wide as its text and as tall as
 * the bar. Records come from setRecords, keep their list order, and every cell's tap runs the same
 * onClick without passing which draw was tapped.
 */
package obsanor

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotteryOutputData

/**
 * The record bar's draws (ObsanorRecordFragment): a draw a cell with its numbers, oldest first;
 * a tap calls [onClick] (the bar opens the results).
 */
class RecordAdapter(private val onClick: () -> Unit) : RecyclerView.Adapter<RecordAdapter.Holder>() {
    private var records: List<LastLotteryOutputData> = emptyList()

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    fun setRecords(records: List<LastLotteryOutputData>) {
        this.records = records
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context).apply {
        gravity = Gravity.CENTER
        // Six dp turned into whole pixels for the left and right padding; at a density of 2.0 that
        // is 12 px a side, and the fraction is cut off.
        val padding = (6 * resources.displayMetrics.density).toInt()
        setPadding(padding, 0, padding, 0)
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setOnClickListener { onClick() }
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // A draw with a null openNum shows an empty cell instead of failing.
        holder.text.text = records[position].openNum.orEmpty()
    }

    override fun getItemCount(): Int = records.size
}
