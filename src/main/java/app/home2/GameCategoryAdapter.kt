/*
 * Shows a row of game categories in a RecyclerView, each with a name and a themed menu image, and
 * tracks one selected row and an optional favorite entry. setCategories replaces the list on the
 * main thread, remembers where the first FAVORITE category sits, and may drop it right away.
 * toggleFavorite later removes or re-inserts that same entry at that same index and shifts
 * selectedPosition to match. Each holder binds on a background coroutine from the parent's
 * lifecycle scope and switches to the main thread to set its views. A click updates the selection
 * before calling onItemClick, and since bind reads selectedPosition, any change needs the old and
 * new rows rebound.
 */
package app.home2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chat.density
import app.coroutine.exceptionHandler
import app.coroutine.findLifecycleScope
import app.coroutine.load
import app.coroutine.loadSelector
import app.coroutine.setMargins
import app.coroutine.setSize
import app.util.track
import databinding.CategoryItemBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.SwitchStatus
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import java.util.Locale
import kotlin.math.roundToInt

class GameCategoryAdapter(
    var onItemClick: (HomeFirstLevelMenuCategory) -> Unit
) : RecyclerView.Adapter<GameCategoryAdapter.CategoryViewHolder>() {

    /**
     * Index into categories of the highlighted row; bind compares each position to it, so -1
     * highlights nothing.
     */
    var selectedPosition: Int = 0
    private var visibleCount: Int = 0
    private var favoriteCategory: ZenvoDexOutput.GameCategory? = null
    /**
     * Index where the last setCategories found the FAVORITE entry, or -1 if there was none; it
     * keeps its value while the entry is removed, so toggleFavorite(true) can put the entry back
     * in the same slot.
     */
    var favoriteIndex: Int = -1
        private set
    private val categories = mutableListOf<ZenvoDexOutput.GameCategory>()

    // 初始化代码块
    init {
        // Stable ids come from contentId, so RecyclerView can match rows by that id across
        // notifyDataSetChanged.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int = categories.size

    override fun getItemId(position: Int): Long = categories[position].contentId

    /**
     * Each contentId is its own view type, so a holder is only reused for an item whose contentId
     * truncates to the same Int.
     */
    override fun getItemViewType(position: Int): Int = categories[position].contentId.toInt()

    /**
     * 获取可见的分类项目列表
     */
    fun getVisibleItems(): List<ZenvoDexOutput.GameCategory> {
        // An item whose toCategory() is null has a null status, which is not CLOSE, so it stays in
        // the list.
        return categories.filter { it.toCategory()?.status() != SwitchStatus.CLOSE }
    }

    /**
     * 根据索引获取可见项目
     */
    fun getVisibleItem(index: Int): ZenvoDexOutput.GameCategory? {
        val visibleItems = getVisibleItems()
        var position = index
        // Every entry in visibleItems already passed the same status check, so the first pass
        // returns visibleItems[index] when index is in range; for example, index 2 of 5 visible
        // items gives the third, and a negative or too large index gives null.
        while (position in visibleItems.indices) {
            val item = if (position in visibleItems.indices) visibleItems[position] else null
            val currentPosition = if (position in visibleItems.indices) position + 1 else position
            if (item?.toCategory()?.status() != SwitchStatus.CLOSE) {
                return item
            }
            position = currentPosition
        }
        return null
    }

    /**
     * 绑定 ViewHolder
     */
    fun bindHolder(holder: CategoryViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * 创建 ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val binding = CategoryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CategoryViewHolder(binding, parent)
    }

    /**
     * 更新选中项
     */
    fun updateSelection(position: Int) {
        val previousPosition = selectedPosition
        selectedPosition = position
        // Both rows are notified so the old one loses its highlight on rebind; when the two are
        // equal, the row is simply rebound twice.
        notifyItemChanged(previousPosition)
        notifyItemChanged(selectedPosition)
    }

    /**
     * 绑定 ViewHolder 到指定位置
     */
    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        bindHolder(holder, position)
    }

    /**
     * 选择分类
     */
    fun selectCategory(category: HomeFirstLevelMenuCategory?) {
        val previousPosition = selectedPosition
        // When nothing matches, indexOfFirst gives -1, and no row is drawn as selected.
        selectedPosition = categories.indexOfFirst { category == it.toCategory() }
        notifyItemChanged(previousPosition)
        notifyItemChanged(selectedPosition)
    }

    /**
     * 切换收藏状态
     */
    suspend fun toggleFavorite(isFavorite: Boolean, isMainThread: Boolean = true) {
        // Nothing to do when setCategories found no FAVORITE entry or the list is empty.
        if (favoriteIndex == -1 || categories.isEmpty()) return

        coroutineScope {
            withContext(Dispatchers.Main) {
                if (isFavorite) {
                    // 添加收藏项
                    favoriteCategory?.let { categories.add(favoriteIndex, it) }
                    updateVisibleCount()

                    // Rows at or after the insertion point move down by one; for example,
                    // favoriteIndex 2 and selectedPosition 3 give 4, so the same category stays
                    // highlighted.
                    if (selectedPosition >= favoriteIndex) {
                        selectedPosition++
                    }

                    // Callers that pass false refresh the whole list themselves, as setCategories
                    // does with notifyDataSetChanged.
                    if (isMainThread) {
                        withContext(Dispatchers.Main) {
                            notifyItemInserted(favoriteIndex)
                        }
                    }
                } else {
                    // 移除收藏项
                    val wasRemoved = favoriteCategory?.let { categories.remove(it) } ?: false
                    // If the entry is already gone, the list and the selection are left unchanged.
                    if (!wasRemoved) return@withContext

                    updateVisibleCount()

                    when {
                        // Removing the selected favorite moves the highlight to the first row, and
                        // rows after it shift up; for example, favoriteIndex 2 and
                        // selectedPosition 5 give 4.
                        selectedPosition == favoriteIndex -> selectedPosition = 0
                        selectedPosition > favoriteIndex -> selectedPosition--
                    }

                    // A selectedPosition of -1 left by selectCategory matches neither branch above
                    // and is lifted to 0 here.
                    if (selectedPosition < 0) {
                        selectedPosition = 0
                    }

                    if (isMainThread) {
                        withContext(Dispatchers.Main) {
                            notifyItemRemoved(favoriteIndex)
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置分类列表
     */
    suspend fun setCategories(categories: List<ZenvoDexOutput.GameCategory>, hasFavorite: Boolean) {
        coroutineScope {
            withContext(Dispatchers.Main) {
                // 查找收藏项的位置
                favoriteCategory = null
                favoriteIndex = -1
                // Only the first FAVORITE entry is tracked; break stops the search there.
                for (index in categories.indices) {
                    val category = categories[index]
                    if (category.toCategory() == HomeFirstLevelMenuCategory.GameMenu.FAVORITE) {
                        favoriteCategory = category
                        favoriteIndex = index
                        break
                    }
                }

                // 更新分类列表
                this@GameCategoryAdapter.categories.clear()
                this@GameCategoryAdapter.categories.addAll(categories)
                updateVisibleCount()

                // Without a favorite, the entry is removed with no per-item notification because
                // notifyDataSetChanged follows; favoriteIndex keeps its value for a later
                // re-insert.
                if (!hasFavorite) {
                    toggleFavorite(false, false)
                }
            }

            withContext(Dispatchers.Main) {
                notifyDataSetChanged()
            }
        }
    }

    /**
     * 更新可见项目数量
     */
    private fun updateVisibleCount() {
        visibleCount = getVisibleItems().size
    }

    /**
     * ViewHolder 类
     */
    inner class CategoryViewHolder(
        private val binding: CategoryItemBinding,
        private val parentView: ViewGroup
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Job of the latest bind, cancelled on rebind so a recycled holder is not painted with an
         * earlier item's data.
         */
        private var bindJob: Job? = null

        init {
            // 设置背景图样式
            binding.ivBg.apply {
                // 58 is scaled by density(), and a result between 0 and 1 is lifted to 1 so it
                // never rounds to 0; for example, density 2.75 gives 159.5, which rounds to 160.
                val size = (58f * density()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
                setSize(size, size)
                setOnClickListener {
                    onClick(it)
                }
            }

            // 设置名称文本样式
            binding.tvName.apply {
                val bottomMargin = (4f * density()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
                setMargins(bottom = bottomMargin)
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is 12 times density() in
                // pixels.
                setTextSize(0, 12f * density())
            }
        }

        /**
         * 处理点击事件
         */
        private fun onClick(view: View) {
            view.track()
            // Clicks on a holder that is not bound to an adapter position are ignored.
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) return

            val scope = view.findLifecycleScope() ?: return
            // Position and item are read on the main thread before the coroutine starts, so the
            // work uses the row that was actually clicked.
            val position = bindingAdapterPosition
            val item = categories.getOrNull(position) ?: return

            scope.launch(Dispatchers.Default + exceptionHandler()) {
                val category = item.toCategory() ?: return@launch

                // 检查是否需要更新选中状态
                val shouldUpdateSelection = category !in listOf(
                    HomeFirstLevelMenuCategory.Other.VERSION,
                    HomeFirstLevelMenuCategory.Other.PROMOTION,
                    HomeFirstLevelMenuCategory.Other.AGENT,
                    HomeFirstLevelMenuCategory.Other.NAVIGATION_LIVE_DOWNLOAD,
                    HomeFirstLevelMenuCategory.Other.OTHER
                )

                // The five Other categories listed above fire onItemClick without moving the
                // highlight.
                if (shouldUpdateSelection) {
                    withContext(Dispatchers.Main) {
                        view.isSelected = !view.isSelected
                        // updateSelection rebinds both rows, and bind then sets isSelected from
                        // selectedPosition.
                        updateSelection(position)
                    }
                }

                withContext(Dispatchers.Main) {
                    onItemClick(category)
                }
            }
        }

        /**
         * 绑定数据到视图
         */
        fun bind(position: Int) {
            val categoryBinding = binding
            val adapter = this@GameCategoryAdapter
            bindJob?.cancel()
            val scope = parentView.findLifecycleScope() ?: return
            // The item is read before launching, so the background coroutine never touches
            // categories.
            val item = adapter.categories.getOrNull(position)

            bindJob = scope.launch(Dispatchers.Default + exceptionHandler()) {
                val category = item ?: return@launch
                val categoryEnum = category.toCategory()

                // 获取资源名称
                val resourceName = when (categoryEnum) {
                    // These five map to fixed resource names, and every other category uses its
                    // enum name; everything is lowercased with Locale.ROOT so the device language
                    // cannot change the file name.
                    HomeFirstLevelMenuCategory.Other.VERSION -> "version"
                    HomeFirstLevelMenuCategory.Other.PROMOTION -> "promotion"
                    HomeFirstLevelMenuCategory.Other.AGENT -> "agent"
                    HomeFirstLevelMenuCategory.Other.NAVIGATION_LIVE_DOWNLOAD -> "wk"
                    HomeFirstLevelMenuCategory.Other.OTHER -> "sponsor"
                    else -> categoryEnum?.name
                }?.lowercase(Locale.ROOT)

                // Captured at bind time, so a later selection change only shows once this row is
                // rebound.
                val isSelected = adapter.selectedPosition == position

                withContext(Dispatchers.Main) {
                    with(categoryBinding) {
                        // 设置文本和选中状态
                        tvName.text = category.typeName
                        tvName.isSelected = isSelected
                        ivBg.isSelected = isSelected

                        // 根据不同类别加载不同的图像
                        when (categoryEnum) {
                            // HOT loads a gif and picks the selected or plain name itself; when
                            // selected, it asks for THEME_name_menu_selected with ext gif.
                            HomeFirstLevelMenuCategory.GameMenu.HOT -> {
                                ivBg.load(OnlineResourceManager.onlineRes(
                                    folder = "menu",
                                    name = "${OnlineResourceManager.THEME}_${resourceName}_menu${if (isSelected) "_selected" else ""}",
                                    ext = "gif"
                                ))
                            }
                            // OTHER shows one image with no selected variant.
                            HomeFirstLevelMenuCategory.Other.OTHER -> {
                                ivBg.load(OnlineResourceManager.onlineRes(
                                    folder = "menu",
                                    name = "${OnlineResourceManager.THEME}_${resourceName}_menu"
                                ))
                            }
                            else -> {
                                // The remaining categories pass the _selected image first and the
                                // plain image second to loadSelector.
                                ivBg.loadSelector(
                                    OnlineResourceManager.onlineRes(
                                        folder = "menu",
                                        name = "${OnlineResourceManager.THEME}_${resourceName}_menu_selected"
                                    ),
                                    OnlineResourceManager.onlineRes(
                                        folder = "menu",
                                        name = "${OnlineResourceManager.THEME}_${resourceName}_menu"
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
