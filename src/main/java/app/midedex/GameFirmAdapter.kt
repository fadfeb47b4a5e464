/*
 * Keeps the list of third-party game firm categories for a RecyclerView and tracks which one is
 * selected. Two indices are shared: selectedPosition is the chosen firm, and lastSelectedPosition
 * is the one drawn as selected, which can be set apart from it to turn the highlight off.
 * updateFirms sets the data and the first selection. Clicks, setSelectedPosition and
 * selectFirstAvailable move the selection, call onItemSelect and rebind the old and new rows, plus
 * the row before each. updateFavorite inserts or removes a leading favorite entry and shifts both
 * indices without notifying.
 */
package app.midedex

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import binding.GameFirmItemBinding
import app.chat.DensityUtils
import app.constants.StringRes
import app.core.AppGlobals
import coroutine.applyPadding
import coroutine.loadImage
import coroutine.setSize
import coroutine.stripSuffix
import drawable.StateListBuilder
import math.MathUtils
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import app.game.status.GameStatusHelper
import app.util.ClickTracker

//dp 转 px（取整），结果在 0~1 之间时按 1 处理
private val Int.dp: Int
    get() {
        // A positive result below one pixel is raised to 1 before rounding, so a small size cannot
        // round to 0; with density 0.4, 1.dp gives 0.4, which becomes 1. Zero and negative sizes
        // pass through unchanged.
        val px = DensityUtils.getDensity() * this
        return MathUtils.roundFloatToInt(if (px > 0f && px < 1f) 1f else px)
    }

//dp 转 px（取整），结果在 0~1 之间时按 1 处理
private val Double.dp: Int
    get() {
        val px = DensityUtils.getDensity() * this
        return MathUtils.roundDoubleToInt(if (px > 0.0 && px < 1.0) 1.0 else px)
    }

//dp 转 px（不取整）
private val Int.dpF: Float
    get() = DensityUtils.getDensity() * this

/**
 * 三方游戏大类的适配器
 */
