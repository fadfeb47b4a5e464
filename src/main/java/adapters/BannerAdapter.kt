/*
 * Builds square thumbnail ImageViews, loads each path after the resource server host, and draws a
 * stroke over the one whose index equals currentPosition. The host sets currentPosition and then
 * notifies the rows to move the frame. A tap reports the holder's current adapter position through
 * the listener from setOnPageSelectedListener; the adapter never changes currentPosition itself.
 */
package adapters

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.chat.DensityUtils
import app.coroutine.loadImage
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager

/**
 * The product detail's strip of small pictures: the picture at [currentPosition] is framed, and a
 * tap on another hands its index to the page-selected listener.
 */
class BannerAdapter : RecyclerView.Adapter<BannerAdapter.ThumbHolder>() {

    /**
     * Read only while binding, so changing it redraws nothing until the old and new rows are
     * notified.
     */
    var currentPosition = 0

    private var paths: List<String> = emptyList()

    private var onPageSelected: ((Int) -> Unit)? = null

    @SuppressLint("NotifyDataSetChanged")
    fun setData(paths: List<String>) {
        this.paths = paths
        notifyDataSetChanged()
    }

    fun setOnPageSelectedListener(listener: (Int) -> Unit) {
        onPageSelected = listener
    }

    override fun getItemCount(): Int = paths.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbHolder {
        // 56 dp times density, truncated to whole pixels: at density 2.75 that is 154 px.
        val size = (56 * DensityUtils.density).toInt()
        return ThumbHolder(ImageView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(size, size)
            scaleType = ImageView.ScaleType.CENTER_CROP
        })
    }

    override fun onBindViewHolder(holder: ThumbHolder, position: Int) {
        val image = holder.itemView as ImageView
        // The host and the path are joined as plain strings, so each path has to be relative to
        // that host.
        image.loadImage(AppConfigManager.appConfig.resServerHost + paths[position])
        // The selected picture gets a frame; the others none.
        image.foreground = if (position == currentPosition) GradientDrawable().apply {
            // Only a 2 dp stroke is set on the drawable, drawn in the opaque colour 0xFF606BFF
            // over the loaded picture.
            setStroke((2 * DensityUtils.density).toInt(), 0xFF606BFF.toInt())
        } else null
        image.setOnClickListener {
            // Read when the tap happens rather than at bind time, so the index stays right after
            // items move; NO_POSITION (a row being removed, or not yet laid out) reports nothing.
            val index = holder.bindingAdapterPosition
            if (index != RecyclerView.NO_POSITION) onPageSelected?.invoke(index)
        }
    }

    class ThumbHolder(view: ImageView) : RecyclerView.ViewHolder(view)
}
