/*
 * Shows bet results as a list with one item per comma-separated string in dataList. Each item's
 * parts are joined with " - " into an HTML string, with some digits coloured according to the
 * current sub play code, and shown in tvNum. Each item also holds a right-hand column of rows
 * (llRight) that lists rightDataList by index. For some cate codes, tag chips from BetResultRule
 * go under the first item. State is shared across all bound items: rowIndex and padCount are used
 * up as rows are built, while numberViews, rowLayouts and selectedTexts collect views for
 * highlighting on a row click. Call setData first, then startReveal and stopReveal, which step the
 * INIT, START, STOP state for the game with id 159.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._result

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RectF
import android.os.Handler
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ReplacementSpan
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat as ContextColors
import app.core.AppGlobals
import databinding.BetResultItemBinding
import app.util.DimensionUtils
import java.util.Locale
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.SubPlayNameCode
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.toSubPlayNameCode
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.rule.BetResultRule
import res.Colors
import res.Drawables
import res.Strings
import screen.UiScale
import app.util.text.SpanBuilder
import app.coroutine.ResourceUtils
import app.coroutine.ViewLayoutUtils

/**
 * The adapter has one item per dataList entry, but it builds the right-hand rows itself inside
 * each item. The rows are therefore not RecyclerView items, and how many each item gets depends on
 * padCount at layout time.
 */
class SolmeViaResultAdapter : RecyclerView.Adapter<SolmeViaResultAdapter.ResultViewHolder>() {
    /**
     * Starts at -1 and is replaced in setData by the current game id; isSpecialGame reads it.
     */
    var gameId: Long? = -1
    /**
     * Number of right-column rows still needed beyond one per item. The global layout listener in
     * onBindViewHolder lowers it by one for each extra row it adds.
     */
    private var padCount = 0
    /**
     * Number of the next row buildRow will make, shared by every item. Row 0 is the column header,
     * and row n shows rightDataList[n - 1], so rows are numbered in the order the layout listeners
     * run.
     */
    private var rowIndex = 0
    var resultType = SolmeViaResultDialog.ResultType.GAME_RESULT
    /**
     * One string per item, each holding comma-separated number parts.
     */
    private var dataList = listOf<String>()
    /**
     * Entries of the right-hand column, one per data row; the header row comes before them.
     */
    private var rightDataList = listOf<String>()
    /**
     * Titles for items 0 to 8; items from index 9 on get an empty title in onBindViewHolder.
     */
    private val headerResIds = arrayOf(
        Strings.resultRowTitle0, Strings.resultRowTitle1, Strings.resultRowTitle2, Strings.resultRowTitle3,
        Strings.resultRowTitle4, Strings.resultRowTitle5, Strings.resultRowTitle6, Strings.resultRowTitle7,
        Strings.resultRowTitle8
    )
    private val highlightColor = "#FF9741"
    /**
     * Rebuilt on each row click as the row's index text followed by each of its numbers, and
     * passed to SpanBuilder for highlighting.
     */
    private val selectedTexts = mutableListOf<String>()
    /**
     * Every tvNum bound since the last clear, including those added by rebinding a recycled
     * holder. A row click rewrites the text of each of them.
     */
    private val numberViews = mutableListOf<TextView>()
    /**
     * Every row built by buildRow, header included, so a click can clear the selection on all of
     * them before selecting one.
     */
    private val rowLayouts = mutableListOf<LinearLayout>()
    /**
     * Called only for the game with id 159, once the last item's number is shown; both calls pass
     * false.
     */
    var onRevealEnd: (Boolean) -> Unit = {}
    private val rule by lazy { BetResultRule() }
    /**
     * When true, numbers are shown whole and only the first item's first and last characters are
     * coloured; the per-play-code rules are skipped.
     */
    private var showFullText = false
    /**
     * Set when the last item finishes its reveal for the game with id 159, and cleared by setData;
     * read through isAllRevealed.
     */
    private var allRevealed = false

    /**
     * INIT shows placeholder images, START shows spinners for 5 seconds, and STOP shows the
     * numbers and row texts. These states only change the display for the game with id 159 on
     * GAME_RESULT.
     */
    enum class BetResultStatus {
        BET_RESULT_INIT, BET_RESULT_START, BET_RESULT_STOP
    }

    var status: BetResultStatus = BetResultStatus.BET_RESULT_INIT

    /**
     * A null gameId counts as false.
     */
    private val isSpecialGame: Boolean
        get() = gameId?.let { it == 159L } ?: false


    /**
     * The item is inflated against the parent for layout params but not attached; RecyclerView
     * attaches it.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ResultViewHolder {
        return ResultViewHolder(BetResultItemBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false))
    }

    /**
     * Wraps one character in a font tag with highlightColor; every caller passes this adapter as
     * the second argument.
     */
    private fun colorChar(c: Char, solmeViaResultAdapter: SolmeViaResultAdapter): String {
        return "<font color='" + solmeViaResultAdapter.highlightColor + "'>$c</font>"
    }

    /**
     * Returns to INIT and empties the counters and view lists without notifying, so the change
     * shows at the next bind. The data lists and allRevealed are kept.
     */
    fun reset() {
        status = BetResultStatus.BET_RESULT_INIT
        rowIndex = 0
        padCount = 0
        numberViews.clear()
        rowLayouts.clear()
        selectedTexts.clear()
    }

