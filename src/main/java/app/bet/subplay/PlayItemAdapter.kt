/*
 * Shows the entries of one GamePlayItemData as selectable cells, each with a label, its odds and a
 * hot/cold tag. updatePlayItemData must run before the list is laid out, because every count, bind
 * and click reads the lateinit playItemData. A tap toggles the entry in the data's selected sets
 * and in the shared disabledContents set, rebinds that cell, then emits on refreshFlow and
 * itemClickedFlow. The adapter's own refreshFlow collector skips the one refresh its click caused
 * and redraws everything for any other emission. Hot/cold tags come from hotColdAnalysisFlow,
 * collected per holder only while that holder is attached to the window.
 */
package app.bet.subplay

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.binding2.PlayItemBinding
import display.screenDensity as density
import app.coroutine.setTextWeight
import app.coroutine.collectIn
import app.coroutine.coroutineHandler as exceptionHandler
import app.coroutine.getColorResource
import ext.launchOnView as launchWithLifecycle
import app.coroutine.setImageRes
import app.coroutine.setMargins
import app.coroutine.setSize
import app.util.ClickTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import n.d_2
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.model.data.bet.GamePlayItemData
import org.sytavik.wbpalmstar.uex11818.ui.game.vngame.fragment.simple.PlayHotColdTagView
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.math.roundToInt

class PlayItemAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val getBetEndTime: () -> Long,
    private val itemClickedFlow: MutableSharedFlow<Any>,
    private val refreshFlow: MutableSharedFlow<Any>?,
    private val disabledContents: MutableSet<String>?,
    private val hotColdAnalysisFlow: MutableStateFlow<Map<String, Int>?>,
    private val showHotColdRuleBlock: () -> Unit
) : RecyclerView.Adapter<PlayItemAdapter.BaseItemViewHolder>() {

    init {
        // 由本列表点击发出的刷新只跳过一次，其余刷新整个列表
        refreshFlow?.collectIn(lifecycleOwner) {
            if (pendingRefresh) {
                pendingRefresh = false
            } else {
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Set true by handleItemClick just before its own refreshFlow emission; the collector in init
     * consumes it by resetting it to false instead of redrawing.
     */
    private var pendingRefresh = false

    /**
     * Accessing this before it is assigned, normally through updatePlayItemData, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var playItemData: GamePlayItemData


    /**
     * One cell per raw entry; bindItem indexes i18nContents with the same position, so when it is
     * non-empty it needs at least as many entries.
     */
    override fun getItemCount(): Int {
        return playItemData.contents.size
    }

    /**
     * Ids are the positions themselves, so an id identifies a slot rather than a particular entry.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Copies playItemData into a local first so both coroutines use the same data even if
     * updatePlayItemData swaps it meanwhile. Selection state is applied on Main; content is
     * prepared on Default, with the translated label when i18nContents is non-empty and the odds
     * from getOdd for this position and the current bet end time.
     */
    fun bindItem(holder: PlayItemAdapter.BaseItemViewHolder, position: Int) {
        val currentItemData = playItemData
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            holder.bindSelection(currentItemData.contents[position])
        }
        // Cancels a recycled holder's previous content job so a slow earlier bind cannot overwrite
        // this position's text afterwards.
        holder.bindJob?.cancel()
        holder.bindJob = lifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
            holder.bindContent(
                (if (currentItemData.i18nContents.isNotEmpty()) currentItemData.i18nContents else currentItemData.contents)[position],
                currentItemData.contents[position],
                currentItemData.containedOdds,
                currentItemData.getOdd(
                    position,
                    getBetEndTime()
                )
            )
        }
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PlayItemAdapter.BaseItemViewHolder {
        // Every position uses the same ItemViewHolder; parent is passed so the cell background can
        // be built in a coroutine started on the parent view.
        return ItemViewHolder(
            PlayItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ), parent
        )
    }

    override fun onBindViewHolder(holder: BaseItemViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * Hot/cold collection starts here and is cancelled on detach, so off-screen or recycled cells
     * stop receiving analysis updates.
     */
    override fun onViewAttachedToWindow(holder: BaseItemViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.observeHotCold()
    }

    override fun onViewDetachedFromWindow(holder: BaseItemViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.cancelPendingJob()
    }

    /**
     * Replaces the whole data object and redraws every cell, with no diffing.
     */
    fun updatePlayItemData(data: GamePlayItemData) {
        this.playItemData = data
        notifyDataSetChanged()
    }


    /**
     * Holds the click and selection-state logic; subclasses supply how a cell shows selection,
     * content and hot/cold tags.
     */
    abstract inner class BaseItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Job of the latest content bind; bindItem cancels it before starting a new one.
         */
        var bindJob: Job? = null


        abstract fun bindSelection(code: String)

        abstract suspend fun bindContent(
            displayName: String,
            recordData: String,
            containedOdds: Boolean,
            odds: String
        )

        abstract fun observeHotCold()

        abstract fun cancelPendingJob()


        fun bindClickListener(itemView: View, tvItem: TextView) {
            itemView.setOnClickListener {
                handleItemClick(tvItem)
            }
        }

        private fun handleItemClick(tvItem: TextView) {
            // The position is read on the main thread at tap time; NO_POSITION means the holder
            // has no current position, so the tap is ignored.
            val position = bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) {
                return
            }
            lifecycleOwner.lifecycleScope.launch(Dispatchers.Default + exceptionHandler()) {
                val currentItemData = playItemData
                val record: String = playItemData.contents[position]
                // The translated set is keyed by the text shown in tvItem, the other two sets by
                // the raw entry. Example: a first tap on raw entry A adds A to selectedContentSet
                // and disabledContents and its shown label to selectedI18nContentSet; a second tap
                // removes all three.
                if (currentItemData.selectedContentSet.contains(record)) {
                    if (currentItemData.i18nContents.isNotEmpty()) {
                        currentItemData.selectedI18nContentSet.remove(tvItem.text.toString())
                    }
                    currentItemData.selectedContentSet.remove(record)
                    disabledContents?.remove(record)
                } else {
                    if (currentItemData.i18nContents.isNotEmpty()) {
                        currentItemData.selectedI18nContentSet.add(tvItem.text.toString())
                    }
                    currentItemData.selectedContentSet.add(record)
                    disabledContents?.add(record)
                }
                launch(Dispatchers.Main + exceptionHandler()) {
                    bindSelection(record)
                }
                // pendingRefresh is set before emitting so this adapter's own collector skips the
                // full redraw; the clicked cell was already rebound above.
                refreshFlow?.let {
                    pendingRefresh = true
                    launch(Dispatchers.Default + exceptionHandler()) {
                        it.emit(Any())
                    }
                }
                launch(Dispatchers.Default + exceptionHandler()) {
                    itemClickedFlow.emit(Any())
                }
            }
        }

        /**
         * A cell is enabled only if the data is selectable and its code is not in
         * disabledContents. Since a click adds the selected code to disabledContents, any other
         * cell checked against the same set with that code shows disabled.
         */
        fun applySelectedState(itemView: View, code: String) {
            itemView.isSelected = playItemData.selectedContentSet.contains(code)
            itemView.isEnabled = playItemData.isSelectable() && (disabledContents == null || !disabledContents.contains(code))
            if (itemView.isSelected) {
                // 已选中的项始终可点击，以便取消选择
                itemView.isEnabled = true
            }
        }
    }

    /**
     * Sizes below are dp values multiplied by density and rounded by toPxInt; e.g. at density 2.0
     * the 60 dp container becomes 120 px and the 0.8 dp stroke 1.6, rounded to 2 px.
     */
    internal inner class ItemViewHolder(
        private val binding: PlayItemBinding,
        viewGroup: ViewGroup
    ) : BaseItemViewHolder(binding.root) {

        /**
         * Collection job for hotColdAnalysisFlow, set on attach and cleared on detach.
         */
        private var loadJob: Job? = null

        init {
            with(binding) {
                bindClickListener(root, tvItem)
                container.setSize(height = (60 * density).toPxInt())
                container.setMargins(top = (4 * density).toPxInt(), right = (2 * density).toPxInt())
                tvItem.setSize(height = (18 * density).toPxInt())
                tvItem.setMargins(top = (14 * density).toPxInt())
                tvItem.setTextWeight(600)
                tvItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * density)
                tvOdds.setSize(height = (12 * density).toPxInt())
                tvOdds.setMargins(top = (4 * density).toPxInt())
                tvOdds.setTextWeight(400)
                tvOdds.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * density)
                viewHotCold.setSize(height = (12 * density).toPxInt())
                viewHotCold.setOnClickListener {
                    onShowRuleClicked(this@PlayItemAdapter, it)
                }
                // The state-dependent background and check-mark image are built once per holder,
                // in a Main coroutine started through launchWithLifecycle on the parent view.
                viewGroup.launchWithLifecycle(Dispatchers.Main) {
                    container.background = d_2().apply {
                        // 默认（未选中）
                        i(
                            intArrayOf(-android.R.attr.state_selected),
                            GradientDrawable().apply {
                                shape = GradientDrawable.RECTANGLE
                                cornerRadius = 4 * density.toFloat()
                                gradientType = GradientDrawable.LINEAR_GRADIENT
                                orientation = GradientDrawable.Orientation.TOP_BOTTOM
                                colors = intArrayOf(
                                    Color.parseColor("#FAFAFA"),
                                    Color.parseColor("#EEF3F8")
                                )
                                setStroke(
                                    (0.8 * density).toPxInt(),
                                    Color.parseColor("#B7BEC9")
                                )
                            }
                        )
                        // 选中
                        i(
                            intArrayOf(android.R.attr.state_selected),
                            GradientDrawable().apply {
                                shape = GradientDrawable.RECTANGLE
                                cornerRadius = 4 * density.toFloat()
                                gradientType = GradientDrawable.LINEAR_GRADIENT
                                orientation = GradientDrawable.Orientation.TOP_BOTTOM
                                // Falls back to colour 0, fully transparent, when the skin
                                // resource is not found.
                                setColor(
                                    getColorResource(container.context, "live_game_item_number_selected_bg".addSkinColorSuffix()) ?: 0
                                )
                                setStroke(
                                    (1 * density).toPxInt(),
                                    // 描边颜色随皮肤风格变化
                                    Color.parseColor(
                                        when (SystemSettingsManager.getSkinStyle()) {
                                            "Orange" -> "#FFA929"
                                            "Purple" -> "#6B6FF2"
                                            "Red" -> "#ED5E59"
                                            "Blue" -> "#3A81E5"
                                            "Dark" -> "#CAAA79"
                                            "Green" -> "#4FB56F"
                                            else -> "#FFFFFF"
                                        }
                                    )
                                )
                            }
                        )
                    }
                    ivCheckMark.setImageRes("ic_selected_bet".addSkinColorSuffix())
                }
            }
        }

        // 按当前项在冷热统计中的次数显示热、冷或普通标签
        suspend fun updateHotColdTags(
            tagView: PlayHotColdTagView,
            analysisMap: Map<String, Int>?
        ) {
            // Runs on Default from the flow collector; a holder without a current position skips
            // the update.
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) {
                return
            }
            val content = playItemData.contents[bindingAdapterPosition]

            // When the map is null or lacks the entry, count becomes 0, but isHot and isCold
            // compare the nullable lookup itself, so such an entry is neither and gets the idle
            // tag with count 0.
            val count = analysisMap?.get(content) ?: 0
            val highestFrequency = analysisMap?.values?.maxOrNull() ?: 0
            val lowestFrequency = analysisMap?.values?.minOrNull() ?: 0
            val isHot = analysisMap?.get(content) == highestFrequency
            val isCold = analysisMap?.get(content) == lowestFrequency

            withContext(Dispatchers.Main) {
                // Hot is checked first, so when all counts are equal every entry is tagged hot.
                // Example: with A=5, B=2 and C=3, A is hot with 5, B cold with 2 and C idle with
                // 3.
                when {
                    isHot -> {
                        tagView.showHot(count)
                    }

                    isCold -> {
                        tagView.showCold(count)
                    }

                    else -> {
                        tagView.showIdle(count)
                    }
                }
            }
        }


        /**
         * Records the tap with ClickTracker, then shows the hot/cold rule block through the
         * adapter's callback.
         */
        private fun onShowRuleClicked(
            adapter: PlayItemAdapter,
            view: View
        ) {
            ClickTracker.track(view)
            adapter.showHotColdRuleBlock()
        }

        override fun bindSelection(code: String) {
            applySelectedState(binding.root, code)
            // The check mark follows the selected flag that applySelectedState just set.
            when (binding.root.isSelected) {
                true -> {
                    binding.ivCheckMark.visibility = View.VISIBLE
                }

                false -> {
                    binding.ivCheckMark.visibility = View.GONE
                }
            }
        }

        override fun observeHotCold() {
            // Each emitted analysis map recomputes this cell's tag on Default; updateHotColdTags
            // switches to Main for the view change.
            loadJob = hotColdAnalysisFlow.collectIn(lifecycleOwner, Dispatchers.Default) {
                updateHotColdTags(binding.viewHotCold, it)
            }
        }

        override fun cancelPendingJob() {
            loadJob?.cancel()
            loadJob = null
        }


        override suspend fun bindContent(
            displayName: String,
            recordData: String,
            containedOdds: Boolean,
            odds: String
        ) {
            // bindItem calls this from Default, so the view writes are moved to Main.
            withContext(Dispatchers.Main) {
                binding.tvItem.text = displayName
                binding.tvOdds.text = odds
            }
        }
    }

}

// 像素取整，(0, 1) 之间的值至少取 1
private fun Float.toPxInt(): Int = (if (this > 0f && this < 1f) 1f else this).roundToInt()

/**
 * Same rounding as the Float version: 0.4 becomes 1, 1.4 becomes 1 and 1.6 becomes 2, while 0 and
 * negative values round normally.
 */
private fun Double.toPxInt(): Int = (if (this > 0.0 && this < 1.0) 1.0 else this).roundToInt()
