/*
 * Shows a list of quest entries as cards in three layouts, picked per item from how many
 * first-recharge tiers its extParams carries and from its overall task status. getItemViewType and
 * onCreateViewHolder share the numeric codes 1 (compact card with a tier list), 2 (single-tier
 * card with amount and reward) and 0 or anything else (card built by QuestItemBinder).
 * replaceItems fills the shared items list. Every holder reads that list by bindingAdapterPosition
 * when clicked and passes the result to the optional listener. Theme-dependent styling is applied
 * once in each holder's init, while item data is applied in bind. Content cards collect
 * countDownFlow only between being attached to and detached from the window.
 */
package app.mission.tasklist

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.graphics.toColorInt
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.roundToInt

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import app.binding.ItemQuestBinding
import app.binding.ItemQuestCompactBinding
import app.chat.DensityUtils
import app.constants.FontResources
import app.coroutine.CoroutineLauncher
import app.coroutine.Dispatchers
import app.coroutine.ResourceUtils
import app.coroutine.ViewLayoutUtils
import app.core.AppGlobals
import app.util.CurrencyFormatter
import font.FontLoader
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.QuestInfoDetailData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.TaskOverallStatus
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.TaskType
import ui.mission.card.MissionCardStyler
import quest.ui.QuestItemBinder
import kotlinx.coroutines.flow.SharedFlow

/**
 * dp换算为整数像素，0到1像素之间的值取1像素
 */
