/*
 * Shows a horizontal list of product categories as selectable tabs, with only the clicked one
 * ending up selected, bold and underlined. Data enters through submitItems, which copies the list
 * and remembers the selected index. A click updates every item's isSelected flag, redraws the old
 * and new rows and passes the clicked category to onItemClick. Each view holder styles its label
 * and adds a themed indicator view beneath it when it is created, so binding only toggles
 * selection state.
 */
package app.mall.adapter

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import app.binding.CategoryItemBinding
import app.chat.DensityUtils
import app.core.AppGlobals
import app.coroutine.ResourceUtils
import app.coroutine.ViewLayoutUtils
import app.product.model.ProductCategory
import indicator.BaseIndicatorLayout
import indicator.CategoryTabIndicator
import indicator.PrimaryTabIndicator
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import kotlin.math.roundToInt

class CategoryAdapter : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    private val items = mutableListOf<ProductCategory>()
    /**
     * Index of the row drawn as selected, kept so a click can redraw the previous row.
     */
    private var selectedPosition = 0
    /**
     * Called after the selection has been updated, with the clicked category.
     */
    var onItemClick: (ProductCategory) -> Unit = { }

    @SuppressLint("NotifyDataSetChanged")
    fun submitItems(data: List<ProductCategory>) {
        this.items.clear()
        this.items.addAll(data)
        // indexOfFirst gives -1 when no item is flagged, which is coerced to 0, so the first row
        // is assumed selected. For example, flags [false, true, true] give 1.
        selectedPosition = data.indexOfFirst { it.isSelected }.coerceAtLeast(0)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val binding = CategoryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CategoryViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.bindCategory(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class CategoryViewHolder(
            val binding: CategoryItemBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.apply {
                setOnClickListener(this@CategoryViewHolder::onItemClicked)
            }
        }

        /**
         * Declared between the two init blocks, so it is created after the click listener is set
         * and before the second init block adds it to the layout. Moving the second block above
         * this line would make it run while indicator is still unset.
         */
        val indicator: BaseIndicatorLayout = if (AppGlobals.countryTheme == "ph") PrimaryTabIndicator(
                binding.root.context
        )
        else CategoryTabIndicator(binding.root.context)


        private fun onItemClicked(view: View) {
            // Guards against clicks on a row that has been removed or whose position is not yet
            // known, where indexing items would fail.
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) return

            items.forEachIndexed { index, it ->
                it.isSelected = index == bindingAdapterPosition
            }

            // The let captures the old index in it before the reassignment, so both the previously
            // selected row and the new row rebind. Clicking the already selected row notifies the
            // same position twice.
            selectedPosition.let {
                selectedPosition = bindingAdapterPosition
                notifyItemChanged(it)
                notifyItemChanged(selectedPosition)
            }

            onItemClick.invoke(items[bindingAdapterPosition])

        }

        fun bindCategory(productCategory: ProductCategory) {
            binding.tvCategory.apply {
                text = productCategory.name
                isSelected = productCategory.isSelected
                // The text view's selected state picks the colour from the ColorStateList built in
                // the init block below.
                setTypeface(null, if (isSelected) Typeface.BOLD else Typeface.NORMAL)
            }
            indicator.isSelected = productCategory.isSelected
        }

        init {
            binding.tvCategory.apply {
                ViewLayoutUtils.setMargins(
                        this, start = 4f.toPxInt(), end = 4f.toPxInt()
                )
                setPadding(
                        8f.toPxInt(), 0, 8f.toPxInt(), 0
                )
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f.toPx())
                // ColorStateList uses the first matching state set: selected rows get the first
                // colour and unselected rows get the second. A colour lookup that returns null
                // falls back to 0.
                setTextColor(
                        ColorStateList(
                                arrayOf(
                                        intArrayOf(android.R.attr.state_selected),
                                        intArrayOf(-android.R.attr.state_selected),
                                ),
                                if (AppGlobals.countryTheme == "ph") intArrayOf(
                                        ResourceUtils.getColorResource(
                                                this.context,
                                                addSkinColorSuffix(
                                                        addAppearanceSuffix(
                                                                "ph_main_tab_text_selected"
                                                        )
                                                ),
                                        ) ?: 0,
                                        ResourceUtils.getColorResource(
                                                this.context,
                                                addAppearanceSuffix("ph_secondary_text")
                                        ) ?: 0,
                                )
                                else intArrayOf(
                                        ResourceUtils.getColorResource(
                                                this.context,
                                                addSkinColorSuffix(
                                                        "mission_center_category_text_color_selected"
                                                )
                                        ) ?: 0,
                                        ResourceUtils.getColorResource(
                                                this.context,
                                                "mission_center_category_text_color_idle"
                                        ) ?: 0,
                                )
                        )
                )
            }

            binding.root.apply {
                addView(indicator.apply {
                    // ConstraintSet addresses views only by id, so the added indicator needs one.
                    id = View.generateViewId()
                })
                ConstraintSet().apply {
                    // Copies the constraints of the views already in the root, so applyTo keeps
                    // them and adds only the indicator's.
                    clone(binding.root)

                    // A width of 0 means match constraints, so the indicator stretches between the
                    // label's start and end edges.
                    constrainWidth(indicator.id, 0)
                    constrainHeight(indicator.id, ViewGroup.LayoutParams.WRAP_CONTENT)
                    connect(indicator.id, ConstraintSet.START, binding.tvCategory.id, ConstraintSet.START)
                    connect(indicator.id, ConstraintSet.END, binding.tvCategory.id, ConstraintSet.END)
                    connect(indicator.id, ConstraintSet.TOP, binding.tvCategory.id, ConstraintSet.BOTTOM, 4f.toPxInt())

                }.applyTo(binding.root)
            }

        }
    }

}

// Converts a dp value to pixels using the screen density.
private fun Float.toPx(): Float = this * DensityUtils.density

// Converts a dp value to whole pixels; values between 0 and 1 become 1.
private fun Float.toPxInt(): Int {
    val px = toPx()
    // For example, 0.25 dp at density 1.5 gives 0.375 px, which becomes 1 instead of rounding down
    // to 0.
    return (if (px > 0f && px < 1f) 1f else px).roundToInt()
}
