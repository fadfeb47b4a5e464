/*
 * Shows bonus activities as rows in a RecyclerView: each row gets an icon and tint by activity
 * type, a button by claim state, the prize amount, and for unclaimed rows with an expiry time, a
 * countdown refreshed every second. The `items` list holds the row data, and `pendingTasks` keeps
 * one slot per item at the same index, holding that row's repeating Runnable or null. Those
 * Runnables run on one main-thread Handler. Recycling a row, detaching from the RecyclerView, or
 * calling `setData` removes them. Binding the last loaded row asks the host for the next page
 * through `onLoadMore` while `totalCount` says more remain.
 */
package app.promotion

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.BonusCollectItemBinding
import app.chat.DensityUtils
import app.constants.DrawableRes
import app.constants.StringRes
import app.coroutine.ViewLayoutUtils
import math.MathUtils
import app.util.CurrencyFormatter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import androidx.appcompat.content.res.AppCompatResources
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.ActivityType
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BonusCollectActivity
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil
import timber.log.Timber

/**
 * Each list change must keep `items` and `pendingTasks` the same length, because a row position is
 * used as the index into both.
 */
class BonusCollectAdapter : RecyclerView.Adapter<BonusCollectAdapter.BonusViewHolder>() {
    private val items = mutableListOf<BonusCollectActivity>()
    /**
     * Server-side total used only at the bottom of `bind`: paging stops once `items.size` reaches
     * it, so leaving it at 0 means `onLoadMore` is never called.
     */
    var totalCount = 0

    // 定时任务
    private val pendingTasks = mutableListOf<Runnable?>()

    /**
     * Bound to the main looper, so countdown ticks and the `notifyItemChanged` posts run on the UI
     * thread, where the views and `items` are touched.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Set only on rows with `applyType` 1; rows in other known states get an empty click listener
     * instead.
     */
    var onClaimClick: (BonusCollectActivity) -> Unit = {}     // 点击按钮事件
    var onDetailClick: (BonusCollectActivity) -> Unit = {}     // 查看详情按钮事件
    /**
     * Called from `bind` rather than from a scroll listener, so it fires each time the last row is
     * bound while more items remain.
     */
    var onLoadMore: () -> Unit = {}     // 滑动到底部加载更多事件

    // 创建 ViewHolder：填充并返回布局
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BonusViewHolder { // 解析 Item 的 xml
        val inflater = LayoutInflater.from(parent.context)
        // `attachToRoot` is false because the RecyclerView adds the row itself.
        val binding = BonusCollectItemBinding.inflate(inflater, parent, false)
        return BonusViewHolder(binding)
    }

    // 视图持有者 将数据绑定到 ViewHolder
    override fun onBindViewHolder(
        holder: BonusViewHolder,
        position: Int
    ) {
        // Binding by position also starts the countdown for that same position, so `pendingTasks`
        // must already have a slot here.
        holder.bind(items[position])
    }

    // 返回 Item 数量
    override fun getItemCount(): Int = items.size

    // 设置整页数据
    @SuppressLint("NotifyDataSetChanged")
    fun setData(newData: List<BonusCollectActivity>) {
        // Runs before `items.clear()` so every posted Runnable is removed through the old slots;
        // clearing the list first would leave them posted.
        cancelAllCountdowns()
        items.clear()
        pendingTasks.clear()
        items += newData
        // Fills the new slots with null so `scheduleCountdown` sees no task and may start one for
        // each row.
        pendingTasks += List(newData.size) { null }
        notifyDataSetChanged()
    }

    // 加载更多（分页）
    @SuppressLint("NotifyDataSetChanged")
    fun appendData(newData: List<BonusCollectActivity>) {
        items += newData
        // Existing countdowns keep their slots because appending never shifts earlier indices.
        pendingTasks += List(newData.size) { null }
        notifyDataSetChanged()
    }

