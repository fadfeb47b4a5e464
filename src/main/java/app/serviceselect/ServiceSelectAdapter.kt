/*
 * Shows a list of service entries in a RecyclerView, each row with a name and an icon, and passes
 * the tapped entry's URL to a callback. setData replaces the whole list and redraws it. Each view
 * holder gets its layout, style and click listener once, when it is created, while bind sets only
 * the per-item title and icon. A click looks up its item by the holder's current adapter position,
 * so it reads the list as it is at click time.
 */
package app.serviceselect

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemServiceBinding
import app.chat.DensityUtils
import app.coroutine.glide
import app.coroutine.margin
import app.coroutine.size
import app.util.ClickTracker
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.custom_service.BaseServiceSelectUIManager
import kotlin.math.roundToInt

// Converts dp to whole pixels; a positive size below one pixel is kept at one pixel
private fun dpToPx(dp: Int): Int {
    // Example: at density 0.75, 1 dp gives 0.75 px, which is raised to 1; zero and negative values
    // just round.
    val px = DensityUtils.density * dp
    return (if (px > 0f && px < 1f) 1f else px).roundToInt()
}

/**
 * Left unrounded, so text sizes keep fractional pixels.
 */
private fun dpToPxFloat(dp: Int): Float = DensityUtils.density * dp

class ServiceSelectAdapter(
    val manager: BaseServiceSelectUIManager,
    val onClick: (url: String) -> Unit
): RecyclerView.Adapter<ServiceSelectAdapter.ViewHolder2>() {

    /**
     * Owned by the adapter and replaced only through setData.
     */
    private val items = mutableListOf<ServiceSelectData>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder2 {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemServiceBinding.inflate(inflater, parent, false)
        return ViewHolder2(binding)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder2, position: Int) {
        holder.bind(items[position])
    }

    fun setData(data: List<ServiceSelectData>) {
        items.clear()
        items.addAll(data)
        // The list is swapped wholesale with no diffing, so every row is redrawn.
        notifyDataSetChanged()
    }

    inner class ViewHolder2(
        private val binding: ItemServiceBinding
    ): RecyclerView.ViewHolder(binding.root) {

        /**
         * Runs once per holder, so none of this is repeated on rebinding; the fixed dp sizes are
         * set after the manager's layout and style calls.
         */
        init {
            manager.applyContactLayout(
                binding.root, binding.ivIcon, binding.tvContact
            )

            manager.bindItemStyle(binding)

            binding.root.setOnClickListener { view ->
                onItemClick(this, this@ServiceSelectAdapter, view)
            }

            binding.ivIcon.size(dpToPx(24), dpToPx(24))
            binding.tvTitle.margin(marginStart = dpToPx(8))
            binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(12))

            binding.tvContact.setPadding(dpToPx(8), dpToPx(4), dpToPx(24), dpToPx(4))
            binding.tvContact.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(12))

            binding.ivArrow.size(dpToPx(12), dpToPx(12))
            binding.ivArrow.margin(marginEnd = dpToPx(8))
            binding.ivArrow.glide(OnlineResourceManager.staticCustomerService("ic_go"))
        }

        private fun onItemClick(
            holder: ViewHolder2,
            adapter: ServiceSelectAdapter,
            view: View
        ) {
            ClickTracker.track(view)
            // This is NO_POSITION while the holder is being removed or right after a data change;
            // returning early keeps items from being indexed with -1.
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION)
                return

            val data = adapter.items[position]
            adapter.onClick(data.serviceUrl)
        }

        fun bind(data: ServiceSelectData) {
            binding.tvTitle.text = data.name
            // Only this exact, case-sensitive name gets the Telegram icon; every other name gets
            // the manager's icon.
            if (data.name == "Telegram") {
                val url = OnlineResourceManager.staticCustomerService("ic_CSKH_tg")
                binding.ivIcon.glide(url)
            } else {
                manager.loadCustomerServiceIcon(binding.ivIcon)
            }
        }
    }

}
