package adapters

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.coroutine.loadImage
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager

/**
 * The product detail's large pictures, one a page. With more than one picture the list has no end
 * either way (position p shows picture p modulo their count, [toBannerPosition]).
 */
class ThumbnailAdapter : RecyclerView.Adapter<ThumbnailAdapter.PictureHolder>() {

    private var paths: List<String> = emptyList()

    @SuppressLint("NotifyDataSetChanged")
    fun setData(paths: List<String>) {
        this.paths = paths
        notifyDataSetChanged()
    }

    /** The picture shown at list position [position]; 0 when there is none. */
    fun toBannerPosition(position: Int): Int = if (paths.isEmpty() || position < 0) 0 else position % paths.size

    override fun getItemCount(): Int = if (paths.size > 1) Int.MAX_VALUE else paths.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PictureHolder =
        PictureHolder(ImageView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            scaleType = ImageView.ScaleType.FIT_CENTER
        })

    override fun onBindViewHolder(holder: PictureHolder, position: Int) {
        (holder.itemView as ImageView).loadImage(AppConfigManager.appConfig.resServerHost + paths[toBannerPosition(position)])
    }

    class PictureHolder(view: ImageView) : RecyclerView.ViewHolder(view)
}
