/*
 * Shows a list of deposit history rows, each with a status, a time and a signed amount. setData
 * replaces the backing list and appendItems extends it; both trigger a full refresh. Each
 * DepositViewHolder fixes its sizes once when it is created, and bind sets colors and text on
 * every reuse. The numeric detail code decides both the status label and the sign of the amount.
 * formatTime turns a seconds or milliseconds timestamp string into local time text.
 */
package app.ui.theme

import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.DepositHistoryItemBinding
import app.chat.applyMaxWidth
import app.chat.scaleFactor
import app.constants.StringRes
import app.coroutine.getColorResource
import app.coroutine.setPaddings
import app.coroutine.setSize
import app.coroutine.updateSize
import app.core.AppGlobals
import app.util.formatNumericString
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.YuebaoDepositHistoryOutput
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Uses a single view type, so every row is inflated as a DepositViewHolder.
 */
class DepositHistoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * 当前数据源
     */
    private val items = mutableListOf<Any>()

    /**
     * 匹配的布局类型
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    /**
     * 创建 ItemView ，并赋值到 ViewHolder 中
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        DepositViewHolder(DepositHistoryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    inner class DepositViewHolder(val binding: DepositHistoryItemBinding) : RecyclerView.ViewHolder(binding.root) {
        // Sizes, paddings and text sizes are set once per holder here, not on every bind, because
        // they do not depend on the row data.
        init {
            with(binding) {
                root.updateSize(height = ScaleConfig.getSpacingL())
                tvStatus.setPaddings(ScaleConfig.getSpacingM())
                tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * scaleFactor())
                tvStatus.applyMaxWidth(ScaleConfig.getLayoutLimit())
                tvTime.setPaddings(ScaleConfig.getSpacingM(), ScaleConfig.getSpacingXs())
                tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * scaleFactor())
                tvTime.applyMaxWidth(ScaleConfig.getLayoutLimit())
                tvAmount.setPaddings(right = ScaleConfig.getSpacingM())
                tvAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleConfig.getTextScaleXl())
                tvAmount.applyMaxWidth(ScaleConfig.getLayoutLimit())
                vDivider.setSize(ScaleConfig.getLargeWidthA(), ScaleConfig.getScaledTextSize())
            }
        }

        fun bind(position: Int) {
            val data = items[position] as YuebaoDepositHistoryOutput.Data
            // Colors are set again on each bind because a recycled holder may carry state from an
            // earlier row.
            binding.root.setBackgroundColor(ScaleConfig.getNoneFlag())
            binding.tvStatus.apply {
                setTextColor(ScaleConfig.getPrimaryTextColor(binding.root.context))
                // A null detail becomes -1, which falls to the empty-text branch of
                // applyDetailText.
                applyDetailText(this, data.detail ?: -1)
            }
            binding.tvTime.apply {
                setTextColor(ScaleConfig.getSecondaryTextColor(binding.root.context))
                // A null createTime leaves the text null. Unparsable or zero timestamps show
                // "N/A".
                text = data.createTime?.formatTime()
            }
            binding.tvAmount.apply {
                setTextColor(
                    if (AppGlobals.instance.countryTheme == "ph") {
                        context.getColorResource("ph_primary_text".addAppearanceSuffix()) ?: 0
                    } else Color.parseColor("#373D4D")
                )
                // Detail 0 shows the amount as is, while 1 and 3 get a leading minus. For example,
                // detail 3 with amount 50 yields "-" plus the formatted 50. Any other code,
                // including null, shows nothing.
                text = when (data.detail) {
                    0 -> data.amount.toString().formatNumericString(keepTrailingZeros = true)
                    1, 3 -> "-${data.amount.toString().formatNumericString(keepTrailingZeros = true)}"
                    else -> ""
                }
            }
            binding.vDivider.apply {
                this.setBackgroundColor(ScaleConfig.getBorderColor(binding.root.context))
            }
        }
    }

    /**
     * Covers the same detail codes, 0, 1 and 3, as the amount text in bind, so status and sign
     * stay consistent.
     */
    private fun applyDetailText(view: TextView, detail: Int) {
        when (detail) {
            0 -> view.text = view.context.getString(StringRes.fn)
            1 -> view.text = view.context.getString(StringRes.Jn)
            3 -> view.text = view.context.getString(StringRes.vn)
            else -> view.text = ""
        }
    }

    /**
     * 在onCreateViewHolder 后面调用，目的是：将数据填充到 ItemView 。
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only DepositViewHolder rows are bound. Any other holder type is left untouched.
        when (holder) {
            is DepositViewHolder -> holder.bind(position)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * 设置数据
     */
    fun setData(list: List<Any>) {
        items.clear()
        items.addAll(list)
        // Refreshes the whole list rather than only the changed rows.
        notifyDataSetChanged()
    }

    /**
     * 追加数据
     */
    fun appendItems(list: List<Any>) {
        // Posts no range change, so the full list is redrawn after an append as well.
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * 格式化时间戳字符串
     *
     * @param format 格式
     * @param zoneId 时区
     */
    fun String.formatTime(
        format: String = if (AppGlobals.instance.countryTheme == "vi") "HH:mm:ss dd/MM/yyyy" else "yyyy/MM/dd HH:mm:ss",
        zoneId: ZoneId = ZoneId.of(AppConfigManager.timezone())
    ): String {
        // 将时间戳转换为毫秒或秒
        val longTimestamp = toLongOrNull() ?: return "N/A"
        // 0 is treated as missing rather than as the epoch.
        if (longTimestamp == 0L) return "N/A"
        // Decides the unit by digit count. "1700000000" has 10 digits and is read as seconds,
        // while "1700000000000" has 13 and is read as milliseconds.
        val instant = if (longTimestamp.toString().length > 10) {
            Instant.ofEpochMilli(longTimestamp)
        } else {
            Instant.ofEpochSecond(longTimestamp)
        }

        // 定义日期时间格式
        val formatter = DateTimeFormatter.ofPattern(format, Locale.getDefault())

        // 转换为给定时区的日期时间并格式化
        return LocalDateTime.ofInstant(instant, zoneId).format(formatter)
    }

    companion object
}
