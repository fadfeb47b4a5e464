package adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.DensityUtils
import kotlin.math.roundToInt
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The last draw's balls in the game's top bar. Numbers run from [minNumber] to [maxNumber]
 * (0..9, or 1..45 on third-wallet sites). While a draw is being made the balls roll random numbers
 * ([startAnimator]); once the draw comes ([submitResults]) they show it. A display type other than
 * [TYPE_RESULT] (the top bar uses 6) masks the balls with "?" until a new draw comes. The rolling
 * runs in the scope [scopeProvider] gives (the host's lifecycle scope).
 */
class TopInfoAdapter(
    private val maxNumber: Int,
    private val minNumber: Int,
    private val scopeProvider: () -> CoroutineScope,
) : RecyclerView.Adapter<TopInfoAdapter.BallViewHolder>() {

    private var numbers: List<String> = emptyList()
    private var rolling: List<String>? = null
    private var defaultType = TYPE_RESULT
    private var type = TYPE_RESULT
    private var turn: String? = null
    private var animatorJob: Job? = null

    /** The type the balls fall back to for a new turn; the current type becomes it too. */
    fun setDefaultType(type: Int) {
        defaultType = type
        switchType(type)
    }

    /** Shows the draw ([TYPE_RESULT]) or masks it (any other type). */
    fun switchType(type: Int) {
        if (this.type == type) return
        this.type = type
        notifyDataSetChanged()
    }

    /** True while the balls show a draw rather than the masked type. */
    fun isExpanded(): Boolean = type == TYPE_RESULT && numbers.isNotEmpty()

    /**
     * A turn came round: unless the draw is showing ([isExpanded]), the balls go back to the
     * default type until its result comes.
     */
    fun updateTurn(turn: String, isExpanded: Boolean) {
        val changed = this.turn != turn
        this.turn = turn
        if (changed && !isExpanded) switchType(defaultType)
    }

    /** The draw's numbers; they show at once and end any rolling. */
    fun submitResults(results: List<String>) {
        stopAnimator()
        rolling = null
        numbers = results
        type = if (results.isEmpty()) defaultType else TYPE_RESULT
        notifyDataSetChanged()
    }

    /** Rolls random numbers in every ball until [stopAnimator] or [resetAnimator]. */
    fun startAnimator() {
        if (animatorJob?.isActive == true) return
        animatorJob = scopeProvider().launch {
            while (isActive) {
                val count = if (numbers.isEmpty()) DEFAULT_BALLS else numbers.size
                rolling = List(count) { Random.nextInt(minNumber, maxNumber + 1).toString() }
                notifyDataSetChanged()
                delay(ROLL_INTERVAL_MS)
            }
        }
    }

    /** Stops the rolling where it is. */
    fun stopAnimator() {
        animatorJob?.cancel()
        animatorJob = null
    }

    /** Stops the rolling and shows the last draw again (or the masked balls). */
    fun resetAnimator() {
        stopAnimator()
        rolling = null
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rolling?.size ?: if (numbers.isEmpty()) DEFAULT_BALLS else numbers.size

    override fun getItemViewType(position: Int): Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BallViewHolder {
        val density = DensityUtils.getDensity()
        val size = (BALL_SIZE_DP * density).roundToInt()
        val margin = (2 * density).roundToInt()
        val view = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(size, size).apply { setMargins(margin, 0, margin, 0) }
            gravity = Gravity.CENTER
            textSize = 12f
            setTextColor(Color.WHITE)
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.parseColor("#E53935"))
            }
        }
        return BallViewHolder(view)
    }

    override fun onBindViewHolder(holder: BallViewHolder, position: Int) {
        holder.ball.text = rolling?.getOrNull(position)
            ?: if (type == TYPE_RESULT) numbers.getOrNull(position) ?: MASK else MASK
    }

    class BallViewHolder(val ball: TextView) : RecyclerView.ViewHolder(ball)

    companion object {
        const val TYPE_RESULT = 0
        private const val DEFAULT_BALLS = 5
        private const val BALL_SIZE_DP = 24
        private const val ROLL_INTERVAL_MS = 80L
        private const val MASK = "?"
    }
}