    // 当 Item 回收到对象池时，移除定时任务
    override fun onViewRecycled(holder: BonusViewHolder) {
        super.onViewRecycled(holder)
        // Only rows whose countdown was started in `bind` have a stored position; the others have
        // nothing to cancel.
        if (holder.countdownPosition != RecyclerView.NO_POSITION) {
            cancelCountdown(holder.countdownPosition)
            holder.countdownPosition = RecyclerView.NO_POSITION
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Removes every countdown so no Runnable keeps posting into rows of a detached list.
        cancelAllCountdowns()
    }

    private fun cancelAllCountdowns() {
        // Goes through every slot; `cancelCountdown` returns early for empty ones.
        for (i in pendingTasks.indices) cancelCountdown(i)
    }

    // 移除定时任务
    private fun cancelCountdown(position: Int) {
        try {
            // Positions past the end of `pendingTasks` are ignored, for example a position from a
            // list that was replaced meanwhile.
            if (position <= pendingTasks.size - 1) {
                // An empty slot means no countdown is running, so there is nothing to remove.
                pendingTasks[position] ?: return
                pendingTasks[position]?.let { handler.removeCallbacks(it) }
                // Nulling the slot stops the loop: the running Runnable re-posts only while its
                // slot is non-null, so a tick that cancels itself is not scheduled again.
                pendingTasks[position] = null
            }
        } catch (e: Exception) {
            Timber.e(e.message)
        }
    }

    // 每秒轮询添加任务
    private fun scheduleCountdown(position: Int, binding: BonusCollectItemBinding) {
        try {
            if (position <= pendingTasks.size - 1) {
                // Only one countdown per position; a rebind of a row that already has one keeps
                // the existing Runnable and its captured binding.
                if (pendingTasks[position] != null) return

                // Each tick redraws the time and then posts itself again one second later, but
                // only if the slot still holds a task after `updateCountdown`, which clears it on
                // expiry.
                val runnable = Runnable {
                    updateCountdown(position, binding)
                    pendingTasks[position]?.let { handler.postDelayed(it, 1000) }
                }
                pendingTasks[position] = runnable
                // The first tick is posted at once; `bind` has already drawn the time directly, so
                // this only starts the loop.
                pendingTasks[position]?.let { handler.post(it) }
            }
        } catch (e: Exception) {
            Timber.e(e.message)
        }
    }

    // 每秒更新倒计时
    private fun updateCountdown(position: Int, binding: BonusCollectItemBinding) {
        try {
            // Subtracts the stored clock offset from device time so the remaining time is measured
            // on the adjusted clock, not the raw device clock.
            val currentTimeMillis = System.currentTimeMillis() - UserDataManager.diffTime

            // A null expiry counts as 0, so `remaining` is negative and the row is treated as
            // expired at once.
            val remaining = items[position].rewardExpireDate.let { (it ?: 0L) - currentTimeMillis }

            if (remaining <= 0) {
                cancelCountdown(position)
                // Changing `applyType` to 3 in the item itself makes the rebind take the expired
                // branch, which hides the time and shows the expired button.
                items[position].applyType = 3
                // Posted rather than called directly, so the refresh runs after the current tick
                // returns.
                handler.post { notifyItemChanged(position) }
            } else {
                // Integer division rounds down: 200,000,000 ms gives 2 days and 90,000,000 ms
                // gives 1 day.
                val remainingDays = remaining / 86400000 // 86400000 ms 等于 1天
                // Exactly one day (86,400,000 ms) is not more than a day, so it falls to
                // `formatDuration`, as does anything shorter.
                if (remaining > 86400000) {
                    binding.tvTime.text =
                        "$remainingDays ${binding.root.context.getString(StringRes.bonus_days)}"
                } else {
                    binding.tvTime.text = TimeUtil.formatDuration(remaining)
                }
            }
        } catch (e: Exception) {
            Timber.e(e.message)
        }
    }

    private fun bindDate(binding: BonusCollectItemBinding, date: Long?) {
        // A null date shows today's date rather than hiding the field.
        val d = Date(date ?: System.currentTimeMillis())
        // A new formatter is built on each call; its pattern gives, for example, 05-03-2024 style
        // day-month-year text.
        val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        binding.tvDate.apply {
            visibility = View.VISIBLE
            text = sdf.format(d)
        }
    }

    // dp 转 px，结果在 (0, 1) 之间时按 1 计
    private val Int.dpToPx: Int
        get() {
            // Example: at density 0.75, 1 dp gives 0.75 px, which is raised to 1 so thin strokes
            // don't round to 0. At density 2.0, 12 dp gives 24 px.
            val px = this * DensityUtils.getDensity()
            return MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px)
        }

