/*
 * Shows bank entries as fixed-size tiles in a RecyclerView, each with an optional icon, a name and
 * a rebate badge shown only when the rebate is positive. Callers load entries with setData and
 * mark the chosen one with updateSelection. updateSelection flips each entry's isSelected flag and
 * posts the entry itself as a change payload. The payload-aware onBindViewHolder then either just
 * toggles view selected states or, under the "ph" country theme, rebinds the whole row.
 * AppGlobals.countryTheme is read when a holder is created and again on every bind, and it picks
 * the text colors and backgrounds.
 */
package app.recharge2

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.graphics.toColorInt
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.core.AppGlobals
import app.binding.ItemBankBinding
import entity.ChannelBankEntity
import app.coroutine.getColorByName
import ext.getResourceId
import ext.setBackgroundDrawableRes
import ext.setMargins
import ext.setSize
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import res.R
import ui.dp
import ui.setFontWeight
import app.util.NumberFormatUtil

class BankListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Called on a tap with the bound entity and the adapter position it was bound at.
     */
    interface OnBankSelectedListener {
        fun onItemClick(bank: ChannelBankEntity, position: Int)
    }

    /**
     * Starts as a no-op, so taps do nothing until a real listener is assigned.
     */
    var listener: OnBankSelectedListener =
        object : OnBankSelectedListener {
            override fun onItemClick(bank: ChannelBankEntity, position: Int) = Unit
        }

    /**
     * Holds references to the caller's entity objects, so isSelected changes made here are visible
     * to the caller too.
     */
    private val items = mutableListOf<ChannelBankEntity>()
    /**
     * Replaces every entry and redraws all rows; an empty list leaves the view blank.
     */
    fun setData(list: List<ChannelBankEntity>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Matches by id. With a null bank each item is compared against null, so every item with a
     * non-null id is deselected. Every row is notified whether or not its flag changed, so one
     * call causes a partial rebind of all rows.
     */
    fun updateSelection(bank: ChannelBankEntity?) {
        if (items.isNotEmpty()) {
            items.forEachIndexed { index, item ->
                if (item.id == bank?.id) {
                    item.isSelected = true
                    // The entity goes in as the payload, and the payload bind casts it back.
                    notifyItemChanged(index, item)
                } else {
                    item.isSelected = false
                    notifyItemChanged(index, item)
                }
            }
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemBankBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BankViewHolder(binding)
    }

    /**
     * Only BankViewHolder rows are bound; any other holder type is left untouched.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BankViewHolder) {
            holder.bind(position)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a full bind, as after setData or on a row's first
        // appearance.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // Only the first payload is read, and it must be a ChannelBankEntity, as sent by
            // updateSelection. Outside the ph theme this path only toggles the selected flags and
            // does not rebuild backgrounds or text; the ph theme rebinds, as its background
            // depends on the selection.
            val bank = payloads.first() as ChannelBankEntity
            if (holder is BankViewHolder) {
                if (AppGlobals.countryTheme == "ph") {
                    holder.bind(position)
                } else {
                    holder.applySelected(bank)
                }
            }
        }
    }

    inner class BankViewHolder(
        private val binding: ItemBankBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Runs once per holder, so sizes and text colors are fixed here and only per-item content
         * is set in bind. Because the theme is read at creation, existing holders keep their
         * colors if countryTheme changes later.
         */
        init {
            binding.root.setSize(125.dp<Int>(), 52.dp<Int>())
            binding.vBg.setSize(117.dp<Int>(), 44.dp<Int>())
            binding.ivBankIcon.setSize(20.dp<Int>(), 20.dp<Int>())
            binding.ivBankIcon.setMargins(left = 12.dp<Int>())
            binding.tvBankName.setMargins(left = 4.dp<Int>(), right = 6.dp<Int>())
            binding.tvBankName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
            binding.tvBankName.setFontWeight(510)

            if (AppGlobals.countryTheme == "ph") {
                val context = binding.tvBankName.context
                // The first state (not selected) takes the secondary text color and the selected
                // state takes the skin color. A color name that fails to resolve falls back to 0,
                // which is fully transparent.
                val colorResource = ColorStateList(
                    arrayOf(
                        intArrayOf(-android.R.attr.state_selected),
                        intArrayOf(android.R.attr.state_selected)
                    ),
                    intArrayOf(
                        context.getColorByName("ph_secondary_text".addAppearanceSuffix()) ?: 0,
                        context.getColorByName("ph_theme_skin_design_3".addAppearanceSuffix().addSkinColorSuffix()) ?: 0
                    )
                )
                binding.tvBankName.setTextColor(colorResource)
            } else {
                val context = binding.tvBankName.context
                // Same selector shape, using the unselected deposit color and skinPrimary with the
                // current skin style appended.
                val colorResource = ColorStateList(
                    arrayOf(
                        intArrayOf(-android.R.attr.state_selected),
                        intArrayOf(android.R.attr.state_selected)
                    ),
                    intArrayOf(
                        context.getColorByName("deposit_bank_text_unselected") ?: 0,
                        context.getColorByName("skinPrimary" + SystemSettingsManager.getSkinStyle()) ?: 0
                    )
                )
                binding.tvBankName.setTextColor(colorResource)
            }

            // Sizing for the rebate badge pieces: the fixed-width left and right caps and the text
            // height and padding.
            binding.ivRebateFeeLeftBg.setSize(width = 8.dp<Int>())
            binding.ivRebateFeeRightBg.setSize(width = 8.dp<Int>())
            binding.tvRebateFee.setSize(height = 16.dp<Int>())
            binding.tvRebateFee.setPadding(5.dp<Int>(), 0, 5.dp<Int>(), 0)
            binding.tvRebateFee.setFontWeight(500)
        }

        /**
         * Reads items[position], so position must be within the current list.
         */
        fun bind(position: Int) {
            val b = binding
            val item = items[position]

            val vBg = b.vBg
            if (AppGlobals.countryTheme == "ph") {
                vBg.setBackgroundDrawableRes("selector_deposit_bank_name_item".addAppearanceSuffix().addSkinColorSuffix())
            } else {
                vBg.setBackgroundDrawableRes("selector_deposit_bank_name_item".addSkinColorSuffix())
            }

            b.ivRebateFeeLeftBg.setImageResource(R.drawable.ic_rebate_fee_left)
            b.ivRebateFeeCenterBg.setImageResource(R.drawable.ic_rebate_fee_center)
            b.ivRebateFeeRightBg.setImageResource(R.drawable.ic_rebate_fee_right)
            // Under ph this GradientDrawable replaces the selector just set. It is built from the
            // current isSelected value and does not follow the view's selected state, which is why
            // ph rows are fully rebound on selection payloads.
            if (AppGlobals.countryTheme == "ph") {
                val bgDrawable = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 8.dp<Float>()
                    if (item.isSelected) {
                        val skinBorderColor = "ph_theme_skin_design_3".addAppearanceSuffix().addSkinColorSuffix()
                        setStroke(1.dp<Int>(), vBg.context.getColorByName(skinBorderColor) ?: 0)
                        val skinBgColor = "ph_theme_skin_design_3".addAppearanceSuffix().addSkinColorSuffix()
                        // Skin color with its opaque alpha replaced by 0x1F
                        val colorInt = runCatching {
                            vBg.context.getString(getResourceId(vBg.context, "color", skinBgColor))
                                .uppercase()
                                .replace("#FF", "#1F")
                                .toColorInt()
                        }.getOrNull() ?: 0
                        setColor(colorInt)
                    } else {
                        val bgColor = "ph_main_card".addAppearanceSuffix().addSkinColorSuffix()
                        setColor(vBg.context.getColorByName(bgColor) ?: 0)
                    }
                }
                vBg.background = bgDrawable
            } else {
                vBg.setBackgroundResource(R.drawable.bg_deposit_bank_item)
            }

            // The icon is set as a background. When iconRes is null, the icon is hidden and its
            // background cleared so a recycled row does not keep an earlier icon.
            item.iconRes?.let {
                b.ivBankIcon.isVisible = true
                b.ivBankIcon.setBackgroundResource(it)
            } ?: run {
                b.ivBankIcon.isVisible = false
                b.ivBankIcon.background = null
            }
            b.tvBankName.text = item.name

            // Only a non-null, positive rebate shows the badge. The ratio is scaled to a percent
            // and formatted to two places by formatScaledPlain. It is then parsed back, with 0.0
            // if unparsable, and reformatted with one decimal. For example, 5.0 gives "5.0" before
            // trimTrailingZeros. The comma replacement covers locales that print a comma as the
            // decimal mark.
            val ratio = item.rebate
            if (ratio != null && ratio > 0.0) {
                val percentDisplay = NumberFormatUtil.formatScaledPlain(ratio * 100, 2)
                val percentValue = percentDisplay.toDoubleOrNull() ?: 0.0
                val percent = NumberFormatUtil.trimTrailingZeros(
                    String.format("%.1f", percentValue)
                        .replace(",", ".")
                )

                // Three pieces: a dim small label, the bold larger number padded with spaces, then
                // a dim small percent sign.
                val style = SpannableStringBuilder("").apply {
                    val discountLabel = b.root.context.getString(R.string.deposit_rebate_label)
                    appendSpan(this, discountLabel, "#CCFFFFFF".toColorInt(), false, 8.dp<Int>())
                    appendSpan(this, " $percent ", Color.WHITE, true, 10.dp<Int>())
                    appendSpan(this, "%", "#CCFFFFFF".toColorInt(), false, 8.dp<Int>())
                }

                b.tvRebateFee.text = style

                b.groupRebateFee.isVisible = true
            } else {
                // Hiding the badge group keeps a recycled row from showing a stale badge.
                b.groupRebateFee.isVisible = false
            }

            // Applied after content so both views reflect the entity's flag.
            setSelectedState(b, item.isSelected)

            // The item and position are captured at bind time and stay as they were until the row
            // is bound again.
            b.root.setOnClickListener {
                listener.onItemClick(item, position)
            }
        }

        /**
         * Uses the payload entity rather than items[position]; updateSelection sends the list's
         * own entries, so they are the same objects.
         */
        fun applySelected(bank: ChannelBankEntity) {
            setSelectedState(binding, bank.isSelected)
        }

        /**
         * The text-color selector set in init reacts to tvBankName's selected state. vBg's
         * selected state drives any state-based background it has.
         */
        fun setSelectedState(binding: ItemBankBinding, selected: Boolean) {
            binding.vBg.isSelected = selected
            binding.tvBankName.isSelected = selected
        }
    }

    /**
     * Each piece is built in its own builder so its spans cover only its own text before being
     * appended. The color span is set with flags 0, and the bold and size spans are set as
     * exclusive-exclusive.
     */
    private fun appendSpan(
        builder: SpannableStringBuilder,
        text: String,
        color: Int,
        isBold: Boolean,
        sizePx: Int
    ) {
        val styled = SpannableStringBuilder(text).apply {
            setSpan(
                ForegroundColorSpan(color),
                0,
                length,
                0
            )
            if (isBold) {
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            setSpan(
                AbsoluteSizeSpan(sizePx),
                0,
                length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        builder.append(styled)
    }

}