private val Int.dp: Int
    get() {
        // Multiplies by screen density and rounds. A positive result under one pixel is raised to
        // 1 so the value never vanishes. Zero stays 0, and negative inputs are not clamped: at
        // density 2.0, (-3).dp gives -6 and 12.dp gives 24.
        val px = this * DensityUtils.getDensity()
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

/**
 * dp换算为整数像素，0到1像素之间的值取1像素
 */
private val Double.dp: Int
    get() {
        // Double variant, used for 0.6dp strokes. At density 1.5, 0.6 gives 0.9px, which is raised
        // to 1. At density 3.0 it gives 1.8px, which rounds to 2. A plain roundToInt alone would
        // turn sub-pixel strokes at low density into 0 or 1 unpredictably; this keeps them at
        // least 1.
        val px = DensityUtils.getDensity() * this
        return (if (px > 0.0 && px < 1.0) 1.0 else px).roundToInt()
    }

/**
 * dp换算为浮点像素，不取整
 */
private val Int.dpf: Float
    get() = this * DensityUtils.getDensity()

/**
 * countDownFlow is shared by every ContentViewHolder. Each emission acts only as a tick, since the
 * collecting lambda never reads the emitted value.
 */
class QuestListAdapter(
    private val countDownFlow: SharedFlow<Long?>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Read at click or callback time, never cached by holders, so it can be set or replaced after
    // the adapter is attached. While it is null, info, submit and countdown-end events are
    // silently dropped.
    var listener: OnListener? = null

    /**
     * 任务项目数据列表
     * 存储所有展示的任务信息，为ViewHolder绑定提供数据
     */
    private val items: ArrayList<QuestInfoDetailData> = arrayListOf()

    /**
     * 任务样式绑定器
     * 统一管理任务卡片的UI样式和状态显示
     * 在多个ViewHolder中复用
     */
    private val binder: MissionCardStyler = MissionCardStyler()

    // Count comes from the adapter's own list, so it only changes through replaceItems.
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * 获取指定位置的列表项类型
     * 根据任务的外部参数（extParams）和任务状态来确定显示样式
     *
     * @param position 列表项的位置索引
     * @return 列表项的类型标识，对应不同的ViewHolder
     */
    override fun getItemViewType(position: Int): Int {
        // The returns inside the nested run blocks exit getItemViewType itself. Exactly one tier
        // gives 2 whatever the status. More than one tier gives 2 for COMPLETED, CLAIMABLE or
        // IN_PROGRESS, otherwise 1. A null extParams, a null firstRech or an empty tier list falls
        // through to 0. For example, three tiers and IN_PROGRESS give 2, while three tiers and any
        // other status give 1.
        val extParams = items[position].extParams
        extParams?.run {
            firstRech?.run {
                if (size == 1) {
                    return 2
                } else if (size > 1) {
                    // Multi-tier quests in these three statuses use the single-tier card.
                    // ExecutableQuestViewHolder.bind then shows firstRechTier instead of the tier
                    // list, so these statuses must match the set checked in that bind.
                    when (items[position].taskOverallStatusType) {
                        TaskOverallStatus.COMPLETED,
                        TaskOverallStatus.CLAIMABLE,
                        TaskOverallStatus.IN_PROGRESS -> {
                            return 2
                        }

                        else -> return 1
                    }
                }
            }
        }
        // Code 0 makes onCreateViewHolder fall into its else branch and build a ContentViewHolder.
        return 0
    }

    // Replaces the list contents wholesale and redraws everything, which also recomputes every
    // view type. items is the adapter's own ArrayList, so adding to or removing from the caller's
    // list afterwards does not change what is shown.
    @SuppressLint("NotifyDataSetChanged")
    fun replaceItems(data: List<QuestInfoDetailData>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    // ContentViewHolder takes the position and indexes items itself, while the other two holders
    // receive the item directly. Any other holder type is left unbound.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ContentViewHolder -> holder.bind(position)
            is ListQuestViewHolder -> holder.bind(items[position])
            is ExecutableQuestViewHolder -> holder.bind(items[position])
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // These codes must stay in step with getItemViewType. Every unmatched value, 0 included,
        // builds a ContentViewHolder with its own fresh QuestItemBinder, which creates the view.
        return when (viewType) {
            1 -> ListQuestViewHolder(
                ItemQuestCompactBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            2 -> ExecutableQuestViewHolder(
                ItemQuestBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            else -> ContentViewHolder(QuestItemBinder(), parent)
        }
    }

    // Only content cards run a countdown. Starting it on attach means only holders on screen
    // collect ticks.
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        when (holder) {
            is ContentViewHolder -> holder.startCountDown()
            is ListQuestViewHolder -> {}
            is ExecutableQuestViewHolder -> {}
        }
    }

    // Cancelling on detach stops an off-screen or recycled content card from rebinding items it no
    // longer shows.
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        when (holder) {
            is ContentViewHolder -> holder.cancelCountDown()
            is ListQuestViewHolder -> {}
            is ExecutableQuestViewHolder -> {}
        }
    }

    /**
     * 可执行任务视图持有者
     * 用于显示需要用户执行操作的任务，包含任务信息、奖励和执行按钮
     */
    inner class ExecutableQuestViewHolder(
        private val binding: ItemQuestBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Runs once per created holder, so every style here depends only on AppGlobals at creation
         * time. A later change to countryTheme or appearanceStyle affects only holders created
         * after that change.
         */
        init {
            binding.layoutCard.apply {
                ViewLayoutUtils.updateMargins(
                    this,
                    start = 12.dp,
                    end = 12.dp
                )
                // True only when the country theme is "ph" and the appearance is NIGHT. All other
                // combinations use the fixed light colours below.
                val ph = if("ph" == AppGlobals.countryTheme &&
                    AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) true else false
                val drawable = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 6.dpf
                    if (ph) {
                        // If the colour resource lookup returns null, 0 is used, which is a fully
                        // transparent ARGB colour.
                        setStroke(
                            0.6.dp,
                            ResourceUtils.getColorResource(binding.root.context, addAppearanceSuffix("ph_divider")) ?: 0
                        )
                        if(AppGlobals.appearanceStyle == AppearanceStyle.NIGHT){
                            setColor(
                                ResourceUtils.getColorResource(binding.root.context, addSkinColorSuffix("ph_blue_tab_bg_night")) ?: 0
                            )
                        }
                    } else {
                        setColor(Color.WHITE)
                        setStroke(0.6.dp, "#D9DDE4".toColorInt())
                    }
                }
                background = drawable
            }
            // The click lambda defers to onInfoClick, which resolves the item by position when the
            // click happens. A holder reused for another row therefore reports the row it
            // currently shows.
            binder.bindMissionHeader(
                binding.ivTopTitleBg,
                binding.tvMissionName,
                binding.infoClickView,
                binding.ivInfo,
            ) {
                onInfoClick(this@QuestListAdapter)
            }
            // The negative end margin goes through Int.dp unclamped, so it stays negative after
            // conversion.
            binding.ivBanner.apply {
                ViewLayoutUtils.updateLayoutParams(this,
                    width = 60.dp,
                    height = 24.dp
                )
                ViewLayoutUtils.updateMargins(
                    this,
                    top = 20.dp,
                    end = (-3).dp,
                )
            }
            binding.tvBannerTag.apply {
                ViewLayoutUtils.updateLayoutParams(this, height = 14.dp)
                // Sizes are set in raw pixels from density, so they follow screen density but not
                // the user's font-scale setting.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.dpf)
                ViewLayoutUtils.updateMargins(
                    this,
                    top = 1.dp
                )
            }
            binding.tvTitle.apply {
                ViewLayoutUtils.updateMargins(this, start = 12.dp)
                val ph = if("ph" == AppGlobals.countryTheme &&
                    AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) true else false
                if (ph) {
                    ResourceUtils.setTextColorRes(this, addAppearanceSuffix("ph_primary_text"))
                } else {
                    setTextColor("#0D2245".toColorInt())
                }
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpf)
            }

            // The execute button routes to onExecuteClick, which calls listener.onSubmit with the
            // item at the holder's current position.
            binder.styleExecuteButton(
                binding.ivExecute,
                binding.tvExecute,
            ) {
                onExecuteClick(this@QuestListAdapter)
            }

            binding.ivAnimation.apply {
                ViewLayoutUtils.updateLayoutParams(
                    this,
                    width = 24.dp,
                    height = 24.dp
                )
                ViewLayoutUtils.updateMargins(
                    this,
                    start = 12.dp,
                    top = 12.dp
                )
            }
            binding.tvAmountLabel.apply {
                ViewLayoutUtils.updateMargins(this, start = 8.dp)
                val ph = if("ph" == AppGlobals.countryTheme &&
                    AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) true else false
                if (ph) {
                    ResourceUtils.setTextColorRes(this, addAppearanceSuffix("ph_primary_text"))
                } else {
                    setTextColor("#6D7693".toColorInt())
                }
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpf)
            }
            binding.tvAmount.apply {
                ViewLayoutUtils.updateMargins(this, start = 6.dp)
                val ph = if("ph" == AppGlobals.countryTheme &&
                    AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) true else false
                if (ph) {
                    setTextColor("#FF4444".toColorInt())
                } else {
                    setTextColor("#0D2245".toColorInt())
                }
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpf)
            }
            binding.tvReward.apply {
                ViewLayoutUtils.updateMargins(
                    this,
                    start = 8.dp,
                    end = 8.dp,
                )
                val ph = if("ph" == AppGlobals.countryTheme &&
                    AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) true else false
                // Typeface.create with a numeric weight exists only from Android P. Older versions
                // fall back to the BOLD style on the same font, or on the default font in the
                // non-ph branch.
                if (ph) {
                    val font = FontLoader.getFont(context, FontResources.PINGFANG_PRO_079)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        typeface = Typeface.create(font, 500, false)
                    } else {
                        setTypeface(font, Typeface.BOLD)
                    }
                    setTextColor("#FFD574".toColorInt())
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        typeface = Typeface.create(typeface, 500, false)
                    } else {
                        setTypeface(null, Typeface.BOLD)
                    }
                    setTextColor("#FF6600".toColorInt())
                }
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 13.dpf)
            }
            binding.rewardBg.apply {
                ViewLayoutUtils.updateLayoutParams(
                    this,
                    height = 20.dp
                )
                ViewLayoutUtils.updateMargins(
                    this,
                    top = 14.dp,
                    end = 12.dp
                )
                val ph = if("ph" == AppGlobals.countryTheme &&
                    AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) true else false
                // Both themes share the yellow stroke and the 20dp corner radius, and only the
                // fill differs. The ph fill is the same yellow with alpha 0x33 instead of 0xFF.
                if (ph) {
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = 20.dpf
                        setStroke(0.6.dp, "#FFD574".toColorInt())
                        setColor("#33FFD574".toColorInt())
                    }
                } else {
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = 20.dpf
                        setStroke(0.6.dp, "#FFD574".toColorInt())
                        setColor("#FFF3D7".toColorInt())
                    }
                }
            }
            binding.ivTagStart.apply {
                ViewLayoutUtils.updateLayoutParams(
                    this,
                    width = 4.dp,
                    height = 22.dp
                )
                ViewLayoutUtils.updateMargins(
                    this,
                    start = (-4).dp,
                    top = 22.dp
                )
            }
            binding.ivTagMiddle.apply {
                ViewLayoutUtils.updateLayoutParams(this, height = 22.dp)
            }
            binding.ivTagEnd.apply {
                ViewLayoutUtils.updateLayoutParams(
                    this,
                    width = 4.dp,
                    height = 22.dp
                )
            }
            binding.tvTag.apply {
                ViewLayoutUtils.updateLayoutParams(this, height = 18.dp)
                setPadding(1.dp, 0, 1.dp, 0)
                DensityUtils.setScaledTextSize(this, 500)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpf)
            }
        }

        /**
         * 绑定可执行任务数据
         * 将任务数据绑定到可执行任务视图的各个组件
         *
         * @param item 任务详情数据，包含任务状态、奖励、执行信息等
         */
        fun bind(item: QuestInfoDetailData) {
            // Per-item state is reapplied on every bind, so no value from a previously bound item
            // survives recycling.
            binder.bindStatusText(
                binding.tvExecute,
                item,
            )
            binder.applyCardBackground(
                binding.ivExecute,
                item
            )
            binding.tvMissionName.text = item.questName
            // Reassigned on every bind. A null animationDrawable clears whatever the holder showed
            // before.
            binding.ivAnimation.background = item.animationDrawable
            // Without a label the banner is made INVISIBLE, which keeps its layout space, and the
            // tag text is cleared so a recycled holder does not show the previous quest's label.
            item.questLabel?.let { label ->
                binder.bindBannerTag(
                    binding.ivBanner,
                    binding.tvBannerTag,
                    label
                )
            } ?: run {
                binding.ivBanner.visibility = View.INVISIBLE
                binding.tvBannerTag.text = ""
            }
            // The tier source depends on status. COMPLETED, CLAIMABLE and IN_PROGRESS read
            // firstRechTier. Every other status reads the first entry of firstRech, which is the
            // only entry when view type 2 came from a single-tier list. Null values in either path
            // are passed to formatAmount as null.
            when (item.taskOverallStatusType) {
                TaskOverallStatus.COMPLETED,
                TaskOverallStatus.CLAIMABLE,
                TaskOverallStatus.IN_PROGRESS -> {
                    binding.tvAmount.text =
                        CurrencyFormatter.formatAmount(item.firstRechTier?.amount, grouping = false)
                    // Only the reward is prefixed with the currency sign from AppConfigManager.
                    // The amount label shows the bare number without grouping separators.
                    binding.tvReward.text =
                        AppConfigManager.getCurrencySign() +
                                CurrencyFormatter.formatAmount(item.firstRechTier?.reward, grouping = false)
                }

                else -> {
                    binding.tvAmount.text =
                        CurrencyFormatter.formatAmount(
                            item.extParams?.firstRech?.firstOrNull()?.amount,
                            grouping = false
                        )
                    binding.tvReward.text =
                        AppConfigManager.getCurrencySign() +
                                CurrencyFormatter.formatAmount(
                                    item.extParams?.firstRech?.firstOrNull()?.reward,
                                    grouping = false
                                )
                }
            }
            // The new tag appears only when a user is logged in and isRead is exactly false. A
            // null isRead hides it, the same as true.
            val unRead = LoginManager.isUserLogin() && item.isRead == false
            (if (unRead) View.VISIBLE else View.GONE).also { binding.groupNewTag.visibility = it }
        }

        /**
         * 处理信息点击事件
         * 当用户点击任务信息按钮时触发，显示任务详细信息
         *
         * @param adapter 适配器实例
         */
        private fun onInfoClick(adapter: QuestListAdapter) {
            // NO_POSITION arrives when the click lands after the row was removed or before a
            // pending layout settles. Returning early avoids indexing items with -1.
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) return
            // Null introduction or questName is sent as an empty string, so the listener always
            // receives non-null text.
            adapter.listener?.onInfo(
                adapter.items[bindingAdapterPosition].introduction ?: "",
                adapter.items[bindingAdapterPosition].questName ?: ""
            )
        }

        /**
         * 处理执行点击事件
         * 当用户点击任务执行按钮时触发，执行任务操作
         *
         * @param adapter 任务列表适配器
         */
        private fun onExecuteClick(adapter: QuestListAdapter) {
            // Passes the item object itself, so the listener sees the same instance stored in
            // items.
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) return
            adapter.listener?.onSubmit(adapter.items[bindingAdapterPosition])
        }
    }

    /**
     * 多档位任务视图持有者
     * 用列表展示任务的多个首充档位，包含任务信息和执行按钮
     */
    inner class ListQuestViewHolder(
        private val binding: ItemQuestCompactBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Styles the card like ExecutableQuestViewHolder, but shows the tiers in the nested
         * rvRecharge list instead of amount and reward text.
         */
        init {
            binding.layoutCard.apply {
                ViewLayoutUtils.updateMargins(
                    this,
                    start = 12.dp,
                    end = 12.dp
                )

                val ph = if("ph" == AppGlobals.countryTheme &&
                    AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) true else false
                val drawable = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 6.dpf
                    if (ph) {
                        setStroke(
                            0.6.dp,
                            ResourceUtils.getColorResource(binding.root.context, addAppearanceSuffix("ph_divider")) ?: 0
                        )
                        if(AppGlobals.appearanceStyle == AppearanceStyle.NIGHT){
                            setColor(
                                ResourceUtils.getColorResource(binding.root.context, addSkinColorSuffix("ph_blue_tab_bg_night")) ?: 0
                            )
                        }
                    } else {
                        setColor(Color.WHITE)
                        setStroke(0.6.dp, "#D9DDE4".toColorInt())
                    }
                }
                background = drawable
            }
            // Same header wiring as the single-tier card, and info clicks resolve the item by
            // position at click time.
            binder.bindMissionHeader(
                binding.ivTopTitleBg,
                binding.tvMissionName,
                binding.infoClickView,
                binding.ivInfo,
            ) {
                onInfoClick(this@QuestListAdapter)
            }
            binding.ivBanner.apply {
                ViewLayoutUtils.updateLayoutParams(
                    this,
                    width = 60.dp,
                    height = 24.dp
                )
                ViewLayoutUtils.updateMargins(
                    this,
                    top = 20.dp,
                    end = (-3).dp,
                )
            }
            binding.tvBannerTag.apply {
                ViewLayoutUtils.updateLayoutParams(this, height = 14.dp)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.dpf)
                ViewLayoutUtils.updateMargins(
                    this,
                    top = 1.dp
                )
            }
            binding.tvTitle.apply {
                ViewLayoutUtils.updateMargins(this, start = 12.dp)
                val ph = if("ph" == AppGlobals.countryTheme &&
                    AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) true else false
                if (ph) {
                    ResourceUtils.setTextColorRes(this, addAppearanceSuffix("ph_primary_text"))
                } else {
                    setTextColor("#0D2245".toColorInt())
                }
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpf)
            }

            // Submit clicks go through onExecuteClick, which guards against NO_POSITION.
            binder.styleExecuteButton(
                binding.ivExecute,
                binding.tvExecute,
            ) {
                onExecuteClick(this@QuestListAdapter)
            }

            // Only margins are set here. The nested list gets its adapter on each bind.
            binding.rvRecharge.apply {
                ViewLayoutUtils.updateMargins(
                    this,
                    start = 12.dp,
                    top = 4.dp,
                    end = 12.dp
                )
            }
            binding.ivTagStart.apply {
                ViewLayoutUtils.updateLayoutParams(
                    this,
                    width = 4.dp,
                    height = 22.dp
                )
                ViewLayoutUtils.updateMargins(
                    this,
                    start = (-4).dp,
                    top = 22.dp
                )
            }
            binding.ivTagMiddle.apply {
                ViewLayoutUtils.updateLayoutParams(this, height = 22.dp)
            }
            binding.ivTagEnd.apply {
                ViewLayoutUtils.updateLayoutParams(
                    this,
                    width = 4.dp,
                    height = 22.dp
                )
            }
            binding.tvTag.apply {
                ViewLayoutUtils.updateLayoutParams(this, height = 18.dp)
                setPadding(1.dp, 0, 1.dp, 0)
                DensityUtils.setScaledTextSize(this, 500)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpf)
            }
        }

        /**
         * 绑定多档位任务数据
         * 将任务数据和首充档位列表绑定到视图的各个组件
         *
         * @param item 任务详情数据，包含任务状态、首充档位等
         */
        fun bind(item: QuestInfoDetailData) {
            // Status text and button background come from the shared binder, so both card types
            // display status identically.
            binder.bindStatusText(
                binding.tvExecute,
                item,
            )
            binder.applyCardBackground(
                binding.ivExecute,
                item
            )
            binding.tvMissionName.text = item.questName
            item.questLabel?.let { label ->
                binder.bindBannerTag(
                    binding.ivBanner,
                    binding.tvBannerTag,
                    label
                )
            } ?: run {
                binding.ivBanner.visibility = View.INVISIBLE
                binding.tvBannerTag.text = ""
            }
            // A new FirstRechargeAdapter is built on every bind from the current item's tiers. A
            // null tier list shows as an empty list rather than keeping the previous item's tiers.
            binding.rvRecharge.adapter = FirstRechargeAdapter(
                item.extParams?.firstRech ?: emptyList()
            )
            // The new-tag rule matches the single-tier card: logged in and isRead exactly false.
            val unRead =
                LoginManager.isUserLogin() && item.isRead == false
            (if (unRead) View.VISIBLE else View.GONE).also { binding.groupNewTag.visibility = it }
        }

        /**
         * 处理信息点击事件
         * 当用户点击任务信息按钮时触发，显示任务详细信息
         *
         * @param adapter 适配器实例
         */
        private fun onInfoClick(adapter: QuestListAdapter) {
            // Guards against clicks that arrive with no valid adapter position, before either item
            // field is read.
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) return
            adapter.listener?.onInfo(
                adapter.items[bindingAdapterPosition].introduction ?: "",
                adapter.items[bindingAdapterPosition].questName ?: ""
            )
        }

        /**
         * 处理执行点击事件
         * 当用户点击任务执行按钮时触发，执行任务操作
         *
         * @param adapter 任务列表适配器
         */
        private fun onExecuteClick(adapter: QuestListAdapter) {
            // Same position guard as onInfoClick, then the whole item is sent to
            // listener.onSubmit.
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) return
            adapter.listener?.onSubmit(adapter.items[bindingAdapterPosition])
        }
    }

    /**
     * 内容视图持有者
     * 用于显示统一样式的任务内容，视图由QuestItemBinder创建和绑定
     */
    inner class ContentViewHolder(
        private val contentView: QuestItemBinder,
        private val parent: ViewGroup
    ) : RecyclerView.ViewHolder(contentView.createView(parent, false)) {

        /**
         * 初始化内容视图持有者
         * 设置内边距和点击回调
         */
        init {
            // Padding and callbacks are set once per holder. The refresh callback looks up the item
            // by position when it fires, so it stays correct after the holder is recycled.
            contentView.applyPadding(true)

            // The listener is read when the countdown ends, not when the holder is created, so a
            // listener set later still receives the event.
            contentView.setOnCountdownEnd {
                listener?.onCountDownEnd?.invoke()
            }

            // A refresh request from the content view is treated like an execute click and ends in
            // listener.onSubmit for the current row's item.
            contentView.setOnRefresh {
                onExecuteClick(this)
            }
        }

        /**
         * Holds the collecting job between attach and detach. It is null while the holder is
         * detached or when no lifecycle owner was found.
         */
        private var pendingJob: Job? = null

        /**
         * 绑定任务数据到视图持有者
         *
         * @param position 列表项的位置索引
         */
        fun bind(position: Int) {
            // Looks the item up by the position RecyclerView passes in, then lets QuestItemBinder
            // render it.
            contentView.bind(items[position])
        }

        /**
         * 启动倒计时功能
         * 收集倒计时数据，为限时任务刷新显示
         */
        fun startCountDown() {
            // If parent has no view-tree lifecycle owner, run is skipped and pendingJob stays
            // null, so the card never refreshes on ticks. Inside run, lifecycleScope is that
            // owner's scope. On each tick the item is rebound only if the holder still has a
            // position, the item has an endDate, and its taskType is LIMITED_TIME. Items without
            // an end date, or of any other type, are left untouched.
            pendingJob = parent.findViewTreeLifecycleOwner()?.run {
                CoroutineLauncher.launchCollect(
                    countDownFlow,
                    this
                ) {
                    if (bindingAdapterPosition != -1) {
                        if (items[bindingAdapterPosition].endDate != null) {
                            val limitedTime = items[bindingAdapterPosition].taskType == TaskType.LIMITED_TIME
                            if (limitedTime)
                                // The rebind runs in its own coroutine on the Default dispatcher
                                // combined with Dispatchers.launchContext(), launched in the
                                // owner's lifecycleScope.
                                lifecycleScope.launch(
                                    kotlinx.coroutines.Dispatchers.Default + Dispatchers.launchContext()
                                ) {
                                    // The position is read again inside the coroutine because the
                                    // holder may have been detached or moved between the tick and
                                    // this code running. A -1 skips the rebind.
                                    val position = bindingAdapterPosition
                                    if (position != -1) {
                                        contentView.bind(items[position])
                                    }
                                }
                        }
                    }
                }
            }
        }

        /**
         * 取消倒计时功能
         * 取消倒计时任务并释放引用
         */
        fun cancelCountDown() {
            // Cancelling and clearing the reference means the next attach starts a fresh
            // collection.
            pendingJob?.cancel()
            pendingJob = null
        }

        /**
         * 处理信息点击事件
         * 当用户点击任务信息按钮时触发，显示任务详细信息
         *
         * @param holder 视图持有者
         */
        private fun onInfoClick(holder: ContentViewHolder) {
            // Uses the same NO_POSITION guard as the other holders before reading introduction and
            // questName, with nulls sent as empty strings.
            holder.let {
                if (it.bindingAdapterPosition == RecyclerView.NO_POSITION) return
                listener?.onInfo(
                    items[it.bindingAdapterPosition].introduction ?: "",
                    items[it.bindingAdapterPosition].questName ?: ""
                )
            }
        }

        /**
         * 处理执行点击事件
         * 当用户点击任务执行按钮时触发，执行任务操作
         *
         * @param holder 视图持有者
         */
        private fun onExecuteClick(holder: ContentViewHolder) {
            // Resolves the item at click time. A holder without a valid position sends nothing to
            // the listener.
            holder.let {
                if (it.bindingAdapterPosition == RecyclerView.NO_POSITION) return
                listener?.onSubmit(items[it.bindingAdapterPosition])
            }
        }
    }

    /**
     * 列表项点击监听器
     * 定义任务列表项的点击事件回调，包含信息点击、执行点击和倒计时结束事件
     * 提供默认的空实现
     */
    data class OnListener(
        val onInfo: (String, String) -> Unit = { _, _ -> },    // 信息点击回调
        val onSubmit: (QuestInfoDetailData) -> Unit = {},             // 执行点击回调
        val onCountDownEnd: () -> Unit = {}                   // 倒计时结束回调
    )

    companion object
}