    /**
     * Replaces both lists and the display mode, reads the current game id and rebinds everything.
     * It does not touch status, so a reveal already in progress keeps its state.
     */
    fun setData(dataList: List<String>, type: SolmeViaResultDialog.ResultType, rightDataList: List<String>, showFullText: Boolean) {
        this.showFullText = showFullText
        allRevealed = false
        this.dataList = dataList
        this.rightDataList = rightDataList
        // The header row plus one row per rightDataList entry must be spread over the items. For
        // example, 10 entries and 9 items give padCount 10 + 1 - 9 = 2, so two items each get one
        // extra row.
        padCount = this.rightDataList.size + 1 - this.dataList.size
        this.resultType = type
        rowIndex = 0
        gameId = GameConfigManager.getCurrentGameId()
        numberViews.clear()
        rowLayouts.clear()
        selectedTexts.clear()
        notifyDataSetChanged()
    }

    /**
     * Makes a hidden 12 dp placeholder image with a one-pixel margin on the side that faces the
     * divider. The w argument is replaced by the fixed size, so only weight and margins carry
     * through.
     */
    private fun styleImageView(imageView: ImageView, w: Int = 0, weight: Float = 2f, rightView: Boolean = false) {
        imageView.visibility = View.GONE
        var lp = LinearLayout.LayoutParams(w, -1, weight)
        if (rightView) {
            lp.setMargins(0, 0, 1, 0)
        } else {
            lp.setMargins(1, 0, 0, 0)
        }
        lp.gravity = Gravity.CENTER
        imageView.layoutParams = lp
        val imageSize = DimensionUtils.dpToPixelsInt(imageView.context, 12f)
        imageView.layoutParams.width = imageSize
        imageView.layoutParams.height = imageSize
        imageView.setImageResource(Drawables.resultPlaceholder)
    }

    /**
     * Makes a hidden small spinner tinted with the accent colour. For the game with id 159, it
     * switches to the loadingSpinner drawable at a fixed 12 dp. It returns the same bar so the
     * caller can assign it directly.
     */
    private fun styleProgressBar(progressBar: ProgressBar, w: Int = 0, weight: Float = 2f, rightView: Boolean = false): ProgressBar {
        var lp = LinearLayout.LayoutParams(w, -1, weight)
        if (rightView) {
            lp.setMargins(0, 0, 1, 0)
        } else {
            lp.setMargins(1, 0, 0, 0)
        }
        lp.gravity = Gravity.CENTER
        progressBar.layoutParams = lp
        progressBar.visibility = View.GONE
        progressBar.indeterminateDrawable.setColorFilter(
            ContextColors.getColor(progressBar.context, Colors.accent),
            PorterDuff.Mode.MULTIPLY
        )
        if (isSpecialGame) {
            progressBar.isIndeterminate = true
            progressBar.indeterminateDrawable = progressBar.resources.getDrawable(
                Drawables.loadingSpinner, progressBar.context.theme
            )
            val imageSize = DimensionUtils.dpToPixelsInt(progressBar.context, 12f)
            progressBar.layoutParams.width = imageSize
            progressBar.layoutParams.height = imageSize
        }
        return progressBar
    }


    /**
     * Does anything only from INIT, so a repeated call is ignored. Counters are reset before the
     * rebind so rows are numbered from 0 again and show spinners.
     */
    fun startReveal() {
        if (status == BetResultStatus.BET_RESULT_INIT) {
            status = BetResultStatus.BET_RESULT_START
            rowIndex = 0
            padCount = this.rightDataList.size + 1 - this.dataList.size
            numberViews.clear()
            rowLayouts.clear()
            selectedTexts.clear()
            notifyDataSetChanged()
        }
    }

    /**
     * Does anything only from START. It rebuilds every row in STOP, which shows numbers and row
     * texts without waiting for the 5-second delay.
     */
    fun stopReveal() {
        if (status == BetResultStatus.BET_RESULT_START) {
            status = BetResultStatus.BET_RESULT_STOP
            rowIndex = 0
            padCount = this.rightDataList.size + 1 - this.dataList.size
            numberViews.clear()
            rowLayouts.clear()
            selectedTexts.clear()
            notifyDataSetChanged()
        }
    }

