/*
 * RecyclerView adapter that draws one small oval dot per banner page, each 4dp square in device
 * pixels. The host sets the dot count with setItemCount and moves the highlight with
 * setSelectedPosition. Each bind builds a fresh state-based background: translucent white when
 * unselected, and a skin-suffixed color resource when selected. The view's selected flag, taken
 * from selectedPosition, decides which of the two shows.
 */
package app.home2

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chat.DensityUtils
import app.coroutine.ResourceUtils
import app.coroutine.ViewLayoutUtils
import app.databinding.BannerIndicatorItemBinding
import app.drawable.StateListBuilder
import math.MathUtils
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix

/**
 * Banner 指示器适配器
 *
 */
class BannerIndicatorAdapter() : RecyclerView.Adapter<BannerIndicatorAdapter.IndicatorViewHolder>() {

  @JvmField
  var selectedPosition = 0

  @JvmField
  var itemCount = 0

  /**
   * Redraws every row; selectedPosition is not clamped, so if it is past the new count, no dot
   * shows as selected.
   */
  fun setItemCount(count: Int) {
    itemCount = count
    notifyDataSetChanged()
  }

  /**
   * Only the two affected rows rebind: moving from 2 to 3 refreshes items 2 and 3, not the whole
   * strip.
   */
  fun setSelectedPosition(position: Int) {
    val old = selectedPosition
    selectedPosition = position
    notifyItemChanged(old)       // 旧位置取消选中
    notifyItemChanged(position)  // 新位置选中
  }

  override fun getItemCount() = itemCount

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IndicatorViewHolder {
    // 使用 ViewBinding 的 inflate 方法创建实例
    val binding = BannerIndicatorItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    val holder = IndicatorViewHolder(binding)
    // 动态调整小圆点大小（4dp，介于 0 和 1 像素之间时至少取 1 像素）
    val view = holder.binding.root
    // Density 0.2 gives 0.8px, which is raised to 1; density 2.0 gives 8px; zero stays 0.
    val widthPx = DensityUtils.getDensity() * 4
    val width = MathUtils.roundToInt(if (widthPx > 0f && widthPx < 1f) 1f else widthPx)
    val heightPx = 4 * DensityUtils.getDensity()
    val height = MathUtils.roundToInt(if (heightPx > 0f && heightPx < 1f) 1f else heightPx)
    ViewLayoutUtils.setSize(view, width, height)
    return holder
  }

  override fun onBindViewHolder(holder: IndicatorViewHolder, position: Int) {
    bindIndicator(holder, position)
  }

  fun bindIndicator(viewHolder: IndicatorViewHolder, position: Int) {
    val imageView = viewHolder.binding.root

    // 按状态切换的背景
    val stateListDrawable = StateListBuilder()

    // 未选中样式
    val unselect = GradientDrawable().apply {
      shape = GradientDrawable.OVAL
      setColor(Color.parseColor("#CCFFFFFF"))
    }
    stateListDrawable.addStateDrawable(intArrayOf(-android.R.attr.state_selected), unselect)

    // 选中样式（按皮肤后缀读取颜色资源，取不到时为 0）
    val selected = GradientDrawable().apply {
      shape = GradientDrawable.OVAL

      val colorId = ResourceUtils.getColorResource(imageView.context, "banner_indicator".addSkinColorSuffix())

      // A null lookup falls back to 0, which as an ARGB color is fully transparent.
      setColor(colorId ?: 0)
    }
    stateListDrawable.addStateDrawable(intArrayOf(android.R.attr.state_selected), selected)

    // 赋值背景
    imageView.background = stateListDrawable

    // 关键：强制设置是否选中
    imageView.isSelected = position == selectedPosition
  }

  class IndicatorViewHolder(val binding: BannerIndicatorItemBinding) : RecyclerView.ViewHolder(binding.root)
}
