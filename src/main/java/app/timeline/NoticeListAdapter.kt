/*
 * Shows user notices as rows, each with a title, a divider and a content text. setData replaces
 * the adapter's own list and redraws all rows, and each holder reads its notice from that list by
 * position. Sizes, margins, text sizes and colors are set once per holder, using the dp helpers
 * below, so binding only fills in text.
 */
package app.timeline

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.NoticeItemBinding
import app.chat.DensityUtils
import app.coroutine.ResourceUtils
import app.coroutine.setMargins
import app.coroutine.setSize
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.TimelineOutput
import kotlin.math.roundToInt

class NoticeListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * setData copies notices into this list, so later changes to the caller's list do not reach
     * the adapter.
     */
    private val items = mutableListOf<TimelineOutput.UserNotice>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = NoticeItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return NoticeViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NoticeViewHolder) {
            holder.bind(position)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setData(data: List<TimelineOutput.UserNotice>) {
        items.clear()
        items.addAll(data)
        // Every visible row is rebound, because no per-item change information is kept.
        notifyDataSetChanged()
    }

    inner class NoticeViewHolder(val binding: NoticeItemBinding): RecyclerView.ViewHolder(
        binding.root
    ) {

        fun bind(position: Int) {
            val userNotice = items[position]

            binding.titleText.text = userNotice.title
            binding.contentText.text = userNotice.content
        }

        init {
            binding.root.setSize(320.dpToPx())

            binding.titleText.setMargins(36.dpToPx(), 4.dpToPx(), 36.dpToPx())
            binding.titleText.setPadding(0, 8.dpToPx(), 0, 8.dpToPx())
            binding.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 17.dpToPxF())
            // The color name ends with the current skin style and is looked up only when the
            // holder is created, and a missing color gives 0.
            binding.titleText.setTextColor(ResourceUtils.getColorResource(binding.root.context, "skinAccent${SystemSettingsManager.getSkinStyle()}") ?: 0)
            // This cast requires the title's parent to be a ConstraintLayout.
            binding.titleText.layoutParams = (binding.titleText.layoutParams as ConstraintLayout.LayoutParams).apply {
                this.matchConstraintMinHeight = 36.dpToPx()
            }

            // The unrounded value is used so the floor can act: at density 1.5, 0.5 dp is 0.75 px,
            // toInt gives 0, and coerceAtLeast raises it to 1.
            binding.divider.setSize(height = 0.5f.dpToPxF().toInt().coerceAtLeast(1))
            binding.divider.setMargins(top = 4.dpToPx())
            ResourceUtils.setBackgroundColorRes(binding.divider, "skinLine")

            binding.contentText.setPadding(16.dpToPx(), 16.dpToPx(), 16.dpToPx(), 16.dpToPx())
            binding.contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15.dpToPxF())
            ResourceUtils.setTextColorRes(binding.contentText, "skinTextDarkForWhite")
            binding.contentText.layoutParams = (binding.contentText.layoutParams as ConstraintLayout.LayoutParams).apply {
                this.matchConstraintMaxHeight = 560.dpToPx()
            }
        }

    }

}

/** Converts a dp value to whole pixels; a result between 0 and 1 pixel becomes 1. */
private fun Number.dpToPx(): Int {
    val px = toFloat() * DensityUtils.getDensity()
    // At density 1, 0.3 dp is 0.3 px and becomes 1, while 0 stays 0 because only values strictly
    // between 0 and 1 are raised.
    return (if (px > 0f && px < 1f) 1f else px).roundToInt()
}

/** Converts a dp value to pixels without rounding. */
private fun Number.dpToPxF(): Float = toFloat() * DensityUtils.getDensity()