    /**
     * Right-hand rows are views inside items, not items, so only dataList sets the count.
     */
    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Builds the number text, the optional tags, the reveal indicators and, after layout, the
     * right-hand rows for item i. Most steps depend on adapter-wide state such as status, padCount
     * and rowIndex, so the result depends on the order in which items are bound.
     */
    override fun onBindViewHolder(viewHolder: ResultViewHolder, i: Int) {
        val context = viewHolder.binding.root.context
        // A configured digit count of 0 is treated as 2. A null count stays null, and each use
        // below falls back with ?: (to 2, or to 3 for _3CGN).
        val digits = if (GameConfigManager.getNowGameData().second?.digits == 0) 2
            else GameConfigManager.getNowGameData().second?.digits
        // Set by play types that highlight the start of a number; read by the row click handler
        var isPrefixHighlight = false
        val subPlayNameCode: SubPlayNameCode =
            GameConfigManager.getNowGameData().second?.subPlayNameCode.toSubPlayNameCode()
        val binding = viewHolder.binding
        binding.tvTitle.text = if (i <= 8) {
            context.resources.getString(headerResIds[i])
        } else ""

        // For example, "12345,67890" becomes two parts. Each part is coloured by the rules below
        // and the parts are joined as "… - …".
        val splitList = this.dataList.get(i).split(",")
        Log.d("Orin000934", "SubPlayNameCode => $subPlayNameCode")
        var numText = ""
        val size = splitList.size
        for (i1 in 0 until size) {
            var parsedText: String = splitList[i1]
            if (this.showFullText) {
                // Example: "12345" becomes a coloured "1", then "234", then a coloured "5". A
                // one-character part is left as it is because of the length check.
                if (i == 0 && parsedText.length > 1) {
                    val first = parsedText.firstOrNull()?.let { colorChar(it, this@SolmeViaResultAdapter) }
                    val substring = parsedText.substring(1, parsedText.length - 1)
                    val last = parsedText.lastOrNull()?.let { colorChar(it, this@SolmeViaResultAdapter) }
                    parsedText = first + substring + last
                }
                numText += parsedText
            } else {
                // By default the whole part is shown uncoloured. Each branch decides, by item
                // index, whether to colour a leading run (prefix) or a trailing run (suffix).
                var firstText = parsedText
                var lastText = ""
                when (GameConfigManager.getNowGameData().second?.subPlayNameCode.toSubPlayNameCode()) {
                    // Items 0 to 6 get their first digits characters coloured. With digits 2,
                    // "12345" becomes a coloured "12" followed by "345", and a part shorter than
                    // digits is coloured whole.
                    SubPlayNameCode.L2SD -> {
                        isPrefixHighlight = true
                        if (i < 7) {
                            val length = if (parsedText.length - (digits ?: 2) < 0) parsedText.length else (digits ?: 2)
                            firstText = "<font color='" + this.highlightColor + "'>" + parsedText.substring(0, length) + "</font>"
                            lastText = parsedText.substring(length, parsedText.length)
                        }
                        Log.d("Orin000934", "firstText => $firstText, lastText => $lastText")
                    }

                    // Only item 8 is coloured, and the whole part is coloured.
                    SubPlayNameCode.DDU -> {
                        isPrefixHighlight = true
                        if (i == 8) {
                            firstText = "<font color='" + this.highlightColor + "'>" + parsedText + "</font>"
                        }
                        Log.d("Orin000934", "firstText => $firstText, lastText => $lastText")
                    }

                    // Item 0 gets its last digits characters coloured. With digits 2, "12345"
                    // becomes "123" followed by a coloured "45".
                    SubPlayNameCode.DDB, SubPlayNameCode._3CDB, SubPlayNameCode._4CDB,
                    SubPlayNameCode.GDL2S -> {
                        if (i == 0) {
                            // If the part is shorter than digits, length equals the part length,
                            // so nothing is coloured.
                            val length = if (parsedText.length - (digits ?: 2) < 0) parsedText.length else parsedText.length - (digits ?: 2)
                            firstText = parsedText.substring(0, length)
                            lastText = "<font color='" + this.highlightColor + "'>" + parsedText.substring(length, parsedText.length) + "</font>"
                        }
                        Log.d("Orin000934", "firstText => $firstText, lastText => $lastText")
                    }

                    // Prefix colouring on item 0, using the same arithmetic as L2SD.
                    SubPlayNameCode.DDDB -> {
                        isPrefixHighlight = true
                        if (i == 0) {
                            val length = if (parsedText.length - (digits ?: 2) < 0) parsedText.length else (digits ?: 2)
                            firstText = "<font color='" + this.highlightColor + "'>" + parsedText.substring(0, length) + "</font>"
                            lastText = parsedText.substring(length, parsedText.length)
                        }
                        Log.d("Orin000934", "firstText => $firstText, lastText => $lastText")
                    }

                    // Suffix colouring on both item 0 and item 8.
                    SubPlayNameCode.DDD -> {
                        if (i == 0 || i == 8) {
                            val length = if (parsedText.length - (digits ?: 2) < 0) parsedText.length else parsedText.length - (digits ?: 2)
                            firstText = parsedText.substring(0, length)
                            lastText = "<font color='" + this.highlightColor + "'>" + parsedText.substring(length, parsedText.length) + "</font>"
                        }
                        Log.d("Orin000934", "firstText => $firstText, lastText => $lastText")
                    }

                    // Suffix colouring only on item 7.
                    SubPlayNameCode.DG7 -> {
                        if (i == 7) {
                            val length = if (parsedText.length - (digits ?: 2) < 0) parsedText.length else parsedText.length - (digits ?: 2)
                            firstText = parsedText.substring(0, length)
                            lastText = "<font color='" + this.highlightColor + "'>" + parsedText.substring(length, parsedText.length) + "</font>"
                        }
                        Log.d("Orin000934", "firstText => $firstText, lastText => $lastText")
                    }

                    // The suffix-coloured item is 6 for the vncp27 cate code and 7 otherwise. The
                    // cate code is found from gameId here, not from the last game code used for
                    // the tags below.
                    SubPlayNameCode._3CD -> {
                        val isVncp27 = GameConfigManager.getGameDataByCode(
                            GameConfigManager.getGameCodeByGameId(gameId)
                        )?.cateCode == "vncp27"
                        val specialIndex = if (isVncp27) 6 else 7
                        if (i == specialIndex) {
                            val length = if (parsedText.length - (digits ?: 2) < 0) parsedText.length else parsedText.length - (digits ?: 2)
                            firstText = parsedText.substring(0, length)
                            lastText = "<font color='" + this.highlightColor + "'>" + parsedText.substring(length, parsedText.length) + "</font>"
                        }
                        Log.d("Orin000934", "firstText => $firstText, lastText => $lastText")
                    }

                    SubPlayNameCode.DGN -> {
                        if (i == 1) {
                            val length = if (parsedText.length - (digits ?: 2) < 0) parsedText.length else parsedText.length - (digits ?: 2)
                            firstText = parsedText.substring(0, length)
                            lastText = "<font color='" + this.highlightColor + "'>" + parsedText.substring(length, parsedText.length) + "</font>"
                        }
                        Log.d("Orin000934", "firstText => $firstText, lastText => $lastText")
                    }

                    // Same suffix rule on item 1, except that a null digit count falls back to 3
                    // instead of 2.
                    SubPlayNameCode._3CGN -> {
                        if (i == 1) {
                            val length = if (parsedText.length - (digits ?: 3) < 0) parsedText.length else parsedText.length - (digits ?: 3)
                            firstText = parsedText.substring(0, length)
                            lastText = "<font color='" + this.highlightColor + "'>" + parsedText.substring(length, parsedText.length) + "</font>"
                        }
                        Log.d("Orin000934", "firstText => $firstText, lastText => $lastText")
                    }

                    // Prefix colouring on item 1.
                    SubPlayNameCode.DDGN -> {
                        isPrefixHighlight = true
                        if (i == 1) {
                            val length = if (parsedText.length - (digits ?: 2) < 0) parsedText.length else (digits ?: 2)
                            firstText = "<font color='" + this.highlightColor + "'>" + parsedText.substring(0, length) + "</font>"
                            lastText = parsedText.substring(length, parsedText.length)
                        }
                        Log.d("Orin000934", "firstText => $firstText, lastText => $lastText")
                    }

                    // Colours only the second-to-last character, so "12345" becomes "123", a
                    // coloured "4", then "5". It assumes each part has at least two characters.
                    SubPlayNameCode.DU -> {
                        if (i == 0) {
                            firstText = parsedText.substring(0, parsedText.length - 2)
                            lastText = "<font color='" + this.highlightColor + "'>" + parsedText.substring(
                                parsedText.length - 2,
                                parsedText.length - 1
                            ) + "</font>" + parsedText.substring(
                                parsedText.length - 1,
                                parsedText.length
                            )
                        }
                        Log.d("Orin000934", "firstText => $firstText, lastText => $lastText")
                    }

                    // Colours only the last character of each part of item 0, so "12345" becomes
                    // "1234" followed by a coloured "5".
                    SubPlayNameCode.DI -> {
                        if (i == 0) {
                            firstText = parsedText.substring(0, parsedText.length - 1)
                            lastText = "<font color='" + this.highlightColor + "'>" + parsedText.substring(
                                parsedText.length - 1,
                                parsedText.length
                            ) + "</font>"
                        }
                        Log.d("Orin000934", "firstText => $firstText, lastText => $lastText")
                    }

                    // Item 0 gets suffix colouring and the special index (6 for vncp27, else 7) is
                    // coloured whole. Only that special item's bind sets the prefix flag.
                    SubPlayNameCode._3CDD -> {
                        val isVncp27 = GameConfigManager.getGameDataByCode(
                            GameConfigManager.getGameCodeByGameId(gameId)
                        )?.cateCode == "vncp27"
                        val specialIndex = if (isVncp27) 6 else 7
                        when (i) {
                            0 -> {
                                val length = if (parsedText.length - (digits ?: 2) < 0) parsedText.length else parsedText.length - (digits ?: 2)
                                firstText = parsedText.substring(0, length)
                                lastText = "<font color='" + this.highlightColor + "'>" + parsedText.substring(length, parsedText.length) + "</font>"
                            }
                            specialIndex -> {
                                isPrefixHighlight = true
                                firstText = "<font color='" + this.highlightColor + "'>" + parsedText + "</font>"
                            }
                        }
                        Log.d("Orin000934", "firstText => $firstText, lastText => $lastText")
                    }

                    // Applies suffix colouring to every item, not only to one index.
                    SubPlayNameCode.OTHER -> {
                        val length = if (parsedText.length - (digits ?: 2) < 0) parsedText.length else parsedText.length - (digits ?: 2)
                        firstText = parsedText.substring(0, length)
                        lastText = "<font color='" + this.highlightColor + "'>" + parsedText.substring(length, parsedText.length) + "</font>"
                        Log.d("Orin000934", "firstText => $firstText, lastText => $lastText")
                    }

                    else -> {
                        // For any other play code, the part's text is dropped and only the
                        // separator remains.
                        firstText = ""
                    }
                }
                numText += firstText + lastText
            }
            // numText holds the running text, so parts "12" and "34" give "12 - 34"; the last part
            // gets no separator.
            parsedText = numText
            if (i1 != splitList.lastIndex) parsedText += " - "
            numText = parsedText
            // This sets the same value on every pass; the type only picks GAME_RESULT or
            // RECORD_RESULT for the number view.
            when (this.resultType) {
                SolmeViaResultDialog.ResultType.GAME_RESULT ->
                    binding.tvNum.setResultType(SolmeViaResultDialog.ResultType.GAME_RESULT)
                else ->
                    binding.tvNum.setResultType(SolmeViaResultDialog.ResultType.RECORD_RESULT)
            }
        }
        // The cate code comes from the last game code, not from gameId, and an unknown code gives
        // an empty string.
        val currentCateCode =
            GameConfigManager.getGameDataByCode(GameConfigManager.getLastGameCode())?.cateCode ?: ""
        val builder = SpannableStringBuilder()

        // Tags are computed only for the first item and only for these cate codes. In every other
        // case tvBetResult is hidden and cleared.
        val finalData: List<String>? = when (currentCateCode) {
            "vncp27" -> {
                // Each part is split into single characters, and toIntOrNull drops the empty
                // strings that split("") yields at the ends. For example, "12,34" gives [1, 2, 3,
                // 4].
                val sb = ArrayList<String>()
                splitList.forEach { part ->
                    sb.addAll(part.split(""))
                }
                val result: List<Int> = sb.mapNotNull { it.toIntOrNull() }
                if (i == 0) {
                    rule.parseVnSimplePlayResult(result)
                } else {
                    null
                }
            }
            "vncp18", "vnst" -> {
                val sb = ArrayList<String>()
                splitList.forEach { part ->
                    sb.addAll(part.split(""))
                }
                val result: List<Int> = sb.mapNotNull { it.toIntOrNull() }
                if (i == 0) {
                    rule.parseVncp18VnstGpResult(result)
                } else {
                    null
                }
            }
            else -> null
        }

        // Each tag name is looked up in realCateInfo for this cate code. If that gives nothing, a
        // string resource named "_" plus the lowercase name is tried, and then the raw name is
        // used.
        finalData?.let {
            for ((index, originalName) in it.withIndex()) {
                var displayName = originalName
                // The map is cast to HashMap<String, String?>, and a missing cate entry or name
                // gives "".
                val realName = (GameConfigManager.realCateInfo.get(currentCateCode) as HashMap<String, String?>?)
                    ?.get(originalName) ?: ""
                if (realName.isBlank()) {
                    val nameLower = originalName.lowercase(Locale.ROOT)
                    val resId = ResourceUtils.getStringResource(
                        AppGlobals.context, "_$nameLower"
                    ) ?: ""
                    displayName = resId.ifBlank { displayName }
                } else {
                    displayName = realName
                }

                val span = SpannableString(displayName)
                // The chip's border and text colour follow the skin style, and unknown styles fall
                // back to #FFFFFF.
                val skinColor = when (SystemSettingsManager.getSkinStyle()) {
                    "Orange" -> "#FFA929"
                    "Purple" -> "#6B6FF2"
                    "Red" -> "#ED5E59"
                    "Blue" -> "#3A81E5"
                    "Dark" -> "#CAAA79"
                    "Green" -> "#4FB56F"
                    else -> "#FFFFFF"
                }
                val colorInt = Color.parseColor(skinColor)
                // The span covers the whole name, so each tag becomes one rounded chip; tags are
                // separated by single spaces.
                span.setSpan(
                    RoundedBackgroundSpan(
                        strokeColor = colorInt,
                        textColor = colorInt,
                        textSize = 11f.dp
                    ),
                    0, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                builder.append(span)
                if (index != it.lastIndex) builder.append(" ")
            }
        }
        // Runs when the number view's random effect ends, so the tags appear after the numbers. An
        // empty builder hides and clears tvBetResult at once.
        fun applyRevealedText(){
            if (builder.isNotBlank()) {
                binding.tvBetResult.visibility = View.VISIBLE
                binding.tvBetResult.text = builder
            } else {
                binding.tvBetResult.visibility = View.GONE
                binding.tvBetResult.text = ""
            }
        }
        // With tags present, the text is set only when tvNum's random effect ends, through
        // onRandomEndListener below.
        if (builder.isBlank()) applyRevealedText()

        // Any exception while setting the text is printed and ignored, and the view is still added
        // to numberViews below.
        try {
            binding.tvNum.setHtmlText(numText)
            binding.tvNum.onRandomEndListener = { applyRevealedText() }
            binding.tvNum.text = Html.fromHtml(numText)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Added on every bind, so numberViews can hold the same view more than once until one of
        // the clearing calls runs.
        numberViews.add(binding.tvNum)
        // For the game with id 159, the random effect is turned off and the number stays hidden
        // until bindLoadingState decides what to show.
        if (resultType == SolmeViaResultDialog.ResultType.GAME_RESULT && isSpecialGame) {
            binding.tvNum.setRandomEffectEnable(false)
            binding.tvNum.visibility = View.INVISIBLE
        }

        // Removes the indicator views added by an earlier bind, keeping the layout's own first two children
        fun trimRowViews() {
            if (binding.llNum.childCount > 2) {
                binding.llNum.removeViews(2, binding.llNum.childCount - 2)
            }
        }

        // Runs after the current bind through llNum.post. It adds a new placeholder image and
        // spinner after the layout's own two children and picks which one shows according to
        // status.
        fun bindLoadingState() {
            if (resultType == SolmeViaResultDialog.ResultType.GAME_RESULT && isSpecialGame) {
                binding.tvNum.visibility = View.INVISIBLE
                val loadingBar = ProgressBar(context, null, android.R.attr.progressBarStyleSmall)
                styleProgressBar(loadingBar, 0, 0f)
                val placeholderImageView = ImageView(context)
                styleImageView(placeholderImageView, 0, 0f)
                when (status) {
                    BetResultStatus.BET_RESULT_INIT -> {
                        binding.tvNum.visibility = View.GONE
                        loadingBar.visibility = View.GONE
                        placeholderImageView.visibility = View.VISIBLE
                    }

                    BetResultStatus.BET_RESULT_START -> {
                        Log.d("SolmeViaResultAdapter", "onBindViewHolder: betresultStatus: ${status.name}")
                        binding.tvNum.visibility = View.GONE
                        placeholderImageView.visibility = View.GONE
                        loadingBar.visibility = View.VISIBLE
                        // After 5 seconds, the number replaces the spinner. Status is
                        // adapter-wide, so the first callback to run moves the whole adapter to
                        // STOP. Only the last item's callback reports the end and sets
                        // allRevealed.
                        Handler().postDelayed({
                            placeholderImageView.visibility = View.GONE
                            loadingBar.visibility = View.GONE
                            binding.tvNum.visibility = View.VISIBLE
                            if (status == BetResultStatus.BET_RESULT_START) {
                                status = BetResultStatus.BET_RESULT_STOP
                            }
                            if (i == dataList.lastIndex) {
                                onRevealEnd.invoke(false)
                                allRevealed = true
                            }
                        }, 5000)
                    }

                    // The number is shown at once. The last item reports the end of the reveal
                    // right away, so stopReveal ends it without the delay.
                    BetResultStatus.BET_RESULT_STOP -> {
                        placeholderImageView.visibility = View.GONE
                        loadingBar.visibility = View.GONE
                        trimRowViews()
                        binding.tvNum.visibility = View.VISIBLE
                        if (i == dataList.lastIndex) {
                            onRevealEnd.invoke(false)
                            allRevealed = true
                        }
                    }
                }
                // The indicators are added in every state, hidden where not needed, so
                // trimRowViews has a fixed set of extra children to remove next time.
                binding.llNum.addView(placeholderImageView)
                binding.llNum.addView(loadingBar)
            }
        }

        // A recycled holder may still hold the indicators from its last bind, so they are removed
        // before the posted call adds new ones.
        trimRowViews()

        binding.llNum.post { bindLoadingState() }

        // Builds the row with number rowIndex and then advances the counter. Row 0 is the header
        // with column titles, and row n pairs the label n - 1 with rightDataList[n - 1].
        fun buildRow(context: Context, digits: Int, isPrefixHighlight: Boolean, subPlayNameCode: SubPlayNameCode): LinearLayout {
            val linearLayout = LinearLayout(context)
            linearLayout.layoutParams = LinearLayout.LayoutParams(-1, -2).apply {
                weight = 1f
            }
            linearLayout.orientation = LinearLayout.HORIZONTAL
            linearLayout.minimumHeight = DimensionUtils.dpToPixels(30f, context).toInt()

            // For the game with id 159 on GAME_RESULT, the left column is a fixed 39 dp. Otherwise
            // it has width 0 and weight 1 against the right column's weight 2, a 1:2 split.
            var rightWidth = DimensionUtils.dpToPixelsInt(context, 39f)
            var leftWeight = 1.0f

            if (isSpecialGame && resultType == SolmeViaResultDialog.ResultType.GAME_RESULT) {
                leftWeight = 0f
            } else {
                rightWidth = 0
            }

            val rowTextLeft = TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(rightWidth, -1 , leftWeight).apply {
                    setMargins(0, 0, 1, 0)
                }
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f.dp)
            }

            val llContainer = LinearLayout(context).apply {
                layoutParams = LinearLayout.LayoutParams(rightWidth, -1, leftWeight).apply {
                    setMargins(0, 0, 1, 0)
                }
                gravity = Gravity.CENTER
            }

            val rowTextRight = TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(0, -1, 2.0f).apply {
                    setMargins(1, 0, 0, 0)
                }
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f.dp)
            }

