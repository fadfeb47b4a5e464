/*
 * Shows promotion categories as selectable chips in a RecyclerView, all rows vertical or all
 * horizontal depending on a global config flag. setData replaces the whole list, and the bound
 * holders read each category's fields to fill the row. A click stores the category id in
 * selectedId and then tells the listener. The setter of selectedId sends a Boolean payload to
 * every row, so the payload bind only flips selected state instead of reloading icons. Fixed sizes
 * are applied once per holder in init, while anything that depends on the icon path is reset on
 * every bind because holders are reused.
 */
package app.promotion

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemHorizontalCategoryBinding
import app.binding.ItemVerticalCategoryBinding
import app.chat.DensityUtils
import app.coroutine.horizontalSpacing
import app.coroutine.load
import app.coroutine.margin
import app.coroutine.padding
import app.coroutine.setSize
import chip.ChipClickListener
import math.MathUtils
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PromotionImageCategory

class PromotionCategoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items: MutableList<PromotionImageCategory> = mutableListOf()
    /**
     * Setting this notifies every row, with true only where the id matches. For example, ids [5,
     * 7, 9] with 7 selected send false, true, false. Null sends false to all rows, and the
     * previous row is cleared without being tracked.
     */
    var selectedId: Long? = null  // default to null
        set(value) {
            field = value
            for ((index, category) in items.withIndex()) {
                notifyItemChanged(index,value== category.id)
            }
        }
    var listener: ChipClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 1 means vertical, matching the value returned by getItemViewType.
        return if(viewType==1){
            val binding = ItemVerticalCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            VerticalViewHolder(binding)
        }else{
            val binding = ItemHorizontalCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            HorizontalViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is HorizontalViewHolder){
            holder.bind(items[position])
        }else if(holder is VerticalViewHolder){
            holder.bind(items[position])
        }

    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any?>
    ) {
        // An empty payload list means a full rebind. Otherwise only the last payload is read, as
        // the selected flag sent by selectedId.
        if (payloads.isEmpty()) {
            // No partial payload → do full bind
            onBindViewHolder(holder, position)
        } else {
            // payloads.last() is our newest boolean "isSelected"
            val isSelected = payloads.last() as Boolean
            // Payloads come only from the selectedId setter, so any non-Boolean payload would
            // throw ClassCastException on the cast above.
            when (holder) {
                is HorizontalViewHolder -> holder.setSelectedState(isSelected)
                is VerticalViewHolder -> holder.setSelectedState(isSelected)
            }
        }

    }


    override fun getItemCount(): Int = items.size

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list are
     * not shown. selectedId is kept across calls, and the full rebind marks a matching id as
     * selected again.
     */
    fun setData(list: List<PromotionImageCategory>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Every position gets the same type, read from config on each call rather than stored per
        // item.
        return if(AppConfigManager.isPromotionCategoryVertical) 1 else 0
    }

    inner class HorizontalViewHolder(val binding: ItemHorizontalCategoryBinding) :
        RecyclerView.ViewHolder(binding.root) {
        private fun onItemClick(category: PromotionImageCategory,view: View) {
            // selectedId is assigned before the listener runs, so rows already show the new
            // selection when the callback fires.
            selectedId = category.id
            listener?.onChipClick(category)
        }

        init {
            val root = binding.root
            // init runs once per holder, so only sizes that never vary per item belong here.
            root.horizontalSpacing(height = 32.dp)
            root.setPadding(12.dp, 0, 12.dp, 0)
            root.margin(starts = 8.dp, top = 12.dp)
            binding.iv.setSize(16.dp,16.dp)
            binding.tv.apply {
                margin(starts = 4.dp)
                // The size is given in pixels as 12 × density, so it tracks screen density but not
                // the user's font scale.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * DensityUtils.getDensity())
                DensityUtils.setFontWeight(this, 510)
            }
        }

        fun bind(data: PromotionImageCategory){
            binding.root.isSelected = data.id == selectedId
            binding.tv.isSelected = data.id == selectedId
            // A null or empty path is handled as a row with no icon: the label is centred and has
            // no start margin.
            val isIconPathInvalid = data.iconPath.isNullOrEmpty()
            binding.tv.apply {
                margin(starts = if (isIconPathInvalid) 0 else 4.dp)
                // The rule is both added and removed because a recycled holder may still carry the
                // rule from a row without an icon. If the params are not RelativeLayout params,
                // the rule step is skipped.
                layoutParams = (layoutParams as? RelativeLayout.LayoutParams)?.also {
                    if (isIconPathInvalid) {
                        it.addRule(RelativeLayout.CENTER_HORIZONTAL)
                    } else {
                        it.removeRule(RelativeLayout.CENTER_HORIZONTAL)
                    }
                }
                text = data.typeName
            }
            binding.iv.apply {
                visibility = if (isIconPathInvalid) View.GONE else View.VISIBLE
                if (!isIconPathInvalid) {
                    // The URL is the host and the path joined with no separator added. If loading
                    // fails, onError hides the icon and clears the label's margin.
                    load("${AppConfigManager.appConfig.resServerHost}${data.iconPath}", onError = {
                        hideIcon(this, binding)
                    })
                }
            }
            // The click handler is set again on every bind so it captures this row's current data.
            binding.root.setOnClickListener {
                onItemClick(data, it)
            }
        }

        /**
         * Partial update used by payload binds; text, icon and layout stay as last bound.
         */
        fun setSelectedState(isSelected: Boolean) {
            binding.root.isSelected = isSelected
            binding.tv.isSelected = isSelected
        }

        private fun hideIcon(view: ImageView, binding: ItemHorizontalCategoryBinding) {
            view.visibility = View.GONE
            binding.tv.margin(starts = 0)
        }
    }

    inner class VerticalViewHolder(val binding: ItemVerticalCategoryBinding) :RecyclerView.ViewHolder(binding.root){

        init {
            val root = binding.root
            root.horizontalSpacing(80.dp)
            root.margin(top = 14.dp)
            val layoutParams = root.layoutParams
            // minimumHeight keeps rows at least 56dp tall even when the label is short.
            root.minimumHeight =56.dp
            root.layoutParams = layoutParams

            binding.iv.setSize(24.dp,24.dp)
            binding.tv.apply {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * DensityUtils.getDensity())
                DensityUtils.setFontWeight(this, 500)
            }
        }


        private fun onItemClick(category: PromotionImageCategory,view: View) {
            selectedId = category.id
            listener?.onChipClick(category)
        }


        fun bind(data: PromotionImageCategory){
            binding.root.isSelected = data.id == selectedId
            binding.tv.isSelected = data.id == selectedId
            val isIconPathInvalid = data.iconPath.isNullOrEmpty()
            binding.tv.apply {
                // With an icon, the padding is 4dp above and 8dp below the label. Without one, it
                // is 14dp on both sides to fill the height the icon would take.
                padding(6.dp, if (isIconPathInvalid) 14.dp else 4.dp, 6.dp, if (isIconPathInvalid) 14.dp else 8.dp)
                layoutParams = (layoutParams as? RelativeLayout.LayoutParams)?.also {
                    if (isIconPathInvalid) {
                        it.addRule(RelativeLayout.CENTER_VERTICAL)
                    } else {
                        it.removeRule(RelativeLayout.CENTER_VERTICAL)
                    }
                }

                // Without an icon, the label may use two lines in the freed space. With one, it is
                // limited to a single line.
                maxLines = when (isIconPathInvalid) {
                    true -> 2
                    false -> 1
                }
                text = data.typeName
            }
            binding.iv.apply {
                visibility = when (isIconPathInvalid)  {
                    true -> View.GONE
                    false -> View.VISIBLE
                }
                // The top margin is reset on each bind for the same reuse reason as the rules
                // above.
                margin(top = if (isIconPathInvalid) 0 else 8.dp)
                if (!isIconPathInvalid) {
                    load("${AppConfigManager.appConfig.resServerHost}${data.iconPath}", onError = {
                        hideIcon(this, binding)
                    })
                }
            }

            binding.root.setOnClickListener {
                onItemClick(data, it)
            }
        }


        fun setSelectedState(isSelected: Boolean) {
            binding.root.isSelected = isSelected
            binding.tv.isSelected = isSelected
        }

        private fun hideIcon(view: ImageView, binding: ItemVerticalCategoryBinding) {
            view.visibility = View.GONE
            binding.tv.margin(starts = 0)
        }

    }

}

// Converts dp to whole pixels; positive values below one pixel become one pixel
private val Int.dp: Int
    get() {
        val px = this * DensityUtils.getDensity()
        // Positive values under one pixel are raised to 1f before rounding, so a small size like
        // 1.dp at density 0.75 (0.75px) cannot become 0. Zero and negative values pass through
        // unchanged.
        return MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px)
    }
