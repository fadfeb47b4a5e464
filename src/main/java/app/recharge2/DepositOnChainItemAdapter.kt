/*
 * Shows a row of selectable on-chain options in a RecyclerView, laid out either with an icon
 * beside the title or with the title centered, depending on each entity's type. setData replaces
 * the whole list and redraws it. updateSelection marks entries whose title matches, then notifies
 * every row with its entity as the payload, so the three-argument bind only toggles the selected
 * flags, except under the "ph" theme, which rebinds fully. Fixed sizes and the layout variant are
 * applied once per holder in init, while text, background, icon and the click handler are set in
 * bind. Clicks on the background go to a replaceable listener that does nothing by default.
 */
package app.recharge2

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.binding.ItemDepositOnChainBinding as ToastHelper
import dimen.dp as dpOf
import app.coroutine.setFontWeight
import app.constants.DrawableRes
import app.core.AppGlobals
import app.coroutine.ResourceUtils
import app.coroutine.setMargins
import app.coroutine.setSize
import util.track
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix

class DepositOnChainItemAdapter() : RecyclerView.Adapter<ViewHolder>() {

    companion object {

        /**
         * View type values, also stored in OnChainEntity.type; getItemViewType passes them through
         * so onCreateViewHolder hands them to the holder.
         */
        const val HORIZONTAL: Int = 1
        const val VERTICAL: Int = 2

    }

    /**
     * Owned by the adapter; setData copies the caller's elements in, but the entity objects are
     * shared, so updateSelection's isSelected changes are visible to the caller.
     */
    private val items: MutableList<OnChainEntity> = mutableListOf()
    var listener: OnItemClickListener = NoOpItemClickListener()

    override fun getItemViewType(position: Int): Int {
        // For example, an entity with type VERTICAL (2) makes a holder whose icon is hidden and
        // whose title fills the background width, centered.
        return items[position].type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ToastHelper.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ItemViewHolder(binding, viewType)
    }

    fun setData(list: List<OnChainEntity>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            holder.bind(position)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty() || AppGlobals.instance.countryTheme == "ph") {
            // The ph theme's background color and pattern follow the selection, so it binds fully.
            onBindViewHolder(holder, position)
        } else {
            // Only the first payload is read, and it must be an OnChainEntity, as updateSelection
            // supplies; any other payload type fails this cast.
            val item = payloads.first() as OnChainEntity
            (holder as? ItemViewHolder)?.updateState(item)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun updateSelection(entity: OnChainEntity?) {
        if (items.isNotEmpty()) {
            items.forEachIndexed { index, item ->
                if (item.title == entity?.title) {
                    items[index].isSelected = true
                    // Every row is notified, changed or not, with its own entity as the payload
                    // for the partial bind.
                    notifyItemChanged(index, item)
                } else {
                    items[index].isSelected = false
                    notifyItemChanged(index, item)
                }
            }
        }
    }

    inner class ItemViewHolder(
        private val binding: ToastHelper,
        private val viewType: Int
    ) : ViewHolder(binding.root) {

        init {
            // The root is 125x52 dp and the background 117x44 dp, 8 dp smaller in each direction.
            binding.root.setSize(125.dpOf<Int>(), 52.dpOf<Int>())
            binding.viewBg.setSize(117.dpOf<Int>(), 44.dpOf<Int>())
            binding.ivBgPattern.apply {
                shapeAppearanceModel = ShapeAppearanceModel.builder()
                    .setAllCorners(CornerFamily.ROUNDED, 8.dpOf<Float>())
                    .build()
            }
            binding.ivIcon.apply {
                isVisible = viewType == HORIZONTAL
                setSize(16.dpOf<Int>(), 16.dpOf<Int>())
                setMargins(end = 4.dpOf<Int>())
            }
            binding.tvTitle.apply {
                // The size is given in pixels converted from 14 dp, so it follows screen density
                // but not the user's font scale.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dpOf<Float>())
                setFontWeight(510)
                // Horizontal items place the title after the icon; vertical items center it over the background
                layoutParams = (layoutParams as? ConstraintLayout.LayoutParams)?.also {
                    if (viewType == HORIZONTAL) {
                        it.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
                        gravity = Gravity.START
                        it.startToStart = ConstraintLayout.LayoutParams.UNSET
                        it.startToEnd = binding.ivIcon.id
                    } else if (viewType == VERTICAL) {
                        it.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                        gravity = Gravity.CENTER
                        it.startToStart = binding.viewBg.id
                        it.startToEnd = ConstraintLayout.LayoutParams.UNSET
                    }
                }
            }
        }

        fun bind(position: Int) {
            val item = items[position]
            // The background is built in code: the selected and unselected colors come from skin
            // resources named with appearance and skin suffixes, falling back to transparent when
            // the lookup returns null.
            if (AppGlobals.instance.countryTheme == "ph") {
                binding.viewBg.background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 8.dpOf<Float>()
                    setColor(
                        ResourceUtils.getColorResource(
                            binding.viewBg.context,
                            if (item.isSelected) {
                                "ph_theme_skin_design_3".addAppearanceSuffix().addSkinColorSuffix()
                            } else {
                                "ph_main_card".addAppearanceSuffix().addSkinColorSuffix()
                            }
                        ) ?: Color.TRANSPARENT
                    )
                }
                binding.ivBgPattern.isVisible = item.isSelected
            } else {
                // Other themes use one drawable, and the selected look comes from the view's
                // selected state set just below.
                binding.viewBg.setBackgroundResource(DrawableRes.onChainItemBackground)
            }
            binding.viewBg.isSelected = item.isSelected
            binding.tvTitle.apply {
                text = item.title
                isSelected = item.isSelected
            }
            if (viewType == HORIZONTAL) {
                binding.ivIcon.apply {
                    isSelected = item.isSelected
                    // The icon is looked up by name, so a title "Abc" looks for drawable "ic_abc".
                    // When nothing matches (id 0), the image is cleared, so a recycled holder does
                    // not keep the last item's icon; the visibility set in init is left as it is.
                    var resId = ResourceUtils.getResourceId(
                        context, "drawable", "ic_${item.title.lowercase()}"
                    )
                    // A result of 0 means no drawable has that name.
                    if (resId != 0) {
                        isVisible = true
                        setImageResource(resId)
                    } else {
                        setImageDrawable(null)
                    }
                }
            }
            // The listener is read when the click happens, so replacing it after binding still
            // takes effect; the position is the one this row was bound at.
            binding.viewBg.setOnClickListener {
                it.track()
                listener.onClick(item, position)
            }
        }

        fun updateState(entity: OnChainEntity) {
            // Only the selected flags change here, and the background is not rebuilt, which is why
            // the ph theme goes through bind instead.
            binding.viewBg.isSelected = entity.isSelected
            binding.tvTitle.isSelected = entity.isSelected
            binding.ivIcon.isSelected = entity.isSelected
        }

    }

    interface OnItemClickListener {
        fun onClick(entity: OnChainEntity, position: Int)
    }

    /**
     * The default listener, so clicks before one is assigned are ignored.
     */
    private class NoOpItemClickListener : OnItemClickListener {
        override fun onClick(entity: OnChainEntity, position: Int) {}
    }

    /**
     * Mutable row model: title serves as both the selection key and the source of the icon name,
     * and type picks the layout variant.
     */
    class OnChainEntity {
        var id: Int = -1
        var title: String = ""
        var iconRes: Int = DrawableRes.defaultIcon
        var type: Int = HORIZONTAL
        var isSelected: Boolean = false
        var pageIndex: Int = 0
    }

}
