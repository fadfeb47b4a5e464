package loader

import android.view.View
import android.widget.ImageView
import app.config.ViewIds
import app.constants.LayoutIds
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.stx.xhb.androidx.holder.HolderCreator
import com.stx.xhb.androidx.holder.ViewHolder
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.ConfigOutput

/** The login pop-up's banner pages: each config image loaded into the banner item with [options]. */
class BannerImageLoader(private val options: RequestOptions) : HolderCreator<ViewHolder<ConfigOutput.ImageData>> {

    override fun createViewHolder(viewType: Int): ViewHolder<ConfigOutput.ImageData> = ImageHolder()

    override fun getViewType(position: Int): Int = 0

    private inner class ImageHolder : ViewHolder<ConfigOutput.ImageData> {
        override fun getLayoutId(): Int = LayoutIds.bannerItem

        override fun onBind(itemView: View, data: ConfigOutput.ImageData?, position: Int) {
            val image = itemView.findViewById<ImageView>(ViewIds.bannerImage) ?: return
            image.scaleType = ImageView.ScaleType.FIT_XY
            Glide.with(image).load(data?.xBannerUrl).apply(options).into(image)
        }
    }
}
