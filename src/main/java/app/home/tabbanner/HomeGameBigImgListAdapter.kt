package app.home.tabbanner

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.coroutine.ImageLoader
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeTabPageData

/**
 * The home menus' looping carousel (setupCarousel): a big picture a game firm of [category], the
 * pages repeating without end once there are two or more; a tap hands on the firm's code.
 */
class HomeGameBigImgListAdapter(private val category: String, val state: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val pages = mutableListOf<Any>()
    private var onItemClick: (String) -> Unit = {}

    /** The number of distinct pages (the item count is endless when it is above one). */
    val pageCount: Int get() = pages.size

    fun setData(list: List<Any>?) {
        pages.clear()
        list?.let { pages.addAll(it) }
        notifyDataSetChanged()
    }

    fun setOnItemClick(listener: (String) -> Unit) {
        onItemClick = listener
    }

    override fun getItemCount(): Int = if (pages.size > 1) Int.MAX_VALUE else pages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
            adjustViewBounds = true
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val page = pages[position % pages.size]
        val firm = (page as? HomeTabPageData)?.gameFirm ?: page as? ZenvoDexOutput.GameFirm
        ImageLoader.load(imageView = holder.itemView as ImageView, url = GameConfigManager.getZenvoDexIconUrl(category, null, firm?.firmCode))
        holder.itemView.setOnClickListener { onItemClick(firm?.firmCode.orEmpty()) }
    }
}