            val dividerView = View(context).apply {
                layoutParams = LinearLayout.LayoutParams(1.dp, -1)
                setBackgroundColor(Color.WHITE)
            }

            val rowProgressLeftS = ProgressBar(context, null, android.R.attr.progressBarStyleSmall)
            val rowProgressLeft = styleProgressBar(rowProgressLeftS, rightWidth, leftWeight, true)

            val rowProgressRightS = ProgressBar(context, null, android.R.attr.progressBarStyleSmall)
            val rowProgressRight = styleProgressBar(rowProgressRightS)

            val rowImageLeft = ImageView(context)
            styleImageView(rowImageLeft, rightWidth, leftWeight, true)

            val rowImageRight = ImageView(context)
            styleImageView(rowImageRight)

            // Only the first row built after a counter reset becomes the header. Status and game
            // type then decide what shows in each cell.
            when (rowIndex) {
                0 -> {
                    rowTextLeft.text = context.getString(Strings.indexColumnTitle)
                    rowTextRight.text = context.getString(Strings.numbersColumnTitle)
                    rowTextLeft.setTextColor(context.resources.getColor(Colors.headerText))
                    rowTextRight.setTextColor(context.resources.getColor(Colors.headerText))

                    linearLayout.addView(rowTextLeft)
                    linearLayout.addView(dividerView)
                    linearLayout.addView(rowTextRight)
                }
                else -> {
                    rowTextLeft.text = (rowIndex - 1).toString()
                    // Row n shows entry n - 1, or nothing when rowIndex is past the last entry.
                    rowTextRight.text = rightDataList.getOrElse(rowIndex - 1) { "" }
                    rowTextLeft.setTextColor(context.resources.getColor(Colors.rowText))
                    rowTextRight.setTextColor(context.resources.getColor(Colors.rowText))

                    rowProgressRight.setBackgroundColor(context.resources.getColor(Colors.rowBackground))
                    rowProgressLeft.setBackgroundColor(context.resources.getColor(Colors.rowBackground))

                    // For GAME_RESULT, the special game follows status, while other games show a
                    // spinner in the right cell for 1.5 seconds before the number.
                    if (resultType == SolmeViaResultDialog.ResultType.GAME_RESULT) {
                        if (isSpecialGame) {
                            rowTextLeft.visibility = View.GONE
                            rowTextRight.visibility = View.GONE
                            when (status) {
                                BetResultStatus.BET_RESULT_INIT -> {
                                    rowProgressLeft.visibility = View.GONE
                                    rowProgressRight.visibility = View.GONE
                                    rowImageLeft.visibility = View.VISIBLE
                                    rowImageRight.visibility = View.VISIBLE
                                }
                                BetResultStatus.BET_RESULT_START -> {
                                    rowProgressLeft.visibility = View.VISIBLE
                                    rowProgressRight.visibility = View.VISIBLE
                                    // The 5000 ms matches the delay in bindLoadingState, so the
                                    // row texts and the item's number appear together.
                                    Handler().postDelayed({
                                        rowTextLeft.visibility = View.VISIBLE
                                        rowTextRight.visibility = View.VISIBLE
                                        rowProgressLeft.visibility = View.GONE
                                        rowProgressRight.visibility = View.GONE
                                    }, 5000)
                                }
                                BetResultStatus.BET_RESULT_STOP -> {
                                    rowTextLeft.visibility = View.VISIBLE
                                    rowTextRight.visibility = View.VISIBLE
                                }
                            }
                        } else {
                            rowTextRight.visibility = View.GONE
                            rowProgressRight.visibility = View.VISIBLE
                            Handler().postDelayed({
                                rowTextRight.visibility = View.VISIBLE
                                rowProgressRight.visibility = View.GONE
                            }, 1500)
                        }
                    }

                    // For the game with id 159 on GAME_RESULT, the left cell's text, placeholder
                    // and spinner share one container, so they take the single 39 dp slot.
                    if (isSpecialGame) {
                        if (resultType == SolmeViaResultDialog.ResultType.GAME_RESULT) {
                            llContainer.addView(rowTextLeft)
                            llContainer.addView(rowImageLeft)
                            llContainer.addView(rowProgressLeft)
                            linearLayout.addView(llContainer)
                        } else {
                            linearLayout.addView(rowTextLeft)
                            linearLayout.addView(rowImageLeft)
                            linearLayout.addView(rowProgressLeft)
                        }
                        linearLayout.addView(dividerView)
                        linearLayout.addView(rowTextRight)
                        linearLayout.addView(rowImageRight)
                        linearLayout.addView(rowProgressRight)
                    } else {
                        linearLayout.addView(rowTextLeft)
                        linearLayout.addView(dividerView)
                        linearLayout.addView(rowTextRight)
                        linearLayout.addView(rowProgressRight)
                    }
                }
            }

