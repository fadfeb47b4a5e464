/*
 * Shows a list of selectable entries, each a pair of a key and a label, with exactly one selected
 * position. Tapping a row goes through selectItem, which reports the position to onClick and then
 * redraws only the old and the new selected rows. updateSelection moves the highlight the same way
 * but does not call onClick, so outside code can keep it in step. bind styles each row from
 * selectedPosition, and setData replaces the list but keeps the current selectedPosition.
 */
package app.gameconfig

import android.annotation.SuppressLint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding2.ItemPlayTypeBinding
import app.chat.DensityUtils
import app.constants.ColorRes
import app.coroutine.ResourceUtils
import app.coroutine.ViewLayoutUtils
import math.MathUtils
import app.util.ClickTracker
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager

// Converts dp to whole pixels; positive values below one pixel become one pixel.
private val Int.dpPx: Int
    get() {
        val px = this * DensityUtils.density()
        // Example: at density 0.75, 1.dpPx gives 0.75 px, which is raised to 1; at density 2.0,
        // 76.dpPx gives 152.
        return MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px)
    }

class PlayTypeAdapter(
    val onClick: (Int) -> Unit
) : RecyclerView.Adapter<PlayTypeAdapter.ItemViewHolder>() {

    private val items = mutableListOf<Pair<String, String>>()

    /**
     * Starts at 0, so the first entry is highlighted until something else is chosen.
     */
    private var selectedPosition = 0

    fun updateSelection(newPosition: Int) {
        val oldPosition = selectedPosition
        selectedPosition = newPosition
        // Both the old and the new rows are refreshed so that one loses its highlight and the
        // other gains it; if the two are equal, the same row is simply refreshed twice.
        notifyItemChanged(oldPosition)
        notifyItemChanged(selectedPosition)
    }

    fun selectItem(position: Int) {
        val oldPosition = selectedPosition
        selectedPosition = position
        // The callback runs before the redraw is requested, and it runs even when the position did
        // not change.
        onClick(position)
        notifyItemChanged(oldPosition)
        notifyItemChanged(selectedPosition)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(items[position], position)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = ItemPlayTypeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(binding)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(newData: List<Pair<String, String>>) {
        items.clear()
        items.addAll(newData)
        notifyDataSetChanged()
    }

    inner class ItemViewHolder(val binding: ItemPlayTypeBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.run {
                ViewLayoutUtils.resize(this, 76.dpPx, 48.dpPx)
                setOnClickListener {
                    ClickTracker.trackClick(it)
                    // bindingAdapterPosition is NO_POSITION while the holder is detached or its
                    // update is still pending, so those taps are ignored.
                    if (bindingAdapterPosition != RecyclerView.NO_POSITION) selectItem(bindingAdapterPosition)
                }
            }

            binding.iv.run {
                ViewLayoutUtils.resize(this, 16.dpPx, 16.dpPx)
                ViewLayoutUtils.margin(this, right = 2.dpPx)
            }

            binding.tv.run {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * DensityUtils.density())
            }

            binding.ivDivider.run {
                ViewLayoutUtils.resize(this, 36.dpPx, 1.dpPx)
            }
        }

        @SuppressLint("SetTextI18n")
        fun bind(item: Pair<String, String>, position: Int) {
            // isSelected is set on the root so that selector drawables can react; the text colour
            // below is set by hand.
            binding.root.isSelected = selectedPosition == position

            if (binding.root.isSelected) {
                binding.tv.run {
                    ResourceUtils.setTextColorByName(
                        this,
                        "skinAccent${SystemSettingsManager.getSkinStyle()}"
                    )
                }
            } else {
                binding.tv.run {
                    setTextColor(binding.root.context.getColor(ColorRes.textUnselected))
                }
            }

            // The icon is shown only for the exact key "hot"; for any other key it is GONE and
            // takes no space.
            binding.iv.visibility = if (item.first == "hot") View.VISIBLE else View.GONE
            binding.tv.text = item.second
        }
    }
}
