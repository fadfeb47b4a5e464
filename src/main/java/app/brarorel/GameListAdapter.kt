/*
 * Binds a flat list of game rows with a fixed height, a title and a subtitle. Rows are colored
 * alternately by their position plus positionOffset, so the stripe pattern can continue from rows
 * that come before this list. Under the "ph" country code, the row, text and divider colors come
 * from named resources adjusted for appearance. Otherwise rows alternate between white and a fixed
 * translucent color.
 */
package app.brarorel

import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.GameItemBinding
import app.chat.DensityUtils
import app.core.AppGlobals
import app.coroutine.ResourceUtils
import app.coroutine.ViewLayoutUtils
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle

/** 游戏列表，行背景按绝对位置交替 */
internal class GameListAdapter(
    private val games: List<GameFirmItem>,
    private val positionOffset: Int,
) : RecyclerView.Adapter<GameListAdapter.GameViewHolder>() {

    internal class GameViewHolder(val binding: GameItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int = games.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameViewHolder =
        GameViewHolder(GameItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: GameViewHolder, position: Int) {
        val item = games[position]
        // Parity uses this absolute index. With positionOffset 3, item 0 has index 3, which is
        // odd, so it gets the second background.
        val absolutePos = positionOffset + position
        val b = holder.binding
        // 行高 45dp，换算后不足 1px 时取 1px
        val heightPx = 45 * DensityUtils.getDensity()
        // At density 2.0 the 45dp row becomes 90px.
        ViewLayoutUtils.setSize(
            b.root,
            height = (if (heightPx > 0f && heightPx < 1f) 1f else heightPx).roundToInt(),
        )
        b.titleText.text = item.title
        b.subtitleText.text = item.subtitle
        
        val isEven = absolutePos % 2 == 0
        val isPh = AppGlobals.getCountryCode() == "ph"
        
        if (isPh) {
            // Even rows use the tab background name and odd rows the second card name. At night
            // the skin color suffix is added as well. An unresolved color falls back to 0, which
            // is fully transparent.
            val bgRes = (if (isEven) "ph_blue_tab_bg" else "ph_blue_card_second_bg").addAppearanceSuffix()
            val colorRes =
                if (AppGlobals.getAppearanceStyle() == AppearanceStyle.NIGHT) bgRes.addSkinColorSuffix() else bgRes
            b.root.setBackgroundColor(ResourceUtils.getColorResource(b.root.context, colorRes) ?: 0)
        } else {
            // 偶数行白色，奇数行淡橙色
            if (absolutePos % 2 == 0) {
                b.root.setBackgroundColor(Color.WHITE)
            } else {
                b.root.setBackgroundColor(Color.parseColor("#66FFF4E3"))
            }
        }

        if (isPh) {
            // The size is set in pixels from density alone, so it stays at 14dp and ignores the
            // user's font scale.
            b.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * DensityUtils.getDensity())
            ResourceUtils.setTextColorRes(b.titleText, "ph_primary_text".addAppearanceSuffix())
            ResourceUtils.setTextColorRes(b.subtitleText, "ph_vip_orange_text".addAppearanceSuffix())
            
            // 分割线颜色
            ResourceUtils.setBackgroundColorRes(b.vDivider, "ph_all_item_divider".addAppearanceSuffix())
            ResourceUtils.setBackgroundColorRes(b.vBottomDividerInner, "ph_all_item_divider".addAppearanceSuffix())
        }
        // This uses the local position, not the absolute one, so the last row of this list has no
        // inner bottom divider.
        b.vBottomDividerInner.visibility = if (position == games.lastIndex) View.GONE else View.VISIBLE
    }
}
