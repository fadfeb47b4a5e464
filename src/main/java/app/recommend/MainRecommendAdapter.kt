/*
 * Feeds a RecyclerView with a looping list of recommendation tiles. updateItems stores the layout
 * config and items, and getItemCount reports Int.MAX_VALUE, so adapter positions wrap over the
 * list through getItemDataAt. getItemViewType picks one of two holders per item; both size their
 * views from layoutConfig, attach the sprite animators that activityBinder returns for the item's
 * activity type, and set binding.b from questCenterVisible or itemIds. Each holder also collects
 * refreshFlow under the parent's lifecycle owner, so values sent through emitQuestCenterVisibility
 * pause or resume the animators of whatever item it shows at that moment, and clicks resolve the
 * item the same way before reaching onItemClick.
 */
package app.recommend

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.binding.ImageItemBinding
import app.binding.SpriteItemBinding
import display.screenDensity
import app.constants.DrawableRes
import app.core.AppGlobals
import app.coroutine.launchAndCollect as launchAndCollectFlow
import app.coroutine.load
import app.coroutine.setMargins
import app.coroutine.setSize
import app.coroutine.setSquareSize
import app.coroutine.setTextColorRes
import sprite.SpriteAnimator
import sprite.setSpriteAnimator as attachManager
import util.trackClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PromotionManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.ConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.view.custom.MainRecommendRvLayout
import kotlin.math.roundToInt

/**
 * Until updateItems runs, layoutConfig is null, so every sizing step guarded by layoutConfig?.let
 * is skipped and setSize receives null dimensions.
 */
class MainRecommendAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // 布局配置参数
    private var layoutConfig: MainRecommendRvLayout.MainRecommendConfig? = null

    // 活动数据绑定器：输入活动类型，返回对应的一对序列帧动画控制器
    var activityBinder: ((String) -> Pair<SpriteAnimator?, SpriteAnimator?>?)? = null

    // 任务中心(quest_center)项是否显示领取标识
    var questCenterVisible: Boolean = false

    /**
     * 控制序列帧动画恢复/暂停的流 (true = 恢复，false = 暂停)
     */
    private val refreshFlow = MutableSharedFlow<Boolean>()

    // 核心数据容器：存放所有推荐项的配置信息
    private val imageDataList = mutableListOf<ConfigOutput.ImageData>()

    // 活动类型列表（用于显示/隐藏领取标识）
    private val itemIds = mutableListOf<String>()

    /**
     * 设置需要显示领取标识的活动编号列表
     */
    fun setItemIds(data: List<Number>) {
        itemIds.clear()
        // Each number goes through toInt then toString so it can match the string activity types
        // from PromotionManager.getMainRecommendActivityType; for example, 12.7 becomes "12".
        // Duplicates are kept.
        itemIds.addAll(data.map { it.toInt().toString() })
        // A full refresh is used because binding.b on any visible tile may change.
        notifyDataSetChanged()
    }

    suspend fun emitQuestCenterVisibility(visible: Boolean) {
        // A MutableSharedFlow built with no replay or buffer suspends here until every active
        // holder collector has taken the value, and with no collector the value is dropped; true
        // resumes and false pauses the animators.
        refreshFlow.emit(visible)
    }

    // 定义点击事件回调接口，供外部注册点击回调
    var onItemClick: (ConfigOutput.ImageData) -> Unit = {}

    /**
     * 返回列表的项目总数，如果没有数据则返回 0，否则返回一个极大值 (Int.MAX_VALUE)
     */
    override fun getItemCount(): Int = if (imageDataList.isEmpty()) 0 else Int.MAX_VALUE

    companion object {
        /**
         * These are two distinct view type ids, and only their inequality matters to
         * onCreateViewHolder.
         */
        private const val VIEW_TYPE_JS = 234
        private const val VIEW_TYPE_ASS = 235
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItemDataAt(position)
        return when {
            // ComingSoon is checked first so it gets the image holder even without imageName1.
            // After that, jumpLink "0" with an empty imageName1 gives VIEW_TYPE_ASS, while
            // jumpLink "1" with no image still gives VIEW_TYPE_JS.
            item?.imageLink == "ComingSoon" -> VIEW_TYPE_JS
            item?.jumpLink != "1" && item?.imageName1.isNullOrEmpty() -> VIEW_TYPE_ASS
            else -> VIEW_TYPE_JS
        }
    }

    private fun getItemDataAt(position: Int): ConfigOutput.ImageData? {
        if (imageDataList.isEmpty()) {
            return null
        }
        // Wraps the unbounded adapter position onto the list: with 3 items, position 7 maps to 7 %
        // 3 = 1. NO_POSITION (-1) gives -1 % 3 = -1 in Kotlin, so getOrNull returns null and
        // callers return early.
        return imageDataList.getOrNull(position % imageDataList.size)
    }

    /**
     * 动态更新布局配置和图片数据列表。
     * 此操作在 Main 线程通知刷新 RecyclerView 适配器，确保 UI 线程安全。
     */
    suspend fun updateItems(
        newItems: List<ConfigOutput.ImageData>,
        newConfig: MainRecommendRvLayout.MainRecommendConfig
    ) {
        // The config and the list are replaced on the calling coroutine's dispatcher; only the
        // notify call is moved to Main.
        this.layoutConfig = newConfig
        this.imageDataList.clear()
        this.imageDataList.addAll(newItems)
        withContext(Dispatchers.Main) {
            notifyDataSetChanged()

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // Any view type other than VIEW_TYPE_ASS falls through to the image holder.
        return if (viewType == VIEW_TYPE_ASS) {
            // 加载 SpriteItemBinding 布局
            val binding = SpriteItemBinding.inflate(inflater, parent, false)
            SpriteItemHolder(binding, parent)
        } else {
            // 默认加载 ImageItemBinding 布局
            val binding = ImageItemBinding.inflate(inflater, parent, false)
            ImageItemHolder(binding, parent)
        }
    }

    /**
     * The raw, unbounded position is passed on, and each bind maps it through getItemDataAt.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // 将 Holder 强转并调用 bind 方法绑定数据
        when (holder) {
            // 普通静态图绑定
            is ImageItemHolder -> holder.bind(position)
            // 序列帧动画绑定
            is SpriteItemHolder -> holder.bind(position)
        }
    }

    /**
     * 普通静态图的 ViewHolder
     */
    inner class ImageItemHolder(
        private val binding: ImageItemBinding,
        parent: ViewGroup,// 外部容器（如 RecyclerView）
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Runs once per holder with the layoutConfig current at creation; bind repeats the sizing
         * so a later config still reaches reused holders.
         */
        init {
            // 设置基本尺寸和点击监听
            binding.root.setSize(layoutConfig?.itemWidth, layoutConfig?.itemHeight)
            binding.root.setOnClickListener(::onItemClick)
            val mainRecommendImagine = binding.d
            layoutConfig?.let { mainRecommendImagine.setSquareSize(it.imageHeight) }
            val owner = parent.findViewTreeLifecycleOwner()
            if (owner != null) {
                // One collector per holder, tied to the parent's lifecycle owner; without an owner
                // this holder never reacts to refreshFlow. The item is looked up at emission time,
                // not at bind time.
                refreshFlow.launchAndCollectFlow(owner) { shouldEntry ->
                    val currentItem = getItemDataAt(bindingAdapterPosition) ?: return@launchAndCollectFlow
                    val type = PromotionManager.getMainRecommendActivityType(currentItem)
                    val mgrPair = activityBinder?.invoke(type) ?: return@launchAndCollectFlow
                    if (shouldEntry) {
                        // bind attaches only the second animator of the pair to this holder, so
                        // only that one is resumed or paused.
                        mgrPair.second?.resume()
                    } else {
                        mgrPair.second?.pause()
                    }
                }
            }

            // Fixed dp sizes are converted once, using the screen density at holder creation.
            binding.c.setSize(
                39.dpToPx(),
                13.dpToPx()
            )

            binding.c.setMargins(top = 4.dpToPx())

            // 让序列帧动画向左偏移
            val spriteView = binding.e

            spriteView.setSize(20.dpToPx(), 20.dpToPx())
            spriteView.setMargins(left = (-5).dpToPx())

            // 2. 配置 TextView
            val textView = binding.f
            textView.setMargins(left = (-5).dpToPx())
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8.dpToPxF())
            textView.setAutoSizeTextTypeUniformWithConfiguration(1, 8.dpToPx(), 1, TypedValue.COMPLEX_UNIT_PX)
        }

        /**
         * 点击事件处理方法
         */
        private fun onItemClick(v: View) {
            v.trackClick()
            // bindingAdapterPosition is read at click time, so the callback gets the item
            // currently bound, after the same modulo mapping.
            val item = getItemDataAt(bindingAdapterPosition) ?: return
            this@MainRecommendAdapter.onItemClick(item)
        }

        /**
         * 数据绑定方法：设置图片、序列帧动画、领取标识和文案
         */
        fun bind(position: Int) {
            val item = getItemDataAt(position)
            binding.root.setSize(layoutConfig?.itemWidth, layoutConfig?.itemHeight)
            layoutConfig?.let { binding.d.setSquareSize(it.imageHeight) }

            // The ComingSoon branch hides binding.b and cancels binding.e's draw job, then clears
            // binding.d so the previous tile's image does not show while the placeholder loads.
            if (item?.imageLink == "ComingSoon") {
                // 【Coming Soon】逻辑：显示即将开放的特殊占位图
                binding.d.isVisible = true
                binding.b.isVisible = false
                binding.e.cancelDrawJob()

                // 先清空旧图片
                binding.d.setImageDrawable(null)

                // 加载即将开放的占位图
                binding.d.load(
                    url = OnlineResourceManager.staticMainRecommendUrl(
                        "animate/${AppGlobals.countryTheme}/coming_soon",
                        "v3"
                    )
                )

            } else if (item != null && !item.imageName1.isNullOrEmpty()) {

                // 显示原生 ImageView 容器
                binding.d.isVisible = true
                // 加载服务器上的图片
                binding.d.load(
                    url = AppConfigManager.appConfig.resServerHost + item.imageName1,
                    error = DrawableRes.IMAGE_LOAD_ERROR
                )

                // 获取该 Item 对应的活动类型，绑定对应的序列帧动画
                activityBinder?.let { it ->
                    val type = PromotionManager.getMainRecommendActivityType(item)
                    // Only the second animator is attached here; if activityBinder or its result
                    // is null, binding.e is left untouched.
                    it(type)?.let {
                        binding.e.attachManager(it.second)
                    }
                }
                binding.b.isVisible =
                    if (item.imageLink?.lowercase() == "quest_center") { // 任务中心入口单独判断
                        questCenterVisible
                    } else {
                        // 判断该活动类型是否在领取标识列表中
                        val activityId = PromotionManager.getMainRecommendActivityType(item)
                        itemIds.contains(activityId)
                    }


            } else {
                // 无数据：清空图片并停止动画
                binding.d.setImageDrawable(null)
                // Reached when the item is null or has no imageName1; binding.d is emptied and the
                // sprite drawing stops.
                binding.e.cancelDrawJob()
            }

            // 4. 活动文案绑定,
            val textView = binding.g
            // 即将开放的项目直接显示配置的文案
            if (item?.imageLink == "ComingSoon") {
                // ComingSoon items show imageText1 as-is instead of text from PromotionManager.
                textView.text = item?.imageText1
            } else if (item != null) {
                // 设置活动文案
                PromotionManager.setMainRecommendText(textView, item)
            }

            // 应用布局配置中的字体和颜色
            layoutConfig?.let { config ->
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.textSize)
                // config.textSize is passed as pixels with no dp conversion, and the color comes
                // from the config's resource path.
                textView.setTextColorRes(config.textColorPath)
            }
        }
    }

    /**
     * 序列帧动画的 ViewHolder
     */
    inner class SpriteItemHolder(
        private val binding: SpriteItemBinding,
        parent: ViewGroup,           // 父容器（如 RecyclerView），用于获取 LifecycleOwner
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setSize(layoutConfig?.itemWidth, layoutConfig?.itemHeight)
            binding.root.setOnClickListener(::onItemClick)
            binding.e.let {
                layoutConfig?.let { btn ->
                    val h = btn.imageHeight
                    // Width keeps the frame's aspect ratio at the configured height: imageHeight
                    // 60 with a 120x80 frame gives 60 * 1.5 = 90, and toInt drops any fraction.
                    // Because this is float division, a zero frameHeight yields Infinity or NaN,
                    // not an exception.
                    val w = h * (btn.frameWidth.toFloat() / btn.frameHeight.toFloat())
                    it.setSize(w.toInt(), h)
                }
            }
            val owner = parent.findViewTreeLifecycleOwner()
            if (owner != null) {
                refreshFlow.launchAndCollectFlow(owner) { shouldEntry ->
                    val currentItem = getItemDataAt(bindingAdapterPosition) ?: return@launchAndCollectFlow
                    val type = PromotionManager.getMainRecommendActivityType(currentItem)
                    val mgrPair = activityBinder?.invoke(type) ?: return@launchAndCollectFlow
                    if (shouldEntry) {
                        // This holder attaches both animators in bind, so both are resumed or
                        // paused together.
                        mgrPair.first?.resume()
                        mgrPair.second?.resume()
                    } else {
                        mgrPair.first?.pause()
                        mgrPair.second?.pause()
                    }

                }
            }

            binding.c.setSize(
                39.dpToPx(),
                13.dpToPx()
            )
            binding.c.setMargins(top = 4.dpToPx())
            // 让序列帧动画向左偏移
            val spriteView = binding.d

            spriteView.setSize(20.dpToPx(), 20.dpToPx())
            spriteView.setMargins(left = (-5).dpToPx())

            // 2. 配置 TextView
            val textView = binding.f
            textView.setMargins(left = (-5).dpToPx())
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8.dpToPxF())
            textView.setAutoSizeTextTypeUniformWithConfiguration(1, 8.dpToPx(), 1, TypedValue.COMPLEX_UNIT_PX)
        }

        /**
         * 点击事件处理方法
         */
        private fun onItemClick(v: View) {
            v.trackClick()
            val item = getItemDataAt(bindingAdapterPosition) ?: return
            this@MainRecommendAdapter.onItemClick(item)
        }

        fun bind(position: Int) {
            val item = getItemDataAt(position)
            binding.root.setSize(layoutConfig?.itemWidth, layoutConfig?.itemHeight)
            layoutConfig?.let { btn ->
                val h = btn.imageHeight
                val w = h * (btn.frameWidth.toFloat() / btn.frameHeight.toFloat())
                binding.e.setSize(w.toInt(), h)
            }

            // 1. 序列帧动画绑定
            // 获取该 Item 对应的活动类型（用于关联对应的序列帧动画）
            if (item != null) {
                activityBinder?.let { it ->
                    val type = PromotionManager.getMainRecommendActivityType(item)
                    it(type)?.let {
                        // binding.e is made visible only when activityBinder returns a pair; first
                        // drives binding.e and second drives binding.d.
                        binding.e.isVisible = true
                        binding.e.attachManager(it.first)
                        binding.d.attachManager(it.second)
                    }
                }

                binding.b.isVisible =
                    if (item.imageLink?.lowercase() == "quest_center") { // 任务中心入口单独判断
                        questCenterVisible
                    } else {
                        // 判断该活动类型是否在领取标识列表中
                        itemIds.contains(PromotionManager.getMainRecommendActivityType(item))
                    }


            } else {
                // 无数据：停止动画
                binding.e.cancelDrawJob()
                // With no item, both draw jobs are cancelled.
                binding.d.cancelDrawJob()
            }

            // 4. 活动文案绑定,
            val textView = binding.g
            // 设置活动文案
            item?.let { PromotionManager.setMainRecommendText(textView, item) }

            // 应用布局配置中的字体和颜色
            layoutConfig?.let { config ->
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.textSize)
                textView.setTextColorRes(config.textColorPath)
            }
        }
    }
}

// 按屏幕密度把 dp 换算成整数像素，(0, 1) 之间的结果按 1 像素计
private fun Number.dpToPx(): Int {
    val px = toFloat() * screenDensity()
    // At density 0.75, 1 dp gives 0.75 and is raised to 1 px, while 2 dp gives 1.5 and rounds to
    // 2. Negative margins pass through, so -5 dp at density 2 gives -10 px.
    return (if (px > 0f && px < 1f) 1f else px).roundToInt()
}

// 按屏幕密度把 dp 换算成浮点像素
private fun Number.dpToPxF(): Float = toFloat() * screenDensity()
