package app.betting

import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.DensityUtils
import app.config.ResourceIds
import app.config.ViewIds
import app.coroutine.updateLayoutSize
import ex.ExtensionUtil
import game.GameUtils
import math.MathUtils
import odds.OddsMapper
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager

/**
 * 聊天消息跟单适配器
 * 用于展示玩家下注信息，支持多种游戏类型和显示效果
 * 
 * Chat message bet follow adapter
 * Used to display player bet information, supporting multiple game types and display effects
 * 
 * @property gameCateCode 游戏类别代码 (Game category code)
 */
class ChatMsgBetFollowAdapter(val gameCateCode: String) :
    RecyclerView.Adapter<ChatMsgBetFollowAdapter.BetFollowViewHolder>() {

    // 赔率类型 (Odds type)
    private var oddsType = 0L
    
    // 数据列表 (Data list)
    val mData = mutableListOf<BetFollowItem>()
    
    // 文本颜色 (Text color)
    private var textColor2 = -1

    // 是否已设置文本颜色 (Whether a text color has been set)
    private var textColor2Set = false

    /**
     * 绑定数据到ViewHolder
     * Bind data to ViewHolder
     * 
     * @param holder ViewHolder实例 (ViewHolder instance)
     * @param position 位置 (Position)
     */
    override fun onBindViewHolder(holder: BetFollowViewHolder, position: Int) {
        var data: BetFollowItem? = null
        try{
            // A position outside mData throws here. The catch below then leaves the holder showing
            // whatever it displayed before.
            data = mData[position]
            Log.d("ChatMsgBetFollowAdp", "onBindViewHolder: gameCateCode: $gameCateCode, data.playCate: ${data.playCate}, data.gameName: ${data.gameName}")
            // Both type checks map playCate to its name, with null treated as empty. Any other
            // category shows gameName, which may be null.
            holder.getTitleView().text = if (ExtensionUtil.isTypeOne(gameCateCode)) {
                GameUtils.getPlayCateName(gameCateCode, data.playCate.orEmpty())
            } else if (ExtensionUtil.isTypeTwo(gameCateCode)) {
                GameUtils.getPlayCateName(gameCateCode, data.playCate.orEmpty())
            } else {
                data.gameName
            }
            // Recycled holders may still carry the fixed 20-unit height from odds type 1, so every
            // bind first resets the height to wrap content.
            holder.getDetailView().updateLayoutSize(
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // oddsType is shared by every row and comes from the latest addData call, not from
            // each item.
            if (ExtensionUtil.isOddsTypeOne(oddsType)) {
                // 赔率类型1：固定高度并以富文本显示备注 (Odds type 1: Fixed height, remark shown as styled text)
                holder.getDetailView().updateLayoutSize(height = 20f.toDp<Int>())
                // With a null remark the detail text is cleared, so a recycled holder does not keep
                // its previous text.
                val remark = data.remark
                if (remark != null) {
                    holder.getDetailView().setText(
                        OddsMapper.formatOdds(
                            remark,
                            12.5.toDp<Int>(),
                            20f.toDp<Float>(),
                            1.5.toDp<Float>()
                        ),
                        TextView.BufferType.SPANNABLE
                    )
                } else {
                    holder.getDetailView().text = ""
                }
            } else if (ExtensionUtil.isOddsTypeTwo(oddsType)) {
                // 赔率类型2：转换为HTML格式显示 (Odds type 2: Convert to HTML format)
                holder.getDetailView().text = Html.fromHtml(
                    GameConfigManager.getCurrentBetInfoHtmlCode(data.betInfo.orEmpty())
                )
            } else if (ExtensionUtil.isOddsTypeThree(oddsType)) {
                // 赔率类型3：使用TransForm方法转换字符串 (Odds type 3: Convert string using TransForm method)
                holder.getDetailView().text = GameConfigManager.getTransFormStringFromApi(
                    data.betInfo.orEmpty(),
                    gameCateCode
                )
            } else {
                // 默认情况：直接显示文本 (Default: Display text directly)
                holder.getDetailView().text = data.betInfo
            }
            // The color is applied only after setTextColor2 has been called; otherwise the layout's
            // colors are kept.
            if (textColor2Set) {
                holder.getTitleView().setTextColor(textColor2)
                holder.getDetailView().setTextColor(textColor2)
            }
        } catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * 创建ViewHolder
     * Create ViewHolder
     * 
     * @param viewGroup 父容器 (Parent container)
     * @param i 视图类型 (View type)
     * @return ViewHolder实例 (ViewHolder instance)
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): BetFollowViewHolder {
        return BetFollowViewHolder(LayoutInflater.from(viewGroup.context).inflate(ResourceIds.BET_FOLLOW_ITEM, viewGroup, false))
    }

    /**
     * 添加数据
     * Add data
     * 
     * @param betFollowItems 跟单项列表 (List of bet follow items)
     * @param oddsType 赔率类型 (Odds type)
     */
    fun addData(betFollowItems: List<BetFollowItem>, oddsType: Long?) {
        // Appends to existing rows; earlier items are kept.
        mData.addAll(betFollowItems)
        // Null becomes 0, and this value replaces the odds type for all rows, including earlier
        // ones.
        this.oddsType = oddsType ?: 0L
        notifyDataSetChanged( ) // 添加到末尾，刷新整个列表 (Add to end, refresh entire list)
    }
    
    /**
     * 设置文本颜色
     * Set text color
     * 
     * @param textColor 颜色值 (Color value)
     */
    fun setTextColor2(textColor: Int) {
        this.textColor2 = textColor
        this.textColor2Set = true
        // Color applies to every row, so all rows are redrawn.
        notifyDataSetChanged()
    }

    /**
     * 获取项目数量
     * Get item count
     * 
     * @return 数据总数 (Total number of data items)
     */
    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * 跟单项数据类
     * Bet follow item data class
     */
    class BetFollowItem(){
        // 游戏名称 (Game name)
        var gameName: String? = null
        
        // 下注信息 (Bet information)
        var betInfo: String? = null
        
        // 备注 (Remark)
        var remark: String? = null
        
        // 玩法类别 (Play category)
        var playCate: String? = null
    }

    /**
     * ViewHolder类
     * ViewHolder class
     * 
     * @param itemView 项目视图 (Item view)
     */
    class BetFollowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // 标题视图 (Title view)
        private val titleView: TextView = itemView.findViewById(ViewIds.TITLE_VIEW)
        
        // 详情视图 (Detail view)
        private val detailView: TextView = itemView.findViewById(ViewIds.DETAIL_VIEW)

        /**
         * 获取详情视图
         * Get detail view
         * 
         * @return 详情视图 (Detail view)
         */
        fun getDetailView() = detailView

        /**
         * 获取标题视图
         * Get title view
         * 
         * @return 标题视图 (Title view)
         */
        fun getTitleView() = titleView
    }

    companion object {
    }
}

