/*
 * A RecyclerView adapter that renders one match recommendation card per item and lets the user
 * pick a home or away side before voting. setItems swaps in a copied list, and onBindViewHolder
 * passes each item to its holder's bind. Each holder fixes its sizes, fonts and static backgrounds
 * once in init, and bind rewrites only the data-driven text, visibility and listeners. Tapping a
 * team box writes userPickSide straight onto the item object and redraws through updateVoteState.
 * The main button then calls onVoteClick for unpicked items or onGoToBet for picked ones, and only
 * when a side is set.
 */
package app.news

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemFifaRecommendBinding
import app.chat.DensityUtils
import app.constants.StringRes
import app.core.AppGlobals
import app.coroutine.ViewLayoutUtils
import app.stage.labels.TeamLabelResolver
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FifaWorldCupRecommend
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup.adapter.VotePickSide
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup.utils.KnockoutStage
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

/**
 * onVoteClick fires from the main button on cards whose isPick is false, and onGoToBet fires on
 * cards whose isPick is true; both require a non-null userPickSide on the item.
 */
class RecommendAdapter(
    private val onVoteClick: (FifaWorldCupRecommend) -> Unit,
    private val onGoToBet: (FifaWorldCupRecommend) -> Unit
) : RecyclerView.Adapter<RecommendAdapter.RecommendViewHolder>() {

    /** 当前展示列表；使用 [setItems] 全量替换。 */
    private var items: List<FifaWorldCupRecommend> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendViewHolder {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself;
        // attaching it here as well would give the view two parents.
        val binding = ItemFifaRecommendBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return RecommendViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecommendViewHolder, position: Int) {
        // position always lies within items, because every replacement of the list is followed by
        // a full notify.
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    /**
     * 拷贝后赋值再 [notifyDataSetChanged]，保证 [itemCount] 与 [items] 始终一致。
     */
    fun setItems(list: List<FifaWorldCupRecommend>?) {
        // A null argument clears the list, so the adapter then reports zero rows.
        items = list?.toList() ?: emptyList()
        // The whole list is rebound, with no per-row diffing and no change animations.
        notifyDataSetChanged()
    }

    /** ViewHolder：首次 [init] 统一写死样式，[bind] 只写变化字段。 */
    inner class RecommendViewHolder(private val binding: ItemFifaRecommendBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Runs once per created holder; recycled holders keep these styles, so bind must never
         * need to restore them.
         */
        init {
            //Root
            with(binding.root) {
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 12.dpF
                    setStroke(1.px, Color.parseColor("#D6D6D6"))
                }
                ViewLayoutUtils.setSize(this, 284.px, 230.px)
                // Clips child views to the rounded background outline, so content cannot draw over
                // the 12dp corners.
                clipToOutline = true
            }

            //Time Tag
            with(binding.timeTagBackground){
                // Only the height is passed here; the width is left as the layout defines it.
                ViewLayoutUtils.setSize(this, height = 32.px)
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    orientation = GradientDrawable.Orientation.LEFT_RIGHT
                    colors = intArrayOf(Color.parseColor("#CC296DEF"), Color.parseColor("#1E60F9"))
                }
            }
            with(binding.tvStage){
                ViewLayoutUtils.setMargins(this, left = 11.px)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpF)
                // The weighted Typeface.create overload exists only from Android P, so older
                // devices fall back to plain bold.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                {
                    typeface = Typeface.create(DensityUtils.typeface(), 500, false)
                }else
                {
                    setTypeface(DensityUtils.typeface(), Typeface.BOLD)
                }
            }
            with(binding.tvTime){
                ViewLayoutUtils.setMargins(this, right = 12.px)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpF)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                {
                    typeface = Typeface.create(DensityUtils.typeface(), 600, false)
                }else
                {
                    setTypeface(DensityUtils.typeface(), Typeface.BOLD)
                }
            }
            with(binding.tvDate){
                ViewLayoutUtils.setMargins(this, right = 4.px)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpF)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                {
                    typeface = Typeface.create(DensityUtils.typeface(), 600, false)
                }else
                {
                    setTypeface(DensityUtils.typeface(), Typeface.BOLD)
                }
            }

            //Team
            with(binding.firstCountryLayout){
                ViewLayoutUtils.setMargins(this, left = 28.px, top = 12.px)
            }
            with(binding.secondCountryLayout){
                ViewLayoutUtils.setMargins(this, top = 12.px, right = 28.px)
            }
            // Both team boxes get the same size and an unselected look here; bind replaces the
            // background through updateVoteState on every bind.
            listOf(binding.firstCountryLayout, binding.secondCountryLayout).forEach{
                ViewLayoutUtils.setSize(it, 72.px, 76.px)
                it.background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 11.dpF
                    setStroke(1.px, Color.parseColor("#E9E9E9"))
                    setColor(Color.parseColor("#1ACFCFCF"))
                }
            }
            listOf(binding.ivHomeLogo,binding.ivAwayLogo).forEach {
                ViewLayoutUtils.setSize(it, 56.px,39.px)
                ViewLayoutUtils.setMargins(it, top = 8.px)
            }
            listOf(binding.tvHomeName,binding.tvAwayName).forEach {
                ViewLayoutUtils.setMargins(it, left = 2.px, right = 2.px)
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dpF)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                {
                    it.typeface = Typeface.create(DensityUtils.typeface(), 500, false)
                }else
                {
                    it.setTypeface(DensityUtils.typeface(), Typeface.BOLD)
                }
            }

            //VS
            with(binding.ivVersus){
                ViewLayoutUtils.setSize(this,40.px,40.px)
            }

            //Divider
            with(binding.divider){
                // A 0.5dp line goes through Float.px, so it never collapses to 0 px: at density 1
                // the 0.5 px is raised to 1, and at density 3 the 1.5 px rounds to 2.
                ViewLayoutUtils.setSize(this, height = 0.5f.px)
                ViewLayoutUtils.setMargins(this, left = 12.px, top = 9.px, right = 12.px)
            }

            //Action
            with(binding.tvVoteBtn){
                ViewLayoutUtils.setSize(this,232.px, 38.px)
                ViewLayoutUtils.setMargins(this, top = 12.px, bottom = 12.px)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpF)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                {
                    typeface = Typeface.create(DensityUtils.typeface(), 600, false)
                }else
                {
                    setTypeface(DensityUtils.typeface(), Typeface.BOLD)
                }
                gravity = Gravity.CENTER
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 8.dpF
                    orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    colors = intArrayOf(Color.parseColor("#FFD12D"), Color.parseColor("#FFC800"))
                }
            }

            //PickPercent
            with(binding.pickProgress){
                ViewLayoutUtils.setSize(this, 228.px, 4.px)
                ViewLayoutUtils.setMargins(this, top = 2.px)
            }
            listOf(binding.tvHomePercent,binding.tvAwayPercent).forEach {
                ViewLayoutUtils.setMargins(it, top = 8.px)
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.dpF)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                {
                    it.typeface = Typeface.create(DensityUtils.typeface(), 600, false)
                }else
                {
                    it.setTypeface(DensityUtils.typeface(), Typeface.BOLD)
                }
            }

            //Picks
            with(binding.tvPickCount){
                ViewLayoutUtils.setMargins(this, top = 4.px)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpF)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                {
                    this.typeface = Typeface.create(DensityUtils.typeface(), 600, false)
                }else
                {
                    this.setTypeface(DensityUtils.typeface(), Typeface.BOLD)
                }
            }

            //Deadline
            with(binding.tvDeadline){
                setPadding(4.px, 0, 4.px, 0)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.dpF)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                {
                    // Weight 556 is passed as given; below P the text is simply bold.
                    this.typeface = Typeface.create(DensityUtils.typeface(), 556, false)
                }else
                {
                    this.setTypeface(DensityUtils.typeface(), Typeface.BOLD)
                }
                background = GradientDrawable().apply {
                    setColor(Color.parseColor("#F5E02F34"))
                    cornerRadius = 23.dpF
                }
            }

            //Picking - 首次初始化（固定不变的样式/文本）
            with(binding.tvUnselectedHint) {
                // The hint text never changes after this; only its visibility is toggled later, in
                // updateVoteState.
                text = this.context.getString(StringRes.vote_unselected_hint)
                ViewLayoutUtils.setMargins(this, top = 8.px)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpF)
            }

        }

        /**
         * bind：只管随数据变化的字段，不重复样式初始化。
         */
        fun bind(item: FifaWorldCupRecommend) {
            // A null isPick is treated as not voted yet, so the card shows the team-picking state.
            val isPick = item.isPick ?: false

            // The six knockout stage codes map to fixed localized labels. Any other code builds a
            // label from stageName, groupName and the round string, joined by spaces.
            binding.tvStage.text = when(item.stageCode)
            {
                KnockoutStage.ROUND_OF_32.code -> binding.root.context.getString(StringRes.round_of_32)
                KnockoutStage.ROUND_OF_16.code -> binding.root.context.getString(StringRes.round_of_16)
                KnockoutStage.QUARTER_FINALS.code -> binding.root.context.getString(StringRes.quarter_finals)
                KnockoutStage.SEMI_FINALS.code -> binding.root.context.getString(StringRes.semi_finals)
                KnockoutStage.THIRD_PLACE.code -> binding.root.context.getString(StringRes.third_place)
                KnockoutStage.FINAL.code -> binding.root.context.getString(StringRes.final_match)
                else -> "${item.stageName} ${item.groupName} ${binding.root.context.getString(StringRes.round_format, item.round.toString())}"
            }

            // ============================================================
            // Time
            // ============================================================
            val dateFormat = when(AppGlobals.instance.getCountryTheme())
            {
                "cn", "ph" -> "MM/dd"
                else -> "dd/MM"
            }
            // Both fields come from the same startTime. The date pattern is month-first only for
            // the cn and ph country themes, so 5 July shows as 07/05 there and 05/07 elsewhere.
            binding.tvTime.text = item.startTime.formatTime("HH:mm")
            binding.tvDate.text = item.startTime.formatTime(dateFormat)

            // ============================================================
            // Home and Away
            // ============================================================
            binding.tvHomeName.text = item.homeShortName ?: ""
            // Missing short names show as blank text instead of keeping text left over from a
            // recycled item.
            binding.tvAwayName.text = item.awayShortName ?: ""
            // The logo resource is resolved from the English name field; the same false flag is
            // passed for both teams.
            binding.ivHomeLogo.setImageResource(
                TeamLabelResolver.resourceFor(
                    item.homeEnSortName,
                    false
                )
            )
            binding.ivAwayLogo.setImageResource(
                TeamLabelResolver.resourceFor(
                    item.awayEnSortName,
                    false
                )
            )

            // ============================================================
            // Action
            // ============================================================
            binding.tvVoteBtn.text = binding.root.context.getString(
                if(isPick) StringRes.go_to_bet else StringRes.vote_now
            )

            // ============================================================
            // Pick
            // ============================================================
            binding.tvHomePercent.text = "${item.homePickPercent ?: 0}%"
            // Null percentages display as 0%, and the two labels are not checked to sum to 100.
            binding.tvAwayPercent.text = "${item.awayPickPercent ?: 0}%"
            // The bar's progress comes from the home share alone; the away percentage affects only
            // its label.
            binding.pickProgress.setProgress(item.homePickPercent ?: 0)

            // ============================================================
            // Deadline
            // ============================================================
            binding.tvDeadline.text = item.startTime.formatTime("$dateFormat HH:mm")

            // ============================================================
            // Pick Count
            // ============================================================
            val pickCountFormatter = DecimalFormat("#,###")
            // The formatter groups thousands, so 12345 becomes "12,345" with the default locale's
            // separator, and a null count shows as 0.
            binding.tvPickCount.text =
                binding.root.context.getString(StringRes.pick_count_format, pickCountFormatter.format(item.pickCount ?: 0))

            // ============================================================
            // Vote Group
            // ============================================================
            if (isPick)
            {
                // Picked cards show the vote group and push the button down to 51dp, while
                // unpicked cards use 32dp. The margin is set in both branches because a recycled
                // holder keeps whatever was set last.
                binding.groupVote.visibility = View.VISIBLE
                ViewLayoutUtils.setMargins(binding.tvVoteBtn, top = 51.px)
            }
            else
            {
                binding.groupVote.visibility = View.GONE
                ViewLayoutUtils.setMargins(binding.tvVoteBtn, top = 32.px)
            }

            // ============================================================
            // Update UI State
            // ============================================================
            if (isPick) {
                // Once the user has voted, the team boxes lose their click listeners, so the side
                // can no longer change from this card.
                updateVoteState(item.userPickSide, isPick)
                binding.firstCountryLayout.setOnClickListener(null)
                binding.secondCountryLayout.setOnClickListener(null)
            } else {
                updateVoteState(item.userPickSide, isPick)
                // Listeners are re-created on every bind so that each one captures the current
                // item rather than the item a recycled holder showed before.
                binding.firstCountryLayout.setOnClickListener { onHomeClick(item, isPick) }
                binding.secondCountryLayout.setOnClickListener { onAwayClick(item, isPick) }
            }
            // The button always gets a listener; onDetailsClick decides whether anything happens.
            binding.tvVoteBtn.setOnClickListener { onDetailsClick(item, isPick) }
        }

        /** 点击主队 */
        private fun onHomeClick(item: FifaWorldCupRecommend, isPick: Boolean) {
            // 切换选中状态：若再次点击主队则取消
            item.userPickSide = if (item.userPickSide == VotePickSide.HOME.value) {
                // Tapping the side that is already chosen clears the pick. The change is written
                // onto the item held in items, so it survives scrolling and rebinding until
                // setItems replaces the list.
                null
            } else {
                VotePickSide.HOME.value
            }
            updateVoteState(item.userPickSide, isPick)
        }

        /** 点击客队 */
        private fun onAwayClick(item: FifaWorldCupRecommend, isPick: Boolean) {
            // Works like onHomeClick for the away side; picking away replaces a home pick, because
            // the field holds a single value.
            item.userPickSide = if (item.userPickSide == VotePickSide.AWAY.value) {
                null
            } else {
                VotePickSide.AWAY.value
            }
            updateVoteState(item.userPickSide, isPick)
        }

        /** 点击投票 */
        private fun onDetailsClick(item: FifaWorldCupRecommend, isPick: Boolean) {
            // With no side chosen the tap is ignored, and this check applies even when isPick is
            // true.
            if (item.userPickSide == null) return
            if (isPick) {
                onGoToBet(item)
            } else {
                onVoteClick(item)
            }
        }

        /** 格式化时间 */
        private fun Long?.formatTime(pattern: String): String {
            // A null or zero timestamp gives an empty string. Any other value is read as epoch
            // milliseconds and formatted in the device's default locale and time zone, with a new
            // formatter on each call.
            if (this == null || this == 0L) return ""
            return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(this))
        }

        /**
         * The unselected colors match the ones set in init, so a box looks the same before and
         * after its first updateVoteState.
         */
        fun createVoteBackground(isVoted: Boolean): GradientDrawable {
            return GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 10.dpF
                if (isVoted) {
                    setStroke(1.px, Color.parseColor("#3851FF"))
                    setColor(Color.parseColor("#1A3851FF"))
                } else {
                    setStroke(1.px, Color.parseColor("#E9E9E9"))
                    setColor(Color.parseColor("#1ACFCFCF"))
                }
            }
        }

        /**
         * Only the look changes; the button stays clickable, and onDetailsClick's null check is
         * what actually blocks voting.
         */
        fun setVoteEnabled(enabled: Boolean) {
            // 仅切换投票按钮透明度
            binding.tvVoteBtn.alpha = if (enabled) 1f else 0.5f
        }

        /** 统一更新队伍按钮、投票提示与投票按钮状态 */
        private fun updateVoteState(pickSide: String?, isPick: Boolean) {
            // Example: isPick false and pickSide null shows the hint, sets the button alpha to 0.5
            // and makes both boxes gray. With the home side picked, the hint hides, the alpha goes
            // to 1 and only the home box turns blue. Any value other than the two side values
            // counts as no selection.
            val homeSelected = pickSide == VotePickSide.HOME.value
            val awaySelected = pickSide == VotePickSide.AWAY.value
            val hasSelection = homeSelected || awaySelected
            val shouldEnableVote = isPick || hasSelection
            binding.tvUnselectedHint.visibility = if (!isPick && !hasSelection) View.VISIBLE else View.GONE

            setVoteEnabled(shouldEnableVote)
            binding.firstCountryLayout.background = createVoteBackground(homeSelected)
            binding.secondCountryLayout.background = createVoteBackground(awaySelected)
        }

        // dp 转 px；大于 0 且不足 1 像素时按 1 像素处理
        val Float.px: Int get() = (this * DensityUtils.density()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
        /**
         * Unlike px, the result is not rounded or clamped; it is used for text sizes and corner
         * radii.
         */
        val Int.dpF: Float get() = this * DensityUtils.density()
        /**
         * Rounds to whole pixels, and any positive result below 1 becomes 1: at density 0.75, 1dp
         * gives 0.75, which becomes 1 px, and at density 2.75, 12dp gives 33 px. Zero stays 0.
         */
        val Int.px: Int get() = (this * DensityUtils.density()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
    }
}
