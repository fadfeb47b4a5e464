package app.home2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.MenuCategoryItemBinding
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.toCategory

/**
 * The home page's first-level menu: one item a game category, the selected one marked. A tap on
 * an item with a known category marks it (unless it shows no page here) and passes the category
 * to [onClick].
 */
class MenuCategoryAdapter(
    private val onClick: (HomeFirstLevelMenuCategory) -> Unit,
) : RecyclerView.Adapter<MenuCategoryAdapter.ItemViewHolder>() {

    private val categories = ArrayList<ZenvoDexOutput.GameCategory>()
    private var selectedPosition = 0

    fun setCategories(list: List<ZenvoDexOutput.GameCategory>) {
        categories.clear()
        categories.addAll(list)
        if (selectedPosition >= categories.size) selectedPosition = 0
        notifyDataSetChanged()
    }

    fun getCategories(): List<ZenvoDexOutput.GameCategory> = categories.toList()

    /** The category at that position, or null outside the list. */
    fun getCategory(index: Int): ZenvoDexOutput.GameCategory? = categories.getOrNull(index)

    fun getSelectedPosition(): Int = selectedPosition

    override fun getItemCount(): Int = categories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(MenuCategoryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val category = categories[position]
        holder.binding.tvName.text = category.typeName ?: category.code
        holder.binding.root.isSelected = position == selectedPosition
        holder.binding.root.setOnClickListener {
            val index = holder.bindingAdapterPosition
            val menu = categories.getOrNull(index)?.toCategory() ?: return@setOnClickListener
            // The mark stays where it is for a menu that shows no page here: the favourites of a
            // logged-out user (only a toast) and the entries that open another screen.
            val refused = menu is HomeFirstLevelMenuCategory.Other ||
                (menu == HomeFirstLevelMenuCategory.GameMenu.FAVORITE && !LoginManager.isUserLogin())
            if (!refused) {
                val previous = selectedPosition
                selectedPosition = index
                notifyItemChanged(previous)
                notifyItemChanged(index)
            }
            onClick(menu)
        }
    }

    class ItemViewHolder(val binding: MenuCategoryItemBinding) : RecyclerView.ViewHolder(binding.root)
}
