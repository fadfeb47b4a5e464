/*
 * Styles and fills banner pages for a carousel whose holders come from BannerCreator. Each bind
 * goes through styleBanner, which sizes and decorates the tag label using dpToPxSafe conversions
 * and then loads the item's image into the image view. No state is kept between binds, so every
 * call rebuilds the tag background and hides the tag again.
 */
package app.banner

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.chat.DensityUtils
import app.constants.DrawableRes
import app.constants.LayoutIds
import app.config.ViewIds
import app.coroutine.ImageLoader
import app.coroutine.ViewLayoutUtils
import com.stx.xhb.androidx.holder.HolderCreator
import com.stx.xhb.androidx.holder.ViewHolder
import math.MathUtils
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.ConfigOutput

class BannerCreator : HolderCreator<ViewHolder<ConfigOutput.ImageData>> {

    override fun createViewHolder(type: Int): ViewHolder<ConfigOutput.ImageData> {
        return BannerViewHolder()
    }

    /**
     * Returns the position itself, so each page reports its own type, while createViewHolder
     * ignores the type and builds the same holder for all of them.
     */
    override fun getViewType(position: Int): Int = position

    class BannerViewHolder : ViewHolder<ConfigOutput.ImageData> {

        override fun getLayoutId(): Int = LayoutIds.bannerItem

        override fun onBind(view: View?, data: ConfigOutput.ImageData?, position: Int) {
            styleBanner(view, data, position)
        }

    }
}

// 将 dp 值按目标数值类型换算为像素，(0, 1) 之间的取整结果至少为 1
private inline fun <reified T : Number> Int.dpToPxSafe(): T {
    val px = this * DensityUtils.getDensity()
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        // Example: at density 0.75, 1 dp gives 0.75 px, which is raised to 1 so a thin stroke does
        // not round away to 0. At density 2.75, 24 dp gives 66.
        Int::class -> MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px) as T
        Long::class -> MathUtils.roundToLong(if (px > 0f && px < 1f) 1f else px) as T
        else -> throw IllegalStateException("Type not supported")
    }
}

private fun styleBanner(view: View?, data: ConfigOutput.ImageData?, position: Int) {
    // 标签文字：圆角白底描边样式，默认隐藏
    view?.findViewById<TextView>(ViewIds.bannerTag)?.let {
        it.height = 24.dpToPxSafe<Int>()
        ViewLayoutUtils.applyLayout(
            it,
            marginEnd = 4.dpToPxSafe<Int>(),
            marginBottom = 4.dpToPxSafe<Int>()
        )
        it.setPadding(8.dpToPxSafe<Int>(), 0, 8.dpToPxSafe<Int>(), 0)
        // The size is given in raw pixels taken from the dp conversion, so TypedValue applies no
        // further scaling.
        it.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpToPxSafe<Float>())
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 18.dpToPxSafe<Float>()
            setStroke(
                1.dpToPxSafe<Int>(),
                Color.WHITE
            )
            setColor(Color.parseColor("#F0FFFFFF"))
        }

        it.background = drawable
        // The tag is hidden on every bind, whatever the data holds.
        it.visibility = View.GONE
    }

    // 横幅图片：拉伸填满
    view?.findViewById<ImageView>(ViewIds.bannerImage)?.let {
        // FIT_XY stretches the image to the view bounds without keeping its aspect ratio.
        it.scaleType = ImageView.ScaleType.FIT_XY
        ImageLoader.load(
            it, data?.xBannerUrl, placeholder = DrawableRes.bannerPlaceholder
        )
    }
}
