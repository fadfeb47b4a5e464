/*
 * Shows matches two to a row in a RecyclerView, so adapter position p pairs the matches at indices
 * 2p and 2p+1 into a left and a right card. The holder styles both cards once when it is created.
 * bind then only fills content, hides empty halves and sends clicks to the shared onMatchClick
 * callback. The constructor flag showScores is read both when styling and when binding, so action
 * and score views are styled and filled only when it is true. Sizes come from the private dp
 * extension at the end, which scales by AppStyle.density.
 */
package app.news

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.MatchTeamBinding
import app.binding.UpcomingMatchBinding
import app.chat.AppStyle
import app.core.AppGlobals
import app.coroutine.loadImage
import app.coroutine.setMargins
import app.coroutine.setSize
import app.stage.labels.TeamLabelResolver
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.MatchStatus
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.UpcomingMatch

class UpcomingMatchAdapter(
    private val showScores: Boolean = false
) : RecyclerView.Adapter<UpcomingMatchAdapter.MatchViewHolder>() {

    /**
     * Replaced as a whole by setMatches and never changed in place, so row count and pairing
     * depend only on the last list passed in.
     */
    private var mMatches: List<UpcomingMatch> = emptyList()
    /**
     * The listeners read this property when a click happens, not when the row is bound, so
     * assigning a new lambda later also affects rows already on screen; the parameter is nullable
     * because listeners are registered even for an empty half.
     */
    var onMatchClick: (UpcomingMatch?) -> Unit = {}

    override fun getItemCount(): Int {
        // Counts rows, not matches: 5 matches give ceil(2.5) = 3 rows, and the last row has only a
        // left card; an empty list gives 0 rows.
        return ceil(mMatches.size / 2.0).toInt()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MatchViewHolder {
        val binding = UpcomingMatchBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return MatchViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MatchViewHolder, position: Int) {
        // 计算每行的两个item索引
        val firstIndex = position * 2
        // For example, position 2 reads indices 4 and 5, and getOrNull returns null for an index
        // past the end, which bind turns into an invisible card.
        val secondIndex = firstIndex + 1

        mMatches.let { matches ->
            holder.bind(
                firstMatch = matches.getOrNull(firstIndex),
                secondMatch = matches.getOrNull(secondIndex)
            )
        }
    }

    fun setMatches(matches: List<UpcomingMatch>?) {
        // Null becomes an empty list, and toList takes a new list, so later edits to the caller's
        // list do not show until setMatches is called again.
        mMatches = matches?.toList() ?: emptyList()
        // A full refresh is needed because adding or removing one match shifts the left/right
        // pairing of every later row.
        notifyDataSetChanged()
    }

    inner class MatchViewHolder(private val binding: UpcomingMatchBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            // The gap between the two cards comes only from this end margin on the left card.
            binding.layoutLeft.root.setMargins(end = 12.dp<Int>())

            // 容器样式
            listOf(binding.layoutLeft.root, binding.layoutRight.root).forEach { card ->
                card.background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 12.dp<Float>() // 12dp 圆角
                    setStroke(1.dp<Int>(), Color.parseColor("#D6D6D6"))
                }
                // Makes the card's content clip to the rounded outline of the background set just
                // above.
                card.clipToOutline = true
            }
            listOf(binding.layoutLeft.ivTopBar, binding.layoutRight.ivTopBar).forEach { bar ->
                bar.setSize(height = 32.dp<Int>())
                bar.background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    orientation = GradientDrawable.Orientation.LEFT_RIGHT
                    colors = intArrayOf(Color.parseColor("#CC296DEF"), Color.parseColor("#1E60F9"))
                }
            }
            // 开始时间
            listOf(binding.layoutLeft.tvStartTime, binding.layoutRight.tvStartTime).forEach { timeView ->
                timeView.setMargins(start = 12.dp<Int>())
                timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
                // Typeface.create with a numeric weight needs API 28, so older devices fall back
                // to the plain bold style; the same check repeats for every text view below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    timeView.typeface = Typeface.create(AppStyle.jakartaSansFontFamily, 600, false)
                } else {
                    timeView.setTypeface(AppStyle.jakartaSansFontFamily, Typeface.BOLD)
                }
            }

            // 队徽尺寸统一
            listOf(binding.layoutLeft.ivFirstCountryFlag, binding.layoutRight.ivFirstCountryFlag).forEach { flag ->
                flag.setSize(21.dp<Int>(), 14.dp<Int>())
                flag.setMargins(start = 12.dp<Int>(), top = 12.dp<Int>())
            }

            // 客队队徽
            listOf(binding.layoutLeft.ivSecondCountryFlag, binding.layoutRight.ivSecondCountryFlag).forEach { flag ->
                flag.setSize(21.dp<Int>(), 14.dp<Int>())
                flag.setMargins(top = 18.dp<Int>())
            }

            // 队名
            listOf(binding.layoutLeft.tvFirstCountryName, binding.layoutRight.tvFirstCountryName).forEach { nameView ->
                nameView.setMargins(start = 8.dp<Int>(), top = 0.dp<Int>())
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    nameView.typeface = Typeface.create(AppStyle.jakartaSansFontFamily, 600, false)
                } else {
                    nameView.setTypeface(AppStyle.jakartaSansFontFamily, Typeface.BOLD)
                }
            }
            listOf(binding.layoutLeft.tvSecondCountryName, binding.layoutRight.tvSecondCountryName).forEach { nameView ->
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    nameView.typeface = Typeface.create(AppStyle.jakartaSansFontFamily, 600, false)
                } else {
                    nameView.setTypeface(AppStyle.jakartaSansFontFamily, Typeface.BOLD)
                }
            }

            // When showScores is false, the action and score views keep their layout defaults
            // because none of this styling runs.
            if (showScores) {
                listOf(binding.layoutLeft.tvAction, binding.layoutRight.tvAction).forEach { actionView ->
                    actionView.setSize(height = 28.dp<Int>())
                    actionView.setMargins(
                        start = 24.dp<Int>(),
                        end = 24.dp<Int>(),
                        bottom = 16.dp<Int>()
                    )
                    actionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        actionView.typeface = Typeface.create(AppStyle.jakartaSansFontFamily, 500, false)
                    } else {
                        actionView.setTypeface(AppStyle.jakartaSansFontFamily, Typeface.BOLD)
                    }
                    actionView.setGravity(Gravity.CENTER)

                    // The background has two layers: the plain first layer and a gradient second
                    // layer drawn over it.
                    actionView.background = LayerDrawable(
                        arrayOf(
                            GradientDrawable().apply {
                                setColor(Color.parseColor("#FFB803"))
                                cornerRadius = 8.dp<Float>()
                            },
                            GradientDrawable().apply {
                                orientation = GradientDrawable.Orientation.TOP_BOTTOM
                                colors = intArrayOf(Color.parseColor("#FFD12D"), Color.parseColor("#FFC800"))
                                cornerRadius = 8.dp<Float>()
                            },
                        )
                    ).apply {
                        // Insets the second layer by 1dp at the bottom, so a 1dp strip of the
                        // first layer shows below it.
                        setLayerInset(1, 0, 0, 0, 1.dp<Int>())
                    }
                }

                listOf(
                    binding.layoutLeft.tvFirstScore,
                    binding.layoutLeft.tvSecondScore,
                    binding.layoutRight.tvFirstScore,
                    binding.layoutRight.tvSecondScore
                ).forEach { scoreView ->
                    scoreView.setSize(width = 16.dp<Int>())
                    scoreView.setMargins(end = 12.dp<Int>())
                    scoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        scoreView.typeface = Typeface.create(AppStyle.jakartaSansFontFamily, 590, false)
                    } else {
                        scoreView.setTypeface(AppStyle.jakartaSansFontFamily, Typeface.BOLD)
                    }
                }
            }


        }

        /**
         * Both halves are rebound on every call, visibility included, because a recycled holder
         * may have hidden a card for an earlier odd last row; INVISIBLE keeps the card's space in
         * the layout.
         */
        fun bind(firstMatch: UpcomingMatch?, secondMatch: UpcomingMatch?) {
            binding.apply {
                // 绑定第一个item（左侧）
                firstMatch?.let {
                    layoutLeft.root.visibility = View.VISIBLE
                    bindTeam(layoutLeft, it)
                }?:run {
                    layoutLeft.root.visibility = View.INVISIBLE
                }
                // 绑定第二个item（右侧）
                secondMatch?.let {
                    layoutRight.root.visibility = View.VISIBLE
                    bindTeam(layoutRight, it)
                }?:run {
                    layoutRight.root.visibility = View.INVISIBLE
                }

                // The listeners are replaced on each bind so they capture this row's matches
                // rather than those of the position the holder showed before.
                layoutLeft.tvAction.setOnClickListener { onMatchClick(firstMatch) }
                layoutRight.tvAction.setOnClickListener { onMatchClick(secondMatch) }
                layoutLeft.root.setOnClickListener { onMatchClick(firstMatch) }
                layoutRight.root.setOnClickListener { onMatchClick(secondMatch) }
            }

        }

        /**
         * Sets only content; when showScores is false the score views are left untouched.
         */
        private fun bindTeam(team: MatchTeamBinding, match: UpcomingMatch) {
            // 格式化比赛时间
            val timeStr = formatStartTime(match.startTime)
            team.tvStartTime.text = timeStr

            team.tvFirstCountryName.text = match.homeShortName
            team.tvSecondCountryName.text = match.awayShortName

            // 加载主队和客队旗帜
            team.ivFirstCountryFlag.loadImage(TeamLabelResolver.resourceFor(match.homeEnSortName, false))
            team.ivSecondCountryFlag.loadImage(TeamLabelResolver.resourceFor(match.awayEnSortName, false))

            if (showScores) {
                // A match whose status equals the NOT_STARTED value shows "-" for both scores; any
                // other status shows the score, and a null or empty score shows "0".
                if (match.status == MatchStatus.NOT_STARTED.value) {
                    team.tvFirstScore.text = "-"
                    team.tvSecondScore.text = "-"
                } else {
                    // 设置比分
                    team.tvFirstScore.text = if (match.homeScore.isNullOrEmpty()) "0" else match.homeScore
                    team.tvSecondScore.text = if (match.awayScore.isNullOrEmpty()) "0" else match.awayScore
                }
            }
        }

        /**
         * Treats startTime as epoch milliseconds in the device time zone; null, zero or negative
         * values and any exception from formatting all give the same placeholder string.
         */
        private fun formatStartTime(startTime: Long?): String {
            return try {
                val format = if (startTime != null && startTime > 0) {

                    // cn、ph 使用 MM/dd；vi 及其他默认 dd/MM
                    val pattern = when (AppGlobals.countryTheme) {
                        "cn", "ph" -> "MM/dd"
                        "vi" -> "dd/MM"
                        else -> "dd/MM"
                    }

                    // For theme "cn" the pattern is "MM/dd HH:mm", so 20:00 on 14 June prints as
                    // "06/14 20:00"; every other theme uses "dd/MM", giving "14/06 20:00".
                    SimpleDateFormat("$pattern HH:mm", Locale.getDefault()).apply {
                        timeZone = TimeZone.getDefault()
                    }.format(Date(startTime))
                } else "--/-- --:--"
                format
            } catch (e: Exception) {
                "--/-- --:--"
            }
        }
    }
}

/**
 * 按屏幕密度把 dp 数值换算成像素；换算成 Int/Long 时，介于 0 和 1 之间的值按 1 处理。
 */
private inline fun <reified T : Number> Number.dp(): T {
    // Multiplies by the screen density as a Float first, and every target type is derived from
    // this one value.
    var px = AppStyle.density * toFloat()
    // The reified type parameter picks the return type at each call site, such as 12.dp<Float>()
    // for text sizes and 1.dp<Int>() for strokes; any other type throws at runtime.
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        Int::class -> {
            // With density 0.75, 0.5dp gives 0.375px, which would round to 0; the check raises it
            // to 1 so the view stays visible, while zero and negative values are not raised.
            if (px > 0f && px < 1f) {
                px = 1f
            }
            px.roundToInt() as T
        }
        Long::class -> {
            if (px > 0f && px < 1f) {
                px = 1f
            }
            // The Long branch uses the same raise to 1 as the Int branch but rounds to a Long.
            px.roundToLong() as T
        }
        else -> throw IllegalStateException("Type not supported")
    }
}
