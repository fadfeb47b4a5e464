/*
 * Shows quick-recharge amounts in a RecyclerView as either card rows or button rows, picking the
 * layout from each entity's viewType. setData keeps only entries that have an amount and rebinds
 * everything; a full bind styles the row, formats the amount and wires a click that reports the
 * entity to listener. updateSelection posts entities as payloads so holders restyle only their
 * selection state through updateSelected. Selection lives in each entity's selected field, shared
 * with the caller and changed in place. Under the "ph" country theme, colours are looked up by
 * resource name with appearance and skin suffixes; other themes use fixed resources.
 */
package app.recharge2

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.RechargeButtonItemBinding
import app.binding.RechargeCardItemBinding
import app.chat.DensityUtils
import app.constants.ColorRes
import app.constants.DrawableRes
import app.constants.StringRes
import app.core.AppGlobals
import app.coroutine.ResourceUtils
import app.entity.QuickRechargeEntity
import app.listener.ChipClickListener
import app.util.ClickTracker
import app.util.formatNumericString
import app.util.formatWithUnit
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix

class QuickRechargeAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>()  {

    /**
     * Holds the filtered list; the entity objects are shared with the caller, and selection
     * changes mutate them in place.
     */
    private var items: List<QuickRechargeEntity> = ArrayList()
    /**
     * Defaults to a listener that does nothing, so clicks before the caller assigns one are
     * dropped.
     */
    var listener: ChipClickListener<QuickRechargeEntity> = NoOpSelectionListener()
    
    fun setData(mdataList: List<QuickRechargeEntity>){
        // filter builds a new list, so later edits to the caller's list are not seen; e.g. amounts
        // "100", "" and null leave only the "100" row.
        items = mdataList.filter { !it.amount.isNullOrEmpty() }
        // Every position may have shifted, so the whole list is rebound.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ButtonViewHolder -> holder.bind(position)
            is CardViewHolder -> holder.bind(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full bind, either from a plain notify or from
        // RecyclerView's own requests.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // Only the first payload is read, and it must be a QuickRechargeEntity, as
            // updateSelection posts; any other type fails the cast.
            val entity = payloads.firstOrNull() as QuickRechargeEntity
            when (holder) {
                is ButtonViewHolder -> holder.updateSelected(entity)
                is CardViewHolder -> holder.updateSelected(entity)
            }
        }
    }

    /**
     * Unlike updateSelection, this clears every flag and triggers full binds rather than payload
     * updates.
     */
    fun clearSelection() {
        items.forEach { it.selected = false }
        notifyDataSetChanged()
    }
    
