/*
 * Shows a list of push messages in a RecyclerView, one row per PushMsgListOutput.Data item with
 * its formatted time, title and message. setData replaces the whole list and triggers a full
 * rebind. onBindViewHolder routes through bindItem, which guards each row's bind. Spacing and text
 * sizes are applied in code from DensityUtils.density on every bind.
 */
package app.navbar

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding2.PushMsgItemBinding
import app.chat.DensityUtils
import app.coroutine.setMargins
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PushMsgListOutput
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil
import kotlin.math.roundToInt

// Rounds a pixel size to Int; sizes between 0 and 1 become one pixel
private fun Float.toPxInt(): Int = (if (this > 0f && this < 1f) 1f else this).roundToInt()

class PushMsgAdapter : RecyclerView.Adapter<PushMsgAdapter.PushMsgViewHolder>() {

    // Replaced rather than mutated in place, so getItemCount matches the list last given to
    // setData.
    private var items: List<PushMsgListOutput.Data> = mutableListOf()

    // A null list is treated as empty; notifyDataSetChanged rebinds every visible row since no
    // diff is computed.
    fun setData(newItems: List<PushMsgListOutput.Data>?) {
        items = newItems ?: mutableListOf()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PushMsgViewHolder {
        val binding = app.binding2.PushMsgItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return PushMsgViewHolder(binding)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: PushMsgViewHolder, position: Int) {
        bindItem(holder, position)
    }

    // Any exception while binding is printed and swallowed, leaving the row with whatever the
    // recycled holder showed before.
    fun bindItem(holder: PushMsgViewHolder, position: Int) {
        try {
            holder.bind(items[position])
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    class PushMsgViewHolder(
        private val binding: app.binding2.PushMsgItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: PushMsgListOutput.Data) {
            binding.tvAddTime.setMargins(0, (4 * DensityUtils.density).toPxInt(), 0, (8 * DensityUtils.density).toPxInt())
            binding.line.setMargins(0, (12 * DensityUtils.density).toPxInt(), 0, (12 * DensityUtils.density).toPxInt())
            // Text sizes are given in raw pixels already scaled by density, so with density 3 the
            // title is 48 px; the user's font scale is not applied as it would be with sp.
            binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16 * DensityUtils.density)
            binding.tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * DensityUtils.density)

            // addTime is passed unchanged to TimeUtil.formatTime, which decides the displayed
            // format.
            binding.tvAddTime.text = TimeUtil.formatTime(item.addTime)
            binding.tvTitle.text = item.title
            binding.tvMessage.text = item.message
        }

    }
}