class GameFirmAdapter(private val onItemSelect: (firm: ZenvoDexOutput.GameFirm) -> Unit) :
    RecyclerView.Adapter<GameFirmAdapter.GameFirmViewHolder>() {

    /**
     * Rows are bound straight from this list, so its indices are the adapter positions.
     */
    private val items = mutableListOf<ZenvoDexOutput.GameFirm>()
    /**
     * The bind step compares this, not selectedPosition, with each row to set the selected state;
     * setHighlightEnabled can point it at no row at all.
     */
    private var lastSelectedPosition = 0
    private var selectedPosition = 0

    fun clearItems() {
        items.clear()
    }

    /**
     * Returns the live list, so changes made through it reach the adapter without any notify call.
     */
    fun getItems(): MutableList<ZenvoDexOutput.GameFirm> = items

    /**
     * 获取当前选中的三方游戏平台
     */
    fun getSelectedFirm(): ZenvoDexOutput.GameFirm {
        // Throws if the list is empty or selectedPosition lies outside it.
        return items[selectedPosition]
    }


    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: GameFirmViewHolder, position: Int) {
        holder.bind(position, items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameFirmViewHolder {
        val binding = GameFirmItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GameFirmViewHolder(binding)
    }


    fun getSelectedPosition() = selectedPosition


    /**
     * 选中首个可用的大类，并回调监听器、刷新UI
     */
    fun selectFirstAvailable() {
        val previousPosition = selectedPosition
        //找到首个可用的大类
        val firstAvailableIndex = items.indexOfFirst { !GameConfigManager.isMaintainStatus(it.firmCode) }
        // If every firm is under maintenance, nothing changes and no callback is made.
        if (firstAvailableIndex == -1) return
        selectedPosition = firstAvailableIndex
        lastSelectedPosition = selectedPosition
        //通知监听器：大类选中了
        onItemSelect.invoke(items[selectedPosition])
        //更新UI-取消上一个选中状态
        notifyItemChanged(previousPosition)
        // Rebinding also covers the row just before the old and the new selection, when one
        // exists.
        if (previousPosition > 0) {
            notifyItemChanged(previousPosition - 1)
        }
        //更新UI-设置新选中状态
        notifyItemChanged(selectedPosition)
        if (selectedPosition > 0) {
            notifyItemChanged(selectedPosition - 1)
        }
    }

    fun setSelectedPosition(position: Int, isInvoke: Boolean = true) {
        // The guard checks the highlighted index, not selectedPosition. After
        // setHighlightEnabled(false), lastSelectedPosition is -1000, so tapping the still-selected
        // row passes the guard, calls the listener again and restores the highlight.
        if (lastSelectedPosition == position) return
        val currentPosition = selectedPosition
        selectedPosition = position
        lastSelectedPosition = position
        //通知监听器：大类选中了
        if (isInvoke) onItemSelect.invoke(items[position])
        //更新UI-取消上一个选中状态
        notifyItemChanged(currentPosition)
        if (currentPosition > 0) {
            notifyItemChanged(currentPosition - 1)
        }
        //更新UI-设置新选中状态
        notifyItemChanged(selectedPosition)
        if (selectedPosition > 0) {
            notifyItemChanged(selectedPosition - 1)
        }
    }


    //设置数据源，初始默认选中元素
    fun updateFirms(firms: MutableList<ZenvoDexOutput.GameFirm>, selectCode: String?) {
        // The firms are appended to what the list already holds, so call clearItems first to
        // replace the data.
        items.addAll(firms)

        //这里要找到第一个可用的平台（非系统挂维护的）
        // When every firm is under maintenance the first one is selected, so getSelectedFirm has a firm to return.
        val firstAvailableIndex = items.indexOfFirst { item -> !GameConfigManager.isMaintainStatus(item.firmCode) }.coerceAtLeast(0)
        selectedPosition = firstAvailableIndex

        //这里检查下当前已设置的大类是否可用，可用则用选中的大类，否则用首个可用大类
        if (!selectCode.isNullOrEmpty()) {
            val firm = GameConfigManager.getZenvoDexData()?.gameFirmMap?.get(selectCode)//在总图谱里面查找大类
            // selectCode is honoured only when the firm map from GameConfigManager has that code
            // with sysOpen == 1. If the code is not in items, the selection falls back to the
            // first available index.
            if (firm?.sysOpen == 1) {
                var index = items.indexOfFirst { it.firmCode == selectCode }
                if (index == -1) index = firstAvailableIndex
                selectedPosition = index
            }
        }

        // Only the selected row is highlighted after a data reset. notifyDataSetChanged rebinds
        // every row.
        lastSelectedPosition = selectedPosition
        notifyDataSetChanged()
    }

    /**
     * 根据收藏夹是否存在，在首个位置插入或移除收藏夹分类
     */
    fun updateFavorite(isExist: Boolean) {
        if (isExist) {//新增收藏夹
            // The favorite entry is found by matching the lowercased FAVORITE name in position 0,
            // so a second call with true adds no duplicate.
            if (items.isEmpty() || (items.first().firmCode != HomeFirstLevelMenuCategory.GameMenu.FAVORITE.name.lowercase())) {
                val dzFirm = HomeFirstLevelMenuCategory.GameMenu.DZ
                val firm = ZenvoDexOutput.GameFirm(
                    firmCode = HomeFirstLevelMenuCategory.GameMenu.FAVORITE.name.lowercase(),
                    firmName = AppGlobals.instance.getContext().getString(StringRes.favorite)
                        .replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() },
                    subCategory = dzFirm?.name
                )
                items.add(0, firm)
                // Both indices move up by one, so they still point at the same firm after the
                // insert at 0. Rows are not notified here.
                lastSelectedPosition += 1
                selectedPosition += 1
            }
        } else {//删除收藏夹
            if (items.isNotEmpty() && items.first().firmCode == HomeFirstLevelMenuCategory.GameMenu.FAVORITE.name.lowercase()) {
                // Removing the head shifts both indices down by one. If the favorite row itself
                // was selected, they become -1.
                items.removeFirst()
                lastSelectedPosition -= 1
                selectedPosition -= 1
            }
        }
    }


    //设置当前选中的大类是否高亮显示，关闭时取消高亮
    fun setHighlightEnabled(enabled: Boolean) {
        // -1000 matches no adapter position, so no row is drawn as selected while selectedPosition
        // keeps the real choice.
        lastSelectedPosition = if (enabled) selectedPosition else -1000
        //更新UI
        notifyItemChanged(selectedPosition)
        if (selectedPosition > 0) {
            notifyItemChanged(selectedPosition - 1)
        }
    }


    inner class GameFirmViewHolder(val binding: GameFirmItemBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                ClickTracker.track(it)
                // bindingAdapterPosition is read at click time, so the position stays correct
                // after inserts and removals. A row with no position yet is ignored.
                if (bindingAdapterPosition != RecyclerView.NO_POSITION) setSelectedPosition(bindingAdapterPosition)
            }
            binding.vBackground.apply {
                setSize(38.dp, 38.dp)
                // The two drawables differ only in the fill, which is drawn when the row is in the
                // selected state set by bind.
                background = StateListBuilder().apply {
                    add(intArrayOf(-android.R.attr.state_selected), GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = 8.dpF
                        setStroke(1.dp, Color.parseColor("#4887EB"))
                    })
                    add(intArrayOf(android.R.attr.state_selected), GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = 8.dpF
                        setStroke(1.dp, Color.parseColor("#4887EB"))
                        setColor(Color.parseColor("#3678F4"))
                    })
                }
            }

            binding.ivIcon.apply {
                setSize(30.dp, 30.dp)
            }

            binding.tvName.apply {
                applyPadding(top = 6.dp)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.dpF)
                setTextColor(Color.parseColor("#3B3636"))
            }

            binding.vMaintainBg.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 6.dpF
                setColor(Color.parseColor("#99000000"))
            }

            binding.vMaintainBg.apply {
                setSize(24.dp, 24.dp)
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(Color.parseColor("#99000000"))
                }
            }

            binding.ivMaintain.apply {
                setSize(11.4.dp, 11.4.dp)
                // The maintenance icon is loaded once per holder, because it does not depend on
                // the bound firm.
                loadImage(
                    OnlineResourceManager.onlineRes(
                        "vn_origin_c",
                        AppGlobals.instance.getLanguage(),
                        dir = "menu/lobby/vertical",
                        name = "ic_gamefirm_maintain"
                    )
                )
            }
        }

        fun bind(position: Int, firm: ZenvoDexOutput.GameFirm) {
            // Android passes setSelected on to child views, so ivIcon.isSelected below follows
            // this value when picking the selected or default icon.
            itemView.isSelected = (lastSelectedPosition == position)
            val ivIcon = binding.ivIcon
            //加载背景图标
            when (firm.firmCode) {
                HomeFirstLevelMenuCategory.GameMenu.FAVORITE.name.lowercase() -> {
                    //添加最爱
                    if (binding.ivIcon.isSelected) {
                        ivIcon.loadImage(OnlineResourceManager.onlineRes(dir = "third/lobby", name = "category_favorite_selected"))
                    } else {
                        ivIcon.loadImage(OnlineResourceManager.onlineRes(dir = "third/lobby", name = "category_favorite_default"))
                    }
                }

                else -> {
                    if (binding.ivIcon.isSelected) {
                        // The resource name is built from firmCode after stripSuffix. If firmCode
                        // is null, the interpolated text is "null".
                        ivIcon.loadImage(OnlineResourceManager.onlineRes(dir = "third/lobby", name = "category_${firm.firmCode?.stripSuffix()}_selected"))
                    } else {
                        ivIcon.loadImage(OnlineResourceManager.onlineRes(dir = "third/lobby", name = "category_${firm.firmCode?.stripSuffix()}_default"))
                    }
                }
            }
            //加载标题
            when (firm.firmCode) {
                HomeFirstLevelMenuCategory.GameMenu.FAVORITE.name.lowercase() -> {//添加最爱
                    binding.tvName.text = binding.root.context.getString(StringRes.favorite)
                }

                else -> {
                    binding.tvName.text = firm.firmName
                }
            }
            // The maintenance overlay shows only for a firm that GameStatusHelper reports as
            // closed, and never for the favorite entry.
            binding.groupMaintain.isVisible = GameStatusHelper.isFirmSysClosed(firm) &&
                firm.firmCode != HomeFirstLevelMenuCategory.GameMenu.FAVORITE.name.lowercase()
        }
    }
}
