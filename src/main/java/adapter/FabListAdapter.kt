/*
 * The home FAB's expanded list. setData copies the entries, redraws them and then scrolls to the
 * end that sits next to the FAB. Scrolling uses the RecyclerView captured in
 * onAttachedToRecyclerView, so it happens only while the adapter is attached. Rows are built in
 * code, and each row gets one click listener when it is created. Each row's icon comes from
 * bindFabIcon, which receives a shared sprite for three entry types.
 */
package adapter

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import display.screenDensity
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.floating_button.HomeCombineFAB
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.floating_button.HomeCombineFAB.HomeCombineFABEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.floating_button.HomeCombineFAB.HomeCombineFABType
import kotlin.math.roundToInt

/**
 * The expanded list of the home FAB: 54 × 66 dp rows with the entry's icon, in the order given,
 * opened at the end next to the FAB (the top when the list is below it, the bottom when above).
 */
class FabListAdapter : RecyclerView.Adapter<FabListAdapter.RowHolder>() {

    private val items = ArrayList<HomeCombineFABEntity>()
    /**
     * A no-op until a listener is set, so taps before then are ignored.
     */
    private var onItemClick: (HomeCombineFABEntity) -> Unit = {}
    /**
     * Held only while attached; a setData call while detached fills the list but does not scroll.
     */
    private var recyclerView: RecyclerView? = null

    fun setOnItemClickListener(listener: (HomeCombineFABEntity) -> Unit) {
        onItemClick = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<HomeCombineFABEntity>, listBelow: Boolean) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
        if (items.isNotEmpty()) {
            // With 5 entries and the list above the FAB, this scrolls to position 4, the end
            // nearest the FAB. An empty list skips this, since size − 1 would be −1.
            recyclerView?.scrollToPosition(if (listBelow) 0 else items.size - 1)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        val density = screenDensity()
        val icon = ImageView(parent.context)
        val row = FrameLayout(parent.context).apply {
            // The sizes are in pixels: at density 2.0 the row is 108 × 132 px, and the 108 px icon
            // is centred with 12 px above and below.
            layoutParams = RecyclerView.LayoutParams((54 * density).roundToInt(), (66 * density).roundToInt())
            val size = (54 * density).roundToInt()
            addView(icon, FrameLayout.LayoutParams(size, size, Gravity.CENTER))
        }
        return RowHolder(row, icon).also { holder ->
            // The entry is read at click time; a row already removed has no position and is ignored.
            row.setOnClickListener { items.getOrNull(holder.bindingAdapterPosition)?.let(onItemClick) }
        }
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val entity = items[position]
        // Only these three types get a sprite; for every other type bindFabIcon shows a still
        // image, or nothing.
        val sprite = when (entity.type) {
            HomeCombineFABType.CSKH -> HomeCombineFAB.cskhSprite
            HomeCombineFABType.QuickDeposit -> HomeCombineFAB.quickDepositSprite
            HomeCombineFABType.Roulette -> HomeCombineFAB.rouletteSprite
            else -> null
        }
        bindFabIcon(holder.icon, entity, sprite)
    }

    class RowHolder(row: FrameLayout, val icon: ImageView) : RecyclerView.ViewHolder(row)
}
