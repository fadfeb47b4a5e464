/*
 * Binds the limited-time products into rows. Fixed styling (text sizes, theme colours, point icon)
 * is set once when each holder is made, and bind fills in the product. setProducts replaces the
 * list and rebinds. With two or more products the item count makes the row repeat, each position
 * taken modulo the list size, and an empty list fires the refresh action.
 */
package app.mall.adapter

import android.annotation.SuppressLint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.binding.ItemLimitedProductBinding
import app.chat.DensityUtils
import app.core.AppGlobals
import app.coroutine.getColorResource
import com.bumptech.glide.Glide
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.Product

/**
 * The points mall's limited-time products, side by side. With more than one product the row
 * repeats without end so the screen can auto-scroll it; an empty list asks the screen to hide
 * the section.
 */
class ProductCarouselAdapter : RecyclerView.Adapter<ProductCarouselAdapter.LimitedViewHolder>() {

    private val products = mutableListOf<Product>()
    private var onProductClick: (Product) -> Unit = {}
    private var onRefreshAction: () -> Unit = {}

    fun setOnProductClick(listener: (Product) -> Unit) {
        onProductClick = listener
    }

    fun setOnRefreshAction(action: () -> Unit) {
        onRefreshAction = action
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setProducts(data: List<Product>) {
        products.clear()
        products.addAll(data)
        notifyDataSetChanged()
        // Runs after the rows are cleared, every time an empty list is set, including repeated
        // empty lists.
        if (products.isEmpty()) onRefreshAction()
    }

    /**
     * A single product gives one row with nothing to repeat. An empty list gives no rows, so bind
     * never takes a position modulo zero.
     */
    override fun getItemCount(): Int = if (products.size > 1) Int.MAX_VALUE else products.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LimitedViewHolder =
        LimitedViewHolder(ItemLimitedProductBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: LimitedViewHolder, position: Int) {
        // Example: with 3 products, position 7 binds products[1], the second product.
        holder.bind(products[position % products.size])
    }

    inner class LimitedViewHolder(private val binding: ItemLimitedProductBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            val density = DensityUtils.getDensity()
            binding.tvLimitedName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * density)
            binding.tvLimitedPoints.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * density)
            val context = binding.root.context
            val isPh = AppGlobals.countryTheme == "ph"
            // A colour that cannot be found leaves the layout's colour as it is.
            context.getColorResource(if (isPh) "ph_primary_text".addAppearanceSuffix() else "points_mall_primary_text_color")
                ?.let { binding.tvLimitedName.setTextColor(it) }
            context.getColorResource(if (isPh) "points_mall_all_points_color".addAppearanceSuffix() else "points_mall_point_blue_color")
                ?.let { binding.tvLimitedPoints.setTextColor(it) }
            // The point icon is the same for every product, so it loads once per holder and not on
            // each bind.
            Glide.with(binding.ivLimitedPointIcon).load(OnlineResourceManager.staticMelnoVik("ic_point"))
                .into(binding.ivLimitedPointIcon)
        }

        fun bind(product: Product) {
            binding.tvLimitedName.text = product.name
            binding.tvLimitedPoints.text = product.realPoints.orEmpty()
            // Takes the first image with a non-empty path. With none, the URL is the host alone,
            // and a failed load shows the placeholder.
            val path = product.imgList?.firstOrNull { it.path.isNotEmpty() }?.path.orEmpty()
            Glide.with(binding.ivLimitedPicture)
                .load(AppConfigManager.appConfig.resServerHost + path)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(binding.ivLimitedPicture)
            // Set on each bind so the tap reports the product bound now, not the one a recycled
            // holder first showed.
            binding.root.setOnClickListener { onProductClick(product) }
        }
    }
}
