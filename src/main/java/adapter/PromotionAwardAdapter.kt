/*
 * The rows are built and bound by awardRow and bindAward, the same calls AwardAdapter uses, so
 * claim status, labels and the one-tap lock behave the same. Only the listener's type differs.
 */
package adapter

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.VipAwardData

/** The VIP promotion (level-up) rewards, one row a level reached, each with its claim button. */
class PromotionAwardAdapter : RecyclerView.Adapter<PromotionAwardAdapter.Holder>() {

    interface OnAwardClickListener {
        fun onAwardClick(data: VipAwardData)
    }

    /**
     * A copy of the caller's list.
     */
    private val items = mutableListOf<VipAwardData>()
    private var listener: OnAwardClickListener? = null

    fun setOnAwardClickListener(listener: OnAwardClickListener) {
        this.listener = listener
    }

    fun setData(list: List<VipAwardData>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(awardRow(parent))

    /**
     * The listener is read when the claim button is tapped, so one set after binding still
     * receives the claim.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) =
        bindAward(holder.row, items[position]) { listener?.onAwardClick(it) }

    class Holder(val row: LinearLayout) : RecyclerView.ViewHolder(row)
}
