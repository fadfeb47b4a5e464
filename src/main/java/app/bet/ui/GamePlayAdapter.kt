/*
 * Shows each play item of one sub-play as a row that holds its own nested grid list. The nested
 * PlayItemAdapter of every row gets the same itemsFlow and selectionState. When the sub-play needs
 * unique picks, each row also gets the same selectedFlow and uniqueContentSet, so picks made in
 * one row are visible to the others. Emissions on itemsFlow are collected for the lifecycle owner
 * and become onItemClicked calls.
 */
package app.bet.ui

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.DensityUtils
import app.coroutine.ViewLayoutUtils
import app.coroutine.launchCollect
import app.decoration.SpacingItemDecoration
import holder.PrizeInfoAdapter
import kotlin.jvm.functions.Function0
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import org.sytavik.wbpalmstar.uex11818.base.model.data.bet.GamePlayItemData
import org.sytavik.wbpalmstar.uex11818.base.model.data.bet.GameSubPlayData

class GamePlayAdapter(
    private val lifecycleOwner: LifecycleOwner,
    val subPlayData: GameSubPlayData,
    private val getBetEndTime: Function0<Any?>,
    private val onItemClicked: suspend () -> Unit
) : PrizeInfoAdapter() {

    /**
     * Created on first use, which happens in the init block below. The child adapter of every row
     * is handed this same flow.
     */
    private val itemsFlow: MutableSharedFlow<Any?> by lazy {
        Companion.createItemsFlow()
    }
    private val selectedFlow: MutableSharedFlow<Any?> by lazy {
        Companion.createSelectedFlow()
    }
    /**
     * Starts as null and is passed to the child adapter of every row, so all rows read and write
     * one selection.
     */
    val selectionState = MutableStateFlow(null as Any?)

    init {
        itemsFlow.launchCollect(
            lifecycleOwner,
            Dispatchers.Default
        ) {
            // Runs for each emission on itemsFlow; the collection is started on
            // Dispatchers.Default.
            onItemClicked()
        }
    }

    /**
     * Ids equal positions, so they only identify an item while the list keeps its order.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Each row is a new RecyclerView built in code; its size, child adapter and spacing are set
     * once in the holder's init.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        GamePlayViewHolder(RecyclerView(parent.context))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? GamePlayViewHolder)?.bind(position)
    }

    inner class GamePlayViewHolder(
        val recyclerView: RecyclerView
    ) : RecyclerView.ViewHolder(recyclerView) {

        init {
            // -1 and -2 are the match-parent and wrap-content layout values, so the row fills the
            // width and grows with its grid.
            ViewLayoutUtils.setLayoutSize(
                recyclerView,
                width = -1,
                height = -2
            )
            // Lets the outer list handle scrolling instead of each nested row.
            recyclerView.isNestedScrollingEnabled = false
            // The uniqueness flow and set are passed only when the sub-play needs unique picks;
            // otherwise the child adapter gets null for both.
            recyclerView.adapter = PlayItemAdapter(
                lifecycleOwner = lifecycleOwner,
                getBetEndTime = getBetEndTime,
                itemsFlow = itemsFlow,
                selectedFlow = if (subPlayData.isNeedUnique) selectedFlow else null,
                uniqueContentSet = if (subPlayData.isNeedUnique) subPlayData.uniqueContentSet else null,
                selectionState = selectionState
            ).apply { setHasStableIds(true) }
            // Spacings between 0 and 1 pixel are kept at one pixel
            recyclerView.addItemDecoration(
                SpacingItemDecoration(
                    column = (DensityUtils.getDensity() * 8).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                    line = (8 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
                )
            )
            recyclerView.setHasFixedSize(true)
        }

        /**
         * position indexes both this adapter's items and subPlayData.playItems, so the two lists
         * must match in order and length.
         */
        fun bind(position: Int) {
            // A row whose item is null keeps whatever it showed before.
            val item = getItem(position) as GamePlayItemData? ?: return
            // The grid is rebuilt only when the column count changes. For example, a new holder
            // has no GridLayoutManager, so null differs from a contentsOfLine of 4 and a 4-column
            // grid is made; rebinding with 4 keeps that grid.
            if ((recyclerView.layoutManager as? GridLayoutManager)?.spanCount
                != item.contentsOfLine
            ) {
                recyclerView.layoutManager = GridLayoutManager(
                    recyclerView.context,
                    item.contentsOfLine
                )
            }
            (recyclerView.adapter as? PlayItemAdapter)?.setPlayItem(subPlayData.playItems[position])
        }
    }

    companion object {
        private fun createItemsFlow(): MutableSharedFlow<Any?> = MutableSharedFlow()

        private fun createSelectedFlow(): MutableSharedFlow<Any?> = MutableSharedFlow()
    }
}