    /**
     * Rows match on amount, not on object identity. For amounts 100, 200 and 500 with selectItem
     * amount 200, row 1 gets selectItem (selected = true) as payload, while rows 0 and 2 have
     * their own entity cleared and posted. Rows with a duplicate amount all receive selectItem. An
     * empty list does nothing.
     */
    fun updateSelection(selectItem: QuickRechargeEntity) {
        if (items.isNotEmpty()) {
            items.forEachIndexed { index, entity ->
                if (selectItem.amount == entity.amount) {
                    selectItem.selected = true
                    notifyItemChanged(index, selectItem)
                } else {
                    entity.selected = false
                    notifyItemChanged(index, entity)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The layout choice comes from the data itself, and onCreateViewHolder maps it to a holder
        // class.
        return items[position].viewType
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Type 1 builds a card, and type 2 or any unknown value builds a button.
        val holder = when (viewType) {
            1 -> {
                CardViewHolder(
                    RechargeCardItemBinding.inflate(
                        android.view.LayoutInflater.from(viewGroup.context),
                        viewGroup,
                        false
                    )
                )
            }

            2 -> {
                ButtonViewHolder(
                    RechargeButtonItemBinding.inflate(
                        android.view.LayoutInflater.from(viewGroup.context),
                        viewGroup,
                        false
                    )
                )
            }

            else -> ButtonViewHolder(
                RechargeButtonItemBinding.inflate(
                    android.view.LayoutInflater.from(viewGroup.context),
                    viewGroup,
                    false
                )
            )
        }
        return holder
    }
    
    /** Under the ph theme, gives a card's background drawable the colour bind() picks for [selected]. */
    private fun recolorPhCard(card: View, selected: Boolean) {
        // The name is built the same way bind() builds it, a missing colour falls back to 0, and a
        // background that is not a GradientDrawable is left unchanged.
        val colorName = addSkinColorSuffix(
            addAppearanceSuffix(if (selected) "ph_theme_skin_design_3" else "ph_main_card")
        )
        (card.background as? GradientDrawable)?.setColor(
            ResourceUtils.getColorResource(card.context, colorName) ?: 0
        )
    }

    /**
     * init applies styling that holds for the holder's whole life, while bind and updateSelected
     * apply per-item state.
     */
    inner class CardViewHolder(private val binding: RechargeCardItemBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            // Converts 8 dp to pixels by multiplying by the screen density.
            val cornerRadius = 8 * DensityUtils.getDensity()
            val dynamicShape = ShapeAppearanceModel.builder()
                .setAllCorners(CornerFamily.ROUNDED, cornerRadius)
                .build()

            binding.ivBgPattern.shapeAppearanceModel = dynamicShape

            val context = binding.tvAmount.context
            // The theme is read once when the holder is created, so the text colours are fixed for
            // this holder.
            if (AppGlobals.getCountryTheme() == "ph") {
                // Entries pair by index with colors: the first matches a view that is not
                // selected, the second a selected one.
                val states = arrayOf(
                    intArrayOf(-android.R.attr.state_selected),
                    intArrayOf(android.R.attr.state_selected)
                )
                
                val normalName = addAppearanceSuffix("ph_primary_text")
                val normalColor = ResourceUtils.getColorResource(context, normalName) ?: 0

                // Unlike the normal colour, the selected colour gets no appearance suffix.
                val selectedName = "ph_button_text"
                val selectedColor = ResourceUtils.getColorResource(context, selectedName) ?: 0

                val colors = intArrayOf(normalColor, selectedColor)
                binding.tvAmount.setTextColor(ColorStateList(states, colors))
            } else {
                binding.tvAmount.setTextColor(context.getColorStateList(ColorRes.amountTextColor))
            }
        }
        
        private fun onItemClick(it: QuickRechargeEntity, v: View) {
            ClickTracker.trackClick(v)
            listener.onSelect(it)
        }

        fun bind(position: Int) {
            val item = items[position]
            
            if (AppGlobals.getCountryTheme() == "ph") {
                // A new GradientDrawable is made on every bind, which lets recolorPhCard later
                // repaint it in place on the payload path.
                val shape = GradientDrawable().apply {
                    this.shape = GradientDrawable.RECTANGLE
                    val cornerRadius = 8 * DensityUtils.getDensity()
                    this.cornerRadius = cornerRadius

                    val colorName = addSkinColorSuffix(
                        addAppearanceSuffix(
                            if (item.selected) "ph_theme_skin_design_3" else "ph_main_card"
                        )
                    )
                    setColor(
                        ResourceUtils.getColorResource(
                            binding.bgView.context,
                            colorName
                        ) ?: 0
                    )
                }
                binding.bgView.background = shape
                // The pattern image shows only while the item is selected.
                binding.ivBgPattern.visibility = if(item.selected) View.VISIBLE else View.GONE
            } else {
                binding.card.setBackgroundResource(DrawableRes.cardBackground)
            }

            // Whole thousands get the unit format: "5000" gives 5000 % 1000 == 0, so it is
            // formatted with a unit, while "1500" is only number-formatted. A null amount counts
            // as 0L but leaves the text null. A non-numeric amount makes toLong throw.
            if ((item.amount?.toLong() ?: 0L) % 1000 == 0L) {
                binding.tvAmount.text =  item.amount?.formatNumericString()?.formatWithUnit()
            } else {
                binding.tvAmount.text = item.amount?.formatNumericString()
            }

            // Setting isSelected switches the state-list text colour set in init.
            binding.card.isSelected = item.selected
            binding.tvAmount.isSelected = item.selected

            // The click reports the item without changing selection itself, and it is rebound on
            // every bind so it captures the current item.
            binding.card.setOnClickListener {
                onItemClick(item, it)
            }
        }

        /**
         * The payload path touches only selection visuals; the text and the click listener from
         * the last full bind stay as they are.
         */
        fun updateSelected(item: QuickRechargeEntity) {
            if (AppGlobals.getCountryTheme() == "ph") {
                recolorPhCard(binding.bgView, item.selected)
                binding.ivBgPattern.visibility = if (item.selected) View.VISIBLE else View.GONE
            }
            binding.card.isSelected = item.selected
            binding.tvAmount.isSelected = item.selected
        }
    }
    
    inner class ButtonViewHolder(private val binding: RechargeButtonItemBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            val root = binding.root
            // Applied for every theme; under ph, bind later replaces it with a solid rounded
            // drawable.
            val firstBgRes = addSkinColorSuffix("selector_ph_recharge_btn_bg")
            ResourceUtils.setBackgroundDrawableRes(root, firstBgRes)

            if (AppGlobals.getCountryTheme() == "ph") {
                val states = arrayOf(
                    intArrayOf(-android.R.attr.state_selected),
                    intArrayOf(android.R.attr.state_selected)
                )

                val normalName = addAppearanceSuffix("ph_primary_text")
                val normalColor = ResourceUtils.getColorResource(binding.tvAmount.context, normalName) ?: 0

                val selectedName = "ph_button_text"
                val selectedColor = ResourceUtils.getColorResource(binding.tvAmount.context, selectedName) ?: 0

                val colors = intArrayOf(normalColor, selectedColor)
                binding.tvAmount.setTextColor(ColorStateList(states, colors))
            } else {
                binding.tvAmount.setTextColor(binding.tvAmount.context.getColorStateList(ColorRes.amountTextColor))
            }

            // The label gets square top corners and 8 dp rounded bottom corners, filled with a
            // translucent white that does not depend on the theme.
            if (AppGlobals.getCountryTheme() == "ph") {
                val shape = GradientDrawable().apply {
                    this.shape = GradientDrawable.RECTANGLE
                    // 左上、右上无圆角
                    val leftCorner = 0f
                    // 右下、左下有圆角 8.dp
                    val rightCorner = 8 * DensityUtils.getDensity()
                    // 设置四个角的半径 [左上x, 左上y, 右上x, 右上y, 右下x, 右下y, 左下x, 左下y]
                    val cornerRadii = floatArrayOf(
                        leftCorner, leftCorner,   // 左上角
                        leftCorner, leftCorner,   // 右上角
                        rightCorner, rightCorner, // 右下角
                        rightCorner, rightCorner  // 左下角
                    )
                    this.cornerRadii = cornerRadii
                    setColor(Color.parseColor("#33FFFFFF"))
                }
                binding.tvLabel.background = shape

                val states = arrayOf(
                    intArrayOf(-android.R.attr.state_selected),
                    intArrayOf(android.R.attr.state_selected)
                )
                // The label uses the secondary text colour when not selected, unlike the amount,
                // which uses the primary one.
                val normalName = addAppearanceSuffix("ph_secondary_text")
                val normalColor = ResourceUtils.getColorResource(binding.tvLabel.context, normalName) ?: 0

                val selectedName = "ph_button_text"
                val selectedColor = ResourceUtils.getColorResource(binding.tvLabel.context, selectedName) ?: 0

                val colors = intArrayOf(normalColor, selectedColor)
                binding.tvLabel.setTextColor(ColorStateList(states, colors))
            } else {
                binding.tvLabel.setBackgroundResource(DrawableRes.labelBackground)
                binding.tvLabel.setTextColor(binding.tvLabel.context.getColorStateList(ColorRes.labelTextColor))
            }
        }

        private fun onItemClick(it: QuickRechargeEntity, v: View) {
            ClickTracker.trackClick(v)
            listener.onSelect(it)
        }

        fun bind(position: Int) {
            val item = items[position]
            val root = binding.root

            // Under ph the root gets a fresh selection-coloured drawable on each bind; otherwise
            // the selector that init set is applied again.
            if (AppGlobals.getCountryTheme() == "ph") {
                val shape = GradientDrawable().apply {
                    this.shape = GradientDrawable.RECTANGLE
                    val cornerRadius = 8 * DensityUtils.getDensity()
                    this.cornerRadius = cornerRadius

                    val colorName = addSkinColorSuffix(
                        addAppearanceSuffix(
                            if (item.selected) "ph_theme_skin_design_3" else "ph_main_card"
                        )
                    )
                    setColor(
                        ResourceUtils.getColorResource(
                            root.context,
                            colorName
                        ) ?: 0
                    )
                }
                root.background = shape
            } else {
                val firstBgRes = addSkinColorSuffix("selector_ph_recharge_btn_bg")
                ResourceUtils.setBackgroundDrawableRes(root, firstBgRes)
            }

            if ((item.amount?.toLong() ?: 0L) % 1000 == 0L) {
                binding.tvAmount.text =  item.amount?.formatNumericString()?.formatWithUnit()
            } else {
                binding.tvAmount.text = item.amount?.formatNumericString()
            }

            // The label is the string resource prefix joined with item.label; String.plus turns a
            // null label into the text "null".
            binding.tvLabel.text = root.context.getString(StringRes.labelPrefix) + item.label

            // All three views are flagged together so their selectors and colour state lists
            // switch at once.
            root.isSelected = item.selected
            binding.tvLabel.isSelected = item.selected
            binding.tvAmount.isSelected = item.selected

            root.setOnClickListener {
                onItemClick(item, it)
            }
        }

        fun updateSelected(item: QuickRechargeEntity) {
            // Only the root background is repainted; the label's translucent background from init
            // stays.
            if (AppGlobals.getCountryTheme() == "ph") recolorPhCard(binding.root, item.selected)
            binding.root.isSelected = item.selected
            binding.tvLabel.isSelected = item.selected
            binding.tvAmount.isSelected = item.selected
        }
    }

    /**
     * The default listener ignores every selection.
     */
    class NoOpSelectionListener : ChipClickListener<QuickRechargeEntity> {
        override fun onSelect(select: QuickRechargeEntity) = Unit
    }

    companion object
}
