/*
 * Shows deposit bank tiles in a RecyclerView, choosing one of three tile layouts from each
 * entity's viewType. setData replaces the list and rebinds everything. updateSelection sets the
 * isSelected flag on every entity and sends that entity as a payload, so tiles only refresh their
 * selection look instead of fully rebinding. On the "ph" country theme, selection also swaps a
 * rounded background color and shows a pattern view. Sizes are given in density-scaled units
 * through the private px and pxFloat extensions at the end of the file.
 */
package app.recharge2

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.binding.AvatarItemBinding
import app.binding.DepositBankRebateItemBinding
import app.binding.DepositBankTextItemBinding
import app.chat.DensityUtils
import app.constants.DrawableRes
import app.constants.StringRes
import app.core.AppGlobals
import app.coroutine.getColor
import app.coroutine.setMargins
import app.coroutine.setSize
import app.coroutine.setSizeOptional
import app.coroutine.setTextColorRes
import app.currency.RechargeSortKeyHelper
import app.util.ClickTracker
import app.util.NumberFormatUtil
import com.google.android.material.shape.ShapeAppearanceModel
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.entity.DepositBankItemEntity
import kotlin.math.roundToInt

class DepositBankAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    /**
     * The adapter's own copy of the entities. setData replaces its contents, and updateSelection
     * changes each entity's isSelected flag in place, so the caller's entity objects are changed
     * too.
     */
    private val items = mutableListOf<DepositBankItemEntity>()
    /**
     * Starts as a no-op, so tile taps do nothing until a caller assigns a listener.
     */
    var listener: OnItemClickListener = DefaultItemClickListener()
    
    interface OnItemClickListener {
        fun onItemClick(item: DepositBankItemEntity, position: Int)
    }

    private class DefaultItemClickListener : OnItemClickListener {
        override fun onItemClick(entity: DepositBankItemEntity, position: Int) {
        }
    }

    /**
     * An entity counts as selected when both name and subType match. With a null selection, every
     * entity is cleared except those whose name and subType are both null. Every position is
     * notified, not just the ones that changed.
     */
    fun updateSelection(selected: DepositBankItemEntity?) {
        if (items.isEmpty()) return
        items.forEachIndexed { index, item ->
            val isSelected = item.name == selected?.name && item.subType == selected?.subType
            if (isSelected) {
                item.isSelected = true
                // The entity itself is the payload, which routes the rebind to bindPayload instead
                // of a full bind.
                notifyItemChanged(index, item)
            } else {
                item.isSelected = false
                notifyItemChanged(index, item)
            }
        }
    }

    /**
     * Used only by the payload path. A full bind builds the same drawable itself. On other themes
     * it returns at once, so there only the views' isSelected states change the look.
     */
    private fun applyPhSelection(viewBg: View, pattern: View, selected: Boolean) {
        if (AppGlobals.getCountryTheme() != "ph") return
        viewBg.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 8.pxFloat
            // A null color lookup falls back to 0, which gives a fully transparent fill.
            setColor(if (selected) {
                viewBg.context.getColor("ph_theme_skin_design_3".addAppearanceSuffix().addSkinColorSuffix())
            } else {
                viewBg.context.getColor("ph_main_card".addAppearanceSuffix().addSkinColorSuffix())
            } ?: 0)
        }
        pattern.visibility = if (selected) View.VISIBLE else View.GONE
    }

    /**
     * Tile that shows a bank icon. If no icon resolves, it shows a text label instead.
     */
    inner class TextBankViewHolder(val binding: DepositBankTextItemBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            // Fixed outer and background sizes in density-scaled units. For example, at density
            // 2.0 the root is 250 by 104 pixels.
            binding.root.setSize(125.px, 52.px)
            binding.viewBg.setSize(117.px, 44.px)
            binding.ivBgPattern.shapeAppearanceModel = ShapeAppearanceModel.builder().setAllCorners(0, 8.pxFloat).build()
            binding.tvDepositBankItemText.setTextColorRes("ph_secondary_text".addAppearanceSuffix())
            binding.ivDepositBankItemHot.setSizeOptional(height = 16.px)
        }

        /**
         * The views are reused across positions, so every view state that depends on the item is
         * set here again.
         */
        fun bind(position: Int) {
            val item = items[position]

            val theme = AppGlobals.getCountryTheme()
            // The "ph" theme builds a solid rounded background whose color depends on selection.
            // Other themes use one drawable resource and rely on the isSelected flag set below.
            if (theme == "ph") {
                val drawable = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 8.pxFloat
                    setColor(if (item.isSelected) {
                       binding.viewBg.context.getColor("ph_theme_skin_design_3".addAppearanceSuffix().addSkinColorSuffix())
                    } else {
                       binding.viewBg.context.getColor("ph_main_card".addAppearanceSuffix().addSkinColorSuffix())
                    } ?: 0)
                }
                binding.viewBg.background = drawable
                binding.ivBgPattern.visibility = if (item.isSelected) View.VISIBLE else View.GONE
            } else {
                binding.viewBg.setBackgroundResource(DrawableRes.bank_item_background)
            }
            binding.viewBg.isSelected = item.isSelected
            binding.ivDepositBankItemIcon.apply {
                // With no iconName, the icon is looked up by a key built from name and subType. A
                // missing resource becomes 0, and setImageResource(0) leaves the image view with
                // no drawable.
                if (item.iconName == null) {
                    setImageResource(RechargeSortKeyHelper.getIconResource(
                        itemView.context,
                        RechargeSortKeyHelper.buildSortKey(item.name, item.subType)
                    ) ?: 0)
                } else {
                    setImageResource(RechargeSortKeyHelper.getIconResource(
                        itemView.context,
                        item.iconName
                    ) ?: 0)
                }
                isSelected = item.isSelected
            }

            binding.tvDepositBankItemText.apply {
                // Cleared first so that a recycled view does not keep the previous item's label.
                text = null
                // This resolves iconName a second time. When a name is given but matches no
                // resource, the name itself is shown as text.
                val iconResId = RechargeSortKeyHelper.getIconResource(itemView.context, item.iconName) ?: 0
                if (iconResId == 0 && item.iconName != null) {
                    text = item.iconName
                }
                isSelected = item.isSelected
            }
            // This is the last fallback. It runs only when neither an icon nor iconName text was
            // produced, and then it shows a label derived from name and subType.
            if (binding.ivDepositBankItemIcon.drawable == null && binding.tvDepositBankItemText.text.isNullOrEmpty()) {
                binding.tvDepositBankItemText.text =
                    RechargeSortKeyHelper.getLabel(itemView.context, item.name, item.subType)
            }
            binding.ivDepositBankItemHot.visibility = if (item.isHot) View.VISIBLE else View.GONE

            // The lambda captures the position from bind time. A payload-only rebind keeps this
            // listener, so the reported position is the one from the last full bind.
            binding.viewBg.setOnClickListener { view ->
                ClickTracker.trackClick(view)
                listener.onItemClick(item, position)
            }

        }
        /**
         * Refreshes only the selection state. Icon, text and the hot badge keep what the last full
         * bind set.
         */
        fun bindPayload(entity: DepositBankItemEntity) {
            binding.viewBg.isSelected = entity.isSelected
            binding.ivDepositBankItemIcon.isSelected = entity.isSelected
            applyPhSelection(binding.viewBg, binding.ivBgPattern, entity.isSelected)
        }
    }
    /**
     * Tile that shows the bank name plus an optional rebate badge. The badge is built from a
     * three-part background and styled text.
     */
    inner class RebateBankViewHolder(val binding: DepositBankRebateItemBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setSize(125.px, 52.px)
            binding.viewBg.setSize(117.px, 44.px)
            binding.ivBgPattern.shapeAppearanceModel = ShapeAppearanceModel.builder().setAllCorners(0, 8.pxFloat).build()
            
            binding.ivDepositBankItemHot.setSize(16.px, 16.px)
            binding.ivDepositBankItemHot.setMargins(12.px)
            binding.tvDepositBankItemText.setMargins(4.px, end = 6.px)
            // The pixel unit is required because pxFloat already gives device pixels. Using the
            // default sp unit would scale the size a second time.
            binding.tvDepositBankItemText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, 14.pxFloat)
            
            binding.ivRebateFeeLeftBg.setSizeOptional(8.px)
            binding.ivRebateFeeRightBg.setSizeOptional(8.px)
            binding.tvRebateFeeValue.setSizeOptional(height = 16.px)
            binding.tvRebateFeeValue.setPadding(5.px, 0, 5.px, 0)
            // Sets a weight of 500 on the badge text. The number span appended later also adds
            // bold.
            DensityUtils.setFontWeight(binding.tvRebateFeeValue, 500)
        }

        fun bind(position: Int) {
            val item = items[position]

            val theme = AppGlobals.getCountryTheme()
            // This follows the same theme branch as TextBankViewHolder.bind, so the two must be
            // kept in step.
            if (theme == "ph") {
                val drawable = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 8.pxFloat
                    setColor(if (item.isSelected) {
                        binding.viewBg.context.getColor("ph_theme_skin_design_3".addAppearanceSuffix().addSkinColorSuffix())
                    } else {
                        binding.viewBg.context.getColor("ph_main_card".addAppearanceSuffix().addSkinColorSuffix())
                    } ?: 0)
                }
                binding.viewBg.background = drawable
                binding.ivBgPattern.visibility = if (item.isSelected) View.VISIBLE else View.GONE
            } else {
                binding.viewBg.setBackgroundResource(DrawableRes.bank_item_background)
            }
            binding.viewBg.isSelected = item.isSelected

            
            binding.tvDepositBankItemText.apply {
                text = item.name
                isSelected = item.isSelected
            }

            binding.ivDepositBankItemHot.apply {
                isSelected = item.isSelected
            }

            // The left, middle and right images are set on every bind even though they never
            // change. Their sizes come from init.
            binding.ivRebateFeeLeftBg.setImageResource(DrawableRes.rebate_fee_left_icon)
            binding.ivRebateFeeMiddleBg.setImageResource(DrawableRes.rebate_fee_middle_icon)
            binding.ivRebateFeeRightBg.setImageResource(DrawableRes.rebate_fee_right_icon)

            val rebateRatio = item.rebateRatio
            // A null, zero or negative ratio hides the whole rebate group.
            if (rebateRatio != null && rebateRatio > 0) {
                // The ratio is treated as a fraction. For example, 0.05 becomes 5.0 before being
                // scaled to two decimals.
                val percent = rebateRatio * 100
                val formatted = NumberFormatUtil.toRebateScale(percent, 2)
                // If the scaled string does not parse, the badge shows 0 rather than failing.
                val number = formatted.toDoubleOrNull() ?: 0.0
                // String.format uses the default locale, which may write a comma as the decimal
                // mark. The comma is changed to a dot before the trailing zeros are stripped.
                var rebateText = String.format("%.1f", number)
                rebateText = NumberFormatUtil.removeTrailingZerosMand2(rebateText.replace(",", "."))
                // Use SpannableStringBuilder and setSpan method to set text styles separately
                val spannableBuilder = SpannableStringBuilder("")
                
                // "Rebate" part
                appendStyledText(spannableBuilder, 
                    binding.root.context.getString(StringRes.rebate_label),
                    Color.parseColor("#CCFFFFFF"),
                    isBold = false, textSize = 8.px)
                
                // Number part - bold + white
                appendStyledText(spannableBuilder, 
                     " $rebateText ",
                    Color.parseColor("#FFFFFF"),
                    isBold = true, textSize = 10.px)
                
                // "%" part
                appendStyledText(spannableBuilder, 
                    "%",
                    Color.parseColor("#CCFFFFFF"),
                    isBold = false, textSize = 8.px)

                // The badge reads as the label, then the spaced number in bold at 10 dp, then a
                // percent sign. The label and percent sign are 8 dp and drawn in partly
                // transparent white.
                binding.tvRebateFeeValue.text = spannableBuilder

                binding.groupRebateFee.visibility = View.VISIBLE
            } else {
                binding.groupRebateFee.visibility = View.GONE
            }

            binding.viewBg.setOnClickListener { view ->
                ClickTracker.trackClick(view)
                listener.onItemClick(item, position)
            }
        }

        /**
         * Updates selection on the background, name and badge views only. The rebate text is left
         * unchanged.
         */
        fun bindPayload(entity: DepositBankItemEntity) {
            binding.viewBg.isSelected = entity.isSelected
            binding.tvDepositBankItemText.isSelected = entity.isSelected
            binding.ivDepositBankItemHot.isSelected = entity.isSelected
            applyPhSelection(binding.viewBg, binding.ivBgPattern, entity.isSelected)
        }
    }
    /**
     * Smallest tile, with only a name and a badge view. It has the same outer sizes and the same
     * theme-dependent background as the other holders.
     */
    inner class CompactBankViewHolder(val binding: AvatarItemBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setSize(125.px, 52.px)
            binding.viewBg.setSize(117.px, 44.px)
            binding.ivBgPattern.shapeAppearanceModel = ShapeAppearanceModel.builder().setAllCorners(0, 8.pxFloat).build()
            
            // A 16 by 16 badge with a 12 dp margin, matching the hot icon in the rebate tile.
            binding.badgeView.setSize(16.px, 16.px)
            binding.badgeView.setMargins(12.px)
            
            binding.nameView.setMargins(4.px, end = 4.px)
            binding.nameView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, 14.pxFloat)
        }

        /**
         * No icon or rebate logic here. Only the background, name text, badge selection and click
         * handling depend on the item.
         */
        fun bind(position: Int) {
            val item = items[position]

            val theme = AppGlobals.getCountryTheme()
            if (theme == "ph") {
                val drawable = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 8.pxFloat
                    setColor(if (item.isSelected) {
                        binding.viewBg.context.getColor("ph_theme_skin_design_3".addAppearanceSuffix().addSkinColorSuffix())
                    } else {
                        binding.viewBg.context.getColor("ph_main_card".addAppearanceSuffix().addSkinColorSuffix())
                    } ?: 0)
                }
                binding.viewBg.background = drawable
                binding.ivBgPattern.visibility = if (item.isSelected) View.VISIBLE else View.GONE
            } else {
                binding.viewBg.setBackgroundResource(DrawableRes.bank_item_background)
            }
            binding.viewBg.isSelected = item.isSelected

            binding.nameView.apply {
                text = item.name
                isSelected = item.isSelected
            }
            binding.badgeView.apply {
                isSelected = item.isSelected
            }

            binding.viewBg.setOnClickListener { view ->
                ClickTracker.trackClick(view)
                listener.onItemClick(item, position)
            }


        }

        /**
         * The same selection-only refresh as the other holders, applied to this layout's views.
         */
        fun bindPayload(entity: DepositBankItemEntity) {
            binding.viewBg.isSelected = entity.isSelected
            binding.nameView.isSelected = entity.isSelected
            binding.badgeView.isSelected = entity.isSelected
            applyPhSelection(binding.viewBg, binding.ivBgPattern, entity.isSelected)
        }
    }

    /**
     * The viewType values come from getItemViewType, which returns the entity's viewType as is.
     * Types 1, 2 and 3 pick a layout, and any other value falls back to the text tile.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                val binding = DepositBankTextItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                TextBankViewHolder(binding)
            }
            2 -> {
                val binding = DepositBankRebateItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                RebateBankViewHolder(binding)
            }
            3 -> {
                val binding = AvatarItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                CompactBankViewHolder(binding)
            }
            else -> {
                // Default to text type
                val binding = DepositBankTextItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                TextBankViewHolder(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each holder reads the item from items by position, so this must run against the current
        // contents of the list.
        when (holder) {
            is TextBankViewHolder -> holder.bind(position)
            is RebateBankViewHolder -> holder.bind(position)
            is CompactBankViewHolder -> holder.bind(position)
        }
    }

    /**
     * RecyclerView calls this overload. An empty payload list means a full rebind, for example
     * after setData or a notification sent without a payload.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // Only the first payload is used, and it must be a DepositBankItemEntity, as
            // updateSelection sends. This path only refreshes the selection state of the tile.
            val item = payloads.first() as DepositBankItemEntity
            when (holder) {
                is TextBankViewHolder -> holder.bindPayload(item)
                is RebateBankViewHolder -> holder.bindPayload(item)
                is CompactBankViewHolder -> holder.bindPayload(item)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * This is passed straight to onCreateViewHolder, so unknown values quietly become text tiles.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }
    
    /**
     * Copies the elements into the internal list, so later changes to the caller's list are not
     * seen. Every row is then redrawn.
     */
    fun setData(list: List<DepositBankItemEntity>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }
    
    /**
     * Use setSpan method to append styled text to SpannableStringBuilder
     */
    private fun appendStyledText(
        builder: SpannableStringBuilder,
        text: String,
        textColor: Int,
        isBold: Boolean,
        textSize: Int
    ) {
            // Each piece is styled on its own builder first, so its spans cover only that piece
            // once it is appended.
            val spannableString = SpannableStringBuilder(text)
            
            // Set color
            spannableString.setSpan(
                ForegroundColorSpan(textColor),
                0,
                spannableString.length,
                0
            )
            
            // Set bold
            if (isBold) {
                // AbsoluteSizeSpan with a single int argument treats the size as pixels, which is
                // why callers pass px values.
                spannableString.setSpan(
                    StyleSpan(android.graphics.Typeface.BOLD),
                    0,
                    spannableString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            // Set text size
            spannableString.setSpan(
                AbsoluteSizeSpan(textSize),
                0,
                spannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            
            // Appending a Spanned copies its spans, so the builder keeps the color, weight and
            // size of each piece.
            builder.append(spannableString)
    }
}

// Density-scaled size rounded to whole pixels; small positive values become at least 1
private val Int.px: Int
    get() {
        // For example, at density 2.75, 16 becomes 44.0, and at density 0.75, 1 becomes 0.75.
        val value = this * DensityUtils.density
        // Values strictly between 0 and 1 are raised to 1, so a small positive size never rounds
        // down to zero pixels. Zero and negative values are only rounded.
        return (if (value > 0f && value < 1f) 1f else value).roundToInt()
    }

// Density-scaled size without rounding
private val Int.pxFloat: Float
    get() = this * DensityUtils.density