            // The header row gets no click handler. A click selects only this row and builds keys
            // from its label and each number, so label "3" with "12,45" gives "312" and "345".
            // Every laid-out number view is then redrawn through SpanBuilder.
            if (rowIndex != 0) {
                linearLayout.setOnClickListener { view: View ->
                    rowLayouts.forEach { it.isSelected = false }
                    view.isSelected = true
                    selectedTexts.clear()
                    for (numStr in rowTextRight.text.toString().trim().split(",")) {
                        selectedTexts.add(rowTextLeft.text.toString() + numStr)
                    }
                    numberViews.forEachIndexed { idx, tv ->
                        val layout = tv.layout
                        if (layout != null) {
                            val lineEnd = layout.getLineEnd(0)
                            tv.text = SpanBuilder.buildHighlightedText(
                                ContextColors.getColor(context, Colors.rowText),
                                ContextColors.getColor(context, Colors.highlight),
                                ContextColors.getColor(context, Colors.rowBackground),
                                ContextColors.getColor(context, Colors.accent),
                                selectedTexts,
                                digits,
                                tv.text.toString(),
                                lineEnd,
                                isPrefixHighlight,
                                idx,
                                subPlayNameCode
                            )
                        }
                    }
                }
            }

            // Each row is counted and kept, header included, so the next call builds the following
            // row.
            rowIndex++
            rowLayouts.add(linearLayout)
            return linearLayout
        }


        // Rows from an earlier bind of this holder are removed before the layout listener adds new
        // ones.
        binding.llRight.removeAllViews()

        // Waits for tvNum's first layout so its line count is known, then removes itself, so rows
        // are added only once per bind.
        binding.tvNum.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val lineCount = binding.tvNum.lineCount
                val layoutParams = binding.llRight.layoutParams as LinearLayout.LayoutParams
                // The item whose index leaves exactly padCount items to go wraps its rows. Every
                // other item stretches its column to the item height.
                layoutParams.height = if (dataList.size - i == padCount) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
                binding.llRight.layoutParams = layoutParams

                // An extra row is added when the number wraps onto more than one line, or when the
                // remaining items equal padCount, and only while padCount is positive. With 9
                // items and padCount 2, items 7 and 8 each get one extra row, which brings
                // padCount to 0.
                if ((lineCount > 1 || dataList.size - i == padCount) && padCount > 0) {
                    binding.llRight.addView(buildRow(context, digits ?: 2, isPrefixHighlight, subPlayNameCode))
                    val dividerView = View(context)
                    dividerView.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        1.dp
                    )
                    dividerView.setBackgroundColor(Color.WHITE)
                    binding.llRight.addView(dividerView)
                    padCount--
                }
                binding.llRight.addView(buildRow(context, digits ?: 2, isPrefixHighlight, subPlayNameCode))
                binding.tvNum.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        // Replaces whatever the inflated root had with full width and content height, so the item
        // grows with its rows.
        val lp = LinearLayout.LayoutParams(-1, -2)
        viewHolder.itemView.layoutParams = lp
    }

    /**
     * Styles each holder once when it is created. Backgrounds are set by resource name, and the
     * title's name gets the skin suffix. Text sizes, margins and divider heights go through the
     * scaled dp helpers below.
     */
    class ResultViewHolder(val binding: BetResultItemBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.minimumHeight = 29.dp

            ResourceUtils.setBackgroundColorRes(
                binding.tvTitle,
                addSkinColorSuffix("bet_result_title_column_bg")
            )
            binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f.dp)
            ResourceUtils.setBackgroundColorRes(
                binding.llNum,
                "bet_result_content_column_bg"
            )
            binding.tvNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f.dp)
            ViewLayoutUtils.setMargins(binding.tvBetResult, 2.dp)
            binding.tvBetResult.setTextSize(TypedValue.COMPLEX_UNIT_PX, 11f.dp)
            ResourceUtils.setBackgroundColorRes(
                binding.llRight,
                "bet_result_content_column_bg"
            )
            ViewLayoutUtils.setHeight(binding.divider1, 1.dp)
            ViewLayoutUtils.setHeight(binding.divider2, 1.dp)
        }
    }

    /**
     * Read-only view of allRevealed; it becomes true only on the path for the game with id 159.
     */
    val isAllRevealed: Boolean
        get() = allRevealed

    /**
     * Draws text inside a rounded, stroked box 16 dp tall with 3 dp of padding on each side.
     * extraWidth widens only the space the span reserves, not the box it draws.
     */
    class RoundedBackgroundSpan(
        private val strokeColor: Int,
        private val textColor: Int,
        private val textSize: Float,
        private val extraWidth: Int = 0
    ) : ReplacementSpan() {
        private val horizontalPadding = 3.dp
        private val boxHeight = 16.dp
        private val cornerRadius = 4f.dp
        private val strokeWidth = 1f.dp

        /**
         * Sets the passed paint to the chip's text size to measure it. It then forces the line
         * metrics to half the box height above and below the baseline, so the line is at least as
         * tall as the box.
         */
        override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            paint.textSize = textSize
            val originalTextWidth = paint.measureText(text, start, end)
            fm?.apply {
                ascent = -boxHeight / 2; descent = boxHeight / 2
                top = ascent; bottom = descent
            }
            // Text width plus both paddings plus extraWidth; for example, 20 px text with 3 px
            // padding and no extra width gives 26.
            return (originalTextWidth + horizontalPadding * 2 + extraWidth).roundToInt()
        }

        override fun draw(
            canvas: Canvas,
            text: CharSequence,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            // The paint is shared with the surrounding text, so its colour, style, stroke width
            // and text size are saved here and restored at the end.
            val originalColor = paint.color
            val originalStyle = paint.style
            val originalWidth = paint.strokeWidth
            val originalTextSize = paint.textSize

            // The box is centred between the line's top and bottom rather than placed on the
            // baseline.
            val centerY = (bottom + top) / 2f

            paint.textSize = textSize
            val textWidth = paint.measureText(text, start, end)
            val totalWidth = textWidth + horizontalPadding * 2

            val rect = RectF(x, centerY - boxHeight / 2f, x + totalWidth, centerY + boxHeight / 2f)
            paint.color = strokeColor
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
            paint.isAntiAlias = true
            // Insetting by half the stroke keeps the whole stroke inside the box, because strokes
            // are drawn centred on the edge.
            rect.inset(strokeWidth / 2, strokeWidth / 2)
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
            paint.style = Paint.Style.FILL
            paint.color = textColor
            val fontMetrics = paint.fontMetrics
            // The ascent is negative and the descent positive, so subtracting their average from
            // the box centre centres the glyphs. For example, ascent -10 and descent 3 give an
            // offset of -3.5, which puts the baseline 3.5 px below the centre.
            val fontHeightOffset = (fontMetrics.ascent + fontMetrics.descent) / 2f
            val textY = rect.centerY() - fontHeightOffset
            canvas.drawText(text, start, end, x + horizontalPadding, textY, paint)
            paint.color = originalColor
            paint.style = originalStyle
            paint.strokeWidth = originalWidth
            paint.textSize = originalTextSize
        }
    }

    companion object
}

// Scaled whole-pixel size; a positive size below one pixel becomes one pixel
private val Int.dp: Int
    get() {
        // For example, with a factor of 0.5, 1.dp gives 0.5, which becomes 1; 3.dp gives 1.5,
        // which rounds to 2; and 0 stays 0.
        val px = this * UiScale.factor()
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

/**
 * Unlike the Int version, this is neither rounded nor raised to one pixel, so small sizes can stay
 * below one pixel.
 */
private val Float.dp: Float
    get() = this * UiScale.factor()
