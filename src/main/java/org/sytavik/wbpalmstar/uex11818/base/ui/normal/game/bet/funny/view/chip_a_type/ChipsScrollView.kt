/*
 * Hosts the chip row and its previous and next arrows, and keeps chips, selectedIndex and the bet
 * count in step. updateChips rebuilds the chip list and resets the selection to the first chip.
 * Arrow presses go through moveSelection and chip taps go through the adapter listener. Each path
 * rewrites the selection flags, refreshes the adapter and reports the chip's count to
 * BetCountManager, and the arrow handlers then scroll the list by pixel offsets derived from the
 * screen width.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.view.chip_a_type

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binding.ChipsScrollViewBinding
import chip.BetCountManager
import chip.ChipUtils
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.data.FGChipData
import app.util.ScreenUtil

class ChipsScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val binding: ChipsScrollViewBinding = ChipsScrollViewBinding.inflate(LayoutInflater.from(context), this, true)

    private val windowWidth: Int by lazy {
        ScreenUtil.getScreenWidth(context)
    }

    /**
     * For a 1000 px wide screen this is 5, and chipWidth below is 128, both truncated.
     */
    private val chipMarginStart: Int by lazy {
        (windowWidth * 0.0053333333f).toInt()
    }

    private val chipWidth: Int by lazy {
        (windowWidth * 0.128f).toInt()
    }

    private var chipCount: Int = 7
    private var adapter: ChipAdapter? = null
    private lateinit var recyclerView: RecyclerView
    private var selectedIndex: Int = 0
    /**
     * These FGChipData objects are shared with the adapter, so setting isSelected here changes
     * what the adapter draws on its next refresh.
     */
    private val chips: MutableList<FGChipData?> = mutableListOf()
    private var scrollEnd = -1

    /**
     * This block comes after the property initializers, so binding and chips already exist when
     * setupViews runs, while adapter is still null.
     */
    init {
        setupViews()
    }

    interface ScrollListener {

    }

    fun getListener(): ScrollListener? = null

    fun setListener(listener: ScrollListener?) {
    }

    fun getActivationChipData() = chips[selectedIndex]

    /**
     * Sorts the caller's list in place. NORMAL chips are rebuilt from their multiple alone. CUSTOM
     * chips keep their count and multiple, with every K removed from the title and a suffix added.
     * Other types are dropped, and if no chip remains, chips[selectedIndex] below throws
     * IndexOutOfBoundsException.
     */
    fun updateChips(chipList: MutableList<FGChipData>) {
        chips.clear()

        if (chipList.isEmpty()) {
            chips.add(ChipUtils.createChip(5))
            chips.add(ChipUtils.createChip(10))
            chips.add(ChipUtils.createChip(25))
            chips.add(ChipUtils.createChip(50))
            chips.add(ChipUtils.createChip(100))
            chips.add(ChipUtils.createChip(200))
            chips.add(ChipUtils.createChip(500))
        } else {
            val comparator = ChipUtils.ChipComparator()
            chipList.sortWith(comparator)
            chipList.forEach { chip ->
                when (chip.type) {
                    "NORMAL" -> {
                        chips.add(ChipUtils.createChip(chip.multiple))
                    }
                    "CUSTOM" -> {
                        chips.add(FGChipData(
                            "CUSTOM",
                            chip.title.replace("K", "") + ChipUtils.customSuffix(),
                            chip.count,
                            multiple = chip.multiple
                        ))
                    }
                }
            }
        }

        chipCount = chips.count()
        // Equals chipOffset(chipCount - 4). With margin 5, width 128 and 7 chips: 5*3*2 + 128*3 +
        // 5 = 419.
        scrollEnd = (chipMarginStart * (chipCount - 4) * 2) + (chipWidth * (chipCount - 4)) + chipMarginStart

        selectedIndex = 0
        adapter?.setData(chips)
        BetCountManager.update(chips[selectedIndex]?.count)

        observeLayout(binding.ivChipSetting, chipCount)
    }

    /**
     * Simplifies to position * (2 * margin + width) + margin. With margin 5 and width 128,
     * position 2 gives 2*138 + 5 = 281.
     */
    fun chipOffset(position: Int) = (position + 1) * chipMarginStart + position * chipWidth + position * chipMarginStart

    /**
     * The index is clamped at both ends. At the first or last chip it stays put, but the flags and
     * the count are still refreshed.
     */
    fun moveSelection(previous: Boolean) {
        if (previous) {
            selectedIndex = if (selectedIndex > 0) selectedIndex - 1 else 0
        } else {
            selectedIndex = if (selectedIndex < chips.size - 1) selectedIndex + 1 else chips.size - 1
        }

        val items = ArrayList<FGChipData?>(chips.size)
        chips.forEachIndexed { i, chip ->
            chip?.isSelected = i == selectedIndex
            items.add(chip)
        }
        adapter?.replaceItems(items)

        BetCountManager.update(chips[selectedIndex]?.count)
    }

    /**
     * Default chips are loaded before the adapter exists, and the adapter's setData then flags the
     * first one as selected.
     */
    fun setupViews() {
        // 给定默认筹码
        updateChips(ChipUtils.defaultChips(context))

        binding.ivChipSetting.setOnClickListener {
            // 点击无操作
        }

        binding.ivPrev.setOnClickListener {
            scrollPrevious(binding.rvChipsScrollView)
        }

        binding.ivNext.setOnClickListener {
            scrollNext(binding.rvChipsScrollView)
        }

        binding.rvChipsScrollView.apply {
            viewTreeObserver.addOnGlobalLayoutListener(
                ScrollLayoutListener(this, this@ChipsScrollView)
            )
        }.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            val chipAdapter = ChipAdapter().apply {
                setData(chips)
                // Chips are matched by title, so chips that share a title are all flagged.
                // selectedIndex comes from indexOf on the tapped object.
                listener = object : ChipAdapter.OnChipClickListener {
                    override fun onChipClick(chip: FGChipData) {
                        val updatedItems = mutableListOf<FGChipData?>()
                        chips.forEach { item ->
                            item?.isSelected = item?.title == chip.title
                            updatedItems.add(item)
                        }
                        replaceItems(updatedItems)
                        selectedIndex = chips.indexOf(chip)
                        BetCountManager.update(chip.count)
                        this@ChipsScrollView.getListener()
                    }
                }
            }
            // The first assignment fills this view's field, which updateChips and moveSelection
            // use. The second is resolved on the RecyclerView receiver and attaches the adapter to
            // the list.
            this@ChipsScrollView.adapter = chipAdapter
            adapter = chipAdapter
        }.also {
            recyclerView = it
        }
    }

    /**
     * Below index chipCount - 4, it scrolls back only when the view is already past the selected
     * chip's edge. Otherwise it scrolls forward so that the chip three places before the selection
     * starts the view. With 7 chips, index 5 targets chipOffset(2) = 281.
     */
    fun scrollNext(chipsView: RecyclerView) {
        moveSelection(false)

        val scrollOffset = chipsView.computeHorizontalScrollOffset()
        val scrollLen: Int
        if (selectedIndex < (chipCount - 4)) {
            val chipOffset = chipOffset(selectedIndex)
            if (scrollOffset > chipOffset) {
                scrollLen = chipOffset - scrollOffset

                chipsView.smoothScrollBy(scrollLen, 0)
                return
            }
        } else {
            if ((selectedIndex + 1) > 4) {
                val chipOffset = chipOffset(selectedIndex - 3)
                if (scrollOffset < chipOffset) {
                    scrollLen = chipOffset - scrollOffset

                    chipsView.smoothScrollBy(scrollLen, 0)
                    return
                }
            }
        }
    }

    /**
     * Tries three alignments in order and stops at the first that scrolls. First, it scrolls back
     * to the selected chip when the view is past scrollEnd and the index is below chipCount - 3.
     * Second, for indices above 3, it scrolls forward to chipOffset(index - 3). Last, it scrolls
     * back to the selected chip if the view is past it.
     */
    fun scrollPrevious(chipsView: RecyclerView) {
        moveSelection(true)

        val scrollOffset = chipsView.computeHorizontalScrollOffset()
        var scrollLen = 0
        if (scrollOffset > scrollEnd) {
            scrollLen = scrollOffset - scrollEnd
        }
        if (scrollLen != 0 && selectedIndex < (chipCount - 3)) {
            val chipOffset = chipOffset(selectedIndex)
            if (scrollOffset > chipOffset) {
                scrollLen = chipOffset - scrollOffset

                chipsView.smoothScrollBy(scrollLen, 0)
                return
            }
        }
        if ((selectedIndex + 1) > 4) {
            val chipOffset = chipOffset(selectedIndex - 3)
            if (scrollOffset < chipOffset) {
                scrollLen = chipOffset - scrollOffset

                chipsView.smoothScrollBy(scrollLen, 0)
                return
            }
        }
        if ((selectedIndex + 1) > 4 || selectedIndex < (chipCount - 4)) {
            val chipOffset = chipOffset(selectedIndex)
            if (scrollOffset > chipOffset) {
                scrollLen = chipOffset - scrollOffset

                chipsView.smoothScrollBy(scrollLen, 0)
            }
        }
    }

    fun observeLayout(view: View, chipCount: Int) {
        view.viewTreeObserver.addOnGlobalLayoutListener(
            ObserveLayoutListener(view, this)
        )
    }

    companion object
}