/**
 * 按屏幕密度换算尺寸并转换为指定数值类型，整数类型时 (0, 1) 区间按 1 计
 * Scale by screen density and convert to the requested number type; integer types treat (0, 1) as 1
 */
private inline fun <reified T : Number> Float.toDp(): T {
    // Multiplies by density. For example, density 2.0 turns 20f into 40 px as an Int.
    val value = DensityUtils.getDensity() * this
    return when (T::class) {
        Float::class -> value as T
        Double::class -> value.toDouble() as T
        // Values between 0 and 1 are raised to 1 so a small nonzero size does not round down to 0.
        // Zero and negative values are passed through unchanged.
        Int::class -> MathUtils.roundToInt(if (value > 0f && value < 1f) 1f else value) as T
        Long::class -> MathUtils.roundToLong(if (value > 0f && value < 1f) 1f else value) as T
        else -> throw IllegalStateException("Type not supported")
    }
}

/**
 * 按屏幕密度换算尺寸并转换为指定数值类型，整数类型时 (0, 1) 区间按 1 计
 * Scale by screen density and convert to the requested number type; integer types treat (0, 1) as 1
 */
private inline fun <reified T : Number> Double.toDp(): T {
    // Same rule as the Float version. For example, 1.5 at density 3.0 gives 4.5 as a Float.
    val value = DensityUtils.getDensity() * this
    return when (T::class) {
        Float::class -> value.toFloat() as T
        Double::class -> value as T
        Int::class -> MathUtils.roundToInt(if (value > 0.0 && value < 1.0) 1.0 else value) as T
        Long::class -> MathUtils.roundToLong(if (value > 0.0 && value < 1.0) 1.0 else value) as T
        else -> throw IllegalStateException("Type not supported")
    }
}