    inner class BonusViewHolder(val binding: BonusCollectItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Records the position whose countdown this row started, so `onViewRecycled` can cancel
         * that slot.
         */
        var countdownPosition = RecyclerView.NO_POSITION

        /**
         * Sizes and padding are set once per ViewHolder in code, in px converted from dp, and are
         * reused on every rebind.
         */
        init {
            ViewLayoutUtils.applyPadding(
                binding.root,
                12.dpToPx,          // left
                8.dpToPx,           // top
                12.dpToPx,          // right
            )
            ViewLayoutUtils.updateSize(
                binding.root,
                height = 80.dpToPx
            )
            ViewLayoutUtils.setSize(
                binding.roundedImageView,
                40.dpToPx,
                40.dpToPx
            )
            ViewLayoutUtils.setSize(
                binding.tvBtnText,
                72.dpToPx,
                24.dpToPx
            )
            ViewLayoutUtils.applyPadding(
                binding.tvMoney,
                top = 3.dpToPx,
            )
        }

        /**
         * Sets the whole row from one item. Each state branch sets the button text, selection,
         * click action and time visibility, because recycled rows keep values from their previous
         * item.
         */
        fun bind(data: BonusCollectActivity) {
            // 重置日期
            binding.tvDate.visibility = View.GONE

            // 优惠类型图标
            when (data.activityTypeEnum) {
                ActivityType.THIRD_REBATE -> {
                    binding.ivIcon.setImageDrawable(
                        AppCompatResources.getDrawable(
                            binding.root.context,
                            DrawableRes.ic_bonus_third_rebate
                        )
                    )
                    binding.roundedImageView.setColorFilter(Color.parseColor("#DDEBFF"))
                }

                // These two types share an icon and tint, and they are the only types that show
                // `statDate` on the row.
                ActivityType.RED_ENVELOPE_ACTIVITY,
                ActivityType.RETURN_EVENT -> {
                    binding.ivIcon.setImageDrawable(
                        AppCompatResources.getDrawable(
                            binding.root.context,
                            DrawableRes.ic_bonus_red_envelope
                        )
                    )
                    binding.roundedImageView.setColorFilter(Color.parseColor("#ECDDFF"))
                    bindDate(binding, data.statDate)
                }

                ActivityType.DOWNLOAD_ACTIVITY -> {
                    binding.ivIcon.setImageDrawable(
                        AppCompatResources.getDrawable(
                            binding.root.context,
                            DrawableRes.ic_bonus_download
                        )
                    )
                    binding.roundedImageView.setColorFilter(Color.parseColor("#DDEBFF"))
                }

                ActivityType.LOTTERY_PERIOD -> {
                    binding.ivIcon.setImageDrawable(
                        AppCompatResources.getDrawable(
                            binding.root.context,
                            DrawableRes.ic_bonus_lottery_period
                        )
                    )
                    binding.roundedImageView.setColorFilter(Color.parseColor("#FFE5E5"))
                }

                ActivityType.DEPOSIT_WEEKLY -> {
                    binding.ivIcon.setImageDrawable(
                        AppCompatResources.getDrawable(
                            binding.root.context,
                            DrawableRes.ic_bonus_deposit_weekly
                        )
                    )
                    binding.roundedImageView.setColorFilter(Color.parseColor("#DDEBFF"))
                }

                ActivityType.RECHARGE_BONUS -> {
                    binding.ivIcon.setImageDrawable(
                        AppCompatResources.getDrawable(
                            binding.root.context,
                            DrawableRes.ic_bonus_recharge
                        )
                    )
                    binding.roundedImageView.setColorFilter(Color.parseColor("#D3F5EB"))
                }

                ActivityType.THIRD_PROFIT_EVENT -> {
                    binding.ivIcon.setImageDrawable(
                        AppCompatResources.getDrawable(
                            binding.root.context,
                            DrawableRes.ic_bonus_third_profit
                        )
                    )
                    binding.roundedImageView.setColorFilter(Color.parseColor("#FFF2C6"))
                }

                ActivityType.THIRD_GAME_MATCHES_EVENT -> {
                    binding.ivIcon.setImageDrawable(
                        AppCompatResources.getDrawable(
                            binding.root.context,
                            DrawableRes.ic_bonus_third_game_matches
                        )
                    )
                    binding.roundedImageView.setColorFilter(Color.parseColor("#DDEBFF"))
                }

                ActivityType.RELIEF_EVENT -> {
                    binding.ivIcon.setImageDrawable(
                        AppCompatResources.getDrawable(
                            binding.root.context,
                            DrawableRes.ic_bonus_relief
                        )
                    )
                    binding.roundedImageView.setColorFilter(Color.parseColor("#DDEBFF"))
                }

                ActivityType.ROULETTE_EVENT -> {
                    binding.ivIcon.setImageDrawable(
                        AppCompatResources.getDrawable(
                            binding.root.context,
                            DrawableRes.ic_bonus_roulette
                        )
                    )
                    binding.roundedImageView.setColorFilter(Color.parseColor("#FFE5E5"))
                }

                ActivityType.SIGN_UP_BONUS -> {
                    binding.ivIcon.setImageDrawable(
                        AppCompatResources.getDrawable(
                            binding.root.context,
                            DrawableRes.ic_bonus_sign_up
                        )
                    )
                    binding.roundedImageView.setColorFilter(Color.parseColor("#ECDDFF"))
                }

                ActivityType.SMASH_GOLDEN_EGG -> {
                    binding.ivIcon.setImageDrawable(
                        AppCompatResources.getDrawable(
                            binding.root.context,
                            DrawableRes.ic_bonus_smash_golden_egg
                        )
                    )
                    binding.roundedImageView.setColorFilter(Color.parseColor("#FFF2C6"))
                }

                ActivityType.DAILY_LOGIN_EVENT -> {
                    binding.ivIcon.setImageDrawable(
                        AppCompatResources.getDrawable(
                            binding.root.context,
                            DrawableRes.ic_bonus_daily_login
                        )
                    )
                    binding.roundedImageView.setColorFilter(Color.parseColor("#ECDDFF"))
                }

                ActivityType.CONSTANTLY_EVENT -> {
                    binding.ivIcon.setImageDrawable(
                        AppCompatResources.getDrawable(
                            binding.root.context,
                            DrawableRes.ic_bonus_constantly_event
                        )
                    )
                    binding.roundedImageView.setColorFilter(Color.parseColor("#D3F5EB"))
                }

                ActivityType.PROMO_CODE -> {
                    binding.ivIcon.setImageDrawable(
                        AppCompatResources.getDrawable(
                            binding.root.context,
                            DrawableRes.ic_bonus_promo_code
                        )
                    )
                    binding.roundedImageView.setColorFilter(Color.parseColor("#D3F5EB"))
                }

                ActivityType.FIRST_RECHARGE_BONUS -> {
                    binding.ivIcon.setImageDrawable(
                        AppCompatResources.getDrawable(
                            binding.root.context,
                            DrawableRes.ic_bonus_first_recharge
                        )
                    )
                    binding.roundedImageView.setColorFilter(Color.parseColor("#FFE5E5"))
                }

                else -> {}
            }

            // The claim state picks the button: 1 claimable, 2 claimed, 3 expired, 4 processing,
            // and any other value a detail button.
            when (data.applyType) {
                1 -> { // 待领取
                    // Without an expiry time there is no countdown, so the time field is hidden.
                    if (data.rewardExpireDate != null) {
                        // Draws the time at once so the row doesn't show stale text before the
                        // first posted tick.
                        updateCountdown(absoluteAdapterPosition, binding)
                        binding.tvTime.visibility = View.VISIBLE
                        // Stored before scheduling so recycling this holder can cancel the task
                        // even if scheduling returned early because a task was already running.
                        countdownPosition = absoluteAdapterPosition
                        scheduleCountdown(absoluteAdapterPosition, binding)
                    } else {
                        binding.tvTime.visibility = View.GONE
                    }
                    binding.tvBtnText.apply {
                        this.text = binding.root.context.getString(StringRes.bonus_claim)
                        this.isSelected = true
                        this.bonusType = 1
                        this.refreshSkin()
                        this.setOnClickListener {
                            onClaimClick(data)
                        }
                    }
                }

                // The empty listener replaces the claim listener a recycled row may still carry.
                2 -> {
                    binding.tvBtnText.apply {
                        this.text = binding.root.context.getString(StringRes.bonus_claimed)
                        this.isSelected = false
                        this.bonusType = 2
                        this.refreshSkin()
                        this.setOnClickListener {}
                    }
                    binding.tvTime.visibility = View.GONE
                }

                3 -> { // 已过期
                    binding.tvBtnText.apply {
                        this.text = binding.root.context.getString(StringRes.bonus_expired)
                        this.isSelected = false
                        this.bonusType = 3
                        this.refreshSkin()
                        this.setOnClickListener {}
                    }
                    binding.tvTime.visibility = View.GONE
                }

                4 -> {
                    binding.tvBtnText.apply {
                        this.text = binding.root.context.getString(StringRes.bonus_processing)
                        this.isSelected = false
                        this.bonusType = 4
                        this.refreshSkin()
                        this.setOnClickListener {}
                    }
                    binding.tvTime.visibility = View.GONE
                }

                else -> {
                    // This branch also styles the button with a new outlined background and blue
                    // text, and opens details instead of claiming.
                    binding.tvTime.visibility = View.GONE
                    binding.tvBtnText.apply {
                        this.text = binding.root.context.getString(StringRes.bonus_detail)
                        this.setTextColor(Color.parseColor("#5A81FA"))
                        // Computed as a float in px so the 20 dp corner radius is not rounded.
                        val corner = 20 * DensityUtils.getDensity()
                        // Uses `dpToPx`, so the border is at least 1 px even on low-density
                        // screens.
                        val strokeWidth = 1.dpToPx
                        val drawable = GradientDrawable().apply {
                            shape = GradientDrawable.RECTANGLE
                            cornerRadius = corner   // 圆角半径（dp 转 px）
                            setStroke(strokeWidth, Color.parseColor("#5A81FA")) // 边框宽度和颜色
                        }
                        background = drawable
                        this.setOnClickListener {
                            onDetailClick(data)
                        }
                    }
                }
            }

            // 活动名称
            binding.tvActivityName.text = data.activityName

            // 赠送金额
            binding.tvMoney.apply {
                // Null, blank, or any string that parses to zero (such as "0" or "0.00") gives
                // empty text, so the money field is hidden.
                val givePrizeAmount = data.prizeSpec
                val result =
                    if (givePrizeAmount == null || givePrizeAmount.isBlank() ||
                        givePrizeAmount.toDoubleOrNull() == 0.0
                    ) {
                        ""
                    } else {
                        // The formatted amount gets the configured currency sign and a space in
                        // front.
                        val moneyStr =
                            CurrencyFormatter.formatAmount(givePrizeAmount)
                        "${AppConfigManager.currencySign} $moneyStr"
                    }

                this.text = result
                // Visibility follows the text, so an empty amount hides the field and the row
                // leaves no blank gap.
                this.visibility =
                    if (this.text.isNotEmpty()) View.VISIBLE else View.GONE
            }

            // 滑动到底部加载更多
            if (items.size < totalCount && absoluteAdapterPosition == items.size - 1) {
                // Example: with `totalCount` 50 and 20 items loaded, binding position 19 calls
                // this; once all 50 are loaded it is not called again.
                onLoadMore()
            }
        }
    }
}
