/*
 * Shows a list of sub-play groups, where each row has a title and a nested grid of play items.
 * Every row's nested PlayItemAdapter gets the same betEndFlow, and the collector started in init
 * calls onItemClicked on Dispatchers.Default, tied to lifecycleOwner. When
 * subPlayData.isNeedUnique is set, the rows also share hotColdFlow and the unique content set.
 * selectedItemState is given to every row. bind keeps the nested adapter made once per holder and
 * changes only its data and, when the column count differs, its layout manager.
 */
package app.bet.subplay

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding2.ItemGameSubPlayBinding
import display.screenDensity as density
import display.setFontWeight
import app.coroutine.collectIn as launch
import app.coroutine.setMargin
import app.coroutine.setSize
import app.decoration.SpacingItemDecoration
import holder.PrizeInfoAdapter
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import org.sytavik.wbpalmstar.uex11818.base.model.data.bet.GamePlayItemData
import org.sytavik.wbpalmstar.uex11818.base.model.data.bet.GameSubPlayData
import kotlinx.coroutines.Dispatchers
import kotlin.math.roundToInt

class GameSubPlayAdapter(
    private val lifecycleOwner: LifecycleOwner,
    val subPlayData:GameSubPlayData,
    private val getBetEndTime: () -> Long?,
    private val showHotColdRuleBlock: () -> Any,
    private val onItemClicked: suspend () -> Unit
) : PrizeInfoAdapter() {

    /**
     * Lazy, but init reads it at once, so it exists from construction on; one instance serves
     * every row.
     */
    private val betEndFlow by lazy { MutableSharedFlow<Any>() }
    /**
     * Given to nested adapters only when subPlayData.isNeedUnique is set; otherwise they get null.
     */
    private val hotColdFlow by lazy { MutableSharedFlow<Any>() }
    /**
     * Starts as null, and this one object is every row's hotColdAnalysisFlow, so all rows see a
     * single map.
     */
    val selectedItemState = MutableStateFlow<Map<String, Int>?>(null)
    init {
        // Invoke the click callback whenever the shared flow emits
        betEndFlow.launch(lifecycleOwner, Dispatchers.Default) {
            onItemClicked()
        }
    }
    /**
     * Ids equal positions, so an id stays with a row only while the list order does not change.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemGameSubPlayBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ItemViewHolder -> holder.bind(position)
        }
    }

    inner class ItemViewHolder(
        val binding: ItemGameSubPlayBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Runs once per holder, so the nested adapter and the spacing decoration are added once;
         * doing this in bind would stack the decoration on recycled rows.
         */
        init {
            binding.nameText.apply {
                setMargin(null,34.dpToInt())
                setFontWeight(400)
                // The size is in pixels, so 13 dp is scaled by density first; at density 2.0 this
                // is 26 px.
                setTextSize(TypedValue.COMPLEX_UNIT_PX,13.dpToFloat())
            }
            binding.divider.setMargin(null, 0.5.dpToInt())
            binding.recyclerView.apply {
                setSize(-1,-2)
                isNestedScrollingEnabled = false

                adapter = PlayItemAdapter(
                    lifecycleOwner = lifecycleOwner,
                    getBetEndTime = { getBetEndTime() ?: 0L },
                    itemClickedFlow = betEndFlow,
                    refreshFlow = if (subPlayData.isNeedUnique) hotColdFlow else null,
                    disabledContents = if (subPlayData.isNeedUnique) subPlayData.uniqueContentSet else null,
                    hotColdAnalysisFlow = selectedItemState,
                    showHotColdRuleBlock = { showHotColdRuleBlock() }
                ).apply {
                    setHasStableIds(true)
                }
                addItemDecoration(
                    SpacingItemDecoration(
                        mTop = 8.dpToInt(),
                        mBottom = 8.dpToInt(),
                        mStart = 12.dpToInt(),
                        mEnd = 10.dpToInt(),
                        mHorizontal = 8.dpToInt(),
                        mVertical = 12.dpToInt(),
                    )
                )
                setHasFixedSize(true)
            }
        }
        fun bind(position: Int) {
            // A null item skips the update and leaves the row as it was last bound.
            val itemData = getItem(position) as GamePlayItemData? ?: return
            binding.nameText.apply {
                // Name "A" with remark "B" shows "A B"; an empty remark shows just "A".
                text = if (itemData.itemRemark.isNotEmpty()) "${itemData.itemName} ${itemData.itemRemark}"
                else itemData.itemName
            }
            binding.recyclerView.apply {
                val manager = layoutManager as? GridLayoutManager
                // The manager is rebuilt only when it is missing or has a different column count,
                // so recycled rows with a matching count keep theirs.
                if (manager == null || manager.spanCount != itemData.contentsOfLine) {
                    layoutManager = GridLayoutManager(context, itemData.contentsOfLine)
                }
                (adapter as? PlayItemAdapter)?.updatePlayItemData(itemData)
            }
        }
    }
}

// Non-zero sizes below one pixel are rounded up to one pixel
private fun Int.dpToInt(): Int {
    val px = this * density
    return (if (px > 0f && px < 1f) 1f else px).roundToInt()
}

/**
 * Rounds like the Int version: 0.5 dp at density 1.5 is 0.75 px, raised to 1; at density 3 it is
 * 1.5, which rounds to 2.
 */
private fun Double.dpToInt(): Int {
    val px = density * this
    return (if (px > 0.0 && px < 1.0) 1.0 else px).roundToInt()
}

/**
 * Not rounded, so text sizes keep fractional pixels.
 */
private fun Int.dpToFloat(): Float = this * density
