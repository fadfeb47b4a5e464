/*
 * Shows user notices in a RecyclerView, one row per notice, and picks each row's background,
 * title, amount text and amount icon from its popupType. setData replaces the whole list and
 * redraws it. onBindViewHolder hands each position to NoticeViewHolder.bind, which reads the
 * notice at that position. Fixed sizes, fonts and colors are set once per holder in its init
 * block, while text, images and the click handler are set on every bind. A row click is recorded
 * on the view, then the notice goes to the onItemClick callback.
 */
package notice.ui

import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding2.NoticeItemBinding
import app.chat.DensityUtils
import math.MathUtils
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.TimelineOutput
import app.constants.StringRes
import util.formatNumber
import util.trackClick
import views.loadImage
import views.setPadding
import views.setSize
import views.setTextColor

class NoticeListAdapter(val onItemClick: (TimelineOutput.UserNotice) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter's own list; setData copies entries into it, so later changes to the caller's
     * list itself do not appear until setData is called again.
     */
    private val notices: MutableList<TimelineOutput.UserNotice> = mutableListOf()

    fun setData(list: List<TimelineOutput.UserNotice>) {
        notices.clear()
        notices.addAll(list)
        // Full refresh with no per-item diff, since the count and order may both have changed.
        notifyDataSetChanged()
    }

    inner class NoticeViewHolder(
        private val binding: NoticeItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Runs once per created holder, so this styling carries over to every notice the holder
         * later shows; bind overrides only what differs per notice.
         */
        init {
            // 设置全局背景
            binding.ivBg.setSize(252.dp(), 40.dp())
            // 设置序号
            binding.tvIndex.setSize(10.dp(), 10.dp())
            // COMPLEX_UNIT_PX with a density-scaled value makes text size follow screen density
            // only, not the user's font scale setting.
            binding.tvIndex.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.dpFloat())
            val sdkInt = Build.VERSION.SDK_INT
            // Typeface.create with a numeric weight needs API 28; older devices fall back to a
            // style flag.
            if (sdkInt >= Build.VERSION_CODES.P) {
                binding.tvIndex.typeface = Typeface.create(binding.tvIndex.typeface, 858, true)
            } else {
                binding.tvIndex.setTypeface(null, Typeface.BOLD_ITALIC)
            }
            binding.tvIndex.setTextColor("white")
            // 设置标题
            binding.tvTitle.setPadding(start = 20.dp())
            binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpFloat())
            if (sdkInt >= Build.VERSION_CODES.P) {
                binding.tvTitle.typeface = Typeface.create(binding.tvTitle.typeface, 700, false)
            } else {
                binding.tvTitle.setTypeface(null, Typeface.BOLD)
            }
            // 设置金额
            binding.tvAmount.setPadding(end = 13.dp())
            binding.tvAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dpFloat())
            if (sdkInt >= Build.VERSION_CODES.P) {
                binding.tvAmount.typeface = Typeface.create(binding.tvAmount.typeface, 510, false)
            } else {
                binding.tvAmount.setTypeface(null, Typeface.BOLD)
            }
            binding.tvAmount.setTextColor("my_notices_item_amount")
            // 设置金额标志
            binding.ivAmountSymbol.setSize(16.dp(), 16.dp())
            binding.ivAmountSymbol.setPadding(end = 2.dp())
        }

        fun bind(position: Int) {
            // The click lambda captures this notice, so a click reports the notice that was shown
            // when the row was bound.
            val notice = notices[position]

            binding.root.setOnClickListener { onRowClicked(notice, it) }

            // 设置全局背景
            binding.ivBg.loadImage(
                OnlineResourceManager.staticMyNotices(
                    "vn",
                    when (notice.popupType) {
                        // Null or unlisted types, including 1 and 3, fall through to
                        // img_bg_increment.
                        4 -> "img_bg_won"
                        2 -> "img_bg_reduction"
                        5 -> "img_bg_bonus"
                        6 -> "img_bg_points"
                        7, 8 -> "img_bg_voucher"
                        else -> "img_bg_increment"
                    },
                ),
            )
            // 设置标题
            setTypeLabel(binding.tvTitle, notice.popupType ?: 0)
            // Replaces the weight-based title typeface from init with plain bold on every bind, on
            // all API levels.
            binding.tvTitle.setTypeface(null, Typeface.BOLD)
            val isWon = notice.popupType == 4
            val isReduction = notice.popupType == 2
            val isBonus = notice.popupType == 5
            val isPoints = notice.popupType == 6
            val isVoucherOrToken = notice.popupType == 7
                    || notice.popupType == 8
            // Types 2 and 4 to 8 get white titles; 1, 3, null and any other type use the item
            // title color.
            if (isWon || isBonus || isPoints || isVoucherOrToken || isReduction) {
                binding.tvTitle.setTextColor("white")
            } else {
                binding.tvTitle.setTextColor("my_notices_item_title")
            }
            // 设置序号
            binding.tvIndex.text = "${position + 1}"
            // 设置金额
            binding.tvAmount.text = if (notice.popupType == 7
                || notice.popupType == 8
            ) {
                "X ${notice.popupAmount?.toInt()}"
            } else {
                // A null amount makes the whole expression null, which leaves the amount view
                // empty.
                notice.popupAmount?.formatNumber()
            }
            // 设置金额图标
            binding.ivAmountSymbol.loadImage(
                OnlineResourceManager.staticMyNotices(
                    "vn",
                    when (notice.popupType) {
                        // Unlike the background, types 7 and 8 get separate icons; null and other
                        // types use icon_increment.
                        2 -> "icon_reduction"
                        4 -> "icon_won_increment"
                        5 -> "img_bg_bonus_symbol"
                        6 -> "img_bg_points_symbol"
                        7 -> "ic_unit_voucher"
                        8 -> "ic_unit_token"
                        else -> "icon_increment"
                    },
                ),
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = NoticeItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return NoticeViewHolder(binding)
    }

    override fun getItemCount(): Int = notices.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only NoticeViewHolder is created here, so this check always passes for this adapter's
        // own holders.
        if (holder is NoticeViewHolder) {
            holder.bind(position)
        }
    }

    private fun setTypeLabel(view: TextView, type: Int) {
        // A null popupType is passed in as 0, so it gets an empty title like any type outside 1 to
        // 8.
        val label = when (type) {
            1 -> view.context.getString(StringRes.incrementTitle)
            2 -> view.context.getString(StringRes.reductionTitle)
            3 -> view.context.getString(StringRes.additionTitle)
            4 -> view.context.getString(StringRes.wonTitle)
            5 -> view.context.getString(StringRes.bonusTitle)
            6 -> view.context.getString(StringRes.pointsTitle)
            7 -> view.context.getString(StringRes.voucherTitle)
            8 -> view.context.getString(StringRes.tokenTitle)
            else -> ""
        }
        view.text = label
    }

    // 点击项
    private fun onRowClicked(item: TimelineOutput.UserNotice, view: View) {
        view.trackClick()
        onItemClick(item)
    }
}

// Converts dp to whole pixels; a size between 0 and 1 pixel becomes 1 pixel.
private fun Int.dp(): Int {
    val px = this * DensityUtils.density()
    // Example: density 0.75 and 1 dp gives 0.75 px, which is raised to 1 before rounding; 0 dp
    // stays 0 because the check needs px above zero.
    return MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px)
}

// Converts dp to pixels without rounding.
private fun Int.dpFloat(): Float = this * DensityUtils.density()
