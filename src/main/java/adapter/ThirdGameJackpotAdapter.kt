package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.GardeLixConfigDetail
import org.sytavik.wbpalmstar.uex11818.databinding.ItemBetSheetContentBinding

/**
 * The lines of the bet sheet (SolmeViaDialog): for each bet line its play category, sub play,
 * what was picked (HTML: fun bets put "<br>" between their categories) and its remark.
 */
class ThirdGameJackpotAdapter : RecyclerView.Adapter<ThirdGameJackpotAdapter.Holder>() {

    /** One line of the sheet. */
    class SubPlayListItem {
        var cateName: String? = null
        var subPlayName: String? = null
        var betContent: String? = null
        var remark: String? = null
    }

    companion object {
        /** The casino lobby's big-road text colour (TextColorApplier). */
        fun accentColor(): Int = 0xFFFF9741.toInt()

        /** The casino lobby's big-road header, left to right (BigRoadRoundedBackground). */
        fun gradientColors(): IntArray = intArrayOf(0xFFFFB36B.toInt(), 0xFFFF9741.toInt())
    }

    class Holder(val binding: ItemBetSheetContentBinding) : RecyclerView.ViewHolder(binding.root)

    private val items = mutableListOf<SubPlayListItem>()
    private var subPlayInfo: GardeLixConfigDetail.SubPlayInfo? = null
    private var showRemark = false

    /**
     * Shows the [SubPlayListItem]s of [newItems] (anything else is skipped) for [subPlayInfo];
     * with [showRemark] each line shows its remark too.
     */
    fun setItems(newItems: List<Any>, subPlayInfo: GardeLixConfigDetail.SubPlayInfo?, showRemark: Boolean) {
        items.clear()
        items.addAll(newItems.filterIsInstance<SubPlayListItem>().distinct())
        this.subPlayInfo = subPlayInfo
        this.showRemark = showRemark
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemBetSheetContentBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        with(holder.binding) {
            tvCateName.text = item.cateName.orEmpty()
            tvSubPlayName.text = item.subPlayName ?: subPlayInfo?.subPlayNameForDisplay.orEmpty()
            tvBetContent.text = HtmlCompat.fromHtml(item.betContent.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY)
            tvRemark.text = item.remark.orEmpty()
            tvRemark.visibility = if (showRemark && !item.remark.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
    }
}
