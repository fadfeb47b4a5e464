/*
 * A RecyclerView adapter that lists free-spin entries of two layouts, voucher and token bet,
 * followed by an optional footer row. setItems stores the full list and the hasMore flag without
 * notifying the view. applyFilter then copies the matching entries into filteredItems, reports
 * whether the result is empty and refreshes the list, so setItems must be followed by applyFilter
 * before new data shows. Every row position indexes filteredItems, and getItemViewType picks a
 * layout from each entry's spinType. Taps on a row's status view go through handleClick to
 * onItemClick, carrying the entry at the holder's current position.
 */
package app.garrelin

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.toColorInt
import androidx.recyclerview.widget.RecyclerView
import app.binding.GarreLinBetItemBinding
import app.binding.GarreLinVoucherItemBinding
import app.chat.dpUI
import app.chat.dpUIf
import app.chat.setDpSize
import app.constants.StringRes
import app.core.AppGlobals
import app.coroutine.defaultCoroutineContext
import app.coroutine.getSkinColor
import app.coroutine.launch
import app.coroutine.load
import app.coroutine.setImageByName
import app.coroutine.setMargin
import app.coroutine.setWH
import app.coroutine.toResourceName
import app.util.formatCurrency
import com.google.android.material.shape.ShapeAppearanceModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import n.StateListBuilder
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.LocaleType
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.GarreLinData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.GarreLinFilterType
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.GarreLinStatus
import vl.CoroutineDispatchers

class GarreLinAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder; the three
     * values must stay distinct or rows would be inflated with the wrong holder.
     */
    private var voucherViewType = 0
    private val tokenViewType = 1
    private val emptyViewType = 2

    /**
     * Written only by setItems; when true, getItemCount adds one trailing footer row after the
     * filtered entries.
     */
    private var hasMore = false

    /**
     * The pattern is fixed once, when the adapter is built: CN, EN, TL and CEB get year-first
     * order and every other locale type gets day-first order. A locale change later is not picked
     * up until a new adapter is created.
     */
    private val dateFormat = when (AppConfigManager.getCurrentLocaleType()) {
        LocaleType.CN, LocaleType.EN, LocaleType.TL, LocaleType.CEB -> SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss",
            Locale.getDefault()
        )

        else -> SimpleDateFormat(
            "dd/MM/yyyy HH:mm:ss",
            Locale.getDefault()
        )
    }

    /**
     * allItems keeps the last list passed to setItems, while filteredItems is the subset that rows
     * and clicks index into; the two are kept apart so a filter can be reapplied without
     * reloading.
     */
    private val allItems = mutableListOf<GarreLinData>()
    private val filteredItems = mutableListOf<GarreLinData>()
    private var filterType: GarreLinFilterType = GarreLinFilterType.ALL

    /**
     * Defaults to a no-op, so taps do nothing until a caller assigns a handler.
     */
    var onItemClick: (GarreLinData) -> Unit = {}

    /**
     * The footer is counted only when there is at least one visible entry. Example: 5 filtered
     * entries with hasMore true give 6 rows, but 0 entries give 0 rows even if hasMore is true.
     */
    override fun getItemCount(): Int {
        return filteredItems.size + if (hasMore && filteredItems.isNotEmpty()) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        // Any position past the filtered entries is the footer row.
        if (position >= filteredItems.size)
            return emptyViewType
        val data = filteredItems.getOrNull(position) ?: return emptyViewType
        // Entries whose spinType maps to neither VOUCHER nor TOKEN also get emptyViewType, so they
        // are drawn with the footer-style text row, not with an item layout.
        return when (GarreLinFilterType.Companion.fromStatusCode(data.config?.spinType)) {
            GarreLinFilterType.VOUCHER -> voucherViewType
            GarreLinFilterType.TOKEN -> tokenViewType
            else -> emptyViewType
        }
    }

    /**
     * Replaces the stored list but leaves filteredItems and the view untouched; the rows change
     * only after applyFilter runs. hasMore, however, affects getItemCount at once.
     */
    fun setItems(list: List<GarreLinData>, hasMore: Boolean) {
        this.hasMore = hasMore
        allItems.clear()
        allItems.addAll(list)
    }

    /**
     * Rebuilds filteredItems from allItems for the chosen type, with ALL keeping every entry. The
     * when has no else branch, so adding a filter type will not compile until a branch is added
     * here.
     */
    fun applyFilter(targetFilterType: GarreLinFilterType, onFilterDone: (Boolean) -> Unit) {
        this.filterType = targetFilterType
        filteredItems.clear()
        filteredItems.addAll(allItems.filter {
            val type = GarreLinFilterType.Companion.fromStatusCode(it.config?.spinType)
            when (targetFilterType) {
                GarreLinFilterType.VOUCHER -> type == GarreLinFilterType.VOUCHER
                GarreLinFilterType.TOKEN -> type == GarreLinFilterType.TOKEN
                GarreLinFilterType.ALL -> true
            }
        })
        // The callback runs before notifyDataSetChanged and receives true when no entries match.
        // This lets the caller switch to an empty state even though the footer is also suppressed
        // in that case.
        onFilterDone.invoke(filteredItems.isEmpty())
        notifyDataSetChanged()
    }

    /**
     * EmptyViewHolder falls through both branches because its text is set once in its own init.
     * The getOrNull guards return early if a stale position outruns filteredItems.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VoucherSpinViewHolder) {
            val data = filteredItems.getOrNull(position) ?: return
            holder.binding.apply {
                ivLogo.load(
                    OnlineResourceManager.staticVoucher("logo_${data.firmCode?.toResourceName()}")
                )
                tvCount.text = "x${data.freeCount}"
                tvName.text = data.spinName
                tvTime.apply {
                    // When validTime is null the text is cleared, so a recycled holder does not
                    // keep the previous row's time.
                    text = data.validTime?.let {
                        context.getString(
                            StringRes.validTimeFormat,
                            dateFormat.format(Date(it - UserDataManager.diffTime))
                        )
                    }
                }
                tvStatus.apply {
                    // The status code is mapped onto two view states. UNUSED gives enabled and not
                    // selected, USED gives enabled and selected, and EXPIRED gives not enabled and
                    // selected. Any other code gives enabled and selected, so it shows the USED
                    // text.
                    isEnabled =  data.status != GarreLinStatus.EXPIRED.code
                    isSelected =  data.status != GarreLinStatus.UNUSED.code
                    setText(
                        when {
                            !isSelected && isEnabled -> StringRes.unusedStatusText     //UNUSED
                            isSelected && isEnabled -> GarreLinStatus.USED.stringResId            //USED
                            else -> GarreLinStatus.EXPIRED.stringResId         //EXPIRED
                        }
                    )
                }
            }
        } else if (holder is BetSpinViewHolder) {
            val data = filteredItems.getOrNull(position) ?: return
            holder.binding.apply {
                ivLogo.load(
                    OnlineResourceManager.staticVoucher("logo_${data.firmCode?.toResourceName()}")
                )
                tvCount.text = "x${data.freeCount}"
                tvName.text = data.spinName
                // Shows the formatted bet amount followed by a space and the app currency code in
                // lower case.
                tvBetAmount.text =
                    "${data.config?.betAmount.formatCurrency()} ${AppConfigManager.getCurrency().lowercase()}"
                tvTime.apply {
                    // When validTime is null the text is cleared, so a recycled holder does not
                    // keep the previous row's time.
                    text = data.validTime?.let {
                        context.getString(
                            StringRes.validTimeFormat,
                            dateFormat.format(Date(it - UserDataManager.diffTime))
                        )
                    }
                }
                tvStatus.apply {
                    // Same state mapping as the voucher row; in this holder the two states also
                    // pick the status text colour and background set in BetSpinViewHolder.
                    isEnabled =  data.status != GarreLinStatus.EXPIRED.code
                    isSelected =  data.status != GarreLinStatus.UNUSED.code
                    setText(
                        when {
                            !isSelected && isEnabled -> StringRes.unusedStatusText     //UNUSED
                            isSelected && isEnabled -> GarreLinStatus.USED.stringResId            //USED
                            else -> GarreLinStatus.EXPIRED.stringResId         //EXPIRED
                        }
                    )
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Bindings are inflated with no parent and attachToParent false, so the layout sizes come
        // from the setWH calls in the holders rather than from the parent.
        return when (viewType) {
            voucherViewType -> VoucherSpinViewHolder(
                GarreLinVoucherItemBinding.inflate(
                    LayoutInflater.from(parent.context), null, false
                ), parent
            )

            tokenViewType -> BetSpinViewHolder(
                GarreLinBetItemBinding.inflate(LayoutInflater.from(parent.context), null, false),
                parent
            )

            // getItemViewType returns only the three ids above, so the blank fallback view is
            // reached only if those values change.
            emptyViewType -> EmptyViewHolder(TextView(parent.context))
            else -> object : RecyclerView.ViewHolder(View(parent.context)) {}
        }
    }

    /**
     * The position is read at click time rather than captured at bind time, because rows can move
     * after binding. NO_POSITION, returned while the holder is being removed or rebound, ends the
     * click without a callback.
     */
    private fun handleClick(holder: VoucherSpinViewHolder, adapter: GarreLinAdapter, view: View) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
        val data = adapter.filteredItems.getOrNull(holder.bindingAdapterPosition) ?: return
        adapter.onItemClick.invoke(data)
    }

    private fun handleClick(holder: BetSpinViewHolder, adapter: GarreLinAdapter, view: View) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
        val data = adapter.filteredItems.getOrNull(holder.bindingAdapterPosition) ?: return
        adapter.onItemClick.invoke(data)
    }
    /**
     * All styling that does not depend on the entry is done once here, when the holder is created,
     * and onBindViewHolder fills in only the per-entry text, logo and states. viewGroup is kept so
     * init can launch on it.
     */
    inner class VoucherSpinViewHolder(binding: GarreLinVoucherItemBinding, val viewGroup: ViewGroup) : RecyclerView.ViewHolder(binding.root) {
        val binding = binding.apply {
            // -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT.
            root.setWH(-1)
            bgImage.setWH(76.dpUI(), 76.dpUI())
                .setMargin(left = 8.dpUI(), right = 8.dpUI(), bottom = 8.dpUI(), top = 8.dpUI())
                .apply {
                    // Corner family 0 is CornerFamily.ROUNDED in the Material shape library, so
                    // the background image gets 4dp rounded corners.
                    shapeAppearanceModel = ShapeAppearanceModel.builder()
                        .setAllCorners(0, 4.dpUIf())
                        .build()
                }
                .load(OnlineResourceManager.staticVoucher("bg_voucher"))

            // Pill-shaped light backdrop behind the count; the 10dp radius is at least half of the
            // 12dp height, so the ends come out fully round.
            countBg.setWH(height = 12.dpUI()).setMargin(top = 2.dpUI())
                .background =
                GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 10.dpUIf()
                    setColor("#FFF8EC".toColorInt())
                }
            tvCount.apply {
                setDpSize(600).setMargin(right = 2.dpUI())
                setPadding(6.dpUI(), 0, 6.dpUI(), 0)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpUIf())
            }

            ivLogo.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadii = floatArrayOf(
                    0f, 0f,    // top-left
                    0f, 0f,    // top-right
                    4.dpUIf(), 4.dpUIf(),    // bottom-right
                    4.dpUIf(), 4.dpUIf()     // bottom-left
                )
                setColor("#660B052B".toColorInt())
            }

            tvName.apply {
                setDpSize(510)
                setMargin(left = 12.dpUI(), right = 12.dpUI())
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dpUIf())
            }

            ivTime.setWH(16.dpUI(), 16.dpUI()).setMargin(bottom = 5.dpUI())
                .setImageByName("ic_free_spin_time")

            tvTime.apply {
                setDpSize(400).setMargin(left = 4.dpUI(), right = 8.dpUI())
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 13.dpUIf())
                // Uniform autosize from 1px up to 13dp in 1px steps, unit 0 being
                // TypedValue.COMPLEX_UNIT_PX, so a long time string shrinks to fit rather than
                // wrapping.
                setAutoSizeTextTypeUniformWithConfiguration(1, 13.dpUI(), 1, 0)
            }

            tvStatus.apply {
                setWH(height = 28.dpUI()).setMargin(right = 8.dpUI())
                setPadding(8.dpUI(), 0, 8.dpUI(), 0)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpUIf())
                // Only the status view is clickable; tapping elsewhere on the row does not call
                // onItemClick.
                setOnClickListener { handleClick(this@VoucherSpinViewHolder, this@GarreLinAdapter, it) }
            }
        }
        init {
            // The card background is set in a coroutine launched on the main dispatcher, so it is
            // applied after construction rather than at once. getSkinColor returning null falls
            // back to 0, which is fully transparent.
            viewGroup.launch(CoroutineDispatchers.main() + defaultCoroutineContext()) {
                binding.root.background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 8.dpUIf()
                    setColor(
                        if (AppGlobals.countryTheme == "ph") binding.root.context.getSkinColor("ph_voucher_subcard_bg") ?: 0
                        else binding.root.context.getSkinColor("bg_secondary") ?: 0
                    )
                }
            }
        }
    }

    /**
     * Same layout setup as the voucher holder, plus the bet amount line and status colours and
     * backgrounds that follow the enabled and selected states set in onBindViewHolder.
     */
    inner class BetSpinViewHolder(binding: GarreLinBetItemBinding, private val viewGroup: ViewGroup) : RecyclerView.ViewHolder(binding.root) {
        val binding = binding.apply {
            root.setWH(-1)
            bgImage.setWH(76.dpUI(), 76.dpUI())
                .setMargin(left = 8.dpUI(), right = 8.dpUI(), bottom = 8.dpUI(), top = 8.dpUI())
                .apply {
                    shapeAppearanceModel = ShapeAppearanceModel.builder()
                        .setAllCorners(0, 4.dpUIf())
                        .build()
                }
                .load(OnlineResourceManager.staticVoucher("bg_token"))

            countBg.setWH(height = 12.dpUI()).setMargin(top = 2.dpUI())
                .background =
                GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 10.dpUIf()
                    setColor("#FFF8EC".toColorInt())
                }
            tvCount.apply {
                setDpSize(600).setMargin(right = 2.dpUI())
                setPadding(6.dpUI(), 0, 6.dpUI(), 0)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpUIf())
            }

            ivLogo.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadii = floatArrayOf(
                    0f, 0f,    // top-left
                    0f, 0f,    // top-right
                    4.dpUIf(), 4.dpUIf(),    // bottom-right
                    4.dpUIf(), 4.dpUIf()     // bottom-left
                )
                setColor("#660B052B".toColorInt())
            }

            tvName.apply {
                setDpSize(510)
                setMargin(left = 12.dpUI(), right = 12.dpUI())
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dpUIf())
            }

            tvLabel.apply {
                setMargin(top = 4.dpUI())
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpUIf())
                setTextColor(if (AppGlobals.countryTheme == "ph") context.getSkinColor(addAppearanceSuffix("ph_secondary_text")) ?: 0 else "#6D7693".toColorInt())
                // The label ends with a full-width colon, which comes from the string literal
                // rather than from the resource.
                text = "${context.getString(StringRes.betAmountLabel)}："
            }

            tvBetAmount.apply {
                setDpSize(500)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpUIf())
                setTextColor(if (AppGlobals.countryTheme == "ph") context.getSkinColor(addAppearanceSuffix("ph_secondary_text")) ?: 0 else "#6D7693".toColorInt())
            }

            ivTime.setWH(16.dpUI(), 16.dpUI()).setMargin(bottom = 5.dpUI())
                .setImageByName("ic_free_spin_time")

            tvTime.apply {
                setDpSize(400).setMargin(left = 4.dpUI(), right = 8.dpUI())
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 13.dpUIf())
                setAutoSizeTextTypeUniformWithConfiguration(1, 13.dpUI(), 1, 0)
            }

            tvStatus.apply {
                setWH(height = 28.dpUI()).setMargin(right = 8.dpUI())
                setPadding(8.dpUI(), 0, 8.dpUI(), 0)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpUIf())
                // ColorStateList picks the first entry whose states all match. UNUSED text is -1,
                // which as a colour int is opaque white. Both disabled entries map to the red
                // alert colour, so EXPIRED is red whatever the selected state is.
                setTextColor(ColorStateList(
                    arrayOf(
                        intArrayOf(-android.R.attr.state_selected, android.R.attr.state_enabled),     //UNUSED
                        intArrayOf(android.R.attr.state_selected, android.R.attr.state_enabled),      //USED
                        intArrayOf(-android.R.attr.state_selected,  -android.R.attr.state_enabled),   //EXPIRED
                        intArrayOf(android.R.attr.state_selected,  -android.R.attr.state_enabled)     //EXPIRED
                    ),
                    intArrayOf(
                        -1,
                        if (AppGlobals.countryTheme == "ph") context.getSkinColor(addAppearanceSuffix("ph_secondary_text")) ?: 0 else "#6E747B".toColorInt(),
                        if (AppGlobals.countryTheme == "ph") context.getSkinColor("ph_alert_red_text") ?: 0 else "#F05050".toColorInt(),
                        if (AppGlobals.countryTheme == "ph") context.getSkinColor("ph_alert_red_text") ?: 0 else "#F05050".toColorInt()
                    )
                ))
                // Background states mirror the text colour states. Only UNUSED gets the accent
                // fill, taken from the skin style in SystemSettingsManager outside the ph theme,
                // while USED and both EXPIRED states share one grey fill.
                background = StateListBuilder().apply {
                    addState(
                        intArrayOf(-android.R.attr.state_selected, android.R.attr.state_enabled),
                        GradientDrawable().apply {
                            shape = GradientDrawable.RECTANGLE
                            cornerRadius = 4.dpUIf()
                            setColor(
                                if (AppGlobals.countryTheme == "ph") context.getSkinColor(addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_3"))) ?: 0 else context.getSkinColor(
                                    "skinAccent${SystemSettingsManager.getSkinStyle()}"
                                ) ?: 0
                            )
                        }
                    )
                    addState(
                        intArrayOf(android.R.attr.state_selected, android.R.attr.state_enabled),
                        GradientDrawable().apply {
                            shape = GradientDrawable.RECTANGLE
                            cornerRadius = 4.dpUIf()
                            setColor(if (AppGlobals.countryTheme == "ph") context.getSkinColor(addAppearanceSuffix("ph_tertiary_text")) ?: 0 else "#E6E7ED".toColorInt())
                        }
                    )

                    addState(
                        intArrayOf(-android.R.attr.state_selected, -android.R.attr.state_enabled),
                        GradientDrawable().apply {
                            shape = GradientDrawable.RECTANGLE
                            cornerRadius = 4.dpUIf()
                            setColor(if (AppGlobals.countryTheme == "ph") context.getSkinColor(addAppearanceSuffix("ph_tertiary_text")) ?: 0 else "#E6E7ED".toColorInt())
                        }
                    )

                    addState(
                        intArrayOf(android.R.attr.state_selected, -android.R.attr.state_enabled),
                        GradientDrawable().apply {
                            shape = GradientDrawable.RECTANGLE
                            cornerRadius = 4.dpUIf()
                            setColor(if (AppGlobals.countryTheme == "ph") context.getSkinColor(addAppearanceSuffix("ph_tertiary_text")) ?: 0 else "#E6E7ED".toColorInt())
                        }
                    )
                }
                // Bound after the state drawables are built; like the voucher row, only the status
                // view forwards taps.
                setOnClickListener { handleClick(this@BetSpinViewHolder, this@GarreLinAdapter, it) }
            }
        }
        init {
            viewGroup.launch(CoroutineDispatchers.main() + defaultCoroutineContext()) {
                binding.root.background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 8.dpUIf()
                    setColor(
                        if (AppGlobals.countryTheme == "ph") binding.root.context.getSkinColor("ph_voucher_subcard_bg") ?: 0
                        else binding.root.context.getSkinColor("bg_secondary") ?: 0
                    )
                }
            }
        }
    }

    /**
     * Footer row: a centred 44dp-high text whose content is fixed at creation, so onBindViewHolder
     * has nothing to set for it.
     */
    inner class EmptyViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView) {
        init {
            textView.apply {
                setWH(-1, 44.dpUI())
                gravity = Gravity.CENTER
                includeFontPadding = false
                setWH(height = 44.dpUI())
                setDpSize(500)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dpUIf())
                // In the ph theme the colour comes from the skin with the appearance suffix added,
                // falling back to 0, which is transparent, when the skin has no such colour.
                setTextColor(if (AppGlobals.countryTheme == "ph") context.getSkinColor(addAppearanceSuffix("ph_secondary_text")) ?: 0 else "#6E747B".toColorInt())
                setText(StringRes.listFooterText)
            }
        }
    }
}
