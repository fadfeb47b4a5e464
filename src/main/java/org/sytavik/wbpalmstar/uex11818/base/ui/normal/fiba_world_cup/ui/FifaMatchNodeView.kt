/*
 * Builds and fills one knockout-bracket match card: a header row with date, live icon and time,
 * two team rows with flag, short name and score, and a bet button. The constructor applies the
 * base NORMAL look once, and styleFinalStage or styleThirdStage can then restyle the card for
 * those stages. bindMatch is called for each match; it rewrites the texts, the live icon, the
 * click listeners and the bet background on every call, so a reused card shows no leftover state
 * from those parts. Clicks reach the owner only through onBet, and only for matches that bindMatch
 * treats as bettable.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.AppGlobals
import databinding.ViewFifaMatchNodeBinding
import app.chat.DensityUtils
import app.stage.labels.TeamLabelResolver
import layout.layoutSize
import layout.margins
import layout.size
import math.MathUtils
import resources.R
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.MatchStatus
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.UpcomingMatch

/**
 * Converts a dp value to pixels in the requested numeric type.
 * Positive values below one pixel are rounded up to one for integral types.
 */
private inline fun <reified T : Number> Int.dp(): T {
    // With density 2.0, 16.dp<Float>() gives 32f. With density 0.75, 1.dp<Int>() gives 0.75 px,
    // which is raised to 1f before rounding so a 1 dp border never disappears; zero and negative
    // values are not clamped.
    val px = toFloat() * DensityUtils.density()
    // T is reified, so the requested type can be checked at runtime; asking for any other Number
    // type, such as Short, throws IllegalStateException.
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        Int::class -> MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px) as T
        Long::class -> MathUtils.roundToLong(if (px > 0f && px < 1f) 1f else px) as T
        else -> throw IllegalStateException("Type not supported")
    }
}

class FifaMatchNodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The layout is inflated with this view as parent and attached at once, so binding.root is a
     * child of this card; all later styling targets that child, not this ConstraintLayout itself.
     */
    private val binding = ViewFifaMatchNodeBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Defaults to a no-op, so clicks before the owner assigns a handler are ignored; bindMatch
     * wires it only for NOT_STARTED matches with both teams known and for LIVE matches.
     */
    var onBet: (match: UpcomingMatch) -> Unit = {}

    init {
        // Runs once per instance; later calls to bindMatch and the stage styling methods override
        // parts of this base look.
        applyLayoutStyles()
    }

    private fun applyLayoutStyles() {

        binding.root.apply {
            layoutSize(height = 100.dp<Int>())
            clipToOutline = true
            val radius = 16.dp<Float>()
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#F1F7FE"))
                // cornerRadii takes x,y pairs for top-left, top-right, bottom-right and
                // bottom-left, so only the top-left and bottom-right corners are rounded;
                // clipToOutline above clips the children to that shape.
                cornerRadii = floatArrayOf(
                    radius, radius,
                    0f, 0f,
                    radius, radius,
                    0f, 0f
                )
            }
        }

        binding.viewHeader.apply {
            layoutSize(height = 24.dp<Int>())
            setBackgroundColor(Color.parseColor("#1C55D9"))
        }

        binding.tvDate.apply {
            margins(left = 4.dp<Int>())
            (layoutParams as ConstraintLayout.LayoutParams).apply {
                // ConstraintLayout uses goneStartMargin instead of the 4 dp margin whenever the
                // view that tvDate's start is constrained to is GONE.
                goneStartMargin = 12.dp<Int>()
            }
            // The size is already converted to pixels, so COMPLEX_UNIT_PX keeps it from being
            // scaled a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
            // Typeface.create with a numeric weight exists only from API 28; older devices fall
            // back to the bold style of the same family.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                typeface = Typeface.create(DensityUtils.getMediumFont(), 600, false)
            } else {
                setTypeface(DensityUtils.getMediumFont(), Typeface.BOLD)
            }
        }

        binding.ivLive.apply {
            size(16.dp<Int>(), 16.dp<Int>())
            margins(left = 12.dp<Int>())
            setColorFilter(Color.WHITE)
            // Hidden by default; bindMatch hides it again on every bind and shows it only for LIVE
            // matches.
            visibility = GONE
        }

        binding.tvTime.apply {
            margins(right = 4.dp<Int>())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
        }

        // Both the home and away country backgrounds get the same white shape with the same
        // diagonal rounding as the card.
        listOf(binding.viewHomeCountryBg, binding.viewAwayCountryBg).forEach { homeFlag ->
            homeFlag.apply {
                size(56.dp<Int>(), 28.dp<Int>())
                background = GradientDrawable().apply {
                    setColor(Color.WHITE)
                    cornerRadii = floatArrayOf(
                        12.dp<Float>(), 12.dp<Float>(),
                        0f, 0f,
                        12.dp<Float>(), 12.dp<Float>(),
                        0f, 0f
                    )
                }
            }
        }

        // Only the home background gets an explicit margin here.
        binding.viewHomeCountryBg.apply {
            margins(left = 4.dp<Int>(), top = 8.dp<Int>())
        }

        listOf(binding.ivHomeFlag, binding.ivAwayFlag).forEach { it ->
            it.apply {
                size(18.dp<Int>(), 18.dp<Int>())
                margins(left = 4.dp<Int>())
            }
        }

        listOf(binding.tvHomeName, binding.tvAwayName).forEach {
            it.apply {
                margins(left = 3.dp<Int>(), right = 3.dp<Int>())
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    typeface = Typeface.create(
                        DensityUtils.getMediumFont(),
                        500,
                        false
                    )
                } else {
                    setTypeface(DensityUtils.getMediumFont(), Typeface.BOLD)
                }
            }
        }

        listOf(binding.viewHomeScoreView, binding.viewAwayScoreView).forEach { it ->
            it.apply {
                size(24.dp<Int>(), 28.dp<Int>())
                margins(left = 2.dp<Int>())
                background = GradientDrawable().apply {
                    setColor(Color.WHITE)
                    cornerRadius = 8.dp<Float>()
                }
            }
        }

        // These blue-on-white colours are the base score look; in FINISHED matches bindMatch
        // recolours each side depending on whether it won.
        listOf(binding.tvHomeScore, binding.tvAwayScore).forEach {  scoreText ->
            scoreText.apply {
                setTextColor(Color.parseColor("#1C55D9"))
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp<Float>())
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    typeface = Typeface.create(DensityUtils.getMediumFont(), 600, false)
                } else {
                    setTypeface(DensityUtils.getMediumFont(), Typeface.BOLD)
                }
            }
        }

        binding.tvBet.apply {
            text = context.getString(R.string.bet)
            layoutSize(height = 27.dp<Int>())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
            setTextColor(Color.WHITE)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                typeface = Typeface.create(DensityUtils.getMediumFont(), 500, false)
            } else {
                setTypeface(DensityUtils.getMediumFont(), Typeface.BOLD)
            }
            gravity = Gravity.CENTER
            val paddingHorizontal = 8.dp<Int>()
            setPadding(paddingHorizontal, 0, paddingHorizontal, 0)
            // The defaults give the enabled NORMAL background; every bindMatch branch replaces it.
            background = createStageBackground()
        }
    }

    /**
     * A null match is still rendered: epoch 0 as the date, "TBD" names at 40% opacity, "-" scores,
     * and the fallback branch with no click handling and a disabled bet background.
     */
    fun bindMatch(match: UpcomingMatch?, stage: KnockOutStage) {

        val ms = match?.startTime ?: 0L
        val instant = Instant.ofEpochMilli(ms)
        // The time is shown in the device's zone, so a missing startTime (0) shows as 01/01 00:00
        // in UTC but as 31/12 in zones west of UTC.
        val zoned = instant.atZone(ZoneId.systemDefault())

        val currentCountry = AppGlobals.countryTheme
        // Only "cn" and "ph" put the month first: 5 March shows as "03/05" there and as "05/03"
        // for every other theme value.
        val datePattern = when (currentCountry) {
            "cn" -> "MM/dd"
            "ph" -> "MM/dd"
            "vi" -> "dd/MM"
            else -> "dd/MM"
        }

        val dateStr = zoned.format(DateTimeFormatter.ofPattern(datePattern))
        // HH gives a 24-hour clock, so 3 pm shows as "15:00".
        val timeStr = zoned.format(DateTimeFormatter.ofPattern("HH:mm"))

        binding.tvDate.text = dateStr
        binding.tvTime.text = timeStr

        val homeRes = TeamLabelResolver.resourceFor(match?.homeEnSortName, true, stage)
        val awayRes = TeamLabelResolver.resourceFor(match?.awayEnSortName, true, stage)
        binding.ivHomeFlag.setImageResource(homeRes)
        binding.ivAwayFlag.setImageResource(awayRes)

        // The safe-call check also proves match is non-null, which lets the next line read
        // match.homeShortName directly.
        if (match?.homeShortName != null) {
            binding.tvHomeName.text = match.homeShortName
            binding.tvHomeName.alpha = 1f
        } else {
            binding.tvHomeName.text = "TBD"
            binding.tvHomeName.alpha = 0.4f
        }

        if (match?.awayShortName != null) {
            binding.tvAwayName.text = match.awayShortName
            binding.tvAwayName.alpha = 1f
        } else {
            binding.tvAwayName.text = "TBD"
            binding.tvAwayName.alpha = 0.4f
        }

        // Scores are kept as strings; a missing score shows "-" instead of 0.
        binding.tvHomeScore.text = match?.homeScore ?: "-"
        binding.tvAwayScore.text = match?.awayScore ?: "-"

        // A card counts as having teams or scores only when both sides have them; one known team
        // is not enough.
        val isTeamVisible = match?.homeShortName != null && match.awayShortName != null
        val isScoreVisible = match?.homeScore != null && match.awayScore != null

        binding.ivLive.visibility = GONE

        when (match?.matchStatus) {
            MatchStatus.NOT_STARTED -> {
                // The header is recoloured only for NORMAL cards, so the header background that
                // the stage styling methods cleared stays cleared for FINAL and THIRD.
                if (stage == KnockOutStage.NORMAL) {
                    binding.viewHeader.setBackgroundColor(Color.parseColor("#C9D9FF"))
                }
                // Betting needs both teams known; otherwise the listeners are cleared so a reused
                // card cannot fire onBet with an earlier match.
                if (isTeamVisible) {
                    binding.root.setOnClickListener {
                        onBet(match)
                    }
                    binding.tvBet.setOnClickListener {
                        onBet(match)
                    }

                    binding.tvBet.background = createStageBackground(stage, true)
                } else {
                    binding.root.setOnClickListener(null)
                    binding.tvBet.setOnClickListener(null)
                    binding.tvBet.background = createStageBackground(stage, false)
                }
            }

            // Live matches are always bettable, whether or not both team names are present.
            MatchStatus.LIVE -> {
                if (stage == KnockOutStage.NORMAL) {
                    binding.viewHeader.setBackgroundColor(Color.parseColor("#1C55D9"))
                }

                binding.root.setOnClickListener {
                    onBet(match)
                }
                binding.tvBet.setOnClickListener {
                    onBet(match)
                }

                binding.tvBet.background = createStageBackground(stage, true)

                binding.ivLive.apply {
                    visibility = VISIBLE
                }
            }

            MatchStatus.FINISHED -> {
                if (stage == KnockOutStage.NORMAL) {
                    binding.viewHeader.setBackgroundColor(Color.parseColor("#1C55D9"))
                }
                // Scores that do not parse count as 0, so "3" against "x" makes home the winner; a
                // tie such as "1"–"1" highlights neither side.
                if (isTeamVisible && isScoreVisible) {
                    val homeScore = match.homeScore?.toIntOrNull() ?: 0
                    val awayScore = match.awayScore?.toIntOrNull() ?: 0

                    // Each call builds a fresh drawable, so the home and away boxes never share
                    // one background instance.
                    fun styleScore(text: TextView, box: View, wins: Boolean) {
                        text.setTextColor(if (wins) Color.WHITE else Color.parseColor("#1C55D9"))
                        box.background = GradientDrawable().apply {
                            setColor(if (wins) Color.parseColor("#D2A03C") else Color.WHITE)
                            cornerRadius = 8.dp<Float>()
                        }
                    }
                    styleScore(binding.tvHomeScore, binding.viewHomeScoreView, homeScore > awayScore)
                    styleScore(binding.tvAwayScore, binding.viewAwayScoreView, awayScore > homeScore)
                }

                binding.root.setOnClickListener(null)
                binding.tvBet.setOnClickListener(null)
                binding.tvBet.background = createStageBackground(stage, false)
            }

            else -> {
                if (stage == KnockOutStage.NORMAL) {
                    binding.viewHeader.setBackgroundColor(Color.parseColor("#1C55D9"))
                }

                binding.root.setOnClickListener(null)
                binding.tvBet.setOnClickListener(null)
                binding.tvBet.background = createStageBackground(stage, false)
            }
        }
    }

    /**
     * The enabled look is the same green for every stage; the stage only picks the colours of the
     * disabled look.
     */
    fun createStageBackground(
        stage: KnockOutStage = KnockOutStage.NORMAL,
        isEnabled: Boolean = true
    ): LayerDrawable {
        val radius = 8.dp<Float>()
        val borderHeight = 1.dp<Int>()

        val contentColor: Int
        val borderColor: Int

        if (isEnabled) {
            contentColor = Color.parseColor("#149868")
            borderColor = Color.parseColor("#00BB76")
        } else {
            // The when lists every stage without an else; the compiler accepts this only if it
            // covers all KnockOutStage values, since both vals must be assigned.
            when (stage) {
                KnockOutStage.NORMAL -> {
                    contentColor = Color.parseColor("#D6DFF2")
                    borderColor = Color.parseColor("#D1E2F5")
                }
                KnockOutStage.FINAL -> {
                    contentColor = Color.parseColor("#A5782B")
                    borderColor = Color.parseColor("#B9872E")
                }
                KnockOutStage.THIRD -> {
                    contentColor = Color.parseColor("#9DA8B3")
                    borderColor = Color.parseColor("#ABB5C0")
                }
            }
        }

        // LayerDrawable draws layers in array order, so this layer is drawn first and the next one
        // is painted over it.
        val layer_top = GradientDrawable().apply {
            setColor(contentColor)
            cornerRadius = radius
        }

        val layer_bottom = GradientDrawable().apply {
            setColor(borderColor)
            cornerRadius = radius
        }

        return LayerDrawable(arrayOf(layer_top, layer_bottom)).apply {
            // Layer 1 (borderColor) is inset 1 dp from the bottom, so it covers everything but a 1
            // dp strip where layer 0 (contentColor) shows; on a 27 dp button that is 26 dp of
            // borderColor over 1 dp of contentColor.
            setLayerInset(1, 0, 0, 0, borderHeight)
        }
    }

    /**
     * Replaces the base look with a gold horizontal gradient that keeps the same diagonal corner
     * rounding, clears the header and widens the country and score boxes. bindMatch leaves the
     * card background and sizes alone, but it replaces the bet background on every call and
     * recolours the header if called with NORMAL. The stage passed to bindMatch should therefore
     * match the styling applied here.
     */
    fun styleFinalStage() {
        binding.root.apply {
            clipToOutline = true
            background = GradientDrawable().apply {
                orientation = GradientDrawable.Orientation.LEFT_RIGHT
                colors = intArrayOf(
                    Color.parseColor("#F0BE50"),
                    Color.parseColor("#D29632"),
                    Color.parseColor("#DCAA3C")
                )
                val radius = 16.dp<Float>()
                cornerRadii = floatArrayOf(
                    radius, radius,
                    0f, 0f,
                    radius, radius,
                    0f, 0f
                )
            }
        }

        binding.viewHeader.background = null
        binding.tvDate.setTextColor(Color.parseColor("#A0283C"))
        binding.tvTime.setTextColor(Color.parseColor("#A0283C"))

        binding.viewHomeCountryBg.apply {
            size(68.dp<Int>(), 28.dp<Int>())
        }

        binding.viewAwayCountryBg.apply {
            size(68.dp<Int>(), 28.dp<Int>())
        }

        binding.viewHomeScoreView.size(28.dp<Int>(), 28.dp<Int>())

        binding.viewAwayScoreView.size(28.dp<Int>(), 28.dp<Int>())

        // The default isEnabled is true, so this gives the same green as every enabled button;
        // FINAL colours appear only once bindMatch disables betting.
        binding.tvBet.background = createStageBackground(KnockOutStage.FINAL)
    }

    /**
     * Same steps as styleFinalStage, with a silver gradient and THIRD colours for the disabled bet
     * button; only the gradient colours and the stage passed for the bet background differ.
     */
    fun styleThirdStage() {
        binding.root.apply {
            clipToOutline = true
            background = GradientDrawable().apply {
                orientation = GradientDrawable.Orientation.LEFT_RIGHT
                colors = intArrayOf(
                    Color.parseColor("#C8D2DC"),
                    Color.parseColor("#B4BEC8"),
                    Color.parseColor("#BEC8D2")
                )
                val radius = 16.dp<Float>()
                cornerRadii = floatArrayOf(
                    radius, radius,
                    0f, 0f,
                    radius, radius,
                    0f, 0f
                )
            }
        }

        binding.viewHeader.background = null
        binding.tvDate.setTextColor(Color.parseColor("#A0283C"))
        binding.tvTime.setTextColor(Color.parseColor("#A0283C"))

        binding.viewHomeCountryBg.apply {
            size(68.dp<Int>(), 28.dp<Int>())
        }

        binding.viewAwayCountryBg.apply {
            size(68.dp<Int>(), 28.dp<Int>())
        }

        binding.viewHomeScoreView.size(28.dp<Int>(), 28.dp<Int>())

        binding.viewAwayScoreView.size(28.dp<Int>(), 28.dp<Int>())

        binding.tvBet.background = createStageBackground(KnockOutStage.THIRD)
    }
}
