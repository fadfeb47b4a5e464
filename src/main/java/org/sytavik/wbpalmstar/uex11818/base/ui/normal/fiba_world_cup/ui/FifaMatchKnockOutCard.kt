/*
 * Renders one knockout-round match as a card. The constructor inflates the binding and sizes every
 * child from density-scaled dimensions once. After that, bind fills in names, logos, scores and
 * the start time, then restyles the card according to match status. bind picks one of three style
 * branches: finished or interrupted, live or paused, and everything else including null. It asks
 * statusBackground for a matching two-layer background and formatStartTime for a two-colour date
 * string. All sizes pass through the private pxRelative helpers, and onBet is the card's only
 * outward channel, rewired by every bind.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup.ui

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.AppGlobals
import databinding.FifaMatchKnockOutCardBinding
import app.chat.DensityUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.MatchStatus
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.UpcomingMatch
import app.stage.labels.TeamLabelResolver
import app.coroutine.ViewLayoutUtils

class FifaMatchKnockOutCard @JvmOverloads constructor(
    context: android.content.Context,
    attrs: android.util.AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Kotlin runs property initializers before the init block in declaration order, so binding
     * already exists when init calls setupLayout.
     */
    val binding = FifaMatchKnockOutCardBinding.inflate(LayoutInflater.from(context), this, true)

    /** 点击卡片或竞猜箭头时的回调，由外部注入 */
    var onBet: (UpcomingMatch?) -> Unit = {}

    init {
        setupLayout()
    }

    /**
     * Sets only sizes, margins, fonts and decorations that do not depend on a match, so it runs
     * once from init; bind later overwrites the tvDate start margin per status.
     */
    fun setupLayout() {
        // ── 根布局 ──
        ViewLayoutUtils.setConstraintSize(binding.root, height = 86.pxRelative())

        // ── 日期 ──
        ViewLayoutUtils.setMargins(binding.tvDate, start = 5.pxRelative())
        // Text size is given in raw pixels because pxRelativeFloat has already multiplied by
        // density; for example, at density 3 the value 12 becomes 36 px.
        binding.tvDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.pxRelativeFloat())
        // The Typeface.create overload taking a weight of 600 exists only from API 28, so older
        // devices fall back to the plain BOLD style.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            binding.tvDate.typeface = android.graphics.Typeface.create(DensityUtils.typeface(), 600, false)
        } else {
            binding.tvDate.setTypeface(DensityUtils.typeface(), android.graphics.Typeface.BOLD)
        }
        ViewLayoutUtils.setSize(binding.ivBetArrow, 10.pxRelative(), 10.pxRelative())
        ViewLayoutUtils.setMargins(binding.ivBetArrow, end = 3.pxRelative())

        // ── 参考线 ──
        binding.guideline.setGuidelineBegin(24.pxRelative())

        // ── 队伍图片 ──
        listOf(binding.ivHomeLogo, binding.ivAwayLogo).forEach {
            ViewLayoutUtils.setSize(it, 20.pxRelative(), 20.pxRelative())
            ViewLayoutUtils.setMargins(it, start = 2.pxRelative())
        }

        // ── 队名 ──
        listOf(binding.tvHomeName, binding.tvAwayName).forEach {
            ViewLayoutUtils.setMargins(it, start = 5.pxRelative())
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.pxRelativeFloat())
        }

        // ── 比分 ──
        listOf(binding.tvHomeScore, binding.tvAwayScore).forEach {
            ViewLayoutUtils.setSize(it, 28.pxRelative(), 28.pxRelative())
            ViewLayoutUtils.setMargins(it, end = 5.pxRelative())
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.pxRelativeFloat())
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                it.typeface = android.graphics.Typeface.create(DensityUtils.typeface(), 600, false)
            } else {
                it.setTypeface(DensityUtils.typeface(), android.graphics.Typeface.BOLD)
            }

            (it.layoutParams as ConstraintLayout.LayoutParams).goneEndMargin = 2.pxRelative()
        }

        // ── 中间分割线 ──
        ViewLayoutUtils.setConstraintSize(binding.ivDivider, height = 0.6.pxRelative())
        // The 0.6 divider height set just above uses the Double overload, which clamps to at least
        // 1 px; at density 1.5 it gives 0.9, raised to 1, so the line never rounds to 0.
        ViewLayoutUtils.setMargins(binding.ivDivider, start = 7.pxRelative(), end = 7.pxRelative())

        // ── 直播图标 ──
        ViewLayoutUtils.setSize(binding.ivLive, 16.pxRelative(), 16.pxRelative())
        ViewLayoutUtils.setMargins(binding.ivLive, start = 5.pxRelative())

        // ── 点球标签 ──
        listOf(binding.tvHomePenalty, binding.tvAwayPenalty).forEach {
            it.gravity = android.view.Gravity.CENTER
            it.setTextColor(android.graphics.Color.parseColor("#2BB700"))
            it.setPadding(6.pxRelative(), 0, 5.pxRelative(), 0)
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.pxRelativeFloat())
            // A new GradientDrawable is built per label, so the two penalty views never hold the
            // same drawable instance.
            val bg = android.graphics.drawable.GradientDrawable()
            bg.setColor(android.graphics.Color.parseColor("#1A2BB700"))
            bg.cornerRadius = 4.pxRelativeFloat()
            bg.setStroke(1.pxRelative(), android.graphics.Color.parseColor("#2BB700"))
            it.background = bg
        }
    }

    /** 绑定比赛数据，并按比赛状态刷新样式 */
    fun bind(match: UpcomingMatch?) {
        binding.ivHomeLogo.setImageResource(
            TeamLabelResolver.resourceFor(
                match?.homeEnSortName,
                true,
                KnockOutStage.NORMAL
            )
        )
        binding.ivAwayLogo.setImageResource(
            TeamLabelResolver.resourceFor(
                match?.awayEnSortName,
                true,
                KnockOutStage.NORMAL
            )
        )
        // Clearing is needed because only the finished branch sets a logo filter; without it a
        // card bound again would keep a dimmed logo from its previous match.
        binding.ivHomeLogo.clearColorFilter()
        binding.ivAwayLogo.clearColorFilter()
        // Resetting to 5 undoes the 25 that the live branch applies, so a reused card does not
        // keep the live offset.
        ViewLayoutUtils.setMargins(binding.tvDate, start = 5.pxRelative())
        binding.tvHomeName.text = match?.homeShortName ?: "TBD"
        binding.tvAwayName.text = match?.awayShortName ?: "TBD"
        binding.viewBackground.background = statusBackground(match?.matchStatus)

        // 点击竞猜
        binding.ivBetArrow.setOnClickListener { onBet(match) }

        binding.root.setOnClickListener { onBet(match) }

        binding.tvHomePenalty.text = "PK 5"
        binding.tvAwayPenalty.text = "PK 5"

        // A null match gives a null status and lands in else. In the first two branches match is
        // smart-cast to non-null, because a matching status implies it was not null.
        when (match?.matchStatus) {
            MatchStatus.FINISHED, MatchStatus.INTERRUPTED -> {
                binding.ivBetArrow.visibility = View.GONE
                binding.ivDivider.setBackgroundColor(android.graphics.Color.parseColor("#D4D4D4"))
                // formatStartTime colours the date part with the first colour string and the time
                // part with the second.
                binding.tvDate.text = formatStartTime(match.startTime, "#BBBBBB", "#99BBBBBB")
                // A null or non-numeric score counts as 0. Only a strictly higher score gives a side
                // the winner styling; equal scores (a match decided on penalties, which the match
                // does not carry) dim neither side.
                val home = match.homeScore?.toIntOrNull() ?: 0
                // Worked case: homeScore "3" and awayScore "1" give 3 > 1, so the home branch runs
                // and the away logo gets a translucent black SRC_ATOP filter that tints only its
                // drawn pixels.
                val away = match.awayScore?.toIntOrNull() ?: 0
                if (home > away) {
                    binding.tvHomeName.setTextColor(android.graphics.Color.parseColor("#555555"))
                    binding.tvAwayName.setTextColor(android.graphics.Color.parseColor("#BDBDBD"))
                    binding.tvHomeScore.setTextColor(android.graphics.Color.parseColor("#FC941D"))
                    binding.tvAwayScore.setTextColor(android.graphics.Color.parseColor("#BDBDBD"))
                    binding.ivAwayLogo.setColorFilter(
                        android.graphics.Color.parseColor("#4D000000"),
                        android.graphics.PorterDuff.Mode.SRC_ATOP
                    )
                } else if (away > home) {
                    binding.tvHomeName.setTextColor(android.graphics.Color.parseColor("#BDBDBD"))
                    binding.tvAwayName.setTextColor(android.graphics.Color.parseColor("#555555"))
                    binding.tvHomeScore.setTextColor(android.graphics.Color.parseColor("#BDBDBD"))
                    binding.tvAwayScore.setTextColor(android.graphics.Color.parseColor("#FC941D"))
                    binding.ivHomeLogo.setColorFilter(
                        android.graphics.Color.parseColor("#4D000000"),
                        android.graphics.PorterDuff.Mode.SRC_ATOP
                    )
                } else {
                    binding.tvHomeName.setTextColor(android.graphics.Color.parseColor("#555555"))
                    binding.tvAwayName.setTextColor(android.graphics.Color.parseColor("#555555"))
                    binding.tvHomeScore.setTextColor(android.graphics.Color.parseColor("#555555"))
                    binding.tvAwayScore.setTextColor(android.graphics.Color.parseColor("#555555"))
                }
                // The parsed ints are written back, so a non-numeric score displays as 0 here,
                // unlike the live branch, which shows the raw strings.
                binding.tvHomeScore.text = home.toString()
                binding.tvAwayScore.text = away.toString()
                binding.ivLive.visibility = View.GONE
            }

            MatchStatus.LIVE, MatchStatus.PAUSED -> {
                binding.ivBetArrow.visibility = View.VISIBLE
                binding.ivBetArrow.setColorFilter(
                    android.graphics.Color.parseColor("#FC941D"),
                    android.graphics.PorterDuff.Mode.SRC_IN
                )
                binding.ivDivider.setBackgroundColor(android.graphics.Color.parseColor("#E1D3C1"))
                binding.tvDate.text = formatStartTime(match.startTime, "#333333", "#99333333")
                binding.tvHomeName.setTextColor(android.graphics.Color.parseColor("#333333"))
                binding.tvAwayName.setTextColor(android.graphics.Color.parseColor("#333333"))
                binding.tvHomeScore.setTextColor(android.graphics.Color.parseColor("#333333"))
                binding.tvAwayScore.setTextColor(android.graphics.Color.parseColor("#333333"))
                // Raw score strings are shown as received, with "-" only when a score is null.
                binding.tvHomeScore.text = match.homeScore ?: "-"
                binding.tvAwayScore.text = match.awayScore ?: "-"
                binding.ivLive.visibility = View.VISIBLE
                // This wider start margin lasts only until the next bind, which resets it to 5
                // before choosing a branch.
                ViewLayoutUtils.setMargins(binding.tvDate, start = 25.pxRelative())
            }

            else -> {
                // Reached for NOT_STARTED, for a null match and for any status not listed above.
                binding.ivBetArrow.visibility = View.VISIBLE
                binding.ivBetArrow.setColorFilter(
                    android.graphics.Color.parseColor("#2A45FE"),
                    android.graphics.PorterDuff.Mode.SRC_IN
                )
                binding.ivDivider.setBackgroundColor(android.graphics.Color.parseColor("#DBE3EB"))
                // The safe call is kept because a null match reaches this branch, in which case
                // formatStartTime returns an empty string.
                binding.tvDate.text = formatStartTime(match?.startTime, "#1C55D9", "#991C55D9")
                binding.tvHomeName.setTextColor(android.graphics.Color.parseColor("#BAC2CA"))
                binding.tvAwayName.setTextColor(android.graphics.Color.parseColor("#BAC2CA"))
                binding.tvHomeScore.setTextColor(android.graphics.Color.parseColor("#BAC2CA"))
                binding.tvAwayScore.setTextColor(android.graphics.Color.parseColor("#BAC2CA"))
                binding.tvHomeScore.text = "-"
                binding.tvAwayScore.text = "-"
                binding.ivLive.visibility = View.GONE
            }
        }
    }

    // ──────────────────────────────────────────────────────────────────────────
    // 状态背景：状态色底层 + 浅色填充层，填充层左侧内缩露出一条状态色
    // ──────────────────────────────────────────────────────────────────────────
    fun statusBackground(status: MatchStatus?): android.graphics.drawable.LayerDrawable {
        // Both layers share one radius so the fill's rounded corners line up with the base layer's
        // corners.
        val cornerR = 4.pxRelativeFloat()

        // ── layer 0：状态色底层 ──────────────────────────────────────────────
        val borderDrawable = android.graphics.drawable.GradientDrawable().apply {
            // PAUSED takes the LIVE colours and INTERRUPTED the FINISHED colours, as in bind;
            // null falls to else and gets the NOT_STARTED colours.
            setColor(
                when (status) {
                    MatchStatus.LIVE, MatchStatus.PAUSED -> android.graphics.Color.parseColor("#FC941D")
                    MatchStatus.NOT_STARTED -> android.graphics.Color.parseColor("#C9D9FF")
                    MatchStatus.FINISHED, MatchStatus.INTERRUPTED -> android.graphics.Color.parseColor("#C7C7C7")
                    else -> android.graphics.Color.parseColor("#C9D9FF")
                }
            )
            cornerRadius = cornerR
        }

        // ── layer 1：浅色填充 ─────────────────────────────────────────────────
        val fillDrawable = android.graphics.drawable.GradientDrawable().apply {
            setColor(
                when (status) {
                    MatchStatus.LIVE, MatchStatus.PAUSED -> android.graphics.Color.parseColor("#FFF2E2")
                    MatchStatus.NOT_STARTED -> android.graphics.Color.parseColor("#F1F7FE")
                    MatchStatus.FINISHED, MatchStatus.INTERRUPTED -> android.graphics.Color.parseColor("#F2F2F2")
                    else -> android.graphics.Color.parseColor("#F1F7FE")
                }
            )
            cornerRadius = cornerR
        }

        // Index 0 is drawn first, so the fill at index 1 covers the base everywhere except where
        // its inset leaves the base visible.
        val layerDrawable = android.graphics.drawable.LayerDrawable(
            arrayOf(borderDrawable, fillDrawable)
        )

        // 填充层左侧内缩，露出底层色条
        val inset = 3.pxRelative()
        // Only the left edge of layer 1 is inset, and top, right and bottom stay flush; at density
        // 2 the inset is 6 px, so a 6 px strip of the base colour shows on the left. A new
        // LayerDrawable is built on every call.
        layerDrawable.setLayerInset(1, inset, 0, 0, 0)
        return layerDrawable
    }


    /**
     * Returns an empty string for null, for 0, or when any exception is thrown, including a colour
     * string that Color.parseColor rejects. Otherwise it returns the formatted date and time with
     * the date span in color1 and the time span in color2.
     */
    fun formatStartTime(startTime: Long?, color1: String, color2: String): CharSequence {
        if (startTime == null || startTime == 0L) return ""
        return try {
            // The cn and ph themes put the month first, and every other theme, including an unset
            // one, puts the day first.
            val pattern = when (AppGlobals.countryTheme) {
                "cn" -> "MM/dd"
                "ph" -> "MM/dd"
                else -> "dd/MM"
            }
            // Formatting uses the device's default time zone and default locale, so the same
            // timestamp can print differently on different devices.
            val raw = SimpleDateFormat("$pattern HH:mm", Locale.getDefault()).format(Date(startTime))
            val spaceIdx = raw.indexOf(' ')
            // Guards against a format without a space. In the normal case the date part is five
            // characters, so spaceIdx is 5: the first span covers 0 to 5, the second covers 6 to
            // the end, and the space itself gets no colour span.
            if (spaceIdx == -1) return raw
            SpannableString(raw).apply {
                setSpan(
                    ForegroundColorSpan(Color.parseColor(color1)),
                    0, spaceIdx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    ForegroundColorSpan(Color.parseColor(color2)),
                    spaceIdx + 1, raw.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } catch (_: Exception) {
            ""
        }
    }

    /** 按屏幕密度换算为像素并四舍五入，(0, 1) 之间的结果取 1 */
    private fun Int.pxRelative(): Int {
        // Worked cases: 3 at density 2.75 gives 8.25, which rounds to 8; 0 stays 0 because the
        // clamp applies only strictly above zero, and negative values round normally.
        val px = this * DensityUtils.density()
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

    /**
     * Applies the same clamp as the Int version but takes fractional sizes such as the divider's
     * 0.6.
     */
    private fun Double.pxRelative(): Int {
        val px = DensityUtils.density() * this
        return (if (px > 0.0 && px < 1.0) 1.0 else px).roundToInt()
    }

    /** 按屏幕密度换算为像素，不取整 */
    private fun Int.pxRelativeFloat(): Float = this * DensityUtils.density()

}
